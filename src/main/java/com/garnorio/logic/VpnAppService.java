/*
 * Configures the SDK's VPN service base class for this app by supplying the notification tap
 * intent, small icon, custom notification layouts and app lists, and by routing logging through
 * Loggable. buildNotificationViews builds the views, which are cached in two fields so that
 * onNotificationUpdate can later restyle the same objects when the connection state changes.
 * notificationConnected holds the last state applied, so work happens only on a change. The
 * keep-alive notification is shown in onCreate and again on each onStartCommand, and failures in
 * the base notification calls are logged rather than thrown.
 */
package com.garnorio.logic;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.miderex.sdk.AppVpnService;
import com.garnorio.logic.main.SplashActivity;
import com.garnorio.logic.main.model.ConnectModel;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import app.support.Loggable;
import core.app.logic.ui.DarkModeChecker;

public final class VpnAppService extends AppVpnService implements Loggable {

    /**
     * Last expanded view handed to the base class; it stays null until getCustomBigContentView
     * runs, and onNotificationUpdate skips it while it is null.
     */
    public RemoteViews bigContentView;

    public RemoteViews contentView;
    /**
     * Connection state last pushed to the cached views and broadcast; it starts false, so the
     * first update with connected true triggers a refresh.
     */
    public boolean notificationConnected;

    @Override
    public PendingIntent getConfigureIntent() {
        Intent resultIntent = new Intent(this, SplashActivity.class);
        resultIntent.putExtra("source", 10010);
        resultIntent.setFlags(603979776);
        // The request code is random in [0, 1000), so successive calls usually produce distinct
        // PendingIntents rather than matching an earlier one with the same request code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, Random.Default.nextInt(1000), resultIntent, 0);
        Intrinsics.checkNotNullExpressionValue(resultPendingIntent, "PendingIntent.getActivit\u2026t(1000), resultIntent, 0)");
        return resultPendingIntent;
    }

    @Override
    public RemoteViews getCustomBigContentView(boolean connected) {
        // Rebuilds the views on every call and caches them so that onNotificationUpdate can change
        // them in place later.
        this.bigContentView = buildNotificationViews(connected);
        return this.bigContentView;
    }

    @Override
    public RemoteViews getCustomContentView(boolean connected) {
        this.contentView = buildNotificationViews(connected);
        return this.contentView;
    }

    @Override
    public List<String> getPreloadAdsDomain() {
        return CollectionsKt.emptyList();
    }

    @Override
    public int getSmallIcon() {
        return R.mipmap.ic_notification_small;
    }

    @Override
    public List<String> getUserBlackListApps() {
        // Package names handed to the base service as the user blacklist; a new list is built on
        // every call.
        return CollectionsKt.listOf(
            "com.delphicoder.flud.paid",
            "com.foossi.bitcloud",
            "com.frostwire.android",
            "com.kexmon.bittorent",
            "com.hrsali.movies.browser",
            "com.biglybt.android.client",
            "idm.internet.download.manager",
            "lt.yts",
            "com.amnis",
            "com.content.magnetsearch",
            "com.content.magnetsearch",
            "idm.internet.download.manager.plus",
            "com.asterisklab.tornado",
            "com.AndroidA.DroiDownloader",
            "com.technoxyz.android",
            "com.haris.ali.moviedownloader",
            "movie.tvshow.details",
            "com.yts.latest_movies",
            "org.itsasoftware.dast",
            "com.siberianwildapps.tapeer",
            "idm.internet.download.manager.adm.lite",
            "reminder.todo.list.com",
            "com.techbii.seedr",
            "net.yupol.transmissionremote.app",
            "org.equeim.tremotesf",
            "com.fahad.ali.movies",
            "org.transdroid.lite",
            "org.freedownloadmanager.fdm",
            "org.jsp.wide",
            "com.kevinforeman.nzb360",
            "mx.yts.sabinapp.yify",
            "app1337xfree.movies.tvseries.music.free.app.nw",
            "org.viento.breeze",
            "org.acestream.media",
            "com.resilio.sync",
            "cn.rootvip.download",
            "org.viento.probreeze",
            "com.emilcodes.yts_browser",
            "com.gianlu.aria2app",
            "com.ytsmoviedownload.moviedownloader",
            "com.movie.skd.downloader",
            "com.ss.video",
            "com.portcase.player.android",
            "com.movie.hd.movies",
            "org.acestream.media.atv",
            "com.masterwok.shrimplesearch",
            "app.no.ytsnoads",
            "com.neogb.rtac",
            "com.tutor93.tovplay",
            "movie.show.moviedownloader",
            "free.freemovies.moviedownloader.yts",
            "com.uzbeckyi.gambit",
            "nl.timkatgert.nzbmanager",
            "com.rsa.transgui",
            "com.kexmon.theMovieApp",
            "com.flowapp.tvmagnet",
            "demo.magnet.glitter",
            "com.rsa.transguip",
            "com.gbsoft.transmission",
            "com.downloadmanager.moviedownloader",
            "com.sg.moviesindex",
            "cili.niao.search.bt.ci.li",
            "com.redhat.movie_downloader",
            "com.flowapp.tvmagnet2",
            "com.horizonhigh.webseriesdownloader",
            "com.efs.movietime",
            "com.sancel.vlmediaplayer",
            "com.revolgenx.lemillion",
            "Bitport.io",
            "io.bitport.app",
            "topl.app.player.android",
            "com.logiclooper.idm",
            "com.rubycell.apps.internet.download.manager",
            "com.skaytouch.skydownloader",
            "idm.full.free",
            "com.appybuilder.ideaberry0.tolink",
            "it.emrc.android",
            "com.internet.delivered",
            "com.ap.transmission.btc",
            "com.box.video.downloader",
            "org.dkf.jmule",
            "org.dkfsoft.AndroidMuleFree",
            "org.dkfsoft.AMule",
            "org.anacletus.geted2k",
            "com.devwom.amldonkey",
            "org.genux.muledroid",
            "zerolab.android.pdown",
            "com.delphicoder.flud",
            "com.vuze.android.remote",
            "com.haris.coding.muvi"
        );
    }

