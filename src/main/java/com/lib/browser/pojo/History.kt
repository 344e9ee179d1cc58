/*
 * Maps a history entry to and from its database row; addTime defaults to the time the object is
 * built.
 */
package com.lib.browser.pojo

import android.graphics.Bitmap
import com.lib.browser.db.entity.DBHistory

data class History(
    var id: Long = 0,
    var addTime: Long = System.currentTimeMillis(),
    var url: String = "",
    var title: String = "",
    var favicon: Bitmap? = null
) {
    fun toDbHistory(): DBHistory = DBHistory(id, addTime, url, title, favicon)

    companion object {
        // A null url or title becomes an empty string.
        fun fromDb(db: DBHistory): History =
            History(db.id, db.addTime, db.url ?: "", db.title ?: "", db.favicon)
    }
}
