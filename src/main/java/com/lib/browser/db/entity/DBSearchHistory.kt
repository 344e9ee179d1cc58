package com.lib.browser.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One search typed into the address bar, in browser_search_history.
 */
@Entity(tableName = "browser_search_history")
data class DBSearchHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val keyword: String?,
    val addTime: Long
)