    @Override
    public List<String> getUserWhiteListApps() {
        return CollectionsKt.emptyList();
    }

    @Override
    public String getTAG() {
        return "vpn-service";
    }

    public final RemoteViews buildNotificationViews(boolean connected) {
        boolean revertViews = false;
        // The views show the connected look only when connected is true and ConnectModel is not in
        // pure-connect mode; in pure-connect mode they show disconnected even while connected.
        if (connected && !ConnectModel.Companion.getInstance().isPureConnect()) {
            revertViews = true;
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_vpn);
        // The title colour follows dark mode at build time; onNotificationUpdate repeats the same
        // choice when it restyles the views.
        if (DarkModeChecker.isDarkMode(this)) {
            views.setTextColor(R.id.textTitle, -1);
        } else {
            views.setTextColor(R.id.textTitle, (int) 4280361249L);
        }
        views.setTextViewText(R.id.textDetail, getString(revertViews ? R.string.notification_connected : R.string.notification_disconnected));
        views.setImageViewResource(R.id.imageSwitch, revertViews ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        return views;
    }

    @Override
    public void log(String text, Throwable exception, boolean reportToCrashlytics) {
        // Both arguments must be non-null, and Intrinsics throws before anything is logged
        // otherwise.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.LoggableExtensions.logError(this, text, exception, reportToCrashlytics);
    }

    @Override
    public void logException(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.LoggableExtensions.logExceptionMessage(this, exception);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Shows the notification as soon as the service exists, with empty content and
            // isProtected false; the override below already logs throwables from the base class.
            showKeepAliveNotification(getConfigureIntent(), "", false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNotificationUpdate(boolean connected, Long bytesIn, Long bytesOut, Long duration, String lastPacketReceive, int byteCount) {
        // Nothing is updated in pure-connect mode, which matches buildNotificationViews showing
        // the disconnected look in that mode.
        if (!ConnectModel.Companion.getInstance().isPureConnect()) {
            // Acts only on a change of state, so repeated traffic updates with the same connected
            // value neither rebroadcast nor touch the views; the byte, duration and packet
            // arguments are not used here.
            if (connected != notificationConnected) {
                notificationConnected = connected;
                // The home-key quality prompt listens while the VPN is connected.
                sendBroadcast(new Intent("com.free.fast.proxy.lion.vpn.VPN_SERVICE_RECEIVER").putExtra("key_cmd", connected ? "start_listen" : "stop_listen"));
                // Both cached layouts get the same changes, and either may still be null if the
                // base class never requested it.
                RemoteViews[] viewsArray = new RemoteViews[]{bigContentView, contentView};
                List<RemoteViews> viewList = CollectionsKt.listOf(viewsArray);
                Iterator<RemoteViews> it = viewList.iterator();
                while (it.hasNext()) {
                    RemoteViews views = it.next();
                    if (views == null) {
                        continue;
                    }
                    try {
                        if (DarkModeChecker.isDarkMode(this)) {
                            views.setTextColor(R.id.textTitle, -1);
                        } else {
                            views.setTextColor(R.id.textTitle, (int) 4280361249L);
                        }
                        // The duration text is shown only while connected.
                        views.setViewVisibility(R.id.textDuration, connected ? 0 : 8);
                        views.setTextViewText(R.id.textDetail, connected ? getString(R.string.notification_connected) : getString(R.string.notification_disconnected));
                        views.setImageViewResource(R.id.imageSwitch, connected ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
                    } catch (Throwable e) {
                        // A failure on one view is logged, and the loop goes on to the other view.
                        Loggable.LoggableExtensions.logWithDefaults(this, "error", e, false, 4, null);
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Shown again on each start command before the base class handles the intent.
            showKeepAliveNotification(getConfigureIntent(), "", false);
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void showKeepAliveNotification(PendingIntent resultPendingIntent, String content, boolean isProtected) {
        Intrinsics.checkNotNullParameter(content, "content");
        try {
            // Any throwable from the base call is logged with the message error instead of
            // propagating, so onCreate and onStartCommand carry on.
            super.showKeepAliveNotification(resultPendingIntent, content, isProtected);
        } catch (Throwable th) {
            Loggable.LoggableExtensions.logWithDefaults(this, "error", th, false, 4, null);
        }
    }

    @Override
    public void showStoppingNotification(PendingIntent resultPendingIntent) {
        try {
            // Uses the same guard as the keep-alive call, so a failure while showing the stopping
            // notification is logged, not thrown.
            super.showStoppingNotification(resultPendingIntent);
        } catch (Throwable th) {
            Loggable.LoggableExtensions.logWithDefaults(this, "error", th, false, 4, null);
        }
    }

}
