package lib.core.base.net;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common.context.core.AppContext;

/**
 * The public request parameters of the feedback networking: "anm", the app's name on the
 * backend, is its package name.
 */
public final class Params {
    private static final Params INSTANCE = new Params();

    private final Map<String, Object> params = new ConcurrentHashMap<>();

    private Params() {
    }

    public static Params getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        if ("anm".equals(key) && !params.containsKey(key)) {
            Context context = AppContext.get();
            if (context != null) {
                params.put(key, context.getPackageName());
            }
        }
        return params.get(key);
    }
}
