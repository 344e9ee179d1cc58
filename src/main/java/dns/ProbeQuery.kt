/*
 * Builds a DNS query for google.com. and returns it in wire format.
 */
package dns

import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record

object ProbeQuery : () -> ByteArray {
    /**
     * The question record is created with type 1, class 1 and TTL 120.
     */
    override fun invoke() = Message.newQuery(
        Record.newRecord(
            Name.fromString("google.com."),
            1,
            1,
            120
        )
    ).toWire()
}
