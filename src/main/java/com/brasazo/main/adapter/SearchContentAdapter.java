/*
 * Lists search results as rows that show a name and a district-plus-address line. A tap on a row
 * is forwarded to the item listener held by the base class. Binding tags each row's container with
 * its position and registers the adapter as its click handler. onClick reads the tag back, fetches
 * that item and, if a listener is set, reports both the position and the item.
 */
package com.brasazo.main.adapter;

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

public class SearchContentAdapter extends BasicRecycleAdapter<SearchDate> implements View.OnClickListener {

    public SearchContentAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchContentHolder contentHolder = (SearchContentHolder) holder;
        // The position tag is refreshed on every bind, so a recycled container reports its current
        // row and not the one it first showed.
        contentHolder.getContainer().setTag(position);
        contentHolder.getContainer().setOnClickListener(this);
        SearchDate item = getItem(position);
        contentHolder.getAddress().setText(item.name);
        // District and address are joined with no separator and shown as one run of text in a
        // single view.
        contentHolder.getProvince().setText(item.district + item.address);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_search_content) {
            int position = (int) v.getTag();
            SearchDate item = getItem(position);
            // With no listener set, the tap is dropped and nothing else happens.
            if (listener != null) {
                listener.onItemClick(position, item);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.itemt_search_content, parent, false);
        return new SearchContentHolder(view);
    }

    public class SearchContentHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView address;
        public TextView province;

        public SearchContentHolder(View view) {
            super(view);
            container = view.findViewById(R.id.view_search_content);
            address = view.findViewById(R.id.txt_search_content_address);
            province = view.findViewById(R.id.txt_search_content_province);
        }

        public View getContainer() {
            return container;
        }

        public TextView getAddress() {
            return address;
        }

        public TextView getProvince() {
            return province;
        }
    }
}
