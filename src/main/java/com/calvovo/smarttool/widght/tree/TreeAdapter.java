/*
 * Shows a TreeNode hierarchy in a RecyclerView, one row per visible node, with FlatTreeHelper
 * mapping rows onto the flat node list. Row holders come from the TreeViewHolderFactory, keyed by
 * the node's depth as view type. Each tree edit first changes the helper, then sends the matching
 * insert, remove or change notifications so the RecyclerView redraws only the affected rows. init
 * must run before any other call, since the helper is created there.
 */
package com.calvovo.smarttool.widght.tree;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 多层次树的RecyclerView实现
 */
public class TreeAdapter extends RecyclerView.Adapter implements TreeAdapterContract {

    private TreeViewHolderFactory factory;
    private FlatTreeHelper helper;
    private boolean clickEnabled = true;
    /**
     * Used to read the last visible row and to scroll after an expand; its layout manager must be
     * a LinearLayoutManager.
     */
    private RecyclerView recyclerView;

    TreeAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    final TreeAdapter init(List<TreeNode> roots, TreeViewHolderFactory factory) {
        this.helper = new FlatTreeHelper(roots);
        this.factory = factory;
        return this;
    }

    @Override
    public List<TreeNode> getVisibleNodes() {
        return helper.getFlatNodes();
    }

    @Override
    public final void setData(List<TreeNode> roots) {
        // Keeps the current factory, rebuilds the flat indexes and redraws the rows.
        update(roots, factory);
    }

    public final void update(List<TreeNode> roots, TreeViewHolderFactory factory) {
        this.factory = factory;
        // rebuild reflattens and reindexes the new roots, then the whole list is redrawn.
        this.helper.rebuild(roots);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTreeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TreeViewHolder) holder, position);
    }

    public final TreeViewHolder createTreeViewHolder(ViewGroup parent, int viewType) {
        return factory.createViewHolder(this, parent, viewType);
    }

    public final void bindItem(TreeViewHolder holder, int position) {
        //分发数据
        holder.bind(helper.getNode(position));
    }

    @Override
    public final int getItemCount() {
        // Without a factory no rows can be created, so the list reports empty.
        return factory == null ? 0 : helper.getVisibleCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // The view type is the node's depth, which the factory receives to pick a holder per
        // level.
        return helper.getNode(position).level;
    }

    @Override
    public boolean toggle(int position) {
        TreeNode node = helper.getNode(position);
        // Leaves never toggle and report false.
        if (node.getChildren() == null || node.getChildren().size() == 0) {
            return false;
        }
        // Example: a collapsed node at row 2 whose expanded subtree shows 3 rows takes the count
        // from 5 to 8 with range [3, 3], notified as three inserted rows.
        int startCount = helper.getVisibleCount();
        //切换节点的展开关闭状态并返回需要渲染的范围[start,count]
        int[] toggleRange = helper.toggleNode(node, position);
        int endCount = helper.getVisibleCount();
        // A start of -1 means no descendant rows, so nothing is notified.
        if (toggleRange[0] == -1) {
            return node.expanded;
        }
        //刷新被切换的节点
        notifyItemChanged(position);
        // The toggled row was refreshed just above. Then a grown count inserts the range, a shrunk
        // count removes it, and an equal count refreshes it.
        if (endCount > startCount) {
            notifyItemRangeInserted(toggleRange[0], toggleRange[1]);
            // Scrolls only when the first new row starts below the last visible one, so the
            // expanded content comes into view.
            if (toggleRange[0] > ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()) {
                recyclerView.smoothScrollToPosition(toggleRange[0]);
            }
        } else if (endCount < startCount) {
            notifyItemRangeRemoved(toggleRange[0], toggleRange[1]);
        } else {
            notifyItemRangeChanged(toggleRange[0], toggleRange[1]);
        }
        //返回修改后的状态
        return node.expanded;
    }

    @Override
    public void removeAncestor(int start, int minLevel) {
        // Removes the highest single-child ancestor above the row, stopping above minLevel,
        // together with its whole subtree.
        TreeNode node = helper.findAncestor(start, minLevel);
        int index = helper.indexOfVisible(node);
        if (index != -1) {
            // The parent row is refreshed before removal; it comes before the node in preorder, so
            // its row number stays valid.
            if (node.parent != null) {
                int parentIndex = helper.indexOfVisible(node.parent);
                notifyItemChanged(parentIndex);
            }
            int removeCount = helper.removeNode(node);
            notifyItemRangeRemoved(index, removeCount);
        }
    }

    @Override
    public void removeRoot(int start) {
        // A minLevel of -1 lets the climb reach a root, so a chain of only children is removed up
        // to the top.
        removeAncestor(start, -1);
    }


    @Override
    public void removeNode(int start) {
        // Removes just the node at this row and its subtree.
        TreeNode node = helper.getNode(start);
        int index = helper.indexOfVisible(node);
        if (index != -1) {
            if (node.parent != null) {
                int parentIndex = helper.indexOfVisible(node.parent);
                notifyItemChanged(parentIndex);
            }
            int removeCount = helper.removeNode(node);
            notifyItemRangeRemoved(index, removeCount);
        }
    }

    /**
     * 向节点中插入新数据
     *
     * @param parent 父节点
     * @param start
     * @param data
     */
    @Override
    public void insertChildren(TreeNode parent, int start, ArrayList<TreeNode> data) {
        if (start < 0 || data == null || data.size() <= 0) return;
        int endCount = 0;
        // Rows the new data will add, computed from their own expanded flags before insertion.
        for (TreeNode treeNode : data) {
            endCount += helper.countVisible(treeNode);
        }
        List<TreeNode> updataList = helper.insertChildren(parent, start, data);
        //扩展不可见的祖先节点
        for (TreeNode node : updataList) {
            if (!node.expanded) {
                int index = helper.indexOfVisible(node);
                toggle(index);
            }
        }
        //刷新插入数据的显示
        int index = helper.indexOfVisible(data.get(0));
        notifyItemRangeInserted(index, endCount);
        //刷新父节点
        int parentIndex = helper.getVisibleNodes().indexOf(parent);
        notifyItemChanged(parentIndex);
        // Redraws the row just before the inserted block and up to three rows after it. Example:
        // index 5 with endCount 2 refreshes row 4 and rows 7 to 9.
        int start_unlink = index - 1;
        int end_unlink = index + endCount;//插入长度的末尾
        int end_unlink_2 = end_unlink + 3;//尾部3个位置
        //更新插入数据的上一个
        if (start_unlink >= 0) {
            notifyItemChanged(start_unlink);
        }
        //更新插入数据的尾部3个
        for (int i = end_unlink; i < helper.getVisibleNodes().size() && i < end_unlink_2; ++i) {
            notifyItemChanged(i);
        }
    }

    @Override
    public TreeAdapter asAdapter() {
        return this;
    }

    @Override
    public <T> TreeNode<T> getNode(int visiblePosition) {
        return helper.getNode(visiblePosition);
    }

    @Override
    public int getVisibleCount() {
        return helper.getVisibleCount();
    }

    void setClickEnabled(boolean enabled) {
        // Read by TreeViewHolder.bindDelayClick to decide whether rows get click handlers.
        clickEnabled = enabled;
    }

    boolean isClickEnabled() {
        return clickEnabled;
    }
}
