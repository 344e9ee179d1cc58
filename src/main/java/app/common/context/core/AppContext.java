package app.common.context.core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. VpnApplication sets it
 * first thing in onCreate.
 */
public final class AppContext {
    private static Application application;

    private AppContext() {
    }

    /**
     * Called once from Application.onCreate. The debug flag is accepted for the callers' sake;
     * nothing here depends on it.
     */
    public static void init(Application app, boolean debug) {
        application = app;
    }

    /**
     * The application context; null before init.
     */
    public static Context getContext() {
        return application;
    }

    /**
     * Same as getContext, for the callers that use the short name.
     */
    public static Context get() {
        return application;
    }
}
