/*
 * Builds BrowserScope's coroutine scope on demand for its lazy field: the scope runs on the main
 * dispatcher, carries the name browser_scope, and uses BrowserScope's supervisor job as its
 * parent.
 */
package app.browser.helper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Initializer for BrowserScope.
 */
public final class ScopeInitializer extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {

    public static final ScopeInitializer INSTANCE = new ScopeInitializer();

    public ScopeInitializer() {
        // Arity 0, because the lambda takes no arguments.
        super(0);
    }

    @Override
    public final CoroutineScope invoke() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()
            .plus(
                new CoroutineName("browser_scope")
            )
            .plus(BrowserScope.getScope(
                BrowserScope.instance
            )));
    }
}
