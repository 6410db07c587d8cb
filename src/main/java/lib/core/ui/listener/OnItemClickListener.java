/*
 * One callback carrying the clicked position and its data, typed as Object.
 */
package lib.core.ui.listener;

/**
 * 列表项或弹窗选项的点击
 */
public interface OnItemClickListener {
    void onItemClick(int position, Object data);
}
