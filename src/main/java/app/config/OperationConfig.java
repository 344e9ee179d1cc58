/*
 * Exposes operation-slot JSON strings from the remote config section "fun_operation" through a
 * singleton. The static block builds one property reference and one string delegate per key, each
 * with a fallback: an empty JSON array for the two list keys, and an object with the switch off
 * for the top slot. Each getter reads through its delegate, passing the property reference at the
 * matching index.
 */
package app.config;

import app.support.RemoteConfigReader;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class OperationConfig extends RemoteConfigReader {
    // References to the delegated properties, passed to the delegates' getters.
    public static final KProperty[] properties;
    public static final OperationConfig INSTANCE;
    public static final kotlin.properties.ReadOnlyProperty appListOp;
    public static final kotlin.properties.ReadOnlyProperty recommendOp;
    public static final kotlin.properties.ReadOnlyProperty mainTopOp;

    static {
        // Order matters: the getters pass indexes 0 and 1 to the delegates, so the array is filled
        // and published before INSTANCE and the delegates are created.
        KProperty[] delegatedProperties = new KProperty[3];
        PropertyReference1Impl appListRef = new PropertyReference1Impl(OperationConfig.class, "appListJsonStr", "getAppListJsonStr()Ljava/lang/String;", 0);
        Reflection.property1(appListRef);
        delegatedProperties[0] = appListRef;
        PropertyReference1Impl recommendRef = new PropertyReference1Impl(OperationConfig.class, "recommendJsonStr", "getRecommendJsonStr()Ljava/lang/String;", 0);
        Reflection.property1(recommendRef);
        delegatedProperties[1] = recommendRef;
        PropertyReference1Impl mainTopRef = new PropertyReference1Impl(OperationConfig.class, "mainTopJsonStr", "getMainTopJsonStr()Ljava/lang/String;", 0);
        Reflection.property1(mainTopRef);
        delegatedProperties[2] = mainTopRef;
        properties = delegatedProperties;
        INSTANCE = new OperationConfig();
        appListOp = INSTANCE.provideString("applist_op", "[]");
        recommendOp = INSTANCE.provideString("recommend_op", "[]");
        mainTopOp = INSTANCE.provideString("main_top_op", "{\"switch\":false}");
    }

    public OperationConfig() {
        // Section name under which the three keys are looked up.
        super("fun_operation", null, 2, null);
    }

    public final String getAppListJsonStr() {
        return (String) appListOp.getValue(this, properties[0]);
    }

    public final String getRecommendJsonStr() {
        return (String) recommendOp.getValue(this, properties[1]);
    }
}
