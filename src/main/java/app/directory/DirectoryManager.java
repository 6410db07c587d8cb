/*
 * Keeps one shared manager that turns a directory tree into real folders and a flat list of
 * type-to-File entries. createAll walks the tree depth first, making each folder and adding its
 * entry before its children. A child's path is built by looking up its parent's type through
 * getDirectory, which reads the list of the object stored in instance. Child paths therefore
 * resolve only when createAll runs on that stored object. getInstance may build the manager
 * through DirectoryInitializer when none exists and an app context is available.
 */
package app.directory;

import android.util.Log;

import app.core.AppContextHolder;
import app.util.DirectoryInitializer;
import sdk.config.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类管理代码所必要的目录，提供类似于{#getDirectory}的公共静态方法，通过入参标识来获取对应的文件目录路径。
 */
public final class DirectoryManager {

    /**
     * 实例
     */
    public static DirectoryManager instance = null;
    public DirectoryTree tree;
    /**
     * Filled in depth-first creation order; when two entries share a type, lookups return the
     * first.
     */
    public ArrayList<DirectoryEntry> nodes; // 目录结构树节点集

    /**
     * 构造相关
     *
     * @param tree 目录树
     */
    public DirectoryManager(DirectoryTree tree) {
        this.tree = tree;
        this.nodes = new ArrayList<DirectoryEntry>();
    }

    /**
     * 初始化
     *
     * @param tree 树结构
     */
    public static synchronized void init(DirectoryTree tree) {
        // Only the first call stores a manager; later calls ignore their tree.
        if (instance == null) {
            DirectoryManager.instance = new DirectoryManager(tree);
            return;
        }
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static synchronized DirectoryManager getInstance() {
        if (instance == null && AppContextHolder.getInstance().getContext() != null) {
            DirectoryInitializer.init(AppContextHolder.getInstance().getContext());
        }

        // Logs an error and returns null when no manager could be built.
        if (instance == null) {
            Log.e("MBridgeDirManager", "mDirectoryManager == null");
        }
        return instance;
    }

    /**
     * 获取文件路径
     *
     * @param type 标识
     * @return 路径
     */
    public static File getDirectory(com.mbridge.msdk.foundation.same.b.c_2 type) {
        try {
            if (getInstance() != null) {
                // Linear scan that returns the first entry whose type is equal.
                for (DirectoryEntry node : getInstance().nodes) {
                    if (node.type.equals(type)) {
                        return node.file;
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable is logged and the method then returns null.
            LogUtil.e("MBridgeDirManager", e.getMessage(), e);
        }
        return null;
    }

    /**
     * 获取文件路径
     *
     * @param type 标识
     * @return 路径
     */
    public static String getDirectoryPath(com.mbridge.msdk.foundation.same.b.c_2 type) {
        File file = getDirectory(type);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 创建文件夹
     *
     * @return 是否创建成功
     */
    public final boolean createAll() {
        return this.createDirectory(this.tree.getRoot());
    }

    /**
     * 创建文件夹
     *
     * @param node 节点
     * @return 是否创建成功
     */
    private boolean createDirectory(Node node) {
        Node parent = node.getParent();
        String path = null;

        // The root name is used as the path as it stands, with no parent prefix.
        if (parent == null) {
            path = node.getName();
        } else {
            // If the parent type has no entry, getDirectory returns null and this line throws
            // NullPointerException.
            path = DirectoryManager.getDirectory(parent.getType()).getAbsolutePath() + File.separator + node.getName();
        }

        File file = new File(path);
        // A folder that already exists counts as success; if mkdirs fails, false is returned and
        // no further nodes are processed.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }

        // Added before recursing so the children can find this folder by type.
        nodes.add(new DirectoryEntry(node.getType(), file));
        List<Node> children = node.getChildren();
        if (children != null) {
            for (Node child : children) {
                // Stops at the first child that fails; entries already added stay in the list.
                if (!this.createDirectory(child)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 单条目录结构记录
     */
    public static final class DirectoryEntry {
        public com.mbridge.msdk.foundation.same.b.c_2 type; // 节点类型
        public File file; // 文件

        /**
         * 构造文件
         *
         * @param type 类型
         * @param file 文件
         */
        public DirectoryEntry(com.mbridge.msdk.foundation.same.b.c_2 type, File file) {
            this.type = type;
            this.file = file;
        }
    }
}
