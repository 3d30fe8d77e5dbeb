package ui.tree;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sf.sdk.ui.widget.treeview.view.TwoDScrollView;

import app.tree.TreeNode;
import app.ui.text.TextViewAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

public class TreeView {
    /**
     * Bind the root node of the data to the TreeView
     */
    protected TreeNode rootNode;
    /**
     * Theme resource ID
     */
    private int themeResId = 0;
    //Use styles for LinearLayout
    private boolean useThemeWrapper;
    /**
     * The default implementation of the binder
     */
    private Class<? extends TreeNode.NodeBinder<?>> binderClass = TextViewAdapter.class;
    /**
     * Whether the animation is enabled
     */
    private boolean useAnimation = false;

    private TreeNode.NodeClickListener listener;
    private Context context;
    /**
     * Whether to support two-dimensional views (vertical and horizontal cross-scrolling)
     */
    private boolean twoDimensional = false;
    /**
     * Whether to expand the click node
     */
    private boolean clickToToggle = true;
    /**
     * When set, each newly added node view's binder is told it is selected
     */
    private boolean showChildren;


    /**
     * Constructors
     *
     * @param context Pass in the context
     */
    public TreeView(Context context) {
        this.context = context;
    }

    /**
     * According to the class of the Binder, get the Binder object of the child node.
     *
     * @param node Binder's child node
     * @return Gets the binder Object
     */
    private TreeNode.NodeBinder<?> getBinder(TreeNode node) {
        // A binder is created once per node and kept on it, so later expands and collapses reuse
        // the same views.
        TreeNode.NodeBinder<?> binder = node.getBinder();
        if (binder == null) {
            try {
                // The binder class must have a public constructor taking a single Context;
                // otherwise this throws a RuntimeException.
                Constructor<? extends TreeNode.NodeBinder<?>> cst = binderClass.getConstructor(Context.class);
                binder = cst.newInstance(context);
                node.setBinder(binder);
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate class "
                        + binderClass);
            }
        }

