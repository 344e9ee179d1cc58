package com.lib.browser.db.entity

import android.graphics.Bitmap
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import app.browser.dao.BitmapConverter

/**
 * One often visited site in browser_most_visited; visits counts the loads of url.
 */
@Entity(tableName = "browser_most_visited")
@TypeConverters(BitmapConverter::class)
data class DBMostVisited(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val url: String?,
    val title: String?,
    val icon: Bitmap?,
    val visits: Int
)
