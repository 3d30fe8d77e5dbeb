/*
 * The game implements this to learn SDK outcomes. Success callbacks carry the resulting account or
 * order, and failures carry only a code and a message.
 */
package sdk.core;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.UserAccount;

/**
 * SDK events for the game: the results of init, login, link and payment, each failure carrying an
 * error code and message, then logout, exit and account deletion.
 */
public interface SdkListener {

    void onInitSuccess();
    void onInitFailed(int errorCode, String errorMessage);

    /**
     * The declaration order pairs login success with link failure, so match each callback by its
     * name and not by its position.
     */
    void onLoginSuccess(UserAccount account);
    void onLinkFailed(int errorCode, String errorMessage);

    void onLinkSuccess(UserAccount account);
    void onLoginFailed(int errorCode, String errorMessage);

    void onLogout();
    void onPayFailed(int errorCode, String errorMessage);

    void onPaySuccess(OrderInfo orderInfo);

    void onExit();
    void onAccountDeleted();
}
