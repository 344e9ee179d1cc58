/*
 * Provides a shared base for the app's activities: onCreate sets window dimming and the status-bar
 * mode, then calls the initData, initViews and initModels hooks in that order, so subclasses
 * override those hooks instead of onCreate. Helpers cover action-bar styling, fullscreen and notch
 * layout, and block or network-error dialogs built on MessageDialog. A main-looper Handler runs
 * post and postDelayed blocks, and setActionBarBackground uses it to restyle after a delay.
 * isNetworkErrorDialogShow is the only mutable state; it is shared between showNetworkErrorDialog
 * and its dialog's dismiss callback.
 */
package com.free.vpn.library.base

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.support.BundleOwner
import app.support.ContextHolder
import app.support.Loggable
import app.support.LoggingSetup
import app.base.common.util.tasks.ActionTask
import app.device.ad.AppPref
import app.vpn.main.device.LocaleInfo
import app.vpn.main.device.NetworkInfo
import app.analytics.DialogReporter
import app.analytics.VpnTestLogger
import app.connect.dialog2.MessageDialog
import app.util.InstalledApps
import com.free.vpn.library.R
import com.garnorio.logic.main.MainActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class BaseActivity @JvmOverloads constructor(@LayoutRes layoutRes: Int = 0) : AppCompatActivity(layoutRes), BundleOwner, ContextHolder, Loggable {

	/**
	 * Taken from the runtime subclass, so each subclass logs under its own name; NONE mode does no
	 * synchronization, so it assumes access from a single thread.
	 */
	override val TAG: String by simpleLazy { javaClass.simpleName }
	override fun basicContext(): Context = this

	/**
	 * Stops network error dialogs from stacking; it is set after show() and cleared only in that
	 * dialog's first callback.
	 */
	private var isNetworkErrorDialogShow = false

	/**
	 * Bound to the main looper, so posted blocks run on the UI thread whichever thread calls post.
	 */
	private val handler = Handler(Looper.getMainLooper())

	open fun initData() {}
	open fun initViews() {}
	open fun initModels() {}

	open fun onOpenAdShow() {}
	open fun onOpenAdClose() {}

	fun <T> simpleLazy(block: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, block)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)//onCreate must be first

		// dim flag with zero amount: nothing behind the window is darkened
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
		window.setDimAmount(0f)

		// Passing false clears every systemUiVisibility flag, which leaves the default status bar
		// icons; below API 23 nothing changes.
		setStatusBarLightMode(this, false)

		// These run after super.onCreate, so a non-zero layoutRes has already been inflated when
		// initViews runs.
		initData()
		initViews()
		initModels()

		// Set status bar color for specific flavors
		if ("lion" in arrayOf("bunny", "shuttle", "arrow")) {
			window.statusBarColor = resources.getColor(R.color.colorStatusPurple)
			GlobalScope.launch {
				if ("lion" == "arrow") {
					(this@BaseActivity as? MainActivity)?.apply {
						window.statusBarColor = Color.WHITE
						setStatusBarLightMode(this, true)
					}
				}
			}
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	fun setStatusBarLightMode(activity: Activity, lightMode: Boolean): Boolean {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (lightMode) {
				// This assignment replaces all other visibility flags instead of adding to them.
				activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				activity.window.decorView.systemUiVisibility = 0;
			}
			return true;
		}
		return false
	}


	/**
	 * Returns true when the activity is blocked, after showing a dialog whose second callback
	 * finishes the activity; callers should stop their own setup on true.
	 */
	fun showBlockDialogIfNeed(): Boolean {

		if (checkInstallInSdcard()) return true
		val lang = LocaleInfo.language() ?: ""
		val iso = NetworkInfo.countryIso(this) ?: ""
		val mcc = NetworkInfo.mccCode(this) ?: ""
		log("lang: $lang mcc: $mcc iso: $iso")
		// Missing values become empty strings and fail both tests; for example, lang "en" with mcc
		// "460" continues to the exemption checks below.
		if (!lang.startsWith("zh") && !mcc.startsWith("460")) return false

		// Developer mode, or the presence of the named package, exempts the device and returns
		// false before any dialog is shown.
		if (AppPref.developerMode) {
			LoggingSetup.enableLogging()
			log("developerMode, not block")
			return false
		} else if (InstalledApps.isPackageInstalled(this, "com.flatin.vpnenter")) {
			log("internal use, not block")
			return false
		}

		MessageDialog(this, getString(R.string.service_unavailable), getString(R.string.service_unavailable_tip), false, false,
				{}, { finish() }).show()
		DialogReporter.reportDialogAction("service_unavailable", "home")
		return true
	}

	/**
	 * 检测安装位置</br>
	 * true:在内存卡安装
	 * false:非内存卡安装
	 */
	private fun checkInstallInSdcard(): Boolean {
		// Matches a substring of the native library path, so the result depends on where the
		// package was installed.
		val packageDir = applicationInfo.nativeLibraryDir
		if (packageDir.contains("mnt/asec")) {
			MessageDialog(this,
					getString(R.string.service_unavailable), getString(R.string.install_in_sdcard), false, false,
					{}, { finish() }).show()
			VpnTestLogger.instance.report("install_in_sdcard")
			return true
		}
		return false
	}

	//action bar
	fun setActionBar(title: String, homeAsUp: Boolean = true) {
		// Without a support action bar the title is skipped, but the background styling below
		// still runs.
		supportActionBar?.let {
			it.title = title
			it.setDisplayHomeAsUpEnabled(homeAsUp)
		}

		// Define the flavors that require special styling
		val allowedFlavors = arrayOf("bunny", "shuttle", "lion", "orion", "safe", "arrow", "star", "newstar", "flash", "flashoffline")

		// Check if the current flavor is "lion" and if so, apply specific styling
		if ("lion" in allowedFlavors) {
			setActionBarBackground()
		}
	}

	fun setActionBar(@StringRes resId: Int, homeAsUp: Boolean = true) = setActionBar(getString(resId), homeAsUp)

	@Suppress("DEPRECATION")
	private fun setActionBarBackground() {
		// This runs 100 ms after the gradient set below; it recolours the status bar and, because
		// the literal is in the list, clears the action bar elevation.
		postDelayed(100L) {
			val statusBarId = resources.getIdentifier("statusBarBackground", "id", "android")
			window.statusBarColor = resources.getColor(R.color.colorStatusPurple)
			val allowedFlavors = arrayOf("lion", "paperplane", "orion", "safe", "arrow", "star", "newstar", "flash", "flashoffline")
			if ("lion" in allowedFlavors) {
				supportActionBar?.elevation = 0f
			} else {
				val statusView = window.findViewById<View>(statusBarId)
				statusView?.background = getDrawable(R.drawable.white_gradient)
			}
		}
		// This is applied at once, before the delayed block runs.
		supportActionBar?.setBackgroundDrawable(getDrawable(R.drawable.white_gradient))
	}

	private fun setOverlapNotchLayout(overlap: Boolean) {
		//setup cutout display mode
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// The attributes must be assigned back for the window to apply the mode; SHORT_EDGES
			// lets content extend into the cutout, NEVER keeps it out.
			val lp = window.attributes.also {
				it.layoutInDisplayCutoutMode = if (overlap) WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
			}

			window.attributes = lp
		}
	}

	@Suppress("DEPRECATION")
	fun hideSystemUiForFullscreen() {
		// Any failure here is logged, not rethrown, so the activity keeps its current layout.
		try {
			//fullscreen with hidden status/toolbar
			window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
			setOverlapNotchLayout(true)
		} catch (e: Exception) {
			logException(e)
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar's up arrow behaves like the back button.
		if (item.itemId == android.R.id.home) {
			onBackPressed()
			return true
		}

		return super.onOptionsItemSelected(item)
	}


	//handler and thread
	fun post(block: () -> Unit) {
		handler.post(ActionTask(block))
	}

	fun postDelayed(delayMillis: Long, block: () -> Unit) {
		handler.postDelayed(ActionTask(block), delayMillis)
	}

	fun toast(text: String) = android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT).show()

	fun showNetworkErrorDialog(onDismiss: () -> Unit = {}) {
		// A second call while the dialog is open returns before logging or reporting.
		if (isNetworkErrorDialogShow) return

		logInfo("network error dialog")
		MessageDialog(this, getString(R.string.network_error), getString(R.string.network_error_tip), false, true,
				{ isNetworkErrorDialogShow = false; onDismiss.invoke() }, {}).show()
		isNetworkErrorDialogShow = true

		DialogReporter.reportDialogView("connection_error", "home", "network_error")
	}

	fun backToHome() {
		val intent = Intent(Intent.ACTION_MAIN)
		// Opens the launcher; if no activity handles the intent, the catch block falls back to
		// normal back handling.
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		intent.addCategory(Intent.CATEGORY_HOME)
		try {
			startActivity(intent)
		} catch (e: Throwable) {
			log("back to home", e)
			super.onBackPressed()
		}

	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
	 */
	fun visibility(condition: Boolean) = if (condition) View.VISIBLE else View.GONE


	/**
	 * Returns the launching intent's extras, which can be null.
	 */
	override fun extraBundle(): Bundle? = intent.extras

}
