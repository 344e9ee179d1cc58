/*
 * Value object pairing a URL check result with its optional task info; equality, hash and text
 * form are all based on both fields.
 */
package app.download.task3;

import app.download.task2.CheckResult;
import app.download.task2.TaskInfo;
import kotlin.jvm.internal.Intrinsics;

public final class UrlCheckedResult {
    public final CheckResult result;

    public final TaskInfo taskInfo;

    public UrlCheckedResult(CheckResult result, TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.result = result;
        this.taskInfo = taskInfo;
    }

    public final CheckResult getResult() {
        return this.result;
    }

    @Override
    public boolean equals(Object object) {
        // Identity returns true at once; otherwise both fields must match through
        // Intrinsics.areEqual, which treats two nulls as equal, so two results with the same
        // CheckResult and null taskInfo are equal.
        if (this != object) {
            if (object instanceof UrlCheckedResult) {
                UrlCheckedResult urlCheckedResult = (UrlCheckedResult)object;
                if (Intrinsics.areEqual(this.result, urlCheckedResult.result) && Intrinsics.areEqual(this.taskInfo, urlCheckedResult.taskInfo)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        CheckResult checkResult = this.result;
        int n = 0;
        int n2 = checkResult != null ? checkResult.hashCode() : 0;
        TaskInfo taskInfo = this.taskInfo;
        if (taskInfo != null) {
            n = taskInfo.hashCode();
        }
        // Combines the two hashes as result * 31 + taskInfo, using 0 for null; for example, hashes
        // 2 and 5 give 2 * 31 + 5 = 67.
        return n2 * 31 + n;
    }

    @Override
    public String toString() {
        return "UrlCheckedResult(result=" + this.result + ", taskInfo=" + this.taskInfo + ")";
    }
}
