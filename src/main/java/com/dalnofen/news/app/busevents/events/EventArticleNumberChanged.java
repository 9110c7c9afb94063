/*
 * Carries the number of available articles as one immutable int, set only in the constructor.
 */
package com.dalnofen.news.app.busevents.events;

public class EventArticleNumberChanged {


    private final int availableArticles;

    public int getAvailableArticles() {
        return availableArticles;
    }

    public EventArticleNumberChanged(int availableArticles) {
        this.availableArticles = availableArticles;
    }
}
