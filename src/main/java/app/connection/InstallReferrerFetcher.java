/*
 * Coroutine body that delivers parsed install-referrer parameters to an InstallReferrerReader. It
 * first reads a stored "installReferrer" string from the shared SdkContext preferences. If one is
 * there, it posts the parsed form to referrerLiveData and stops. Otherwise it builds an
 * InstallReferrerClient for the given context, stores it on the reader and starts a connection
 * with the reader's referrerListener. invoke and create both build fresh copies bound to the same
 * reader and context.
 */
package app.connection;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;

import app.stat.config.SdkContext;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.miderex.sdk.InstallReferrerRepository$getInstallReferrer$1", f = "InstallReferrerRepository.kt", l = {}, m = "invokeSuspend")
public final class InstallReferrerFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InstallReferrerReader repository;
    public final Context context;

    @Override
    public Object invoke(Object o, Object o1) {
        Continuation continuation = (Continuation) o1;
        return new InstallReferrerFetcher(repository, context, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Double-checked creation of the SdkContext singleton: the lock is taken only while
        // instance is null, and the second check keeps two threads from each creating one.
        if (SdkContext.instance == null) {
            synchronized (SdkContext.class) {
                if (SdkContext.instance == null) {
                    SdkContext.instance = new SdkContext();
                }
            }
        }
        SdkContext sdkContext = SdkContext.instance;
        Intrinsics.checkNotNull(sdkContext);
        String referrer = sdkContext.getPrefs().getString("installReferrer", null);
        // TextUtils.isEmpty treats both a missing key, which returns null, and an empty string as
        // no stored value, so either case falls through to the client connection.
        if (!TextUtils.isEmpty(referrer)) {
            InstallReferrerReader repository = this.repository;
            // postValue hands the parsed parameters to LiveData from any thread, and observers
            // receive them later on the main thread.
            repository.referrerLiveData.postValue(InstallReferrerReader.parseReferrerParams(repository, referrer));
            return Unit.INSTANCE;
        }
        // The new client replaces any earlier one in referrerClient; results arrive later through
        // referrerListener, not from this method.
        this.repository.referrerClient = InstallReferrerClient.newBuilder(context).build();
        try {
            InstallReferrerReader repository = this.repository;
            InstallReferrerClient client = repository.referrerClient;
            if (client != null) {
                client.startConnection(repository.referrerListener);
            }
        } catch (Exception e) {
            // a failed connection attempt is ignored
        }
        return Unit.INSTANCE;
    }

    public InstallReferrerFetcher(InstallReferrerReader repository, Context context, Continuation<? super InstallReferrerFetcher> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object o, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InstallReferrerFetcher(repository, context, (Continuation) continuation);
    }
}
