/*
 * Shows a themed dialog whose body is chosen by DialogType: a message, a single-line input, a
 * tappable list, a single-choice list or a date and time picker. newInstance copies an
 * EventFragmentDialog into the arguments bundle, and onCreate reads them back. onCreateView
 * inflates the frame, builds the body into android.R.id.content and wires the OK and Cancel
 * buttons to listeners set beforehand. Callers read results through getContent,
 * getSelectedPosition or getDateTime; the last two depend on the matching type. Buttons stay
 * hidden unless requested, and every dismissal allows state loss.
 */
package com.dalnofen.news.app.ui.utils.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renmemex.androidstudiobaselib.app.utils.StringUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.dalnofen.news.R;
import com.dalnofen.news.app.busevents.events.EventFragmentDialog;
import com.dalnofen.news.app.ui.App;

import org.joda.time.DateTime;

public class DialogFragment extends android.support.v4.app.DialogFragment {

    private static final String DATE_PICKER_TAG = "dPicker";
    private static final String TIME_PICKER_TAG = "tPicker";
    /**
     * Shared by all instances: findId starts its search here and leaves it one past the id it
     * hands out.
     */
    static int id = 1;
    private DialogType dialogType;
    private DateTime contentDateMin;
    private static String DIALOG_TYPE = "DIALOGTYPE";
    private static String TITLE = "TITLE";
    private static String CONTENT = "CONTENT";
    private static String CONTENT_LIST = "CONTENT_LIST";
    private static String CONTENT_DATE = "CONTENT_DATE";
    private static String CONTENT_DATE_MIN = "CONTENT_DATE_MIN";
    private static String SHOW_OK = "SHOW_OK";
    private static String SHOW_CANCEL = "SHOW_CANCEL";
    private static String TEXT_OK = "TEXT_OK";
    private static String TEXT_CANCEL = "TEXT_CANCEL";
    private static String COLOR_OK = "COLOR_OK";
    private static String COLOR_CANCEL = "COLOR_CANCEL";
    private String title;
    private String content;
    private String[] contentList;
    private DateTime contentDate;
    private boolean showOk;
    private boolean showCancel;
    private TextView tVMessageDialogOK;
    private TextView tVMessageDialogCancel;
    private OnPositiveButtonClickedListener positiveListener;
    private OnNegativeButtonClickedListener negativeListener;
    private OnListItemClickListener listClickListener;
    private String mCancelText;
    private String mOkText;
    private TextView tVMessageDialogTitle;
    private View contentView;
    // Change the dialog color for cancel button
    private int colorCancel;
    // Change the dialog color for ok button
    private int colorOk;

    /**
     * Every field of the event goes into the bundle so the framework can rebuild the dialog from
     * its arguments; listeners live only in fields, so a rebuilt instance has none until the
     * setters run again.
     */
    public static DialogFragment newInstance(EventFragmentDialog eventDialog) {
        DialogFragment dialog = new DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(DIALOG_TYPE, eventDialog.getDialogType());
        args.putString(TITLE, eventDialog.getTitle());
        args.putString(CONTENT, eventDialog.getContent());
        args.putBoolean(SHOW_CANCEL, eventDialog.isShowCancel());
        args.putBoolean(SHOW_OK, eventDialog.isShowOk());
        args.putString(TEXT_CANCEL, eventDialog.getmCancelText());
        args.putString(TEXT_OK, eventDialog.getmOkText());
        args.putInt(COLOR_OK, eventDialog.getOkColor());
        args.putInt(COLOR_CANCEL, eventDialog.getCancelColor());
        args.putStringArray(CONTENT_LIST, eventDialog.getContentList());
        args.putSerializable(CONTENT_DATE, eventDialog.getContentDate());
        args.putSerializable(CONTENT_DATE_MIN, eventDialog.getContentDateMin());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initListeners, which attach to the buttons and, for
        // LIST_SINGLE, cast contentView to the ListView built there.
        View v = inflater.inflate(R.layout.message_dialog_fragment, container,
                false);
        initViews(v);
        initListeners();
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses FPUODialogTheme without a title bar and centres the window horizontally; the
        // content itself comes from onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.FPUODialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

        return dialog;
    }

