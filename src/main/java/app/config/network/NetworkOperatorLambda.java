/*
 * Supplies DeviceInfo.operatorCache as a zero-argument Kotlin function, or the default "100000"
 * when null; DeviceInfo.getCarrierCode takes its instance after filling that cache.
 */
package app.config.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NetworkOperatorLambda extends Lambda<String> implements Function0<String> {
    public static final NetworkOperatorLambda instance = new NetworkOperatorLambda();

    public NetworkOperatorLambda() {
        super(0);
    }

    @Override
    public final String invoke() {
        String operatorCache = DeviceInfo.operatorCache;
        return operatorCache == null ? "100000" : operatorCache;
    }


}
