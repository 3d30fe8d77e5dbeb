/*
 * Shows a list of window news items and, in the same layout, a detail panel for one chosen item.
 * onResume fetches the list through WindowNewsApi when nothing is cached, and otherwise redraws
 * it. The callbacks store the result and post view work to the main thread. showNewsDetail,
 * hideDetail and showEmptyState each leave one of the list, detail and empty layouts visible.
 * detailShown tells onClick whether the toolbar button should close the open article or refresh.
 */
package app.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import java.util.List;

import app.server.api.WindowNewsApi;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import ads.fragment.BaseClickFragment;
import h.a.a.model.NewsItem;
import app.res.LayoutRes;
import app.res.ViewIds;
import sdk.thread.ExecutorUtil;
import app.util.CallThrottle;
import app.util.DateFormatter;
import app.util.HtmlImageGetter;
import app.util.LocaleUtils;

public class NewsListFragment extends BaseClickFragment {
    private List<NewsItem> news;
    private ListView listView;
    private NewsAdapter adapter;
    private TextView titleView;
    private TextView contentView;
    /**
     * Set by showNewsDetail and cleared by hideDetail; only these two methods write it.
     */
    private boolean detailShown;
    private boolean loading;

    /**
     * The loading flag drops repeated calls until one of the callbacks clears it.
     */
    private void loadNews() {
        if (loading) return;
        loading = true;
        showLoading();
        WindowNewsApi.getWindowNews(new Callback<List<NewsItem>>() {
            @Override
            public void onFailure(int code, String message) {
                loading = false;
                SdkLogger.error("SFSDK", "The news list query failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        LocaleUtils.showToast(activity, message);
                        // Shows the empty layout only when no earlier list exists; otherwise the
                        // old list stays visible under the toast.
                        if (news == null || news.isEmpty()) {
                            showEmptyState();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(List<NewsItem> newsItems) {
                loading = false;
                news = newsItems;
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showNewsList();
                    }
                });
            }
        });
    }

    /**
     * hideDetail runs first, so a resume or reload always returns to the list from an open
     * article.
     */
    private void showNewsList() {
        if (news == null || news.isEmpty()) {
            showEmptyState();
            return;
        }

        hideDetail();

        // The adapter is built on the first call; after that, setNews replaces its list and
        // notifies the ListView.
        if (adapter == null) {
            adapter = new NewsAdapter(news);
            adapter.setOnNewsClickListener(new NewsClickListener() {
                @Override
                public void onNewsClick(NewsItem item) {
                    showNewsDetail(item);
                }
            });
        } else {
            adapter.setNews(news);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Swaps to the detail panel and renders the item's HTML body. HtmlImageGetter is bound to
     * contentView and supplies the images for img tags, and FROM_HTML_MODE_LEGACY puts blank lines
     * between block elements.
     */
    private void showNewsDetail(NewsItem news) {
        View view = getView();
        if (view == null) return;

        detailShown = true;
        view.findViewById(ViewIds.newsListLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.newsDetailLayout).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.newsEmptyLayout).setVisibility(View.GONE);

        titleView.setText(news.getTitle());
        HtmlImageGetter imageGetter = new HtmlImageGetter(contentView);
        Spanned content = HtmlCompat.fromHtml(news.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null);
        contentView.setText(content);
    }

    private void hideDetail() {
        View view = getView();
        if (view == null) return;

        detailShown = false;
        view.findViewById(ViewIds.newsListLayout).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.newsDetailLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.newsEmptyLayout).setVisibility(View.GONE);
    }

    private void showEmptyState() {
        View view = getView();
        if (view == null) return;

        view.findViewById(ViewIds.newsListLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.newsDetailLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds.newsEmptyLayout).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentNewsList;
    }

    @Override
    protected void bindViews(View view) {
        listView = view.findViewById(ViewIds.newsList);
        titleView = view.findViewById(ViewIds.newsTitle);
        contentView = view.findViewById(ViewIds.newsContent);

        // The back button goes through this fragment's onClick, which closes the detail panel.
        view.findViewById(ViewIds.newsBackButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (CallThrottle.shouldThrottle(id)) return;

        // While an article is open, the toolbar button acts as back. From the list, it asks the
        // inherited data object, when present, to refresh.
        if (id == ViewIds.toolbarButton) {
            if (detailShown) {
                hideDetail();
            } else if (data != null) {
                data.refresh();
            }
        } else if (id == ViewIds.newsBackButton) {
            hideDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (news == null || news.isEmpty()) {
            loadNews();
        } else {
            showNewsList();
        }
    }

    interface NewsClickListener {
        void onNewsClick(NewsItem news);
    }

    /**
     * Feeds NewsItem rows to the ListView and reuses inflated rows through the NewsViewHolder kept
     * in each row's tag.
     */
    private static class NewsAdapter extends BaseAdapter {
        private List<NewsItem> news;
        private NewsClickListener clickListener;

        private static class NewsViewHolder {
            final View itemView;
            final TextView titleView;
            final TextView dateView;

            private NewsViewHolder(View view) {
                itemView = view;
                titleView = view.findViewById(ViewIds.newsItemTitle);
                dateView = view.findViewById(ViewIds.newsItemDate);
            }
        }

        public NewsAdapter(List<NewsItem> news) {
            this.news = news;
        }

        @Override
        public NewsItem getItem(int position) {
            return news.get(position);
        }

        public void setOnNewsClickListener(NewsClickListener listener) {
            this.clickListener = listener;
        }

        public void setNews(@NonNull List<NewsItem> news) {
            this.news = news;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return news == null ? 0 : news.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final Context context = viewGroup.getContext();
            final NewsItem item = getItem(position);

            View view = convertView;
            NewsAdapter.NewsViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(LayoutRes.itemNews, viewGroup, false);
                holder = new NewsAdapter.NewsViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (NewsViewHolder) view.getTag();
            }

            // The type goes in 【】 brackets before the title. For example, type "Event" and title
            // "Update" give 【Event】Update.
            holder.titleView.setText(String.format("【%1$s】%2$s", item.getType(), item.getTitle()));
            // Items created in the current year show only month and day (MM-dd); older items add
            // the year (yyyy-MM-dd).
            boolean sameYear = DateFormatter.isSameYear(System.currentTimeMillis(), item.getCreateTime());
            if (sameYear) {
                holder.dateView.setText(DateFormatter.format("MM-dd", item.getCreateTime()));
            } else {
                holder.dateView.setText(DateFormatter.format("yyyy-MM-dd", item.getCreateTime()));
            }

            // The whole row is clickable. Items with empty content ignore the tap, so only items
            // with a body to render open the detail panel.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CallThrottle.shouldThrottle(v.getId())) return;
                    if (clickListener != null && !TextUtils.isEmpty(item.getContent())) {
                        clickListener.onNewsClick(item);
                    }
                }
            });
            return view;
        }
    }
}
