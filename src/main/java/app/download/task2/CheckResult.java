/*
 * Reports the outcome of checking a download: a result code and message, the task key, and the
 * content length, type and suggested name. The BtFile list is a separate mutable field that lies
 * outside the constructor, equality and hashing.
 */
package app.download.task2;

import com.flatfish.download.publish.BtFile;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 下载检查返回结果.
 */
public final class CheckResult {

    /**
     * Left null until assigned after construction; only toString reads it, so two results that
     * differ only here still compare equal.
     */
    public List<BtFile> btFiles;

    /**
     * 结果码
     * */
    public final int resultCode;

    public final String resultMsg;

    /**
     * 任务的key
     * */
    public final String taskKey;

    /**
     * 文件长度
     * */
    public final long contentLength;

    /**
     * 文件类型
     * */
    public final String contentType;

    /**
     * 建议保存的名称
     * */
    public final String suggestName;

    /**
     * The four string arguments must be non-null or Intrinsics throws before any field is set;
     * resultCode and contentLength are primitives and take any value.
     */
    public CheckResult(int resultCode, String resultMsg, String taskKey, long contentLength, String contentType, String suggestName) {
        Intrinsics.checkParameterIsNotNull(resultMsg, "resultMsg");
        Intrinsics.checkParameterIsNotNull(taskKey, "taskKey");
        Intrinsics.checkParameterIsNotNull(contentType, "contentType");
        Intrinsics.checkParameterIsNotNull(suggestName, "suggestName");
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.taskKey = taskKey;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.suggestName = suggestName;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public String toString() {
        return "CheckResult(resultCode=" + this.resultCode + ", resultMsg='" + this.resultMsg + "', taskKey='" + this.taskKey + "', contentLength=" + this.contentLength + ", contentType='" + this.contentType + "', suggestName='" + this.suggestName + "', btFileList=" + this.btFiles + ")";
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this != other) {
            check: {
                if (other instanceof CheckResult) {
                    CheckResult that = (CheckResult)other;
                    // Compares the six constructor fields in order and stops at the first
                    // mismatch; btFiles is not compared.
                    if (this.resultCode == that.resultCode && Intrinsics.areEqual(this.resultMsg, that.resultMsg) && Intrinsics.areEqual(this.taskKey, that.taskKey) && this.contentLength == that.contentLength && Intrinsics.areEqual(this.contentType, that.contentType) && Intrinsics.areEqual(this.suggestName, that.suggestName)) {
                        break check;
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public int hashCode() {
        // Folds each field into the running value by multiplying by 31 before adding the next,
        // with null strings counting as 0.
        int result = this.resultCode * 31;
        String value = this.resultMsg;
        int partial = (result + (value != null ? value.hashCode() : 0)) * 31;
        String key = this.taskKey;
        // The long length is folded into an int by XOR-ing its high and low 32 bits, e.g.
        // contentLength 5 gives 5 and 4294967296 gives 1.
        result = (partial + (key != null ? key.hashCode() : 0)) * 31 + (int)(this.contentLength ^ this.contentLength >>> 32);
        value = this.contentType;
        result = (result * 31 + (value != null ? value.hashCode() : 0)) * 31;
        value = this.suggestName;
        result += (value != null ? value.hashCode() : 0);
        return result;
    }
}
