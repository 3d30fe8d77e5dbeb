/*
 * Shows the home menu: the user's avatar and name, plus rows whose visibility and behavior depend
 * on whether an account is signed in. refreshUi runs on every resume and recomputes the login flag
 * and which rows show. The account link row follows SdkContext, the balance panel shows only for a
 * signed-in user in portrait without a channel 7 entry, and the settings row follows the question
 * config. bindViews wires the rows to onClick, which routes each tap to AccountLauncher,
 * SdkManager or the HomeListener. Most rows need a login and otherwise show a toast.
 */
package app.account.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import ads.fragment.BaseClickFragment;
import ads.fragment.Refreshable;
import app.res.StringIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.sf.launcher.AccountLauncher;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;
import h.a.a.config.SdkManager;
import h.a.a.model.QuestionConfig;
import app.sdk.core.context.SdkContext;
import h.a.a.util.AppUtils;
import sdk.platform.PlatformIds;

public class HomeFragment extends BaseClickFragment {

    /**
     * Cached by refreshUi, so the login checks in onClick use the state from the last resume, not
     * a fresh lookup.
     */
    private boolean loggedIn;
    private HomeListener listener;

    private View balancePanel;
    private ImageView avatarView;
    private TextView nameView;

    private View profileRow;
    private View accountLinkRow;
    private View accountLinkDivider;
    private View settingsRow;
    private View settingsDivider;

    public HomeFragment() {
    }

    private void refreshUi() {
        // The account link row and its divider are always shown or hidden together.
        if (SdkContext.getInstance().isBindChannelEnabled(7)) {
            accountLinkRow.setVisibility(View.VISIBLE);
            accountLinkDivider.setVisibility(View.VISIBLE);
        } else {
            accountLinkRow.setVisibility(View.GONE);
            accountLinkDivider.setVisibility(View.GONE);
        }

        UserAccount currentAccount = SdkManager.getInstance().getCurrentAccount();
        loggedIn = currentAccount != null;
        if (loggedIn) {
            // The avatar icon follows the account's display type.
            avatarView.setImageResource(PlatformIds.getPlatformIcon(currentAccount.getDisplayType()));

            // All caps is off for a real login name and on for the login prompt.
            nameView.setAllCaps(false);
            nameView.setText(currentAccount.getLoginName());

            profileRow.setVisibility(View.VISIBLE);

            Map<Integer, Channel> platformMap = SdkManager.getInstance().getAccountInfoMap();
            // For example, a signed-in user in portrait whose map has no key 7 sees the balance
            // panel. Turning to landscape or linking channel 7 hides it.
            if (AppUtils.isLandscape(activity) || platformMap.containsKey(7)) {
                balancePanel.setVisibility(View.GONE);
            } else {
                balancePanel.setVisibility(View.VISIBLE);
            }
        } else {
            avatarView.setImageResource(DrawableRes.icAvatarDefault);

            nameView.setAllCaps(true);
            nameView.setText(getString(StringIds.loginPrompt));

            balancePanel.setVisibility(View.GONE);
            profileRow.setVisibility(View.GONE);
        }

        // A null config hides the settings row, as does a config with no question available.
        QuestionConfig questionConfig = SdkContext.getInstance().getQuestionConfig();
        if (questionConfig != null && questionConfig.isQuestionAvailable()) {
            settingsRow.setVisibility(View.VISIBLE);
            settingsDivider.setVisibility(View.VISIBLE);
        } else {
            settingsRow.setVisibility(View.GONE);
            settingsDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentHome;
    }

    @Override
    protected void bindViews(View root) {
        balancePanel = root.findViewById(ViewIds.balancePanel);
        avatarView = root.findViewById(ViewIds.avatar);
        nameView = root.findViewById(ViewIds.userName);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        profileRow = root.findViewById(ViewIds.profileRow);
        profileRow.setOnClickListener(this);

        accountLinkRow = root.findViewById(ViewIds.accountLinkRow);
        accountLinkDivider = root.findViewById(ViewIds.accountLinkDivider);
        accountLinkRow.setOnClickListener(this);

        settingsRow = root.findViewById(ViewIds.settingsRow);
        settingsDivider = root.findViewById(ViewIds.settingsDivider);
        settingsRow.setOnClickListener(this);

        root.findViewById(ViewIds.linkRow).setOnClickListener(this);
        root.findViewById(ViewIds.policyRow).setOnClickListener(this);
        root.findViewById(ViewIds.walletRow).setOnClickListener(this);
        root.findViewById(ViewIds.cancellationRow).setOnClickListener(this);
    }

    @Override
    protected void bindClickViews(View root) {
        super.bindClickViews(root);

        // compactLayout comes from BaseClickFragment; when it is set, the header bar and its
        // divider are hidden.
        if (compactLayout) {
            root.findViewById(ViewIds.headerBar).setVisibility(View.GONE);
            root.findViewById(ViewIds.headerDivider).setVisibility(View.GONE);
        } else {
            root.findViewById(ViewIds.headerBar).setVisibility(View.VISIBLE);
            root.findViewById(ViewIds.headerDivider).setVisibility(View.VISIBLE);
        }
    }

    public void setListener(HomeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == ViewIds.toolbarClose) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == ViewIds.avatar || viewId == ViewIds.userName) {
            // Avatar and name act only when signed out: they open login, then finish this activity
            // with no transition animation.
            if (!loggedIn) {
                AccountLauncher.openLogin(activity);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        } else if (viewId == ViewIds.profileRow) {
            // The profile row opens login with no login check, since refreshUi shows this row only
            // when signed in.
            AccountLauncher.openLogin(activity);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else if (viewId == ViewIds.accountLinkRow) {
            // This row and those below share one guard: when signed out they show a toast and
            // return without acting.
            if (!loggedIn) {
                LocaleUtils.showToast(activity, getString(StringIds.loginRequired));
                return;
            }

            AccountLauncher.openSofishLink(activity);
        } else if (viewId == ViewIds.linkRow) {
            if (!loggedIn) {
                LocaleUtils.showToast(activity, getString(StringIds.loginRequired));
                return;
            }

            AccountLauncher.openLinkActivity(activity);
        } else if (viewId == ViewIds.policyRow) {
            AccountLauncher.openPolicy(activity);
        } else if (viewId == ViewIds.walletRow) {
            if (!loggedIn) {
                LocaleUtils.showToast(activity, getString(StringIds.loginRequired));
                return;
            }

            // Wallet and settings are left to the host, so a null listener makes them do nothing.
            if (listener != null) {
                listener.onOpenWallet();
            }
        } else if (viewId == ViewIds.cancellationRow) {
            if (!loggedIn) {
                LocaleUtils.showToast(activity, getString(StringIds.loginRequired));
                return;
            }

            SdkManager.getInstance().confirmCancellation(activity);
        } else if (viewId == ViewIds.settingsRow) {
            if (!loggedIn) {
                LocaleUtils.showToast(activity, getString(StringIds.loginRequired));
                return;
            }

            if (listener != null) {
                listener.onOpenSettings();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the listener turns taps after destruction into no-ops for the listener-backed
        // rows.
        this.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUi();
    }

    /**
     * Implemented by the host to open settings and the wallet. refresh comes from Refreshable and
     * is called on close.
     */
    public interface HomeListener extends Refreshable {

        void onOpenSettings();
        void onOpenWallet();
    }
}