    protected void initVars() {
        // Requires the bundle from newInstance. getString falls back to "" also when the stored
        // text is null, which the button code treats as blank, and -1 for a color means no color
        // resource was given.
        Bundle args = getArguments();
        this.dialogType = (DialogType) args.getSerializable(DIALOG_TYPE);
        this.title = args.getString(TITLE);
        this.content = args.getString(CONTENT);
        this.contentList = args.getStringArray(CONTENT_LIST);
        this.contentDate = (DateTime) args.getSerializable(CONTENT_DATE);
        this.contentDateMin = (DateTime) args.getSerializable(CONTENT_DATE_MIN);
        this.showOk = args.getBoolean(SHOW_OK, false);
        this.showCancel = args.getBoolean(SHOW_CANCEL, false);
        this.mCancelText = args.getString(TEXT_CANCEL, "");
        this.mOkText = args.getString(TEXT_OK, "");
        this.colorCancel = args.getInt(COLOR_CANCEL, -1);
        this.colorOk = args.getInt(COLOR_OK, -1);
    }

    protected void initViews(View v) {
        tVMessageDialogTitle = (TextView) v.findViewById(R.id.tVMessageDialogTitle);
        tVMessageDialogOK = (TextView) v.findViewById(R.id.tVMessageDialogOK);
        tVMessageDialogCancel = (TextView) v.findViewById(R.id.tVMessageDialogCancel);
        // A null title hides the title view instead of showing empty text.
        if (title != null) {
            tVMessageDialogTitle.setText(title);
        } else {
            tVMessageDialogTitle.setVisibility(View.GONE);
        }
        this.contentView = new View(getActivity());
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getActivity(), R.style.FPUODialogTheme);
        // Every DialogType replaces the placeholder View with its own body, built on a themed
        // context so the widgets pick up the dialog style.
        switch (dialogType) {
            case MESSAGE:
                // getContent returns the stored text here, turning a null content into an empty
                // string.
                contentView = new TextView(contextWrapper);
                ((TextView) contentView).setText(getContent());
                ((TextView) contentView).setTextColor(App.getGlobalContext().getResources().getColor(R.color.gray_text));
                break;
            case INPUT:
                // For input the content argument is shown as the hint, and getContent later
                // returns what the user typed instead.
                contentView = new MaterialEditText(contextWrapper);
                ((EditText) contentView).setHint(content);
                ((EditText) contentView).setTextColor(getActivity().getResources().getColor(
                        R.color.accent_material_dark));
                ((EditText) contentView).setHintTextColor(getActivity().getResources().getColor(
                        R.color.accent_material_light));
                ((EditText) contentView).setHint(content);
                ((EditText) contentView).setSingleLine();

                // Give the content frame a fixed height for the input field.
                v.findViewById(android.R.id.content).setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.default_xxxlarge_size)));

                break;
            case LIST_SINGLE:
                // Items come from contentList; a tap goes to the item listener set in
                // initListeners.
                contentView = new ListView(contextWrapper);
                ((ListView) contentView).setAdapter(new ArrayAdapter<String>(contextWrapper, R.layout.item_simple_list,
                        contentList));

                break;
            case LIST_SINGLE_CHOISE:
                // The first row starts checked, so getSelectedPosition returns 0 if the user
                // changes nothing.
                contentView = new ListView(contextWrapper);
                ((ListView) contentView).setAdapter(new ArrayAdapter<String>(contextWrapper,
                        R.layout.item_simple_list_single_choice, contentList));
                ((ListView) contentView).setCacheColorHint(Color.WHITE);
                ((ListView) contentView).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                ((ListView) contentView).setItemChecked(0, true);
                break;
            case DATE_TIME:
                contentView = new LinearLayout(contextWrapper);
                // The tags let getDateTime find the two pickers again inside the LinearLayout.
                DatePicker dPicker = new DatePicker(contextWrapper);
                dPicker.setCalendarViewShown(false);
                dPicker.setTag(DATE_PICKER_TAG);
                TimePicker tPicker = new TimePicker(contextWrapper);
                tPicker.setTag(TIME_PICKER_TAG);
                if (contentDate != null) {
                    // Joda months run 1 to 12 while DatePicker months run 0 to 11, so March (3) is
                    // passed as 2.
                    dPicker.init(contentDate.getYear(), contentDate.getMonthOfYear() - 1,
                            contentDate.getDayOfMonth(), null);
                    tPicker.setCurrentHour(contentDate.getHourOfDay());
                    tPicker.setCurrentMinute(contentDate.getMinuteOfHour());
                }
                if (contentDateMin != null)
                    // The earliest selectable date is the start of the minimum date's day
                    dPicker.setMinDate(contentDateMin.withMinuteOfHour(0).withHourOfDay(0).getMillis());
                ((LinearLayout) contentView).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) contentView).setGravity(Gravity.CENTER);

                // Undo the padding in the content view.
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The same margin, taken from resources, is applied negatively on all four sides
                // of each picker.
                int margin = getResources().getDimensionPixelSize(R.dimen.default_medium_size);
                lParams.setMargins(-margin, -margin, -margin, -margin);

                ((LinearLayout) contentView).addView(dPicker, lParams);
                ((LinearLayout) contentView).addView(tPicker, lParams);

                break;
        }
        // The body fills the width and wraps its height; for INPUT the surrounding frame's height
        // was fixed above.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((FrameLayout) v.findViewById(android.R.id.content)).addView(contentView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The raw pixel counts carry no MeasureSpec mode bits, so the view is measured with the
        // unspecified mode.
        v.measure(metrics.widthPixels, metrics.heightPixels);
        if (showOk) {
            // Blank or missing text falls back to the ok string resource; a color other than -1 is
            // used as a ColorStateList resource id.
            if (!StringUtils.isBlank(mOkText)) {
                tVMessageDialogOK.setText(mOkText);
            } else {
                tVMessageDialogOK.setText(R.string.ok);
            }
            if (colorOk != -1) {
                tVMessageDialogOK.setTextColor(getResources().getColorStateList(colorOk));
            }
        } else {
            tVMessageDialogOK.setVisibility(View.GONE);
        }
        if (showCancel) {
            if (!StringUtils.isBlank(mCancelText)) {
                tVMessageDialogCancel.setText(mCancelText);
            } else {
                // Cancel falls back to the platform's cancel string.
                tVMessageDialogCancel.setText(android.R.string.cancel);
            }
            if (colorCancel != -1) {
                tVMessageDialogCancel.setTextColor(getResources().getColorStateList(colorCancel));
            }
        } else {
            tVMessageDialogCancel.setVisibility(View.GONE);
        }
    }

    protected void initListeners() {
        tVMessageDialogOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a positive listener, INPUT dialogs stay open so the listener can read the
                // text and call setError; other types close after the listener returns, and
                // without a listener the button only closes.
                if (positiveListener != null) {
                    positiveListener.onPositiveButtonClicked(DialogFragment.this, v);
                    if (dialogType != DialogType.INPUT) {
                        dismissAllowingStateLoss();
                    }
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });

        tVMessageDialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel always closes the dialog, after notifying the listener if one is set.
                if (negativeListener != null) {
                    negativeListener.onNegativeButtonClicked(DialogFragment.this, v);
                    dismissAllowingStateLoss();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });

        // Only LIST_SINGLE rows react to taps; with a listener the dialog stays open and the
        // listener decides what happens, and without one a tap closes it.
        if (dialogType == DialogType.LIST_SINGLE) {
            ((ListView) contentView).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                    if (listClickListener != null) {
                        listClickListener.onListItemClicked(DialogFragment.this, v, position);
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    public void setOnPositiveButtonClickedListener(OnPositiveButtonClickedListener listener) {
        positiveListener = listener;
    }

    public void setOnNegativeButtonClickedListener(OnNegativeButtonClickedListener listener) {
        negativeListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        listClickListener = listener;
    }


    /**
     * INPUT returns the typed text; every other type returns the content argument, storing "" in
     * place of null.
     */
    public String getContent() {
        switch (dialogType) {
            case INPUT:
                return ((EditText) contentView).getText().toString();
            default:
                if (content == null) {
                    content = "";
                }
                return content;
        }
    }

    /**
     * Scans the checked positions in adapter order and returns the first checked row. If none is
     * checked it falls back to the list's selected position, and other types give
     * INVALID_POSITION.
     */
    public int getSelectedPosition() {
        switch (dialogType) {
            case LIST_SINGLE_CHOISE:
                SparseBooleanArray selectedItem = ((ListView) contentView).getCheckedItemPositions();
                for (int i = 0; i < ((ListView) contentView).getAdapter().getCount(); i++) {
                    if (selectedItem.get(i)) {
                        return i;
                    }
                }
                return ((ListView) contentView).getSelectedItemPosition();
            default:
                return AdapterView.INVALID_POSITION;
        }

    }

    /**
     * Only DATE_TIME bodies contain views with these tags. DatePicker's month is 0-based, so a
     * picked month of 0 becomes January (1); seconds and milliseconds are zero.
     */
    public DateTime getDateTime() {

        DatePicker dPicker = (DatePicker) contentView.findViewWithTag(DATE_PICKER_TAG);
        TimePicker tPicker = (TimePicker) contentView.findViewWithTag(TIME_PICKER_TAG);
        return new DateTime(
                dPicker.getYear(),
                dPicker.getMonth() + 1,
                dPicker.getDayOfMonth(),
                tPicker.getCurrentHour(),
                tPicker.getCurrentMinute());

    }

    public void setContent(String content) {
        this.content = content;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Adds the dialog through the caller's transaction and returns the commit identifier;
     * allowStateLoss selects commitAllowingStateLoss so the dialog can be shown after state was
     * saved.
     */
    public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        transaction.add(this, tag);
        return (allowStateLoss) ? transaction.commitAllowingStateLoss() : transaction.commit();
    }

    /**
     * Advances the shared counter until no view inside contentView has that id, returns it and
     * moves the counter on. Example: with id at 1 and views 1 and 2 present, the loop stops at 3,
     * returns 3 and leaves id at 4.
     */
    public int findId() {
        View v = contentView.findViewById(id);
        while (v != null) {
            v = contentView.findViewById(++id);
        }

        return id++;
    }

    /**
     * Only valid for INPUT dialogs, whose body is an EditText; resError is a string resource shown
     * as the field's error.
     */
    public void setError(int resError) {
        ((EditText) contentView).setError(getString(resError));
    }

    /**
     * The constant selects which body initViews builds and which result getter applies.
     */
    public enum DialogType {
        MESSAGE, INPUT, LIST_SINGLE, LIST_SINGLE_CHOISE, DATE_TIME
    }

    /**
     * Called when OK is tapped; the dialog passed in lets the listener read getContent or call
     * setError.
     */
    public interface OnPositiveButtonClickedListener {
        void onPositiveButtonClicked(DialogFragment dialog, View view);
    }

    /**
     * Called when Cancel is tapped, just before the dialog closes.
     */
    public interface OnNegativeButtonClickedListener {
        void onNegativeButtonClicked(DialogFragment dialog, View view);
    }

    /**
     * Called with the tapped row's index, for LIST_SINGLE dialogs only.
     */
    public interface OnListItemClickListener {
        void onListItemClicked(DialogFragment dialog, View view, int position);
    }
}
