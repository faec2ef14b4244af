/*
 * Serves both as a plain tree node and, through getInstance, as one shared root whose children
 * hold the loaded states.
 */
package app.model;

import java.util.ArrayList;

/**
 * A named node with children; the shared instance holds the list of states (code in name, full
 * name in description) loaded from the referential data.
 */
public class TreeNode {
    private static TreeNode instance;

    public int sortOrder;
    public String name;
    public String description;
    private ArrayList<TreeNode> children;

    /**
     * synchronized makes sure the first instance is created only once across threads; setChildren
     * and later reads are not guarded.
     */
    public static synchronized TreeNode getInstance() {
        if (instance == null) instance = new TreeNode();
        return instance;
    }

    public ArrayList<TreeNode> getChildren() { return children; }

    public void setChildren(ArrayList<TreeNode> children) { this.children = children; }

    /**
     * Falls back to name when description is null, so a state with no full name shows its code.
     */
    @Override
    public String toString() { return description != null ? description : name; }
}
