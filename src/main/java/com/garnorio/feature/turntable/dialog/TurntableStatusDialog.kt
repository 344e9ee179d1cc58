/*
 * Shows an OK-only notice that a product was redeemed and runs the caller's callback when it
 * closes. showRedeemSuc stores the callback before showing the fragment, and onDismiss invokes it
 * once.
 */
package com.garnorio.feature.turntable.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.garnorio.feature.turntable.R

/**
 * The turntable's status notice: tells the user a product was redeemed and runs the caller's
 * callback once the notice goes away.
 */
class TurntableStatusDialog : AppCompatDialogFragment() {

    private var dismissCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.turntable_title)
            .setMessage(R.string.turntable_redeem_suc)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
        // Cleared after the call, so a further dismiss of the same fragment does not run it again.
        dismissCallback = null
    }

    fun showRedeemSuc(fm: FragmentManager, dismissCallback: () -> Unit) {
        // Set before show so it is already in place whenever the dialog is dismissed.
        this.dismissCallback = dismissCallback
        show(fm, "turntable_redeem_suc")
    }
}
