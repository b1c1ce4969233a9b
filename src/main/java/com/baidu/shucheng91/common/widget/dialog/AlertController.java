/*
 * Holds the settings of a custom alert dialog drawn into a given Window and builds its views.
 * Setters store the title, message, icon, buttons, custom view and list data, and update live
 * views when those views already exist. setupWindow must then run once: it sets the content layout
 * and fills the panels in order (title layout, message or list, buttons, icon and title, custom
 * view). Button clicks go through ButtonClickListener, which sends each button's stored Message
 * and can post a dismiss to dismissHandler. The width is set after the first layout pass by a
 * global-layout listener that calls adjustDialogWidth.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareader.dudu.R;

public class AlertController {
    private CharSequence neutralButtonText;
    private ScrollView scrollView;
    private Drawable iconDrawable;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private View customTitleView;
    private boolean customPanelFlag;
    /**
     * Set by AlertParams.createListView; attached to listView at the end of setupPanels.
     */
    ListAdapter listAdapter;
    private boolean centerTitle;
    /**
     * Assigned directly by AlertParams.apply; it must be non-null before setupWindow, because
     * switching on a null enum throws NullPointerException.
     */
    PanelWidthMode layoutMode;
    private CharSequence title;
    private CharSequence message;
    /**
     * When set and no message exists, it replaces the message scroll view inside the message
     * panel.
     */
    ListView listView;
    private View customView;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    /**
     * The first visible focusable button, checked in positive, negative, neutral order by
     * setupButtons.
     */
    private TextView defaultButton;

    /**
     * Focus flags decide which visible button may become defaultButton; setButton overwrites them.
     */
    public boolean positiveFocusable = true;
    public boolean negativeFocusable = true;
    public boolean neutralFocusable = true;
    /**
     * A button's message is null when it had neither a listener nor an explicit Message; getButton
     * then returns null and a click sends nothing.
     */
    Message neutralButtonMessage;
    TextView positiveButton;
    private CharSequence positiveButtonText;
    Message positiveButtonMessage;
    TextView negativeButton;
    private CharSequence negativeButtonText;
    Message negativeButtonMessage;
    TextView neutralButton;
    /**
     * -1 means unset, 0 hides the icon, and positive values are resource ids.
     */
    private int iconResId = -1;
    /**
     * -1 means no preselected list row.
     */
    int checkedItem = -1;
    private float widthRatio = 1.0f;
    /**
     * When true, every button click also posts a dismiss message.
     */
    boolean dismissOnClick = true;
    /**
     * One listener shared by all three buttons; it tells them apart by reference.
     */
    View.OnClickListener buttonHandler = new ButtonClickListener(this);
    private final Context context;
    final DialogInterface dialogInterface;
    private final Window window;
    /**
     * Receives the button click messages and the dismiss requests for dialogInterface.
     */
    Handler dismissHandler;

    // True if the view or any of its descendants is a text editor.
    static boolean containsTextEditor(View view) {
        boolean found = true;
        if (!view.onCheckIsTextEditor()) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                // Walks the children from last to first and stops at the first subtree that
                // reports a text editor; a group with no children gives false.
                do {
                    if (childCount <= 0) {
                        return false;
                    }
                    childCount--;
                } while (!containsTextEditor(viewGroup.getChildAt(childCount)));
                return found;
            }
            found = false;
        }
        return found;
    }

    public AlertController(Context context, DialogInterface dialogInface, Window window) {
        this.context = context;
        this.dialogInterface = dialogInface;
        this.window = window;
        this.dismissHandler = new DialogHandler(dialogInface);
    }

    public void setupWindow() {
        // requestFeature has to come before setContentView, or the window throws.
        this.window.requestFeature(Window.FEATURE_NO_TITLE);
        // Without a text editor in the custom view, the window is flagged so it does not interact
        // with the input method; a dialog holding an editor keeps normal keyboard behaviour.
        if (this.customView == null || !containsTextEditor(this.customView)) {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        this.window.setContentView(R.layout.ba);
        // setupPanels finds every panel by id inside the content view just set.
        setupPanels();
    }

    public void setTitle(CharSequence title) {
        // Safe before or after setupWindow; titleView exists only once setupIconAndTitle has found
        // it, and that step applies any earlier value.
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * -1 means no custom color; only other values are applied during setup.
     */
    private int titleColor = -1;

    public void setTitleColor(int color) {
        this.titleColor = color;
        if (this.titleView != null) {
            this.titleView.setTextColor(color);
        }
    }

    public void setCenterTitle(boolean value) {
        this.centerTitle = value;
    }

    public void setWidthRatio(float ratio) {
        this.widthRatio = ratio;
    }

    public void setCustomTitleView(View view) {
        this.customTitleView = view;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    public void setCustomView(View view) {
        // Clears any padding request from setCustomViewWithPadding, so whichever of the two runs
        // last wins.
        this.customView = view;
        this.hasCustomPadding = false;
    }

    private boolean hasCustomPadding = false;

    public void setCustomViewWithPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.customView = view;
        // The padding is applied later to the custom panel container, not to the view itself.
        this.hasCustomPadding = true;
        this.customPaddingLeft = paddingLeft;
        this.customPaddingTop = paddingTop;
        this.customPaddingRight = paddingRight;
        this.customPaddingBottom = paddingBottom;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message message, boolean focusable) {
        Message msg = message;
        // An explicit Message takes priority. Otherwise a listener is wrapped in a dismissHandler
        // message whose what is the button constant and whose obj is the listener. With neither,
        // msg stays null and the button has no click action.
        if (msg == null && listener != null) {
            msg = this.dismissHandler.obtainMessage(whichButton, listener);
        }
        // Each case stores text, message and focus flag for setupButtons; a second call for the
        // same button overwrites them.
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralButtonText = text;
                this.neutralButtonMessage = msg;
                this.neutralFocusable = focusable;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = msg;
                this.negativeFocusable = focusable;
                return;
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = msg;
                this.positiveFocusable = focusable;
                return;
            default:
                // Only the three DialogInterface button constants are accepted.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setIconResource(int resId) {
        this.iconResId = resId;
        // Before setup only the id is stored, and setupIconAndTitle applies it.
        if (this.iconView == null) {
            return;
        }
        // After setup, a negative id leaves the current icon as it is.
        if (resId > 0) {
            this.iconView.setImageResource(this.iconResId);
        } else if (resId == 0) {
            this.iconView.setVisibility(View.GONE);
        }
    }

    public void setIconDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
        // A null drawable is stored but leaves an existing icon view unchanged.
        if (this.iconView != null && drawable != null) {
            this.iconView.setImageDrawable(drawable);
        }
    }

    public void setCustomPanelFlag(boolean flag) {
        this.customPanelFlag = flag;
    }

    public TextView getButton(int whichButton) {
        TextView button = null;
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                // A button is returned only when it has a click message and setupButtons has
                // already found the views; otherwise the result is null.
                if (this.neutralButtonMessage != null) {
                    button = this.neutralButton;
                }
                return button;
            case DialogInterface.BUTTON_NEGATIVE:
                if (this.negativeButtonMessage != null) {
                    button = this.negativeButton;
                }
                return button;
            case DialogInterface.BUTTON_POSITIVE:
                if (this.positiveButtonMessage != null) {
                    button = this.positiveButton;
                }
                return button;
            default:
                return null;
        }
    }

    public boolean executeKeyDown(int keyCode, KeyEvent event) {
        // Both key handlers pass the event to the message scroll view; the result is false before
        // setup or when the event is not consumed.
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    public boolean executeKeyUp(int keyCode, KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    public void adjustWindowWidth() {
        if (this.window != null) {
            // Gets the top panel by id; does nothing when there is no window.
            adjustDialogWidth((LinearLayout) this.window.findViewById(R.id.bi));
        }
    }

    // Sizes the dialog panel to the screen once it has been laid out.
    boolean adjustDialogWidth(View layout) {
        // A zero height means layout has not happened yet; false tells LayoutChangeListener to
        // keep waiting.
        if (layout == null || layout.getHeight() <= 0) {
            return false;
        }
        int width;
        int padding;
        ScreenSize screenSize = ScreenSize.getScreenSize();
        // maxWidth is the shorter screen side, so the default width is 80% of it in either
        // orientation; for example, 1080x1920 gives 864.
        int maxWidth = Math.min(screenSize.width, screenSize.height);
        switch (this.layoutMode) {
            case MATCH_SCREEN_WIDTH:
                width = screenSize.width;
                // In landscape, full-width mode pads both sides so the content is only as wide as
                // the screen height; for example, 1920x1080 pads 420 on each side, leaving 1080.
                if (screenSize.width > screenSize.height) {
                    padding = (screenSize.width - screenSize.height) / 2;
                    break;
                } else {
                    padding = 0;
                    break;
                }
            case MATCH_SCREEN_WIDTH_COMPAT:
                // Compat mode spans the full width with no padding in any orientation.
                width = screenSize.width;
                padding = 0;
                break;
            default:
                width = (int) (((float) maxWidth) * 0.8f );
                padding = 0;
                break;
        }
        // Assumes the panel already has layout params; the computed width replaces the width from
        // the layout file.
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.width = width;
        layout.setLayoutParams(lp);
        layout.setPadding(padding, 0, padding, 0);
        layout.requestLayout();
        return true;
    }

    private void setupPanels() {
        LinearLayout topPanel = (LinearLayout) this.window.findViewById(R.id.bi);
        // A transparent window background means only the top panel's own background shows.
        this.window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full-width modes get a plain white panel; other modes use the drawable background.
        if (this.layoutMode == PanelWidthMode.MATCH_SCREEN_WIDTH || this.layoutMode == PanelWidthMode.MATCH_SCREEN_WIDTH_COMPAT) {
            topPanel.setBackgroundResource(android.R.color.white);
        } else {
            topPanel.setBackgroundResource(R.drawable.d6);
        }
        // setupTitleLayout runs first, adding its inflated layout to the top panel before the id
        // lookups that follow.
        setupTitleLayout(topPanel);
        LinearLayout messagePanel = (LinearLayout) this.window.findViewById(R.id.bm);
        setupMessage(messagePanel);
        boolean hasButtons = setupButtons();
        LinearLayout titlePanel = (LinearLayout) this.window.findViewById(R.id.bj);
        boolean hasIconAndTitle = setupIconAndTitle(titlePanel);
        View buttonPanel = this.window.findViewById(R.id.bg);
        // Focus is requested before visibility is decided; with no buttons the panel is then
        // hidden.
        buttonPanel.requestFocus();
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
        ViewGroup customPanel = null;
        if (this.customView != null) {
            customPanel = (ViewGroup) this.window.findViewById(R.id.br);
            // The custom view fills the width and wraps its height, and the container is weighted
            // to take the remaining height.
            customPanel.addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            if (this.hasCustomPadding) {
                customPanel.setPadding(this.customPaddingLeft, this.customPaddingTop, this.customPaddingRight, this.customPaddingBottom);
            }
            ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 1.0f;
        } else {
            // With no custom view, its container is hidden so it takes no space.
            this.window.findViewById(R.id.br).setVisibility(View.GONE);
        }
        setupCustomPanels(titlePanel, messagePanel, customPanel, hasButtons, hasIconAndTitle, buttonPanel);
    }

    private void setupTitleLayout(LinearLayout topPanel) {
        View customTitleLayout;
        // Full-width modes inflate one title layout and all other modes another; the result is
        // appended to the top panel.
        switch (this.layoutMode) {
            case MATCH_SCREEN_WIDTH:
            case MATCH_SCREEN_WIDTH_COMPAT:
                customTitleLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.bb, null);
                break;
            default:
                customTitleLayout = LayoutInflater.from(this.context).inflate(R.layout.bc, null);
                break;
        }
        topPanel.addView(customTitleLayout);
        // Registers the width adjuster, which stays attached until adjustDialogWidth succeeds
        // once.
        topPanel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this, topPanel));
    }

    private boolean setupIconAndTitle(LinearLayout titlePanel) {
        boolean hasIconAndTitle = true;
        // A custom title view replaces the standard header; the standard header is hidden and the
        // method still returns true.
        if (this.customTitleView != null) {
            titlePanel.addView(this.customTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.window.findViewById(R.id.bk).setVisibility(View.GONE);
        } else {
            // An empty or null title hides both the title panel and the icon, whatever icon was
            // set, and the method returns false.
            boolean hasTitle = !TextUtils.isEmpty(this.title);
            this.iconView = (ImageView) this.window.findViewById(R.id.be);
            if (hasTitle) {
                titlePanel.setVisibility(View.VISIBLE);
                // Full-width modes use a different title TextView from the default mode.
                switch (this.layoutMode) {
                    case MATCH_SCREEN_WIDTH:
                    case MATCH_SCREEN_WIDTH_COMPAT:
                        this.titleView = (TextView) this.window.findViewById(R.id.kq);
                        break;
                    default:
                        this.titleView = (TextView) this.window.findViewById(R.id.kp);
                        break;
                }
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(this.title);
                if (this.titleColor != -1) {
                    this.titleView.setTextColor(this.titleColor);
                }
                if (this.centerTitle) {
                    this.titleView.setGravity(Gravity.CENTER);
                }
                // Icon priority: a positive resource id, then a drawable, then id 0 hides the
                // icon; with id -1 and no drawable, the icon keeps the visibility set in the
                // layout.
                if (this.iconResId > 0) {
                    this.iconView.setImageResource(this.iconResId);
                    this.iconView.setVisibility(View.VISIBLE);
                } else if (this.iconDrawable != null) {
                    this.iconView.setImageDrawable(this.iconDrawable);
                    this.iconView.setVisibility(View.VISIBLE);
                } else if (this.iconResId == 0) {
                    this.iconView.setVisibility(View.GONE);
                }
            } else {
                hasIconAndTitle = false;
                titlePanel.setVisibility(View.GONE);
                this.iconView.setVisibility(View.GONE);
            }
        }
        return hasIconAndTitle;
    }


    private void setupMessage(
            LinearLayout messagePanel) {
        // Stored for the key handlers and made non-focusable.
        this.scrollView = (ScrollView) this.window.findViewById(R.id.bo);
        this.scrollView.setFocusable(false);
        this.messageView = (TextView) this.window.findViewById(R.id.g4);
        if (this.messageView != null) {
            // A message wins over a list; when a message is set, the list is not added here.
            if (this.message != null) {
                this.messageView.setText(this.message);
                return;
            }
            this.messageView.setVisibility(View.GONE);
            // With no message, the text view is removed; if a list exists, the whole scroll view
            // is swapped for the list, and the panel takes the remaining height through weight 1.
            this.scrollView.removeView(this.messageView);
            if (this.listView != null) {
                messagePanel.removeView(this.window.findViewById(R.id.bo));
                messagePanel.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                messagePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                return;
            }
            // With neither a message nor a list, the panel is hidden, and setupCustomPanels later
            // sees it as GONE.
            messagePanel.setVisibility(View.GONE);
        }
    }

    private boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        // whichButtons keeps one bit per visible button and numButtons counts them; together they
        // choose the spacers to show and the return value.
        int whichButtons = 0;
        this.positiveButton = (TextView) this.window.findViewById(R.id.kt);
        // Each button gets the shared listener even when it stays hidden.
        this.positiveButton.setOnClickListener(this.buttonHandler);
        int numButtons;
        // Empty or null text hides the button.
        if (TextUtils.isEmpty(this.positiveButtonText)) {
            this.positiveButton.setVisibility(View.GONE);
            numButtons = 0;
        } else {
            this.positiveButton.setText(this.positiveButtonText);
            this.positiveButton.setVisibility(View.VISIBLE);
            whichButtons = 0 | BIT_BUTTON_POSITIVE;
            if (this.positiveFocusable) {
                this.defaultButton = this.positiveButton;
            }
            numButtons = 0 + 1;
        }
        this.negativeButton = (TextView) this.window.findViewById(R.id.ks);
        this.negativeButton.setOnClickListener(this.buttonHandler);
        if (TextUtils.isEmpty(this.negativeButtonText)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setText(this.negativeButtonText);
            this.negativeButton.setVisibility(View.VISIBLE);
            whichButtons |= BIT_BUTTON_NEGATIVE;
            if (this.defaultButton == null && this.negativeFocusable) {
                this.defaultButton = this.negativeButton;
            }
            numButtons++;
        }
        this.neutralButton = (TextView) this.window.findViewById(R.id.kr);
        this.neutralButton.setOnClickListener(this.buttonHandler);
        if (TextUtils.isEmpty(this.neutralButtonText)) {
            this.neutralButton.setVisibility(View.GONE);
        } else {
            this.neutralButton.setText(this.neutralButtonText);
            this.neutralButton.setVisibility(View.VISIBLE);
            whichButtons |= BIT_BUTTON_NEUTRAL;
            if (this.defaultButton == null && this.neutralFocusable) {
                this.defaultButton = this.neutralButton;
            }
            numButtons++;
        }
        // Show the spacers between visible buttons
        if (numButtons == 2) {
            // With two buttons, one spacer shows: kv when positive is one of them, otherwise ku
            // for negative plus neutral; for example, positive plus neutral shows kv.
            if ((whichButtons & BIT_BUTTON_POSITIVE) != 0) {
                showButton(R.id.kv);
            } else {
                showButton(R.id.ku);
            }
        } else if (numButtons == 3) {
            showButton(R.id.ku);
            showButton(R.id.kv);
        }
        // True when at least one button is visible.
        return whichButtons != 0;
    }


    private void showButton(int buttonGroupId) {
        // Ids not found in the window are ignored.
        View buttonGroup = this.window.findViewById(buttonGroupId);
        if (buttonGroup != null) {
            buttonGroup.setVisibility(View.VISIBLE);
        }
    }


    private void setupCustomPanels(ViewGroup topPanel, ViewGroup contentPanel, View customPanel, boolean hasButtons, boolean hasIconAndTitle, View buttonPanel) {
        // pair lists the panels in display order: title when shown, content (null if hidden),
        // custom panel, then buttons; hasRecycleIndicator holds one flag per entry, from list,
        // custom-panel or button state.
        View[] pair = new View[4];
        boolean[] hasRecycleIndicator = new boolean[4];
        int pairIndex = 0;
        if (hasIconAndTitle) {
            pair[0] = topPanel;
            hasRecycleIndicator[0] = false;
            pairIndex = 1;
        }
        pair[pairIndex] = contentPanel.getVisibility() == View.GONE ? null : contentPanel;
        hasRecycleIndicator[pairIndex] = this.listView != null;
        pairIndex++;
        if (customPanel != null) {
            pair[pairIndex] = customPanel;
            hasRecycleIndicator[pairIndex] = this.customPanelFlag;
            pairIndex++;
        }
        if (hasButtons) {
            pair[pairIndex] = buttonPanel;
            hasRecycleIndicator[pairIndex] = true;
        }
        // Attaches the adapter built by AlertParams; when checkedItem is 0 or more, that row is
        // checked and scrolled to.
        if (this.listView != null && this.listAdapter != null) {
            this.listView.setAdapter(this.listAdapter);
            if (this.checkedItem > -1) {
                this.listView.setItemChecked(this.checkedItem, true);
                this.listView.setSelection(this.checkedItem);
            }
        }
    }

    /**
     * The dialog's list (the root of layout ah). While clickable is false its rows ignore clicks.
     */
    public static class RecycleListView extends ListView {
        /**
         * Copied from AlertParams.clickable in createListView.
         */
        boolean clickable = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, android.util.AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean performItemClick(View view, int position, long id) {
            // When clickable is false, the click returns false and super is not called, so no item
            // click listener runs.
            return this.clickable && super.performItemClick(view, position, id);
        }
    }
}
