/*
 * No fields or methods are declared; an instance carries only its type.
 */
package com.dalnofen.news.app.busevents.events;

public class EventTest {
}
