package analyze.api

import android.content.Context
import app.browser.tab.UserInfo
import app.prefs.PrefsAccessor
import app.common.support.log.core.logger.Logger
import com.lib.browser.db.JsDatabase
import com.lib.browser.db.entity.DBJsUpdateRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 object ScriptHelper {

    suspend fun generateUpdateRecord(context: Context): List<DBJsUpdateRecord>? {
        return withContext(Dispatchers.IO) {
            var maxTime = getLastUpdateTime(context)
            Logger.d("ResHelper", "generate record lastUpdateTime=$maxTime")
            val records: List<UserInfo>? = ApiService.requestUpdateList(maxTime)
            if (records != null) {
                val result = ArrayList<DBJsUpdateRecord>(10)
                for (info in records) {
                    if (maxTime < info.lastTime) {
                        maxTime = info.lastTime
                    }
                    val r = JsUpdateRecordMapper.toDbRecord(info)
                    result.add(r)
                }
                if (!result.isEmpty()) {
                    JsDatabase.getInstance(context).jsDao().insert(result)
                }
                Logger.d("ResHelper", "add record maxTime=$maxTime size=${result.size}")
                PrefsAccessor.instance.put("_js_last_update_time", maxTime)
                result
            } else null
        }
    }

     fun getLastUpdateTime(context: Context): Long {
        val lastTime = PrefsAccessor.instance.get("_js_last_update_time", Long::class.java)
        if (lastTime > 0) {
            return lastTime
        }
        val props = FileUtil.readAssetProperties(context, "appconf")
        val time = props["js_update_time"] as String?
        return time?.toLongOrNull() ?: 0L
    }

    suspend fun updateResource(context: Context): List<DBJsUpdateRecord>? {
        return withContext(Dispatchers.IO) {
            val records = generateUpdateRecord(context)
            updateResourceByRecord(context, records)
        }
    }

     suspend fun updateResourceByRecord(context: Context, records: List<DBJsUpdateRecord>?): List<DBJsUpdateRecord> {
        return withContext(Dispatchers.IO) {
            var updateRecords = records
            if (updateRecords == null) {
                updateRecords = JsDatabase.getInstance(context).jsDao().getAll()
            }
            val delRecords = ArrayList<DBJsUpdateRecord>()
            for (record in updateRecords) {
                val updateInfo = ApiService.requestUpdateInfo(record.id)
                if (updateInfo != null) {
                    val file = ScriptUtil.getResourceFile(context, record.type)
                    Logger.d("ResHelper", "update resource=" + record.type + " file=" + file)
                    val data = CryptoUtils.INSTANCE.encodeXor(updateInfo.data)
                    val ret = FileUtil.writeText(data, file)
                    if (ret) {
                        delRecords.add(record)
                    }
                }
            }
            if (delRecords.isNotEmpty()) {
                JsDatabase.getInstance(context).jsDao().delete(delRecords)
                Logger.d("ResHelper", "del record when update " + delRecords.size)
            }
            updateRecords
        }
    }

}
