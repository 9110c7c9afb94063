/*
 * Shows one article as a RecyclerView list: a title row, a sub-heading row with linked footer
 * text, a web view with the article HTML, one row per child item, and a last row that is a footer
 * or a login/subscribe blocker. getItemViewType maps each position to a ViewType ordinal,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from item and
 * itemChilds. MyWebViewClient routes links tapped in the HTML to mail, a child article or a
 * generic page. While attached, the adapter listens on the bus so article-count events can flip
 * isUserEnabled and redraw every row.
 */
package com.dalnofen.news.app.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renmemex.androidstudiobaselib.app.BaseApp;
import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventAlertDialog;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventProgressDialog;
import com.renmemex.androidstudiobaselib.rest.model.error.ApiErrorHandler;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventArticleNumberChanged;
import com.dalnofen.news.app.db.DBAdapter;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.utils.AvailableArticlesUtils;
import com.dalnofen.news.model.db.Item;
import com.dalnofen.news.rest.PublicApiService;
import com.dalnofen.news.rest.PublicApiServiceInterface;

import java.sql.SQLException;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

import timber.log.Timber;

public class AdapterItemDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every adapter instance and bound to the Looper of the thread that first loads this
     * class; onNext posts through it so that navigation runs on that thread.
     */
    static Handler h = new Handler();
    private final Item item;
    /**
     * Child articles shown as list rows starting at position 3; the constructor always replaces
     * this initial list, so it is non-null afterwards.
     */
    private ArrayList<Item> itemChilds = new ArrayList<>();
    /**
     * Chooses full body or summary for the web view row and footer or blocker for the last row;
     * onArticleNumberChanged rewrites it.
     */
    boolean isUserEnabled = true;

    /**
     * Ordinals serve as the RecyclerView view-type ints: getItemViewType returns them, and both
     * onCreateViewHolder and onBindViewHolder index values() with them.
     */
    private enum ViewType {
        HEADER,
        SUBHEADER,
        WEBVIEW,
        LIST_ITEM,
        BLOCKER,
        FOOTER
    }

    /**
     * Keeps only the most recent article-detail request started from a web link, so that
     * onDetachedFromRecyclerView can cancel it.
     */
    private Subscription serviceSubscription;

    public AdapterItemDetail(Item item, boolean isUserEnabled) {
        this.item = item;
        // A null child list becomes an empty one, so getItemCount and getItemViewType can call
        // size() without a null check.
        if (item.getItems() != null) {
            itemChilds = item.getItems();
        } else {
            itemChilds = new ArrayList<>();
        }
        this.isUserEnabled = isUserEnabled;
        Timber.e("itemID: " + item.getUniqueArticleId() + " isUserEnabled: " + isUserEnabled);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Pairs with the registration in onAttachedToRecyclerView and also cancels any pending
        // article request.
        BusProvider.getInstance().unregister(this);

        if (getServiceSubscription() != null) {
            getServiceSubscription().unsubscribe();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Any exception from register is swallowed, so attaching still completes; if registration
        // fails the adapter receives no article-count events.
        try {
            BusProvider.getInstance().register(this);
        }catch (Exception e){

        }

    }

    /**
     * Any available-article count above zero enables the full body and footer, while zero or less
     * gives the summary and blocker.
     */
    public AdapterItemDetail(Item item) {
        this(item, AvailableArticlesUtils.getAvailableArticles() > 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ordinal from getItemViewType, so values()[viewType] recovers the
        // constant; BLOCKER has no case and is built by the default branch.
        ViewType selectedViewType = ViewType.values()[viewType];
        RecyclerView.ViewHolder holder;
        switch (selectedViewType) {
            case HEADER:
                // attachToRoot false applies the parent's layout params but leaves attaching the
                // row to RecyclerView.
                holder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_header, parent, false));
                break;
            case SUBHEADER:
                holder = new SubHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_sub_header, parent, false));
                break;
            case WEBVIEW:
                holder = new WebViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_webview, parent, false));
                break;
            case LIST_ITEM:
                holder = new ListItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false));
                break;
            case FOOTER:
                holder = new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_footer, parent, false));
                break;
            default:
                holder = new BlockerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_blocker, parent, false));
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 children, positions 0, 1 and 2 are header, sub-header and web view; 3 and 4 pass
        // position < 5 and are list items; 5 is the footer if isUserEnabled, otherwise the
        // blocker. With no children the size check fails, so position 3 is the last row.
        return position == 0 ? ViewType.HEADER.ordinal() :
                position == 1 ? ViewType.SUBHEADER.ordinal() :
                        position == 2 ? ViewType.WEBVIEW.ordinal() :
                                itemChilds != null && itemChilds.size() > 0 && position < itemChilds.size() + 3 ? ViewType.LIST_ITEM.ordinal() :
                                        isUserEnabled ? ViewType.FOOTER.ordinal() : ViewType.BLOCKER.ordinal();
    }

    @Override
    public int getItemCount() {
        // Three fixed rows, one per child, and the closing footer or blocker row; with no children
        // this is 4.
        return itemChilds.size() + 4;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tVItemDetailTitle)
        TextView tVItemDetailTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    class SubHeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tVItemDetailSubheading)
        TextView tVItemDetailSubheading;


        public SubHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    class WebViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.wVItemDetail)
        WebView wVItemDetail;
        @Bind(R.id.pBLoadMore)
        View pBLoadMore;

        public WebViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each web view gets its own client holding this row's indicator, so onPageFinished
            // hides the right one; being an inner class, the client also reads the adapter's item
            // when a link is tapped.
            wVItemDetail.setWebViewClient(new MyWebViewClient(pBLoadMore));
            wVItemDetail.getSettings().setJavaScriptEnabled(true);
        }
    }

    class ListItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iVArticleImage)
        ImageView iVArticleImage;
        @Bind(R.id.lLArticle)
        LinearLayout lLArticle;
        @Bind(R.id.tVArticleTitle)
        TextView tVArticleTitle;
        @Bind(R.id.tVArticleFooter)
        TextView tVArticleFooter;

        public ListItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class BlockerHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tVItemDetailLogin)
        TextView tVItemDetailLogin;
        @Bind(R.id.tVItemDetailSubscribe)
        TextView tVItemDetailSubscribe;

        public BlockerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Both click handlers cast the view's context to ActivityMain, so the row works only
            // when the list is shown inside that activity; any other context throws
            // ClassCastException.
            tVItemDetailLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityMain) v.getContext()).goToLogin();
                }
            });

            tVItemDetailSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityMain) v.getContext()).goToSubscribe();
                }
            });
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on the holder having been created for the type that getItemViewType
        // returns now, which is why onArticleNumberChanged calls notifyDataSetChanged after
        // changing isUserEnabled.
        final ViewType selectedViewType = ViewType.values()[getItemViewType(position)];
        // FOOTER and BLOCKER have no case because their rows need no per-position data; their
        // content and click handlers come from inflation and holder construction.
        switch (selectedViewType) {
            case HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.tVItemDetailTitle.setText(item.getTitle());
                break;

            case SUBHEADER:
                SubHeaderHolder subHeaderHolder = (SubHeaderHolder) holder;
                try {
                    // If getFooterSpannable throws SQLException, the error is only printed and a
                    // recycled holder keeps its earlier text; the movement method makes the spans'
                    // links clickable.
                    subHeaderHolder.tVItemDetailSubheading.setText(item.getFooterSpannable());
                    subHeaderHolder.tVItemDetailSubheading.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            case WEBVIEW:
                WebViewHolder webViewHolder = (WebViewHolder) holder;
                String stringSummary;
                String realBody;
                // When enabled, the header template gets the image and an empty summary, then the
                // full body is appended; otherwise the header carries image and summary with no
                // body. Either result is wrapped in the body template together with the CSS
                // string.
                if (isUserEnabled) {
                    stringSummary = String.format(App.getGlobalContext().getString(R.string.header), item.getImage(), "");
                    // A null body is treated as empty, so only the header remains.
                    realBody = stringSummary + (item.getBody() != null ? item.getBody() : "");
                    realBody = String.format(App.getGlobalContext().getString(R.string.body), App.getGlobalContext().getString(R.string.css), realBody);
                } else {
                    stringSummary = String.format(App.getGlobalContext().getString(R.string.header), item.getImage(), item.getSummary());
                    realBody = String.format(App.getGlobalContext().getString(R.string.body), App.getGlobalContext().getString(R.string.css), stringSummary);
                }

                Timber.e(realBody);

                // Relative links and resources in the HTML resolve against the base_url string;
                // invalidate and requestLayout make the row redraw and re-measure for the new
                // content.
                webViewHolder.wVItemDetail.loadDataWithBaseURL(App.getGlobalContext().getString(R.string.base_url), realBody, "text/html; charset=UTF-8", null, null);
                webViewHolder.wVItemDetail.invalidate();
                webViewHolder.wVItemDetail.requestLayout();
                break;

            case LIST_ITEM:
                Timber.e("LIST_ITEM: " + position);
                ListItemHolder listItemHolder = (ListItemHolder) holder;
                // position - 3 turns an adapter position into a child index, so position 3 is
                // child 0.
                Item currentItem = itemChilds.get(position - 3);
                // Picasso shows the placeholder until the image arrives and, on a recycled
                // ImageView, replaces the earlier request for that view.
                Picasso.with(BaseApp.getGlobalContext()).load(currentItem.getImage()).placeholder(R.drawable.img_placeholder).into(listItemHolder.iVArticleImage);
                // Applies the large size as left and right padding, with none at top or bottom.
                listItemHolder.lLArticle.setPadding(App.getGlobalContext().getResources().getDimensionPixelSize(R.dimen.default_large_size), 0, App.getGlobalContext().getResources().getDimensionPixelSize(R.dimen.default_large_size), 0);
                listItemHolder.tVArticleTitle.setText(currentItem.getTitle());
                try {
                    listItemHolder.tVArticleFooter.setText(currentItem.getFooterSpannable(false));
                    listItemHolder.tVArticleFooter.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the row's indicator once a page finishes and decides where each link tapped in the
     * article HTML goes.
     */
    class MyWebViewClient extends WebViewClient {
        private final View pBLoadMore;

        public MyWebViewClient(View pBLoadMore) {
            this.pBLoadMore = pBLoadMore;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The null check lets a client built without an indicator still finish pages.
            if (pBLoadMore != null)
                pBLoadMore.setVisibility(View.INVISIBLE);
        }

        /**
         * Sends mailto links to an email app, links on the app's own host to the in-app article
         * screens and every other link to the generic article screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uriURL = Uri.parse(url);
            String host = uriURL.getHost();

            Timber.e(url);
            Timber.e("uriURL.getPath(): " + uriURL.getPath());
            Timber.e("uriURL.getHost(): " + uriURL.getHost());
            Timber.e("uriURL.getScheme(): " + uriURL.getScheme());

            // The tapped URL is stored on the adapter's item before routing, in every branch
            // including mailto.
            item.setWebLink(url);

            if (url.startsWith("mailto:")) {
                if (view.getContext() != null) {
                    MailTo mt = MailTo.parse(url);
                    // MailTo.parse splits the link into recipient, subject, body and cc for the
                    // send intent.
                    Intent i = newEmailIntent(view.getContext(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    view.getContext().startActivity(i);
                    view.reload();
                }

            } else if (App.getGlobalContext().getString(R.string.host).equals(host)) {
                // A URL whose host equals the host string resource is handled as an in-app
                // article.
                getItemDetails(view.getContext(), url);
                // Posts the current available count, so that onArticleNumberChanged in each
                // registered adapter recomputes isUserEnabled and redraws.
                BusProvider.getInstance().postOnNonUIThread(new EventArticleNumberChanged(AvailableArticlesUtils.getAvailableArticles()));

            } else {
                ((ActivityMain) view.getContext()).goToGenericArticle(url, App.getGlobalContext().getString(R.string.general_title));
            }

            // Returning true in every branch stops the web view from loading the URL itself.
            return true;
        }

        /**
         * The message/rfc822 type narrows matching activities to email clients; cc becomes a
         * one-element array, or null when absent.
         */
        private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            intent.setType("message/rfc822");
            return intent;
        }

        private void getItemDetails(final Context context, final String url) {
            // runnable repeats this whole lookup, database check included, and ApiErrorHandler
            // receives it so that it can retry after a failed fetch.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getItemDetails(context, url);
                }
            };


            /* If the article is stored in the local database, open it directly as a child,
             * otherwise fetch it from the API and open the result as a child.
             */
            Item item = null;
            // The local item shadows the adapter's item field for the rest of this method.
            try {
                item = DBAdapter.getItemByUrl(url);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (item != null) {
                ((ActivityMain) context).goToChildArticle(item);
            } else {
                BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(true));
                // Takes the last two path segments. For ".../article/1234/some-title/", articleName
                // is "some-title" and articleId is "1234". A URL without "/" makes lastIndexOf
                // return -1, and the second substring then throws.
                String path = url.replaceAll("/+$", "");
                final String articleName = path.substring(path.lastIndexOf("/") + 1, path.length());
                String parentPath = path.substring(0, path.lastIndexOf("/"));
                final String articleId = parentPath.substring(parentPath.lastIndexOf("/") + 1, parentPath.length());
                // The service comes from the App's rest client manager, so the global context must
                // be the App instance.
                PublicApiServiceInterface apiServiceInterface = ((App) App.getGlobalContext()).getRestClientManager().getService(PublicApiService.class).getApiServiceInterface();
                // Storing the subscription lets onDetachedFromRecyclerView cancel this request if
                // the list goes away first.
                setServiceSubscription(apiServiceInterface.getArticleDetail(articleId, articleName).subscribe(new Subscriber<Item>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The dialog is hidden before error handling, so a retry through runnable
                        // shows it again when it reaches the fetch branch.
                        BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));
                        ApiErrorHandler.handle(e, runnable);
                    }

                    @Override
                    public void onNext(final Item item) {
                        // Dialogs and navigation go through h, so they run on that handler's
                        // Looper instead of the thread that delivers onNext.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                BusProvider.getInstance().postOnNonUIThread(new EventProgressDialog(false));

                                Timber.e("host.equals(App.getGlobalContext().getString(R.string.host)) VERIFYING");
                                // verifyFree returns a dialog event only when one needs showing;
                                // navigation to the child happens either way.
                                EventAlertDialog eventDialog = AvailableArticlesUtils.verifyFree(item.getUniqueArticleId());
                                if (eventDialog != null) {
                                    BusProvider.getInstance().postOnNonUIThread(eventDialog);
                                }
                                ((ActivityMain) context).goToChildArticle(item);

                            }
                        });
                    }
                }));
            }
        }
    }

    @Subscribe
    public void onArticleNumberChanged(EventArticleNumberChanged event) {
        // Zero or negative counts disable and positive counts enable; the refresh rebinds the web
        // view row with summary or full body and rebuilds the last row as blocker or footer.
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
}
