/*
 * Completes a successful email link on the main thread. It closes the progress dialog and, if the
 * list exists, returns to it and adds an email entry built from the submitted address. It then
 * saves the email credentials and tells SdkManager of the link with the returned account.
 */
package com.sf.sdk.ui.activity;

import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;

import h.a.a.config.SdkManager;
import h.a.a.model.Credentials;
import app.account.AccountStore;

class LinkSuccessTask implements Runnable {

    final LinkCallback callback;
    final UserAccount account;

    LinkSuccessTask(LinkCallback callback, UserAccount account) {
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void run() {
        callback.activity.dismissDialog();
        // The list sits on the back stack (replaced, not added) while the form shows.
        if (callback.activity.channelFragment != null) {
            callback.activity.fragmentManager.popBackStack();
            Channel channel = new Channel();
            channel.setName(callback.email);
            channel.setLoginName(callback.email);
            channel.setType(2);
            callback.activity.channelFragment.addChannel(channel);
        }
        // Credentials are saved even when the channel list was never created.
        AccountStore.saveEmailAccount(new Credentials(callback.email, callback.password));
        SdkManager.getInstance().onLinkSuccess(2, account);
    }
}
