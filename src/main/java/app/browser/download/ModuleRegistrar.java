/*
 * Registry hook that ignores event observers and gives each fragment-attach listener three
 * handlers.
 */
package app.browser.download;

import app.browser.facade.BrowserFragmentAttachListener;
import app.browser.facade.EventObserver;
import app.browser.facade.ObserverRegistry;
import kotlin.jvm.internal.Intrinsics;

public final class ModuleRegistrar implements ObserverRegistry {
    @Override
    public void registerObserver(EventObserver registry) {
        Intrinsics.checkNotNullParameter(registry, "registry");
    }

    @Override
    public void registerFragmentAttachListener(BrowserFragmentAttachListener registry) {
        Intrinsics.checkNotNullParameter(registry, "registry");
        // The listener receives a new home handler, then the shared main-event singleton, then a
        // new download event.
        registry.onFragmentAttached(new BrowserHomeHandler());
        registry.onFragmentAttached(BrowserMainEventImpl.Companion.getInstance());
        registry.onFragmentAttached(new BrowserDownloadEvent());
    }
}
