/*
 * Has no fields or methods, so an instance carries nothing but its type.
 */
package com.dalnofen.news.app.busevents.events;

public class EventArticleRemoveSides {
}
