package app.common.feature.upgrade.check.api

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.common.context.core.AppContext
import app.common.lib.base.utils.ToastUtils
import app.core.service.network.impl.NetworkImpl
import app.core.updater.api.dialog.host.UpdateDialogHost
import app.core.updater.api.model.UpdateInfo
import app.download.Downloader
import app.install.ApkInstaller
import com.garnorio.logic.R
import com.garnorio.logic.impl.VpnDownloaderImpl
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * The update check: asks the update host whether a version newer than the installed one exists,
 * shows it through the request's dialog on the bound host, and downloads and installs the APK or
 * opens the store page from the dialog's buttons.
 */
object UpdateManager {
    /** The update host; the system property app.server.local points it at the local server. */
    private val baseUrl = System.getProperty("app.server.local", "https://api.vpnservice.example")
    private const val checkPath = "/api/app/update/check"

    private val client = OkHttpClient.Builder().addInterceptor(NetworkImpl.PARAMS).build()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The newest version the host announced, or null when none is newer. */
    @Volatile
    private var latest: UpdateData? = null
    /** Set once a check has been answered. */
    @Volatile
    private var answered = false
    /** The request started last, waiting for its answer. */
    private var pending: Request? = null
    /** The FragmentActivity or Fragment the dialog is shown on. */
    private var host: WeakReference<Any>? = null

    /**
     * A check can always be made: each one asks the host, so a version published since an earlier
     * answer is found too.
     */
    fun canCheck(context: Context): Boolean = true

    fun createRequest(): Request = Request()

    /**
     * Binds the host the pending request's dialog is shown on; true when a request is under way.
     */
    fun startUpdate(host: Any): Boolean {
        this.host = WeakReference(host)
        pending?.let { if (answered) show(it) }
        return pending != null
    }

    private fun installedVersion(context: Context): Long {
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
    }

    private fun fetch(request: Request) {
        val context = AppContext.get()
        pending = request
        answered = false
        val url = HttpUrl.get(baseUrl + checkPath).newBuilder()
            .addQueryParameter("pkg", context.packageName)
            .addQueryParameter("version_code", installedVersion(context).toString())
            .build()
        client.newCall(okhttp3.Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { pending = null }
            }

            override fun onResponse(call: Call, response: Response) {
                val reply = response.use { it.body()?.string() }?.let {
                    try {
                        Gson().fromJson(it, UpdateReply::class.java)
                    } catch (e: RuntimeException) {
                        null
                    }
                }
                mainHandler.post {
                    latest = reply?.data?.takeIf { reply.status == 1 && it.versionCode > installedVersion(context) }
                    answered = true
                    show(request)
                }
            }
        })
    }

    /**
     * Shows the answer on the bound host, once: the dialog when a newer version was announced, else
     * the "latest version" toast, which the home screen's start-up check leaves out.
     */
    private fun show(request: Request) {
        if (pending !== request) return
        val data = latest ?: return run {
            pending = null
            if (!request.quiet) ToastUtils.showToast(AppContext.get(), R.string.connect_suggestion6)
        }
        val target = host?.get() ?: return
        if (target is FragmentActivity && (target.isFinishing || target.isDestroyed)) return
        if (target is Fragment && !target.isAdded) return
        pending = null
        val dialog = request.dialog ?: return
        dialog.setClickCb(ClickCallback(data))
        dialog.showUpdateDialog(target, UpdateInfo(data.title ?: "", data.description ?: "", data.banner, data.forceUpdate))
    }

    /** The dialog's buttons: the APK download and the store page. */
    private class ClickCallback(private val data: UpdateData) : UpdateDialogHost.ClickCallback {
        override fun onDownloadClick(context: Context): Boolean {
            val downloader = VpnDownloaderImpl()
            downloader.setCallback(object : Downloader.DownloadCallback {
                override fun onSuccess(context: Context, path: String) {
                    ApkInstaller.install(context, path)
                }

                override fun onFailure(context: Context, reason: String) {
                    ToastUtils.showToast(context, R.string.download_failed)
                }
            })
            downloader.download(context, "upgrade_${data.versionCode}", data.url ?: "")
            return true
        }

        /**
         * Opens the store page; the download button then appears too when the host gave an APK.
         */
        override fun shouldShowDownload(context: Context): Boolean {
            val pkg = context.packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            return !data.url.isNullOrEmpty()
        }
    }

    class Request {
        var dialog: UpdateDialogHost? = null
            private set
        /** Set for the home screen's start-up check, which tells nothing when no newer version exists. */
        internal var quiet = false

        fun setDialog(dialog: UpdateDialogHost): Request {
            this.dialog = dialog
            return this
        }

        fun checker(): Checker = Checker(this)

        /** MainActivity's name for checker(). */
        fun fetch(): Checker = checker()
    }

    class Checker(private val request: Request) {
        /** Sends the check; the answer is shown on the host bound by startUpdate. */
        fun check() {
            UpdateManager.fetch(request)
        }

        /** MainActivity's name for check(). */
        fun start() = check()
    }

    /** The update host's answer: {"status", "msg", "data"}, data null when nothing is newer. */
    private class UpdateReply(val status: Int, val data: UpdateData?)

    private class UpdateData(
        @SerializedName("version_code") val versionCode: Long,
        val title: String?,
        val description: String?,
        val banner: String?,
        @SerializedName("force_update") val forceUpdate: Boolean,
        val url: String?
    )
}
