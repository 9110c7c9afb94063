/*
 * Search list for issues; a tapped issue opens its articles as the ISSUE home type.
 */
package com.dalnofen.news.app.ui.search;

import com.dalnofen.news.app.ui.home.AdapterViewPagerHome;
import com.dalnofen.news.model.db.Issue;

import java.util.ArrayList;

public class AdapterSearchListIssue extends AdapterSearchList<Issue> {

    public AdapterSearchListIssue(ArrayList<Issue> data) {
        super(data, AdapterViewPagerHome.HomeType.ISSUE);
    }
}
