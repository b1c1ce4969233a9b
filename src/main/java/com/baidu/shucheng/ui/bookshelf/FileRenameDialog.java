/*
 * Shows a bottom sheet about one book file, from which the user can rename it, add it to the
 * shelf, open its detail page, jump to it in the file browser or share it. showDialog builds the
 * window once and rebinds views on every call, and bindViews wires each button to onClick, which
 * routes by view id. A toggle switches edit mode, and while in it most taps commit the typed name
 * instead of doing their own action. commitRename checks the name, builds the target path and
 * hands the rename to the activity's waiting screen. Listener and runnable classes in this package
 * read and write the package-private fields directly, so those fields' names and visibility form
 * part of how the pieces connect.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.ui.bookdetail.BaseBookDetailActivity;
import com.baidu.shucheng.ui.common.BaseBottomDialog;
import com.baidu.shucheng.ui.filebrowser.FileBrowserActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.BookDownDialogHelper;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.SharePopupMenu2;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.DrawableCache;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.ArrayList;

public class FileRenameDialog implements View.OnClickListener {
    String filePath;
    String bookTitle;
    String displayName;
    private String author;
    private String extraInfo;
    Activity activity;
    EditText nameInput;
    View clearButton;
    /**
     * onClick, commitRename's helpers and the Back key listener branch on this flag. It is
     * volatile so that a write made on another thread is seen.
     */
    volatile boolean editing = false;
    /**
     * Created at field initialisation with this dialog as owner, so the listener can call back
     * into commitRename.
     */
    TextView.OnEditorActionListener editorActionListener = new RenameEditorActionListener(this);
    private ImageView toggleIcon;
    private TextView toggleText;
    private LinearLayout editContainer;
    private TextView nameText;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Chooses between two layouts. When true, the info lines show the author and extraInfo, and
     * the cover and share buttons take taps. When false, the lines show the file type and size,
     * and the share icon gets a fixed image with no click handler.
     */
    private boolean showActions = false;
    private BaseBottomDialog dialog;
    TextWatcher textWatcher = new RenameTextWatcher(this);
    BookDownDialogHelper shareHelper;
    /**
     * Null until the first rename; RenameRunnable builds it then and reuses it for later renames
     * from this dialog.
     */
    ArrayList<Object> shareTargets;

    /**
     * Reads the thumbnail size from the activity's resources, so the activity must be non-null. No
     * views are touched until showDialog.
     */
    public FileRenameDialog(Activity activity, String filePath, String bookTitle, String displayName, boolean showActions, String author, String extraInfo) {
        this.activity = activity;
        this.filePath = filePath;
        this.bookTitle = bookTitle;
        this.displayName = displayName;
        this.showActions = showActions;
        this.author = author;
        this.extraInfo = extraInfo;
        // The thumbnail size comes from float resource dimensions, truncated to whole pixels.
        this.thumbWidth = (int) activity.getResources().getDimension(R.dimen.fn);
        this.thumbHeight = (int) activity.getResources().getDimension(R.dimen.fm);
        this.shareHelper = new BookDownDialogHelper();
    }

    /**
     * Runs on every showDialog call against the same content view, setting the listeners again and
     * refilling the cover, text and icon buttons.
     */
    private void bindViews(View view) {
        editContainer = (LinearLayout) view.findViewById(R.id.l3);
        nameInput = (EditText) view.findViewById(R.id.l4);
        clearButton = view.findViewById(R.id.l5);
        clearButton.setOnClickListener(this);
        nameInput.setOnEditorActionListener(editorActionListener);
        nameInput.addTextChangedListener(textWatcher);
        nameText = (TextView) view.findViewById(R.id.h0);
        // The cover view only takes taps when actions are shown; onClick's case for that view
        // relies on this.
        if (showActions) {
            View coverAction = view.findViewById(R.id.gx);
            coverAction.setOnClickListener(this);
        }

        View cancelButton = view.findViewById(R.id.ki);
        cancelButton.setOnClickListener(this);
        View okButton = view.findViewById(R.id.cg);
        okButton.setOnClickListener(this);
        loadCover(view);
        fillInfo(view);
        bindIconButtons(view);
    }

    private void fillInfo(View view) {
        TextView textTitle = this.nameText;
        TextView textInfo = (TextView) view.findViewById(R.id.l6);
        TextView textFileSize = (TextView) view.findViewById(R.id.l8);
        TextView textFilePath = (TextView) view.findViewById(R.id.l7);
        textTitle.setText(displayName);

        String authorDisplay;
        // A null or empty author shows the fallback string; otherwise the formatted author is
        // placed into a template string.
        if (TextUtils.isEmpty(author)) {
            authorDisplay = activity.getString(R.string.wo);
        } else {
            authorDisplay = activity.getString(R.string.at, BookFileScanner.formatAuthor(author));
        }
        if (showActions) {
            textInfo.setText(authorDisplay);
            textFilePath.setText(extraInfo);
        } else {
            int eIcon = R.drawable.vr;
            textFilePath.setCompoundDrawablesWithIntrinsicBounds(eIcon, 0, 0, 0);
            textFilePath.setText(CommonUtils.getFileExtensionDot(filePath).toUpperCase());
            textFileSize.setVisibility(View.VISIBLE);
            long size = new File(filePath).length();
            textFileSize.setText(FileUtils.formatSize(size));
            int dIcon = R.drawable.r2;
            textInfo.setCompoundDrawablesWithIntrinsicBounds(dIcon, 0, 0, 0);
            textInfo.setText(authorDisplay);
        }
    }

    private void bindIconButtons(View view) {
        ImageView browseButton = (ImageView) view.findViewById(R.id.l_);
        ImageView addButton = (ImageView) view.findViewById(R.id.la);
        toggleIcon = (ImageView) view.findViewById(R.id.lb);
        toggleText = (TextView) view.findViewById(R.id.lc);
        ImageView shareButton = (ImageView) view.findViewById(R.id.ld);

        CommonUtils.tintView(browseButton);
        CommonUtils.tintView(addButton);
        CommonUtils.tintView(toggleIcon);
        browseButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        toggleIcon.setOnClickListener(this);
        if (showActions) {
            CommonUtils.tintView(shareButton);
            shareButton.setOnClickListener(this);
        } else {
            int icon = R.drawable.qp;
            shareButton.setImageResource(icon);
        }

    }

    @Override
    public void onClick(View v) {
        // Every tap is gated by isIntervalElapsed(500); a tap it rejects does nothing.
        if (CommonUtils.isIntervalElapsed(500)) {
            int id = v.getId();
            if (id == R.id.lb) {
                if (editing) {
                    commitRename();
                } else {
                    setEditing(true);
                }
            } else if (id == R.id.ki) {
                if (editing)
                    cancelEditing(); else
                dismissDialog();
            } else if (id == R.id.l5) {
                // Clearing the field leaves edit mode on.
                nameInput.setText("");
            } else {
                // While editing, any other button (cover, add, browse, share or OK) commits the
                // typed name instead of doing its own action. Outside edit mode, the OK button
                // matches no case and does nothing.
                if (editing) {
                    commitRename();
                } else {
                    switch (id) {
                        case R.id.gx:
                            BaseBookDetailActivity.start(activity, bookTitle, null);
                            dismissDialog();
                            break;
                        case R.id.la:
                            addToShelf();
                            break;
                        case R.id.l_:
                            // Closes the sheet before opening the file browser at this file's
                            // path, which is passed through the gotoPath extra.
                            dismissDialog();
                            Intent intent = new Intent(activity,
                                    FileBrowserActivity.class);
                            intent.putExtra("gotoPath", filePath);
                            activity.startActivity(intent);
                            break;
                        case R.id.ld:
                            dismissDialog();
                            // The share popup gets the dialog's book title, and its callback later
                            // opens the share helper.
                            SharePopupMenu2 sharePopup = new SharePopupMenu2(activity, null, bookTitle, true);
                            sharePopup.setCallback(new ShareResultCallback(this));
                            sharePopup.startShare();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Swaps between the title text and the input field. Entering edit mode fills the field with
     * the current name and puts the caret at its end. Leaving it clears the field and shows
     * displayName, which a successful rename has already updated.
     */
    void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            int textStringId = R.string.y0;
            toggleText.setText(textStringId);
            int icon = R.drawable.qq;
            toggleIcon.setImageResource(icon);
            nameInput.setText(displayName);
            Selection.setSelection(nameInput.getText(), nameInput.getText().length());
            editContainer.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            // Focus and the keyboard are requested in a later pass, after the container has been
            // made visible.
            nameInput.post(new FocusInputRunnable(this));
        } else {
            int textStringId = R.string.tz;
            toggleText.setText(textStringId);
            int icon = R.drawable.qn;
            toggleIcon.setImageResource(icon);
            nameInput.setText("");
            editContainer.setVisibility(View.GONE);
            nameText.setText(displayName);
            nameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the typed name and builds the target path in the same folder, keeping the old
     * extension. It then does one of three things: leaves edit mode if the path is unchanged,
     * reports a clash if the target exists, or starts the rename.
     */
    final void commitRename() {
        String newFileName = nameInput.getText().toString();
        // Blank and whitespace-only names are rejected before the pattern check.
        if (newFileName.trim().equals("")) {
            String text = activity.getString(R.string.v);
            ToastHelper.showShort(text);
        } else if (!newFileName.matches("[0-9a-zA-Z\\u4e00-\\u9fa5\\s\uff1a\\-_\u201d\u201c\uff0c\u300a\u300b]*")) {
            String text = activity.getString(R.string.jb);
            ToastHelper.showLong(text);
        } else {
            String oldPath = filePath;
            // The last slash marks the end of the folder. For example, /a/b/old.txt with the name
            // new first becomes /a/b/new, and the extension step below turns it into /a/b/new.txt.
            int slashIndex = filePath.lastIndexOf("/");
            String parentDir = filePath.substring(0, slashIndex);
            parentDir += "/" + newFileName;

            File oldFile = new File(oldPath);
            if (!oldFile.isDirectory()) {
                int index = oldPath.lastIndexOf(".");
                // A dot counts as an extension only if it comes after the last slash, so /a.b/file
                // gets none. Directories never get one.
                String ext = index > slashIndex ? oldPath.substring(index) : "";
                parentDir = parentDir + ext;
            }
            // An unchanged path means nothing needs renaming, so edit mode is left on the UI
            // thread without touching the file.
            if (parentDir.equals(oldPath)) {
                activity.runOnUiThread(new DismissDialogRunnable(this));
                CommonUtils.hideSoftInput(nameInput);
            } else {
                File newFile = new File(parentDir);
                // An existing target is never overwritten; the user sees a toast and stays in edit
                // mode.
                if (newFile.exists()) {
                    int textId = R.string.i6;
                    ToastHelper.showShortResId(textId);
                } else {
                    CommonUtils.hideSoftInput(nameInput);
                    runWithWaiting(new RenameRunnable(this, oldFile, parentDir));
                }
            }
        }
    }

    /**
     * A null or empty path shows an error toast instead of adding the file.
     */
    private void addToShelf() {
        String path = filePath;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            BookFileScanner.addToShelf(activity, file);
            int textId = R.string.ac;
            ToastHelper.showLongResId(textId);
        } else {
            int textId = R.string.ge;
            ToastHelper.showShortResId(textId);
        }
    }

    /**
     * Only a BaseActivity can run the task, through showWaiting; with any other activity this call
     * has no effect.
     */
    private void runWithWaiting(Runnable task) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(task);
        }
    }

    public void showDialog() {
        // The window and its three listeners are built once and reused on later calls, while the
        // views are rebound each time so the text reflects the current name.
        if (dialog == null) {
            View content = activity.getLayoutInflater().inflate(R.layout.bj, null);
            dialog = new RenameDialogWindow(this, activity, content);
            dialog.setOnCancelListener(new RenameCancelListener(this));
            dialog.setOnDismissListener(new RenameDismissListener(this));
            dialog.setOnKeyListener(new RenameKeyListener(this));
        }
        bindViews(dialog.getContentView());
        // The dialog is not shown while the activity is finishing, although its views are still
        // bound.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Leaves edit mode without renaming, hides the keyboard and shows a toast. The cancel button
     * and the Back key listener both use it while editing.
     */
    final void cancelEditing() {
        setEditing(false);
        CommonUtils.hideSoftInput(nameInput);
        int textId = R.string.e5;
        ToastHelper.showShortResId(textId);
    }

    public void dismissDialog() {
        BaseBottomDialog currentDialog = dialog;
        // Does nothing if the window was never built or is already hidden.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    public void loadCover(View view) {
        ImageView imageFilecover = (ImageView) view.findViewById(R.id.gx);
        // The cover is set only when a path exists. The bitmap is fetched at the constructor's
        // thumbnail size and wrapped by DrawableCache under the path.
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bitmap = CoverCache.newInstance().getCoverBitmap(filePath,
                    displayName, thumbWidth, thumbHeight, false, false);
            Drawable drawable = new DrawableCache().cacheBitmap(filePath, bitmap);
            imageFilecover.setImageDrawable(drawable);
        }
    }
}
