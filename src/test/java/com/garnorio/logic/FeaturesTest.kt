/*
 * Drives the app's screens under Robolectric against one LocalServer started for the whole class,
 * then checks the rules those screens rely on. Before each test, Host.prepare supplies the signed
 * package and the VpnAppService binding. The helpers idle and waitFor move the main looper's clock
 * on while sleeping briefly, so worker threads and HTTP answers can post back. post plays another
 * device calling the invite API directly, creating friends' codes and bindings that the screens
 * must then show. Tests set the singleton fields they depend on (InviteCodeStore, turntable data,
 * AppPref) before acting, rather than assume their starting values.
 */
package com.garnorio.logic

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.config.InviteCodeStore
import app.connect.dialog2.RateDialog
import app.connect.dialog2.SurveyDialog
import app.device.ad.AppPref
import app.device.ad.DeviceRegistrar
import app.invite.api.ApiService
import app.remote.ConfigStore
import com.garnorio.feature.feedback.network.FeedbackNetworkManager
import com.garnorio.logic.main.FeedBackActivity
import com.garnorio.logic.main.InviteActivity
import com.garnorio.logic.main.SettingActivity
import com.garnorio.logic.main.browser.BrowserActivity
import com.garnorio.logic.main.initDataCoroutine
import com.garnorio.logic.main.share.ShareDialog
import com.garnorio.logic.main.turnable.ProductActivity
import com.garnorio.logic.main.turnable.TurntableActivity
import com.garnorio.logic.main.widget.RateStarView
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import local.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import turntable.util.TurntableUtilsKt
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** The app's jobs, each from the screen that offers it, against the local server; then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    companion object {
        private lateinit var server: LocalServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The update test writes upgrade.apk into this same folder, and the server serves it
            // under /files/.
            server = LocalServer.start(File("target/local-server/files"))
        }
    }

    /**
     * A getter rather than a stored value, so each test reads the Application of its own run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() = Host.prepare()

    /**
     * Moves the looper clock on by ms, sleeps 10 ms of real time so background threads can post,
     * then runs whatever those posts made due; without the second idle, such posts would wait for
     * the next call.
     */
    private fun idle(ms: Long = 100) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives at most 300 idle rounds, about 30 s of looper time; the last assertTrue checks once
     * more and fails with the message what.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            idle()
        }
        assertTrue(what, check())
    }

    /** Another device's call to the invite host: the answer's data. */
    private fun post(path: String, form: String): Map<*, *>? {
        // The form is sent as given, so callers must pass already encoded pairs; a 4xx or 5xx
        // answer makes inputStream throw instead of returning.
        val http = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        http.outputStream.use { it.write(form.toByteArray()) }
        // Gson reads untyped JSON numbers as Double, which is why invite_cnt is cast to Double and
        // compared with 1.0 below.
        return Gson().fromJson(http.inputStream.reader().readText(), Map::class.java)["data"] as Map<*, *>?
    }

    /**
     * Registers the naid first and ignores that answer; only the info call's code is returned.
     */
    private fun friendCode(naid: String): String {
        post("/api/vpn-api/user/reg", "naid=$naid&biz_type=lion")
        return post("/api/vpn-api/user/info", "naid=$naid&biz_type=lion")!!["code"] as String
    }

    /** The start's invite registration (InitDataCoroutine) once activation gave the device its account. */
    private fun registered(): String {
        // Invite registration only runs here once activation has stored both an account id and a
        // token.
        waitFor("activation") { DeviceRegistrar.INSTANCE.accountId.isNotEmpty() && DeviceRegistrar.INSTANCE.accountToken != null }
        // Stored codes and the count are cleared first, so the code read back comes from this run
        // and not from an earlier test.
        InviteCodeStore.instance.setMyInviteCode("")
        InviteCodeStore.instance.setInviteSucCode("")
        InviteCodeStore.instance.setInviteUserCount(-1)
        // runBlocking runs the suspend function to completion on the test thread.
        runBlocking { initDataCoroutine() }
        return InviteCodeStore.instance.myInviteCode
    }

    /** The invite host's count of devices bound to this device's code. */
    private fun invitedByOwnCode() = (post("/api/vpn-api/user/info", "naid=${ApiService.withChecksumPrefix()}&biz_type=lion")!!["invite_cnt"] as Double).toInt()

    /**
     * Null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Walks the tree depth first and collects the text of every TextView, including Buttons,
     * EditTexts and hidden views.
     */
    private fun texts(view: View): List<String> =
        if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /**
     * Invite screen: a friend's binding raises the shown count, an empty code is refused, and a
     * friend's code binds.
     */
    @Test
    fun inviteScreenShowsOwnCodeAndTheDialogBindsAFriendsCode() {
        val own = registered()
        // The code must be six uppercase letters or digits; the code itself is the failure
        // message.
        assertTrue(own, own.matches(Regex("[A-Z0-9]{6}")))
        val friend = friendCode("5dfriend1")
        // A friend's device takes the own code: the screen shows the host's count.
        post("/api/vpn-api/user/bind_invite", "naid=5dfriend2&biz_type=lion&code=$own")
        val invited = invitedByOwnCode()
        // At least one, not exactly one, because the server lives for the whole class and the
        // wheel test also binds to this code.
        assertTrue(invited >= 1)
        val screen = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        assertEquals(own, screen.findViewById<TextView>(R.id.inviteCodeTv).text.toString())
        // Awaited, because the count reaches the screen asynchronously.
        waitFor("invite count") { screen.findViewById<TextView>(R.id.inviteCountTv).text.toString() == app.getString(R.string.invite_count_format, invited) }
        screen.findViewById<View>(R.id.btnEnterInviteCode).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val ok = dialog.findViewById<View>(R.id.btnOk)
        // The field is still empty here, so this click must show code_err.
        ok.performClick()
        idle()
        assertEquals(app.getString(R.string.code_err), toast())
        // Every repeated btnOk click in this class is preceded by this 900 ms of looper time.
        idle(900)
        dialog.findViewById<EditText>(R.id.codeEt).setText(friend)
        ok.performClick()
        waitFor("bound") { InviteCodeStore.instance.inviteSucCode == friend }
        assertEquals(app.getString(R.string.inviter_code_ok), toast())
        // After a successful bind, the code field can no longer be edited.
        assertFalse(dialog.findViewById<EditText>(R.id.codeEt).isEnabled)
        // Exactly one, because nothing else in this class binds to 5dfriend1's code.
        assertEquals(1.0, post("/api/vpn-api/user/info", "naid=5dfriend1&biz_type=lion")!!["invite_cnt"])
    }

    /**
     * Share sheet: it survives a recreate, and its first link target receives a text intent
     * carrying the invite code.
     */
    @Test
    fun shareSheetHandsTheInviteLinkToAnAppThatTakesText() {
        val own = registered()
        // Another app on the device that takes shared text.
        val chat = ComponentName("org.example.chat", "org.example.chat.ShareActivity")
        // Registers an activity with an ACTION_SEND text/plain filter, so intent queries find a
        // target that takes shared text.
        val packages = shadowOf(app.packageManager)
        packages.addActivityIfNotPresent(chat)
        packages.addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        val invite = Robolectric.buildActivity(InviteActivity::class.java).setup()
        val screen = invite.get()
        screen.findViewById<View>(R.id.btnShare).performClick()
        idle()
        // A turned screen brings the sheet back.
        invite.recreate()
        idle()
        val sheet = invite.get().supportFragmentManager.findFragmentByTag("share") as ShareDialog
        assertEquals(own, sheet.requireView().findViewById<TextView>(R.id.inviteCodeTv).text.toString())
        idle(900)
        sheet.requireView().findViewById<View>(R.id.shareLinkBtn).performClick()
        // Pressing shareLinkBtn moves the pager to page 1.
        assertEquals(1, sheet.requireView().findViewById<ViewPager>(R.id.fragmentContainer).currentItem)
        var list: RecyclerView? = null
        waitFor("link targets") {
            // Searches the child fragments for a RecyclerView whose adapter has items, because the
            // targets load asynchronously.
            list = sheet.childFragmentManager.fragments.mapNotNull { it.view as? RecyclerView }.firstOrNull { (it.adapter?.itemCount ?: 0) > 0 }
            list != null
        }
        // Without measure and layout no view holders exist, and findViewHolderForAdapterPosition
        // would return null.
        list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list!!.layout(0, 0, 1080, 1920)
        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // Either an explicit component or a package setting is accepted.
        assertEquals("org.example.chat", sent.component?.packageName ?: sent.`package`)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(own))
    }

    /**
     * Wheel: one spin counts once and pays a listed prize, the screen shows the host's invite
     * count, and the shop button opens ProductActivity.
     */
    @Test
    fun wheelSpinAddsAPrizeCountsTheSpinAndShowsInvitedFriends() {
        val own = registered()
        post("/api/vpn-api/user/bind_invite", "naid=5dwheel1&biz_type=lion&code=$own")
        // Credits, spin count and last spin time are zeroed, so the checks below measure this one
        // spin.
        val data = TurntableUtilsKt.getTurntableData()
        data.currentCredits = 0
        data.rotateCount = 0
        data.lastRotateTime = 0
        val invited = invitedByOwnCode()
        assertTrue(invited >= 1)
        val wheel = Robolectric.buildActivity(TurntableActivity::class.java).setup().get()
        waitFor("invite list") { wheel.findViewById<TextView>(R.id.inviteCountTv).text.toString() == app.getString(R.string.invite_count_format, invited) }
        wheel.findViewById<View>(R.id.btnSpin).performClick()
        // Checked right after the click with no idle, so the spin is handled synchronously.
        assertEquals(1, data.rotateCount)
        // Credits started at 0, so the total is the prize itself.
        assertTrue(data.currentCredits in listOf(10, 20, 30, 50, 100))
        assertEquals(app.getString(R.string.turntable_credits_format, data.currentCredits, 1), wheel.findViewById<TextView>(R.id.creditsTv).text.toString())
        wheel.findViewById<View>(R.id.btnShop).performClick()
        assertEquals(ProductActivity::class.java.name, shadowOf(wheel).nextStartedActivity.component!!.className)
    }

    /**
     * Update check: a newer version shows its dialog, the download goes to DownloadManager, and
     * its completion starts the install.
     */
    @Test
    fun checkForUpdateShowsANewerVersionAndDownloadsItsApk() {
        // The manifest's versionCode, which the check sends as version_code.
        val installed = 10306053L
        // Offers exactly one version above the installed one, with the APK under the server's
        // /files/ path.
        server.setUpdate(installed + 1, "Version two", "Faster servers", "", false, server.baseUrl() + "/files/upgrade.apk")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val check = settings.findViewById<View>(R.id.btnCheckForUpdate)
        check.performClick()
        waitFor("update dialog") { settings.supportFragmentManager.findFragmentByTag("update_dialog") != null }
        val dialog = settings.supportFragmentManager.findFragmentByTag("update_dialog") as DialogFragment
        assertTrue(texts(dialog.requireView()).contains("Version two"))
        // Download: the system's DownloadManager fetches the APK from the host, then announces it.
        File("target/local-server/files/upgrade.apk").writeBytes(ByteArray(1000) { 7 })
        dialog.requireView().findViewById<View>(R.id.button_download).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Takes the first id from 0 to 5 that has an enqueued request; first throws if there is
        // none.
        val id = (0L..5L).first { downloads.getRequest(it) != null }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(server.baseUrl() + "/files/upgrade.apk", request.uri.toString())
        // The shadow DownloadManager only records the request, so the test fetches the bytes from
        // the host and writes them to the request's destination itself.
        File(request.destination.path!!).writeBytes(URL(request.uri.toString()).readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Marking the request successful and broadcasting its id is what the app's completion
        // handling reacts to.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(app.packageName + ".fileprovider", install.data!!.authority)
        // The file is named after the offered versionCode, one above the installed 10306053, so it
        // ends in upgrade_10306054.apk.
        assertTrue(install.data!!.path!!.endsWith("/upgrade_${installed + 1}.apk"))
        dialog.dismiss()
        // Removed so that later update checks find nothing.
        server.clearUpdate()
    }

    /**
     * Feedback: settings open the form, a picked picture is uploaded, and submitting commits the
     * text, the contact and the picture's name.
     */
    @Test
    fun feedbackFromSettingsUploadsAPictureAndCommitsTheText() {
        waitFor("feedback host") { !FeedbackNetworkManager.INSTANCE.host.isNullOrEmpty() }
        // The device's picture and the media store that names its file.
        val picture = File(app.cacheDir, "shot.png").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(picture.path)) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btnFeedback).performClick()
        val started = shadowOf(settings).nextStartedActivity
        assertEquals(FeedBackActivity::class.java.name, started.component!!.className)
        // Built from the started intent, so the form gets the extras SettingActivity gave it.
        val form = Robolectric.buildActivity(FeedBackActivity::class.java, started).setup().get()
        idle()
        val submit = form.findViewById<Button>(R.id.btnSubmit)
        assertFalse("no text, no submit", submit.isClickable)
        // Child 0 of llImage opens the picker; it must be started for a result so receiveResult
        // can answer it.
        form.findViewById<LinearLayout>(R.id.llImage).getChildAt(0).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val before = server.feedbacks.size
        // Counted under the map's lock, because the server's threads write uploads concurrently.
        val uploadedBefore = synchronized(server.uploads) { server.uploads.values.count { it != null } }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        // A second child in llImage means the picture row was added.
        waitFor("picture row") { form.findViewById<LinearLayout>(R.id.llImage).childCount == 2 }
        form.findViewById<EditText>(R.id.etAdVise).setText("The wheel does not spin")
        form.findViewById<EditText>(R.id.etContactInfo).setText("me@example.org")
        assertTrue(submit.isClickable)
        // The picture's upload runs on its own thread; the commit carries the pictures whose answer the form has had,
        // when it closes its loading dialog.
        waitFor("upload") {
            synchronized(server.uploads) { server.uploads.values.count { it != null } } > uploadedBefore &&
                ShadowDialog.getLatestDialog()?.isShowing == false
        }
        idle()
        submit.performClick()
        waitFor("commit") { server.feedbacks.size > before }
        val commit = server.feedbacks.last()
        assertEquals("The wheel does not spin", commit["content"])
        assertEquals("me@example.org", commit["contact"])
        // Defaults to "" so that the assertion message is never null.
        val images = commit["images"] ?: ""
        assertTrue(images, images.endsWith(".png"))
        // The field is a JSON array string; for ["a.png"], stripping the brackets and quotes
        // leaves a.png, and the upload stored under that name must be the 4096 bytes.
        assertEquals(4096, server.uploaded(images.trim('[', ']', '"').split(',').first().trim('"'))!!.size)
    }

    /**
     * A picture that the media store cannot resolve adds no row and does not close the form.
     */
    @Test
    fun feedbackPictureThatTheMediaStoreDoesNotNameLeavesTheFormOpen() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val form = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        idle()
        form.findViewById<LinearLayout>(R.id.llImage).getChildAt(0).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        // The media store answers the picked address with no cursor.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): MatrixCursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        })
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/8")))
        assertFalse(form.isFinishing)
        // Only the add-picture child remains.
        assertEquals(1, form.findViewById<LinearLayout>(R.id.llImage).childCount)
    }

    /**
     * Rating: five stars lead to a store link with the package name, and two stars lead to
     * FeedBackActivity.
     */
    @Test
    fun rateWithGoodStarsGoesToTheStoreAndWithBadStarsToFeedback() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        AppPref.hasRateDialogStarVersion = 0
        RateDialog(settings) {}.show()
        // The star clicked is child 4, the fifth; the second dialog below uses child 1, the second
        // star.
        var dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<RateStarView>(R.id.rateStarView).getChildAt(4)).performClick()
        dialog.findViewById<View>(R.id.btnRight).performClick()
        dialog.findViewById<View>(R.id.btnRight).performClick()
        // The two btnRight presses end in an intent whose data contains the package name.
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().contains(app.packageName))
        assertFalse(dialog.isShowing)
        RateDialog(settings) {}.show()
        dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<RateStarView>(R.id.rateStarView).getChildAt(1)).performClick()
        dialog.findViewById<View>(R.id.btnRight).performClick()
        dialog.findViewById<View>(R.id.btnRight).performClick()
        assertEquals(FeedBackActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Survey: once the remote switch is on, settings show the entry, and OK opens the survey's
     * page in BrowserActivity.
     */
    @Test
    fun surveyOfferedOnceItIsOnAndOkOpensItsPage() {
        // Cleared so that survey 7 counts as not yet accepted.
        AppPref.surveyLastClickOkId = -1
        AppPref.surveyLastClickTime = 0
        server.setConfig("base", "fun_survey_ctrl", "switch", true)
        server.setConfig("base", "fun_survey_ctrl", "survey_id", 7)
        server.setConfig("base", "fun_survey_ctrl", "url", "https://survey.example/7")
        try {
            // The config is refreshed on every round until shouldShow turns true.
            waitFor("survey config") { ConfigStore.refresh(); SurveyDialog.companion.shouldShow() }
            val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.vpnSurvey).visibility)
            SurveyDialog(settings).show()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
            val page = shadowOf(app).nextStartedActivity
            assertEquals(BrowserActivity::class.java.name, page.component!!.className)
            assertTrue(page.extras.toString().contains("https://survey.example/7"))
            // The same survey is not offered again.
            assertFalse(SurveyDialog.companion.shouldShow())
        } finally {
            // Runs in finally, so the switch is turned off even when an assertion fails.
            server.setConfig("base", "fun_survey_ctrl", "switch", false)
        }
    }

    // The rules the jobs rest on.

    @Test
    fun inviteCodeChecksOwnMalformedAndUnknownCodes() {
        // Lowercasing the own code yields code_err_2; a hyphen or only five characters yields
        // code_err; a well-formed code the server does not know yields check_network.
        val own = registered()
        val screen = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btnEnterInviteCode).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val code = dialog.findViewById<EditText>(R.id.codeEt)
        val ok = dialog.findViewById<View>(R.id.btnOk)
        for ((typed, error) in listOf(own.lowercase() to R.string.code_err_2, "AB-12C" to R.string.code_err, "AB12C" to R.string.code_err)) {
            idle(900)
            code.setText(typed)
            ok.performClick()
            idle()
            // The typed text is the failure message, naming which input failed.
            assertEquals(typed, app.getString(error), toast())
        }
        // Well formed but unknown to the server: the error is shown and the button can be tried again.
        idle(900)
        code.setText("ZZZZZ0")
        ok.performClick()
        waitFor("server answer") { toast() == app.getString(R.string.check_network) }
        // After the server's refusal the button is enabled again and no code is stored.
        assertTrue(ok.isEnabled)
        assertEquals("", InviteCodeStore.instance.inviteSucCode)
    }

    /**
     * withChecksumPrefix puts two lowercase hex digits in front of the id, as "ab" becomes "c2ab";
     * an empty id stays empty.
     */
    @Test
    fun naidIsTheAccountIdBehindTwoHexDigitsOfItsHash() {
        assertEquals("c2ab", ApiService.withChecksumPrefix("ab"))
        assertEquals("", ApiService.withChecksumPrefix(""))
        val long = "d" + "f".repeat(40)
        assertTrue(ApiService.withChecksumPrefix(long).matches(Regex("[0-9a-f]{2}" + long)))
    }

    /**
     * Spins are counted per day, and a shop purchase fails without enough credits and otherwise
     * deducts the price.
     */
    @Test
    fun wheelSpinsCountPerDayAndTheShopSpendsOnlyCreditsHeld() {
        val data = TurntableUtilsKt.getTurntableData()
        data.rotateCount = 5
        // A last spin one day ago makes the next spin start the count again at 1.
        data.lastRotateTime = System.currentTimeMillis() - 24 * 3600 * 1000L
        data.currentCredits = 50
        val wheel = Robolectric.buildActivity(TurntableActivity::class.java).setup().get()
        wheel.findViewById<View>(R.id.btnSpin).performClick()
        assertEquals("a new day starts the count again", 1, data.rotateCount)
        wheel.findViewById<View>(R.id.btnSpin).performClick()
        assertEquals(2, data.rotateCount)
        val shop = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
        val list = shop.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // 99 credits are refused and left unchanged, while 130 drop to 30, so the first product
        // costs 100.
        data.currentCredits = 99
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(app.getString(R.string.product_not_enough), toast())
        assertEquals(99, data.currentCredits)
        data.currentCredits = 130
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(30, data.currentCredits)
    }
}
