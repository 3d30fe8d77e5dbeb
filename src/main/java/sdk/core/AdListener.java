package sdk.core;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.UserAccount;

/**
 * Ad lifecycle events; each stage pairs a success call with a failure call carrying an error code
 * and message.
 */
public interface AdListener {

    void onInitSuccess();
    void onInitFailed(int errorCode, String errorMessage);

    void onAdLoaded(UserAccount data);
    void onAdLoadFailed(int errorCode, String errorMessage);

    void onAdShown(UserAccount data);
    void onAdShowFailed(int errorCode, String errorMessage);

    void onAdClicked();
    void onAdClickFailed(int errorCode, String errorMessage);

    void onAdDataReceived(OrderInfo data);

    void onAdClosed();
    void onAdRewarded();
}
