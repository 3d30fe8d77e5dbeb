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

import sdk.internal.core.api.AccountApi;
import sdk.internal.core.config.SdkContext;
import sdk.internal.core.fragment.AccountFormFragment;
import sdk.internal.core.fragment.ChannelCardFragment;
import sdk.internal.core.fragment.ChannelListFragment;
import app.account.ui.ChoiceFragment;
import app.account.ui.EmailLinkFragment;
import h.a.a.config.SdkManager;
import sdk.internal.core.navigation.Navigator;
import sdk.internal.core.res.StringIds;
import sdk.internal.core.track.EventTracker;
import sdk.internal.core.util.UiUtils;

import java.util.Map;

/**
 * The account link activity
 */
public class LinkActivity extends BaseActivity implements ChoiceFragment.Listener, ChannelListFragment.Listener,
        AccountFormFragment.SubmitListener, EmailLinkFragment.Listener, ChannelCardFragment.Listener {

    private ChoiceFragment choiceFragment;
    /**
     * Package-private so LinkSuccessTask can check and update the list.
     */
    ChannelListFragment channelFragment;
    private ChannelCardFragment cardFragment;
    private EmailLinkFragment emailLinkFragment;
    private AccountFormFragment actionFragment;

    private void linkAccount(String email, String password, String promoCode) {
        UserAccount account = SdkManager.getInstance().getCurrentAccount();
        // Linking needs a logged-in account. Without one, only a toast is shown.
        if (account == null) {
            UiUtils.showToast(this, getString(StringIds.not_logged_in));
            return;
        }
        showProgress();
        EventTracker.getInstance().trackLink(2, account);
        // The callback keeps the email and password so they can be saved once the link succeeds.
        AccountApi.linkEmail(account, email, password, promoCode, new LinkCallback(this, email, password));
    }

    @Override
    public void onSkip() {
        // Once the list exists, this pops back to the back-stack entry named by
        // ChannelListFragment's canonical name instead of pushing another copy. Flag 0 keeps that
        // entry on top.
        if (channelFragment != null) {
            String cls = ChannelListFragment.class.getCanonicalName();
            fragmentManager.popBackStack(cls, 0);
        } else {
            showFragment(getLinkFragment());
        }
    }

    @Override
    public void onChannelSelected(int type) {
        showFragment(getFragmentForType(type));
    }

    @Override
    public void onSubmit(String email, String password, String promoCode) {
        linkAccount(email, password, promoCode);
    }

    @Override
    public void onUnlinked(Channel channel) {
        // The map is keyed by channel type and is updated before the UI, so later card lookups see
        // the removal.
        SdkManager.getInstance().getAccountInfoMap().remove(channel.getType());
        showFragment(getLinkFragment());
        if (channelFragment != null && channelFragment.isAdded()) {
            channelFragment.removeChannel(channel);
        }
    }

    @Override
    public void onLinked(Channel channel) {
        SdkManager.getInstance().getAccountInfoMap().put(channel.getType(), channel);
        // Any successful link reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        // Type 2 is the type LinkSuccessTask gives to email links. For it, the refreshed card is
        // shown instead of the list.
        if (channel.getType() == 2) {
            showFragment(getFragmentForType(2));
        } else {
            showFragment(getLinkFragment());
            if (channelFragment != null && channelFragment.isAdded()) {
                channelFragment.addChannel(channel);
            }
        }
    }

    @Override
    public void onEmailLinkRequested() {
        showFragment(getEmailLinkFragment());
    }

    @Override
    public void onMoreRequested() {
        // When email is enabled, this shows the email form. Otherwise it shows the email-link
        // screen.
        if (SdkContext.getInstance().isEmailEnabled()) {
            showFragment(getLinkEmailFragment());
        } else {
            showFragment(getEmailLinkFragment());
        }
    }

    @Override
    public void onSecondaryAction() {
        Navigator.backFromLink(this);
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        // Listeners are rebound on every attach so restored fragments also report here.
        if (fragment instanceof ChoiceFragment) {
            ((ChoiceFragment) fragment).setListener(this);
        } else if (fragment instanceof ChannelListFragment) {
            ((ChannelListFragment) fragment).setListener(this);
        } else if (fragment instanceof EmailLinkFragment) {
            ((EmailLinkFragment) fragment).setListener(this);
        } else if (fragment instanceof ChannelCardFragment) {
            ((ChannelCardFragment) fragment).setListener(this);
        } else if (fragment instanceof AccountFormFragment) {
            ((AccountFormFragment) fragment).setActionListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent.getStringExtra("sf.extra.action");
        if (savedInstanceState == null) {
            // Any action other than "sf.action.link", including none, opens the home choice
            // screen.
            if (TextUtils.equals(type, "sf.action.link")) {
                showFragment(getLinkFragment());
            } else {
                showFragment(getHomeFragment());
            }
        }
    }

    /**
     * The card is refilled from the map on each call. A type with no entry gives the card null.
     */
    public ChannelCardFragment getFragmentForType(int type) {
        if (cardFragment == null) {
            cardFragment = findFragment(ChannelCardFragment.class);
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
        // This is null when no email channel is linked.
        emailLinkFragment.setLinkInfo(infoMap.get(2));
        return emailLinkFragment;
    }

    public AccountFormFragment getLinkEmailFragment() {
        if (actionFragment == null) {
            actionFragment = findFragment(AccountFormFragment.class);
        }
        // The action is re-applied on every call, since the form instance is shared.
        actionFragment.setAction("link_email");
        return actionFragment;
    }

    public ChannelListFragment getLinkFragment() {
        if (channelFragment == null) {
            channelFragment = findFragment(ChannelListFragment.class);
        }
        return channelFragment;
    }

    public ChoiceFragment getHomeFragment() {
        if (choiceFragment == null) {
            choiceFragment = findFragment(ChoiceFragment.class);
            // Compact layout here. The login flow uses the same fragment with compact off.
            choiceFragment.setCompact(true);
        }
        return choiceFragment;
    }
}
