/*
 * Declares no state or behaviour, so an instance signals through its type alone.
 */
package com.dalnofen.news.app.busevents.events;

public class EventDataUpdated {
}
