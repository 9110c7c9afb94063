/*
 * Pages through a list of Items in a ViewPager, one child page each, and shares whichever item is
 * on screen. newInstance packs the list, a start position and a search flag into the arguments;
 * onCreate unpacks them and builds the pager adapter on the child fragment manager; onViewCreated
 * attaches it and moves to the start position. Opening on the first page, and each later page
 * selection, runs AvailableArticlesUtils.verifyFree on that item's article id and posts any
 * returned dialog event on the bus. For search results each shown page also sets the action bar
 * title to the item's section.
 */
package com.dalnofen.news.app.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.renmemex.androidstudiobaselib.app.busevents.events.EventAlertDialog;
import com.renmemex.androidstudiobaselib.app.ui.base.BaseFragment;
import com.squareup.otto.Subscribe;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventArticleRemoveSides;
import com.dalnofen.news.app.busevents.events.EventDataUpdated;
import com.dalnofen.news.app.ui.ActivityMain;
import com.dalnofen.news.app.utils.AvailableArticlesUtils;
import com.dalnofen.news.model.db.Item;

import java.util.ArrayList;

public class FragmentItemDetailContainer extends BaseFragment {
    private static final String DATA = "DATA";
    private static final String ADAPTER_POSITION = "ADAPTER_POSITION";
    private static final String IS_SEARCH_RESULT = "IS_SEARCH_RESULT";
    /**
     * Pager positions index this list directly for sharing, titles and availability checks, so
     * page i must show data.get(i).
     */
    private ArrayList<Item> data;
    private AdapterItemDetailContainer adapterItemDetailContainer;
    private int adapterPosition;
    @Bind(R.id.vPItemDetail)
    ViewPager vPItemDetail;
    /**
     * A plain instance field not saved in state, so it persists across view recreation only while
     * this fragment instance lives.
     */
    private boolean hasBeenCounted;
    boolean isSearchSubSection = false;

    public static Fragment newInstance(int adapterPosition, ArrayList<Item> data, boolean isSearchData) {
        FragmentItemDetailContainer fragmentItemDetailContainer = new FragmentItemDetailContainer();

        Bundle args = new Bundle();
        args.putBoolean(IS_SEARCH_RESULT, isSearchData);
        args.putInt(ADAPTER_POSITION, adapterPosition);
        args.putSerializable(DATA, data);
        fragmentItemDetailContainer.setArguments(args);

        return fragmentItemDetailContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, as newInstance sets them, and data needs more than
        // adapterPosition entries, since onViewCreated reads data.get(adapterPosition).
        isSearchSubSection = getArguments().getBoolean(IS_SEARCH_RESULT);
        adapterPosition = getArguments().getInt(ADAPTER_POSITION);
        data = (ArrayList<Item>) getArguments().getSerializable(DATA);

        timber.log.Timber.e("onCreate: " + data.size());
        adapterItemDetailContainer = new AdapterItemDetailContainer(getChildFragmentManager(), data);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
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
                // If the view is gone, the tap is still reported as handled but nothing is shared.
                if (vPItemDetail != null) {
                    final Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    Item currentItem = data.get(vPItemDetail.getCurrentItem());
                    i.putExtra(Intent.EXTRA_TEXT, currentItem.getTitle() + "\n" + currentItem.getWebLink());
                    startActivity(i);
                }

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
        return inflater.inflate(R.layout.fragment_item_detail_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initListeners();

        vPItemDetail.setAdapter(adapterItemDetailContainer);
        vPItemDetail.setCurrentItem(adapterPosition);

        // Casts the host to ActivityMain, so search results must be shown inside that activity.
        if (isSearchSubSection && getActivity() != null) {
            ((ActivityMain) getActivity()).setActionBarTitle(data.get(adapterPosition).getSection());
        }

        // Only the first page triggers the check here; initListeners attaches the page listener
        // before setCurrentItem, so onPageSelected covers a pager that starts on another page.
        // hasBeenCounted stops a repeat when the view is recreated.
        if (adapterPosition == 0 && hasBeenCounted == false) {
            hasBeenCounted = true;

            timber.log.Timber.e("onViewCreated count");
            // A null result means there is nothing to show; otherwise the dialog event is posted
            // through the bus off the UI thread.
            EventAlertDialog eventDialog = AvailableArticlesUtils.verifyFree(data.get(adapterPosition).getUniqueArticleId());

            if(eventDialog!=null){
                BusProvider.getInstance().postOnNonUIThread(eventDialog);
            }
        }
    }

    @Subscribe
    public void onDataChanged(EventDataUpdated eventDataUpdated) {
        if (adapterItemDetailContainer != null) {
            // Skipped until onCreate has built the adapter.
            adapterItemDetailContainer.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onOutOfArticles(EventArticleRemoveSides eventArticleRemoveSides) {
        if (adapterItemDetailContainer != null && vPItemDetail != null) {
            // Only the current pager index is handed over; the adapter decides what to remove
            // around it.
            adapterItemDetailContainer.removeSides(vPItemDetail.getCurrentItem());
        }
    }

    private void initListeners() {
        vPItemDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on each selection, including returns to pages seen before, and
                // hasBeenCounted does not guard it, so verifyFree is called for every selected
                // page.
                timber.log.Timber.e("onPageSelected: " + data.get(position).getUniqueArticleId());
                if (isSearchSubSection && getActivity() != null) {
                    ((ActivityMain) getActivity()).setActionBarTitle(data.get(position).getSection());
                }
                timber.log.Timber.e("onPageSelected");
                EventAlertDialog eventDialog = AvailableArticlesUtils.verifyFree(data.get(position).getUniqueArticleId());

                if(eventDialog!=null){
                    BusProvider.getInstance().postOnNonUIThread(eventDialog);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
