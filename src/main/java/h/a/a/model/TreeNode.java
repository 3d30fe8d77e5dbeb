/*
 * A mutable tree node with an id, a label and a list of child nodes. children stays null until it
 * is set, and deeper levels are built by nesting lists of the same type.
 */
package h.a.a.model;

import java.util.List;

public class TreeNode {


    private String id;
    private String label;
    private List<TreeNode> children;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
