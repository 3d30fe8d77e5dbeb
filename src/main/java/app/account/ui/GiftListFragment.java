/*
 * Shows the current account's gift codes in a list and lets the user claim a gift or view one
 * already claimed. onResume reads the account from SdkManager, then either fetches the list
 * through GiftApi.getGiftList or redraws the cached gifts. Both server callbacks store their
 * result and post all view work to the main thread through ExecutorUtil. showGifts builds
 * GiftAdapter once and afterwards only swaps its list. Row button taps come back to the fragment,
 * which opens a DetailsDialog for gifts that have a code and calls GiftApi.receiveGift for the
 * rest; a successful claim stores the code on the gift and fetches the list again.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.server.api.GiftApi;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import h.a.a.config.SdkManager;
import app.dialog.DetailsDialog;
import ads.fragment.BaseClickFragment;
import h.a.a.model.GiftCode;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.sdk.core.res.StringRes;
import app.res.ViewIds;
import app.sdk.core.context.SdkContext;
import sdk.thread.ExecutorUtil;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import com.sf.sdk.data.UserAccount;

public class GiftListFragment extends BaseClickFragment {
    /**
     * Last list returned by the server. It is null until the first successful fetch, and a later
     * failed fetch leaves it in place so the earlier rows stay on screen.
     */
    private List<GiftCode> gifts;
    private UserAccount account;
    private ListView listView;
    private GiftAdapter adapter;
    /**
     * Set while a list request is outstanding so repeated loadGifts calls are dropped. Both
     * callbacks clear it first, before their main-thread work is posted.
     */
    private boolean loading;

    /**
     * Requires account to be set, which onResume does before calling this, because the user id is
     * read here to scope the request.
     */
    private void loadGifts() {
        if (loading) return;
        loading = true;
        showLoading();
        GiftApi.getGiftList(account.getUserId(), new Callback<List<GiftCode>>() {
            @Override
            public void onFailure(int code, String message) {
                loading = false;
                SdkLogger.error("SFSDK", "The gift list query failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        LocaleUtils.showToast(activity, message);
                        // A failed refresh falls back to the empty layout only when nothing was
                        // loaded before; otherwise the toast appears over the list that is already
                        // shown.
                        if (gifts == null || gifts.isEmpty()) {
                            showEmptyState();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(List<GiftCode> giftCodes) {
                loading = false;
                // Assigned before posting because showGifts reads the field, not the callback
                // argument.
                gifts = giftCodes;
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showGifts();
                    }
                });
            }
        });
    }

    /**
     * A null or empty list switches to the empty layout instead. getView is null once the
     * fragment's view is gone, so a late callback then draws nothing.
     */
    private void showGifts() {
        if (gifts == null || gifts.isEmpty()) {
            showEmptyState();
            return;
        }

        final View view = getView();
        if (view == null) return;

        view.findViewById(ViewIds.contentLayout).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.emptyLayout).setVisibility(View.GONE);

        // The adapter and its click listener are created on the first call only. Later calls pass
        // the new list to setGifts, which also calls notifyDataSetChanged.
        if (adapter == null) {
            adapter = new GiftAdapter(gifts);
            adapter.setOnGiftClickListener(new GiftClickListener() {
                @Override
                public void onGiftClick(GiftCode gift) {
                    // hasCode decides the action: a gift with a code opens the details dialog, and
                    // one without a code is claimed from the server.
                    if (gift.hasCode()) {
                        showGiftDetail(gift);
                    } else {
                        exchangeGift(gift);
                    }
                }
            });
        } else {
            adapter.setGifts(gifts);
        }
        listView.setAdapter(adapter);
    }

    private void showGiftDetail(GiftCode gift) {
        DetailsDialog dialog = new DetailsDialog(requireContext(), gift);
        dialog.show();
    }

    /**
     * Claims one gift by its id for the current account. On failure the server message is shown,
     * or the giftReceiveFailed string when that message is empty.
     */
    private void exchangeGift(final GiftCode gift) {
        showLoading();
        GiftApi.receiveGift(account.getUserId(), gift.getId(), new Callback<String>() {
            @Override
            public void onFailure(int code, String message) {
                SdkLogger.error("SFSDK", "The gift receive failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        if (TextUtils.isEmpty(message)) {
                            LocaleUtils.showToast(activity, getString(StringRes.giftReceiveFailed));
                        } else {
                            LocaleUtils.showToast(activity, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String code) {
                // The code is written onto the GiftCode captured by the tapped row, so
                // notifyDataSetChanged redraws that row with the copy label before the fresh list
                // arrives.
                gift.setCode(code);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        LocaleUtils.showToast(activity, getString(StringRes.giftReceiveSuccess));
                        adapter.notifyDataSetChanged();
                        // Fetches the whole list again; loadGifts returns at once if a list
                        // request is still running.
                        loadGifts();
                    }
                });
            }
        });
    }

    private void showEmptyState() {
        View view = getView();
        if (view == null) return;
        view.findViewById(ViewIds.contentLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.emptyLayout).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentGiftList;
    }

    @Override
    protected void bindViews(View view) {
        listView = view.findViewById(ViewIds.giftList);
    }

    /**
     * Taps that CallThrottle rejects for this view id are ignored. The toolbar button asks the
     * inherited data object, when it is not null, to refresh.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (CallThrottle.shouldThrottle(id)) return;

        if (id == ViewIds.toolbarButton) {
            if (data != null) data.refresh();
        }
    }

    /**
     * The account is read again on every resume. With no account, only the empty layout is shown
     * and no request is made. Cached gifts are redrawn without a network call.
     */
    @Override
    public void onResume() {
        super.onResume();
        account = SdkManager.getInstance().getCurrentAccount();
        if (account == null) {
            showEmptyState();
            return;
        }
        if (gifts == null || gifts.isEmpty()) {
            loadGifts();
        } else {
            showGifts();
        }
    }

    interface GiftClickListener {
        void onGiftClick(GiftCode gift);
    }

    /**
     * Feeds GiftCode rows to the ListView. Each inflated row keeps a GiftViewHolder in its tag so
     * recycled rows skip the findViewById lookups.
     */
    private static class GiftAdapter extends BaseAdapter {
        private List<GiftCode> gifts;
        private GiftClickListener clickListener;

        private static class GiftViewHolder {
            final ImageView image;
            final TextView title;
            final TextView subtitle;
            final TextView actionButton;

            private GiftViewHolder(View view) {
                image = view.findViewById(ViewIds.giftImage);
                title = view.findViewById(ViewIds.giftTitle);
                subtitle = view.findViewById(ViewIds.giftSubtitle);
                actionButton = view.findViewById(ViewIds.giftActionButton);
            }
        }

        public GiftAdapter(List<GiftCode> gifts) {
            this.gifts = gifts;
        }

        @Override
        public GiftCode getItem(int position) {
            return gifts.get(position);
        }

        public void setOnGiftClickListener(GiftClickListener listener) {
            this.clickListener = listener;
        }

        public void setGifts(@NonNull List<GiftCode> gifts) {
            this.gifts = gifts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final Context context = viewGroup.getContext();
            final GiftCode gift = getItem(position);

            View view = convertView;
            GiftViewHolder holder;
            // New rows are inflated without attaching them to the parent, and the holder is stored
            // as the tag. Recycled rows read their holder back from that tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(LayoutRes.itemGift, viewGroup, false);
                holder = new GiftViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (GiftViewHolder) view.getTag();
            }

            final String icon = gift.getIconUrl();
            // An empty icon value sets the default drawable. This also clears the image a recycled
            // row may still show from another gift.
            if (TextUtils.isEmpty(icon)) {
                holder.image.setImageResource(DrawableRes.defaultIcon);
            } else {
                // Relative icon paths are resolved against the configured resource host
                String iconUrl;
                if (icon.startsWith("https") || icon.startsWith("http")) {
                    iconUrl = icon;
                } else {
                    iconUrl = SdkContext.getInstance().getServerUrls().getImgUrl() + icon;
                }
                SdkManager.getInstance().getImageLoader().display(holder.image, iconUrl);
            }
            holder.title.setText(gift.getGiftName());
            holder.subtitle.setText(gift.getDescription());
            // The label and background follow hasCode: claimed gifts show the copy label and code
            // background, and unclaimed ones show the exchange label and background.
            if (gift.hasCode()) {
                holder.actionButton.setText(context.getString(StringRes.copyCodeLabel));
                holder.actionButton.setBackgroundResource(DrawableRes.codeButtonBackground);
            } else {
                holder.actionButton.setText(context.getString(StringRes.exchangeLabel));
                holder.actionButton.setBackgroundResource(DrawableRes.exchangeButtonBackground);
            }
            // A new listener is set on each bind so a recycled row always reports the gift now at
            // this position. The listener is skipped when CallThrottle rejects the button's id.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CallThrottle.shouldThrottle(v.getId())) return;
                    if (clickListener != null) clickListener.onGiftClick(gift);
                }
            });
            return view;
        }
    }
}
