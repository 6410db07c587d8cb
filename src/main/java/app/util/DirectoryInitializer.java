/*
 * Describes the directory layout under <filesDir>/sdk, passes it to DirectoryManager, then asks
 * DirectoryManager to create it. init must run before any use of DirectoryManager.getInstance(),
 * because this is where the tree is set.
 */
package app.util;

import android.content.Context;

import app.directory.DirectoryManager;
import app.directory.DirectoryTree;
import app.directory.Node;

import com.mbridge.msdk.foundation.same.b.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SDK's directory tree under the app's files folder and creates it.
 */
public final class DirectoryInitializer {

    public static void init(Context context) {
        DirectoryManager.init(new DirectoryTree(new File(context.getFilesDir(), "sdk").getAbsolutePath()) {
            @Override
            public List<Node> loadChildren() {
                ArrayList<Node> nodes = new ArrayList<>();
                // The layout is res, with the subfolders video and image, plus template; each
                // folder is tied to its own c_2 key.
                Node resource = createNode(nodes, c_2.AD_RESOURCE, "res");
                resource.addChild(c_2.AD_VIDEO, "video");
                resource.addChild(c_2.AD_IMAGE, "image");
                createNode(nodes, c_2.AD_TEMPLATE, "template");
                return nodes;
            }
        });
        // Runs only after DirectoryManager.init has been given the tree.
        DirectoryManager.getInstance().createAll();
    }
}
