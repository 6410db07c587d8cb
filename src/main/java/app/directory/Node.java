package app.directory;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件目录树中的节点，包含文件目录信息，兼作树中的指针。
 */
public final class Node {

    public com.mbridge.msdk.foundation.same.b.c_2 type;
    public String name;
    public Node parent; // 树中的父节点
    public List<Node> children; // 树中的子节点集合

    /**
     * 获取节点类型
     *
     * @return 节点类型
     */
    public final com.mbridge.msdk.foundation.same.b.c_2 getType() {
        return type;
    }

    /**
     * 获取名字
     *
     * @return 名字
     */
    public final String getName() {
        return name;
    }

    /**
     * 获取父级
     *
     * @return 父级
     */
    public final Node getParent() {
        return parent;
    }

    /**
     * 获取子节点集合
     *
     * @return 子节点集合
     */
    public final List<Node> getChildren() {
        return children;
    }

    /**
     * 设置节点类型
     *
     * @param type 节点类型
     */
    public final void setType(com.mbridge.msdk.foundation.same.b.c_2 type) {
        this.type = type;
    }

    /**
     * 设置节点绝对/相对路径
     *
     * @param name 节点路径
     */
    public final void setName(String name) {
        // The root holds a full path; a child holds a name that is appended to its parent's
        // directory path.
        this.name = name;
    }

    /**
     * 添加子节点
     *
     * @param child 子节点
     */
    private void attachChild(Node child) {
        // The list is created on first attach, so getChildren returns null for a leaf.
        if (children == null) {
            children = new ArrayList<>();
        }
        // DirectoryManager uses this parent link to build this node's path from the parent's
        // directory.
        child.parent = this;
        children.add(child);
    }

    /**
     * 添加子节点
     *
     * @param type 子节点类型
     * @param name 子节点绝对/相对路径
     */
    public final void addChild(com.mbridge.msdk.foundation.same.b.c_2 type, String name) {
        Node node = new Node();
        node.setType(type);
        node.setName(name);
        this.attachChild(node);
    }

    /**
     * 添加多个子节点
     *
     * @param nodes 子节点集合
     */
    public final void addChildren(List<Node> nodes) {
        // A null or empty list is ignored; each given node is reparented to this one.
        if (nodes == null || nodes.size() == 0) {
            return;
        }

        for (Node node : nodes) {
            this.attachChild(node);
        }
    }
}
