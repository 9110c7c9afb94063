/*
 * Feeds a RecyclerView with one author's page: a header row with the author's bio and name, one
 * row per article, then a footer row. For n articles there are n + 2 rows; article i sits at
 * position i + 1. The adapter registers itself on the event bus while attached to a RecyclerView
 * and unregisters on detach. On detach it also cancels any service subscription it was given. Bio
 * links and article rows call back into ActivityMain, so the hosting context must be that
 * activity.
 */
package com.dalnofen.news.app.ui.author;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renmemex.androidstudiobaselib.app.BaseApp;
import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventArticleNumberChanged;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.home.AdapterViewPagerHome;
import com.dalnofen.news.app.utils.AvailableArticlesUtils;
import com.dalnofen.news.model.db.Author;
import com.dalnofen.news.model.db.Item;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

import rx.Subscription;

public class AdapterAuthor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Subscription serviceSubscription;
    /**
     * The constructor replaces this list with the caller's own list, which setItemChilds then
     * appends to and onClick passes on.
     */
    private ArrayList<Item> itemChilds = new ArrayList<>();

    private final Author author;
    /**
     * Set from the available-article count; see the constructor and onArticleNumberChanged for
     * where zero falls.
     */
    boolean isUserEnabled = true;


    public AdapterAuthor(Author author, ArrayList<Item> items) {
        this.author = author;
        this.itemChilds = items;

        // A count of 0 gives true here, whereas the bus event treats 0 as disabled.
        isUserEnabled = AvailableArticlesUtils.getAvailableArticles() >= 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Paired with the register call in onAttachedToRecyclerView.
        BusProvider.getInstance().unregister(this);

        //Unsubscribe from the service subscription
        if (getServiceSubscription() != null) {
            getServiceSubscription().unsubscribe();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        try {
            // A second attach would register twice; the exception this throws is swallowed.
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
            //already subscribed
        }

    }

    /**
     * Appends rather than replaces, so repeated calls add pages to the existing rows.
     */
    public void setItemChilds(List<Item> itemChilds) {
        this.itemChilds.addAll(itemChilds);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is an ordinal from getItemViewType, turned back into the enum.
        ViewType selectedViewType = ViewType.values()[viewType];
        View v;

        switch (selectedViewType) {
            case HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_header, parent, false);
                holder = new HeaderHolder(v);
                break;
            case LIST_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
                holder = new ListItemHolder(v);
                break;
            case FOOTER:
            // Any unknown type falls through to the footer layout.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_footer, parent, false);
                holder = new FooterHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 articles: position 0 is HEADER, 1 to 3 are LIST_ITEM, and 4 (3 + 1) is FOOTER;
        // with no articles, position 1 is the footer.
        return (position == 0) ? ViewType.HEADER.ordinal() : (itemChilds != null && itemChilds.size() > 0 && position < itemChilds.size() + 1) ? ViewType.LIST_ITEM.ordinal() : ViewType.FOOTER.ordinal();
    }

    @Override
    public int getItemCount() {
        // Two extra rows: one for the header and one for the footer.
        return itemChilds.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewType selectedViewType = ViewType.values()[getItemViewType(position)];

        switch (selectedViewType) {
            case HEADER:
                HeaderHolder headerHolder = (HeaderHolder)holder;

                // Without a bio the whole detail block is hidden; the subtitle below is still set
                // either way.
                if (author.getBio() != null && author.getBio().length() > 0) {
                    headerHolder.lLItemDetailHeader.setVisibility(View.VISIBLE);
                    headerHolder.tVAuthorDescription.setText(Html.fromHtml(author.getBio()));
                    headerHolder.tVAuthorDescription.setMovementMethod(new CustomLinkMovementMethod());

                    headerHolder.tVItemDetailTitle.setText(author.getName());
                } else {
                    headerHolder.lLItemDetailHeader.setVisibility(View.GONE);
                }

                headerHolder.tVAuthorSubTitle.setText(headerHolder.tVAuthorSubTitle.getContext().getString(R.string.article_written_by_, author.getName()));
                break;
            case LIST_ITEM:
                ListItemHolder listItemHolder = (ListItemHolder)holder;
                // Minus one skips the header row.
                final Item currentItem = itemChilds.get(position - 1);

                Picasso.with(BaseApp.getGlobalContext()).load(currentItem.getImage()).placeholder(R.drawable.img_placeholder).into(listItemHolder.iVArticleImage);
                // Large padding on left and right only; top and bottom are set to zero.
                listItemHolder.lLArticle.setPadding(App.getGlobalContext().getResources().getDimensionPixelSize(R.dimen.default_large_size),
                        0, App.getGlobalContext().getResources().getDimensionPixelSize(R.dimen.default_large_size), 0);
                listItemHolder.tVArticleTitle.setText(currentItem.getTitle());
                // If building the footer throws, the exception is printed and the recycled row
                // keeps its previous footer text.
                try {
                    listItemHolder.tVArticleFooter.setText(currentItem.getFooterSpannableWithAuthor(false, author));
                    listItemHolder.tVArticleFooter.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // FOOTER rows have nothing to bind.
                break;
        }
    }

    /**
     * Handles taps on links in the author bio, routing them into ActivityMain instead of the
     * default link handling.
     */
    class CustomLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns the touch point into text coordinates: subtract padding, add scroll. For a
                // tap at x = 50 with left padding 16 and no scroll, x becomes 34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Looks up the spans covering the character under the finger; only the first one
                // is used.
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                if (link.length != 0) {
                    String url = link[0].getURL();
                    //Only web links are opened inside the app; other links are consumed
                    if (url.startsWith("http")) {
                        ((ActivityMain)widget.getContext()).goToGenericArticle(url, App.getGlobalContext().getString(R.string.general_title));
                    }

                    // Any tap on a link is consumed here, even one that was not opened.
                    return true;
                }
            }

             // Touches that miss a link, and all non-up actions, get the default behaviour.
             return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Counts of 0 or less disable the user and above 0 enable it; every row is then rebound.
     */
    @Subscribe public void onArticleNumberChanged(EventArticleNumberChanged event) {
        if (event.getAvailableArticles() <= 0) {
            isUserEnabled = false;
        } else {
            isUserEnabled = true;
        }
        notifyDataSetChanged();
    }

    public Subscription getServiceSubscription() {
        return serviceSubscription;
    }

    public void setServiceSubscription(Subscription serviceSubscription) {
        this.serviceSubscription = serviceSubscription;
    }

    /**
     * Ordinal order matters: getItemViewType returns ordinals and onCreateViewHolder indexes
     * values() with them.
     */
    private enum ViewType {HEADER, LIST_ITEM, FOOTER};

    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tVItemDetailTitle) TextView tVItemDetailTitle;
        @Bind(R.id.tVAuthorDescription) TextView tVAuthorDescription;
        @Bind(R.id.tVAuthorSubTitle) TextView tVAuthorSubTitle;
        @Bind(R.id.lLItemDetailHeader) LinearLayout lLItemDetailHeader;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Clicks are taken on the article container only, not the whole row.
     */
    class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.iVArticleImage) ImageView iVArticleImage;
        @Bind(R.id.lLArticle) LinearLayout lLArticle;
        @Bind(R.id.tVArticleTitle) TextView tVArticleTitle;
        @Bind(R.id.tVArticleFooter) TextView tVArticleFooter;

        public ListItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            lLArticle.setOnClickListener(this);
        }

        /**
         * Opens the pager at this row's article: the header row comes before the first one.
         */
        @Override
        public void onClick(View v) {
            ((ActivityMain)v.getContext()).goToItemDetail(getAdapterPosition() - 1, WordUtils.capitalizeFully(AdapterViewPagerHome.HomeType.AUTHOR.name()), itemChilds, false);
        }

    }
}
