package com.lib.browser.db.entity

import android.graphics.Bitmap
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import app.browser.dao.BitmapConverter

/**
 * One visited page in browser_history. An id of 0 lets SQLite assign the key on insert.
 */
@Entity(tableName = "browser_history")
@TypeConverters(BitmapConverter::class)
data class DBHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val addTime: Long,
    val url: String?,
    val title: String?,
    val favicon: Bitmap?
)
