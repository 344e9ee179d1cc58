// Stand-in for the in-house ad mediation SDK: the context handed to it with its config.
package app.sdk.core.context;

import android.content.Context;

import sdk.core.library.util.context.AppContext;

public class ContextHolder {
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
        AppContext.set(context);
    }

    public Context getContext() {
        return context;
    }
}
