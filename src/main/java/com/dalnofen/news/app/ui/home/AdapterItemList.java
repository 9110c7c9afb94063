/*
 * Feeds a RecyclerView with article rows built from a list of Item objects, styled by the home tab
 * type. getItemViewType picks the child-bearing type when an item has sub-items and the standard
 * type otherwise, and onBindViewHolder fills the title, footer, background and image to match.
 * Each row's ItemPreview holder handles taps by handing ActivityMain the whole list and the tapped
 * position. The list is kept by reference, so addData, setData and clearData change the caller's
 * list in place.
 */
package com.dalnofen.news.app.ui.home;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renmemex.androidstudiobaselib.app.BaseApp;
import com.renmemex.androidstudiobaselib.app.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.dalnofen.news.R;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.model.db.Item;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

@SuppressWarnings("unused")
public class AdapterItemList extends RecyclerView.Adapter<AdapterItemList.ItemPreview> {

    /**
     * The caller's list object itself: it is only mutated, never replaced, and the same object is
     * passed on when a row is tapped.
     */
    private final ArrayList<Item> data;

    /**
     * Decides the footer flag during binding, and the title and flag passed when a row is tapped.
     */
    private final AdapterViewPagerHome.HomeType homeType;
    /**
     * View-type codes returned by getItemViewType and switched on in onBindViewHolder.
     */
    private final static int TYPE_WITH_CHILD = 1;
    private final static int TYPE_STANDARD = 2;


    public AdapterItemList(ArrayList<Item> data, AdapterViewPagerHome.HomeType homeType) {
        this.data = data;
        this.homeType = homeType;
    }

    @Override
    public ItemPreview onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout and differ only in binding; attachToRoot is false
        // because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        return new ItemPreview(v);
    }

    @Override
    public void onBindViewHolder(ItemPreview holder, int position) {
        final Item currentItem = data.get(position);

        // The type comes from getItemViewType for this position, so an item with a non-null child
        // list takes the first branch.
        switch (holder.getItemViewType()) {
            case TYPE_WITH_CHILD:
                holder.tVArticleTitle.setText(currentItem.getTitleDateSpannable());
                holder.lLArticle.setBackgroundColor(App.getGlobalContext().getResources().getColor(R.color.item_container_background));
                holder.tVArticleFooter.setText(currentItem.getTitle());
                break;
            case TYPE_STANDARD:
                if (!StringUtils.isBlank(currentItem.getCategory())) {
                    holder.lLArticle.setBackgroundColor(Color.WHITE);
                    try {
                        // The flag is true only for the DAILY and IN_DEPTH tabs; a SQLException
                        // from building the footer is printed, and the title and image are still
                        // bound below.
                        holder.tVArticleFooter.setText(currentItem.getFooterSpannable(homeType == AdapterViewPagerHome.HomeType.DAILY || homeType == AdapterViewPagerHome.HomeType.IN_DEPTH));
                        // Link spans in the footer respond to taps only with LinkMovementMethod
                        // set on the TextView.
                        holder.tVArticleFooter.setMovementMethod(LinkMovementMethod.getInstance());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A recycled row drops the footer and background of the article it showed.
                    holder.lLArticle.setBackground(null);
                    holder.tVArticleFooter.setText(null);
                }
                holder.tVArticleTitle.setText(currentItem.getTitle());
                break;
        }
        // Cancels any load still pending for this recycled ImageView, so an image requested for an
        // earlier row cannot land in this one.
        Picasso.with(BaseApp.getGlobalContext()).cancelRequest(holder.iVArticleImage);
        Picasso.with(BaseApp.getGlobalContext()).load(currentItem.getImage()).placeholder(R.drawable.img_placeholder).into(holder.iVArticleImage);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null child list, even an empty one, makes the row TYPE_WITH_CHILD.
        return data != null && data.get(position).getItems() != null ? TYPE_WITH_CHILD : TYPE_STANDARD;
    }

    @SuppressWarnings("SameParameterValue")
    public void addData(List<Item> items) {
        data.addAll(items);
        // Redraws every row, since no range of changed positions is given.
        notifyDataSetChanged();
    }

    @SuppressWarnings("SameParameterValue")
    public void setData(ArrayList<Item> items) {
        // Clearing first and then going through addData sends a single change notification.
        data.clear();
        addData(items);
    }

    public void clearData() {
        // Sends no change notification, unlike addData.
        data.clear();
    }

    /**
     * An inner, non-static class, so onClick can read the adapter's data and homeType.
     */
    public class ItemPreview extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.lLArticle) LinearLayout lLArticle;
        @Bind(R.id.iVArticleImage) ImageView iVArticleImage;
        @Bind(R.id.tVArticleFooter) TextView tVArticleFooter;
        @Bind(R.id.tVArticleTitle) TextView tVArticleTitle;

        public ItemPreview(View itemView) {
            super(itemView);
            // Fills the four @Bind fields through the generated ViewBinder before the click
            // listener is attached.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // With an empty list there is nothing to open, so the tap is ignored.
            if (data.size() == 0)
                return;

            // ISSUE, SEARCH, AUTHOR and REGION pass true as the last argument and every other type
            // passes false. The title is the abbreviation with hyphens replaced by spaces and each
            // word capitalized, so "trend-lines" becomes "Trend Lines". The row's context must be
            // an ActivityMain, or the cast throws.
            if (homeType == AdapterViewPagerHome.HomeType.ISSUE || homeType == AdapterViewPagerHome.HomeType.SEARCH
                    || homeType == AdapterViewPagerHome.HomeType.AUTHOR
                    || homeType == AdapterViewPagerHome.HomeType.REGION) {
                ((ActivityMain) v.getContext()).goToItemDetail(getAdapterPosition(), WordUtils.capitalizeFully(homeType.getAbbreviation().replace("-", " ")), data, true);
            } else {
                ((ActivityMain) v.getContext()).goToItemDetail(getAdapterPosition(), WordUtils.capitalizeFully(homeType.getAbbreviation().replace("-", " ")), data, false);
            }
        }
    }
}
