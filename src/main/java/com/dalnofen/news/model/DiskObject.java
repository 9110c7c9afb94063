package com.dalnofen.news.model;

import android.content.Context;

import com.dalnofen.news.app.ui.App;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Persists the whole subclass instance with Java serialization to one private app file named after
 * the runtime class's simple name.
 */
public abstract class DiskObject <T>  implements  Serializable, DiskStrategy<T>{
    private static final long serialVersionUID = 5449922348489320540L;
    /**
     * The file name is derived from the concrete class, so two subclasses with the same simple
     * name would share one file.
     */
    public final String TAG = getClass().getSimpleName();

    public DiskObject() {
    }

    public void saveToDisk() {
        // MODE_PRIVATE replaces any earlier file, so each save overwrites the previous object. The
        // streams are closed whether or not the write succeeds.
        try (FileOutputStream fop = App.getGlobalContext().openFileOutput(TAG, Context.MODE_PRIVATE);
             ObjectOutputStream ou = new ObjectOutputStream(fop)) {
            ou.writeObject(this);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed write is printed, and onSaved is not called for it.
            return;
        }
        onSaved((T)this);
    }

    /**
     * Returns null when the file is missing, unreadable or holds an unknown class. The unchecked
     * cast can still fail later if the file holds another type.
     */
    public T loadFromDisk() {
        T item = null;
        try (FileInputStream fis = App.getGlobalContext().openFileInput(TAG);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            item = (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {}
        return item;
    }

    public void deleteCurrentObject(){
        try {
            // Opening in MODE_PRIVATE truncates the file. Only a stream header is written, so a
            // later load fails and returns null.
            FileOutputStream fop = App.getGlobalContext().openFileOutput(TAG, Context.MODE_PRIVATE);
            ObjectOutputStream ou = new ObjectOutputStream(fop);
            ou.reset();
            ou.close();
            fop.close();
        } catch (IOException e) {
        }
        // This is called whether or not the truncation succeeded.
        onDeleted();
    }
}
