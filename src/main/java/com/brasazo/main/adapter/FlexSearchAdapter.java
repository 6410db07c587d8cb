/*
 * Shows search suggestion entries as a list of text rows and reports taps on a row to the listener
 * inherited from BasicRecycleAdapter. Each row inflates one layout holding a single TextView,
 * which is filled from the entry's name; a tap passes both the bound position and the entry
 * itself.
 */
package com.brasazo.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseproduct.adapter.BasicRecycleAdapter;
import com.app.baseproduct.model.bean.SearchDate;
import com.brasazo.main.R;

public class FlexSearchAdapter extends BasicRecycleAdapter<SearchDate> {

    public FlexSearchAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_guess_words_tv, parent, false);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SearchHolder searchHolder = (SearchHolder) holder;
        // The entry is fetched once at bind time and captured by the click listener below, so a
        // tap reports the entry this row was last bound to.
        final SearchDate searchDate = getItem(position);
        searchHolder.searchText.setText(searchDate.name);
        searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none registered, a tap does nothing.
                if (listener != null){
                    listener.onItemClick(position,searchDate);
                }
            }
        });
    }

    /**
     * This override and getItemViewType only delegate to the base class, so the row count and view
     * type come unchanged from BasicRecycleAdapter.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class SearchHolder extends RecyclerView.ViewHolder {

        public TextView searchText;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);

            // The lookup runs once per holder, so binds only set text.
            searchText = itemView.findViewById(R.id.tv_search_history);
        }
    }

}
