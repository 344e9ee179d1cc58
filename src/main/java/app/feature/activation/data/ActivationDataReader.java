package app.feature.activation.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.module.config.service.EventLogger;
import app.vpn.sdk.stats.api.ApplicationProvider;

/**
 * Reads the device activation's result, kept by the activation in the "activation" preferences:
 * the account id and token, the error code (0 when none) and the two signature parts.
 */
public class ActivationDataReader {
    public static final String PREFS = "activation";
    private static final ActivationDataReader instance = new ActivationDataReader();

    public static ActivationDataReader getInstance() {
        return instance;
    }

    protected final SharedPreferences prefs() {
        Context context = EventLogger.get(ApplicationProvider.class).getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getId() {
        return prefs().getString("id", null);
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public int getErrorCode() {
        return prefs().getInt("error_code", 0);
    }

    public String getPrefix() {
        return prefs().getString("prefix", "");
    }

    public String getSuffix() {
        return prefs().getString("suffix", "");
    }
}
