/*
 * Supplies DeviceInfo.uuidCache as a zero-argument Kotlin function, or "no advertise id" when
 * null; DeviceInfo.getUuid takes its instance after storing an android_id-derived identifier.
 */
package app.config.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdvertiseIdRetryLambda extends Lambda<String> implements Function0<String> {
    public static final AdvertiseIdRetryLambda instance = new AdvertiseIdRetryLambda();

    public AdvertiseIdRetryLambda() {
        super(0);
    }

    @Override
    public final String invoke() {
        String uuidCache = DeviceInfo.uuidCache;
        return uuidCache == null ? "no advertise id" : uuidCache;
    }


}
