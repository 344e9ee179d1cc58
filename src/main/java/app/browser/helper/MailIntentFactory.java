package app.browser.helper;

import android.content.Intent;
import android.net.MailTo;

/**
 * Schemes the browser hands to other apps, and the send intent for a mailto: link.
 */
public final class MailIntentFactory {
    public static final MailIntentFactory instance = new MailIntentFactory();

    public final String getMailScheme() {
        return MailTo.MAILTO_SCHEME;
    }

    public final String getIntentScheme() {
        return "intent:";
    }

    /**
     * An ACTION_SEND intent carrying the link's recipient, subject, body and cc.
     */
    public final Intent createIntent(MailTo mailTo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
        intent.setType("message/rfc822");
        return intent;
    }
}
