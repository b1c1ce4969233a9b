/*
 * Checks a server for an app update, stores the result as a Patch, and drives the update dialogs,
 * the download, the MD5 check and the installer launch. A check (checkUpdate, checkPatch or
 * asyncRequest) fetches JSON through requestPatchJson, parses it with PatchParser, and saves it
 * under "update_patch" in the "update_config" preferences. UI work is sent as Message codes to a
 * handler on the main looper, whose handling chooses among the show*Dialog methods. The listeners
 * those dialogs attach then call downloadPatch or verifyDownloadedFile. Progress is reported
 * through UpdateCallback.onProgress(id, a, b, c) with numeric codes, such as 8 for failure, 5 for
 * no update and 25 for a stored update. checkUpdate must run before the methods that read the
 * updateCallback field.
 */
package com.baidu.shucheng.updatemgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.app.device.info.DeviceInfo;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.ui.bookshelf.helper.BookshelfHelper;
import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.updatemgr.download.DialogQueue;
import com.baidu.shucheng.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.updatemgr.download.Downloader;
import com.baidu.shucheng.updatemgr.download.GsonUtil;
import com.baidu.shucheng.updatemgr.download.LogUtil2;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;
import com.baidu.shucheng.updatemgr.download.UpdateMessages;
import com.baidu.shucheng.updatemgr.download.UpdateNotifier;
import com.baidu.shucheng.updatemgr.net.NetworkUtil;
import com.baidu.shucheng.updatemgr.net.PatchParser;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The handler is a named inner class built with this manager and the main looper, and this
 * suppresses the HandlerLeak lint warning about it.
 */
@SuppressLint({ "HandlerLeak" })
public class UpdateManager2
{
	// The application context, kept so this long-lived singleton does not hold an Activity;
	// dialogs take their context from activityRef instead.
	private final Context appContext;
	private PatchParser patchParser;
	// One Downloader per manager instance; a new instance from getInstance gets a new Downloader,
	// but duplicate-download tracking stays in the static downloadStates.
	private final Downloader downloader;
	private UpdateNotifier notifier;

	// Replaced by getInstance when a different live Activity asks for the manager.
	private static UpdateManager2 instance = null;

	// Weak so the manager never keeps an Activity alive; if the Activity is collected, every
	// dialog method silently shows nothing.
	private static WeakReference<Context> activityRef;

	// Set to true when a download request is turned away because the same download id is already
	// marked as running.
	static boolean pendingFlag = false;

	// Download id to "running" flag, shared across instances; all access synchronizes on the map
	// itself so the check and mark in markDownloading is atomic.
	private static Map<Long, Boolean> downloadStates = new HashMap<>();

	private static long lastRequestId = 0;

	// Bound to the main looper so that messages posted from background checks are handled on the
	// UI thread, where the dialogs are created.
	private final Handler handler = new UpdateHandler(this, Looper.getMainLooper());

	BookshelfHelper bookshelfHelper;

	// Set by checkUpdate and read by checkPatchAndShowDialog, downloadPatch and
	// verifyDownloadedFile, which do not get a callback as a parameter.
	UpdateCallback updateCallback = null;

	private UpdateManager2(Context context)
	{
		// Only the application context is stored, whatever Activity is passed.
		appContext = context.getApplicationContext();
		patchParser = PatchParser.getInstance();
		downloader = new Downloader();
		notifier = UpdateNotifier.getInstance();
	}

	/*
	 * context 必须Activity
	 */
	public static synchronized UpdateManager2 getInstance(Context context)
	{
		// Dialogs need an Activity context, so the singleton is tied to the most recent Activity
		// that asked for it.
		if (context instanceof Activity)
		{
			if (instance == null)
			{
				instance = new UpdateManager2(context);
			}
			else if (null != activityRef && null != activityRef.get() && activityRef.get() != context)
			{
				// A new manager is built only when the remembered Activity is still alive and
				// differs from this one; if the old Activity was already collected, the existing
				// instance is reused.
				instance = new UpdateManager2(context);
			}

			// Updated on every Activity call, so the dialogs use whichever Activity called last.
			activityRef = new WeakReference<>(context);
			return instance;
		} else
		{
			// A non-Activity context is swapped for the Activity returned by ActivityStackManager,
			// and the call recurses with it.
			BaseActivity topActivity = ActivityStackManager.getInstance().popActivity();
			if (topActivity == null)
			{
				// Thrown when no Activity is available, so callers without an Activity on the
				// stack must handle a ClassCastException.
				throw new ClassCastException("context 必须为 Activity");
			}
			return getInstance(topActivity);
		}
	}

	protected void sendHandlerMessage(boolean silent, int messageType)
	{
		// Silent checks post no UI messages, so background checks stay invisible; the codes used
		// here are 5, 11, 13, 16, 17, 20 and 23.
		if (!silent)
		{
			Message m = Message.obtain();
			m.what = messageType;
			handler.sendMessage(m);
		}
	}

