/*
 * Declares an empty class that has no fields or methods.
 */
package com.dalnofen.news.app.ui.utils;

public class TestUtil {
}
