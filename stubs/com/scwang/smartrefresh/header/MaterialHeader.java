// Stands in for the pull-to-refresh library's MaterialHeader: a plain View.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

/**
 * Draws nothing in this stub, unlike the library's MaterialHeader, which shows an animated
 * Material progress circle.
 */
public class MaterialHeader extends View {
    public MaterialHeader(Context context) {
        super(context);
    }
}
