package app.net.util;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Base of the buffer pools: subclasses create the objects, and released ones wait in the queue,
 * which holds at most capacity of them.
 */
public abstract class BufferPool {
    public final ArrayBlockingQueue<Object> queue;

    public BufferPool(int capacity) {
        this.queue = new ArrayBlockingQueue<>(capacity);
    }

    public abstract Object create();
}
