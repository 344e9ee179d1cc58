/*
 * Bound function reference to QosGuard's try2UpdateQosObservers, taking an observer, three floats
 * and a flag. Invoking it unboxes the arguments and hands them to the observer only while the
 * guard's running flag is set, and returns Unit either way.
 */
package app.proxy.qos2;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class QosObserverUpdater extends FunctionReferenceImpl implements Function5 {
    public QosObserverUpdater(QosGuard qosGuard) {
        // Arity 5, the method name and its JVM signature describe the referenced method; they must
        // stay in step with its parameter list.
        super(5, qosGuard, QosGuard.class, "try2UpdateQosObservers", "try2UpdateQosObservers(Lkotlin/jvm/functions/Function4;FFFZ)V", 0);
    }

    @Override
    public Object invoke(Object p0, Object p1, Object p2, Object p3, Object p4) {
        Function4 observer = (Function4) p0;
        // Any boxed Number is accepted and converted with floatValue, so an Integer or Double
        // argument also works.
        float firstValue = ((Number) p1).floatValue();
        float secondValue = ((Number) p2).floatValue();
        float thirdValue = ((Number) p3).floatValue();
        // Unboxing the flag throws if p4 is null or is not a Boolean.
        boolean flag = (Boolean) p4;
        Intrinsics.checkNotNullParameter(observer, "p0");
        // Observers are only notified while the guard is running
        if (((QosGuard) this.receiver).getRunning().get()) {
            observer.invoke(firstValue, secondValue, thirdValue, flag);
        }
        return Unit.INSTANCE;
    }
}
