/*
 * Shows a centered password prompt that, on OK, maps the typed text to an integer code for the
 * callback and then dismisses. Two fixed phrases yield 0 and 1, and anything else yields -1.
 * Outside touches do not close it, so a result comes only from pressing OK.
 */
package app.connect.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.garnorio.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 密码输入对话框。
 */
public final class PasswordDialog extends Dialog {
    public final Function1<Integer, Unit> callback;

    public PasswordDialog(Context context, Function1<? super Integer, Unit> callback) {
        super(context, R.style.AppDialog);
        this.callback = (Function1<Integer, Unit>) callback;
    }

    /**
     * Static accessor the click listener uses to reach the callback.
     */
    public static final Function1 getCallback(PasswordDialog dialog) {
        return dialog.callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Display defaultDisplay;
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_password);
        Window window2 = getWindow();
        WindowManager windowManager = window2 != null ? window2.getWindowManager() : null;
        if (windowManager != null) {
            defaultDisplay = windowManager.getDefaultDisplay();
        } else {
            defaultDisplay = null;
        }
        Window window3 = getWindow();
        if (window3 != null) {
            WindowManager.LayoutParams attr = window3.getAttributes();
            if (attr != null) {
                attr.width = defaultDisplay != null ? defaultDisplay.getWidth() : null;
            }
        }
        // Only outside touches are blocked. The back key can still close the dialog without any
        // callback.
        setCanceledOnTouchOutside(false);
        ((Button) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText pwdEt = (EditText) PasswordDialog.this.findViewById(R.id.pwdEt);
                // Matching is exact and case-sensitive with no trimming, so surrounding spaces
                // give -1.
                String pwd = pwdEt.getText().toString();
                // 口令对应的结果：pipi 为 0，jiji 为 1，其余为 -1
                int hashCode = pwd.hashCode();
                // The hash test only narrows which phrase to compare. The equals check below
                // decides, so a different string with a colliding hash still gets -1.
                if (hashCode != 3262142) {
                    if (hashCode == 3441074) {
                        if (pwd.equals("pipi")) {
                            PasswordDialog.getCallback(PasswordDialog.this).invoke(0);
                        } else {
                            PasswordDialog.getCallback(PasswordDialog.this).invoke(-1);
                        }
                    } else {
                        // Any hash matching neither phrase gets -1 directly.
                        PasswordDialog.getCallback(PasswordDialog.this).invoke(-1);
                    }
                } else if (pwd.equals("jiji")) {
                    PasswordDialog.getCallback(PasswordDialog.this).invoke(1);
                } else {
                    PasswordDialog.getCallback(PasswordDialog.this).invoke(-1);
                }
                // Dismissal follows every branch, so one OK press always ends the dialog after
                // exactly one callback.
                PasswordDialog.this.dismiss();
            }
        });
    }
}
