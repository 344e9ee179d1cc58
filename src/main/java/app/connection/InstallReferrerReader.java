/*
 * Reads the app's install referrer, saves it and publishes it parsed into key/value pairs. fetch
 * starts a background coroutine on the IO dispatcher with InstallReferrerFetcher; the listener
 * handles the setup result by reading the referrer from referrerClient, writing the raw string to
 * preferences under installReferrer and posting the parsed map to referrerLiveData.
 * parseReferrerParams does the splitting and can also be called on its own.
 */
package app.connection;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.stat.config.SdkContext;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class InstallReferrerReader {
   public static final InstallReferrerReader instance = new InstallReferrerReader();
   /**
    * Must be set before the listener fires; when it is null the referrer reads as null and nothing
    * is saved or posted.
    */
   public InstallReferrerClient referrerClient;
   public final MutableLiveData<HashMap<String, String>> referrerLiveData = new MutableLiveData<>();

   public InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
      @Override
      public void onInstallReferrerSetupFinished(int responseCode) {
         new InstallReferrerReader$InstallReferrerCodeLog(responseCode);
         // Only response code 0 is handled; for other codes nothing is saved or posted.
         if (responseCode == 0) {
            // Any exception in reading, saving or parsing is swallowed, and the steps after the
            // failing one are skipped.
            try {
               InstallReferrerClient client = InstallReferrerReader.this.referrerClient;
               String installReferrer = null;
               ReferrerDetails referrerDetails;
               if (client == null) {
                  referrerDetails = null;
               } else {
                  referrerDetails = client.getInstallReferrer();
               }
               if (referrerDetails != null) {
                  installReferrer = referrerDetails.getInstallReferrer();
               }
               // An empty or missing referrer skips saving and posting but still reaches
               // endConnection below.
               if (!TextUtils.isEmpty(installReferrer)) {
                  Intrinsics.checkNotNull(installReferrer);
                  Intrinsics.checkNotNullParameter(installReferrer, "installReferrer");
                  if (SdkContext.instance == null) {
                     synchronized (SdkContext.class) {
                        if (SdkContext.instance == null) {
                           SdkContext.instance = new SdkContext();
                        }
                     }
                  }
                  SdkContext sdkContext = SdkContext.instance;
                  Intrinsics.checkNotNull(sdkContext);
                  sdkContext.getPrefs().edit().putString("installReferrer", installReferrer).apply();
                  HashMap<String, String> params = parseReferrerParams(InstallReferrerReader.this, installReferrer);
                  // postValue hands the map over to the main thread, so this listener can run on
                  // any thread.
                  InstallReferrerReader.this.referrerLiveData.postValue(params);
               }

               InstallReferrerClient connectedClient = InstallReferrerReader.this.referrerClient;
               if (connectedClient != null) {
                  connectedClient.endConnection();
               }
            } catch (Exception e) {
            }

         }
      }

      @Override
      public void onInstallReferrerServiceDisconnected() {
      }
   };

   // Reads the install referrer in the background; the result is posted to referrerLiveData.
   public final void fetch(Context context) {
      BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new InstallReferrerFetcher(this, context, null));
   }

   public static final HashMap<String, String> parseReferrerParams(InstallReferrerReader reader, String deepLink) {
      HashMap<String, String> params = new HashMap<>();
      if (deepLink != null) {
         List parts = (List) StringsKt.split((CharSequence) deepLink, new String[]{"&"}, false, 0);
         for (Object part : parts) {
            List keyValue = (List) StringsKt.split((CharSequence) part, new String[]{"="}, false, 0);
            // Example: a=1&b=&c=2=3&d=4 gives {a=1, d=4}; b= has an empty value and c=2=3 splits
            // into three parts. A repeated key keeps its last value, and null input gives an empty
            // map.
            if (keyValue.size() == 2 && ((CharSequence) keyValue.get(0)).length() > 0 && ((CharSequence) keyValue.get(1)).length() > 0) {
               params.put((String) keyValue.get(0), (String) keyValue.get(1));
            }
         }
      }

      new UtmSourceLog(params);
      return params;
   }
}
