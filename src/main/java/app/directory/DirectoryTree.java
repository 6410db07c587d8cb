package app.directory;

import java.util.ArrayList;
import java.util.List;

/**
 * 以树模块管理和结构化文件目录信息。
 */
public abstract class DirectoryTree {

    public Node root;

    /**
     * 获取根节点
     *
     * @return 根节点
     */
    public final Node getRoot() {
        return root;
    }

    /**
     * 创建树
     *
     * @param name 节点名/路径
     */
    public DirectoryTree(String name) {
        // loadChildren runs inside this constructor, before subclass field initializers, so it
        // must not depend on subclass instance fields.
        Node node = new Node();
        node.setName(name);
        node.setType(com.mbridge.msdk.foundation.same.b.c_2.AD_ROOT);

        List<Node> nodes = loadChildren();
        if (nodes != null && nodes.size() > 0) {
            node.addChildren(nodes);
        }

        this.root = node;
    }

    /**
     * 加载子节点信息
     *
     * @return 子节点集合
     */
    public abstract List<Node> loadChildren();

    /**
     * 构造节点
     *
     * @param list 构造结果添加到对应集合
     * @param type 节点类型
     * @param name 节点名称或路径
     * @return 生成的节点
     */
    public final Node createNode(ArrayList<Node> list, com.mbridge.msdk.foundation.same.b.c_2 type, String name) {
        // The node is appended to list and also returned, so callers can add its own children.
        Node node = new Node();
        node.setType(type);
        node.setName(name);
        list.add(node);
        return node;
    }

}
