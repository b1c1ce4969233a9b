/*
 * Edits the text of one note in a separate screen. The static start method packs the note's label,
 * its normalized and trimmed content, and a landscape flag into the intent, then launches the
 * screen for a result. onCreate reads those extras back, fills the views and creates a message
 * handler. The click listener, text watcher and handler work through the package-visible views and
 * the final helper methods. The edited text is returned under "user_input_note" with the OK result
 * code.
 */
package com.baidu.shucheng91.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.StatusBarUtil;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

/**
 * 笔记编辑页面
 */
public class NoteShareActivity extends BaseActivity {


    /**
     * Both listeners receive this activity, so they can reach noteInput, wordCountView and the
     * helper methods below.
     */
    private View.OnClickListener clickListener = new NoteShareClickListener(this);
    private TextWatcher textWatcher = new NoteTextWatcher(this);

    EditText noteInput;
    TextView wordCountView;

    private String noteSign;
    private String noteContent;
    private boolean isLandscape;

    private Handler mHandler;

    public static void start(Activity activity, PageItem chapter, int requestCode) {
        Intent intent = new Intent(activity, NoteShareActivity.class);
        intent.putExtra("note_sign", chapter.bookmark.getLabel());
        String content = StringUtils.normalize(chapter.bookmark.getExtra()).trim();
        intent.putExtra("note_content", content);
        // The landscape extra is added only when the read-screen setting is 1; for any other value
        // readExtras falls back to false.
        switch (SettingPrefs.getReadScreenSet()) {
            case 1:
                intent.putExtra("is_landscape", true);
                break;
            default:
                break;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.note_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ep);
        readExtras();
        initViews();
        // The handler must exist before hideKeyboardAndFinish can run its delayed path; without it
        // that method finishes at once.
        mHandler = new NoteShareHandler(this);

        if (isLandscape) {
            // In landscape, message 2 is queued 300 ms after creation.
            mHandler.sendEmptyMessageDelayed(2, 300L);
        }
    }

    private void readExtras() {
        Intent intent = getIntent();
        isLandscape = intent.getBooleanExtra("is_landscape", false);
        noteSign = intent.getStringExtra("note_sign");
        noteContent = intent.getStringExtra("note_content");
    }

    private void initViews() {
        findViewById(R.id.a0t).setOnClickListener(clickListener);
        findViewById(R.id.a0u).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.a0v)).setText(noteSign);
        noteInput = (EditText) findViewById(R.id.a0w);
        noteInput.setText(noteContent);
        // The cursor is placed after the last character, because countWords returns the content
        // length.
        noteInput.setSelection(countWords(noteContent));
        noteInput.addTextChangedListener(textWatcher);
        wordCountView = (TextView) findViewById(R.id.a0x);
        // The counter shows the characters left out of 140; for example, a 20-character note shows
        // 120. Null content shows 140.
        wordCountView.setText(String.valueOf(140 - countWords(noteContent)));
    }

    final void hideKeyboardAndFinish() {
        // The keyboard is hidden first, and message 1 is sent 150 ms later so the handler can
        // finish the screen. With no handler, finish runs at once.
        CommonUtils.hideSoftInput(noteInput);
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(1, 150L);
        else
            finish();
    }

    /**
     * Always returns true. The activity is not finished here.
     */
    final boolean saveResultAndReturn() {
        String result = noteInput.getText().toString();
        Intent data = new Intent();
        data.putExtra("user_input_note", result);
        // -1 is Activity.RESULT_OK, so the caller gets the text together with a success code.
        setResult(-1, data);
        return true;
    }

    final int countWords(String noteContent) {
        // Counts characters, not words: null or empty gives 0, and any other string gives its
        // length.
        return TextUtils.isEmpty(noteContent) ? 0 : noteContent.length();
    }

    final void showDiscardDialog(String result) {
        // The status bar height is loaded first, and the pending text goes to the listener that
        // receives it.
        StatusBarUtil.loadStatusBarHeight(this, new KeyboardPositionListener(this, result));
    }

}
