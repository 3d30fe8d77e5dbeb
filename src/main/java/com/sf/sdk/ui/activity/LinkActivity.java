/*
 * Links extra sign-in channels to the logged-in account. The link action starts on the channel
 * list (ChannelFragment); any other action starts on a compact ChoiceFragment. SdkManager's
 * account info map, keyed by channel type, holds linked channels: onLinked and onUnlinked update
 * the map and the visible list, and the card and email screens read from it. Email linking submits
 * through AccountActionFragment to UserApi.upgradeAccount. LinkCallback and LinkSuccessTask then
 * finish the link on the main thread, reading channelFragment and fragmentManager directly.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;
import com.sf.sdk.ui.base.BaseActivity;

import analytics.plugin.AnalyticsManager;
import app.server.api.UserApi;
import app.sf.launcher.AccountLauncher;
import app.util.LocaleUtils;
import app.sdk.core.context.SdkContext;
import app.account.ui.AccountActionFragment;
import app.account.ui.CardStatusFragment;
import app.account.ui.ChannelFragment;
import app.account.ui.ChoiceFragment;
import app.account.ui.EmailLinkFragment;
import h.a.a.config.SdkManager;
import sdk.internal.core.res.StringIds;

import java.util.Map;

/**
 * The account link activity
 */
public class LinkActivity extends BaseActivity implements ChoiceFragment.ChoiceListener, ChannelFragment.ChannelListener,
        AccountActionFragment.ActionListener, EmailLinkFragment.LinkListener, CardStatusFragment.CardStatusListener {

    private ChoiceFragment choiceFragment;
    /**
     * Package-private so LinkSuccessTask can pop back to the list and add the new email channel to
     * it.
     */
    ChannelFragment channelFragment;
    private CardStatusFragment cardFragment;
    private EmailLinkFragment emailLinkFragment;
    private AccountActionFragment actionFragment;

    /**
     * Needs a current account; without one, only a toast is shown. LinkCallback receives the email
     * and password so they can be stored once linking succeeds.
     */
    private void linkAccount(String email, String password, String emailCode) {
        UserAccount account = SdkManager.getInstance().getCurrentAccount();
        if (account == null) {
            LocaleUtils.showToast(this, getString(StringIds.not_logged_in));
            return;
        }
        showProgress();
        AnalyticsManager.getInstance().notifyLinkBegin(2, account);
        UserApi.upgradeAccount(account, email, password, emailCode, new LinkCallback(this, email, password));
    }

    @Override
    public void onCardBack() {
        // Going back from a card behaves like skipping, which returns to the channel list.
        onSkip();
    }

    @Override
    public void onCardUnlinked(Channel card) {
        onUnlinked(card);
    }

    @Override
    public void onSkip() {
        // Once the list exists, this pops back to the back-stack entry named by
        // ChannelFragment's canonical name instead of pushing another copy. Flag 0 keeps that
        // entry on top.
        if (channelFragment != null) {
            String cls = ChannelFragment.class.getCanonicalName();
            fragmentManager.popBackStack(cls, 0);
        } else {
            showFragment(getLinkFragment());
        }
    }

    @Override
    public void onChannelSelected(int type) {
        // Opens the card screen for the entry of this type in the account info map.
        showFragment(getFragmentForType(type));
    }

    @Override
    public void onSubmit(String email, String password, String emailCode) {
        linkAccount(email, password, emailCode);
    }

    @Override
    public void onUnlinked(Channel channel) {
        // The map entry is removed before the list is shown. The list itself is only updated when
        // its fragment is currently added.
        SdkManager.getInstance().getAccountInfoMap().remove(channel.getType());
        showFragment(getLinkFragment());
        if (channelFragment != null && channelFragment.isAdded()) {
            channelFragment.removeChannel(channel);
        }
    }

    @Override
    public void onLinked(Channel channel) {
        SdkManager.getInstance().getAccountInfoMap().put(channel.getType(), channel);
        // Every successful link sets RESULT_OK for the caller.
        setResult(RESULT_OK);
        if (channel.getType() == 2) {
            showFragment(getFragmentForType(2));
        } else {
            showFragment(getLinkFragment());
            // The list is shown first, and the new channel is added only if the list fragment is
            // attached.
            if (channelFragment != null && channelFragment.isAdded()) {
                channelFragment.addChannel(channel);
            }
        }
    }

    @Override
    public void onCardDetails() {
        showFragment(getEmailLinkFragment());
    }

    @Override
    public void onMoreRequested() {
        // With email enabled, the link form is shown; otherwise the email link details screen is
        // shown.
        if (SdkContext.getInstance().isEmailEnabled()) {
            showFragment(getLinkEmailFragment());
        } else {
            showFragment(getEmailLinkFragment());
        }
    }

    @Override
    public void onSecondaryAction() {
        AccountLauncher.openLogin(this);
        finish();
    }

    @Override
    public void refresh() {
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        if (fragment instanceof ChoiceFragment) {
            ((ChoiceFragment) fragment).setListener(this);
        } else if (fragment instanceof ChannelFragment) {
            ((ChannelFragment) fragment).setListener(this);
        } else if (fragment instanceof EmailLinkFragment) {
            ((EmailLinkFragment) fragment).setListener(this);
        } else if (fragment instanceof CardStatusFragment) {
            ((CardStatusFragment) fragment).setListener(this);
        } else if (fragment instanceof AccountActionFragment) {
            ((AccountActionFragment) fragment).setActionListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent.getStringExtra("sf.extra.action");
        // Only on a fresh start; a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            if (TextUtils.equals(type, "sf.action.link")) {
                showFragment(getLinkFragment());
            } else {
                showFragment(getHomeFragment());
            }
        }
    }

    /**
     * Reuses one card fragment and resets its channel from the map on every call. A type with no
     * entry sets a null card.
     */
    public CardStatusFragment getFragmentForType(int type) {
        if (cardFragment == null) {
            cardFragment = findFragment(CardStatusFragment.class);
        }
        Map<Integer, Channel> infoMap = SdkManager.getInstance().getAccountInfoMap();
        cardFragment.setCard(infoMap.get(type));
        return cardFragment;
    }

    public EmailLinkFragment getEmailLinkFragment() {
        if (emailLinkFragment == null) {
            emailLinkFragment = findFragment(EmailLinkFragment.class);
        }
        Map<Integer, Channel> infoMap = SdkManager.getInstance().getAccountInfoMap();
        // Always reads the entry for type 2, which is null when the map has none.
        emailLinkFragment.setLinkInfo(infoMap.get(2));
        return emailLinkFragment;
    }

    public AccountActionFragment getLinkEmailFragment() {
        if (actionFragment == null) {
            actionFragment = findFragment(AccountActionFragment.class);
        }
        // The action is set again on every call, because this fragment is reused.
        actionFragment.setAction("link_email");
        return actionFragment;
    }

    public ChannelFragment getLinkFragment() {
        if (channelFragment == null) {
            channelFragment = findFragment(ChannelFragment.class);
        }
        return channelFragment;
    }

    public ChoiceFragment getHomeFragment() {
        if (choiceFragment == null) {
            // Compact form here, while LoginActivity uses setCompact(false).
            choiceFragment = findFragment(ChoiceFragment.class);
            choiceFragment.setCompact(true);
        }
        return choiceFragment;
    }
}
