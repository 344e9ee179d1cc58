package app.sdk.core.analysis.event;

import analytics.event.connect.AnalysisRecord;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log message: a disconnect record was given up before all its keys were filled.
 */
public final class AnalysisRecordSender extends Lambda<Object> implements Function0<Object> {
    public final AnalysisRecord record;

    public AnalysisRecordSender(AnalysisRecord record) {
        super(0);
        this.record = record;
    }

    @Override
    public final Object invoke() {
        return "log disconnect incomplete " + this.record.items.size() + "/" + this.record.batchSize + " " + this.record.toJson();
    }
}
