/*
 * Shows one ongoing download notification per task, keyed by the hashCode of the task's
 * getCoverUrl(), and keeps each built Notification in a map so updateProgress can edit and reissue
 * it. showNotification builds the notification with NotificationCompat and, when the builder
 * supplies a RemoteViews, inflates that layout to inspect it. If the platform "text" view sits in
 * a LinearLayout parent that has an id, the parent gets a progress bar layout; otherwise the text
 * view shows a percentage. updateProgress receives per-mille values, and cancelNotification
 * removes both the shown notification and its map entry. A single instance comes from
 * DownloadNotifierHolder.
 */
package com.baidu.shucheng91.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.DownloadAppDialogActivity;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadNotifier {

    private NotificationManager notificationManager;

    /**
     * Keyed by getCoverUrl().hashCode(), the same id passed to NotificationManager, so two URLs
     * with equal hash codes share one slot.
     */
    private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    private ArrayList<DownloadData> tasks = new ArrayList<DownloadData>();

    /**
     * Static, and set to true the first time a custom-layout parent is found; from then on
     * updateProgress writes to the progress bar ids for every notification.
     */
    private final static AtomicBoolean usesCustomLayout = new AtomicBoolean(false);

    public static DownloadNotifier getInstance() {
        return DownloadNotifierHolder.instance;
    }

    /**
     * Does nothing for null data, an empty getCoverUrl(), a non-zero getProgress2(), or a task
     * already in the map, so repeated calls for one task show one notification.
     */
    public void showNotification(DownloadData data) {

        if (data == null || TextUtils.isEmpty(data.getCoverUrl()))
            return;

        if (data.getProgress2() != 0) {
            return;
        }

        if (notifications.containsKey(data.getCoverUrl().hashCode())) {
            return;
        }

        if (notificationManager == null) {
            // Looked up on first use; cancelNotification and updateProgress do nothing until a
            // showNotification call has assigned it.
            notificationManager = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String tips = data.getDisplayName();
        Notification n = new NotificationCompat.Builder(ApplicationInit.appContext)
                .setSmallIcon(R.drawable.e5)
                .setTicker(tips)
                .setWhen(0L)
                .setContentTitle(data.getDisplayName())
                .setContentText("0%")
                .setContentIntent(createPendingIntent(data.getPageCount(), data.getCoverUrl(), data.getTitle()))
                .build();

        // FLAG_NO_CLEAR stops the notification from being cleared by the user while it is shown.
        n.flags |= Notification.FLAG_NO_CLEAR;
        RemoteViews contentView = n.contentView;
        // Builders on API 24 and later leave contentView unset: the platform layout is then used as is.
        if (contentView == null) {
            notificationManager.notify(data.getCoverUrl().hashCode(), n);
            notifications.put(data.getCoverUrl().hashCode(), n);
            return;
        }
        // The layout is inflated locally only to find the platform "title" and "text" views and
        // their parent; all changes are applied through RemoteViews calls, not to these inflated
        // views.
        int layoutId = contentView.getLayoutId();
        View inflate = View.inflate(ApplicationInit.appContext, layoutId, null);
        int titleId = ApplicationInit.appContext.getResources().getIdentifier("title", "id", "android");
        View view = inflate.findViewById(titleId);
        if (null != view && view instanceof TextView) {
            contentView.setBoolean(titleId, "setSingleLine", true);
            contentView.setFloat(titleId, "setTextSize", 18f);
        }
        int textId = ApplicationInit.appContext.getResources().getIdentifier("text", "id", "android");
        View textView = inflate.findViewById(textId);
        // The text colors are read before the text view's container is replaced, so the inserted
        // percentage label can take the platform text color.
        if (null != textView && textView instanceof TextView && null != textView.getParent()) {
            ColorStateList textColors = ((TextView) textView).getTextColors();
            //judege is custom layout or not
            ViewGroup parent = ((ViewGroup) textView.getParent());
            // A LinearLayout parent with a positive id is treated as replaceable: its children are
            // removed, and R.layout.es is added with bar R.id.g6 at 0 of 100 and label R.id.vv
            // showing "0%".
            if (null != parent && parent instanceof LinearLayout && parent.getId() > 0) {
                //is custom layout
                usesCustomLayout.compareAndSet(false, true);
                contentView.removeAllViews(parent.getId());
                RemoteViews view2 = new RemoteViews(ApplicationInit.appContext.getPackageName(), R.layout.es);
                contentView.addView(parent.getId(), view2);
                contentView.setProgressBar(R.id.g6, 100, 0, false);
                contentView.setTextViewText(R.id.vv, 0 + "%");
                contentView.setFloat(R.id.vv, "setTextSize", 16f);
                if (null != textColors) {
                    // Takes the color for the empty state set, or black when there is no match.
                    int color = textColors.getColorForState(new int[0], Color.BLACK);
                    contentView.setTextColor(R.id.vv, color);
                }

            } else {
                //not custom layout
                contentView.setTextViewText(textId, ApplicationInit.appContext.getString(R.string.i0) + 0 + "%");
                contentView.setFloat(textId, "setTextSize", 16f);
            }
        }

        notificationManager.notify(data.getCoverUrl().hashCode(), n);
        notifications.put(data.getCoverUrl().hashCode(), n);
    }

    /**
     * Does nothing before a notification has been shown or when coverUrl is empty.
     */
    public void cancelNotification(String coverUrl) {

        if (null != notificationManager && !TextUtils.isEmpty(coverUrl)) {
            notificationManager.cancel(coverUrl.hashCode());
            notifications.remove(coverUrl.hashCode());
        }
    }

    /**
     * desc must be the string used as getCoverUrl() in showNotification, since both look up by its
     * hashCode. Progress is per mille: 370 updates the display to 37%, while 375 is skipped. With
     * RemoteViews, the stored views are edited and reissued. Without them, on API 24 and later,
     * the builder is recovered and the rebuilt notification replaces the stored one.
     */
    public void updateProgress(String desc, int progress) {
        if (null != notificationManager && !TextUtils.isEmpty(desc)) {
            if (progress % 10 == 0) {
                Notification notification = notifications.get(desc.hashCode());
                if (null != notification) {
                    RemoteViews contentView = notification.contentView;
                    if (null != contentView) {
                        if (usesCustomLayout.get()) {
                            contentView.setProgressBar(R.id.g6, 100, progress / 10, false);
                            contentView.setTextViewText(R.id.vv, (progress / 10) + "%");
                        } else {
                            int textId = ApplicationInit.appContext.getResources().getIdentifier("text", "id", "android");
                            contentView.setTextViewText(textId, ApplicationInit.appContext.getString(R.string.i0) + (progress / 10) + "%");
                        }
                        notification.contentView = contentView;
                        notificationManager.notify(desc.hashCode(), notification);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Notification updated = Notification.Builder.recoverBuilder(ApplicationInit.appContext, notification)
                                .setContentText((progress / 10) + "%")
                                .setProgress(100, progress / 10, false)
                                .build();
                        // The rebuilt Notification gets FLAG_NO_CLEAR as in showNotification, and
                        // it replaces the map entry so later updates start from it.
                        updated.flags |= Notification.FLAG_NO_CLEAR;
                        notifications.put(desc.hashCode(), updated);
                        notificationManager.notify(desc.hashCode(), updated);
                    }
                }
            }
        }
    }

    /**
     * Opens DownloadAppDialogActivity with type, idstr and path extras. The request code
     * idstr.hashCode() and FLAG_UPDATE_CURRENT give each task its own PendingIntent with refreshed
     * extras, and FLAG_IMMUTABLE keeps those extras from being changed by senders.
     */
    private PendingIntent createPendingIntent(int type, String idstr, String name) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(ApplicationInit.appContext.getPackageName(),
                DownloadAppDialogActivity.class.getName());
        intent.setComponent(componentName);
        intent.putExtra("type", type);
        intent.putExtra("idstr", idstr);
        intent.putExtra("path", name);
        return PendingIntent.getActivity(ApplicationInit.appContext, idstr.hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
