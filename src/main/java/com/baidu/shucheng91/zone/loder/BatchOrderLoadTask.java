/*
 * Fetches batch-order options from a URL on a background thread, then builds and shows the batch
 * purchase dialog on the UI thread. doInBackground downloads the bytes and wraps them in a
 * BdwxResponse, and onPostExecute passes it to showOrderResult. That method handles code 10004
 * through the controller's chapter listener and treats a missing response, another non-zero code
 * or an empty result as failure. Otherwise it inflates the free/custom/all option buttons, wires
 * them to one GroupOptionClickListener, preselects the free option and shows the dialog. Every
 * failure path shows a toast and calls closeTroChapter.
 */
package com.baidu.shucheng91.zone.loder;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.netprotocol.MultiGroupBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.baidu.shucheng.ui.view.flowlayout.TagFlowLayout;
import com.baidu.shucheng.ui.view.framelayout.FrameLayoutSubClass;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

class BatchOrderLoadTask extends AsyncTask<Void, Void, BdwxResponse> {

    final ChapterMenuController outer;
    final String url;
    final CommonDialog dialog;
    /**
     * tag, flowFrame, scrollView, tagFlow, list, adapter, contentView and button are only held
     * here. GroupOptionClickListener and ScrollToCustomTask read them through this task when an
     * option is tapped.
     */
    final String tag;
    final FrameLayoutSubClass flowFrame;
    final ScrollView scrollView;
    final TagFlowLayout tagFlow;
    final ArrayList list;
    final TagAdapter adapter;
    final View contentView;
    final Button button;
    /**
     * Receives the inflated option row before the dialog is shown.
     */
    final LinearLayout container;

    BatchOrderLoadTask(ChapterMenuController outer, String url, CommonDialog dialog,
                       String tag, FrameLayoutSubClass flowFrame, ScrollView scrollView, TagFlowLayout tagFlow,
                       ArrayList list, TagAdapter adapter, View contentView,
                       Button button, LinearLayout container) {
        this.outer = outer;
        this.url = url;
        this.dialog = dialog;
        this.tag = tag;
        this.flowFrame = flowFrame;
        this.scrollView = scrollView;
        this.tagFlow = tagFlow;
        this.list = list;
        this.adapter = adapter;
        this.contentView = contentView;
        this.button = button;
        this.container = container;
    }

    @Override
    protected BdwxResponse doInBackground(Void... params) {
        return loadOrderData(params);
    }

    @Override
    protected void onPostExecute(BdwxResponse response) {
        showOrderResult(response);
    }

    /**
     * A null download result counts as a failed read. If both attempts return null, the method
     * returns null and showOrderResult takes the error path.
     */
    protected BdwxResponse loadOrderData(Void... params) {
        byte[] cache = DownloadManager.getInstance().download(url, -1);
        // One retry when the first read returns nothing
        if (cache == null) {
            cache = DownloadManager.getInstance().download(url, -1);
        }

        BdwxResponse response = null;
        if (cache != null) {
            // The bytes are decoded with the platform default charset.
            String result = new String(cache);
            response = new BdwxResponse(result);
        }
        return response;
    }

