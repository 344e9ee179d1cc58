/*
 * Runs AbsAnalyzer's analysis for a page as a coroutine step, skipping the bundled home page, and
 * exposes the base analyzer's flag set as the result.
 */
package app.callback.analyzer;

import android.content.Context;
import android.webkit.WebView;

import com.lib.browser.parse.analyzer.AbsAnalyzer;

import app.browser.tab.UrlHolder;
import app.browser.video.CheckListener;

import video.analyze.report.FlagSet;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ParseAnalyzer extends AbsAnalyzer {
  public final FlagSet getParseResult() {
    return super.getFlagSet();
  }

  public final Object analyze(UrlHolder url, WebView webView, Context context, CheckListener checkListener, Continuation<? super Unit> completion) {
    // 内置首页不做解析
    if (url.isIndexPage()) {
      return Unit.INSTANCE;
    }
    // If startAnalyze suspends, it returns the suspension marker, which is passed up so the caller
    // resumes later through completion; any other value means analysis already finished, and Unit
    // is returned.
    Object result = super.startAnalyze(context, webView, url, checkListener, completion);
    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
  }
}
