package analyze.api;

import com.lib.browser.db.entity.DBJsUpdateRecord;

import app.browser.tab.UserInfo;

import lkcm.lkcD.lkcj.lkcs_2;

public final class JsUpdateRecordMapper {
    public static final DBJsUpdateRecord toDbRecord(UserInfo $this$toDB) {
        lkcs_2.lkcl($this$toDB, "$this$toDB");
        return new DBJsUpdateRecord($this$toDB.getUserId(), $this$toDB.getLastTime(), $this$toDB.getUserType());
    }
}
