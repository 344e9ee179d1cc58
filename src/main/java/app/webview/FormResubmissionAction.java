/*
 * Captures a form-resubmission prompt, meaning the view and both reply messages, and asks one
 * listener whether it takes the prompt over. The listener is expected to send one of the two
 * messages itself, and the boolean it returns is what ListenerWebViewClient checks before falling
 * back to super.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FormResubmissionAction extends Lambda implements Function1 {
    public final WebView view;
    public final Message dontResend;
    public final Message resend;

    public FormResubmissionAction(WebView view, Message dontResend, Message resend) {
        super(1);
        this.view = view;
        this.dontResend = dontResend;
        this.resend = resend;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
