/*
 * Supplies the Google side of PlatformSdk. It reports the fixed name "Google", reads the
 * advertising ID from Play services, starts a push-token fetch when an activity is prepared,
 * passes the user ID to crash reporting through NotificationHelper, and lists one payment plugin
 * and one analytics plugin. requestReview chains two Play Core tasks: it first gets a ReviewInfo,
 * then launches the flow with it, and hands the outcome to the callback on the main thread.
 * initialize does nothing, so no call has to come before the others.
 */
package h.a.a.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.push.NotificationHelper;
import sdk.core.ResultCallback;
import h.a.a.firebase.FirebaseTracker;
import sdk.googlepay.GooglePayChannel;
import sdk.plugin.PluginInfo;
import sdk.thread.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

public class GooglePlatform implements PlatformSdk{
    @Override
    public String getPlatformName() {
        return "Google";
    }

    @Override
    public String getAdvertisingId(@NonNull Context context) throws Exception {
        // getAdvertisingIdInfo blocks on Play services and throws if called on the main thread.
        // Any failure passes out through the throws clause, so callers must call this from a
        // worker thread and handle the exception.
        AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return advertisingInfo.getId();
    }

    @Override
    public void prepareActivity(Activity activity) {
        // The activity argument is unused here. Preparing an activity only starts a push-token
        // fetch.
        NotificationHelper.fetchPushToken();
    }

    @Override
    public void requestReview(final Activity activity, final ResultCallback<Boolean> callback) {
        try {
            final ReviewManager reviewManager = ReviewManagerFactory.create(activity.getApplicationContext());
            // The ReviewInfo must be obtained first because launchReviewFlow takes it as an
            // argument. If this request fails, the launch is skipped and the callback gets false.
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (callback != null) {
                                    ExecutorUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A successful flow task only means the flow finished.
                                            // It does not show that a review was submitted, so
                                            // true is not a rating result.
                                            callback.onResult(task.isSuccessful());
                                        }
                                    });
                                }
                            }
                        });
                    } else if (callback != null) {
                        ExecutorUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(task.isSuccessful());
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                // If creating the manager or starting the request throws, false is reported
                // directly on the calling thread. The other paths post to the main thread instead.
                callback.onResult(false);
            }
        }
    }

    @Override
    public void setUserId(String userId) {
        NotificationHelper.setCrashlyticsUserId(userId);
    }

    @Override
    public List<PluginInfo> getProviders() {
        List<PluginInfo> providers = new ArrayList<>();
        providers.add(PluginInfo.ofPayment("Google", GooglePayChannel.class));
        providers.add(PluginInfo.ofAnalytics("Firebase", FirebaseTracker.class));
        return providers;
    }

    @Override
    public void initialize(Application application) {

    }
}
