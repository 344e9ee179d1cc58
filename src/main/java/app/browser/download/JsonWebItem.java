/*
 * Immutable web item that Gson maps to and from JSON keys id, img, title and targetUrl. Equality,
 * hashing and toString cover all four fields.
 */
package app.browser.download;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class JsonWebItem {
    @SerializedName("id")
    private final long itemId;
    @SerializedName("img")
    private final String imgBase64;
    @SerializedName("title")
    private final String itemTitle;
    @SerializedName("targetUrl")
    private final String itemUrl;

    /**
     * Title and url must be non-null, or the null check throws; imgBase64 may be null.
     */
    public JsonWebItem(long itemId, String imgBase64, String title, String url) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        this.itemId = itemId;
        this.imgBase64 = imgBase64;
        this.itemTitle = title;
        this.itemUrl = url;
    }

    public final String getItemUrl() {
        return this.itemUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof JsonWebItem)) return false;
        JsonWebItem jsonWebItem = (JsonWebItem) other;
        // Uses null-tolerant comparisons, so two items that both have a null image can still be
        // equal.
        if (itemId == jsonWebItem.itemId &&
                Intrinsics.areEqual(imgBase64, jsonWebItem.imgBase64) &&
                Intrinsics.areEqual(itemTitle, jsonWebItem.itemTitle) &&
                Intrinsics.areEqual(itemUrl, jsonWebItem.itemUrl)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order as ((idHash*31 + img)*31 + title)*31 + url, with null counting
        // as 0; for example, id 1 with an empty image, title and url gives ((1*31+0)*31+0)*31+0 =
        // 29791.
        int h = Long.hashCode(itemId) * 31;
        h = (h + (imgBase64 != null ? imgBase64.hashCode() : 0)) * 31;
        h = (h + (itemTitle != null ? itemTitle.hashCode() : 0)) * 31;
        return (h + (itemUrl != null ? itemUrl.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "JsonWebItem(id=" + itemId +
                ", imgBase64=" + imgBase64 +
                ", title=" + itemTitle +
                ", url=" + itemUrl +
                ")";
    }
}
