/*
 * Callbacks that DiskObject calls after a successful save or after clearing the saved file.
 */
package com.dalnofen.news.model;

public interface DiskStrategy <T>{
    void onSaved(T savedInstance);
    void onDeleted();
}
