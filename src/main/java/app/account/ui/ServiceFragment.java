/*
 * Customer service screen that shows a tree of FAQ nodes as a list header. Tapping a node appends
 * its item to the list below and scrolls to it. bindViews uses the FAQ list cached in SdkContext;
 * when that cache is empty, it waits 200 ms and then fetches through FaqApi. A fetched list is
 * cached first and shown only if the fragment is still attached. The container is sized to a
 * fraction of the screen, resized on configuration changes, and a button opens the service URL
 * built with the current account.
 */
package app.account.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import app.sdk.core.R;
import app.server.api.FaqApi;
import ads.fragment.BaseFragment;
import sdk.callback.Callback;
import h.a.a.config.SdkManager;
import app.sdk.core.context.SdkContext;
import h.a.a.util.AppUtils;
import h.a.a.model.ServerUrls;
import sdk.thread.ExecutorUtil;
import app.tree.TreeNode;
import app.util.CallThrottle;
import app.util.LocaleUtils;
import ui.tree.TreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created once per fragment, so tapped items pile up across taps; nothing here removes them.
     */
    private final ItemAdapter adapter = new ItemAdapter();
    private String url;
    private ListView listView;
    /**
     * Created lazily in showList from the activity.
     */
    private LayoutInflater inflater;

    /**
     * Holds the appended FAQ items, showing each item's id as the title and its label as the
     * subtitle.
     */
    private static class ItemAdapter extends BaseAdapter {
        private final List<h.a.a.model.TreeNode> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public h.a.a.model.TreeNode getItem(int position) {
            return items.get(position);
        }

        public void addItem(h.a.a.model.TreeNode item) {
            items.add(item);
            // Tells the list to redraw after the new item is added.
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Items are only ever appended, so a position keeps the same item for the adapter's
            // lifetime.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ItemHolder holder;
            h.a.a.model.TreeNode item = getItem(position);
            // Inflates a row and its holder only when there is no recycled view; otherwise it
            // reuses the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.SERVICE_ITEM, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // Only the two texts are set; the icon view is not touched.
            holder.titleView.setText(new SpannableString(item.getId()));
            holder.subtitleView.setText(new SpannableString(item.getLabel()));
            return convertView;
        }

        private static class ItemHolder {
            final ImageView icon;
            final TextView titleView;
            final TextView subtitleView;

            private ItemHolder( View convertView) {
                this.icon = convertView.findViewById(R.id.iconView);
                this.titleView = convertView.findViewById(R.id.titleView);
                this.subtitleView = convertView.findViewById(R.id.subtitleView);
            }
        }
    }

    @NonNull
    private View createTreeView(List<h.a.a.model.TreeNode> list) {
        TreeView treeView = new TreeView(activity);
        treeView.setUseAnimation(true);
        treeView.setTheme(R.style.treeTheme);
        treeView.setBinderClass(TextItemView.class);
        // The casts depend on setBinderClass(TextItemView.class) and on each node wrapping a model
        // TreeNode from addNode. A tap colors that node's text and tries to append its value.
        treeView.setListener(new TreeNode.NodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, Object value) {
                ((TextItemView) node.getBinder()).markSelected();
                addItem((h.a.a.model.TreeNode) value);
            }
        });
        // Each top-level item is added under a fresh root, and addNode recurses through its
        // children.
        TreeNode root = TreeNode.createRoot();
        for (h.a.a.model.TreeNode item : list) {
            addNode(root, item);
        }
        treeView.setRootNode(root);
        return treeView.createView();
    }

    private void addItem(@NonNull  h.a.a.model.TreeNode  item) {
        // A node missing either its id or its label is not appended, so tapping it only changes
        // the tree.
        if(!TextUtils.isEmpty(item.getId())&& !TextUtils.isEmpty(item.getLabel())) {
            adapter.addItem(item);
            // getCount includes the header row, so count - 1 is the newest appended item.
            listView.setSelection(listView.getCount()- 1);
        }
    }

    /**
     * Builds a tree node for the item, then recurses once per child; a null or empty child list
     * makes a leaf.
     */
    private void addNode(TreeNode parent, @NonNull h.a.a.model.TreeNode item) {
        TreeNode currentNode = new TreeNode(item);
        parent.addChild(currentNode);
        List<h.a.a.model.TreeNode> subNodes = item.getChildren();
        if (subNodes != null && !subNodes.isEmpty()) {
            for (h.a.a.model.TreeNode subItem : subNodes) {
                addNode(currentNode, subItem);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.SERVICE_FRAGMENT;
    }

    @Override
    protected void bindViews(View container) {
        //handle the size
        applySize(container);
        // With no service URL, the button's whole parent panel is hidden and the button gets no
        // listener.
        url = SdkContext.getInstance().getServiceUrl();
        View button = container.findViewById(R.id.urlButton);
        if (TextUtils.isEmpty(url)) {
            //hide the url button panel
            ((ViewGroup) button.getParent()).setVisibility(View.GONE);
        } else {
            //use and bind the click listener
            button.setOnClickListener(this);
        }
        listView = container.findViewById(R.id.treeContainer);
        //use and bind the click listener
        container.findViewById(R.id.refreshButton).setOnClickListener(this);

        //use the cached list, or load it after 200 milli
        List<h.a.a.model.TreeNode> cache = SdkContext.getInstance().getCachedFaq();
        // A non-empty cache is shown at once; otherwise loadData runs 200 ms later through the
        // container's postDelayed.
        if (cache != null && !cache.isEmpty()) {
            showList(cache);
        } else {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 200);
        }
    }

    private void showList(List<h.a.a.model.TreeNode> nodes) {
        // skip when the activity is gone or finishing
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }
        View treeView = createTreeView(nodes);
        // The header is inflated with listView as parent but not attached to it; the tree view
        // goes into the header's treeContainer.
        View header = inflater.inflate(R.layout.SERVICE_HEADER, listView, false);
        ((ViewGroup) header.findViewById(R.id.treeContainer)).addView(treeView);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        ServerUrls urls = SdkContext.getInstance().getServerUrls();
        // Without a customer URL, no request is made and no loading dialog is shown.
        if (urls == null || TextUtils.isEmpty(urls.getCustomerUrl())) {
            return;
        }
        showLoading();
        FaqApi.getPublicFaq(new Callback<List<h.a.a.model.TreeNode>>() {
            @Override
            public void onSuccess(List<h.a.a.model.TreeNode> list) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cached before the state check, so the next bindViews can use
                        // it even if this fragment has already gone.
                        SdkContext.getInstance().setCachedFaq(list);
                        // Views are touched only while the fragment is added and not detached.
                        if (ServiceFragment.this.isAdded() && !ServiceFragment.this.isDetached()) {
                            dismissDialog();
                            showList(list);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is closed and the list is left empty.
                        dismissDialog();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == R.id.refreshButton) {
            // The refresh is handed to data when it is set.
            if (data != null) {
                data.refresh();
            }
        } else if (id == R.id.urlButton) {
            openUrl(url);
        }
    }

    private void openUrl(String url) {
        // The current account is folded into the URL, which is then opened with the application
        // context.
        url = AppUtils.buildRequestUrl(url, SdkManager.getInstance().getCurrentAccount());
        AppUtils.openUrlInBrowser(activity.getApplication(), url);
    }

    /**
     * Tree binder that builds one TextView per node and keeps the last view it created, which
     * markSelected recolors.
     */
    public static class TextItemView extends TreeNode.NodeBinder<h.a.a.model.TreeNode> {
        private TextView textView;

        public TextItemView(Context context) {
            super(context);
        }

        @Override
        public View createView(TreeNode treeNode, h.a.a.model.TreeNode data) {
            textView = new TextView(getContext());
            textView.setText(data.getId());
            textView.setTextSize(14.0f);
            textView.setLineSpacing(0.f, 1.2f);
            textView.setTextColor(LocaleUtils.getColor(getContext(), R.color.colorBackground));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setMinHeight(LocaleUtils.dpToPx(getContext(), 24.0f));
            // The selected state follows whether the tree node is shown.
            textView.setSelected(treeNode.isShown());
            textView.setLongClickable(false);
            return textView;
        }

        public void markSelected() {
            textView.setTextColor(LocaleUtils.getColor(getContext(), R.color.colorAccent));
        }
    }

    /**
     * Portrait uses 85% of the width and 75% of the height; landscape swaps the two. For example,
     * 1080x1920 in portrait gives 918x1440. Any other orientation leaves the params as they were.
     */
    private void applySize(View container) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (dm.widthPixels * 0.85f);
            params.height = (int) (dm.heightPixels * 0.75f);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (dm.widthPixels * 0.75f);
            params.height = (int) (dm.heightPixels * 0.85f);
        }
        container.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes again from the display metrics of the new configuration.
        applySize(requireView());
    }
}
