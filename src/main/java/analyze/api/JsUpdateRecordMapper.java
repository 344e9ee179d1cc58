/*
 * Copies a UserInfo's user id, last time and user type, in that order, into a new
 * DBJsUpdateRecord; a null argument fails at once.
 */
package analyze.api;

import com.lib.browser.db.entity.DBJsUpdateRecord;

import app.browser.tab.UserInfo;

import kotlin.jvm.internal.Intrinsics;

public final class JsUpdateRecordMapper {
    public static final DBJsUpdateRecord toDbRecord(UserInfo $this$toDB) {
        Intrinsics.checkParameterIsNotNull($this$toDB, "$this$toDB");
        return new DBJsUpdateRecord($this$toDB.getUserId(), $this$toDB.getLastTime(), $this$toDB.getUserType());
    }
}
