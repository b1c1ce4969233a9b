/*
 * Builds WeChat share requests, sends them and reports the outcome as toasts. The tasks call
 * showWaiting, then a build method off the UI thread, then sendRequest, handleResult and
 * hideWaiting. A ShareResult code carries the state between the steps: 10 means ready, and
 * sendRequest replaces it with 0 or 1. The static shareContent keeps the last web share that asked
 * for a result and is cleared by any nonzero outcome.
 */
package com.baidu.shucheng91.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.shucheng91.AppConfig2;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.ShareActivity;
import com.baidu.shucheng91.share.ShareMenuActivity;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;

/**
 * Helper class to share to wechat. The sharing request is prepared in a background task while
 * a waiting indicator is shown.
 * 
 * In case there is any error, a toast will show automatically.
 * 
 * Enter this sharing flow with the newInstance() method. There are two APIs: shareText(String, int)
 * and shareWebpage(ShareData, int).
 */
public class WeChatShareHelper {

	public static final String APP_ID = AppConfig2.getInstance().wechatAppId;
	/**
	 * This is static, so it is shared by all instances; only shareWebpage sets it and only
	 * handleResult clears it.
	 */
	public static ShareData shareContent;
	private Activity activity;
	private IWXAPI api;

	public static WeChatShareHelper newInstance(Activity activity) {
		return new WeChatShareHelper(activity);
	}

