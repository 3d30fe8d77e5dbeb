/*
 * Receives Firebase Cloud Messaging callbacks and passes them into the SDK. Each incoming message
 * is logged, parsed into a PushMessage and handed to SdkManager. Sent-message acknowledgements are
 * only logged. Each new registration token is logged and stored through SdkManager.setPushToken.
 */
package com.sf.sdk.internal.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sf.sdk.data.PushMessage;

import h.a.a.config.SdkManager;
import app.push.NotificationHelper;
import sdk.log.SdkLogger;

/**
 * The firebase service client
 */
public class SFFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        SdkLogger.info("SFSDK", "The message " + remoteMessage.getMessageId() + " received successfully.");
        PushMessage message = NotificationHelper.parseMessage(getApplication(), remoteMessage);
        SdkManager.getInstance().notifyPushMessage(message);
    }

    @Override
    public void onMessageSent(@NonNull String msgId) {
        super.onMessageSent(msgId);
        SdkLogger.info("SFSDK", "The message " + msgId + " sent successfully.");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        SdkLogger.info("SFSDK", "The firebase token is generated: " + token);
        // Firebase calls this whenever it issues a token, so SdkManager receives every later token
        // as well as the first.
        SdkManager.getInstance().setPushToken(token);

    }
}
