/*
 * Function0 singleton returning "cityId analysis thread id=" plus the calling thread's id, for
 * example "cityId analysis thread id=3" on thread 3.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CityIdTask$threadId extends Lambda implements Function0 {
    public static final CityIdTask$threadId instance = new CityIdTask$threadId();

    public CityIdTask$threadId() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Intrinsics.stringPlus("cityId analysis thread id=", Thread.currentThread().getId());
    }
}
