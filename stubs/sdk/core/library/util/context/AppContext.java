// Stand-in for the in-house ad mediation SDK core: the application context it works with.
package sdk.core.library.util.context;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

/**
 * The application context the SDK works with (the one it was handed, else the running application).
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void set(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context get() {
        Context ctx = context;
        if (ctx != null) {
            return ctx;
        }
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            context = app;
        }
        return app;
    }
}
