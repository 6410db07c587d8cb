/*
 * Builds the map-layer menu in code as a vertical list of TextViews, one for each entry of NAMES.
 * setMode picks the entry to highlight and setSelectListener sets who hears the choice; both must
 * be called before the dialog is shown, because onCreateView reads them only once. A tap dismisses
 * the dialog first, then reports the 1-based type together with its name.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brasazo.main.R;

import lib.base.product.util.AppUtils;
import lib.core.ui.listener.OnItemClickListener;

/**
 * 地图图层选择：标准、卫星、夜间、导航、公交（AMap 的类型 1..5），当前类型标为选中；选中后回调类型并关闭
 */
public class LeftMenuDialog extends DialogFragment {
    private static final String[] NAMES = {"标准地图", "卫星地图", "夜间地图", "导航地图", "公交地图"};
    /**
     * The 1-based type currently in use; the default of 0 highlights no item.
     */
    private int mode;
    private OnItemClickListener selectListener;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectListener(OnItemClickListener listener) {
        selectListener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "LeftMenuDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.drawable.shape_white_corner_8_bg);
        int padding = AppUtils.dp2px(getContext(), 14);
        for (int type = 1; type <= NAMES.length; type++) {
            // Copied into a final local because the click lambda cannot capture the changing loop
            // variable.
            final int selected = type;
            TextView item = new TextView(getContext());
            // Types start at 1 while the array starts at 0, so type 1 reads NAMES[0].
            item.setText(NAMES[type - 1]);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setSelected(type == mode);
            // Example: with mode 2, only the second item, 卫星地图, is selected and drawn in
            // mainColor; the others use black_333333.
            item.setTextColor(getResources().getColor(type == mode ? R.color.mainColor : R.color.black_333333));
            item.setOnClickListener(v -> {
                dismiss();
                // The listener gets the type as its position and the name as its data, for example
                // onItemClick(3, "夜间地图").
                if (selectListener != null) selectListener.onItemClick(selected, NAMES[selected - 1]);
            });
            menu.addView(item);
        }
        return menu;
    }
}
