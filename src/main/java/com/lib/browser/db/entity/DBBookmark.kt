package com.lib.browser.db.entity

import android.graphics.Bitmap
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import app.browser.dao.BitmapConverter

/**
 * One saved bookmark in browser_bookmark. An id of 0 lets SQLite assign the key on insert.
 */
@Entity(tableName = "browser_bookmark")
@TypeConverters(BitmapConverter::class)
data class DBBookmark(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val url: String?,
    val title: String?,
    val icon: Bitmap?
)
