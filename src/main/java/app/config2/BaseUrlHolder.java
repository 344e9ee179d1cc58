package app.config2;

/**
 * Base url holder.
 */

public final class BaseUrlHolder {
    /**
     * The server base url.
     */
    public static String baseUrl = null;
}
