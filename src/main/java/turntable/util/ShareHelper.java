/*
 * Builds an invite link and sends it through the system share sheet. The link is the configured or
 * default store URL followed by the device's Android ID. The message text puts the turntable
 * action's share text in front of the link.
 */
package turntable.util;

import android.content.Context;
import android.content.Intent;

import com.garnorio.feature.turntable.R;

import app.common.context.core.AppContext;
import app.util.InstalledApps;
import app.core.service.base.api.AccountInfo;
import app.core.module.config.service.EventLogger;
import app.common.support.log.core.logger.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();
    public static final String SHARE_BASE_URL;

    static {
        // Runs when the class loads and needs AppContext's context to be set already, or the
        // non-null check throws.
        StringBuilder sb = new StringBuilder();
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "AppContext.getContext()");
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(context.getPackageName());
        // Ends in an open campaign parameter, so the Android ID that shareApp appends becomes its
        // value.
        sb.append("&referrer=utm_source%3DGP_share%26utm_medium%3Dguidedial%26utm_campaign%3D");
        SHARE_BASE_URL = sb.toString();
    }

    public final String getAndroidId() {
        AccountInfo activationReader = EventLogger.get(AccountInfo.class);
        Intrinsics.checkNotNullExpressionValue(activationReader, "activationReader");
        String androidId = activationReader.getAndroidId();
        Intrinsics.checkNotNullExpressionValue(androidId, "activationReader.androidId");
        return androidId;
    }

    public final String getShareUrl() {
        // A new ConfigStore on each call means the remote source is looked up again every time,
        // and mask 2 sets the section to "turntable".
        return new ConfigStore("invite", null, 2, null).getString("share_url", SHARE_BASE_URL);
    }

    public final void shareApp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String shareUrl = getShareUrl() + getAndroidId();
        Logger.debug("Share", "shareApkLink: " + shareUrl);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        // If the package checked here is installed, the intent is limited to it and the chooser
        // offers only that app; otherwise any text handler can appear.
        if (InstalledApps.isInstalled(context, "com.whatsapp")) {
            intent.setPackage("com.whatsapp");
        }
        intent.putExtra("android.intent.extra.TEXT", TurntableUtilsKt.getTurntableAction().getShareText() + '\n' + shareUrl);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
    }
}
