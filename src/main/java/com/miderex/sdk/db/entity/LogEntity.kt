package com.miderex.sdk.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import app.connection.ConfigStore
import app.connection.core.config.LogBaseUrl
import app.stat.config.ServerConfig
import app.connection.db.converter.LogTypeConverters

import java.util.Calendar
import java.util.TimeZone

@Keep
@Entity(tableName = "Log")
@TypeConverters(LogTypeConverters::class)
data class LogEntity(

    @ColumnInfo(name = "t_qq_1")
    var type: String,

    @ColumnInfo(name = "t_qq_2")
    var block: String

) {
    /**
     * Stays 0 until Room assigns a value on insert, since autoGenerate treats 0 as unset.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * Milliseconds since the epoch; the GMT zone does not change this value, which has no zone.
     */
    @ColumnInfo(name = "t_qq_3")
    var time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.time

    // each LogBaseUrl is built and dropped: its constructor only stores the url and has no side effect
    @Ignore
    val url = when (type) {
        "connOverview" -> (ConfigStore.INSTANCE.logConfig?.host?.takeIf { it.isNotEmpty() }?.let {
            // Trims every trailing slash so the path joins with one slash: "h.io//" becomes "h.io"
            // and then "h.io/conn". A host made only of slashes ends up empty, which leaves just
            // the path.
            var host = it
            while (host.endsWith("/")) {
                host = host.substring(startIndex = 0, endIndex = host.length - 1)
            }
            host
        } ?: ServerConfig.logDefaultUrl()).also { LogBaseUrl(it) } + "/conn"

        "realtimeTraffic" -> (ConfigStore.INSTANCE.logConfig?.host?.takeIf { it.isNotEmpty() }?.let {
            var host = it
            while (host.endsWith("/")) {
                host = host.substring(startIndex = 0, endIndex = host.length - 1)
            }
            host
        } ?: ServerConfig.logDefaultUrl()).also { LogBaseUrl(it) } + "/con2"

        "apiCall" -> (ConfigStore.INSTANCE.logConfig?.host?.takeIf { it.isNotEmpty() }?.let {
            var host = it
            while (host.endsWith("/")) {
                host = host.substring(startIndex = 0, endIndex = host.length - 1)
            }
            host
        } ?: ServerConfig.logDefaultUrl()).also { LogBaseUrl(it) } + "/api"

        "disconnect" -> (ConfigStore.INSTANCE.logConfig?.host?.takeIf { it.isNotEmpty() }?.let {
            var host = it
            while (host.endsWith("/")) {
                host = host.substring(startIndex = 0, endIndex = host.length - 1)
            }
            host
        } ?: ServerConfig.logDefaultUrl()).also { LogBaseUrl(it) } + "/disc"

        "sdkInitCount" -> (ConfigStore.INSTANCE.logConfig?.host?.takeIf { it.isNotEmpty() }?.let {
            var host = it
            while (host.endsWith("/")) {
                host = host.substring(startIndex = 0, endIndex = host.length - 1)
            }
            host
        } ?: ServerConfig.logDefaultUrl()).also { LogBaseUrl(it) } + "/act"

        "connectStart" -> (ConfigStore.INSTANCE.logConfig?.host?.takeIf { it.isNotEmpty() }?.let {
            // Every branch repeats the same host resolution and differs only in its path suffix.
            var host = it
            while (host.endsWith("/")) {
                host = host.substring(startIndex = 0, endIndex = host.length - 1)
            }
            host
        } ?: ServerConfig.logDefaultUrl()).also { LogBaseUrl(it) } + "/cstart"

        else -> null
    }
}
