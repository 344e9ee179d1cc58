package app.config;

import app.support.RemoteConfigReader;
import kotlin.reflect.KProperty;
import lkcm.lkcD.lkcj.lkcA;
import lkcm.lkcD.lkcj.lkda;

public final class OperationConfig extends RemoteConfigReader {
    // References to the delegated properties, passed to the delegates' getters.
    public static final KProperty[] properties;
    public static final OperationConfig INSTANCE;
    public static final lkcm.lkcF.lkci_2 appListOp;
    public static final lkcm.lkcF.lkci_2 recommendOp;
    public static final lkcm.lkcF.lkci_2 mainTopOp;

    static {
        KProperty[] delegatedProperties = new KProperty[3];
        lkcA appListRef = new lkcA(OperationConfig.class, "appListJsonStr", "getAppListJsonStr()Ljava/lang/String;", 0);
        lkda.lkcl(appListRef);
        delegatedProperties[0] = appListRef;
        lkcA recommendRef = new lkcA(OperationConfig.class, "recommendJsonStr", "getRecommendJsonStr()Ljava/lang/String;", 0);
        lkda.lkcl(recommendRef);
        delegatedProperties[1] = recommendRef;
        lkcA mainTopRef = new lkcA(OperationConfig.class, "mainTopJsonStr", "getMainTopJsonStr()Ljava/lang/String;", 0);
        lkda.lkcl(mainTopRef);
        delegatedProperties[2] = mainTopRef;
        properties = delegatedProperties;
        INSTANCE = new OperationConfig();
        appListOp = INSTANCE.provideString("applist_op", "[]");
        recommendOp = INSTANCE.provideString("recommend_op", "[]");
        mainTopOp = INSTANCE.provideString("main_top_op", "{\"switch\":false}");
    }

    public OperationConfig() {
        super("fun_operation", null, 2, null);
    }

    public final String getAppListJsonStr() {
        return (String) appListOp.lkcg(this, properties[0]);
    }

    public final String getRecommendJsonStr() {
        return (String) recommendOp.lkcg(this, properties[1]);
    }
}
