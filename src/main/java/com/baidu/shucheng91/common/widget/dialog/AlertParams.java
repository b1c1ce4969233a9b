/*
 * Collects all dialog options as public fields and copies them into an AlertController through
 * apply, which must run before the controller's setupWindow. apply sets the title or custom title,
 * the message, the buttons, the flags and the custom view. When items, a cursor or an adapter is
 * present, it also builds the list: an inflated RecycleListView, an adapter chosen by choice mode
 * and data source, click and selection listeners, the choice mode and a one-pixel divider.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.shucheng91.common.view.ClipLeftGradientDrawable;
import com.nd.android.pandareader.dudu.R;

public class AlertParams {
    public Drawable icon;
    public CharSequence title;
    public View customTitleView;
    public CharSequence message;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public CharSequence neutralButtonText;
    public ListAdapter adapter;
    public CharSequence[] items;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnKeyListener keyListener;
    public View view;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public AdapterView.OnItemSelectedListener itemSelectedListener;
    public boolean[] checkedItems;
    public Cursor cursor;
    public String labelColumn;
    public String isCheckedColumn;
    public boolean multiChoice;
    public boolean singleChoice;
    public DialogInterface.OnClickListener itemClickListener;
    public ListViewCustomizer listViewCustomizer;
    /**
     * Copied to AlertController.layoutMode, which must not be null when the dialog is set up.
     */
    public PanelWidthMode widthMode = PanelWidthMode.DEFAULT;
    /**
     * -1 leaves the icon id unset; apply passes 0 and above, and 0 hides the icon.
     */
    public int iconId = -1;
    public boolean hasDefaults;
    public final Context context;
    public final LayoutInflater inflater;
    public boolean positiveFocusable = true;
    public boolean negativeFocusable = true;
    public boolean neutralFocusable = true;
    public int viewSpacingLeft;
    public int viewSpacingTop;
    public int viewSpacingRight;
    public int viewSpacingBottom;
    /**
     * When true, view is set with the four viewSpacing values as custom panel padding.
     */
    public boolean useViewSpacing = false;
    public boolean customPanelEnabled;
    /**
     * Copied to the list view; false makes its rows ignore clicks.
     */
    public boolean clickable = true;
    public boolean dismissOnClick = true;
    public float widthRatio = 1.0f;
    /**
     * Row to check and scroll to once the list is attached; -1 for none.
     */
    public int checkedItem = -1;
    public int titleColor = -1;
    /**
     * This is the flag that apply passes to setDismissOnClick.
     */
    public boolean dismissOnClickEnabled = true;

    public AlertParams(Context context) {
        this.context = context;
        this.hasDefaults = true;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void apply(AlertController alertController) {
        // A custom title view makes apply skip the title, color and icon settings.
        if (this.customTitleView != null) {
            alertController.setCustomTitleView(this.customTitleView);
        } else {
            if (this.title != null) {
                alertController.setTitle(this.title);
            }
            if (this.titleColor != -1) {
                alertController.setTitleColor(this.titleColor);
            }
            if (this.icon != null) {
                alertController.setIconDrawable(this.icon);
            }
            // Both icon forms may be passed; setupIconAndTitle prefers a positive id over the
            // drawable.
            if (this.iconId >= 0) {
                alertController.setIconResource(this.iconId);
            }
        }
        if (this.message != null) {
            alertController.setMessage(this.message);
        }
        // A button is added only when its text is non-null; passing a null Message lets setButton
        // wrap the listener.
        if (this.positiveButtonText != null) {
            alertController.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveButtonText, this.positiveButtonListener, null, this.positiveFocusable);
        }
        if (this.negativeButtonText != null) {
            alertController.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeButtonText, this.negativeButtonListener, null, this.negativeFocusable);
        }
        if (this.neutralButtonText != null) {
            alertController.setButton(DialogInterface.BUTTON_NEUTRAL, this.neutralButtonText, this.neutralButtonListener, null, this.neutralFocusable);
        }
        if (this.customPanelEnabled) {
            alertController.setCustomPanelFlag(true);
        }
        alertController.setDismissOnClick(this.dismissOnClickEnabled);
        // The list is built when any of items, cursor or adapter is set.
        if (!(this.items == null && this.cursor == null && this.adapter == null)) {
            createListView(alertController);
        }
        if (this.view != null) {
            if (this.useViewSpacing) {
                alertController.setCustomViewWithPadding(this.view, this.viewSpacingLeft, this.viewSpacingTop, this.viewSpacingRight, this.viewSpacingBottom);
            } else {
                alertController.setCustomView(this.view);
            }
        }
        // Written straight to the package-visible field.
        alertController.layoutMode = this.widthMode;
        alertController.setWidthRatio(this.widthRatio);
    }

    private void createListView(AlertController dialog) {
        ListAdapter adapter;
        // The inflated layout's root must be an AlertController.RecycleListView, or the cast
        // fails.
        AlertController.RecycleListView listView = (AlertController.RecycleListView) this.inflater.inflate(R.layout.ah, null);
        // Multi-choice picks an array-backed choice adapter for items or a cursor-backed one, and
        // both receive the list view; a supplied adapter is not used in this mode.
        if (this.multiChoice) {
            adapter = this.cursor == null ? new ArrayChoiceAdapter(this, this.context, R.layout.bd, R.id.g5, this.items, listView) : new CursorChoiceAdapter(this, this.context, this.cursor, false, listView);
        } else {
            int layout;
            if (this.singleChoice) {
                layout = R.layout.be;
            } else {
                layout = R.layout.ai;
            }
            // Otherwise a cursor comes before a supplied adapter, which comes before items; single
            // choice only changes the row layout, and a cursor shows labelColumn in the row text
            // view.
            adapter = this.cursor == null ? this.adapter != null ? this.adapter : new ArrayItemAdapter(this, this.context, layout, R.id.g5, this.items) : new CursorItemAdapter(this, this.context, layout, this.cursor, new String[]{this.labelColumn}, new int[]{R.id.g5}, listView);
        }
        if (this.listViewCustomizer != null) {
            this.listViewCustomizer.customize(listView);
        }
        // The controller receives the adapter and checked row here but attaches them only during
        // setupWindow.
        dialog.listAdapter = adapter;
        dialog.checkedItem = this.checkedItem;
        // itemClickListener takes priority over multiChoiceListener; only one item click handler
        // is set.
        if (this.itemClickListener != null) {
            listView.setOnItemClickListener(new ItemClickListener(this, dialog));
        } else if (this.multiChoiceListener != null) {
            listView.setOnItemClickListener(new MultiChoiceClickListener(this, listView, dialog));
        }
        if (this.itemSelectedListener != null) {
            listView.setOnItemSelectedListener(this.itemSelectedListener);
        }
        // singleChoice is checked first, so with both flags set the list gets single choice mode
        // alongside the multi-choice adapter.
        if (this.singleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (this.multiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        // A transparent selector hides the pressed highlight; the dividers are one pixel tall in
        // color resource b8.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ClipLeftGradientDrawable drawable = new ClipLeftGradientDrawable(this.context);
        drawable.setColor(this.context.getResources().getColor(R.color.b8));
        drawable.setShape(GradientDrawable.RECTANGLE);
        listView.setDivider(drawable);
        listView.setDividerHeight(1);
        listView.clickable = this.clickable;
        dialog.listView = listView;
    }

}
