package com.lib.browser.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When the script with this id was last updated, in p_jsver.
 */
@Entity(tableName = "p_jsver")
data class DBJsUpdateRecord(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "lasttime")
    val lastTime: Long,
    val type: String
)
