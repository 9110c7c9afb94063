/*
 * Search list for regions; a tapped region opens its articles as the REGION home type.
 */
package com.dalnofen.news.app.ui.search;

import com.dalnofen.news.app.ui.home.AdapterViewPagerHome;
import com.dalnofen.news.model.db.Region;

import java.util.ArrayList;

public class AdapterSearchListRegion extends AdapterSearchList<Region> {

    public AdapterSearchListRegion(ArrayList<Region> data) {
        super(data, AdapterViewPagerHome.HomeType.REGION);
    }
}
