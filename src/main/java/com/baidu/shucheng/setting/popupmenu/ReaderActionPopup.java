/*
 * Popup window of reader actions on the current PageItem. onClick routes each button by view id
 * either to a ReaderActionListener method or to copying text to the clipboard. setSelectMode and
 * showWithOffset choose which buttons are visible, and showWithOffset also stores the fullMode
 * flag and offset that the a8k action passes on. setChapter must supply the PageItem before
 * buttons are tapped, since most actions read it.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.shucheng91.LookUpSupport;
import com.nd.android.pandareader.dudu.R;

/**
 * 阅读界面按钮操作弹出窗口
 */
public class ReaderActionPopup extends PopupWindow implements View.OnClickListener {
    private ReaderActionListener listener;
    private View btnFirst;
    private View btnSecond;
    private View btnThird;
    private View btnFourth;
    private View btnFifth;
    private View btnSixth;

    /**
     * Set only by showWithOffset and read only by the a8k case; setSelectMode leaves them
     * unchanged.
     */
    private boolean fullMode;
    private int offsetValue;

    private PageItem chapter;
    private Context context;

    @SuppressWarnings("ConstantConditions")
    public ReaderActionPopup(Context context, ReaderActionListener listener) {
        super(View.inflate(context, R.layout.h1, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        View content = getContentView();
        btnFirst = content.findViewById(R.id.a8k);
        btnSecond = content.findViewById(R.id.a8p);
        btnThird = content.findViewById(R.id.a8l);
        btnFourth = content.findViewById(R.id.a8o);

        btnFifth = content.findViewById(R.id.a2q);
        btnSixth = content.findViewById(R.id.a2s);

        btnFirst.setOnClickListener(this);
        btnSecond.setOnClickListener(this);
        btnThird.setOnClickListener(this);
        btnFourth.setOnClickListener(this);
        content.findViewById(R.id.a8m).setOnClickListener(this);

        // When LookUpSupport says no (no network), the dp button (share) is hidden and gets no
        // listener, so its click case is never reached.
        if (LookUpSupport.isSupported()) {
            // In onClick, the dp click forwards to onLookUp.
            content.findViewById(R.id.dp).setOnClickListener(this);
        } else {
            content.findViewById(R.id.dp).setVisibility(View.GONE);
        }

        content.findViewById(R.id.a8n).setOnClickListener(this);
        this.listener = listener;
    }

    /**
     * Shows the third and fourth buttons and hides the first two. Of a2q and a2s, a2s shows when
     * fullMode is true and a2q otherwise. fullMode is not stored, so the a8k action keeps the last
     * value set by showWithOffset.
     */
    public void setSelectMode(boolean fullMode) {
        btnFirst.setVisibility(View.GONE);
        btnSecond.setVisibility(View.GONE);
        btnThird.setVisibility(View.VISIBLE);
        btnFourth.setVisibility(View.VISIBLE);
        if (fullMode) {
            btnFifth.setVisibility(View.GONE);
            btnSixth.setVisibility(View.VISIBLE);
        } else {
            btnFifth.setVisibility(View.VISIBLE);
            btnSixth.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the window but does not display it. It stores fullMode and offset for the a8k
     * action, shows the first two buttons, hides the third and fourth, and swaps a2q and a2s just
     * as setSelectMode does.
     */
    public void showWithOffset(boolean fullMode, int offset) {
        this.fullMode = fullMode;
        this.offsetValue = offset;
        btnFirst.setVisibility(View.VISIBLE);
        btnSecond.setVisibility(View.VISIBLE);
        btnThird.setVisibility(View.GONE);
        btnFourth.setVisibility(View.GONE);
        if (fullMode) {
            btnFifth.setVisibility(View.GONE);
            btnSixth.setVisibility(View.VISIBLE);
        } else {
            btnFifth.setVisibility(View.VISIBLE);
            btnSixth.setVisibility(View.GONE);
        }
    }

    public void setChapter(PageItem chapter) {
        this.chapter = chapter;
    }

    @Override
    public void onClick(View v)  {
        // a8p, a8o and dp dismiss before calling the listener, a8m dismisses only when
        // chapter.selected is false, and a8k, a8l and a8n leave the window open. The a8m, a8n, a8o
        // and dp cases dereference chapter, so a null chapter throws there.
        switch (v.getId()) {
            case R.id.a8k:
                listener.onSetMarkWithRange(chapter, this.fullMode, this.offsetValue);
                break;
            case R.id.a8p:
                dismiss();
                listener.onDelete(chapter);
                break;
            case R.id.a8m:
                if (!chapter.selected)
                    dismiss();
                listener.onRemoveMark(chapter);
                break;
            case R.id.a8n:
                copyText();
                break;
            case R.id.a8l:
                listener.onSetMark(chapter);
                break;
            case R.id.a8o:
                dismiss();
                // Shares the bookmark's extra text and passes chapter.selected as the fullMode
                // flag, not the stored field.
                listener.onShareText(chapter.bookmark.getExtra(), chapter.selected);
                break;
            case R.id.dp:
                dismiss();
                listener.onLookUp(chapter.bookmark.getExtra(), chapter.selected);
        }
    }

    private void copyText() {
        // Copies the bookmark's extra text as plain-text clip data with no label, replacing the
        // primary clip, then shows the kd toast.
        String text = chapter.bookmark.getExtra();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.kd), Toast.LENGTH_LONG).show();
    }

}
