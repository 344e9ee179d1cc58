/*
 * Implements FlagSet as eight one-shot test-and-set operations over public boolean fields. Each
 * method returns false the first time it sets its field and true while that field stays set, and
 * resetFlags clears them all. Methods are not paired with fields by name: for example,
 * testAndSetFlagOne uses flagSeven and testAndSetFlagFive uses flagThree.
 */
package video.analyze.report;

public final class DefaultFlagSet implements FlagSet {

  public boolean flagOne;
  public boolean flagTwo;
  public boolean flagThree;
  public boolean flagFour;
  public boolean flagFive;
  public boolean flagSix;
  public boolean flagSeven;
  public boolean flagEight;

  @Override
  public boolean testAndSetFlagOne() {
    if (!flagSeven) {
      flagSeven = true;
      return false;
    }

    return true;
  }

  @Override
  public boolean testAndSetFlagTwo() {
    if (!flagFive) {
      flagFive = true;
      return false;
    }

   return true;
  }

  @Override
  public boolean testAndSetFlagThree() {
    if (!flagSix) {
      flagSix = true;
      return false;
    }

    return true;
  }

  @Override
  public boolean testAndSetFlagFour() {
    if (!flagFour) {
      flagFour = true;
      return false;
    }

    return true;
  }

  @Override
  public boolean testAndSetFlagFive() {
    if (!flagThree) {
      flagThree = true;
      return false;
    }

    return true;
  }

  @Override
  public boolean testAndSetFlagSix() {
    if (!flagTwo) {
      flagTwo = true;
      return false;
    }

   return true;
  }

  @Override
  public boolean testAndSetFlagSeven() {
    // Clears every flag before testing flagOne.
    resetFlags();
    // flagOne was just cleared, so this branch is always taken. The method always returns false
    // and leaves flagOne as the only set flag.
    if (!flagOne) {
      flagOne = true;
      return false;
    }

    return true;
  }

  @Override
  public boolean testAndSetFlagEight() {
    if (!flagEight) {
      flagEight = true;
      return false;
    }

    return true;
  }

  /**
   * Always returns true.
   */
  public boolean resetFlags() {
    flagOne = false;
    flagSix = false;
    flagSeven = false;
    flagTwo = false;
    flagThree = false;
    flagFour = false;
    flagFive = false;
    flagEight = false;

    return true;
  }

}
