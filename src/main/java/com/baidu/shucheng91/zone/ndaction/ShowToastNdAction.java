/*
 * Shows a popup for a showtoast request, reading its type and its HTML text from the type and
 * conent parameters. The popup's dismissal is reported to the completion listener. runToastQueue
 * shows several such requests one after another.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import java.util.ArrayList;

public class ShowToastNdAction extends NdAction {
    private ToastFinishListener completionListener;

    @Override
    protected int execute(NdActionRequest request) {
        showToast(request);
        return 0;
    }

    public void setCompletionListener(ToastFinishListener listener) {
        this.completionListener = listener;
    }

    private void showToast(NdActionRequest request) {
        String typeStr = request.getParam("type");
        String content = request.getParam("conent");
        // The type must be decimal text, or Integer.parseInt throws.
        ToastPopup popup = new ToastPopup(getActivity(), Integer.parseInt(typeStr));
        popup.setMessage(Html.fromHtml(content));
        popup.setListener(completionListener);
        Activity act = getActivity();
        // For an activity embedded in a parent, the parent's decor view is the anchor.
        View anchor = act.isChild() ? act.getParent().getWindow().getDecorView() : act.getWindow().getDecorView();
        popup.show(anchor);
    }

    static void runToastQueue(Activity activity, ArrayList<String> requests) {
        new ToastQueue(activity, requests).runNext();
    }
}
