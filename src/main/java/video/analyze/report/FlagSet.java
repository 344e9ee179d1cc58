/*
 * Declares eight boolean operations, which DefaultFlagSet implements as one-shot test-and-set
 * checks.
 */
package video.analyze.report;

public interface FlagSet {

  public boolean testAndSetFlagOne();
  public boolean testAndSetFlagTwo();
  public boolean testAndSetFlagThree();
  public boolean testAndSetFlagFour();
  public boolean testAndSetFlagFive();
  public boolean testAndSetFlagSix();
  public boolean testAndSetFlagSeven();
  public boolean testAndSetFlagEight();

}
