/*
 * Builds share intents for the app. createApkIntent copies the installed package file into an
 * external cache folder on first use, hands it to a FileUploader, and wraps it plus the optional
 * extraUri in a multi-stream send intent. createLinkIntent builds a plain-text invite message, and
 * createBannerUri renders a view to a PNG. getShareTargets lists the activities that can handle an
 * intent, and adaptIntentForTarget then reshapes that intent for the chosen package. The static
 * extraUri set by setExtraUri is read by createApkIntent and adaptIntentForTarget, so it must be
 * set before they run.
 */
package app.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.FileProvider;

import app.config.InviteCodeStore;
import app.config.InviteRewardConfig;
import app.download.task.DownloadFileUtils;
import app.support.Loggable;

import com.garnorio.logic.VpnApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import me.jessyan.autosize.R;

import app.core.module.config.service.EventLogger;
import sdk.storage.upload.FileUploader;

public final class ShareHelper implements Loggable {
    /**
     * Resolved once, on the first getPackageInfo call, with flags 0. A lookup failure is rethrown
     * unchanged through sneakyRethrow, so a checked exception escapes even though invoke declares
     * none.
     */
    public static final Lazy<PackageInfo> packageInfo = LazyKt.lazy(new Function0<PackageInfo>() {
        @Override
        public final PackageInfo invoke() {
            try {
                return VpnApplication.Companion.getInstance().getPackageManager().getPackageInfo(VpnApplication.Companion.getInstance().getPackageName(), 0);
            } catch (Throwable error) {
                throw sneakyRethrow(error);
            }
        }
    });

    /**
     * Static, so every caller shares it. While it is null, only the APK stream is shared, and the
     * non-APK branches of adaptIntentForTarget put a null stream extra.
     */
    public static Uri extraUri;

    public final Intent createApkIntent() {
        logMessage("createApkIntent");
        VpnApplication.Companion companion = VpnApplication.Companion;
        // With app name "Foo" and versionName "1.2" this gives
        // <externalCacheDir>/adblock/Foo_1.2.apk, so each version gets its own copy. If
        // getExternalCacheDir returns null, string concatenation produces "null/adblock/...".
        String apkPath = companion.getInstance().getExternalCacheDir() + "/adblock/" + companion.getInstance().getString(R.string.app_name) + '_' + getPackageInfo().versionName + ".apk";
        File apkFile = new File(apkPath);
        // An existing file is reused as is, skipping both the copy and the upload below.
        if (!apkFile.exists()) {
            logMessage("create Apk File");
            
            // Holds the installed package's source path, or null when reading it throws; a null or
            // missing source ends the method with null.
            String errorPath;
            try {
                String packagePath = getPackageInfo().applicationInfo.sourceDir;
                errorPath = packagePath;
            } catch (Exception err) {
                logMessage("create Apk File fail:" + err.getMessage());
                err.printStackTrace();
                errorPath = null;
            }
            
            if (errorPath == null) {
                return null;
            }
            
            File source = new File(errorPath);
            if (!source.exists()) {
                return null;
            }
            
            // Set only after both streams are closed, so the catch below deletes a partly written
            // file. Without that, the exists check above would reuse a truncated APK on the next
            // call.
            boolean copied = false;
            FileInputStream inputFile = null;
            FileOutputStream output = null;
            try {
                apkFile.getParentFile().mkdirs();
                apkFile.createNewFile();
                inputFile = new FileInputStream(source);
                output = new FileOutputStream(apkFile);
                // Copies in 1024-byte chunks until read returns -1; the Unit assignment has no
                // effect.
                byte[] buf = new byte[1024];
                while (true) {
                    int endSize = inputFile.read(buf);
                    Unit unit = Unit.INSTANCE;
                    if (-1 == endSize) {
                        break;
                    }
                    output.write(buf, 0, endSize);
                }
                inputFile.close();
                output.flush();
                output.close();
                copied = true;
                // The upload runs after the copy is complete. If it throws, the catch still
                // returns null, but the file is kept because copied is true, so the next call
                // reuses it without uploading again.
                FileUploader uploader = EventLogger.get(FileUploader.class);
                logMessage("create Apk File suc , write pub");
                Map<String, String> paramsMap = MapsKt.<String, String>toMap(CollectionsKt.<Pair<String, String>>listOf(new Pair[]{
                    new Pair<>("pub", "apk_self_share"),
                    new Pair<>("subpub", "apk_self_share")
                }));
                uploader.upload(2, apkFile.getPath(), paramsMap, false, null);
                logMessage("create Apk File suc , write pub suc");
            } catch (Exception err) {
                logMessage("create Apk File fail:" + err.getMessage());
                err.printStackTrace();
                DownloadFileUtils.INSTANCE.closeQuietly(inputFile);
                DownloadFileUtils.INSTANCE.closeQuietly(output);
                if (!copied) {
                    apkFile.delete();
                }
                return null;
            }
        }
        logMessage("get Apk File :" + apkFile.getPath());
        // Holds at most two streams: the APK share URI first, then extraUri when one is set.
        ArrayList<Uri> uris = new ArrayList<>();
        Uri shareUri = getShareUri(VpnApplication.Companion.getInstance(), apkFile);
        if (shareUri != null) {
            uris.add(shareUri);
        }
        if (extraUri != null) {
            uris.add(extraUri);
        }
        Intent multipleIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        multipleIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        multipleIntent.putExtra("android.intent.extra.TEXT", "share apk");
        multipleIntent.putExtra("android.intent.extra.TITLE", VpnApplication.Companion.getInstance().getString(R.string.app_name));
        multipleIntent.putExtra("android.intent.extra.SUBJECT", VpnApplication.Companion.getInstance().getString(R.string.app_name));
        multipleIntent.putExtra("skip_preview", true);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the content
        // URIs in the stream list.
        multipleIntent.addFlags(1);
        multipleIntent.setType("application/vnd.android.package-archive");
        return multipleIntent;
    }

