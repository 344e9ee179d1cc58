package com.lib.browser.db.entity

import android.graphics.Bitmap
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import app.browser.dao.BitmapConverter

/**
 * One saved tab in browser_tab. history holds the serialized WebView state, or null when there was
 * no live WebView to save.
 */
@Entity(tableName = "browser_tab")
@TypeConverters(BitmapConverter::class)
data class DBBrowserTab(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val url: String?,
    val title: String?,
    val favicon: Bitmap?,
    val history: ByteArray?,
    val parentId: Long?
)
