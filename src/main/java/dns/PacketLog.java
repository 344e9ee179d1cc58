/*
 * Defers a log line giving the client's request count and the position, limit and remaining byte
 * count of a packet buffer.
 */
package dns;

import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PacketLog extends Lambda implements Function0 {
    public final Dns2Socks5Client this$0;
    public final ByteBuffer $packet;

    public PacketLog(final Dns2Socks5Client $receiver, final ByteBuffer $packet) {
        super(0);
        this.this$0 = $receiver;
        this.$packet = $packet;
    }

    @Override

    public Object invoke() {
        // Every value is read only when the text is built. Remaining is limit minus position; for
        // example, position 12 and limit 60 give 48.
        return "after handle packet size is " + this.this$0.requestCount.get() + " packet size=" + (this.$packet.limit() - this.$packet.position()) + " pos=" + this.$packet.position() + " limit=" + this.$packet.limit();
    }
}
