// Stands in for the pull-to-refresh library's ClassicsFooter: a plain View.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

/**
 * Draws nothing in this stub, unlike the library's ClassicsFooter, which shows load-more text.
 */
public class ClassicsFooter extends View {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
