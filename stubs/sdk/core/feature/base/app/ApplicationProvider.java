// Stand-in for the in-house SDK core: the service that hands out the application context.
package sdk.core.feature.base.app;

import android.content.Context;

public interface ApplicationProvider {

    Context getContext();
}
