/*
 * Turns remotely configured operation entries into list items and acts on them when tapped.
 * parseOperations reads a JSON array into AppInfo items of type 2, and handleItem passes those to
 * dispatch, which sends web entries to openWeb and the rest to openOperation. openOperation tries
 * a deeplink into the installed app first, then launching the app, then the store link, and last a
 * direct APK download. downloadApk and InstallCallback share a lazily created list of in-progress
 * download names, which stops the same download from starting twice.
 */
package app.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.garnorio.logic.R;
import com.garnorio.logic.impl.VpnDownloaderImpl;
import com.garnorio.logic.main.WebviewActivity;
import com.garnorio.logic.main.browser.BrowserActivity;
import com.garnorio.logic.main.utils.PackageUtils;

import java.util.List;

import app.common.lib.base.utils.ToastUtils;
import app.util.InstalledApps;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

public final class OperationLauncher {
    public static final OperationLauncher INSTANCE = new OperationLauncher();
    /**
     * Names of operations whose APK download is running. downloadApk adds a name and
     * InstallCallback removes it on either outcome.
     */
    public static final Lazy installingList$delegate = kotlin.LazyKt.lazy(PendingList.INSTANCE);
    /**
     * A single JsonParser, created on first use and reused by every parseJson call.
     */
    public static final Lazy jsonParser$delegate = kotlin.LazyKt.lazy(JsonParserHolder.INSTANCE);

    public static final class PendingList extends Lambda<List<String>> implements Function0<List<String>> {
        public static final PendingList INSTANCE = new PendingList();

        public PendingList() {
            super(0);
        }

        @Override
        public final List<String> invoke() {
            // Converting the empty list yields a new mutable list, so later add and remove calls
            // work.
            return CollectionsKt.toMutableList(CollectionsKt.emptyList());
        }
    }

    public static final class JsonParserHolder extends Lambda<JsonParser> implements Function0<JsonParser> {
        public static final JsonParserHolder INSTANCE = new JsonParserHolder();

        public JsonParserHolder() {
            super(0);
        }

        @Override
        public final JsonParser invoke() {
            return new JsonParser();
        }
    }

    public OperationLauncher() {
    }

    /**
     * Example traces: if pkg is installed and the deeplink is blank, the app is launched. If pkg
     * is empty, gp_link is set and the store app is present, gp_link opens in the store app.
     * Otherwise the APK download starts, which does nothing when apk_link is empty.
     */
    public final void openOperation(Context context, PackageUtils.OperationInfo info, String from) {
        CharSequence charSequence;
        CharSequence charSequence2;
        boolean z = false;
        CharSequence pkg = info.getPkg();
        // The installed-app branch needs a non-empty pkg that is installed, and every path inside
        // it returns.
        if (!(pkg == null || pkg.length() == 0) && InstalledApps.isInstalled(context, info.getPkg())) {
            CharSequence deeplink = info.getDeeplink();
            boolean z2 = true;
            if (deeplink != null) {
                charSequence2 = deeplink;
            } else {
                charSequence2 = "";
            }
            // z2 stays true only for a null or empty deeplink, which skips the deeplink attempt.
            if (charSequence2.length() != 0) {
                z2 = false;
            }
            // A false result from openUrl means the view intent did not start, so the code falls
            // back to launching the app. The repeated install check fails only if the package has
            // gone since the first check, and that leads to the download.
            if (z2 || !openUrl(context, info.getPkg(), info.getDeeplink())) {
                if (InstalledApps.isInstalled(context, info.getPkg())) {
                    InstalledApps.launchApp(context, info.getPkg());
                    return;
                } else {
                    downloadApk(info, context);
                    return;
                }
            }
            // The deeplink opened, so nothing more is needed.
            return;
        }
        CharSequence gp_link = info.getGp_link();
        if (gp_link != null) {
            charSequence = gp_link;
        } else {
            charSequence = "";
        }
        if (charSequence.length() != 0) {
            z = true;
        }
        // gp_link is used only when the store app is present. openUrl's result is ignored here, so
        // a failed start does not fall back to the download.
        if (z && InstalledApps.isGooglePlayInstalled(context)) {
            openUrl(context, "com.android.vending", info.getGp_link());
        } else {
            downloadApk(info, context);
        }
    }

