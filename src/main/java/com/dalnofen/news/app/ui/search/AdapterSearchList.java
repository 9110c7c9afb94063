/*
 * Lists search entries in a RecyclerView, one TextView row per entry showing its name. A tap
 * pushes an article list for the entry's url, typed by the HomeType the subclass passes in.
 * setData swaps the contents of the list in place and redraws every row.
 */
package com.dalnofen.news.app.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome;
import com.dalnofen.news.app.ui.home.FragmentItemList;
import com.dalnofen.news.model.db.SearchEntry;

import java.util.ArrayList;

/**
 * A row per entry showing its name; a tapped row opens the articles of the entry's url.
 */
public abstract class AdapterSearchList<T extends SearchEntry> extends RecyclerView.Adapter<AdapterSearchList.EntryHolder> {

    /**
     * The caller's list itself, not a copy, so setData also changes the list the caller passed in.
     */
    private final ArrayList<T> data;
    private final AdapterViewPagerHome.HomeType homeType;

    protected AdapterSearchList(ArrayList<T> data, AdapterViewPagerHome.HomeType homeType) {
        this.data = data;
        this.homeType = homeType;
    }

    /**
     * Clears and refills the same list object; passing that list itself would empty it before it
     * is copied.
     */
    public void setData(ArrayList<T> entries) {
        data.clear();
        data.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item_search layout's root must be a TextView, because the holder casts it.
        return new EntryHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        final SearchEntry entry = data.get(position);
        holder.tVSearchName.setText(entry.getName());
        // The row's context must be ActivityMain for the cast in the click listener to hold; the
        // entry's name becomes both title and back stack name.
        holder.tVSearchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) v.getContext()).navigateToLowLevel(FragmentItemList.newInstance(homeType, entry.getUrl()), entry.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final TextView tVSearchName;

        EntryHolder(TextView itemView) {
            super(itemView);
            tVSearchName = itemView;
        }
    }
}
