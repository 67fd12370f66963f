/*
 * Keeps a tree of TreeNode roots as a flat depth-first list and maps visible rows onto it, so a
 * RecyclerView can show only the nodes whose ancestors are all expanded. rebuild flattens the tree
 * and sets each node's level. buildIndexes then writes, for each visible row, that node's index in
 * the flat list into flatIndexes. Toggling, removal and insertion change the tree and flat list,
 * recompute the indexes, and return the row ranges or counts the adapter needs for its change
 * notifications.
 */
package com.calvovo.smarttool.widght.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类的功能描述 :本类用来管理和操作扁平的树节点列表
 */
class FlatTreeHelper {

    /**
     * Entry i holds the flat list index of the node shown at visible row i; only the first
     * visibleCount entries are meaningful.
     */
    private int[] flatIndexes;
    private int visibleCount;
    /**
     * Holds every node in preorder, hidden ones included, so each subtree sits as a contiguous run
     * right after its root.
     */
    private List<TreeNode> flatNodes; //展开时的真实列表
    private List<TreeNode> roots;

    FlatTreeHelper(List<TreeNode> roots) {
        flatNodes = new ArrayList<>();
        this.roots = roots;
        rebuild(roots);
    }

    public List<TreeNode> getRoots() {
        return roots;
    }

    public void setRoots(List<TreeNode> roots) {
        this.roots = roots;
    }

    public List<TreeNode> getFlatNodes() {
        return flatNodes;
    }

    /**
     * 重新构建节点树，
     *
     * @param roots
     */
    final void rebuild(List<TreeNode> roots) {
        this.roots = roots;
        flatNodes.clear();
        collectNodes(roots, 0, flatNodes);
        flatIndexes = new int[flatNodes.size()];
        // Must follow collectNodes, because buildIndexes relies on the levels it assigns.
        visibleCount = buildIndexes(flatNodes, flatIndexes);
    }

    /**
     * 深度遍历多层节点树，并设置每个节点的层级
     *
     * @param nodes
     * @param level
     * @param result
     */
    private void collectNodes(List<TreeNode> nodes, int level, List<TreeNode> result) {
        if (nodes == null) return;
        for (TreeNode node : nodes) {
            // Levels are overwritten here with the depth, so any level passed to TreeNode's
            // constructor is replaced.
            node.level = level;
            result.add(node);
            // Example: roots A(B, C(D)) flatten to A0, B1, C1, D2.
            collectNodes(node.getChildren(), level + 1, result);
        }
    }

    /**
     * 此方法不会修改原始集合，
     * 而是通过indexes数组中的值来表现整棵树的展开结构，
     * 其中值为此节点在原始集合中的索引
     *
     * @param flatNodes
     * @param indexes
     * @return 集合中展开的节点数
     */
    private int buildIndexes(List<TreeNode> flatNodes, int[] indexes) {
        int count = 0;
        int i = 0;
        while (i < flatNodes.size()) {
            // Every node this walk reaches is visible. A collapsed node is shown, but its subtree,
            // the following run of nodes with greater level, is skipped. Example: A0 expanded, B1,
            // C1 collapsed, D2, E0 gives indexes 0, 1, 2, 4 and a count of 4.
            indexes[count++] = i;
            TreeNode node = flatNodes.get(i);
            int startLevel = node.level;
            if (!node.expanded) {
                i++;
                for (; i < flatNodes.size()
                        && flatNodes.get(i).level > startLevel; i++) ;//将子节点跳过，因为它们在闭合状态
            } else {
                i++;
            }
        }
        return count;
    }

    /**
     * 切换节点的展开和折叠，
     * 并更新整个可用树的视图
     * 本方法不会改变源树的结构和存储顺序，只会更新可用树的结构，以方便渲染
     *
     * @param node
     * @param currentIndex
     * @return 返回修改的范围和修改的节点数
     */
    int[] toggleNode(TreeNode node, int currentIndex) {
        // The range depends only on the node's descendants, so it is the same run of rows whether
        // the node was just expanded or just collapsed.
        node.expanded = !node.expanded;
        //toggleRange[0]=>要修改的开始索引，toggleRange[1]=>长度
        int[] toggleRange = computeToggleRange(currentIndex);
        //更新index
        visibleCount = buildIndexes(flatNodes, flatIndexes);
        return toggleRange;
    }

