/*
 * Lazy log message describing the device's telephony state. It combines the network operator
 * passed in, the SIM operator and phone type read from SdkContext's TelephonyManager at invoke
 * time, and the countryAndLanguage string. Each SdkContext access first makes sure the singleton
 * exists. A missing TelephonyManager leaves the SIM operator and phone type at their fallback
 * texts.
 */
package app.connection;

import android.telephony.TelephonyManager;

import app.stat.config.SdkContext;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkOperatorLog extends Lambda implements Function0 {
    public final String visibility2;
    public final String countryAndLanguage;

    public NetworkOperatorLog(String visibility2, String countryAndLanguage) {
        super(0);
        this.visibility2 = visibility2;
        this.countryAndLanguage = countryAndLanguage;
    }

    @Override
    public Object invoke() {
        Class<SdkContext> sdkContextClass = SdkContext.class;
        StringBuilder sb = new StringBuilder();
        sb.append("networkOperator is=");
        sb.append(this.visibility2);
        sb.append(" simOperator is=");
        Integer phoneType = null;
        Object simOperator;
        // Any Throwable from reading the SIM operator is captured as a Result failure instead of
        // escaping, so a failing telephony call still yields a message.
        try {
            if (SdkContext.instance == null) {
                synchronized (sdkContextClass) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            TelephonyManager manager = sdkContext.getTelephonyManager();
            if (manager == null) {
                simOperator = null;
            } else {
                simOperator = manager.getSimOperator();
            }
        } catch (Throwable e) {
            simOperator = ResultKt.createFailure(e);
        }
        // A failure result and a null operator are both treated as absent, and an absent operator
        // prints the fixed fallback text "100000".
        String operator = (String) (simOperator instanceof Result.Failure ? null : simOperator);
        sb.append(operator == null ? "100000" : (Object) operator);
        sb.append(" phoneType=");
        // This second singleton check and the getPhoneType call sit outside any try, so an
        // exception here propagates to the caller of invoke.
        if (SdkContext.instance == null) {
            synchronized (sdkContextClass) {
                if (SdkContext.instance == null) {
                    SdkContext.instance = new SdkContext();
                }
            }
        }
        SdkContext sdkContext = SdkContext.instance;
        Intrinsics.checkNotNull(sdkContext);
        TelephonyManager manager = sdkContext.getTelephonyManager();
        if (manager != null) {
            phoneType = manager.getPhoneType();
        }
        // 0..3 are TelephonyManager's PHONE_TYPE_NONE, GSM, CDMA and SIP
        sb.append(phoneType == null || phoneType.intValue() != 3
                ? phoneType == null || phoneType.intValue() != 0
                ? phoneType == null || phoneType.intValue() != 2
                ? phoneType == null || phoneType.intValue() != 1 ? "unknown" : "gsm" : "cdma" : "none" : "sip");
        sb.append(" countryAndLanguage is=");
        sb.append(this.countryAndLanguage);
        sb.append(' ');
        return sb.toString();
    }
}
