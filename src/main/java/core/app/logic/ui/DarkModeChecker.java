package core.app.logic.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the system shows the night (dark) theme, read from the context's configuration.
 */
public final class DarkModeChecker {
    private DarkModeChecker() {
    }

    public static boolean isDarkMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
