/*
 * Acts as a composite Application and a lazy service locator. The constructor fills a fixed list
 * of child Application objects and a map from interface class to implementation class. getService
 * later turns a map key into one instance per key, created reflectively on first request and
 * cached in instances. The host's lifecycle callbacks are forwarded through the dispatch methods,
 * each walking the child list in insertion order. dispatchAttachBaseContext is meant to run before
 * dispatchCreate, so the children, being ContextWrappers, have a base context to delegate to.
 */
package app.init;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.garnorio.feature.ad.remote.config.AdInterstitialApplication;
import com.garnorio.feature.feedback.FeedbackApplication;
import com.garnorio.feature.network.publish.config.CrashReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import browser.analytics.EventSender;
import analyze.api.ActionDispatcher;
import app.browser.facade.ObserverRegistry;
import app.browser.download.ModuleRegistrar;
import app.turntable.feature.TurntableFeature;
import app.core.feedback.ContextProvider;
import app.core.feedback.ErrorReporter;
import app.core.feedback.FeedbackProvider;
import app.core.service.activation.impl.ActivationImpl;
import app.core.service.ad.manager.api.AdManager;
import ad.mediator.config.AdManagerImpl;
import app.core.service.base.api.AccountInfo;
import app.core.service.base.api.ActivationCallback;
import app.vpn.sdk.stats.api.ApplicationProvider;
import app.core.service.base.api.ServiceAccessor;
import app.core.service.cache.CacheImpl;
import app.core.service.config.ConfigImpl;
import app.core.service.config.api.ConfigHelper;
import app.core.service.content.result.ResultImpl;
import app.core.service.content.share.ShareImpl;
import app.core.service.content.status.StatusImpl;
import app.vpn.sdk.feedback.api.FeedbackCallback;
import app.core.service.log.LogImpl;
import app.core.service.log.ServiceImpl;
import app.vpn.sdk.log.upload.LogApi;
import app.core.service.navigation.route.RouteImpl;
import app.core.service.navigation.track.TrackImpl;
import app.core.service.navigation.user.UserImpl;
import app.core.service.network.impl.NetworkImpl;
import app.core.service.prefs.account.AccountManager;
import app.core.service.prefs.api.PrefsStore;
import app.core.service.prefs.impl.PrefsImpl;
import app.core.service.prefs.impl.PrefsStoreImpl;
import app.core.service.provider.api.CacheProvider;
import app.core.service.provider.api.HuaweiReferrerProvider;
import app.core.service.provider.api.PrefsProvider;
import app.core.service.provider.api.ReferrerProvider;
import app.core.service.provider.api.SessionProvider;
import app.core.service.provider.api.StatusProvider;
import app.core.service.provider.api.UserProvider;
import app.core.service.provider.impl.DividerImpl;
import app.core.service.provider.impl.LoaderImpl;
import app.core.service.provider.impl.network.NetworkProvider;
import app.core.service.provider.route.RouteHelper;
import app.core.service.provider.route.ShareHelper;
import app.core.service.provider.store.AdBridge;
import app.core.service.provider.store.LoaderBridge;
import app.core.service.provider.store.SettingsStore;
import app.core.service.provider.track.ResultHelper;
import app.core.service.provider.track.TrackHelper;
import app.core.service.referrer.impl.HuaweiReferrerImpl;
import app.core.service.referrer.impl.ReferrerImpl;
import app.vpn.base.activation.service.ActivationService;
import app.vpn.base.network.lan.discovery.LANDiscoverer;
import turntable.data.TurntableAction;
import sdk.storage.upload.ApkCommentWriter;
import sdk.storage.upload.FileUploader;

/**
 * 应用分发器
 *
 * 模块：应用启动引导分发核心
 *
 * 职责：
 * - 管理多 Application 组件的构建顺序与生命周期分发
 * - 维护接口到实现类的映射表，提供运行时服务注册能力
 * - 负责单例管理，保证各服务实例的全局唯一性
 *
 * 核心设计思路：
 * - 构造器内统一注册所有 Application 依赖与接口映射关系
 * - 静态 Holder 实现懒加载单例
 */
public class AppDispatcher {

