/*
 * Wraps one channel write as a Kotlin suspend lambda: it writes the buffer's remaining bytes to
 * the channel and completes with the number of bytes written, boxed as an Integer. Both fields are
 * captured at construction and reused when a copy is made for a new completion. Any exception from
 * the write, checked or not, reaches the caller unchanged.
 */
package dns;

import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.core.dns.ChannelMonitor$writeCompat$2", f = "ChannelMonitor.kt", l = {}, m = "invokeSuspend")
public final class ChannelWriteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WritableByteChannel $channel;
    public final ByteBuffer $data;

    // The arity 2 passed to super matches the two-argument Function2 this lambda implements.
    public ChannelWriteCoroutine(final WritableByteChannel $channel, final ByteBuffer $data, Continuation<? super ChannelWriteCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$channel = $channel;
        this.$data = $data;
    }

    @Override
    public final Continuation<Unit> create(final Object $value, final Continuation<?> $completion) {
        return (Continuation<Unit>) (Continuation) new ChannelWriteCoroutine($channel, $data, (Continuation) $completion);
    }

    @Override
    public Object invoke(final Object scope, final Object continuation) {
        // Starts the body at once on a new copy, with Unit as the resume value because there is no
        // earlier step whose result must be passed in.
        return new ChannelWriteCoroutine($channel, $data, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        try {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // Rethrows when the resume value carries a failure, so a failed resume never reaches
            // the write.
            ResultKt.throwOnFailure($result);

            // The write consumes bytes from the buffer's position toward its limit and advances
            // the position, and it may write fewer than remain; a non-blocking channel can report
            // 0, so the caller must check the count.
            return Boxing.boxInt($channel.write($data));
        } catch (Throwable thrown) {
            // The leading throw makes this a terminating statement for javac, even though rethrow
            // itself never returns.
            throw rethrow(thrown);
        }
    }

    // Rethrows the write's checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so the original Throwable object is thrown as it
        // is.
        throw (T) thrown;
    }
}
