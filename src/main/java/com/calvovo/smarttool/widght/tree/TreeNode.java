/*
 * A tree node holding a data value, a depth, an expanded flag and links to its parent and
 * children. Adding children through the constructor or insertChildrenAt also sets their parent, so
 * walks upward work. Levels are reassigned when FlatTreeHelper flattens the tree.
 */
package com.calvovo.smarttool.widght.tree;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 类的功能描述 : 树的节点
 */

public class TreeNode<T> {

    public int level; //树的层级
    public T data; //节点承载数据

    public boolean checked;
    public boolean expanded; //节点的状态，展开或折叠

    public TreeNode parent; //节点父
    private ArrayList<TreeNode> children; //存储子节点

    //构造函数，参数为变长数组，可添加多个子节点
    public TreeNode(T data, boolean expanded, int level, TreeNode... nodes) {
        this.level = level;
        this.data = data;
        this.expanded = expanded;
        this.children = new ArrayList<TreeNode>();
        // Each given node's parent becomes this node.
        if (nodes != null && nodes.length > 0) {
            Collections.addAll( children, nodes );
            for (TreeNode node : nodes) {
                node.parent = this;
            }
        }
    }

    public ArrayList<TreeNode> getChildren() {
        // The single-argument constructor leaves children null; this creates the list on first
        // use.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    //返回子节点的总个数
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    //在最后位置添加children
    public TreeNode addChildren(ArrayList<TreeNode> children) {
        return insertChildrenAt( this.children == null ? 0 : this.children.size(), children );
    }

    /**
     * 本方法会修改原集合
     *
     * @param index
     * @param children
     * @return 当前节点
     */
    public TreeNode insertChildrenAt(int index, ArrayList<TreeNode> children) {
        // index must lie between 0 and the current child count, or addAll throws
        // IndexOutOfBoundsException; levels are left as they are.
        if (this.children == null) this.children=new ArrayList<>();
        if (children != null && children.size() > 0) {
            this.children.addAll( index, children );
            for (TreeNode node : children) {
                node.parent = this;
            }
        }
        return this;
    }

    public void setChildren(ArrayList<TreeNode> children) {
        // Replaces the list as given; the new children's parent fields are not set.
        this.children = children;
    }

    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    //构造函数
    public TreeNode(T data) {
        // level stays 0 and children stays null until getChildren or an insert creates the list.
        this.data = data;
        this.expanded = true;
    }

}