	private WeChatShareHelper(Activity activity) {
		this.activity = activity;
		try {
			// If creation throws, api stays null, and sendRequest then reports code 1.
			api = WXAPIFactory.createWXAPI(activity, APP_ID);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Share a simple text with the given text. 
	 */
	public void shareText(String text, int scene) {
		new TextShareTask(this, text, scene).execute();
	}
	
	/**
	 * Share the given ShareData instance as a web page. 
	 */
	public void shareWebpage(ShareData shareData, int scene) {
		// The share data is stored before the task starts; handleResult clears it again on any
		// nonzero code.
		if (shareData.isShowResult()) {
			shareContent = shareData;
		}
		new ShareTask(this, shareData, scene).execute();
	}


	/**
	 * Sends the authorization request directly on the calling thread, with no task and no waiting
	 * indicator.
	 */
	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		req.transaction = "login";
		api.sendReq(req);
	}


	final void showWaiting() {
		if (null != activity && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(true, 1);
        }
	}

	final void hideWaiting() {
		if (null != activity && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        } else if (null != activity && activity instanceof ShareMenuActivity) {
			((ShareMenuActivity) activity).hideWaiting();
			activity.finish();
		} else if (null != activity && activity instanceof ShareActivity) {
			((ShareActivity) activity).hideWaiting();
			activity.finish();
		}
	}


	/*
	 * Result codes: -1 general failure, 0 sent, 1 sending failed, 10 request ready to send,
	 * 12 url empty or too long, 14 nothing to share, 17 thumbnail too large.
	 */
	void handleResult(ShareResult result) {
		if (null != result) {
			switch (result.getErrCode()) {
			case -1:
				ToastHelper.showShortResId(R.string.a1c);
				break;
			case 12:
				ToastHelper.showShortResId(R.string.a1d);
				break;
			case 13:
				ToastHelper.showLongResId(R.string.pd);
				break;
			case 14:
			case 15:
				ToastHelper.showShortResId(R.string.a1a);
				break;
			case 16:
				ToastHelper.showShortResId(R.string.a1_);
				break;
            case 17:
                ToastHelper.showShortResId(R.string.a1b);
                break;
			case 1:
				ToastHelper.showLongResId(R.string.a1e);
				break;
			// Code 0, meaning sent, and any unlisted code produce no toast.
			default:
				break;
			}
			// Any nonzero code, even one without a toast, drops the remembered share content.
			if (0 != result.getErrCode()) {
				shareContent = null;
			}
		}
	}

	final ShareResult sendRequest(ShareResult result) {
		if (null == result) {
			// A null result becomes code -1, the general failure, so handleResult still shows a
			// toast.
			result = new ShareResult(-1);
		} else if (10 == result.getErrCode()) {
			Object payload = result.getPayload();
			if (null != payload && payload instanceof BaseReq) {
				BaseReq req = (BaseReq) payload;
				// registerApp is called before every send. If it fails or api is null the code is
				// 1; otherwise the boolean from sendReq maps to 0 or 1.
				if (null != api && api.registerApp(APP_ID)) {
					result.setErrCode(api.sendReq(req) ? 0 : 1);
				} else {
					result.setErrCode(1);
				}
			}
		}
		return result;
	}

    ShareResult buildTextRequest(String text, int scene) {
        ShareResult preparation = new ShareResult(-1);

        if (TextUtils.isEmpty(text)) {
            preparation.setErrCode(14);
        } else {
            WXTextObject object = new WXTextObject();
            object.text = text;
            WXMediaMessage message = new WXMediaMessage(object);
            // The description is capped at 1024 UTF-8 bytes including the ellipsis, while
            // object.text keeps the full text.
            message.description = truncateUtf8(text, 1024);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = scene;
            req.transaction = makeTransaction("webpage");
            req.message = message;

            preparation.setErrCode(10);
            preparation.setPayload(req);
        }
        return preparation;
    }

	ShareResult buildWebpageRequest(ShareData shareData, int scene) {
		ShareResult preparation = new ShareResult(-1);
		if (null == shareData) {
			preparation.setErrCode(14);
		} else if (!isWithinByteLimit(shareData.getSuffix(), 10240)) {
			preparation.setErrCode(12);
		} else {
			WXWebpageObject object = new WXWebpageObject();
			object.webpageUrl = shareData.getSuffix();
			WXMediaMessage message = new WXMediaMessage(object);

			// With an image on the timeline scene, only a title is set, taken from the text and
			// capped at 1024 bytes; otherwise the title is capped at 512 bytes and the description
			// at 1024.
			if (shareData.isWithImage() && SendMessageToWX.Req.WXSceneTimeline == scene) {
				message.title = truncateUtf8(shareData.getText(), 1024);
			} else {
				message.title = truncateUtf8(shareData.getTitle(), 512);
				message.description = truncateUtf8(shareData.getText(), 1024);
			}

			Bitmap bmp = shareData.getImage();
			if (null != bmp) {
			    // A non-square image is scaled to 120x160 and the original is recycled, so the
			    // caller's bitmap cannot be drawn afterwards.
			    if (bmp.getWidth() != bmp.getHeight()) {
			        Bitmap squareBmp = Bitmap.createScaledBitmap(bmp, 120, 160, true);
			        bmp.recycle();
			        message.thumbData = BitmapUtil.toPngBytes(squareBmp);
			    } else {
			        message.thumbData = BitmapUtil.toPngBytes(bmp);
			    }

				if (null != message.thumbData) {
					// A copy is kept so that the uncompressed PNG is restored if compressing to
					// 32768 bytes throws IllegalStateException.
					byte[] shadow = Arrays.copyOf(message.thumbData, message.thumbData.length);
					try {
						message.thumbData = BitmapUtil.compressBytes(Bitmap.CompressFormat.PNG, message.thumbData, 32768);
					} catch (IllegalStateException ise) {
						ise.printStackTrace();
						message.thumbData = shadow;
					}
				}
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.scene = scene;
			req.transaction = makeTransaction("webpage");
			req.message = message;

			// A thumbnail still over 32768 bytes gives code 17, which sendRequest does not send;
			// the payload is set either way.
			preparation.setErrCode(isThumbTooLarge(message.thumbData) ? 17 : 10);
			preparation.setPayload(req);
		}
		return preparation;
	}
    
    private String makeTransaction(String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    private boolean isWithinByteLimit(String str, int bytes) {
        boolean withinLimit = false;
        try {
            // Null or empty input counts as over the limit, and so does an encoding exception. For
            // example, 3000 three-byte characters make 9000 bytes and pass, while 4000 make 12000
            // and fail.
            if (!TextUtils.isEmpty(str)) {
                // UTF-8 takes 1 - 4 byte to represent a letter.
                withinLimit = (str.getBytes("UTF-8").length <= bytes);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return withinLimit;
    }

    // Cuts the string so that it, followed by an ellipsis, fits into maxBytes of UTF-8.
    private String truncateUtf8(String str, int maxBytes) {
        try {
            // The loop checks prefixes from length 1 upward and keeps the last one that still fits
            // with the 3-byte ellipsis. For example, with maxBytes 10 and "abcdefghijkl" (12
            // bytes), i=8 gives 8+3 > 10, so the result is "abcdefg…", exactly 10 bytes.
            if (str.getBytes("UTF-8").length > maxBytes) {
                for (int i = 1 ; i < str.length(); i++) {
                    String sub = str.substring(0, i);
                    if (sub.getBytes("UTF-8").length +
                            "\u2026"
                                    .getBytes("UTF-8").length > maxBytes) {
                        str = str.substring(0, (i - 1)) +
                                "\u2026";
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return str;
    }

    private boolean isThumbTooLarge(byte[] data) {
        // Exactly 32768 bytes is accepted, and null means no thumbnail, which is never too large.
        return (null != data && data.length > 32768);
    }

}
