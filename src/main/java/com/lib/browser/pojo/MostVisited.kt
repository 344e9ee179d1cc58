/*
 * Maps a most-visited entry to and from its database row, carrying its visit count, which starts
 * at 1.
 */
package com.lib.browser.pojo

import android.graphics.Bitmap
import com.lib.browser.db.entity.DBMostVisited

data class MostVisited(
    var id: Long = 0,
    var url: String = "",
    var title: String = "",
    var icon: Bitmap? = null,
    var visits: Int = 1
) {
    fun toDbMostVisited(): DBMostVisited = DBMostVisited(id, url, title, icon, visits)

    companion object {
        // A null url or title becomes an empty string.
        fun fromDb(db: DBMostVisited): MostVisited =
            MostVisited(db.id, db.url ?: "", db.title ?: "", db.icon, db.visits)
    }
}
