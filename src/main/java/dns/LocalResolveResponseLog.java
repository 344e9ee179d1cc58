/*
 * Defers a log line naming the question type of a DNS response that was resolved locally.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.xbill.DNS.Message;

public final class LocalResolveResponseLog extends Lambda implements Function0 {
    public final Message $response;

    public LocalResolveResponseLog(final Message $response) {
        super(0);
        this.$response = $response;
    }

    @Override

    public Object invoke() {
        // getType yields the numeric record type, so an A question prints as 1.
        return Intrinsics.stringPlus("response a DNS local resolved=", $response.getQuestion().getType());
    }
}
