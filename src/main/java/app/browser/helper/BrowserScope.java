/*
 * Holds one app-wide coroutine scope and launches coroutines in it. ScopeInitializer creates the
 * scope on first use from the main dispatcher and the supervisor job in scope, so every coroutine
 * launched here is a child of that one job. launch resolves the lazy scope before it starts the
 * block.
 */
package app.browser.helper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/**
 * Global browser coroutine scope holder.
 */
public final class BrowserScope {
    public static final BrowserScope instance = new BrowserScope();
    /**
     * A supervisor job, so a failing child coroutine doesn't cancel its siblings or the scope.
     */
    public static final CompletableJob scope = SupervisorKt.SupervisorJob(null);
    /**
     * kotlin.lazy synchronizes by default, so the scope is built only once even if several threads
     * use it first at the same time.
     */
    public static final Lazy<CoroutineScope> scopeLazy = LazyKt.lazy(ScopeInitializer.INSTANCE);

    // Accessor for the supervisor job, used when building the lazy scope.
    public static final CompletableJob getScope(BrowserScope browserScope) {
        return scope;
    }

    // Bit 1 of the mask selects the default context, bit 2 the default start.
    public static Job launchDefaults(
        BrowserScope browserScope,
        CoroutineContext coroutineContext,
        CoroutineStart coroutineStart,
        Function2 function2,
        int i,
        Object obj
    ) {
        // Example: mask 3 replaces both values passed in with EmptyCoroutineContext and
        // CoroutineStart.DEFAULT; mask 1 replaces the context but keeps the passed start.
        return browserScope.launch(
            (i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : coroutineContext,
            (i & 2) != 0 ? CoroutineStart.DEFAULT : coroutineStart,
            function2
        );
    }

    public final Job launch(
        CoroutineContext context,
        CoroutineStart start,
        Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(block, "block");
        // Elements of the passed context are added to the scope's context, so they can override
        // its dispatcher or name for this one coroutine.
        return BuildersKt.launch(
            getBrowserScope(),
            context,
            start,
            block
        );
    }

    public final CoroutineScope getBrowserScope() {
        return (CoroutineScope) scopeLazy.getValue();
    }
}
