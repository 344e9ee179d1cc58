package app.core.module.config.service;

import java.lang.reflect.Method;

/**
 * The app's service lookup: hands out the implementation registered in AppDispatcher's service
 * map (AppDispatcher.getService), or null when none is. AppDispatcher is reached by name, so the
 * callers of this lookup do not depend on every class its map names.
 */
public final class EventLogger {
    private static Method getService;

    private EventLogger() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> clazz) {
        try {
            if (getService == null) {
                getService = Class.forName("app.init.AppDispatcher").getMethod("getService", Class.class);
            }
            return (T) getService.invoke(null, clazz);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
