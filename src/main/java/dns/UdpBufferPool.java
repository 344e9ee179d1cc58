/*
 * Pool of 512-byte heap ByteBuffers built on BufferPool's queue. acquire takes a queued buffer or
 * allocates a new one, clears it and counts it as in use; recycle clears a returned buffer, lowers
 * the count and queues it again. inUseCount therefore equals buffers acquired minus buffers
 * recycled.
 */
package dns;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.util.BufferPool;

import kotlin.jvm.internal.Intrinsics;

public final class UdpBufferPool extends BufferPool {
    public final AtomicInteger inUseCount = new AtomicInteger(0);
    public final String poolName;

    public UdpBufferPool(String poolName, int poolSize) {
        super(poolSize);
        Intrinsics.checkNotNullParameter(poolName, "name");
        this.poolName = poolName;
    }

    @Override
    public Object create() {
        String tag = "bufferPool_512_" + this.poolName;
        NewObjectProvider provider = NewObjectProvider.INSTANCE;
        // Each new buffer is a 512-byte heap buffer.
        ByteBuffer allocate = ByteBuffer.allocate(512);
        Intrinsics.checkNotNullExpressionValue(allocate, "allocate(Dns2Socks5Client.UDP_PACKET_SIZE)");
        return allocate;
    }

    public void recycle(ByteBuffer obj) {
        // A null is ignored and leaves the count unchanged; recycling the same buffer twice lowers
        // the count twice and queues it twice.
        if (obj != null) {
            ((Buffer) obj).clear();
            this.inUseCount.decrementAndGet();
            this.queue.offer(obj);
        }
    }

    public ByteBuffer acquire() {
        Object pooled = this.queue.poll();
        // Reuse a pooled buffer when available, otherwise allocate a new one
        ByteBuffer buffer = (ByteBuffer) (pooled == null ? create() : pooled);
        ((Buffer) buffer).clear();
        // Example: two acquires then one recycle leave the count at 1.
        this.inUseCount.incrementAndGet();
        Intrinsics.checkNotNullExpressionValue(buffer, "buffer");
        return buffer;
    }
}
