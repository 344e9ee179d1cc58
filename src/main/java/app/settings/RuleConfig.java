package app.settings;

import kotlin.text.Regex;

public final class RuleConfig {
    public static final Companion Companion = new Companion();
    public static String route;

    static {
        // The pattern is built but not kept
        new Regex("^IMPORT_URL\\s*<(.+)>\\s*$");
        // Default route. The field is public and mutable, so other code can replace it.
        route = "bypass-lan";
    }

    public static final class Companion {}
}
