/*
 * Shows one linked Channel, given through setCard before the view is built, with a label taken
 * from its type and a single action button. For type 2 the button asks the listener for details.
 * For other types it unlinks through LoginController, unless the account map holds just one entry,
 * in which case a notice dialog appears instead. The listener is cleared in onDestroy, so the
 * unlink result skips it once the fragment is gone.
 */
package app.account.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

import ads.fragment.BaseFragment;
import ads.fragment.Refreshable;
import app.dialog.MessageDialog;
import app.res.StringIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import com.sf.sdk.data.Channel;
import h.a.a.config.SdkManager;
import h.a.a.util.LoginController;

public class CardStatusFragment extends BaseFragment implements View.OnClickListener {

    private Channel card;
    private TextView titleView;
    private TextView statusView;
    private TextView nameView;
    private Button actionButton;
    private CardStatusListener listener;

    public CardStatusFragment() {
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentCardStatus;
    }

    @Override
    protected void bindViews(View root) {
        titleView = root.findViewById(ViewIds.cardTitle);
        statusView = root.findViewById(ViewIds.cardStatus);
        nameView = root.findViewById(ViewIds.cardName);
        actionButton = root.findViewById(ViewIds.cardAction);

        actionButton.setOnClickListener(this);

        // Four types have labels. Any other type gets an empty label, so the title and button show
        // the format with nothing filled in.
        if (card != null) {
            String status;
            switch (card.getType()) {
                case 3: {
                    status = getString(StringIds.channelType3Label);
                    break;
                }
                case 6: {
                    status = getString(StringIds.channelType6Label);
                    break;
                }
                case 4: {
                    status = getString(StringIds.channelType4Label);
                    break;
                }
                case 2: {
                    status = getString(StringIds.channelType2Label);
                    break;
                }
                default: {
                    status = "";
                    break;
                }
            }

            nameView.setText(card.getName());
            statusView.setText(status);
            // The title and the button share the same formatted text.
            titleView.setText(String.format(getString(StringIds.cardActionFormat), status));
            actionButton.setText(String.format(getString(StringIds.cardActionFormat), status));
        } else {
            titleView.setText(getString(StringIds.cardActionDefault));
            actionButton.setText(getString(StringIds.cardActionDefault));
        }

        root.findViewById(ViewIds.toolbarBack).setVisibility(View.VISIBLE);
        root.findViewById(ViewIds.toolbarClose).setVisibility(View.GONE);
        root.findViewById(ViewIds.toolbarBack).setOnClickListener(this);
    }

    public void setCard(Channel card) {
        this.card = card;
    }

    public void setListener(CardStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Repeated taps on the same view are dropped, so unlink cannot be sent twice.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == ViewIds.toolbarBack) {
            if (listener != null) {
                listener.onCardBack();
            }
        } else if (viewId == ViewIds.cardAction) {
            // Without a card (e.g. restored by the system, which keeps none) there is nothing to
            // act on.
            if (card == null) {
                return;
            }
            // Type 2 cards are never unlinked here; the listener opens their details.
            if (card.getType() == 2) {
                if (listener != null) {
                    listener.onCardDetails();
                }
            } else {
                Map<Integer, Channel> platformMap = SdkManager.getInstance().getAccountInfoMap();
                // For example, a map holding channels 2 and 7 gives a count of 2 and the unlink
                // goes ahead. A single entry is refused with the notice.
                int platformCount = platformMap.size();
                if (platformCount == 1) {
                    // Only one linked account is left: show a notice instead.
                    new MessageDialog(activity, activity.getString(StringIds.lastAccountNotice))
                        .showWithOptions(false, true);
                    return;
                }
                unlinkCard();
            }
        }
    }

    // Sends this card to the account service and reports the result.
    private void unlinkCard() {
        // Calls unlinkAccount for this card. On success the listener gets onCardUnlinked with the
        // same card object.
        LoginController.unlinkAccount(activity, card, true, new sdk.callback.Callback<Object>() {
            @Override
            public void onFailure(int resultCode, String data) {
                // Code 1031 shows a fixed notice. Every other failure shows the returned message
                // as it is.
                if (resultCode == 1031) {
                    LocaleUtils.showToast(activity, getString(StringIds.unlinkNotice));
                    return;
                }

                LocaleUtils.showToast(activity, data);
            }

            @Override
            public void onSuccess(Object data) {
                LocaleUtils.showToast(activity, getString(StringIds.unlinkSuccess));
                // The listener is null if the response arrives after onDestroy.
                if (listener != null) {
                    listener.onCardUnlinked(card);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;
    }

    /**
     * Implemented by the host to handle back, a completed unlink (receiving the same card object)
     * and details for type 2 cards.
     */
    public interface CardStatusListener extends Refreshable {

        void onCardBack();
        void onCardUnlinked(Channel card);
        void onCardDetails();
    }
}