    /**
     * Starts a background APK download unless apk_link is empty or a download with the same name
     * is running. The name is the dedupe key, so two entries sharing a name block each other.
     */
    public final void downloadApk(PackageUtils.OperationInfo info, Context context) {
        CharSequence charSequence;
        String apk_link = info.getApk_link();
        if (apk_link != null) {
            charSequence = apk_link;
        } else {
            charSequence = "";
        }
        if (charSequence.length() == 0) {
            return;
        }
        // indexOf >= 0 means the name is already present, so a toast is shown instead of starting
        // a second download.
        if (getInstallingList().indexOf(info.getName()) >= 0) {
            ToastUtils.show(context, context.getString(R.string.already_downloading));
            return;
        }
        // The name is recorded before the download starts, so a repeat tap while it runs is
        // caught.
        getInstallingList().add(info.getName());
        VpnDownloaderImpl vpnDownloaderImpl = new VpnDownloaderImpl();
        vpnDownloaderImpl.setCallback(new InstallCallback(info));
        vpnDownloaderImpl.download(context, info.getName(), info.getApk_link());
    }

    public final void handleItem(Context context, PackageUtils.AppInfo info, String from) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(from, "from");
        // Only type 2 items carry an operation; other items, and items with no info, are ignored.
        if (info.getType() != 2 || info.getInfo() == null) {
            return;
        }
        dispatch(context, info.getInfo(), from);
    }

    public final void dispatch(Context context, PackageUtils.OperationInfo info, String from) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(from, "from");
        // Any jump_type other than exactly "web", including null, takes the app, store or APK
        // path.
        if (!Intrinsics.areEqual(info.getJump_type(), "web")) {
            openOperation(context, info, from);
        } else {
            openWeb(context, info, from);
        }
    }

    /**
     * Chooses by web_open_type. "webview" opens WebviewActivity in fullscreen unless
     * browser_fullscreen is false; "vpn_browser" opens BrowserActivity; any other value goes to
     * openUrl.
     */
    public final void openWeb(Context context, PackageUtils.OperationInfo info, String from) {
        if (Intrinsics.areEqual(info.getWeb_open_type(), "webview")) {
            if (info.getWeb_url() != null) {
                // A null browser_fullscreen counts as true.
                WebviewActivity.Companion.open(info.getWeb_url(), info.getBrowser_fullscreen() != null ? info.getBrowser_fullscreen().booleanValue() : true);
                return;
            }
        } else if (Intrinsics.areEqual(info.getWeb_open_type(), "vpn_browser")) {
            BrowserActivity.Companion.open(info.getWeb_url());
        } else {
            // "system_default" maps to null, so openUrl leaves the intent unpinned and the system
            // picks the handler. Any other value names a browser package, which is used only if it
            // is installed.
            openUrl(context, Intrinsics.areEqual(info.getWeb_open_browser(), "system_default") ? null : info.getWeb_open_browser(), info.getWeb_url());
        }
    }

    /**
     * Fires an ACTION_VIEW intent for url and returns true when startActivity does not throw. The
     * intent is pinned to pkg only when pkg is non-empty and installed; otherwise the system
     * chooses a handler.
     */
    public final boolean openUrl(Context context, String pkg, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which allows the start from a context that is
            // not an Activity.
            intent.setFlags(268435456);
            if (!(pkg == null || pkg.length() == 0) && InstalledApps.isInstalled(context, pkg)) {
                intent.setPackage(pkg);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the text is malformed or parses to something other than an array, such as
     * an object.
     */
    public final JsonArray parseJsonArray(String jsonStr) {
        Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
        JsonElement parseJson = parseJson(jsonStr);
        if (parseJson != null && parseJson.isJsonArray()) {
            return parseJson.getAsJsonArray();
        }
        return null;
    }

    /**
     * Malformed JSON yields null instead of throwing. Only JsonSyntaxException is caught.
     */
    public final JsonElement parseJson(String jsonStr) {
        Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
        try {
            return getJsonParser().parse(jsonStr);
        } catch (JsonSyntaxException unused) {
            return null;
        }
    }

    /**
     * Returns defaultValue when the key is absent or holds JSON null. Non-string primitives are
     * converted by getAsString, for example 5 becomes "5", while an object value makes getAsString
     * throw.
     */
    public final String optString(JsonObject jsonObject, String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        if (jsonObject.has(key) && !jsonObject.get(key).isJsonNull()) {
            JsonElement value = jsonObject.get(key);
            Intrinsics.checkNotNullExpressionValue(value, "jsonObject.get(key)");
            String asString = value.getAsString();
            Intrinsics.checkNotNullExpressionValue(asString, "jsonObject.get(key).asString");
            return asString;
        }
        return defaultValue;
    }

    /**
     * Builds one type-2 AppInfo per object element. Non-object elements are skipped, and
     * unparsable or non-array text gives an empty list, never null. Missing fields default to
     * empty strings, except jump_type "apk", web_open_type "webview", web_open_browser
     * "system_default" and browser_fullscreen true. Example: [{"name":"A","jump_type":"web"},3]
     * yields one item named A.
     */
    public final List<PackageUtils.AppInfo> parseOperations(String jsonStr) {
        Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
        List newArrayList = CollectionsKt.toMutableList(CollectionsKt.emptyList());
        JsonArray asJsonArray = parseJsonArray(jsonStr);
        if (asJsonArray != null) {
            for (JsonElement element : asJsonArray) {
                Intrinsics.checkNotNullExpressionValue(element, "element");
                if (element.isJsonObject()) {
                    JsonObject asJsonObject = element.getAsJsonObject();
                    OperationLauncher operationLauncher = INSTANCE;
                    Intrinsics.checkNotNullExpressionValue(asJsonObject, "jsonObj");
                    String optString = operationLauncher.optString(asJsonObject, "icon", "");
                    String optString2 = operationLauncher.optString(asJsonObject, "name", "");
                    String optString3 = operationLauncher.optString(asJsonObject, "deeplink", "");
                    String optString4 = operationLauncher.optString(asJsonObject, "gp_link", "");
                    String optString5 = operationLauncher.optString(asJsonObject, "apk_link", "");
                    String optString6 = operationLauncher.optString(asJsonObject, "pkg", "");
                    String optString7 = operationLauncher.optString(asJsonObject, "jump_type", "apk");
                    String optString8 = operationLauncher.optString(asJsonObject, "web_open_type", "webview");
                    String optString9 = operationLauncher.optString(asJsonObject, "web_open_browser", "system_default");
                    boolean fullscreen;
                    if (asJsonObject.has("browser_fullscreen") && !asJsonObject.get("browser_fullscreen").isJsonNull()) {
                        JsonElement fullscreenElement = asJsonObject.get("browser_fullscreen");
                        Intrinsics.checkNotNullExpressionValue(fullscreenElement, "jsonObj.get(\n           \u2026                        )");
                        // A JSON boolean is read directly; a string value is parsed, so only
                        // "true" in any case gives true.
                        fullscreen = fullscreenElement.getAsBoolean();
                    } else {
                        fullscreen = true;
                    }
                    Boolean valueOf = Boolean.valueOf(fullscreen);
                    String optString10 = operationLauncher.optString(asJsonObject, "web_url", "");
                    PackageUtils.OperationInfo operationInfo = new PackageUtils.OperationInfo(optString, optString2, optString3, optString4, optString5, optString6, optString7, optString8, optString9, valueOf, optString10);
                    // Type 2 is what handleItem checks before dispatching, and the parsed
                    // operation travels in the last argument.
                    newArrayList.add(new PackageUtils.AppInfo(2, "", "", "", 0, null, operationInfo));
                }
            }
        }
        return newArrayList;
    }

    /**
     * The first call creates the list through PendingList; every later call returns that same
     * list.
     */
    public final List<String> getInstallingList() {
        return (List) installingList$delegate.getValue();
    }

    public final JsonParser getJsonParser() {
        return (JsonParser) jsonParser$delegate.getValue();
    }
}
