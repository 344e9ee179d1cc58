/*
 * Maps a bookmark to and from its database row, passing every field across in the same order.
 */
package com.lib.browser.pojo

import android.graphics.Bitmap
import com.lib.browser.db.entity.DBBookmark

data class Bookmark(
    var id: Long = 0,
    var url: String = "",
    var title: String = "",
    var icon: Bitmap? = null
) {
    fun toDbBookmark(): DBBookmark = DBBookmark(id, url, title, icon)

    companion object {
        // A null url or title becomes an empty string.
        fun fromDb(db: DBBookmark): Bookmark =
            Bookmark(db.id, db.url ?: "", db.title ?: "", db.icon)
    }
}
