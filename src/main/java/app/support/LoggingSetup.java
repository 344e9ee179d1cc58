/*
 * Turns on debug output at once in InterstitialManager and LogManager, whose flag lets debug
 * messages print.
 */
package app.support;

import ads.interstitial.prepare.InterstitialManager;

public final class LoggingSetup {
    public static final LoggingSetup instance = new LoggingSetup();
    
    public static void enableLogging() {
        InterstitialManager.INSTANCE.setLogEnabled(true);
        LogManager.instance.setDebugEnabled(true);
    }
}
