/*
 * Pages through a fixed snapshot of articles, creating one FragmentItemDetail per page on demand.
 * removeSides posts the article ids of the pages on either side of a given index to the bus, so
 * that subscribers can remove those pages.
 */
package com.dalnofen.news.app.ui.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renmemex.androidstudiobaselib.app.busevents.BusProvider;
import com.dalnofen.news.app.busevents.events.EventArticleRemoveSidesById;
import com.dalnofen.news.model.db.Item;

import java.util.ArrayList;

import timber.log.Timber;

public class AdapterItemDetailContainer extends FragmentStatePagerAdapter {

    private final ArrayList<Item> data;

    public AdapterItemDetailContainer(FragmentManager fm, ArrayList<Item> data) {
        super(fm);
        // clone makes a shallow copy, so later changes to the caller's list do not change the page
        // count, while the Item objects stay shared.
        this.data = (ArrayList<Item>) data.clone();
    }

    @Override
    public Fragment getItem(int position) {
        FragmentItemDetail fragmentItemDetail = FragmentItemDetail.newInstance(data.get(position), false);

        fragmentItemDetail.setIsRegisteringOnDetach(true);
        return fragmentItemDetail;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * At index 0 only the right neighbour is posted, at the last index only the left, and with a
     * single page neither; an index outside the list makes data.get throw.
     */
    public void removeSides(int currentItem) {

        if (currentItem > 0) {
            Timber.e("remove left");
            BusProvider.getInstance().postOnNonUIThread(new EventArticleRemoveSidesById(data.get(currentItem - 1).getUniqueArticleId()));
        }
        if (currentItem < getCount() - 1) {
            Timber.e("remove right: " + (currentItem+1) +  " data.get(currentItem+1).getUniqueArticleId(): " + data.get(currentItem+1).getUniqueArticleId() + " data.get(currentItem+1).getTitle(): " + data.get(currentItem+1).getTitle());
            BusProvider.getInstance().postOnNonUIThread(new EventArticleRemoveSidesById(data.get(currentItem + 1).getUniqueArticleId()));
        }
    }
}
