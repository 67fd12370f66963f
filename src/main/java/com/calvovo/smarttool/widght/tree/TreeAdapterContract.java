/*
 * Operations a caller can run on a built tree list: set data, toggle, insert, remove and query
 * nodes, all addressed by visible row position; asAdapter gives the RecyclerView adapter itself.
 */
package com.calvovo.smarttool.widght.tree;

import java.util.ArrayList;
import java.util.List;

public interface TreeAdapterContract {
    void setData(List<TreeNode> list);

    boolean toggle(int position);

    <T> TreeNode<T> getNode(int position);

    void insertChildren(TreeNode parent, int start, ArrayList<TreeNode> data);

    void removeAncestor(int start, int minLevel);

    void removeRoot(int start);

    void removeNode(int start);

    List<TreeNode> getVisibleNodes();

    int getVisibleCount();

    TreeAdapter asAdapter();
}
