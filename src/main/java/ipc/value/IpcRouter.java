/*
 * Turns an Intent into a single value. The intent names a reader class in leb_ipc_processor_name
 * and carries a bundle in leb_ipc_bundle, and the named reader pulls the value out of that bundle.
 * The eight built-in readers are cached by class name at construction. Other names are loaded by
 * reflection on first use, and cached if they implement VpnStatusCallback. process returns null
 * when the intent, name or bundle is missing, when no reader is found, or when reading throws.
 */
package ipc.value;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IpcRouter {

    public final List<VpnStatusCallback> processors = new LinkedList<>(Arrays.asList(
            new StringReader2(), new IntReader(), new BooleanReader(), new DoubleReader(),
            new FloatReader(), new LongReader(), new SerializableReader(), new ParcelableReader()));

    /**
     * Keys are fully qualified class names, which must match the name the sender puts into the
     * intent.
     */
    public final Map<String, VpnStatusCallback> processorsCache = new HashMap<>();

    public IpcRouter() {
        for (VpnStatusCallback processor : processors) {
            processorsCache.put(processor.getClass().getName(), processor);
        }
    }

    /**
     * The singleton is created only when the holder class is first used, which happens on the
     * first getInstance call.
     */
    public static class IpcRouterHolder {
        public static final IpcRouter INSTANCE = new IpcRouter();

        public static IpcRouter getInstance() {
            return INSTANCE;
        }
    }

    public static IpcRouter getInstance() {
        return IpcRouterHolder.getInstance();
    }

    public Object process(Intent intent) {
        if (intent == null) return null;
        String processorName = intent.getStringExtra("leb_ipc_processor_name");
        Bundle bundle = intent.getBundleExtra("leb_ipc_bundle");
        if (processorName == null || processorName.length() == 0 || bundle == null) return null;

        // A name that fails to load or does not implement VpnStatusCallback is never cached, so
        // the lookup is tried again on every call.
        if (!processorsCache.containsKey(processorName)) {
            try {
                // Passing false delays static initialisation until newInstance runs, and
                // newInstance needs an accessible no-argument constructor, otherwise the exception
                // is caught and printed.
                Class<?> processorClass = Class.forName(processorName, false, IpcRouter.class.getClassLoader());
                if (VpnStatusCallback.class.isAssignableFrom(processorClass)) {
                    processorsCache.put(processorName, (VpnStatusCallback) processorClass.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        VpnStatusCallback processor = processorsCache.get(processorName);
        if (processor == null) return null;

        try {
            return processor.read(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
