// Stands in for the pull-to-refresh library's SmartRefreshLayout: a plain FrameLayout keeping the default header/footer creators.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {
    public interface Creator {
        View create(Context context, SmartRefreshLayout layout);
    }

    static Creator headerCreator, footerCreator;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The creator is only stored in this stub and never called, while the library uses it to build
     * the default header of each layout.
     */
    public static void setDefaultRefreshHeaderCreator(Creator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(Creator creator) {
        footerCreator = creator;
    }
}
