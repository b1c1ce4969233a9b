/*
 * Static helpers that fetch server data over HTTP GET and parse it, plus two local checks backed
 * by SharedPreferences and settings. Each fetch opens a UrlBuilder address through
 * DownloadManager, reads the whole body, wraps it in BdwxResponse and parses the result only when
 * the code is 0; an IOException is logged and null returned. Two PlugInBean lists are cached in
 * static fields: getPlugInDataOnly fills them on demand and clearPlugInTmp drops them so the next
 * call reloads.
 */
package com.baidu.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NdDataHelper {
	/**
	 * 2*7*24*60*60*1000 = 1,209,600,000 ms, fourteen days; the long suffix on the last factor
	 * makes the final product a long.
	 */
	public static final long OUT_DATE_MILLIS = 2 * 7 * 24 * 60 * 60 * 1000l; // 过期时间

	/**
	 * Process-wide caches for categories 1 and 3, held until clearPlugInTmp sets them back to
	 * null.
	 */
	private static PlugInBean ndPdfData = null;
	private static PlugInBean ndListenData = null;

	/**
	 * 从stream里读出bytes
	 *
	 * @throws IOException
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		// Copies in 1024-byte chunks until read returns -1, so it blocks until the stream ends;
		// the caller still owns and must close the stream.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len = -1;
		while ((len = is.read(buff)) != -1) {
			bo.write(buff, 0, len);
		}
		return bo.toByteArray();
	}

	private static byte[] readAndClose(InputStream is) throws IOException {
		try {
			return readBytes(is);
		} finally {
			// Runs even when reading throws, so each fetch using this helper releases its stream.
			CommonUtils.closeQuietly(is);
		}
	}

	/**
	 * getInterfaceUrl
	 * @param category
	 * @param pageIndex	索引
	 * @param pageSize	数量
	 */
	public static String getInterfaceUrl(int category, int pageIndex, int pageSize) {
		String url = null;
		// Only categories 0 and 2 map to a URL; any other value leaves url null.
		switch(category){
		case 0:
			url = UrlBuilder.getBoyListUrl(pageIndex, pageSize);
			break;
		case 2:
			url = UrlBuilder.getGirlListUrl(pageIndex, pageSize);
			break;
		}
		return url;
	}

	/**
	 * 判断当前类型的数据是否已经缓存至内存
	 * @param category
	 */
	public static boolean hasSingleData(int category) {
		// A cached bean counts only when its list is non-empty, so a null or empty list makes
		// getPlugInDataOnly fetch again; categories other than 1 and 3 give false.
		boolean flag = false;
		switch (category){
			case 1:
				if (ndPdfData != null && ndPdfData.getDataList() != null
						&& ndPdfData.getDataList().size() > 0) {
					flag = true;
				}
				break;
			case 3:
				if (ndListenData != null && ndListenData.getDataList() != null
						&& ndListenData.getDataList().size() > 0) {
					flag = true;
				}
				break;
		}
		return flag;
	}
	
	/**
	 * 清除缓存
	 */
	public static void clearPlugInTmp(){
		ndListenData = null;
		ndPdfData = null;
	}
	
	/**
	 * 获取PlugInBean数据，内存中没有缓存时从网络加载
	 */
	public static PlugInBean getPlugInDataOnly(int category) {
		PlugInBean plugInBean = null;
			// Both cached categories load page 1 with 10 items through getPlugInData with category
			// 0; other categories return null without a request.
			switch (category){
				case 1:
					if (!hasSingleData(category)) {
						ndPdfData = getPlugInData(0,1, 10);
					}
					plugInBean = ndPdfData;
					break;
				case 3:
					if (!hasSingleData(category)) {
						ndListenData = getPlugInData(0,1, 10);
					}
					plugInBean = ndListenData;
					break;
				default:
					break;
			}

		return plugInBean;
	}

	public static PlugInBean getTypefaceList(int pageIndex, int pageSize) {
		// Category 2 selects the getGirlListUrl address in getInterfaceUrl.
		return getPlugInData(2, pageIndex, pageSize);
	}

	private static PlugInBean getPlugInData(int category, int pageIndex, int pageSize) {
		PlugInBean plugInBean = null;
		try {
			String url = getInterfaceUrl(category, pageIndex, pageSize);
			InputStream is = DownloadManager.getManager(HttpMethod.get)
					.open(url, -1);
			if (is != null) {
				byte[] data = readAndClose(is);

				BdwxResponse bdwxResponse = new BdwxResponse(data);
				// A code of 0 marks success; any other code, a null stream or an IOException
				// leaves the result null.
				if (bdwxResponse != null && bdwxResponse.getCode() == 0) {
					plugInBean = PlugInBean.getIns(bdwxResponse.getResult());
				}
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return plugInBean;
	}

	private static final String SHARE_BOOK_ID = "share_book_id";

	/**
	 * 判断鼓励分享页 是否应该显示
	 * 
	 * @param bookID
	 * @return true:表示显示 false：表示不显示
	 */
	public static boolean getHasPopGuid(String bookID) {
		boolean has_pop = false;
		// A null ID returns false and writes nothing.
		if (bookID != null) {
			SharedPreferences shared = ApplicationInit.appContext
					.getSharedPreferences("bookid",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			// IDs are stored as one string with a trailing comma after each, e.g. "12,34,"; an ID
			// not yet present is appended and false returned, so the next call for it returns
			// true.
			String shareBookId = shared.getString(SHARE_BOOK_ID, "");
			if (shareBookId == null || shareBookId.equals("")) {
				editor.putString(SHARE_BOOK_ID, shareBookId + bookID + ",");
				editor.commit();
			} else {
				// The leading comma makes ",12,34," contain ",34," but not ",4,", so one ID never
				// matches inside another.
				if (("," + shareBookId).contains("," + bookID + ",")) {
					has_pop = true;
				} else {
					editor.putString(SHARE_BOOK_ID, shareBookId + bookID + ",");
					editor.commit();
				}
			}
		}
		return has_pop;
	}

	/**
	 * 判断今天是否需要签到 返回true为需要签到；false为不需要签到
	 */
	public static boolean needSignIn() {

		Date dateTime = new Date(System.currentTimeMillis()); // 获取系统时间
		Date lastSignDate = new Date(SettingPrefs.getLastSignTime());
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy/MM/dd",
				Locale.getDefault());
		boolean needSign = true;
		// Compares calendar dates in the default time zone, not a 24-hour span: a sign-in at 23:59
		// and a check at 00:01 the next day give different dates, so signing is needed again.
		if (sFormat.format(dateTime).equals(sFormat.format(lastSignDate))) {
			needSign = false;
		}
		return needSign;
	}

	/**
	 * 根据可替换书籍的bookId返回书籍替换实体类
	 * 
	 * @param bookIdList
	 * @return ReplaceBookIdBean
	 */
	public static ReplaceBookIdBean getReplaceBookIdBean(
			List<String> bookIdList) {
		ReplaceBookIdBean replaceBookIdBean = null;
		try {
			String url=UrlBuilder.getOldBookListUrl("0", bookIdList);
			InputStream is = DownloadManager.getManager(HttpMethod.get)
					.open(url,
							-1);
			if (is != null) {
				byte[] data = readAndClose(is);

				BdwxResponse bdwxResponse = new BdwxResponse(data);
				if (bdwxResponse.getCode() == 0) {
					replaceBookIdBean = ReplaceBookIdBean.getIns(bdwxResponse
							.getResult());
				}
			}
		} catch (IOException e) {
			Logger.error(e);
		} catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		return replaceBookIdBean;
	}
	
	/**
	 * 获取用户登录信息
	 */
	public static UserLoginBean getUserLoginBean() {
		UserLoginBean userLoginBean = null;
		try {
			InputStream is = DownloadManager.getManager(HttpMethod.get)
					.open(UrlBuilder.getSessionUrl(),
							-1);
			if (is != null) {
				byte[] data = readAndClose(is);

				BdwxResponse bdwxResponse = new BdwxResponse(data);
				if (bdwxResponse.getCode() == 0) {
					userLoginBean = UserLoginBean.getIns(bdwxResponse.getResult());
				}
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return userLoginBean;
	}
	
	/**
	 * 获取配置信息
	 */
	public static ConfigBean getConfigInfo(){
		
		ConfigBean configBean = null; 
		InputStream is = null;
		try{
			is = DownloadManager.getManager(HttpMethod.get).open(UrlBuilder.getMainUrl(),
					-1);
			if(is != null){
				// Reads without readAndClose; the finally block below closes the stream on every
				// path.
				byte[] data = readBytes(is);
				BdwxResponse bdwxResponse = new BdwxResponse(data);
				if (bdwxResponse.getCode() == 0) {
					configBean = ConfigBean.getIns(bdwxResponse
							.getResult());
				}
			}
			// Returning here still runs the finally block before the value leaves.
			return configBean;
		}catch(IOException e){
			Logger.error(e);
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return configBean;
	}

	/**
	 * 获取广告
	 *
	 * @param position_id
	 */
	public static AdEntity getAdBean(String position_id, String uid, String version_name, String summary_ids) {
		AdEntity adEntity = null;
		try {
			// Same fetch-and-parse steps as getUserLoginBean; the four arguments only shape the
			// URL.
			InputStream is = DownloadManager.getManager(HttpMethod.get)
					.open(UrlBuilder.getPositionUrl(position_id, uid, version_name, summary_ids),
							-1);
			if (is != null) {
				byte[] data = readAndClose(is);
				BdwxResponse bdwxResponse = new BdwxResponse(data);
				if (bdwxResponse.getCode() == 0) {
					adEntity = AdEntity.getIns(bdwxResponse.getResult());
				}
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return adEntity;
	}

	/**
	 * 给服务器发送分享成功的消息
	 * @param postShareSummaryId
	 */
	public static ShareResultEntity shareCbServer(String postShareSummaryId) {
		ShareResultEntity shareResultEntity = null;
		try {
			// The reply becomes a ShareResultEntity only on code 0; otherwise null reaches the
			// caller.
			InputStream is = DownloadManager.getManager(HttpMethod.get)
					.open(UrlBuilder.getTicketPathUrl(postShareSummaryId),
							-1);
			if (is != null) {
				byte[] data = readAndClose(is);
				BdwxResponse bdwxResponse = new BdwxResponse(data);
				if (bdwxResponse.getCode() == 0) {
					shareResultEntity = ShareResultEntity.getIns(bdwxResponse.getResult());
				}
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return shareResultEntity;
	}

}
