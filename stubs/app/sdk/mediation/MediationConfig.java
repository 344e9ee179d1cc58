// Stand-in for the in-house ad mediation SDK: the SDK config as the app's AdManager builds it.
package app.sdk.mediation;

import android.content.Context;

import app.sdk.core.context.ContextHolder;
import sdk.core.feature.ad.mediator.api.AdConfig;

public class MediationConfig extends AdConfig {

    private MediationConfig(Builder builder) {
        super(builder.context, builder.url, false, builder.cacheEnabled, builder.autoRefresh);
    }

    public static class Builder {
        private Context context;
        private String url;
        private boolean cacheEnabled = true;
        private boolean autoRefresh;

        public Builder setContext(ContextHolder holder) {
            this.context = holder == null ? null : holder.getContext();
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        /** The url the mediation config is fetched from. */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(this);
        }
    }
}
