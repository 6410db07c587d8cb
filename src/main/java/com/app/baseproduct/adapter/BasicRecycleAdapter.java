/*
 * Holds the item list, the count and the click listener for subclasses, which still create and
 * bind view holders and decide when to call the listener.
 */
package com.app.baseproduct.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.core.ui.listener.OnItemClickListener;

/** RecyclerView adapter over a list of items of type T, with one item-click listener. */
public abstract class BasicRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<T> data = new ArrayList<>();
    public OnItemClickListener listener;

    public BasicRecycleAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the items (null clears them) and redraws the list. */
    public void setData(List<T> list) {
        // Keeps the caller's list itself, not a copy, so later edits to that list appear only
        // after another notify call.
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Throws for a position outside 0 to getItemCount() - 1.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
