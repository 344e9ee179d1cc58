// Stand-in for AndroidAutoSize's ExternalAdaptManager: records the activities kept out of adaptation.
package me.jessyan.autosize.external;

import java.util.ArrayList;
import java.util.List;

public final class ExternalAdaptManager {
    private final List<String> cancelledActivities = new ArrayList<>();

    public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        // This stub skips a null class, where the library throws.
        if (targetClass != null && !cancelledActivities.contains(targetClass.getCanonicalName())) {
            cancelledActivities.add(targetClass.getCanonicalName());
        }
        return this;
    }

    public synchronized boolean isCancelAdapt(Class<?> targetClass) {
        return cancelledActivities.contains(targetClass.getCanonicalName());
    }
}
