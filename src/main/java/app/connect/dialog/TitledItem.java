/*
 * Holds a required title and an optional subtitle, and has a constructor that accepts a default
 * mask.
 */
package app.connect.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TitledItem {
    public final String title;
    public final String subtitle;

    public TitledItem(String title, String subtitle) {
        // Title must be non-null or this throws; subtitle may be null.
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.subtitle = subtitle;
    }

    // Default-argument constructor: subtitle falls back to null when bit 2 of the mask is set.
    public TitledItem(String title, String subtitle, int mask, DefaultConstructorMarker marker) {
        // For example, mask 3 gives 3&2 = 2, so subtitle becomes null; mask 1 gives 0, so the
        // passed subtitle is kept.
        this(title, (mask & 2) != 0 ? null : subtitle);
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }
}
