/*
 * Runs bookshelf UI actions on the handler's thread, picking one by the message's what code and
 * calling into the fragment. The fragment is held weakly, so a message that arrives after the
 * fragment is collected is dropped without effect. Most codes map to a single fragment call; a few
 * add guards on edit mode, resume state or the browser helper first.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng.ui.main.BookshelfFragment;
import com.baidu.shucheng91.zone.ChapterUpdateCallback;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.ref.WeakReference;

public class BookshelfHandler extends Handler {
    /**
     * The reference is weak so that a pending message does not keep the fragment alive. A null
     * reference and a cleared one both end dispatch before the switch.
     */
    private WeakReference<BookshelfFragment> activityRef;

    public BookshelfHandler(BookshelfFragment activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The superclass dispatch runs first, so a message callback or handler callback acts
        // before the switch below handles the same message.
        super.dispatchMessage(msg);
        if (activityRef == null) {
            return;
        }
        BookshelfFragment activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 100:
                activity.refreshGrid(false);
                break;
            case 101:
                activity.onRefreshRequest();
                break;
            case 104:
                Logger.log("bookshelf on Resume update ... ");
                // Refreshes only outside edit mode and when a browser helper exists or can be made
                // from the fragment's activity. The getBrowserHelper call creates and caches that
                // helper as a side effect.
                if (!BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())
                        && BookshelfManager.getInstance().getBrowserHelper(activity.getFragmentActivity()) != null) {
                    activity.onRefreshRequest();
                }
                break;
            case 103:
                activity.exitEditMode();
                break;
            case 105:
                activity.addBackCount(1);
                // keep re-posting every 3 seconds while counting continues
                if (activity.isBackAllowed()) {
                    sendEmptyMessageDelayed(105, 3000);
                }
                break;
            case 102:
                // This is skipped while the fragment is not resumed or has no activity, so a late
                // update result does not reload progress for a hidden shelf.
                if (activity.isResumed() && activity.getFragmentActivity() != null) {
                    activity.loadBookProgress();
                    ShelfNavigator.getInstance().refreshAllGrids();
                }
                break;
            case 106:
                activity.loadWhenVisible();
                break;
            case 107:
                activity.updateHomeFragment();
                break;
            case 108:
                activity.showBatchDialog();
                break;
            case 109:
                activity.refreshShelf();
                break;
            case 110:
                activity.refreshGridHelper();
                break;
            case 111:
                ChapterUpdateManager zone = new ChapterUpdateManager();
                ChapterUpdateCallback callback = new BookshelfZoneCallback(this, activity);
                // ChapterUpdateManager gets 8000 along with the callback, which posts messages 102 and 112
                // back here.
                zone.checkUpdates(callback, 8000);
                break;
            case 112:
                // An arg1 of 0 gives true and any other value gives false. The update callback
                // sends 0 on success and 1 on failure, and the second argument is always true
                // here.
                activity.finishRefresh(msg.arg1 == 0, true);
                break;
            case 113:
                activity.openUpdateCover();
                break;
            case 114:
                activity.resetEditState();
                break;
            case 115:
                // Only an arg1 of exactly 1 passes true; every other value passes false.
                activity.onWaitingChanged(msg.arg1 == 1);
                break;
            // Codes 116 and 117 are accepted and ignored, so they never reach the default branch.
            case 116:
            case 117:
                break;
            case 118:
                activity.showWaitingDialog(true, 0);
                break;
            case 119:
                activity.hideWaitingDialog();
                break;
            case 120:
                activity.openBookDetail();
                break;
            default:
                super.handleMessage(msg);
                break;
        }

    }
}
