/*
 * Dialog that inflates the download-guide layout and has a single button. A click on it dismisses
 * the dialog and then passes the clicked view to an optional callback set by the caller. Callers
 * configure it in a chain, because setPositiveCallback and setCanCancel both return the same
 * dialog instance.
 */
package com.garnorio.logic.main.browser.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorio.logic.R;
import com.privacy.base.dialog.BaseDialog;

import app.core.common.util.ViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadGuideDialog extends BaseDialog {
    @Nullable
    private Function1<? super View, Unit> positiveCallback = null;

    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_download_guide, container);
    }

    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView button = (TextView) this.getView().findViewById(R.id.dialog_button);
        Function1 clickListener = new Function1() {
            public Object invoke(Object clicked) {
                this.onPositiveClick((View) clicked);
                return Unit.INSTANCE;
            }

            public void onPositiveClick(@NotNull View it) {
                // Dismissal is requested before the callback runs. Allowing state loss avoids the
                // exception a plain dismiss throws after the host's state has been saved.
                DownloadGuideDialog.this.dismissAllowingStateLoss();
                // The field is read at click time, so a callback set after the view was created
                // still takes effect.
                Function1 callback = positiveCallback;
                if (callback != null) {
                    callback.invoke(it);
                }
            }
        };
        ViewExtKt.setOnSafeClickListener(button, clickListener);
    }

    @NotNull
    public final DownloadGuideDialog setCanCancel(boolean canCancel) {
        // With false, the back key and outside touches cannot close the dialog, so only the button
        // does.
        this.setCancelable(canCancel);
        return this;
    }

    @NotNull
    public final DownloadGuideDialog setPositiveCallback(@Nullable Function1<? super View, Unit> callback) {
        this.positiveCallback = callback;
        return this;
    }
}
