package com.sf.sdk.ui.activity;

import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;

import h.a.a.config.SdkManager;
import sdk.internal.core.model.EmailCredential;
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
        if (callback.activity.channelFragment != null && callback.activity.channelFragment.isAdded()) {
            callback.activity.fragmentManager.popBackStack();
            Channel channel = new Channel();
            channel.setEmail(callback.email);
            channel.setType(2);
            callback.activity.channelFragment.addChannel(channel);
        }
        AccountStore.saveEmailAccount(new EmailCredential(callback.email, callback.password));
        SdkManager.getInstance().onLink(2, account);
    }
}
