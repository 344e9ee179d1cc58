package app.core.service.content.share;

import app.core.service.provider.route.ShareHelper;

/**
 * AppDispatcher's implementation of ShareHelper: no member of it is called.
 */
public class ShareImpl implements ShareHelper {
}
