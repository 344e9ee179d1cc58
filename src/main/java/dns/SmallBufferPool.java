/*
 * Pools heap ByteBuffers of 250 bytes for reuse. create makes a new buffer when BufferPool needs
 * one, and release clears a returned buffer, decrements allocatedCount and puts it back on the
 * pool's queue.
 */
package dns;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.util.BufferPool;
import kotlin.jvm.internal.Intrinsics;

public final class SmallBufferPool extends BufferPool {
    
    public final AtomicInteger allocatedCount;

    
    public final String name;

    public SmallBufferPool(String name, int capacity) {
        // The capacity goes unchanged to BufferPool.
        super(capacity);
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        allocatedCount = new AtomicInteger(0);
    }

    @Override
    public Object create() {
        Intrinsics.stringPlus("SmallBufferPool512_", name);
        CreateObjectLog createLog = CreateObjectLog.INSTANCE;
        // Each buffer is heap-backed with room for 250 bytes.
        ByteBuffer allocate = ByteBuffer.allocate(250);
        Intrinsics.checkNotNullExpressionValue(allocate, "allocate(250)");
        return allocate;
    }

    public void release(ByteBuffer instance) {
        // A null argument is ignored, so it neither changes the count nor enters the queue.
        if (instance != null) {
            // Resetting position to 0 and limit to capacity gives the next user an empty buffer,
            // although the old bytes are not zeroed.
            instance.clear();
            allocatedCount.decrementAndGet();
            queue.offer(instance);
        }
    }
}