    protected void showOrderResult(BdwxResponse response) {
        try {
            if (response == null) {
                error();
            } else {

                int code = response.getCode();
                // Code 10004 is not an error. If a chapter listener is set, it is shown instead of
                // the batch dialog, and dismissing it closes the menu. If no listener is set, a
                // toast is shown and the menu is closed.
                if (code == 10004) {
                    if (outer.chapterListener != null) {
                        if (outer.activity != null) {
                            if (outer.activity instanceof ROChapterActivity) {
                                ((ROChapterActivity) outer.activity).registerCloseCatalogReceiver(outer.bookId);
                            }
                            outer.chapterListener.show(outer.activity, outer.bookId, outer.channelId,
                                    new BatchOrderDismissListener(this));
                        }
                        // The waiting indicator is hidden even when the activity is null and
                        // nothing was shown.
                        outer.hideWaiting();
                    } else {
                        ToastHelper.showShortResId(R.string.cq);
                        outer.closeTroChapter();
                    }
                    return;
                }

                // Any other non-zero code fails, and so does code 0 with an empty result.
                if (code != 0 || TextUtils.isEmpty(response.getResult())) {
                    error();
                    return;
                }

                MultiGroupBean bean = MultiGroupBean.getIns(response.getResult());
                if (bean != null) {
                    // The user balance is refreshed before the download section is checked, so it
                    // updates even when no dialog is shown below.
                    outer.updateUserBalance(bean.getUser());
                    MultiGroupBean.DownBean downBean = bean.getDown();
                    if (downBean != null) {
                        List views = new ArrayList<>();

                        LayoutInflater inflater = LayoutInflater.from(outer.activity);
                        final List buttons = new ArrayList<>();
                        // The loop runs once, so a single option row is inflated. It contributes
                        // three buttons in order: slot 0 for free, slot 1 for custom or all, and
                        // slot 2 for all.
                        for (int i = 0; i < 1; i++) {
                            View optionView = inflater.inflate(R.layout.ao, null);
                            views.add(optionView);
                            buttons.add(optionView.findViewById(R.id.gl)
                                    .findViewById(R.id.gm));
                            buttons.add(optionView.findViewById(R.id.gn)
                                    .findViewById(R.id.gm));
                            buttons.add(optionView.findViewById(R.id.go)
                                    .findViewById(R.id.gm));
                        }

                        Button buttonFree = null;
                        Button buttonAll = null;
                        // One listener serves every slot. It receives the full button list so it
                        // can keep exactly one button selected.
                        View.OnClickListener listener = new GroupOptionClickListener(this, buttons, bean, downBean);
                        // i and j advance together, so both always index the same button.
                        int i = 0;
                        int j = 0;

                        while (i < buttons.size()) {
                            Button btn = (Button) buttons.get(j);
                            // If there is no free group, slot 0 keeps its layout text and still
                            // gets the listener at the end of the pass.
                            if (i == 0) {
                                MultiGroupBean.GroupBean free = downBean.getFree();
                                if (free != null) {
                                    btn.setText(free.getTitle());
                                    btn.setTag("free");
                                    buttonFree = btn;
                                }
                            } else if (i == 1) {
                                MultiGroupBean.DownBean.CustomBean custom = downBean.getCustom();
                                // Without a non-empty custom list, slot 1 shows the all option and
                                // slot 2 is hidden. The break skips the shared setOnClickListener
                                // and the increment, which is why the listener is set inline. For
                                // example, with an empty custom list and a non-null all group,
                                // slot 1 becomes "all" and the loop ends at i = 1. With no all
                                // group either, slot 1 is hidden and gets no listener.
                                if (custom == null
                                        || custom.getList() == null
                                        || custom.getList().size() <= 0) {
                                    MultiGroupBean.GroupBean all = downBean.getAll();
                                    if (all != null) {
                                        btn.setText(all.getTitle());
                                        btn.setTag("all");
                                        btn.setOnClickListener(listener);
                                        buttonAll = btn;
                                    } else {
                                        ((View) buttons.get(1)).setVisibility(View.INVISIBLE);
                                    }
                                    ((View) buttons.get(2)).setVisibility(View.INVISIBLE);
                                    break;
                                } else {
                                    btn.setText(custom.getTitle());
                                    btn.setTag("custom");
                                }
                            } else if (i == 2) {
                                // This slot is reached only when a custom list exists, so the all
                                // option moves to the third button.
                                MultiGroupBean.GroupBean all = downBean.getAll();
                                if (all != null) {
                                    btn.setText(all.getTitle());
                                    btn.setTag("all");
                                    buttonAll = btn;
                                } else {
                                    ((View) buttons.get(2)).setVisibility(View.INVISIBLE);
                                }
                            }
                            btn.setOnClickListener(listener);
                            i++;
                            j++;
                        }

                        for (i = 0; i < views.size(); i++) {
                            container.addView((View) views.get(i));
                        }

                        if (downBean != null) {
                            MultiGroupBean.GroupBean free = downBean.getFree();
                            MultiGroupBean.GroupBean all = downBean.getAll();

                            // The dialog is shown only when a free group exists. Without one,
                            // control falls through to the toast and close at the end.
                            if (free != null) {
                                if (all != null) {
                                    // The "all" string tag is replaced by the GroupBean itself.
                                    // GroupOptionClickListener still routes it to its all branch,
                                    // because that branch takes any tag other than "free" or
                                    // "custom".
                                    buttonAll.setTag(all);
                                    String orderUrl = bean.getUser()
                                            .getBuyUrl();
                                    String url = CommonUtils.replaceUrlParam(orderUrl, "chpid", "1");
                                    int freeNum = all.getFreeNum();
                                    // R.id.a0 holds the buy URL with chpid set to 1, followed by
                                    // the total chapter count. For example, freeNum 3 and
                                    // chargeNum 7 append "10".
                                    buttonAll.setTag(R.id.a0, url + (freeNum + all.getChargeNum()));
                                }
                                if (buttonFree != null) {
                                    buttonFree.setSelected(true);
                                    // Calling the listener directly fills the group view with the
                                    // free option and sets the confirm button, as if the user had
                                    // tapped Free.
                                    listener.onClick(buttonFree);
                                }
                                // If the activity is finishing, nothing is shown and the method
                                // still returns without the error toast.
                                if (!outer.activity.isFinishing()) {
                                    if (outer.activity instanceof BaseActivity) {
                                        ((BaseActivity) outer.activity).hideWaiting();
                                    }
                                    // The dialog is shown before its window is adjusted, because
                                    // the inner view looked up below is searched in the shown
                                    // window.
                                    dialog.show();
                                    StatHelper.record(ApplicationInit.appContext,"batchOrderPage",null);
                                    if (outer.menuListener != null) {
                                        outer.menuListener.onEnd();
                                    }
                                    Window window = dialog.getWindow();
                                    if (window != null) {
                                        View viewById = window
                                                .findViewById(R.id.bi);
                                        if (viewById != null) {
                                            viewById.setOnClickListener(new DialogCancelListener2(this));
                                        }
                                        window.setWindowAnimations(R.style.dr);
                                        // Clearing these two flags lets the dialog's input fields
                                        // take focus and the soft keyboard. ADJUST_RESIZE resizes
                                        // the dialog when the keyboard appears.
                                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        if (!(window.findViewById(R.id.bi) == null)) {
                                            window.findViewById(R.id.bi).setBackgroundDrawable(null);
                                        }
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
                // Reached when the parsed bean, its download section or its free group is missing.
                ToastHelper.showShortResId(R.string.bp);
                outer.closeTroChapter();
            }
        } catch (Exception e) {
            // Exceptions from parsing or view setup are logged, then take the shared failure path.
            Logger.e(e);
            error();
        }
    }

    /**
     * Unlike the fall-through at the end of showOrderResult, this path also hides the controller's
     * waiting indicator.
     */
    private void error() {
        ToastHelper.showShortResId(R.string.bp);
        outer.hideWaiting();
        outer.closeTroChapter();
    }
}