    private int[] computeToggleRange(int currentIndex) {
        // flatIndexes[currentIndex] is the node's flat index; the node and everything before it
        // keep their rows across the toggle.
        int currentLevel = flatNodes.get(flatIndexes[currentIndex]).level;
        int[] toggleRange = new int[2];
        toggleRange[0] = -1;
        toggleRange[1] = -1;
        int j = flatIndexes[currentIndex] + 1;
        int count = 0;
        // Counts the descendants that show while this node is expanded, skipping the subtrees of
        // collapsed descendants. Example: a node at row 2 with descendants X1 collapsed, Y2, Z1
        // yields [3, 2]; a node with no descendants yields [-1, 0].
        while (j < flatNodes.size() && flatNodes.get(j).level > currentLevel) {
            //设置折叠的开始索引
            if (toggleRange[0] == -1) {
                toggleRange[0] = currentIndex + 1;
            }
            if (!flatNodes.get(j).expanded) {//将子节点跳过，因为不可见
                int tempLevel = flatNodes.get(j).level;
                j++;
                while (j < flatNodes.size() && flatNodes.get(j).level > tempLevel) j++;
            } else {
                j++;
            }
            count++;
        }
        toggleRange[1] = count;
        return toggleRange;
    }

    /**
     * 寻找子节点的祖先节点
     *
     * @param index 子节点的可用树索引
     * @param level 删除目标的层级
     * @return
     */
    TreeNode findAncestor(int index, int level) {
        //从源节点列表中获取子节点，作为检索查询的起点
        TreeNode cacheNode = flatNodes.get(flatIndexes[index]);
        TreeNode node = cacheNode;
        // Climbs while the parent has at most one child and sits deeper than level, and returns
        // the highest node of that single-child chain. Example: R0 with only child P1, which has
        // only child C2, with level -1 and starting at C, returns R; if R had two children it
        // would return P.
        for (node = cacheNode.parent; (node != null) && (node.getChildren().size() <= 1 && node.level > level);
             node = node.parent) {
            cacheNode = node;
        }
        return cacheNode;
    }

    //从树和扁平列表中删除节点及其子孙，返回删除前可见的节点数
    int removeNode(TreeNode node) {
        // Counted before detaching, from the node's own expanded flags downward, so the caller can
        // notify how many rows vanish.
        int removeCount = countVisible(node);
        TreeNode cachedParent = node.parent;
        node.parent = null;
        if (cachedParent != null) {
            cachedParent.getChildren().remove(node);
        } else {
            roots.remove(node);
        }
        int startLevel = node.level;
        // node must still be in the flat list. The removal then deletes it and the following run
        // of deeper nodes, which is exactly its subtree.
        int startIndex = this.flatNodes.indexOf(node);
        //获取删除范围并删除视图中的真实结构
        flatNodes.remove(startIndex);
        while (startIndex < flatNodes.size() && flatNodes.get(startIndex).level > startLevel) {
            flatNodes.remove(startIndex);
        }
        //更新索引
        visibleCount = buildIndexes(this.flatNodes, this.flatIndexes);
        return removeCount;
    }

    /**
     * 获取某个node节点在可用树中的索引位置
     * @param node
     * @return
     */
    int indexOfVisible(TreeNode node) {
        int targetIndex = -1;
        // Returns -1 when the node is absent or hidden under a collapsed ancestor, since then no
        // visible row maps to its flat index.
        int realIndex = flatNodes.indexOf(node);
        for (int i = 0; i < visibleCount; i++) {
            if (flatIndexes[i] == realIndex) {
                targetIndex = i;
                break;
            }
        }
        return targetIndex;
    }

