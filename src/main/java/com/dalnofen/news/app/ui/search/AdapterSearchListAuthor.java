/*
 * Search list for authors; a tapped author opens its articles as the AUTHOR home type.
 */
package com.dalnofen.news.app.ui.search;

import com.dalnofen.news.app.ui.home.AdapterViewPagerHome;
import com.dalnofen.news.model.db.AuthorSearch;

import java.util.ArrayList;

public class AdapterSearchListAuthor extends AdapterSearchList<AuthorSearch> {

    public AdapterSearchListAuthor(ArrayList<AuthorSearch> data) {
        super(data, AdapterViewPagerHome.HomeType.AUTHOR);
    }
}
