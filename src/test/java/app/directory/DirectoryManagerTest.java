/*
 * Checks that DirectoryManager, once AppContextHolder is initialised with the Robolectric
 * application, returns an existing directory for every c_2 value, all of them under the sdk folder
 * in the files directory.
 */
package app.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.core.AppContextHolder;

import com.mbridge.msdk.foundation.same.b.c_2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectoryManagerTest {
    @Test
    public void createsTheTreeAndAnswersEachType() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised first; the expected root below is built from this same application's files
        // directory.
        AppContextHolder.getInstance().init(app, "app");
        String root = new File(app.getFilesDir(), "sdk").getAbsolutePath();
        for (c_2 type : c_2.values()) {
            File dir = new File(DirectoryManager.getDirectoryPath(type));
            assertTrue(dir.isDirectory());
            assertTrue(dir.getPath().startsWith(root));
        }
        // AD_ROOT is the sdk folder itself, and AD_VIDEO is the video subfolder of AD_RESOURCE.
        assertEquals(root, DirectoryManager.getDirectoryPath(c_2.AD_ROOT));
        assertEquals(new File(DirectoryManager.getDirectoryPath(c_2.AD_RESOURCE), "video").getPath(),
                DirectoryManager.getDirectoryPath(c_2.AD_VIDEO));
    }
}
