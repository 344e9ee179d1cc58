// Stand-in for the in-house ad mediation SDK core: its service locator.
package sdk.core.feature.base.service;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.service.ad.manager.api.AdManager;
import sdk.core.feature.base.app.ApplicationProvider;
import sdk.core.library.util.context.AppContext;

/**
 * The SDK's service locator. It hands out what was registered with it (an implementation answers for each interface
 * it implements), else the app's own registered implementation (the interface-to-class table of
 * app.init.AppDispatcher, which the SDK cannot name at compile time); the app's ad mediation factory,
 * registered under app.core.service.ad.manager.api.AdManager, also answers for every ad loader factory
 * interface it implements.
 */
public final class ServiceLocator {
    private static final String APP_REGISTRY = "app.init.AppDispatcher";
    private static final Map<Class<?>, Object> registered = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T implementation) {
        registered.put(type, implementation);
    }

    /** The implementation of the type, or null when nobody provides one. */
    public static <T> T get(Class<T> type) {
        Object service = registered.get(type);
        if (type.isInstance(service)) {
            return type.cast(service);
        }
        for (Object candidate : registered.values()) {
            if (type.isInstance(candidate)) {
                return type.cast(candidate);
            }
        }
        // answered before the app's registry: the app's ad factory asks for it while it is being built
        if (type == ApplicationProvider.class) {
            ApplicationProvider provider = AppContext::get;
            return type.cast(provider);
        }
        service = fromApp(type);
        if (type.isInstance(service)) {
            return type.cast(service);
        }
        if (type.isInterface() && type != AdManager.class) {
            service = fromApp(AdManager.class);
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    /** The app's registered implementation of the type, or null when the app maps none. */
    private static Object fromApp(Class<?> type) {
        try {
            Class<?> registry = Class.forName(APP_REGISTRY);
            Object instance = registry.getMethod("getInstance").invoke(null);
            Object mappings = registry.getField("implMappings").get(instance);
            if (!(mappings instanceof Map) || !((Map<?, ?>) mappings).containsKey(type)) {
                return null;
            }
            return registry.getMethod("getService", Class.class).invoke(null, type);
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                 | IllegalAccessException | InvocationTargetException | LinkageError e) {
            return null;
        }
    }
}
