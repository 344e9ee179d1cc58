package lib.core.base.report.upload;

import app.core.StatisticsReporter;
import app.vpn.sdk.stats.api.EventBuilder;

/**
 * Reports each step of the feedback upload (commit, upload path, put) as a "feedback_upload"
 * analytics event: the step, the kind of upload, and its result.
 */
public final class LogReporter {
    public static final LogReporter INSTANCE = new LogReporter();

    private LogReporter() {
    }

    // steps
    public final String getGetUrl() {
        return "commit";
    }

    public final String getGetUploadPath() {
        return "get_upload_path";
    }

    public final String getPut() {
        return "put";
    }

    // kind
    public final String getLogStr() {
        return "feedback";
    }

    // results
    public final String getLogDes() {
        return "start";
    }

    public final String getLogSucc() {
        return "success";
    }

    public final String getLogFailure() {
        return "failure";
    }

    // file kinds, under the key getAttemp()
    public final String getAttemp() {
        return "file";
    }

    public final String getLogImg() {
        return "image";
    }

    public final String getLogZip() {
        return "zip";
    }

    public final void report(String step, String kind, String result) {
        builder(step, kind, result).send();
    }

    public final void reportFile(String step, String kind, String result, String key, String value) {
        builder(step, kind, result).addParam(key, value).send();
    }

    private EventBuilder builder(String step, String kind, String result) {
        return StatisticsReporter.instance.getReporter("feedback_upload")
                .addParam("step", step)
                .addParam("kind", kind)
                .addParam("result", result);
    }
}
