/*
 * Turns a list of menu keys into rows for the float menu, each row showing a localized title with
 * an icon above it. Rows are inflated once and reused through a ViewHolder kept in the view's
 * plain tag. Each bind stores the row's key under Ids.dialogMenuItem on the row's item view and
 * attaches the shared MenuClickListener, which reads that tag back to decide what to open.
 */
package sdk.internal.core.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sdk.internal.core.res.Drawables;
import sdk.internal.core.res.Ids;
import sdk.internal.core.res.Layouts;
import sdk.internal.core.res.Strings;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    /**
     * The list is kept as given, not copied, and each position maps to one row.
     */
    private final List<String> keys;
    private final MenuClickListener listener;

    public MenuAdapter(List<String> items, MenuClickListener listener) {
        this.keys = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        String key = getItem(position);

        ViewHolder holder;
        // A recycled view already carries its holder, so inflating and finding views happen only
        // once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Layouts.h_div_float_menu_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindMenuItem(key, holder.titleView);
        // Stored under an id key so it does not overwrite the holder that is kept in the plain tag
        // of convertView.
        holder.itemView.setTag(Ids.dialogMenuItem, key);
        holder.itemView.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Maps a known key to its string and icon. An unknown key leaves both ids at 0, giving null
     * text and no icon, which also clears what a recycled row showed.
     */
    private void bindMenuItem(String key, TextView titleView) {
        final Context context = titleView.getContext();
        int textId = 0;
        int iconId = 0;
        switch (key) {
            case "support":
                textId = Strings.drMenuSupport;
                iconId = Drawables.menu_support;
                break;
            case "orders":
                textId = Strings.drMenuOrders;
                iconId = Drawables.menu_orders;
                break;
            case "question":
                textId = Strings.drQuestion;
                iconId = Drawables.question_icon;
                break;
            case "news":
                textId = Strings.drMenuNews;
                iconId = Drawables.menu_news;
                break;
            case "pack":
                textId = Strings.drMenuPack;
                iconId = Drawables.pack_icon;
                break;
            case "account":
                textId = Strings.drMenuAccount;
                iconId = Drawables.account_icon;
                break;
        }

        String text = textId == 0 ? null : context.getString(textId);
        titleView.setText(text);
        // The icon goes in the top slot, so it sits above the title.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, iconId, 0, 0);
    }

    /**
     * itemView is the child with id dialogMenuItem found inside the inflated view, not necessarily
     * the inflated view itself.
     */
    private static class ViewHolder {
        final View itemView;
        final TextView titleView;

        private ViewHolder(View itemView) {
            this.itemView = itemView.findViewById(Ids.dialogMenuItem);
            this.titleView = itemView.findViewById(Ids.dialogMenuItemTitle);
        }
    }
}
