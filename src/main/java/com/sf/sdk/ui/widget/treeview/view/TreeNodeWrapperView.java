/*
 * Vertical row for one tree node. setNodeView puts the node's own view in the top container. The
 * child container below starts hidden and empty, for other code to fill and show.
 */
package com.sf.sdk.ui.widget.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A tree row: the node's own view on top and, below it, the container ("node_items") its children
 * go into. The style, when set, is applied to that container (e.g. its indent).
 */
public class TreeNodeWrapperView extends LinearLayout {

    private final LinearLayout itemsContainer;
    private final LinearLayout nodeContainer;

    public TreeNodeWrapperView(Context context, int containerStyle) {
        super(context);
        setOrientation(VERTICAL);
        nodeContainer = new LinearLayout(context);
        addView(nodeContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A positive style id selects the four-argument LinearLayout constructor so that the
        // style's attributes apply; 0 or less gives a plain container.
        itemsContainer = containerStyle > 0 ? new LinearLayout(context, null, 0, containerStyle) : new LinearLayout(context);
        itemsContainer.setOrientation(VERTICAL);
        // The tag lets other code find this container with findViewWithTag. It starts GONE until
        // that code shows it.
        itemsContainer.setTag("node_items");
        itemsContainer.setVisibility(GONE);
        addView(itemsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNodeView(View nodeView) {
        nodeContainer.removeAllViews();
        // Any earlier node view is removed first, so the row holds exactly one.
        nodeContainer.addView(nodeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
