/*
 * Maps a search keyword to and from its database row; addTime defaults to the time the object is
 * built.
 */
package com.lib.browser.pojo

import com.lib.browser.db.entity.DBSearchHistory

data class SearchHistory(
    var id: Long = 0,
    var keyword: String = "",
    var addTime: Long = System.currentTimeMillis()
) {
    fun toDbSearchHistory(): DBSearchHistory = DBSearchHistory(id, keyword, addTime)

    companion object {
        // A null keyword becomes an empty string.
        fun fromDb(db: DBSearchHistory): SearchHistory =
            SearchHistory(db.id, db.keyword ?: "", db.addTime)
    }
}
