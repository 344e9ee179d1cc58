/*
 * Listener told when a data check starts, finishes or fails; ParseAnalyzer.analyze passes one on
 * to the analyzer.
 */
package app.browser.video;

public abstract interface CheckListener {
  public abstract void onCheckDataFailure();

  public abstract void onCheckDataFinished();

  public abstract void onCheckDataStart();

  public static final class CheckListenerHelper {
    public static void register(CheckListener listener) {
    }

    public static void unregister(CheckListener listener) {
    }
  }
}