        // A binder whose container style is already positive keeps it; only unset styles receive
        // themeResId.
        if (binder.getContainerStyle() <= 0) {
            /*
             * If the container style is less than or equal to 0, then give your binder a uniform theme
             */
            binder.setContainerStyle(themeResId);
        }
        if (binder.getHolder() == null) {
            binder.setHolder(this);
        }
        return binder;
    }

    /**
     * Collapse animation
     *
     * @param v The view over which the animation needs to be executed
     */
    private static void collapseView(final View v) {
        // The current measured height is the starting point; the view shrinks linearly to zero and
        // becomes GONE on the final frame.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is the height in dp, as milliseconds: 300 px at density 2 gives 150 ms. A
        // view with zero height gets a zero duration.
        final float density = v.getContext().getResources().getDisplayMetrics().density;
        int duration = (int) (initialHeight / density);

        anim.setDuration(duration);
        v.startAnimation(anim);
    }

    /**
     * Adds the view of a node to the container and wires its click handlers
     *
     * @param root The container of the child nodes
     * @param node Data binding node
     */
    private void addNodeView(ViewGroup root, final TreeNode node) {
        TreeNode.NodeBinder<?> binder = getBinder(node);
        View nodeView = binder.getWrapperView();
        root.addView(nodeView);

        // This only runs while showChildren is set; otherwise binders keep their default selection
        // state.
        if (showChildren) {
            binder.onSelectChanged(showChildren);
        }

        nodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A node's own listener takes precedence over the tree-wide one, and only one of
                // them is called.
                if (node.getListener() != null) {
                    node.getListener().onNodeClick(node, node.getData());
                } else if (listener != null) {
                    listener.onNodeClick(node, node.getData());
                }
                // Toggling happens after the listener runs, so the listener sees the selected
                // state from before the click.
                if (clickToToggle) {
                    toggleNode(node);
                }
            }
        });

        nodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (node.getLongClickListener() != null) {
                    node.getLongClickListener().onNodeClick(node, node.getData());
                }
                if (clickToToggle) {
                    toggleNode(node);
                }
                // Consumed, so the release does not also count as a click.
                return true;
            }
        });

    }

    /**
     * Collapse your child nodes
     *
     * @param node            The node to perform the collapsing operation on
     * @param includeChildren True: also collapse all descendant nodes
     *                        False: only collapse the node itself
     */
    private void collapseNode(TreeNode node, boolean includeChildren) {
        // The selected flag is the expanded state that toggleNode reads.
        node.setSelected(false);
        TreeNode.NodeBinder<?> binder = getBinder(node);
        if (useAnimation) {
            collapseView(binder.getItemsContainer());
        } else {
            binder.getItemsContainer().setVisibility(View.GONE);
        }
        binder.onExpandChanged(false);
        // Without includeChildren, descendants stay selected, so expanding this node again reopens
        // them.
        if (includeChildren) {
            List<TreeNode> children = node.getChildren();
            for (TreeNode child : children) {
                collapseNode(child, includeChildren);
            }
        }
    }

    /**
     * Expand animation
     *
     * @param v View to be animated
     */
    private static void expandView(final View v) {
        // The full content height is measured before the height is zeroed, because it is the
        // animation target.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The height is set to zero before the view is made visible, so it does not appear at full
        // height for a frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame ends on WRAP_CONTENT, so the container still resizes when its
                // content changes later.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        final float density = v.getContext().getResources().getDisplayMetrics().density;
        int duration = (int) (targetHeight / density);
        a.setDuration(duration);


        v.startAnimation(a);
    }

    /**
     * Expands the child node.
     *
     * @param node            The node to be operated
     * @param includeChildren True: also expand all descendant nodes
     *                        False: only expand children that are already selected
     */
    private void expandNode(TreeNode node, boolean includeChildren) {
        node.setSelected(true);
        TreeNode.NodeBinder<?> binder = getBinder(node);

        // The container is rebuilt from the current children on every expand, so views are never
        // added twice and changes to the children list show up.
        binder.getItemsContainer().removeAllViews();

        binder.onExpandChanged(true);
        List<TreeNode> children = node.getChildren();
        for (TreeNode child : children) {
            addNodeView(binder.getItemsContainer(), child);
            // A child that was selected before is expanded again, which restores the previously
            // open subtree.
            if (child.isSelected() || includeChildren) {
                expandNode(child, includeChildren);
            }
        }
        // The animation starts after all children are added, so the measured target height
        // includes them.
        if (useAnimation) {
            expandView(binder.getItemsContainer());
        } else {
            binder.getItemsContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create a default Android view.
     *
     * @return AndroidView
     */
    public View createView() {
        return createViewWithTheme(-1);
    }

    /**
     * Create an Android view object based on the theme
     *
     * @param tStyle Theme resource ID
     * @return AndroidView
     */
    public View createViewWithTheme(int tStyle) {
        ViewGroup viewGroup = null;
        // Only a positive style wraps the context; createView passes -1 and gets the plain
        // context.
        if (tStyle > 0) {
            ContextThemeWrapper newContext = new ContextThemeWrapper(context, tStyle);
            //Determine if you want a two-dimensional view
            if (twoDimensional) {
                viewGroup = new TwoDScrollView(newContext);
            } else {
                viewGroup = new ScrollView(newContext);
            }
        } else {
            //Determine if you want a two-dimensional view
            if (twoDimensional) {
                viewGroup = new TwoDScrollView(context);
            } else {
                viewGroup = new ScrollView(context);
            }
        }

        Context container_ctx = context;
        if (themeResId != 0) {
            //If you must use a style with Linearlayout, you must use ContextThemeWrapper to enter the style
            if (useThemeWrapper) {
                container_ctx = new ContextThemeWrapper(context, themeResId);
            }
        }
        // themeResId is passed as the default style attribute; with 0, the layout gets no default
        // style.
        final LinearLayout layout = new LinearLayout(container_ctx, null, themeResId);
        layout.setOrientation(LinearLayout.VERTICAL);
        viewGroup.addView(layout);
        // The root binder is replaced on every call and draws no row of its own; its items
        // container is the new layout.
        rootNode.setBinder(new TreeNode.NodeBinder<Object>(context) {

            @Override
            public View createView(TreeNode node, Object data) {
                return null;
            }

            @Override
            public ViewGroup getItemsContainer() {
                return layout;
            }
        });
        // rootNode must be set before this call. Expanding it marks it selected and builds the
        // first level, plus any descendants that were already selected.
        expandNode(rootNode, false);
        return viewGroup;
    }


    /**
     * You can set up a theme that achieves a uniform style
     *
     * @param themeResId      The ID of the theme, such as R.style.treenodestyle
     * @param useThemeWrapper If the LinearLayout is used as the root control
     *                        Create a ContextThemeWrapper object if it is set to "True"
     */
    public void setThemeWithWrap(int themeResId, boolean useThemeWrapper) {
        this.themeResId = themeResId;
        this.useThemeWrapper = useThemeWrapper;
    }

    /**
     * Set the listener of the TreeView
     *
     * @param listener Listener impl
     */
    public void setListener(TreeNode.NodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the class of the default binder.
     *
     * @param binderClass The custom binder can be used by inheriting the abstract class TreeNode.NodeBinder, and handing it to the TreeView for internal calculations
     *                    And rendering
     */
    public void setBinderClass(Class<? extends TreeNode.NodeBinder<?>> binderClass) {
        this.binderClass = binderClass;
    }

    /**
     * Allow animation
     *
     * @param useAnimation True: Use the default expand/expand animation
     *                     False: No animation is used
     */
    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * Set the theme.
     *
     * @param themeResId The theme ID, if you are using LinearLayout as the root control, then you must use a ContextThemeWrapper
     */
    public void setTheme(int themeResId) {
        setThemeWithWrap(themeResId, false);
    }

    /**
     * Set the root node of the data
     *
     * @param rootNode A blank Root node containing the sub-level child node
     */
    public void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Toggle the expansion of a node
     *
     * @param node The target node
     */
    public void toggleNode(TreeNode node) {
        // Selected means expanded, so one call flips the state; neither direction cascades to all
        // descendants.
        if (node.isSelected()) {
            collapseNode(node, false);
        } else {
            expandNode(node, false);
        }
    }
}
