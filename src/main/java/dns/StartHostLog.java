package dns;

import com.miderex.core.BaseVpnService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import lkct.lkch.lkcg.lkcl_2;
import lkct.lkch.lkcg.lkes;

public final class StartHostLog extends Lambda implements Function0 {
    public final String host;
    public final lkes address;

    public StartHostLog(String host, lkes address) {
        super(0);
        this.host = host;
        this.address = address;
    }

    @Override

    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("start ");
        BaseVpnService.Companion companion = BaseVpnService.Companion;
        // Prints "pass" whenever the bypass flag is off, including when neither flag is set.
        sb.append(BaseVpnService.useBypassHost ? "bypass" : "pass");
        sb.append(" host=");
        sb.append(this.host);
        sb.append(" address=");
        // The cast to lkcl_2 is checked only when the message is built.
        sb.append((Object) ((lkcl_2) this.address).lkcZ().getHostAddress());
        return sb.toString();
    }
}
