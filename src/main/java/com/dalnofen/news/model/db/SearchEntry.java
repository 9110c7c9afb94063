package com.dalnofen.news.model.db;

/**
 * An author, region or issue that the search screen lists: its name and the url of its feed.
 */
public interface SearchEntry {
    String getName();

    String getUrl();
}