    /**
     * 向某个node节点中插入一些集合
     *
     * @param parent      父节点
     * @param index       插入的开始位置，相对于父节点而言
     * @param collections
     * @return 需要展开的祖先节点列表，末尾附加一个数据为插入起始索引的节点
     */
    List<TreeNode> insertChildren(TreeNode parent, int index, ArrayList<TreeNode> collections) {
        // Invalid input returns null rather than a list.
        if (index < 0 || collections == null || collections.size() <= 0) return null;
        List<TreeNode> toggleList = null;
        // The collect step sets the new nodes' levels from parent's level, before they are linked
        // into the tree.
        ArrayList<TreeNode> tempList = new ArrayList<>();
        //获取列表扁平结构，因为可能有多层级
        collectNodes(collections, parent.level + 1, tempList);
        final List<TreeNode> currentChildList = parent.getChildren();
        //检查index是否越界
        index = index > currentChildList.size() ? currentChildList.size() : index;
        // An index past the end has just been clamped to the child count, so the data is appended.
        int startIndex = -1;
        if (index < currentChildList.size()) {
            // Inserting before an existing child puts the new run at that child's flat index. This
            // lookup needs the children list as it was before insertChildrenAt runs below.
            startIndex = flatNodes.indexOf(currentChildList.get(index));
            //插入扁平数据
            flatNodes.addAll(startIndex, tempList);
        } else {
            // Appending goes right after the last node of parent's subtree, found by following
            // last children.
            TreeNode node = lastVisibleDescendant(parent);
            startIndex = flatNodes.indexOf(node) + 1;
            //插入扁平数据
            flatNodes.addAll(startIndex, tempList);
        }
        //更新扁平结构
        flatIndexes = new int[flatNodes.size()];
        visibleCount = buildIndexes(flatNodes, flatIndexes);
        //获取不可见的祖先节点
        List<TreeNode> toggleList_node = new ArrayList<>();
        // Walks up from parent collecting collapsed nodes until the first expanded one. After
        // reversing, the outermost comes first, so expanding them in order opens the path
        // downward.
        for (TreeNode node = parent; node != null; node = node.parent) {
            if (!node.expanded) {
                toggleList_node.add(node);
            } else {
                break;
            }
        }
        Collections.reverse(toggleList_node);
        // The list then gets one extra entry whose data is the flat start index; it is expanded,
        // so the adapter's expand loop passes over it.
        toggleList = toggleList_node;
        //添加视图数据
        toggleList.add(new TreeNode(startIndex, true, 0));
        // Links the new nodes into the tree only after the flat list was updated from the old
        // children.
        parent.insertChildrenAt(index, collections);
        return toggleList;
    }

    private TreeNode lastVisibleDescendant(TreeNode parent) {
        // Follows the last child at each level regardless of expanded flags, ending at a leaf.
        return parent.hasChildren() ? lastVisibleDescendant(
                (TreeNode) parent.getChildren().get(parent.getChildren().size() - 1)) : parent;
    }

    /**
     * 获取多层折叠树种，可显示的节点数
     * @param node
     * @return
     */
    int countVisible(TreeNode node) {
        // Counts the node as one row plus, when expanded, the rows of each child. Example: A
        // expanded, with B collapsed holding two children and a leaf C, gives 1 + 1 + 1 = 3.
        if (node == null) {
            return 0;
        } else if (node.expanded && node.getChildren() != null && node.getChildren().size() != 0) {
            int count = 1;
            for (TreeNode treeNode : (ArrayList<TreeNode>) node.getChildren()) {
                count += countVisible(treeNode);
            }
            return count;
        }
        return 1;
    }

    TreeNode getNode(int position) {
        // position is a visible row and must be below visibleCount.
        return flatNodes.get(flatIndexes[position]);
    }

    int getVisibleCount() {
        return visibleCount;
    }

    List<TreeNode> getVisibleNodes() {
        // Returns the whole flat list, hidden nodes included, the same list getFlatNodes returns.
        return flatNodes;
    }


}
