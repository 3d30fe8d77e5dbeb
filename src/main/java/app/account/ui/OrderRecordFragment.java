/*
 * Shows the current account's order records one page at a time, with previous and next buttons.
 * loadPage fetches a page through OrderApi and stores the PagedList. showRecords then takes the
 * page number and page count from it, sets the buttons' enabled state and gives the page's items
 * to OrderAdapter. onResume loads page 1 when nothing is cached, and onDestroy drops the adapter,
 * the cached page and the listener. The toolbar button reports to the OrderRecordListener supplied
 * through setListener.
 */
package app.account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.server.api.OrderApi;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import h.a.a.config.SdkManager;
import ads.fragment.BaseClickFragment;
import ads.fragment.Refreshable;
import h.a.a.util.AppUtils;
import h.a.a.model.PagedList;
import h.a.a.model.ProductInfo;
import app.res.LayoutRes;
import app.sdk.core.res.StringRes;
import app.res.ViewIds;
import sdk.thread.ExecutorUtil;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import com.sf.sdk.data.UserAccount;

public class OrderRecordFragment extends BaseClickFragment {
    /**
     * Holds only the most recent page; each successful load replaces it entirely.
     */
    private PagedList<ProductInfo> pageResult = null;
    private UserAccount account;
    private ListView listView;
    private OrderAdapter adapter;
    private OrderRecordListener listener;
    private boolean loading;
    /**
     * Copied from the last successful result, not from the requested page number, so a failed load
     * leaves both the values and the buttons at the page already shown.
     */
    private int currentPage;
    private int totalPages;
    private TextView prevButton;
    private TextView nextButton;

    /**
     * page is not range-checked here. The buttons keep it inside 1..totalPages because prev is
     * enabled only above 1 and next only below totalPages.
     */
    private void loadPage(int page) {
        if (loading) return;
        loading = true;
        showLoading();
        OrderApi.getOrderList(account.getUserId(), page, new Callback<PagedList<ProductInfo>>() {
            @Override
            public void onFailure(int code, String message) {
                loading = false;
                SdkLogger.error("SFSDK", "The order records query failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        LocaleUtils.showToast(activity, message);
                        // Falls back to the empty layout only if no page was loaded before.
                        if (pageResult == null || pageResult.isEmpty()) {
                            showEmptyState();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(PagedList<ProductInfo> pagedList) {
                loading = false;
                pageResult = pagedList;
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showRecords();
                    }
                });
            }
        });
    }

    private void showRecords() {
        if (pageResult == null || pageResult.isEmpty()) {
            showEmptyState();
            return;
        }

        final View view = getView();
        if (view == null) return;

        // Read before the view changes so onClick computes the next and previous page from the
        // page being shown.
        totalPages = pageResult.getPageCount();
        currentPage = pageResult.getPage();

        view.findViewById(ViewIds.recordsLayout).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.footerLayout).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.recordsEmptyLayout).setVisibility(View.GONE);
        // The page controls are made visible only when there is more than one page.
        if (totalPages > 1) {
            view.findViewById(ViewIds.pageControls).setVisibility(View.VISIBLE);
        }
        // For page 2 of 3, both buttons are enabled. On page 1, prev is disabled, and on page 3,
        // next is disabled.
        prevButton.setEnabled(currentPage > 1);
        nextButton.setEnabled(currentPage < totalPages);

        // The first page creates the adapter. Later pages call setRecords, which replaces the rows
        // and notifies the list.
        if (adapter == null) {
            adapter = new OrderAdapter(pageResult.getItems());
        } else {
            adapter.setRecords(pageResult.getItems());
        }
        listView.setAdapter(adapter);
    }

    private void showEmptyState() {
        View view = getView();
        if (view == null) return;

        view.findViewById(ViewIds.recordsLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.recordsEmptyLayout).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentOrderRecord;
    }

    @Override
    protected void bindViews(View view) {
        listView = view.findViewById(ViewIds.recordList);
        prevButton = view.findViewById(ViewIds.prevPageButton);
        nextButton = view.findViewById(ViewIds.nextPageButton);

        // Both paging buttons go through onClick, which shares the throttle check with the toolbar
        // button.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public void setListener(OrderRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (CallThrottle.shouldThrottle(id)) return;

        // The toolbar button calls onClose on the listener, when one is set. Prev and next load
        // the page next to currentPage.
        if (id == ViewIds.toolbarButton) {
            if (listener != null) listener.onClose();
        } else if (id == ViewIds.prevPageButton) {
            loadPage(currentPage - 1);
        } else if (id == ViewIds.nextPageButton) {
            loadPage(currentPage + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        pageResult = null;
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The account is read on every resume, before any page load, because loadPage reads its
        // user id.
        account = SdkManager.getInstance().getCurrentAccount();
        if (pageResult == null || pageResult.isEmpty()) {
            loadPage(1);
        } else {
            showRecords();
        }
    }

    /**
     * Adds onClose to the Refreshable contract for the host that owns this screen.
     */
    public interface OrderRecordListener extends Refreshable {
        void onClose();
    }

    /**
     * Feeds ProductInfo rows to the ListView and reuses inflated rows through the OrderViewHolder
     * stored in each row's tag.
     */
    private static class OrderAdapter extends BaseAdapter {
        private List<ProductInfo> records;

        private static class OrderViewHolder {
            final TextView nameView;
            final TextView amountView;
            final TextView timeView;
            final TextView statusView;
            final TextView actionButton;

            private OrderViewHolder(View view) {
                nameView = view.findViewById(ViewIds.orderName);
                amountView = view.findViewById(ViewIds.orderAmount);
                timeView = view.findViewById(ViewIds.orderTime);
                statusView = view.findViewById(ViewIds.orderStatus);
                actionButton = view.findViewById(ViewIds.orderAction);
            }
        }

        public OrderAdapter(List<ProductInfo> records) {
            this.records = records;
        }

        @Override
        public ProductInfo getItem(int position) {
            return records.get(position);
        }

        public void setRecords(@NonNull List<ProductInfo> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final Context context = viewGroup.getContext();
            final ProductInfo product = getItem(position);

            View view = convertView;
            OrderAdapter.OrderViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(LayoutRes.itemOrder, viewGroup, false);
                holder = new OrderAdapter.OrderViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (OrderAdapter.OrderViewHolder) view.getTag();
            }

            // Four text views are filled from the record: id, server name, role name and price.
            holder.nameView.setText(product.getId());
            holder.amountView.setText(product.getServerName());
            holder.timeView.setText(product.getRoleName());
            holder.statusView.setText(product.getPrice());

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CallThrottle.shouldThrottle(v.getId())) return;
                    // The button copies the record's id to the clipboard. The toast appears only
                    // when copyToClipboard returns true.
                    if (AppUtils.copyToClipboard(context, product.getId())) {
                        LocaleUtils.showToast(context, context.getString(StringRes.copiedToast));
                    }
                }
            });
            return view;
        }
    }
}
