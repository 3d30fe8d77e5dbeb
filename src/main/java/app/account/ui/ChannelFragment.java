/*
 * Shows four channel labels for channel ids 6, 3, 4 and 2, and lets the user pick a bound channel,
 * ask for more options, or link a new account. bindViews hides each label whose channel SdkContext
 * does not allow, then asks SdkManager to fetch the channel list. When that fetch returns, the
 * labels are rebuilt from SdkManager's shared account map rather than from the delivered list.
 * addChannel and removeChannel edit that same map so the labels change at once, then fetch again.
 * onResume reapplies the labels, and onDestroy drops the listener so later clicks cannot reach the
 * host.
 */
package app.account.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import app.sdk.core.R;
import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import sdk.callback.Callback;
import h.a.a.config.SdkManager;
import app.sdk.core.context.SdkContext;
import h.a.a.util.LoginController;
import app.util.CallThrottle;
import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;

import java.util.List;
import java.util.Map;

/**
 * 切换渠道
 */
public class ChannelFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * The four labels map to channel ids 6, 3, 4 and 2 in this order, and bindViews, updateLabels
     * and onClick all keep that mapping.
     */
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private TextView fourthLabel;
    /**
     * Cleared in onDestroy, so every use checks it for null first.
     */
    private ChannelListener listener;
    /**
     * Bound channels keyed by channel id
     */
    private Map<Integer, Channel> channels;

    /**
     * 已绑定的渠道直接选中，渠道 2 打开更多，其余渠道执行绑定
     */
    private void selectOption(final int channelId) {
        // Whether a channel counts as bound depends on the last map given to updateLabels. Until
        // the first update, channels is null and every click takes the else branch.
        if (channels != null && channels.containsKey(channelId)) {
            if (listener != null) {
                listener.onChannelSelected(channelId);
            }
        } else {
            // Channel 2 is never linked from here; when it is unbound, the click only asks the
            // host for more options.
            if (channelId == 2) {//更多
                if (listener != null) {
                    listener.onMoreRequested();
                }
            } else {//绑定
                // On success, a Channel is built from the clicked id and the account's login name,
                // and addChannel stores it and refreshes. A failure is ignored, so the labels keep
                // their previous state.
                LoginController.linkAccount(activity, channelId, true, new Callback<UserAccount>() {
                    @Override
                    public void onSuccess(UserAccount account) {
                        Channel channel = new Channel();
                        channel.setType(channelId);
                        channel.setName(account.getLoginName());
                        addChannel(channel);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        }
    }

    /**
     * The map is stored before the attach check, so selectOption sees new bindings even while the
     * labels wait for a later attached call such as onResume.
     */
    private void updateLabels(Map<Integer, Channel> channels) {
        this.channels = channels;
        if (getContext() == null || !isAdded()) {
            return;
        }
        // Only ids present in the map change a label's text; an absent id leaves its label as it
        // is.
        if (channels.isEmpty()) {
            return;
        }
        // For example, a map with keys {3, 6} sets the text of the first and second labels and
        // leaves the third and fourth unchanged.
        if (channels.containsKey(6)) {
            firstLabel.setText(getString(R.string.labelType6));
        }

        if (channels.containsKey(3)) {
            secondLabel.setText(getString(R.string.labelType3));
        }

        if (channels.containsKey(4)) {
            thirdLabel.setText(getString(R.string.labelType4));
        }
        if (channels.containsKey(2)) {
            fourthLabel.setText(getString(R.string.labelType2));
        }
    }

    private void loadChannels() {
        // The list handed to the consumer is not used; the labels are rebuilt from SdkManager's
        // account map instead.
        SdkManager.getInstance().fetchChannelList(new Consumer<List<Channel>>() {
            @Override
            public void accept(List<Channel> list) {
                updateLabels(SdkManager.getInstance().getAccountInfoMap());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.CHANNEL_FRAGMENT;
    }

    @Override
    protected void bindViews(View container) {
        firstLabel = container.findViewById(R.id.firstLabel);
        secondLabel = container.findViewById(R.id.secondLabel);
        thirdLabel = container.findViewById(R.id.thirdLabel);
        fourthLabel = container.findViewById(R.id.fourthLabel);
        //Set on click listener on the options
        if (SdkContext.getInstance().isBindChannelEnabled(6)) {
            firstLabel.setOnClickListener(this);
        } else {
            firstLabel.setVisibility(View.GONE);
        }

        if (SdkContext.getInstance().isBindChannelEnabled(3)) {
            secondLabel.setOnClickListener(this);
        } else {
            secondLabel.setVisibility(View.GONE);
        }

        if (SdkContext.getInstance().isBindChannelEnabled(4)) {
            thirdLabel.setOnClickListener(this);
        } else {
            thirdLabel.setVisibility(View.GONE);
        }

        // The fourth label also stays when registration is enabled, even if binding for channel 2
        // is off.
        if (SdkContext.getInstance().isBindChannelEnabled(2) || SdkContext.getInstance().isRegisterEnabled()) {
            fourthLabel.setOnClickListener(this);
        } else {
            fourthLabel.setVisibility(View.GONE);
        }

        container.findViewById(R.id.refreshButton).setOnClickListener(this);
        // 从服务器重新获取数据
        loadChannels();
    }

    /**
     * The channel is keyed by its type, so it replaces any earlier entry for the same type.
     */
    public void addChannel(Channel channel) {
        Map<Integer, Channel> accountMap = SdkManager.getInstance().getAccountInfoMap();
        // 先放入该 Channel 刷新页面状态，再从服务器获取最新数据
        if (accountMap != null) {
            // If the map is null, nothing is stored.
            accountMap.put(channel.getType(), channel);
        }
        // The labels update from the edited map right away; loadChannels then fetches again so
        // that they settle on the fetched data.
        updateLabels(accountMap);
        loadChannels();
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Removing the entry makes selectOption treat that id as unbound again, which means a later
     * click starts a link instead of a selection.
     */
    public void removeChannel(Channel channel) {
        Map<Integer, Channel> accountMap = SdkManager.getInstance().getAccountInfoMap();
        if (accountMap != null) {
            accountMap.remove(channel.getType());
        }
        updateLabels(accountMap);
        loadChannels();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks are throttled per view id; a throttled click is dropped.
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == R.id.refreshButton) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (id == R.id.firstLabel) {
            selectOption(6);
        } else if (id == R.id.secondLabel) {
            selectOption(3);
        } else if (id == R.id.thirdLabel) {
            selectOption(4);
        } else if (id == R.id.fourthLabel) {
            selectOption(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up map changes made while paused, or while updateLabels returned early because the
        // fragment was not added.
        updateLabels(SdkManager.getInstance().getAccountInfoMap());
    }

    /**
     * Adds channel selection and the request for more options to Refreshable's refresh, which the
     * refresh button calls.
     */
    public interface ChannelListener extends Refreshable {
        void onChannelSelected(int channelId);

        void onMoreRequested();
    }
}
