/*
 * Builds "dialog_action" and "dialog_view" statistics events from dialog identifiers, a result,
 * the page and an error message. The $default methods follow Kotlin's default-argument convention:
 * bits in mask mark which parameters take "" instead of the passed value. The short overloads give
 * Java callers the same defaults. Each send failure is logged, not thrown.
 */
package app.analytics;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class DialogReporter {
    public static final DialogReporter INSTANCE = new DialogReporter();

    /**
     * The four fixed fields are added before any extra pairs, so a pair that reuses one of those
     * keys is added after it.
     */
    public static final void reportDialogAction(String dialogActOnDialog, String dialogAct, String result, String dialogActOnPage, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(dialogActOnDialog, "dialog_act_on_dialog");
        Intrinsics.checkNotNullParameter(dialogAct, "dialog_act");
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(dialogActOnPage, "dialog_act_on_page");
        Intrinsics.checkNotNullParameter(params, "params");
        EventBuilder reporter = StatisticsReporter.instance.getReporter("dialog_action");
        reporter.addParam("dialog_act", dialogAct);
        reporter.addParam("dialog_act_on_dialog", dialogActOnDialog);
        reporter.addParam("result", result);
        reporter.addParam("dialog_act_on_page", dialogActOnPage);
        for (Pair<String, String> pair : params) {
            reporter.addParam(pair.getFirst(), pair.getSecond());
        }
        try {
            reporter.send();
        } catch (Exception e) {
            ExceptionLogger.instance.log(e);
        }
    }

    public static void reportDialogAction$default(DialogReporter dialogReporter, String dialogActOnDialog, String dialogAct, String result, String dialogActOnPage, Pair[] params, int mask, Object marker) {
        // Bit 4 stands for the third parameter (result) and bit 8 for the fourth
        // (dialogActOnPage). For example, mask 12 replaces both with "".
        if ((mask & 4) != 0) {
            result = "";
        }
        if ((mask & 8) != 0) {
            dialogActOnPage = "";
        }
        // params is always passed through as given; no mask bit covers it.
        dialogReporter.reportDialogAction(dialogActOnDialog, dialogAct, result, dialogActOnPage, params);
    }

    /**
     * Kotlin callers leave result and dialogActOnPage out: both become "", as in the $default form.
     */
    public static final void reportDialogAction(String dialogActOnDialog, String dialogAct) {
        // No pairs are given, so the varargs array is empty and only the four fixed fields are
        // sent.
        reportDialogAction(dialogActOnDialog, dialogAct, "", "");
    }

    public static final void reportDialogAction(String dialogActOnDialog, String dialogAct, String result) {
        // result is kept as passed; only the page becomes "".
        reportDialogAction(dialogActOnDialog, dialogAct, result, "");
    }

    /**
     * Unlike reportDialogAction this takes no extra pairs, so the event always has exactly these
     * three parameters.
     */
    public static final void reportDialogView(String dialogShow, String dialogOnPage, String errorMsg) {
        Intrinsics.checkNotNullParameter(dialogShow, "dialog_show");
        Intrinsics.checkNotNullParameter(dialogOnPage, "dialog_on_page");
        Intrinsics.checkNotNullParameter(errorMsg, "error_msg");
        EventBuilder reporter = StatisticsReporter.instance.getReporter("dialog_view");
        reporter.addParam("dialog_show", dialogShow);
        reporter.addParam("dialog_on_page", dialogOnPage);
        reporter.addParam("error_msg", errorMsg);
        try {
            reporter.send();
        } catch (Exception e) {
            ExceptionLogger.instance.log(e);
        }
    }

    /**
     * Kotlin callers leave errorMsg out: it becomes "", as in the $default form.
     */
    public static final void reportDialogView(String dialogShow, String dialogOnPage) {
        reportDialogView(dialogShow, dialogOnPage, "");
    }

    public static void reportDialogView$default(DialogReporter dialogReporter, String dialogShow, String dialogOnPage, String errorMsg, int mask, Object marker) {
        // Only bit 4, for the third parameter errorMsg, is checked; other bits do not change
        // anything.
        if ((mask & 4) != 0) {
            errorMsg = "";
        }
        dialogReporter.reportDialogView(dialogShow, dialogOnPage, errorMsg);
    }
}
