/*
 * Shows one Item in a vertical RecyclerView and offers a share action for it. The Item passes
 * through the arguments from newInstance to onCreate, which builds the adapter that onViewCreated
 * attaches to the bound list. A subscribed bus event carrying the Item's unique article id makes
 * refreshLayout swap in a new adapter built with false as its second argument.
 */
package com.dalnofen.news.app.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.squareup.otto.Subscribe;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventArticleRemoveSidesById;
import com.dalnofen.news.app.ui.App;
import com.dalnofen.news.app.ui.BaseTrackedFragment;
import com.dalnofen.news.model.db.Item;

public class FragmentItemDetail extends BaseTrackedFragment {
    private static final String ITEM = "ITEM";
    private Item item;
    private AdapterItemDetail adapterItemDetail;
    @Bind(R.id.rVItemDetail)
    RecyclerView rVItemDetail;

    public static FragmentItemDetail newInstance(final Item item, final boolean isLoadingURL) {
        final FragmentItemDetail fragmentItemDetail = new FragmentItemDetail();

        final Bundle args = new Bundle();
        // The Item travels as a Serializable in the arguments and is cast back in initVars under
        // the same ITEM key.
        args.putSerializable(ITEM, item);
        fragmentItemDetail.setArguments(args);

        return fragmentItemDetail;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initVars();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clearing first means the menu ends up holding only the menu_share entries, not items
            // added to it earlier.
            menu.clear();
        }
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean retval;

        switch (menuItem.getItemId()) {
            case R.id.menu_share:
                final Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // The shared text is the title and web link on two lines; for example, title Storm
                // and link L give Storm, a newline, then L.
                i.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + item.getWebLink());
                startActivity(i);
                retval = true;
                break;
            default:
                retval = super.onOptionsItemSelected(menuItem);
                break;
        }
        return retval;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
    }

    @Subscribe
    public void onArticleNeedsRemoving(EventArticleRemoveSidesById eventArticleRemoveSidesById) {
        // Refreshes only when both ids are non-null and equal; a null on either side or a
        // different id falls through to the branch that only logs.
        if (item != null && item.getUniqueArticleId() != null && eventArticleRemoveSidesById.getUniqueArticleId() != null
                && item.getUniqueArticleId().equals(eventArticleRemoveSidesById.getUniqueArticleId())) {

            timber.log.Timber.e("onArticleNeedsRemoving: " + item.getUniqueArticleId());
            refreshLayout();
        } else {

            timber.log.Timber.e("NOT onArticleNeedsRemoving: " + (item != null ? item.getUniqueArticleId() : null));

        }
    }

    private void initListeners() {
    }

    private void initViews() {
        // Without an activity the list gets neither a layout manager nor an adapter.
        if (getActivity() != null) {
            rVItemDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
            rVItemDetail.setAdapter(adapterItemDetail);
        }
    }

    private void initVars() {
        // The arguments must hold the Item, so the fragment has to be built through newInstance.
        item = (Item) getArguments().getSerializable(ITEM);
        adapterItemDetail = new AdapterItemDetail(item);
    }

    public void refreshLayout() {
        // Does nothing before initVars has built an adapter or while the list field is null, as it
        // is after the binder's unbind.
        if (adapterItemDetail != null && rVItemDetail != null) {
            timber.log.Timber.e("refreshing layout: " + item.getUniqueArticleId());

            // A new adapter replaces the old one instead of updating it, and setAdapter makes the
            // RecyclerView rebuild its rows from it.
            adapterItemDetail = new AdapterItemDetail(item, false);
            rVItemDetail.setAdapter(adapterItemDetail);
            adapterItemDetail.notifyDataSetChanged();
        }
    }


    @Override
    protected void createScreenName() {
        if (item != null) {
            // Both branches build the same name from the capitalized category, the first when the
            // item has sub-items and the second when it has none but has a category; otherwise
            // trackScreenName keeps its previous value.
            if (item.getItems() != null && item.getItems().size() > 0) {
                trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen_article), item.getCapitalizedCategory());
            } else if (item != null && item.getCategory() != null) {
                trackScreenName = String.format(App.getGlobalContext().getString(R.string.ga_screen_article), item.getCapitalizedCategory());
            }
        }

    }
}