    /**
     * The collections are filled once here. Afterwards only getService writes to instances, under
     * the class lock it takes as a static synchronized method.
     */
    public AppDispatcher() {
        applications = new ArrayList<>();
        implMappings = new HashMap<>();
        instances = new HashMap<>();

        // Insertion order here is the order every dispatch method visits the children:
        // FeedbackApplication first, then AdInterstitialApplication.
        applications.add(new FeedbackApplication());
        applications.add(new AdInterstitialApplication());

        // Keys are what callers pass to getService. Values must be concrete classes with an
        // accessible no-argument constructor, since getService builds them with Class.newInstance.
        implMappings.put(ObserverRegistry.class, ModuleRegistrar.class);
        implMappings.put(TurntableAction.class, TurntableFeature.class);
        implMappings.put(ApplicationProvider.class, ContextProvider.class);
        implMappings.put(CrashReporter.class, ErrorReporter.class);
        implMappings.put(FeedbackCallback.class, FeedbackProvider.class);
        // Two keys sharing one implementation class, as here, still get two separate objects,
        // because instances is keyed by the requested interface, not by the implementation class.
        implMappings.put(NetworkProvider.class, NetworkImpl.class);
        implMappings.put(SessionProvider.class, NetworkImpl.class);
        implMappings.put(ServiceAccessor.class, ServiceImpl.class);
        implMappings.put(LogApi.class, LogImpl.class);
        implMappings.put(AdManager.class, AdManagerImpl.class);
        implMappings.put(PrefsProvider.class, PrefsImpl.class);
        implMappings.put(PrefsStore.class, PrefsStoreImpl.class);
        implMappings.put(SettingsStore.class, PrefsStoreImpl.class);
        implMappings.put(AccountInfo.class, AccountManager.class);
        implMappings.put(InstallReferrerStateListener.class, ReferrerImpl.class);
        implMappings.put(ReferrerProvider.class, ReferrerImpl.class);
        // The Google Play install referrer listener two lines up and this Huawei one share a
        // simple name, so this key is written fully qualified.
        implMappings.put(com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener.class,
                HuaweiReferrerImpl.class);
        implMappings.put(HuaweiReferrerProvider.class, HuaweiReferrerImpl.class);
        implMappings.put(AdBridge.class, DividerImpl.class);
        implMappings.put(LoaderBridge.class, LoaderImpl.class);
        implMappings.put(ShareHelper.class, ShareImpl.class);
        implMappings.put(FileUploader.class, ApkCommentWriter.class);
        implMappings.put(ResultHelper.class, ResultImpl.class);
        implMappings.put(StatusProvider.class, StatusImpl.class);
        implMappings.put(RouteHelper.class, RouteImpl.class);
        implMappings.put(TrackHelper.class, TrackImpl.class);
        implMappings.put(UserProvider.class, UserImpl.class);
        implMappings.put(CacheProvider.class, CacheImpl.class);
        implMappings.put(EventSender.class, ActionDispatcher.class);
        implMappings.put(ActivationCallback.class, ActivationImpl.class);
        implMappings.put(ConfigHelper.class, ConfigImpl.class);
        // ActivationImpl is also registered under ActivationCallback above; as with NetworkImpl,
        // each key yields its own instance.
        implMappings.put(ActivationService.class, ActivationImpl.class);
        implMappings.put(LANDiscoverer.class, ConfigImpl.class);
    }

    /**
     * Holder is initialized only on first access, so the dispatcher and its registrations are
     * built the first time getInstance or getService runs. The JVM's class-initialization lock
     * makes that construction happen once.
     */
    public static class Holder {
        public static AppDispatcher instance = new AppDispatcher();
    }

    /**
     * Child components, visited in list order by every dispatch method.
     */
    public List<Application> applications;
    /**
     * Raw types: nothing checks that a value implements its key, so a mismatch only surfaces as a
     * ClassCastException at the caller of getService.
     */
    public Map<Class, Class> implMappings;
    /**
     * Cache of created services, one per requested key; filled only by getService.
     */
    public Map<Class, Object> instances;

    public static AppDispatcher getInstance() {
        return Holder.instance;
    }

    /**
     * Because the method is static synchronized, concurrent first requests for a key are
     * serialized, so each key is instantiated at most once while creation succeeds.
     */
    public static synchronized <T> T getService(Class<T> clazz) {
        if (!getInstance().instances.containsKey(clazz)) {
            try {
                // An unregistered key makes get return null, and the call then throws a
                // NullPointerException, which lands in the catch below like any constructor
                // failure.
                Object obj = getInstance().implMappings.get(clazz).newInstance();
                getInstance().instances.put(clazz, obj);
                return (T) obj;
            } catch (Throwable e) {
                // On failure nothing is cached and null is returned, so a later call for the same
                // key tries the construction again.
                e.printStackTrace();
                return null;
            }
        }
        // Unchecked cast: the stored object is returned as T without verification.
        return (T) getInstance().instances.get(clazz);
    }

    public void dispatchAttachBaseContext(Context context) {
        for (Application app : applications) {
            try {
                // attachBaseContext is protected on ContextWrapper, so it is looked up
                // reflectively and made accessible; the lookup is repeated for each child.
                Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attachBaseContext.setAccessible(true);
                // InvocationTargetException wraps anything thrown inside the child's
                // attachBaseContext, including the IllegalStateException ContextWrapper raises
                // when a base context is already set.
                attachBaseContext.invoke(app, context);
            } catch (NoSuchMethodException e1) {
                // Each failure is printed and the loop moves on, so one child that cannot be
                // attached does not stop the others.
                e1.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Unlike dispatchAttachBaseContext, these forwarders catch nothing: an exception from one
     * child's callback propagates and skips the children after it.
     */
    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (Application app : applications) {
            app.onConfigurationChanged(newConfig);
        }
    }

    public void dispatchCreate() {
        for (Application app : applications) {
            app.onCreate();
        }
    }

    public void dispatchLowMemory() {
        for (Application app : applications) {
            app.onLowMemory();
        }
    }

    public void dispatchTerminate() {
        for (Application app : applications) {
            app.onTerminate();
        }
    }

    /**
     * The trim level is passed through unchanged to every child.
     */
    public void dispatchTrimMemory(int level) {
        for (Application app : applications) {
            app.onTrimMemory(level);
        }
    }
}
