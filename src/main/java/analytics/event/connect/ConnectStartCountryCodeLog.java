/*
 * On invoke, yields a connect-start log line with the country code int captured at construction.
 */
package analytics.event.connect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectStartCountryCodeLog extends Lambda<Object> implements Function0<Object> {
    public final int $countryCode;

    public ConnectStartCountryCodeLog(int countryCode) {
        super(0);
        this.$countryCode = countryCode;
    }

    public final Object invoke() {
        return Intrinsics.stringPlus("log connect start cc=", Integer.valueOf(this.$countryCode));
    }
}
