/*
 * Shows a centered dialog where the user enters a six-character inviter code and binds it through
 * ApiService.bindInviteCode. A click on OK runs isValidCode first. It then swaps the button label
 * for a progress bar, calls the API on the IO dispatcher and returns to the main thread to restore
 * the label and apply the result. A successful code is saved in InviteCodeStore, so later openings
 * prefill it with the field and button locked. The companion's sourcePage tags every analytics
 * event this dialog reports.
 */
package app.connect.dialog2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics.AnalyticsReporter
import app.analytics.VpnTestLogger
import app.config.InviteCodeStore
import app.core.common.util.setOnSafeClickListener
import app.invite.api.ApiService
import app.common.lib.base.utils.ToastUtils
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.regex.Pattern

class InputInviteCodeDialog(val mContext: Context) : Dialog(mContext, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_input_invite_code)
        // set width
        var display = window?.windowManager?.defaultDisplay
        // Stretches the dialog window to the full width of the default display.
        window?.attributes?.width = display!!.width

        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val btnCancel = findViewById<TextView>(R.id.btnCancel)!!
        btnCancel.setOnSafeClickListener {
            dismiss()
        }

        // A code bound earlier is shown read-only, with the field and OK button disabled and the
        // button grayed, so no second bind can start from this dialog.
        if (InviteCodeStore.instance.inviteSucCode.isNotEmpty()) {
            findViewById<EditText>(R.id.codeEt)!!.setText(
                InviteCodeStore.instance.inviteSucCode
            )
            findViewById<FrameLayout>(R.id.btnOk)!!.isEnabled = false
            findViewById<EditText>(R.id.codeEt)!!.isEnabled = false
            findViewById<FrameLayout>(R.id.btnOk)!!.setBackgroundResource(R.drawable.btn_bg_gray1)
        }

        val btnOk = findViewById<FrameLayout>(R.id.btnOk)!!
        btnOk.setOnSafeClickListener {
            var code = findViewById<EditText>(R.id.codeEt)!!.text.toString()
            // Invalid input stops here, and isValidCode has already shown the matching toast.
            if (!isValidCode(code)) {
                return@setOnSafeClickListener
            }

            AnalyticsReporter.report(
                "enter_code_win_ok_click",
                Pair("from", sourcePage), Pair("text", code)
            )

            // Disabling the button before the request keeps repeated taps from starting parallel
            // bind calls, and the label is hidden while the progress bar spins.
            findViewById<FrameLayout>(R.id.btnOk)!!.isEnabled = false
            findViewById<TextView>(R.id.textView)!!.visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE

            GlobalScope.launch(Dispatchers.IO) {
                var rsp = ApiService.bindInviteCode(code)
                // View updates must run on the main thread, so the result is handled there;
                // rsp.first tells success and rsp.second carries the error text reported on
                // failure.
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.textView)!!.visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                    if (rsp.first) {
                        // Persisting the code makes the next onCreate open in the locked,
                        // prefilled state.
                        InviteCodeStore.instance.setInviteSucCode(code)
                        findViewById<FrameLayout>(R.id.btnOk)!!.setBackgroundResource(R.drawable.btn_bg_gray1)
                        findViewById<FrameLayout>(R.id.btnOk)!!.isEnabled = false
                        findViewById<EditText>(R.id.codeEt)!!.isEnabled = false

                        // mark the invite code as bound
                        InviteCodeStore.instance.setInviteUserCount(2)
                        AnalyticsReporter.report(
                            "enter_code_win_invite_suc",
                            Pair("from", sourcePage), Pair("text", code)
                        )
                        ToastUtils.showToast(
                            VpnApplication.instance,
                            VpnApplication.instance.getString(R.string.inviter_code_ok)
                        )
                    } else {
                        // On failure the button gets its active background back and is re-enabled
                        // so the user can retry, while the field stays editable.
                        findViewById<FrameLayout>(R.id.btnOk)!!.setBackgroundResource(R.drawable.btn_bg_gray)
                        findViewById<FrameLayout>(R.id.btnOk)!!.isEnabled = true
                        AnalyticsReporter.report(
                            "enter_code_win_invite_fail",
                            Pair("from", sourcePage), Pair("err_msg", rsp.second)
                        )
                        ToastUtils.showToast(
                            VpnApplication.instance,
                            VpnApplication.instance.getString(R.string.check_network)
                        )
                    }
                }
            }

        }
        AnalyticsReporter.report("enter_code_win_show", Pair("from", sourcePage))
    }

    /**
     * Checks run in the order empty, own code, then format, and the first failure shows its toast
     * and logs a status of empty, self or err. The own-code check upper-cases the input first, so
     * "abc123" matches a stored "ABC123".
     */
    private fun isValidCode(code: String): Boolean {
        if (code.isEmpty()) {
            ToastUtils.showToast(
                VpnApplication.instance,
                VpnApplication.instance.getString(R.string.code_err)
            )
            VpnTestLogger.instance.report("input_code", "status" to "empty", "code" to code)
            return false
        }
        if (code.toUpperCase(Locale.ROOT) == InviteCodeStore.instance.myInviteCode) {
            ToastUtils.showToast(
                VpnApplication.instance,
                VpnApplication.instance.getString(R.string.code_err_2)
            )
            VpnTestLogger.instance.report("input_code", "status" to "self", "code" to code)
            return false
        }

        // Requires exactly six ASCII letters or digits, so "AB12C" (five) and "AB-12C" fail while
        // "ab12cd" passes.
        val isValid = Pattern.matches("[a-zA-Z0-9]{6}", code)
        if (!isValid) {
            ToastUtils.showToast(
                VpnApplication.instance,
                VpnApplication.instance.getString(R.string.code_err)
            )
            VpnTestLogger.instance.report("input_code", "status" to "err", "code" to code)
        }
        return isValid
    }

    override fun show() {
        // Skips showing when the host activity is finishing or destroyed, and a non-activity
        // context always proceeds.
        if (mContext is Activity && ((mContext as Activity).isFinishing || (mContext as Activity).isDestroyed)) {
            return
        }
        super.show()
    }

    override fun dismiss() {
        if (mContext is Activity && ((mContext as Activity).isFinishing || (mContext as Activity).isDestroyed)) {
            return
        }
        // Calls made after the dialog is already hidden, or while the host activity is going away,
        // are ignored.
        if (isShowing) {
            super.dismiss()
        }
    }

    companion object {

        /**
         * Static and mutable, so the value last assigned applies to every instance and every event
         * it reports; it defaults to share_page.
         */
        var sourcePage = "share_page"

    }

}
