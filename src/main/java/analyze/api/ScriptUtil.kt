package analyze.api

import android.content.Context
import android.text.TextUtils
import app.browser.tab.JsCheckData
import app.common.support.log.core.logger.Logger
import im.amomo.andun7z.AndUn7z
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ScriptUtil {

    suspend fun extractRes(context: Context) {
        withContext(Dispatchers.IO) {
            val dir = getDataDir(context)
            val propFile = File(dir, "appconf")
            var updateTime = 0L
            if (propFile.exists()) {
                val prop = FileUtil.readProperties(propFile)
                val curTime = prop["js_update_time"] as String?
                updateTime = curTime?.toLong()?:0L
            }
            var curVer = 0L
            val p = FileUtil.readAssetProperties(context, "appconf")
            val extTime = p["js_update_time"] as String?
            if (extTime != null) {
                curVer = extTime.toLongOrNull()?: 0L
            }
            Logger.d("ResHelper","curVer="+curVer+" extVer="+updateTime)
            //是否需要解压资源
            if (updateTime < curVer) {
                FileUtil.deleteFiles(dir, null, null)
                AndUn7z.extract7z(context.assets, "r_res", dir.path)
                Logger.d("ResHelper","extract resource done")
            } else {
                Logger.d("ResHelper","no resource extract")
            }
        }
    }

    fun getDataDir(context: Context): File {
        return File(context.filesDir, "pdata")
    }

    var cachedVersion: String? = null

    fun readScript(context: Context, name: String): String? {
        val file = getResourceFile(context, name)
        if (file.exists()) {
            //检测版本文件是否加载
            if (TextUtils.isEmpty(cachedVersion)) {
                val vf = getResourceFile(context, "script_base")
                if (vf.exists()) {
                    val data = FileUtil.readText(vf)
                    cachedVersion = CryptoUtils.INSTANCE.decodeXor(data)
                }
            }
            if (TextUtils.isEmpty(cachedVersion)) {
                return null
            }
            val data = FileUtil.readText(file)
            return CryptoUtils.INSTANCE.decodeXor(data)
        }
        return null
    }



    fun readScriptByData(context: Context, data: JsCheckData): String? {
        return readScript(context, "script_" + data.checkType)
    }

    fun getResourceFile(context: Context, type: String): File {
        val e = CryptoUtils.INSTANCE.encryptAes(type)
        return File(getDataDir(context), "bin." + (e?.trim()?.hashCode()?:0))
    }

     suspend fun parseScriptData(data: String): JsCheckData? {
        return ApiService.requestCheckType(data)
    }

}