	/*
	 * 显示更新提示消息
	 */
	void showOptionalDialog(final boolean silent, final int catalogId, final String downloadFilePath,
			final Patch patch)
	{
		// A null description becomes empty text so setText below shows an empty message.
		String desc = patch.getDesc();
		if (desc == null)
		{
			desc = "";
		}
		try
		{
			if (null != activityRef)
			{
				final Context context = activityRef.get();
				if (null != context)
				{

					// All four dialog methods inflate the same layout and look up the same three
					// views: cj holds the message, ot is the submit button and ou is the close
					// icon.
					final View view = LayoutInflater.from(context).inflate(R.layout.c3, null);
					final FullScreenDialog dialog = new PatchDialogViewExtra(this, context, view);

					// The dialog is shown before its listeners are attached; any exception in this
					// block is printed and swallowed, so a failure leaves the dialog open without
					// some of its handlers.
					dialog.show();

					TextView mMessageView;
					View mSubmitBut;
					ImageView mDialogClose;
					mMessageView = (TextView) view.findViewById(R.id.cj);
					mSubmitBut = view.findViewById(R.id.ot);
					mDialogClose = (ImageView) view.findViewById(R.id.ou);
					// Closing and cancelling both go to listeners given the catalog id and patch,
					// so either action is handled by code that knows which update was declined.
					mDialogClose.setOnClickListener(new ViewUpdateClickListener(this, catalogId, patch));

					mMessageView.setText(desc);
					mMessageView.setMovementMethod(new ScrollingMovementMethod());
					dialog.setOnCancelListener(new ViewUpdateCancelListener(this, catalogId, patch));
					// The confirm listener gets the download path, silent flag and the dialog so
					// it can start the download and dismiss the dialog.
					mSubmitBut.setOnClickListener(
							new UpdateStartClickListener(this, patch, downloadFilePath, silent, catalogId, dialog));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * 校验md5后显示下载提示对话框
	 */
	final void checkPatchAndShowDialog(boolean silent, int catalogId, String appPath, Patch patch)
	{
		if (null != patch)
		{
			String desc = patch.getDesc();
			if (desc == null)
				desc = "";
			String md5 = patch.getMd5();
			// Without an MD5 the downloaded file cannot be checked, so no dialog is shown and
			// failure (3, 8) is reported with the patch's old version code.
			if (!UpdateFiles.isNotEmpty(md5))
			{
				// Reads the updateCallback field, which checkUpdate sets.
				updateCallback.onProgress(catalogId, 3, 8, patch.getOldVersioncode());
				return;
			}
			try
			{
				if (null != activityRef)
				{
					final Context context = activityRef.get();
					if (null != context)
					{

						final View view = LayoutInflater.from(context).inflate(R.layout.c3, null);
						final FullScreenDialog dialog = new PatchDialogViewSecond(this, context, view);
						// A tap on the dialog's root view dismisses it, as the close icon does
						// below.
						view.setOnClickListener(new DismissDialogListener(this, dialog));

						dialog.show();

						TextView mMessageView;
						View mSubmitBut;
						ImageView mDialogClose;
						mMessageView = (TextView) view.findViewById(R.id.cj);
						mSubmitBut = view.findViewById(R.id.ot);
						mDialogClose = (ImageView) view.findViewById(R.id.ou);
						mDialogClose.setOnClickListener(new DismissDialogListenerAlt(this, dialog));

						mMessageView.setText(desc);
						mMessageView.setMovementMethod(new ScrollingMovementMethod());
						// The confirm listener gets the MD5 so the later verify step can find and
						// check the file saved under that name.
						mSubmitBut.setOnClickListener(
								new PatchDownloadClickListener(this, patch, appPath, md5, silent, catalogId, dialog));
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示强制更新设
	 * 
	 * @param silent
	 * @param catalogId
	 * @param patch
	 * @param statType
	 * @param versionCode
	 * @param appPath
	 * @param updateCallback
	 */
	void showForceDialog(final boolean silent, final int catalogId, final Patch patch, final String statType,
			final int versionCode, final String appPath, final UpdateCallback updateCallback)
	{
		if (null != patch)
		{
			String desc = patch.getDesc();
			if (desc == null)
				desc = "";
			// Read before the dialog so the confirm listener can choose how to update from the
			// patch's method value, which the check paths set to 100.
			final int updateMethod = patch.getUpdateMethod();
			try
			{
				if (null != activityRef)
				{
					final Context context = activityRef.get();
					if (null != context)
					{

						final View view = LayoutInflater.from(context).inflate(R.layout.c3, null);
						// Unlike the optional dialog, this one takes the callback as a parameter
						// rather than reading the updateCallback field.
						final FullScreenDialog dialog = new PatchDialogView(this, context, view);

						dialog.show();

						TextView mMessageView;
						View mSubmitBut;
						ImageView mDialogClose;
						mMessageView = (TextView) view.findViewById(R.id.cj);
						mSubmitBut = view.findViewById(R.id.ot);
						mDialogClose = (ImageView) view.findViewById(R.id.ou);
						// The close icon and a cancel both report through the given callback with
						// the catalog id and patch.
						mDialogClose.setOnClickListener(new OptionalDownloadClickListener(this, updateCallback, catalogId,
								patch, dialog));

						mMessageView.setText(desc);
						mMessageView.setMovementMethod(new ScrollingMovementMethod());
						dialog.setOnCancelListener(new DownloadCancelListener(this, updateCallback, catalogId, patch));
						// The confirm listener carries everything needed to download or install:
						// method, callback, path, silent flag, version code and the dialog.
						mSubmitBut.setOnClickListener(
								new UpdateConfirmClickListener(this, patch, updateMethod, updateCallback, catalogId, appPath, silent,
										versionCode, dialog));
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/*
	 * 显示点击外部即关闭的更新对话框
	 */
	final void showSilentDialog(final boolean silent, final int catalogId, final Patch patch, final String statType,
			final int versionCode, final String appPath, final UpdateCallback updateCallback)
	{
		// No null check on patch here, so callers must pass a non-null Patch.
		String desc = patch.getDesc();
		if (desc == null)
			desc = "";
		final int updateMethod = patch.getUpdateMethod();
		try
		{
			if (null != activityRef)
			{
				final Context context = activityRef.get();
				if (null != context)
				{

					final View view = LayoutInflater.from(context).inflate(R.layout.c3, null);
					final FullScreenDialog dialog = new PatchDialogViewAlt(this, context, view);
					// Tapping anywhere on the content view dismisses the dialog, so it closes on
					// an outside tap as well as on the close icon.
					view.setOnClickListener(new DismissDialogClickListener(this, dialog));

					dialog.show();
					// The dismiss listener is set after show() and fires for every way the dialog
					// closes.
					dialog.setOnDismissListener(new DismissCallbackListener(this));

					TextView mMessageView;
					View mSubmitBut;
					ImageView mDialogClose;
					mMessageView = (TextView) view.findViewById(R.id.cj);
					mSubmitBut = view.findViewById(R.id.ot);
					mDialogClose = (ImageView) view.findViewById(R.id.ou);
					mDialogClose.setOnClickListener(new DismissDialogClickListenerAlt(this, dialog));

					mMessageView.setText(desc);
					mMessageView.setMovementMethod(new ScrollingMovementMethod());
					// The confirm listener takes the same arguments as in showForceDialog but is a
					// separate class.
					mSubmitBut.setOnClickListener(
							new UpdateConfirmClickListenerAlt(this, patch, updateMethod, updateCallback, catalogId, appPath, silent,
									versionCode, dialog));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 下载更新文件
	 * 
	 * @param silent
	 */
	void downloadPatch(final boolean silent, final int catalogId, final String url, final int oldVersionCode,
			final String downloadFilePath, final Patch patch)
	{
		// An empty URL ends here with failure code 8; the second argument is the caller's old
		// version code, not a stage number.
		if (TextUtils.isEmpty(url))
		{
			updateCallback.onProgress(catalogId, oldVersionCode, 8, patch.getVersioncode());
			return;
		}

		// The id is the value stored under the URL as a key by startDownload; a URL with no stored
		// entry maps to -1, so all such URLs share the -1 entry in downloadStates.
		final long downloadId = getDownloadId(appContext, url);

		// If this id is already marked as running, the request is dropped, pendingFlag is set and
		// message 23 is posted unless silent.
		if (!markDownloading(downloadId))
		{
			Log.e("xxxxxx", "downloadFile1下载前返回");
			pendingFlag = true;
			sendHandlerMessage(silent, 23);
			return;
		} else
		{
			Log.e("xxxxxx", "downloadFile1下载");
		}

		// The callback gets the download id so it can release the id in downloadStates through
		// setDownloading when it finishes.
		DownloadCallback<Integer> callback = new PatchDownloadCallback(this, downloadFilePath, patch, silent, catalogId,
				oldVersionCode, downloadId);

		startDownload(url, downloadFilePath, callback, silent);

	}

	/**
	 * 下载更新文件
	 * 
	 * @param silent
	 */
	void downloadPatchWithCallback(final boolean silent, final int catalogId, final String url, final int oldVersionCode,
			final String downloadFilePath, final Patch patch, UpdateCallback updateCallback)
	{
		// Same flow as downloadPatch, but failure goes to the callback passed in rather than the
		// field.
		if (TextUtils.isEmpty(url))
		{
			updateCallback.onProgress(catalogId, oldVersionCode, 8, patch.getVersioncode());
			return;
		}

		final long downloadId = getDownloadId(appContext, url);

		if (!markDownloading(downloadId))
		{
			Log.e("xxxxxx", "downloadFile2下载前返回");
			pendingFlag = true;
			sendHandlerMessage(silent, 23);
			return;
		} else
		{
			Log.e("xxxxxx", "downloadFile2下载");
		}

		// The callback passed in is handed to the download callback in place of the updateCallback
		// field.
		DownloadCallback<Integer> callback = new PatchDownloadCallbackWithListener(this, downloadFilePath, patch, silent,
				catalogId, oldVersionCode, updateCallback, downloadId);

		startDownload(url, downloadFilePath, callback, silent);

	}

	/**
	 * 校验下载的文件并安装
	 */
	protected void verifyDownloadedFile(boolean silent, int catalogId, String appPath, String md5, int oldVersionCode,
			Patch patch)
	{
		// The download is stored under the name given as md5 (md5 + ".apk"); its digest is checked
		// against the patch's md5.
		String path = appPath + File.separator + md5;
		File file = new File(path);
		// Three outcomes: the file is present, an APK and matches, so the installer starts; it is
		// present but fails a check, so it is deleted and message 20 is posted; or it is missing
		// and message 17 is posted.
		if (UpdateFiles.fileExists(file))
		{
			if (UpdateFiles.isApkFile(file) && matchesMd5(file, patch.getMd5()))
			{
				UpdateFiles.launchInstaller(appContext, file);
				// A state of 4 means the caller was in the install stage, so (4, 22) with the new
				// version code is reported in every branch.
				if (isInstallStatus(oldVersionCode))
				{
					updateCallback.onProgress(catalogId, 4, 22, patch.getVersioncode());
				}
			} else
			{
				// The bad file is deleted so a later check does not find and reuse it.
				file.delete();
				sendHandlerMessage(silent, 20);

				// The failure report passes oldVersionCode as the second argument; with
				// oldVersionCode 4 the callback receives (4, 8) and then (4, 22).
				if (null != updateCallback)
				{
					updateCallback.onProgress(catalogId, oldVersionCode, 8, patch.getVersioncode());
				}
				if (isInstallStatus(oldVersionCode))
				{
					updateCallback.onProgress(catalogId, 4, 22, patch.getVersioncode());
				}
			}
		} else
		{
			sendHandlerMessage(silent, 17);
			if (null != updateCallback)
			{
				updateCallback.onProgress(catalogId, oldVersionCode, 8, patch.getVersioncode());
			}
			if (isInstallStatus(oldVersionCode))
			{
				updateCallback.onProgress(catalogId, 4, 22, patch.getVersioncode());
			}
		}
	}

	/**
	 * 校验下载的文件并安装
	 */
	protected void verifyDownloadedFileWithCallback(boolean silent, int catalogId, String appPath, String md5,
			int oldVersionCode, Patch patch, UpdateCallback updateCallback)
	{
		// Same check as verifyDownloadedFile with the callback passed in; this variant logs the
		// paths and does not delete a file that fails the check.
		String path = appPath + File.separator + md5;
		LogUtil2.error("cachePath", appPath);
		LogUtil2.error("absolutePath", path);
		File file = new File(path);
		if (UpdateFiles.fileExists(file))
		{
			if (UpdateFiles.isApkFile(file) && matchesMd5(file, patch.getMd5()))
			{
				UpdateFiles.launchInstaller(appContext, file);
				if (isInstallStatus(oldVersionCode))
				{
					updateCallback.onProgress(catalogId, 4, 22, patch.getVersioncode());
				}
			} else
			{
				// A file that fails the APK or MD5 check is left on disk here.
				sendHandlerMessage(silent, 20);
				if (null != updateCallback)
				{
					updateCallback.onProgress(catalogId, oldVersionCode, 8, patch.getVersioncode());
				}
				if (isInstallStatus(oldVersionCode))
				{
					updateCallback.onProgress(catalogId, 4, 22, patch.getVersioncode());
				}
			}
		} else
		{
			sendHandlerMessage(silent, 17);
			if (null != updateCallback)
			{
				updateCallback.onProgress(catalogId, oldVersionCode, 8, patch.getVersioncode());
			}
			if (isInstallStatus(oldVersionCode))
			{
				updateCallback.onProgress(catalogId, 4, 22, patch.getVersioncode());
			}
		}
	}

	boolean isInstallStatus(int state)
	{
		// 4 is the state value treated as the install stage.
		return 4 == state;
	}

	private static boolean matchesMd5(File file, String md5)
	{
		// A null or empty expected hash never matches, so such a patch never reaches the
		// installer.
		if (TextUtils.isEmpty(md5))
		{
			return false;
		}
		InputStream in = null;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is hashed in 8 KB chunks so large APKs are not loaded into memory at once.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				digest.update(buffer, 0, read);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest())
			{
				// The mask turns a signed byte into 0..255: byte -1 becomes 255 and prints "ff",
				// where the unmasked value would give "ffffffff".
				String hex = Integer.toHexString(b & 0xff);
				// Single hex digits are zero-padded, so byte 0x0A becomes "0a" and the digest is
				// always 32 characters.
				if (hex.length() == 1)
				{
					sb.append('0');
				}
				sb.append(hex);
			}
			// Comparison ignores case and surrounding spaces in the server value, so "AB12..."
			// matches "ab12...".
			return sb.toString().equalsIgnoreCase(md5.trim());
		} catch (IOException | NoSuchAlgorithmException e)
		{
			// A read error or a missing MD5 provider counts as a mismatch, not an exception.
			e.printStackTrace();
			return false;
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @param catalogId
	 * @param appPath
	 * @param patch
	 * @param updateCallback
	 */
	private void handleCommand(final boolean silent, final int catalogId, final String appPath, final Patch patch,
			final UpdateCallback updateCallback)
	{
		// A null patch and an empty command are both reported as failure (2, 8, -1).
		if (patch == null)
		{
			updateCallback.onProgress(catalogId, 2, 8, -1);
			return;
		}
		SharedPreferences prefs = appContext.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Records when the user was last prompted; getLastAlertTime reads this value.
		editor.putLong("update_alert_time", System.currentTimeMillis());
		editor.commit();
		String cmd = patch.getCmd();
		if (cmd == null || cmd.length() <= 0)
		{
			updateCallback.onProgress(catalogId, 2, 8, -1);
			return;
		} else
		{
			// show the option dialog
			if ("optional".equalsIgnoreCase(cmd))
			{
				// Any command other than the three named here shows no dialog and reports nothing
				// to the callback.
				showOptionalUpdate(silent, catalogId, appPath, patch);
			}
			// force to update
			else if ("force".equalsIgnoreCase(cmd))
			{
				// 处理强制更新
				showForceUpdate(silent, catalogId, appPath, patch);
			}
			// force to update silently
			else if ("force_silence".equalsIgnoreCase(cmd))
			{
				// "force" and "force_silence" take the same path here; checkUpdate sets
				// "force_silence" when stopFlag is true.
				showForceUpdate(silent, catalogId, appPath, patch);
			}
		}
	}

	/*
	 * 后台下载更新文件
	 */
	private void downloadFileInBackground(int catalogId, String url, String appPath, String fileName, final Patch patch,
			UpdateCallback updateCallback)
	{

		// Background downloads report nothing on an empty URL or a busy id, and pass silent=true
		// so no UI messages are posted.
		if (TextUtils.isEmpty(url))
		{
			return;
		}

		final long downloadId = getDownloadId(appContext, url);

		if (!markDownloading(downloadId))
		{
			return;
		} else
		{
			Log.e("xxxxxx", "downloadFileBackground下载");
		}

		// The file name passed is the patch MD5, the same name that verifyDownloadedFile looks
		// for.
		DownloadCallback<Integer> callback = new AutoInstallCallback(this, appPath, fileName, downloadId, patch, catalogId,
				updateCallback);

		startDownload(url, appPath, callback, true);
	}

	// Used by the download callbacks to mark an id as no longer running so the same URL can be
	// downloaded again.
	void setDownloading(long downloadId, boolean state)
	{
		synchronized (downloadStates)
		{
			downloadStates.put(downloadId, state);
		}
	}

	// Checks and marks in one step, so two threads cannot both start the same download.
	private boolean markDownloading(long downloadId)
	{
		synchronized (downloadStates)
		{
			// A missing entry and a false entry both allow the download; only a stored true blocks
			// it.
			Boolean downloading = downloadStates.get(downloadId);
			if (downloading != null && downloading)
			{
				return false;
			}
			downloadStates.put(downloadId, true);
			return true;
		}
	}

	private void showForceUpdate(boolean silent, int catalogId, String downloadFilePath, Patch patch)
	{
		// Force updates share message 9 with optional updates; only the patch's cmd distinguishes
		// them.
		sendPatchMessage(silent, catalogId, downloadFilePath, patch);
	}

	private void sendPatchMessage(boolean silent, int catalogId, String downloadFilePath, Patch patch)
	{
		Message m = Message.obtain();
		// Message 9 carries [downloadFilePath, patch] in that order; arg1 is 21 when silent and 0
		// otherwise, and arg2 is the catalog id.
		m.what = 9;
		List<Object> objList = new ArrayList<>();
		objList.add(downloadFilePath);
		objList.add(patch);
		m.obj = objList;
		// For example, a silent check with catalog id 10003 gives what=9, arg1=21, arg2=10003.
		if (silent)
		{
			m.arg1 = 21;
		} else
		{
			m.arg1 = 0;
		}
		m.arg2 = catalogId;
		handler.sendMessage(m);
	}

	private void sendListMessage(boolean silent, int catalogId, List<Object> objList)
	{
		Message m = Message.obtain();
		// Message 24 carries patch, statType, versionCode, appPath and the callback, in that order,
		// with the same arg1 and arg2 use as message 9.
		m.what = 24;
		m.obj = objList;
		if (silent)
		{
			m.arg1 = 21;
		} else
		{
			m.arg1 = 0;
		}
		m.arg2 = catalogId;
		handler.sendMessage(m);
	}

	private void showOptionalUpdate(final boolean silent, final int catalogId, String downloadFilePath, Patch patch)
	{
		sendPatchMessage(silent, catalogId, downloadFilePath, patch);
	}

	/**
	 * parse the json to a patch
	 * 
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	private Patch parsePatch(String jsonStr) throws JSONException
	{
		Patch patch = null;
		// Returns whatever PatchParser builds, which can be null, and lets a JSONException reach
		// the caller.
		patch = patchParser.parsePatch(jsonStr);
		return patch;
	}

	/**
	 * 检查当前版本是否存在更新，如果有更新，更新信息保存到config中
	 * 
	 * @param silent
	 * @param catalogId
	 * @param statType
	 * @param oldVersionCode
	 * @param url
	 * @param versionUrl
	 * @param appPath
	 * @param updateCallback
	 * @param stopFlag
	 */
	final void checkUpdate(boolean silent, int catalogId, String statType, int oldVersionCode, String url,
			String versionUrl, String appPath, UpdateCallback updateCallback, boolean stopFlag)
	{
		// The callback is stored in a field and used by later dialogs and downloads, so a null one
		// stops the check.
		if (null == updateCallback) // 若callback为空, 不继续执行
		{
			return;
		}
		this.updateCallback = updateCallback;

		if (TextUtils.isEmpty(appPath))
		{
			// A missing download path falls back to the shared download directory used by the
			// background download.
			appPath = UpdateFiles.getDownloadDir(); // 若appPath==null, appPath置值为默认值
		}

		// This runs the network request on the calling thread, so it must not be called on the
		// main thread; asyncRequest runs it through TaskExecutor.
		String jsonStr = requestPatchJson(silent); // 请求服务器得到返回的jsonStr

		// 版本更新的标志位为1，则将返回的更新信息保存下来
		if (!TextUtils.isEmpty(jsonStr))
		{
			// A malformed response makes parseUpdateFlag post message 11 and return 0, so it is
			// then also reported here as "no update" (2, 5, -1).
			int updateFlag = parseUpdateFlag(silent, jsonStr); // 解析返回的jsonStr，得到更新标志
			if (updateFlag == 0)
			{
				if (!silent)
				{
					Message msg = Message.obtain();
					msg.what = 5;
					handler.sendMessage(msg);
				}
				// Flag 0 reports no update (2, 5) and, unless silent, also posts message 5.
				this.updateCallback.onProgress(catalogId, 2, 5, -1);
			} else if (updateFlag == 1)
			{
				Patch patch = null;
				try
				{
					// 102 is the update mode for this path; the parsed patch is also saved to
					// preferences when its flag is non-zero.
					patch = loadPatchFromJson(oldVersionCode, jsonStr, silent, 102);
				} catch (JSONException e)
				{
					// A patch that cannot be parsed reports message 11 and failure (2, 8, -1) and
					// stops the check.
					sendHandlerMessage(silent, 11);
					updateCallback.onProgress(catalogId, 2, 8, -1);
					e.printStackTrace();
					return;
				}
				if (patch != null)
				{
					if (stopFlag) // 强制静默更新
					{

						// stopFlag turns any command into "force_silence", so handleCommand takes
						// the force path.
						patch.setCmd("force_silence");
					}
					patch.setUpdateMethod(100);
					patch.setOldVersioncode(oldVersionCode);
					// Method and old version code are set before handleCommand so the dialog
					// listeners can read them from the patch.
					handleCommand(silent, catalogId, appPath, patch, updateCallback);
				} else
				{
					// Flags other than 0 and 1 fall through both branches and report nothing.
					this.updateCallback.onProgress(catalogId, 2, 5, -1);
				}
			}
		} else
		{
			updateCallback.onProgress(catalogId, 2, 8, -1);
		}
	}

	/**
	 * 解析flag
	 * 
	 * @param silent
	 * @param jsonStr
	 * @return
	 */
	private int parseUpdateFlag(boolean silent, String jsonStr)
	{
		// Defaults to 0 (no update) for empty input or a parse error.
		int updateFlag = 0;
		if (jsonStr != null && jsonStr.length() > 0)
		{
			try
			{
				updateFlag = patchParser.parseFlag(jsonStr);
			} catch (JSONException e)
			{
				sendHandlerMessage(silent, 11);
				e.printStackTrace();
			}
		}
		return updateFlag;
	}

	/*
	 * 线上触发更新
	 */
	public void fetchUpdate(final int catalogId, String statType, final int oldVersionCode, String appPath,
			final UpdateCallback updateCallback)
	{
		// The device id and device name are passed to the task as user and product identifiers.
		final String userId = DeviceInfo.getDeviceId(appContext);
		final String productId = DeviceInfo.getDeviceName(appContext);

		Runnable runTask = new DownloadRunnable(this, catalogId, statType, oldVersionCode, userId, productId, appPath,
				updateCallback);

		if (activityRef != null && activityRef.get() != null)
		{
			// The task is queued with the prompt text of message 106 and the current Activity; if
			// no Activity is alive, nothing is queued and the callback is never called.
			DialogQueue.enqueue(UpdateMessages.getMessage(106), runTask, activityRef.get());
		}
	}

	/**
	 * 检测本地更新标志信息
	 * 
	 * @param context
	 * @return
	 */
	public Patch getLocalPatch(Context context)
	{

		Patch patch = null;
		SharedPreferences prefs = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		String jsonStr = prefs.getString("update_patch", null);
		// A non-empty stored value that mentions none of these field names is cleared and treated
		// as no patch; for example, "{}" is erased and null is returned.
		boolean testFlag = !TextUtils.isEmpty(jsonStr)
				&& !(jsonStr.contains("md5") || jsonStr.contains("url") || jsonStr.contains("version")
						|| jsonStr.contains("cmd") || jsonStr.contains("size") || jsonStr.contains("versioncode")
						|| jsonStr.contains("desc") || jsonStr.contains("store_name") || jsonStr.contains("updateMethod")
						|| jsonStr.contains("oldVersioncode") || jsonStr.contains("tag") || jsonStr.contains("checkTime")
						|| jsonStr.contains("needUpdate") || jsonStr.contains("updateMode") || jsonStr.contains("updateFlag") || jsonStr
							.contains("updateTime"));
		if (testFlag)
		{
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putString("update_patch", "");
			prefEditor.commit();
		} else if (!TextUtils.isEmpty(jsonStr))
		{
			Log.e("UpdateMgr", "getPatch");
			Log.e("UpdateMgr", jsonStr + "/////");
			// Any value that mentions one of the names is parsed with GsonUtil.
			patch = GsonUtil.parsePatch(jsonStr);
		}
		return patch;
	}

	/**
	 * 在后台检查服务器是否有更新
	 * 
	 * @param updateId
	 * @param statType
	 * @param oldVersionCode
	 * @param updateCallback
	 */
	public void checkPatch(final int updateId, String statType, final int oldVersionCode,
			final UpdateCallback updateCallback)
	{
		// Always silent with update mode 102, so only the callback learns the result.
		fetchPatch(updateId, true, statType, oldVersionCode, 102, updateCallback);
	}

	/**
	 * 检查服务器是否有更新，并保存到config中。如果有更新，返回Patch对象
	 * 
	 * @param catalogId
	 * @param silent
	 * @param statType
	 * @param oldVersionCode
	 * @param updateMode
	 * @param updateCallback
	 * @return
	 */
	private Patch fetchPatch(int catalogId, boolean silent, String statType, int oldVersionCode, int updateMode,
			final UpdateCallback updateCallback)
	{

		// Saves the result even when the server reports no update, so getLocalPatch later finds a
		// patch with flag 0.
		String response = requestPatchJson(silent);
		// load patch from json
		Patch patch = savePatch(catalogId, oldVersionCode, updateCallback, response, silent, updateMode);
		// 本地没有有效的更新文件时，在wifi下后台下载
		if (silent && null != patch && catalogId == 10003
				&& UpdateFiles.isForceUpdate(patch)
				&& !UpdateFiles.hasValidFile(UpdateFiles.getDownloadDir(), patch.getMd5())
				&& NetworkUtil.isWifi(appContext))
		{
			// Runs only for a silent check with catalog id 10003, a forced patch, no valid file
			// for its MD5 in the download directory, and Wi-Fi.
			downloadFileInBackground(catalogId, patch.getUrl(), UpdateFiles.getDownloadDir(), patch.getMd5(), patch, updateCallback);
		}

		return patch;
	}

	private Patch savePatch(int catalogId, int oldVersionCode, UpdateCallback updateCallback, String response,
			boolean silent, int updateMode)
	{
		Patch patch = null;
		// A blank response is reported as failure code 8 with the old version code as the last
		// argument.
		if (UpdateMessages.isNotBlank(response))
		{
			try
			{
				// parse json to patch object
				int updateFlag = patchParser.parseFlag(response);
				if (updateFlag != 0)
				{
					// A non-zero flag with a parsed patch is stored and reported as code 25, then
					// onStart is called.
					patch = parsePatch(response);
					if (null != patch)
					{
						patch.setUpdateMethod(100);
						patch.setOldVersioncode(oldVersionCode);
						patch.setUpdateMode(updateMode);
						patch.setUpdateFlag(updateFlag);
						patch.setCheckTime(System.currentTimeMillis());
						SharedPreferences prefs = appContext.getSharedPreferences("update_config",
								Context.MODE_PRIVATE);

						// A patch that serializes to blank text is not stored and is reported as
						// failure code 8.
						String patchStr = GsonUtil.toJson(patch);
						if (UpdateMessages.isNotBlank(patchStr))
						{
							SharedPreferences.Editor prefEditor = prefs.edit();
							prefEditor.putString("update_patch", patchStr);
							prefEditor.commit();

							updateCallback.onProgress(catalogId, 2, 25, oldVersionCode);
							updateCallback.onStart(appContext);
						} else
						{
							updateCallback.onProgress(catalogId, 2, 8, oldVersionCode);
						}
					} else
					{
						// send failure message
						updateCallback.onProgress(catalogId, 2, 8, oldVersionCode);
					}
				} else
				{
					// For flag 0, an empty Patch carrying only bookkeeping fields is stored, so
					// notifyPatchAvailable later sees flag 0 and reports "no update".
					patch = new Patch();
					patch.setUpdateMethod(100);
					patch.setOldVersioncode(oldVersionCode);
					patch.setUpdateMode(updateMode);
					patch.setUpdateFlag(updateFlag);
					patch.setCheckTime(System.currentTimeMillis());
					SharedPreferences prefs = appContext.getSharedPreferences("update_config",
							Context.MODE_PRIVATE);

					String patchStr = GsonUtil.toJson(patch);
					if (UpdateMessages.isNotBlank(patchStr))
					{
						SharedPreferences.Editor prefEditor = prefs.edit();
						prefEditor.putString("update_patch", patchStr);
						prefEditor.commit();

						// Even a "no update" result calls onStart after reporting code 5.
						updateCallback.onProgress(catalogId, 2, 5, oldVersionCode);
						updateCallback.onStart(appContext);
					} else
					{
						updateCallback.onProgress(catalogId, 2, 8, oldVersionCode);
					}
				}
			} catch (JSONException e)
			{
				// A parse failure posts message 11 (unless silent) and reports failure code 8; the
				// method returns null.
				sendHandlerMessage(silent, 11);
				updateCallback.onProgress(catalogId, 2, 8, oldVersionCode);
			}
		} else
		{
			// check failed, send failure message to updateCallback
			updateCallback.onProgress(catalogId, 2, 8, oldVersionCode);
		}
		return patch;
	}

	private Patch loadPatchFromJson(int oldVersionCode, String response, boolean silent, int updateMode)
			throws JSONException
	{
		Patch patch = null;
		// The patch is parsed before the flag, so a patch parse error is thrown even when the flag
		// would be 0.
		patch = parsePatch(response);
		if (null != patch)
		{
			int updateFlag = parseUpdateFlag(silent, response);
			// With flag 0, or a flag parse error, the patch is returned but neither stamped nor
			// saved.
			if (updateFlag != 0)
			{
				patch.setUpdateMethod(100);
				patch.setOldVersioncode(oldVersionCode);
				patch.setUpdateMode(updateMode);
				patch.setUpdateFlag(updateFlag);
				patch.setCheckTime(System.currentTimeMillis());
				SharedPreferences prefs = appContext.getSharedPreferences("update_config",
						Context.MODE_PRIVATE);

				String patchStr = GsonUtil.toJson(patch);
				if (UpdateMessages.isNotBlank(patchStr))
				{
					SharedPreferences.Editor prefEditor = prefs.edit();
					prefEditor.putString("update_patch", patchStr);
					prefEditor.commit();
				}
			}
		}
		return patch;
	}

	private String requestPatchJson(boolean silent)
	{
		// On any failure this returns null or empty text after posting message 16; the caller
		// reports code 8 (NetworkUtil.fetchText reports its own network errors as a null text).
		String response = null;
		try
		{
			String url = UrlBuilder.getIndexUrl();
			// The network request itself is made here.
			response = NetworkUtil.fetchText(url);
			if (TextUtils.isEmpty(response))
			{
				sendHandlerMessage(silent, 16);
			}
		} catch (Exception e)
		{
			sendHandlerMessage(silent, 16);
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 异步请求
	 * 
	 * @param updateId
	 * @param silent
	 * @param statType
	 * @param oldVersionCode
	 * @param appPath
	 * @param updateCallback
	 */
	public void asyncRequest(final int updateId, final boolean silent, final String statType,
			final int oldVersionCode, final String appPath, final UpdateCallback updateCallback)
	{
		// The check runs on TaskExecutor, not on the caller's thread, because it makes network
		// calls.
		TaskExecutor.execute(new ThreadPriorityRunnable(this, updateId, silent, statType, oldVersionCode, appPath, updateCallback));

	}

	/**
	 * 读取本地保存的更新信息并发送提示消息
	 * 
	 * @param updateId
	 * @param silent
	 * @param oldVersionCode
	 * @param statType
	 * @param versionCode
	 * @param appPath
	 * @param updateCallback
	 */
	void notifyPatchAvailable(int updateId, boolean silent, int oldVersionCode, String statType,
			int versionCode, String appPath, UpdateCallback updateCallback)
	{

		SharedPreferences prefs = appContext.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Reading the saved patch counts as a prompt, so the last alert time is updated before the
		// patch is examined.
		editor.putLong("update_alert_time", System.currentTimeMillis());
		editor.commit();

		// get the patch from config
		Patch patch = getLocalPatch(appContext);
		if (patch != null)
		{
			// A saved flag of 0 means no update, reported as (3, 5) with the saved old version
			// code.
			if (patch.getUpdateFlag() == 0)
			{
				if (null != updateCallback)
				{
					updateCallback.onProgress(updateId, 3, 5,
							patch.getOldVersioncode());
				}
				return;
			}
			// The list order must match what the handler reads from message 24.
			List<Object> objList = new ArrayList<>();
			objList.add(patch);
			objList.add(statType);
			objList.add(versionCode);
			objList.add(appPath);
			objList.add(updateCallback);
			sendListMessage(silent, updateId, objList);
		} else
		{
			// No saved patch is reported as failure (2, 8, -1); this branch calls updateCallback
			// without a null check.
			updateCallback.onProgress(updateId, 2, 8, -1);
		}

	}

	public long getLastAlertTime()
	{
		SharedPreferences prefs = appContext.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		// Returns 0 if no prompt has been recorded yet.
		return prefs.getLong("update_alert_time", 0);
	}

	private void startDownload(String url, String filePath, DownloadCallback<Integer> loader, boolean silent)
	{
		// An empty target path falls back to the shared download directory.
		if (TextUtils.isEmpty(filePath))
		{
			filePath = UpdateFiles.getDownloadDir();
		}
		// Message 13 is posted before the download starts, unless silent.
		sendHandlerMessage(silent, 13);
		downloader.download(url, filePath, true, loader, -1, appContext);

		SharedPreferences prefs = appContext.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The URL itself is the preference key, and the value stored is what getDownloadId reads
		// back for the next request to this URL.
		editor.putLong(url, currentDownloadId);
		editor.commit();
	}

	// The value startDownload stores for each URL; it starts at -1.
	private long currentDownloadId = -1;

	private long getDownloadId(Context context, String url)
	{
		SharedPreferences prefs = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		// Returns -1 for a URL with no stored entry.
		return prefs.getLong(url, -1);
	}

	public void setBookshelfHelper(BookshelfHelper bookshelfHelper)
	{
		this.bookshelfHelper = bookshelfHelper;
	}
}
