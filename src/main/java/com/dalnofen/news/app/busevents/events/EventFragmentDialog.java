/*
 * Holds the settings for one dialog: its type, title, text or list content, button labels,
 * visibility and colors, three click listeners and two Joda DateTime values. Every value is stored
 * and returned as given, with no checks, so code that reads an instance must handle fields left
 * null. Some setters return the instance for chaining and others return void.
 */
package com.dalnofen.news.app.busevents.events;

import com.dalnofen.news.app.ui.utils.dialog.DialogFragment;

import org.joda.time.DateTime;

public class EventFragmentDialog {

    private DialogFragment.DialogType dialogType;
    private String title;
    private String content;
    private String[] contentList;
    private String mOkText;
    private String mCancelText;
    /**
     * Both flags stay false until set, whether or not button text has been supplied.
     */
    private boolean showOk;
    private boolean showCancel;

    /**
     * Both colors start at -1 and keep it until their setters run; every other field starts at
     * Java's default of null, false or 0.
     */
    private int cancelColor = -1;
    private int okColor = -1;

    private DialogFragment.OnPositiveButtonClickedListener positiveListener;
    private DialogFragment.OnNegativeButtonClickedListener negativeListener;
    private DialogFragment.OnListItemClickListener listClickListener;

    private DateTime contentDate;
    private DateTime contentDateMin;


    public DialogFragment.DialogType getDialogType() {
        return dialogType;
    }

    /**
     * Returns this so calls can be chained, as setContent, setmOkText, setShowOk, setShowCancel
     * and setPositiveListener also do; the other nine setters return void.
     */
    public EventFragmentDialog setDialogType(DialogFragment.DialogType dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns void, so a chain such as new EventFragmentDialog().setDialogType(t).setTitle(s) must
     * end here and any further setting needs a separate statement.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public EventFragmentDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Hands back the stored array itself, so callers share its elements with this object.
     */
    public String[] getContentList() {
        return contentList;
    }

    /**
     * Keeps the caller's array reference rather than a copy; later element changes by the caller
     * show through getContentList.
     */
    public void setContentList(String[] contentList) {
        this.contentList = contentList;
    }

    public String getmOkText() {
        return mOkText;
    }

    public EventFragmentDialog setmOkText(String mOkText) {
        this.mOkText = mOkText;
        return this;
    }

    public String getmCancelText() {
        return mCancelText;
    }

    public void setmCancelText(String mCancelText) {
        this.mCancelText = mCancelText;
    }

    public boolean isShowOk() {
        return showOk;
    }

    public EventFragmentDialog setShowOk(boolean showOk) {
        this.showOk = showOk;
        return this;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public EventFragmentDialog setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public DialogFragment.OnPositiveButtonClickedListener getPositiveListener() {
        return positiveListener;
    }

    /**
     * The listener is stored as given; null is kept and later returned by getPositiveListener.
     */
    public EventFragmentDialog setPositiveListener(DialogFragment.OnPositiveButtonClickedListener onPositiveButtonClickedListener) {
        this.positiveListener = onPositiveButtonClickedListener;
        return this;
    }

    public DialogFragment.OnNegativeButtonClickedListener getNegativeListener() {
        return negativeListener;
    }

    public void setNegativeListener(DialogFragment.OnNegativeButtonClickedListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public DialogFragment.OnListItemClickListener getListClickListener() {
        return listClickListener;
    }

    public void setListClickListener(DialogFragment.OnListItemClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    public void setContentDate(DateTime contentDate) {
        this.contentDate = contentDate;
    }

    public DateTime getContentDate() {
        return contentDate;
    }

    public void setContentDateMin(DateTime contentDateMin) {
        this.contentDateMin = contentDateMin;
    }

    public DateTime getContentDateMin() {
        return contentDateMin;
    }

    public int getCancelColor() {
        return cancelColor;
    }

    public void setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
    }

    public int getOkColor() {
        return okColor;
    }

    public void setOkColor(int okColor) {
        this.okColor = okColor;
    }
}