    /**
     * Mutates and returns the same intent. APK intents are sent straight to Telegram as a single
     * stream, or to other targets as a list; non-APK intents are given extraUri as their single
     * stream, and Facebook additionally gets a wildcard type.
     */
    public final Intent adaptIntentForTarget(Intent intent, String pkg, String clazz) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        
        if (Intrinsics.areEqual(intent.getType(), "application/vnd.android.package-archive")) {
            if (Intrinsics.areEqual(pkg, "org.telegram.messenger")) {
                // Telegram gets a single stream via ACTION_SEND
                intent.setAction("android.intent.action.SEND");
                intent.setComponent(new ComponentName(pkg, clazz));
                // Takes the first list entry, which is the APK URI when createApkIntent could
                // build one, and replaces the list with that single Uri extra.
                ArrayList<Parcelable> extraUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                if (extraUris != null) {
                    Uri mainUri = (Uri) extraUris.get(0);
                    if (mainUri != null) {
                        intent.removeExtra("android.intent.extra.STREAM");
                        intent.putExtra("android.intent.extra.STREAM", mainUri);
                    }
                }
            } else {
                intent.setComponent(new ComponentName(pkg, clazz));
                ArrayList<Parcelable> extraUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                boolean nullOrEmpty = false;
                if (extraUris == null) {
                    nullOrEmpty = true;
                } else {
                    boolean emptyCheck = extraUris.isEmpty();
                    nullOrEmpty = emptyCheck;
                }
                
                // Append the extra uri only when exactly one stream is present
                if (!nullOrEmpty && extraUris.size() <= 1) {
                    if (extraUri != null) {
                        extraUris.add(extraUri);
                    }
                }
                
                // The list is removed and put back so the extra holds the possibly extended list.
                intent.removeExtra("android.intent.extra.STREAM");
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", extraUris);
            }
        } else if (Intrinsics.areEqual(pkg, "com.facebook.katana")) {
            // The type is widened to a wildcard and the stream is set to extraUri.
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.STREAM", extraUri);
            intent.setComponent(new ComponentName(pkg, clazz));
        } else {
            intent.putExtra("android.intent.extra.STREAM", extraUri);
            intent.setComponent(new ComponentName(pkg, clazz));
        }
        return intent;
    }

    /**
     * The share text is formatted from text_share_content2 with three arguments in this order: app
     * name, the user's invite code, then the configured share URL.
     */
    public final Intent createLinkIntent() {
        logMessage("createLinkIntent--suc");
        Intent linkIntent = new Intent("android.intent.action.SEND");
        linkIntent.putExtra("android.intent.extra.SUBJECT", VpnApplication.Companion.getInstance().getString(R.string.app_name));
        linkIntent.putExtra("android.intent.extra.TITLE", VpnApplication.Companion.getInstance().getString(R.string.app_name));
        
        String inviteCode = InviteCodeStore.instance.getMyInviteCode();
        String shareUrl = InviteRewardConfig.instance.getShareUrl();
        String shareText = VpnApplication.Companion.getInstance().getResources()
            .getString(
                R.string.text_share_content2,
                VpnApplication.Companion.getInstance().getResources().getString(R.string.app_name),
                inviteCode,
                shareUrl
            );
        
        linkIntent.putExtra("android.intent.extra.TEXT", shareText);
        linkIntent.putExtra("skip_preview", true);
        // Flag 1 grants read access to any content URIs, as in createApkIntent.
        linkIntent.addFlags(1);
        linkIntent.setType("text/plain");
        return linkIntent;
    }

    /**
     * Returns null if the view is null or has not been laid out (zero width or height), if
     * allocating the bitmap runs out of memory, or if writing the file fails.
     */
    public final Uri createBannerUri(View view) {
        Bitmap bitmap;
        logMessage("create share banner ...");
        
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            logMessage("create share banner fail");
            return null;
        }
        
        try {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 view needs 1080*1920*4 = 8,294,400
            // bytes; this is why OutOfMemoryError is caught here.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setDensity(view.getResources().getDisplayMetrics().densityDpi);
            Intrinsics.checkNotNullExpressionValue(bitmap, "Bitmap.createBitmap(view\u2026.densityDpi\n            }");
        } catch (OutOfMemoryError err) {
            logMessage("create share banner fail by oom");
            return null;
        }
        
        // Render the view into the bitmap, compensating for its scroll offset
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Shifting by the negative scroll offsets puts the visible, scrolled content at the bitmap
        // origin instead of the view's unscrolled top.
        bitmapCanvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(bitmapCanvas);
        // Detaches the bitmap from the canvas once drawing is finished.
        bitmapCanvas.setBitmap(null);
        
        Uri finalUri = null;
        try {
            // The fixed name means each banner overwrites the previous one, so a URI handed out
            // earlier now shows the newest image.
            String bannerPath = VpnApplication.Companion.getInstance().getExternalCacheDir() + "/adblock/shareBanner.png";
            File bannerFile = new File(bannerPath);
            if (bannerFile.exists()) {
                bannerFile.delete();
            }
            bannerFile.getParentFile().mkdirs();
            bannerFile.createNewFile();
            
            FileOutputStream fos = new FileOutputStream(bannerFile);
            // PNG is lossless, so Android ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            
            logMessage("create share banner success");
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            // The URI is built with the view's context, while createApkIntent uses the application
            // instance; both share the same package name and therefore the same provider
            // authority.
            finalUri = getShareUri(context, bannerFile);
        } catch (FileNotFoundException err) {
            logMessage("create share banner fail by " + err.getMessage());
            err.printStackTrace();
        } catch (IOException err2) {
            logMessage("create share banner fail by " + err2.getMessage());
            err2.printStackTrace();
        }
        return finalUri;
    }

    /**
     * Verbose logging goes through the Loggable extensions, which use the tag from getTAG.
     */
    public void logMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Loggable.LoggableExtensions.logVerbose(this, text);
    }

    /**
     * Returns an empty list for a null intent or when nothing resolves. Every ShareAppInfo holds
     * this same intent object, so calling adaptIntentForTarget for one target changes the intent
     * seen through every entry.
     */
    public final List<ShareAppInfo> getShareTargets(Intent intent) {
        logMessage("get share Platform");
        if (intent == null) {
            return CollectionsKt.emptyList();
        }
        
        PackageManager pm = VpnApplication.Companion.getInstance().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, which
        // is what an implicit startActivity would reach.
        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<ShareAppInfo> shareList = new ArrayList<>();
        
        if (resolveList.isEmpty()) {
            return shareList;
        }
        
        for (ResolveInfo resolveInfo : resolveList) {
            // Skip this app itself
            if (Intrinsics.areEqual(resolveInfo.activityInfo.packageName, VpnApplication.Companion.getInstance().getPackageName())) {
                continue;
            }
            
            String actName = resolveInfo.activityInfo.name;
            Intrinsics.checkNotNullExpressionValue(actName, "info.activityInfo.name");
            
            String pkgName = resolveInfo.activityInfo.packageName;
            Intrinsics.checkNotNullExpressionValue(pkgName, "info.activityInfo.packageName");
            
            Drawable appIcon = resolveInfo.loadIcon(pm);
            Intrinsics.checkNotNullExpressionValue(appIcon, "info.loadIcon(packageManager)");
            
            String appLabel = resolveInfo.loadLabel(pm).toString();
            
            ShareAppInfo appInfo = new ShareAppInfo(intent, actName, pkgName, appIcon, appLabel);
            shareList.add(appInfo);
        }
        return shareList;
    }

    public final void setExtraUri(Uri uri) {
        extraUri = uri;
    }

    public final Uri getShareUri(Context context, File file) {
        Uri finalUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            String providerAuthority = context.getPackageName() + ".fileprovider";
            finalUri = FileProvider.getUriForFile(context, providerAuthority, file);
            Intrinsics.checkNotNullExpressionValue(finalUri, "FileProvider.getUriForFi\u2026 + \".fileprovider\", file)");
            logMessage("create share uri success :" + file.getPath());
        } else {
            finalUri = Uri.parse("file://" + file);
            Intrinsics.checkNotNullExpressionValue(finalUri, "Uri.parse(\"file://$file\")");
            logMessage("create share uri success :" + file.getPath());
        }
        return finalUri;
    }

    /**
     * Error reports go to logError, and isWarning is passed through unchanged.
     */
    @Override
    public void log(String text, Throwable exception, boolean isWarning) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.LoggableExtensions.logError(this, text, exception, isWarning);
    }

    @Override
    public void logException(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.LoggableExtensions.logExceptionMessage(this, exception);
    }

    @Override
    public String getTAG() {
        return "---share";
    }

    /**
     * Triggers the lazy lookup on the first call; later calls return the stored PackageInfo.
     */
    public final PackageInfo getPackageInfo() {
        return packageInfo.getValue();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable err) throws T {
        throw (T) err;
    }

    /**
     * One share target: the intent it resolved for, the activity class and package to pass to
     * adaptIntentForTarget, and the icon and label to display.
     */
    public static final class ShareAppInfo {
        public Intent intent;
        public String actName;
        public String pkgName;
        public Drawable icon;
        public String appName;

        public final String getActName() {
            return actName;
        }

        public final String getAppName() {
            return appName;
        }

        public final Drawable getIcon() {
            return icon;
        }

        public final Intent getIntent() {
            return intent;
        }

        public final String getPkgName() {
            return pkgName;
        }

        public ShareAppInfo(Intent intent, String actName, String pkgName, Drawable icon, String appName) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            Intrinsics.checkNotNullParameter(actName, "actName");
            Intrinsics.checkNotNullParameter(pkgName, "pkgName");
            Intrinsics.checkNotNullParameter(icon, "icon");
            Intrinsics.checkNotNullParameter(appName, "appName");
            this.intent = intent;
            this.actName = actName;
            this.pkgName = pkgName;
            this.icon = icon;
            this.appName = appName;
        }

        @Override
        public boolean equals(Object obj) {
            boolean isSame = true;
            if (this != obj) {
                boolean isMatch;
                if (obj instanceof ShareAppInfo) {
                    ShareAppInfo other = (ShareAppInfo) obj;
                    // Intent and Drawable keep Object identity for equals, so two entries match
                    // only if they hold the same intent and icon objects and equal strings.
                    isMatch = Intrinsics.areEqual(this.intent, other.intent) && Intrinsics.areEqual(this.actName, other.actName) && Intrinsics.areEqual(this.pkgName, other.pkgName) && Intrinsics.areEqual(this.icon, other.icon) && Intrinsics.areEqual(this.appName, other.appName);
                } else {
                    isMatch = false;
                }
                if (!isMatch) {
                    isSame = false;
                }
            }
            return isSame;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash over the same five fields in the order equals compares
            // them, counting null as 0. For example, with all fields null the result is 0.
            Intent intent = this.intent;
            int hash = 0;
            int n = (intent != null ? intent.hashCode() : 0) * 31;
            String str = this.actName;
            n = (n + (str != null ? str.hashCode() : 0)) * 31;
            String str2 = this.pkgName;
            n = (n + (str2 != null ? str2.hashCode() : 0)) * 31;
            Drawable drawable = this.icon;
            n = (n + (drawable != null ? drawable.hashCode() : 0)) * 31;
            String str3 = this.appName;
            if (str3 != null) {
                hash = str3.hashCode();
            }
            return n + hash;
        }

        @Override
        public String toString() {
            // Prints as "AppInfo(...)" rather than using the class name.
            return "AppInfo(intent=" + this.intent + ", actName=" + this.actName + ", pkgName=" + this.pkgName + ", icon=" + this.icon + ", appName=" + this.appName + ")";
        }
    }

    /**
     * A single shared helper.
     */
    public static final ShareHelper instance = new ShareHelper();
}
