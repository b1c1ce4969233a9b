/*
 * Resolves whether the logged-in user has bought an EPUB book. getBuyInfo returns the cached
 * answer at once and, when downloads are available, starts a thread running BuyInfoTask, which
 * calls requestBuyInfo to ask the server. requestBuyInfo updates the bean, the bookshelf flag and
 * the cache, then posts the outcome to the callback through the DataLoader via ResultNotifyTask or
 * FailureNotifyTask.
 */
package com.baidu.shucheng91.bookread.epub;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.EpubBuyInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

import java.lang.ref.WeakReference;

public class EpubBuyManager {
	
	public static EpubBuyInfoBean getBuyInfo(String bookId,
			DataLoader handler,
			EpubBuyCallback callback,
			boolean isBookShelf) {
		
		// Without a handler, callbacks are posted through a loader on the main looper.
		if (handler == null) {
			handler = new DataLoader(Looper.getMainLooper());
		}
		EpubBuyInfoBean buyInfoBean;
		// Logged-out users get a not-bought bean and a failure callback, and no request is made.
		if (!UserSession.isLoggedIn()) {
			notifyFailure(callback, handler);
			buyInfoBean = new EpubBuyInfoBean(false, null);
		} else {
			buyInfoBean = ReadingRecordDatabase.getEpubBuyInfo(bookId);

			// No cached record counts as not bought.
			if (buyInfoBean == null) {
				buyInfoBean = new EpubBuyInfoBean(false, null);
			}
			
			// When DownloadManager reports unavailable, the cached bean is returned and the
			// callback hears failure.
			if (!DownloadManager.isAvailable()) {
				notifyFailure(callback, handler);
			} else {
			    // Only a weak reference crosses to the thread; a callback already collected when
			    // the request starts gets no notification.
			    WeakReference<EpubBuyCallback> callbackRef = new WeakReference<EpubBuyCallback>(callback);
			    new Thread(new BuyInfoTask(buyInfoBean, bookId, handler, callbackRef, isBookShelf)).start();
			}
		}
		// On the not-bought path the thread calls setBuy(false) on this same bean, while a
		// purchase reply builds a new bean instead.
		return buyInfoBean;
	}
	
    static EpubBuyInfoBean requestBuyInfo(EpubBuyInfoBean buyInfoBean,
            String bookId,
            DataLoader handler,
            WeakReference<EpubBuyCallback> callbackRef,
            boolean isBookShelf) {
        EpubBuyCallback callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
        }
        try {
            // old is the cached state; the flag handed to the callback is true exactly when the
            // server's answer differs from it.
            boolean old = buyInfoBean.isBuy();

            String url = UrlBuilder.getBookShareUrlByBook(bookId);
            BdwxResponse response = handler.load(
                    RequestType.ACT,
                    7001, url, BdwxResponse.class);

            if (response != null) {
                int code = response.getCode();
                String result;
                // Code 10005 with a non-empty result is the only reply treated as purchased, and
                // the bean is rebuilt from that result.
                if (code == 10005) {
                    result = response.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        buyInfoBean = EpubBuyInfoBean.getIns(result);
                        buyInfoBean.setBuy(true);
                        if (isBookShelf) {
                            // The shelf flag takes the bean's free value here but false on the
                            // not-bought path.
                            updateBookshelfBuy(bookId, buyInfoBean.isFree());
                        }
                        // Example: cached old=false gives true, so the UI refreshes for a new
                        // purchase; old=true gives false.
                        notifyResult(callback, handler, !old, buyInfoBean);
                        
                        ReadingRecordDatabase.saveEpubBuyInfoStatic(bookId, buyInfoBean);
                        
                        return buyInfoBean; 
                    }
                } else if (code == 10004) {
					// Code 10004 also marks the book in sBookShelfOff, then falls through to the
					// not-bought handling.
					GeneralChapterLoaderCompat.sBookShelfOff.put(bookId,true);
				}
                // Every other code, and 10005 with an empty result, ends here as not bought.
                buyInfoBean.setBuy(false);
                if (isBookShelf) {
                    updateBookshelfBuy(bookId, false);
                }
                // old is true only if the cache said bought, which means the state has just
                // changed.
                notifyResult(callback, handler, old, buyInfoBean);
                ReadingRecordDatabase.saveEpubBuyInfoStatic(bookId, buyInfoBean);
            } else {
                // A null response leaves the cache untouched.
                notifyFailure(callback, handler);
            }
            
        } catch (Exception e) {
            // Any exception, including a parse failure, reports failure and returns whichever bean
            // was current.
            notifyFailure(callback, handler);
        }
        return buyInfoBean;
    }
	
	private static void updateBookshelfBuy(String bookId, boolean free) {
	    BookshelfManager.getInstance().setFlag(bookId, free);
	}
	
	/**
	 * Both notify methods hand callbacks to handler.post rather than calling them directly, and do
	 * nothing for a null callback.
	 */
	private static void notifyFailure(EpubBuyCallback callback, DataLoader handler) {
		if (callback != null) {
		    handler.post(new FailureNotifyTask(callback));
		}
	}
	
	private static void notifyResult(EpubBuyCallback callback,
									 DataLoader handler,
									 boolean old,
									 EpubBuyInfoBean buyInfoBean) {
        if (callback != null) {
            handler.post(new ResultNotifyTask(callback, old, buyInfoBean));
        }
	}
}
