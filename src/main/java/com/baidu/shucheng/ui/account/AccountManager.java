/*
 * Holds the process-wide account state: the current user info, its avatar and recommendation
 * entries, and pushes changes to registered AccountListener objects. refresh requests user info
 * into a per-user cache file, with UserInfoCallback handling the response. setUserInfo fans new
 * info out to listeners, recomputes the hint state, and either reuses a cached avatar or starts an
 * async load. Both loaders share one background HandlerThread created with the instance.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.SlideRecommandBean.RecommandEntry;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng.updatemgr.UpdateManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.home.SlideRecommendDbHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import cn.lib.util.device.DeviceInfo;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManager {
	public static AccountManager getInstance() {
		return AccountHolder.instance;
	}

	/**
	 * Copy-on-write, so the notify loops iterate a snapshot, and a listener may add or remove
	 * listeners from inside a callback.
	 */
	private final CopyOnWriteArrayList<AccountListener> listeners;

	final DataLoader netHandler;
	private final DrawableLoader imageLoader;

	private LoadCallback<BdwxResponse> requestCallback = new UserInfoCallback(this);

	UserInfoBean userInfo;

	private List<RecommandEntry> recommends;

	/**
	 * A soft reference: the avatar may be cleared under memory pressure, so a new listener can
	 * receive null from get().
	 */
	private Reference<Drawable> avatarRef = new SoftReference<>(null);

	String cachePath;

	AccountManager() {
		// The thread is started here and never quit; its looper drives both loaders for the whole
		// life of the instance.
		HandlerThread thread = new HandlerThread("account_thread");
		thread.start();
		netHandler = new DataLoader(thread.getLooper());
		imageLoader = new DrawableLoader(thread.getLooper());
		listeners = new CopyOnWriteArrayList<>();
		// Ends with a slash so refresh can append the encoded uid as a file name.
		cachePath = ApplicationInit.appContext.getCacheDir().getAbsolutePath() + "/";
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void postTask(AccountListenerAdapter callback) {
		TaskExecutor.execute(new UserInfoLoader(this, callback));
	}

	private boolean shouldShowHint() {
		boolean hasUpdate = false;
		try {
			// A ClassCastException from the patch check counts as no update.
			hasUpdate = UpdateManager.isPatchAvailable(ApplicationInit.appContext);
		} catch (ClassCastException e) {
			// ignore
		}
		return needSignIn() || hasRecommend() || hasUnreadMessages() || hasUpdate;
	}

	/**
	 * True only when the user is not known to be signed in and NdDataHelper also reports that a
	 * sign-in is needed.
	 */
	public boolean needSignIn() {
		return (userInfo == null || !userInfo.isSignIn())
				&& NdDataHelper.needSignIn();
	}

	private boolean hasUnreadMessages() {
		return userInfo != null && (userInfo.getNoReadCommentCount()
				> 0 || userInfo.getNoReadQACount() > 0 || userInfo.getNoReadCount() > 0);
	}

	/**
	 * Returns true at the first unread entry. Each entry it checks opens the database once.
	 */
	public boolean hasRecommend() {
		if (recommends != null) {
			for (RecommandEntry entry : recommends) {
				if (!openRecommend(entry)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only checks whether the entry is marked read. Any exception is logged and counts as unread,
	 * which makes hasRecommend return true.
	 */
	public boolean openRecommend(RecommandEntry entry) {
		SlideRecommendDbHelper helper = null;
		boolean read = false;
		try {
			helper = new SlideRecommendDbHelper(ApplicationInit.appContext);
			helper.open();
			read = helper.isRead(CommonUtils.getConfigLong(entry.getCode(), 0L), entry.getTemplate().ordinal());
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return read;
	}

	public void addListener(AccountListener listener) {
		if (listener != null) {
			// A newly added listener at once receives all four current values. Adding the same
			// listener again is ignored and replays nothing.
			if (listeners.addIfAbsent(listener)) {
				notifyListenerState(listener);
			}
		}
	}

	public void removeListener(AccountListener listener) {
		if (listener != null) {
			if (listeners.remove(listener)) {
			}
		}
	}

	private void notifyListenerState(AccountListener listener) {
		listener.onUserInfoChange(userInfo);
		listener.onUserAvatarChange(avatarRef.get());
		listener.onRecommendChange(recommends);
		listener.onHintStateChange(shouldShowHint());
	}

	private void notifyUserInfo(UserInfoBean info) {
		for (AccountListener listener : listeners) {
			listener.onUserInfoChange(info);
		}
	}

	void notifyAvatar(Drawable avatar) {
		avatarRef = new SoftReference<>(avatar);
		for (AccountListener listener : listeners) {
			listener.onUserAvatarChange(avatar);
		}
	}

	private void notifyHintState() {
		boolean state = shouldShowHint();
		for (AccountListener listener : listeners) {
			listener.onHintStateChange(state);
		}
	}

	/**
	 * Does nothing when logged out. The response is cached under cachePath plus the encoded uid,
	 * giving each user a separate file; clear is passed through to the loader.
	 */
	public void refresh(boolean clear) {
		if (UserSession.isLoggedIn()) {
			String url = UrlBuilder.getRankUrl();
			String path = cachePath + DeviceInfo.encode(UserSession.getUid());
            netHandler.loadAsync(RequestType.QT, 0, url, BdwxResponse.class
					, null, path, requestCallback, clear, true);
		}
	}

	private void loadAvatar(String avatarUrl) {
		imageLoader.loadDrawable(-1, null, avatarUrl, 0, 0, new AvatarPullCallback(this));
	}

	/**
	 * Listeners receive the new info first. For non-null info the hint is recomputed and the
	 * avatar is taken from the cache: a null or recycled cached drawable starts an async load,
	 * otherwise listeners get it at once. Null info only drops the avatar, with no avatar or hint
	 * notification.
	 */
	void setUserInfo(UserInfoBean info) {
		this.userInfo = info;
		notifyUserInfo(userInfo);
		if (userInfo != null) {
			notifyHintState();
			String avatarUrl = userInfo.getUserHeadImg();
			Drawable avatar = imageLoader.loadCachedDrawable(null, avatarUrl, 0);
			avatarRef = new SoftReference<>(avatar);
			if (BitmapUtil.isDrawableNullOrRecycled(avatar)) {
				loadAvatar(avatarUrl);
			} else {
				notifyAvatar(avatar);
			}
		} else {
			avatarRef = new SoftReference<>(null);
		}
	}

	/**
	 * True when no user info is loaded or the stored phone is empty.
	 */
	public boolean needsPhoneBind() {
		return userInfo == null ? true : TextUtils.isEmpty(userInfo.getUserPhone());
	}

	/**
	 * Re-sends only the user info, not the avatar, recommendations or hint state.
	 */
	public void refreshListeners() {
		notifyUserInfo(userInfo);
	}
}
