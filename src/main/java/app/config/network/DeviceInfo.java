/*
 * Gathers device facts: screen metrics, default-locale country and locale text, network operator
 * code, package name and a persistent identifier. The identifier and operator code are kept in
 * static fields, so after the first call they are returned without another system lookup. The
 * identifier is also written to the SDK's SharedPreferences under "uuid" so that it survives
 * restarts. The SdkContext provider must be ready before any method that goes through
 * sdkContext().
 */
package app.config.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.stat.config.SdkContext;
import app.net.util.NetUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.UUID;

/**
 * Device Info
 */

public final class DeviceInfo {

    /**
     * The uuid cache.
     */
    public static String uuidCache;

    /**
     * The operator cache.
     */
    public static String operatorCache;


    /**
     * The constant instance.
     */
    public final static DeviceInfo instance = new DeviceInfo();


    /**
     * Returns the shared SdkContext, creating it on first use.
     */
    private static SdkContext sdkContext() {
        return SdkContext.Companion.getProvider().getInstance();
    }


    /**
     * Formats the display as width-height-densityDpi, e.g. 1080-2340-440; missing resources or
     * metrics turn each part into the text null.
     */
    public final String getScreenSize() {


        Context context = sdkContext().getContext();
        final Integer widthPx = context.getResources() != null && context.getResources().getDisplayMetrics() != null ? context.getResources().getDisplayMetrics().widthPixels : null;
        final Integer heightPx = context.getResources() != null && context.getResources().getDisplayMetrics() != null ? context.getResources().getDisplayMetrics().heightPixels : null;
        final Integer densityDpi = context.getResources() != null && context.getResources().getDisplayMetrics() != null ? context.getResources().getDisplayMetrics().densityDpi : null;

        return widthPx + "-" + heightPx + "-" + densityDpi;
    }

    public final String getCountry() {
        final String country2 = Locale.getDefault().getCountry();
        Intrinsics.checkNotNullExpressionValue(country2, "getDefault().country");
        return country2;
    }

    public final String getLocale() {
        final String locale = Locale.getDefault().toString();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault().toString()");
        return locale;
    }


    /**
     * Reads the network operator once; a missing TelephonyManager or null operator gives the
     * default 100000, which is cached too, so later calls skip the lookup.
     */
    public final String getCarrierCode() {

        if (operatorCache == null) {
            TelephonyManager telephonyManager = sdkContext().getTelephonyManager();
            operatorCache = (telephonyManager == null ? null : telephonyManager.getNetworkOperator());
        }
        if (operatorCache == null) {
            operatorCache = "100000";
        }
        NetworkOperatorLambda networkOperatorLambda = NetworkOperatorLambda.instance;
        String operator = operatorCache;
        return operator == null ? "100000" : operator;
    }

    /**
     * Falls back to "unknown package" when there is no application context or package name.
     */
    public final String getPackageName() {
        String packageName;
        Context applicationContext = sdkContext().getContext().getApplicationContext();
        if (applicationContext == null || (packageName = applicationContext.getPackageName()) == null) {
            packageName = "unknown package";
        }
        return packageName;
    }

    /**
     * Returns the first identifier found, in this order: memory cache, stored preference,
     * advertising id, android_id setting, random UUID. Each generated value is md5-hashed and
     * prefixed with a digit naming its source (0 advertising id, 1 android_id, 2 random), then
     * stored in both the cache and the preferences.
     */
    @SuppressLint("HardwareIds")
    public final String getUuid() {

        if (uuidCache != null) {
            String cached = uuidCache;
            Intrinsics.checkNotNull(cached);
            return cached;
        }
        Context context = sdkContext().getContext();
        SharedPreferences prefs = sdkContext().getPrefs();
        String presaved = prefs.getString("uuid", null);
        if (presaved == null) {
            presaved = null;
        }


        uuidCache = (presaved == null) ? null : presaved;
        if (uuidCache != null) {
            String saved = uuidCache;
            Intrinsics.checkNotNull(saved);
            return saved;
        }
        ThreadIdLambda threadIdLambda = ThreadIdLambda.instance;

        String uuid = null;
        try {
            // Play services may be absent at runtime (NoClassDefFoundError), or the lookup may
            // throw; either way uuid stays null and the android_id source is tried next.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(sdkContext().getContext());

            uuid = (advertisingIdInfo == null ? null : advertisingIdInfo.getId());
        } catch (NoClassDefFoundError e) {
            // advertising id unavailable, fall back below
        } catch (Exception unused) {
            // advertising id unavailable, fall back below
        }

        if (uuid != null) {
            String substringTo = "0" + NetUtils.INSTANCE.md5Hex(uuid);

            uuidCache = substringTo;
            String value = uuidCache;

            Intrinsics.checkNotNull(value);

            Intrinsics.checkNotNullParameter(substringTo, "uuid");
            // apply writes asynchronously, but the static cache already holds the value, so
            // callers in this process see it at once.
            sdkContext().getPrefs().edit().putString("uuid", substringTo).apply();
            AdvertiseIdLambda advertiseIdLambda = AdvertiseIdLambda.instance;
            String result = uuidCache;
            Intrinsics.checkNotNull(result);
            return result;
        }
        // A null android_id falls through to a freshly generated random UUID.
        String string = Settings.System.getString(context.getContentResolver(), "android_id");
        if (string != null) {
            String substringTosecond = "1" + NetUtils.INSTANCE.md5Hex(string);

            uuidCache = substringTosecond;

            String value1 = uuidCache;
            Intrinsics.checkNotNull(value1);

            Intrinsics.checkNotNullParameter(substringTosecond, "uuid");
            sdkContext().getPrefs().edit().putString("uuid", substringTosecond).apply();
            AdvertiseIdRetryLambda advertiseIdRetryLambda = AdvertiseIdRetryLambda.instance;
            String result = uuidCache;
            Intrinsics.checkNotNull(result);
            return result;
        }
        // A random UUID differs on every run, so only the stored preference keeps this identifier
        // stable across restarts.
        String uuid2 = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid2, "randomUUID().toString()");
        String substring = "2" + NetUtils.INSTANCE.md5Hex(uuid2);

        uuidCache = substring;

        String value2 = uuidCache;
        Intrinsics.checkNotNull(value2);

        Intrinsics.checkNotNullParameter(substring, "uuid");
        sdkContext().getPrefs().edit().putString("uuid", substring).apply();
        AdvertiseIdSecondLambda advertiseIdSecondLambda = AdvertiseIdSecondLambda.instance;
        String result = uuidCache;
        Intrinsics.checkNotNull(result);
        return result;
    }
}
