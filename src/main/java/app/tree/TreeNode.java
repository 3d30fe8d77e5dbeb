/*
 * Models one node of a view-backed tree: each node holds an immutable data object, a parent link,
 * an ordered child list and selection, visibility and expandability flags, while a NodeBinder
 * attached to the node turns its data into a view. addChild links parent and child and numbers
 * children 1, 2, 3 in insertion order, and createRoot makes a hidden node to act as the top. A
 * binder's getWrapperView calls the subclass's createView and wraps the result in a
 * TreeNodeWrapperView whose child container is found by the "node_items" tag.
 */
package app.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.sdk.ui.widget.treeview.view.TreeNodeWrapperView;

import ui.tree.TreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 树形节点
 */
public class TreeNode {


    //在父节点中的序号
    private int siblingIndex;
    //用于生成子节点的索引
    private int indexCounter;

    /**
     * Set only by addChild; stays null for a root or an unattached node.
     */
    private TreeNode parent;

    /**
     * Exposed read-only through getChildren, so only addChild changes it.
     */
    private final List<TreeNode> children = new ArrayList<>();

    private boolean expandable = true;
    private final Object data;

    private boolean selected;

    private NodeBinder<?> binder;

    private NodeClickListener listener;

    private NodeClickListener longClickListener;

    private boolean visible = true;

    /**
     * The root has null data and is hidden, so isShown is false for it.
     */
    public static TreeNode createRoot() {
        TreeNode root = new TreeNode(null);
        root.setVisible(false);
        return root;
    }

    /**
     * Pre-increment makes the first child's index 1, not 0.
     */
    private int nextIndex() {
        return ++indexCounter;
    }

    //节点数据
    public TreeNode(Object data) {
        this.data = data;
    }

    //点击监听
    public interface NodeClickListener {
        void onNodeClick(TreeNode currentNode, Object data);
    }

    /**
     * Also points binder.node back at this node, which createNodeView relies on.
     */
    public TreeNode setBinder(NodeBinder<?> binder) {
        this.binder = binder;
        if (binder != null) {
            binder.node = this;
        }
        return this;
    }

    /**
     * Returns this parent, not the child, so calls chain: root.addChild(a).addChild(b) gives a
     * index 1 and b index 2. The child is not removed from any earlier parent, and adding the same
     * node twice lists it twice with a new index.
     */
    public TreeNode addChild(TreeNode node) {
        node.parent = this;
        node.siblingIndex = nextIndex();
        children.add(node);
        return this;
    }

    public TreeNode setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public NodeClickListener getListener() {
        return listener;
    }

    public NodeClickListener getLongClickListener() {
        return longClickListener;
    }

    public TreeConfig getConfig() {
        return null;
    }

    /**
     * Callers get an unmodifiable view that still reflects later addChild calls.
     */
    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    //获取节点数据
    public Object getData() {
        return data;
    }

    public NodeBinder<?> getBinder() {
        return binder;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShown() {
        return visible && expandable;
    }

    public interface TreeConfig {

    }


    /**
     * Subclasses supply createView and the base class caches the wrapped view. E must match the
     * runtime type of the node's data, because createNodeView casts it unchecked and a mismatch
     * shows up only where createView uses the value.
     */
    public static abstract class NodeBinder<E> {

        //节点
        protected TreeNode node;
        protected TreeView holder;
        protected Context context;
        /**
         * Defaults to 0 until setContainerStyle is called.
         */
        protected int containerStyle;
        private View wrapper;

        public NodeBinder(Context context) {
            this.context = context;
        }

        /**
         * 返回子节点容器的样式资源ID
         * @return
         */
        public int getContainerStyle() {
            return containerStyle;
        }


        //创建Item实际的View
        public abstract View createView(TreeNode node, E data);


        public void setContainerStyle(int containerStyle) {
            this.containerStyle = containerStyle;
        }

        public void setHolder(TreeView holder) {
            this.holder = holder;
        }
        //展开子节点
        public void onExpandChanged(boolean select) {
        }

        public Context getContext() {
            return context;
        }

        public void onSelectChanged(boolean select) {
        }

        /**
         * Builds the wrapper if needed, then searches it for the view tagged "node_items";
         * findViewWithTag returns null when no such view exists.
         */
        public ViewGroup getItemsContainer() {
            return getWrapperView().findViewWithTag("node_items");
        }

        /**
         * Needs setBinder to have run on a node first, because node is null until then.
         */
        public View createNodeView() {
            return createView(node, (E) node.getData());
        }

        public TreeView getHolder() {
            return holder;
        }

        //获取wrapper
        public View getWrapperView() {
            // Built once and cached. The container style is read only on the first build, so a
            // later setContainerStyle does not change the wrapper.
            if (wrapper != null) {
                return wrapper;
            }
            View nodeView = createNodeView();
            //写入到TreeNodeWrapperView
            TreeNodeWrapperView wrapper = new TreeNodeWrapperView(nodeView.getContext(), getContainerStyle());
            wrapper.setNodeView(nodeView);
            // The local variable shadows the field, so this.wrapper is required to cache the
            // result.
            this.wrapper = wrapper;

            return wrapper;

        }

    }
}
