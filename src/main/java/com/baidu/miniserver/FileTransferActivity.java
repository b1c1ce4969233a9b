package com.baidu.miniserver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.nd.android.pandareader.R;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Set;

/**
 * The WiFi transfer screen: runs the transfer server on the WiFi address, shows its address, and
 * when the user leaves puts the books that arrived in the app folder on the shelf (message 101 to
 * the bookshelf). Extras: key_do_not_show_anim "no" skips the opening fade; transfer_tip, the text
 * shown above the address instead of the books' one.
 */
public class FileTransferActivity extends BaseActivity implements View.OnClickListener {
    static {
        CommonUtils.loadNativeLibrary("miniserver");
    }

    Handler handler;
    /** the folder the server saves into and that is scanned for new books */
    String filePath;
    boolean isInitialScan;
    boolean bookshelfChanged;
    boolean networkReady;
    private boolean leaving;
    private final Set<String> knownFiles = new HashSet<String>();
    private NetworkConnectChangedReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer);
        handler = new TransferHandler(this);
        filePath = StoragePaths.getOrCreateAppDir();
        findViewById(R.id.file_transfer_exit).setOnClickListener(this);
        TaskExecutor.execute(new FileLoadRunnable(this));
        if ("no".equals(getIntent().getStringExtra("key_do_not_show_anim"))) {
            onAnimationFinished();
        } else {
            Animation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            fade.setAnimationListener(new AnimationEndListener(this));
            findViewById(R.id.file_transfer_root).startAnimation(fade);
        }
    }

    /** The opening is done: start the server and follow the network. */
    void onAnimationFinished() {
        receiver = new NetworkConnectChangedReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        new PrepareTask(this).execute();
    }

    /** Runs off the UI thread; reports 7070 with the address, or 7080. */
    void startServer() {
        boolean ok = JNIInterface.startServer(filePath, "pandareader", 0);
        if (ok) {
            String address = "http://" + JNIInterface.getHostAddress() + ":" + JNIInterface.getListeningPort();
            handler.obtainMessage(7070, address).sendToTarget();
        } else {
            handler.sendEmptyMessage(7080);
        }
    }

    void showServerState(boolean running, String address) {
        TextView state = (TextView) findViewById(R.id.file_transfer_state);
        TextView addressView = (TextView) findViewById(R.id.file_transfer_address);
        // the screen that opened this one may name what to upload (the font screen: TTF fonts)
        String tip = getIntent().getStringExtra("transfer_tip");
        state.setText(!running ? getString(R.string.file_transfer_stopped)
                : tip != null ? tip : getString(R.string.file_transfer_running));
        addressView.setText(running ? address : "");
        hideWaiting();
    }

    @Override
    public void hideWaiting() {
        super.hideWaiting();
        findViewById(R.id.pg).setVisibility(View.GONE);
    }

    /**
     * The first scan remembers the books already there; each later one puts the new ones on the
     * shelf and marks the shelf changed (books only: the server's own folders, tmp/ and the font
     * folder, are no change).
     */
    void scanFiles(File dir) {
        File[] files = dir.listFiles(bookFilter());
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = f.getAbsolutePath();
            if (f.isFile() && knownFiles.add(path) && !isInitialScan) {
                BookshelfManager.insertRecord(path, false);
                bookshelfChanged = true;
            }
        }
    }

    private static FileFilter bookFilter() {
        FileFilter filter = BookshelfManager.getFileFilter();
        return filter != null ? filter : new FileFilter() {
            public boolean accept(File f) {
                return f.isFile();
            }
        };
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.file_transfer_exit_confirm)
                .setPositiveButton(R.string.btn_ok, new ExitClickListener(this))
                .setNegativeButton(R.string.btn_cancel, new DismissClickListener(this))
                .show();
    }

    @Override
    public void onBackPressed() {
        onClick(null);
    }

    /** Rescans, tells the shelf, then finishes (ExitClickListener has stopped the server). */
    @Override
    public void finish() {
        if (!leaving) {
            leaving = true;
            handler.post(new ShowProgressRunnable(this));
            TaskExecutor.execute(new ResumeLoadRunnable(this));
            return;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (JNIInterface.started) {
            JNIInterface.stopServer(true);
        }
        super.onDestroy();
    }

    /** Starts the server again once WiFi is back, and shows it stopped while it is away. */
    public static class NetworkConnectChangedReceiver extends BroadcastReceiver {
        final FileTransferActivity activity;

        NetworkConnectChangedReceiver(FileTransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                activity.handler.post(new NetworkOkRunnable(this));
            } else {
                activity.networkReady = false;
            }
        }
    }
}
