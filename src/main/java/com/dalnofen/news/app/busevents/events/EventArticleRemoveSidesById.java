/*
 * Carries one article's unique id as an immutable String, fixed at construction with no null
 * check.
 */
package com.dalnofen.news.app.busevents.events;

public class EventArticleRemoveSidesById {

    private final String uniqueArticleId;

    public String getUniqueArticleId() {
        return uniqueArticleId;
    }

    public EventArticleRemoveSidesById(String uniqueArticleId) {
        this.uniqueArticleId = uniqueArticleId;
    }
}
