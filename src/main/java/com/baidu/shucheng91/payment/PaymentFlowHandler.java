/*
 * Runs a purchase-then-download flow as a state machine on a Handler, where each step is a message
 * whose what is a TOKEN_ constant. skipToStep records the token and posts it, and handleMessage
 * runs that step, which then does one of three things: it posts the next step, shows a dialog
 * whose listeners post one, or starts an async task whose callback feeds a ResultMessage into
 * skipResult. The shared bundle carries the latest ResultMessage and the hint-shown flag between
 * steps, while the entity's quantity and status choose branches. Subclasses supply onPrepare,
 * onHalt, onInvalidate and onPurchased, and start() begins the flow at TOKEN_START.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.shucheng91.zone.DownloadManager;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.baidu.shucheng91.zone.loder.ChapterMenuController;
import com.baidu.shucheng91.zone.loder.PandaCoinDialogBuilder;
import com.baidu.shucheng91.zone.ndaction.NdActions;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ClickInfo;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.util.ArrayList;

/**
 * Abstract: all steps and subclass hooks run on this handler's looper, one at a time.
 */
public abstract class PaymentFlowHandler extends Handler {

	private static final int TOKEN_STEP = 100;
	
	
	/**
	 * 开始
	 */
	public static final int TOKEN_START = 5000;
	/**
	 * 准备付款，检查付款条件的地方
	 */
	public static final int TOKEN_PREPARE_PAYMENT = 5200;

	public static final int TOKEN_MESSAGE_DISPENSE = 5600;

	public static final int TOKEN_CONFIRM_2_91BALANCE = 5700;

	public static final int TOKEN_DATA_MESSAGE = 6200;

	/**
	 * 已购买，下载
	 */
	public static final int TOKEN_PURCHASED = 5500;

	public static final int TOKEN_BALANCE_PAYMENT = 5900;

	/**
	 * 余额支付前状态确认，非登陆状态
	 */
	public static final int TOKEN_LOGIN = 5100;

	public static final int TOKEN_MESSAGE_PAYMENT = 6000;

	public static final int TOKEN_DISPENSE_ERROR = 6100;
	
	/**
	 * 未知状态错误
	 */
	public static final int TOKEN_ERROR_UNKNOWN = 6500;

	public static final int TOKEN_ERROR_MESSAGE_DISPENSE = 6300;

	/**
	 * 91余额不足
	 */
	public static final int TOKEN_ND_RECHARGE = 6400;

	public static final int TOKEN_RECHARGE_ERROR = 6600;

	public static final int TOKEN_PAYMENT_FAIL = 5400;

	/**
	 * 挂起、中断
	 */
	public static final int TOKEN_HALT = 4900;
	
	/**
	 * 结束
	 */
	public static final int TOKEN_END = 4800;
	
	
	public static final int TOKEN_PASSWORD = 5800;
	public static final int TOKEN_PAYMENT = 5300;
	public static final int TOKEN_PAYMENT_ERROR = 6700;
	public static final int TOKEN_ND_ACTION_DOWNLOAD = 6800;
	
	public static final int RESULE_2_DOWNLOAD = 530;

	public static final int RESULE_2_RECHARGE = 540;

	public static final String CODE_NEXT_STEP = "code_next_step";

	/**
	 * Bundle key under which skipResult stores the latest ResultMessage; the halt, error,
	 * purchased, recharge and download steps read it back.
	 */
	public static final String CODE_RESULT_MESSAGE = "code_result_message";
	
	public static final int DISPENSE_CODE_MESSAGE_PAYMENT = 5;
	
	public static final int DISPENSE_XML_SERVER_TIPS = 9;
	

	public static final int REQUEST_CODE_LOGIN = 7040;
	
	public static final int DISPENSE_CODE_CONFIRM_2_91BALANCE = 1;
	public static final int DISPENSE_CODE_FRIST_COIN_PAYMENT = 2;
	public static final int DISPENSE_CODE_DEFICIT_2_91BALANCE = 3;
	public static final int DISPENSE_CODE_DISPENSE_ERROR = 4;
	
	/**
	 * Host screen for dialogs, toasts and the waiting spinner; some steps cast it to BaseActivity
	 * or TextViewerActivity.
	 */
	Activity activity;
	/**
	 * Purchase being processed; its quantity and status choose branches, and several steps change
	 * them.
	 */
	PaymentEntity entity;
	/**
	 * Directory given to the purchase dialog task; PaymentResultCallback sets it from the result
	 * type when the entity's status was 0.
	 */
	String destineRelativeDirectory;
	/**
	 * Chapter confirm dialog last shown by showChapterDialog; a showing one is dismissed before it
	 * is replaced, and the sale click dismisses it too.
	 */
	CommonDialog dialog;
	
	/**
	 * Supplies book id, site URL, page type and free-read flag to the chapter dialog;
	 * showChapterDialog shows nothing while this is null.
	 */
	ChapterMenuController chapterMenuUser;
	/**
	 * Chapter click that started the flow; its charged flag, like entity.isCharged(), lets the
	 * hint and recharge steps run, and its chapterIndex is passed to the recharge page.
	 */
	ClickInfo clickInfo;
	
	/**
	 * Bundle flag set once a charge hint or chapter dialog has been shown; TOKEN_ND_RECHARGE opens
	 * the recharge page only while it is set, and clears it.
	 */
	private static final String IS_HINT_SHOWED = "IS_HINT_SHOWED";
	
	/**
	 * Numeric error codes a -12 result may carry; only the recharge and login codes have their own
	 * branch in TOKEN_ERROR_MESSAGE_DISPENSE, and any other code goes to TOKEN_ERROR_UNKNOWN.
	 */
	public static final int DISPENSE_XML_ND_RECHARGE = 10001;

	public static final int DISPENSE_XML_LOGIN = 10002;

	public static final int DISPENSE_XML_BOOK_OFFLINE = 10004;

	public static final int DISPENSE_XML_HAS_RECHARGED = 10005;
	
	public static final int DISPENSE_XML_UNABLE_BUY_ALL = 10006;
	
	/**
	 * 当前流程状态令牌
	 */
	public int token = Integer.MIN_VALUE;

	Bundle bundle = new Bundle();

	private boolean skipROPaymentTips = false;
	
	/**
	 * Each retry limit is 1: a login or recharge error code reruns its step once, and a second
	 * such code in the same run goes to TOKEN_ERROR_UNKNOWN. clearCount resets both counters at
	 * start, halt and end.
	 */
	private static final int DEFAULT_COUNT_LOGIN = 1;
	private static final int DEFAULT_COUNT_RECHARGE = 1;
	
	private int countLogin;
	private int countRecharge;
	
	/**
	 * Quantity the entity had when the flow was built, set to 4 once the flow falls back to not
	 * buying all; TOKEN_PAYMENT_ERROR asks before retrying only while it is 8.
	 */
	int situationPurchase;
	
	/**
	 * The dialog listeners are built once per handler and shared by every dialog it shows.
	 */
	private DialogInterface.OnClickListener expenseHintPositiveOnClickListener = new ExpenseHintPositiveListener(this);

	/**
	 * 扣费提示框取消动作
	 */
	private DialogInterface.OnClickListener expenseHintNegativeOnClickListener = new ExpenseHintNegativeListener(this);
	
	
	/**
	 * 键盘事件监听
	 */
	public DialogInterface.OnKeyListener onKeyListener = new PaymentKeyListener(this);

	/**
	 * 触发已购买，是否下载提示框的取消动作
	 */
	private DialogInterface.OnClickListener onPurchasedOnClickListener = new PurchasedCancelListener(this);
	
	/**
	 * Handler() binds to the calling thread's Looper, so this form must be constructed on a thread
	 * that has one.
	 */
	public PaymentFlowHandler(Activity act, PaymentEntity entity) {
		super();
		initPaymentFlow(act, entity);
	}

	public PaymentFlowHandler(Activity act, PaymentEntity entity, Looper looper) {
		super(looper);
		initPaymentFlow(act, entity);
	}

	public void setChapterMenuUser(ChapterMenuController chapterMenuUser) {
		this.chapterMenuUser = chapterMenuUser;
	}

	public void setClickInfo(ClickInfo clickInfo) {
		this.clickInfo = clickInfo;
	}
	
	public void setSkipROPaymentTips(boolean skipROPaymentTips) {
		this.skipROPaymentTips = skipROPaymentTips;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case PaymentFlowHandler.TOKEN_END:
			// Quantity 4 is also the value download and the purchased-cancel button set when the
			// flow does not buy all.
			entity.setQuantity(4);
			clearCount();
			onInvalidate(entity);
			break;
		case PaymentFlowHandler.TOKEN_HALT:
			// Halt reports the stored result, or a new -90 result when none was stored, for
			// example when a hint is cancelled before any request ran.
			ResultMessage resultM =  bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			if (resultM == null) resultM = new ResultMessage(-90);
			clearCount();
			onHalt(resultM,entity);
			break;
		case PaymentFlowHandler.TOKEN_START:
			clearCount();
			// A true result from onPrepare ends the flow here without posting TOKEN_END; a false
			// one moves on to the login check.
			boolean invalidate = onPrepare(entity);
			if(invalidate){
				token = TOKEN_END;
				onInvalidate(entity);
			}else{
				skipToStep(PaymentFlowHandler.TOKEN_LOGIN);
			}
			break;

		case PaymentFlowHandler.TOKEN_LOGIN:
			// Quantities 1 and 4 go straight to payment, skipping login and the charge hint; any
			// other quantity logs in first, and PaymentLoginCallback then posts
			// TOKEN_PREPARE_PAYMENT.
			if (entity.getQuantity() == 1
					|| entity.getQuantity() == 4) {
				skipToStep(PaymentFlowHandler.TOKEN_PAYMENT);
				break;
			}
			// Only a SimplePaymentEntity gets the ObleTecCompat.isCMLSite check, based on its
			// extra info; for other entities loginInternal receives false.
			boolean isCml = false;
			if(entity instanceof SimplePaymentEntity){
				isCml = ObleTecCompat.isCMLSite(((SimplePaymentEntity) entity).getExtraInfo());
			}
			LoginManager.getInstance().loginInternal(activity, false, isCml, new PaymentLoginCallback(this));
			break;
		case PaymentFlowHandler.TOKEN_PREPARE_PAYMENT:			
			// A hint is shown only when all of these hold: the site is not an ObleTecCompat CML
			// site, the price is 0, the quantity is 8, and either the click or the entity is
			// charged. Every other case pays directly.
			if (entity != null
					&& !ObleTecCompat.isCMLSite(entity.getExtraInfo())
					&& entity.getPrice() == 0
					&& entity.getQuantity() == 8
					&& (clickInfo!=null&&clickInfo.charged
							|| entity.isCharged())) {

				// Status 6 uses the chapter confirm dialog when auto-buy is on and tips are not
				// skipped, and pays without a hint otherwise.
				if(entity.getStatus() == 6){
					if(!skipROPaymentTips && CommonUtils.isBookAutoBuy()){
						if(needShowBuyDialog()){	
		                    if(chapterMenuUser == null){
		                        // A controller is created here because showChapterDialog shows
		                        // nothing without one.
		                        chapterMenuUser = new ChapterMenuController(activity, entity.getAuthor(), entity.getExtraInfo(), 
		                        		entity.getStatus(), entity.getSource(), false, new ChapterCatalogLoader(), new DataLoader());
		                    }
		                    DataLoader viewLoader = new DataLoader();
		                    String note = entity.getNote();
		                    String bookId = entity.getBookId();
		                    String description = entity.getDescription();
		                    // getDisplayPrice returns the pay channel, so the channel fills the
		                    // price slot of the default text.
		                    String content = getContent(activity, note , getDisplayPrice(entity),bookId,description);
		                    if(activity instanceof BaseActivity){
								((BaseActivity) activity).hideWaiting();
							}
		                    String source = entity.getSource();
		                    String payChannel = entity.getPayChannel();
							showChapterDialog(source, payChannel, viewLoader, content);
							bundle.putBoolean(IS_HINT_SHOWED, true);
		                }
					}else{
						skipToStep(PaymentFlowHandler.TOKEN_PAYMENT);
					}
				}else{
					// Other statuses get a plain confirm dialog, and a non-empty remark replaces
					// the built text. Positive pays; negative or Back halts.
					String note = entity.getNote();
					String payChannel = entity.getPayChannel();
					String bookId = entity.getBookId();
					String description = entity.getDescription();
					String content = getContent(activity,note,payChannel,bookId,description);
					if(!TextUtils.isEmpty(entity.getRemark())){
						content = entity.getRemark();
					}
					DialogBuilder builder = new DialogBuilder(activity);
					builder.setTitle(R.string.l6).setMessage(content).setPositiveButton(R.string.dk, expenseHintPositiveOnClickListener).setNegativeButton(R.string.e3, expenseHintNegativeOnClickListener);
					builder.setOnKeyListener(onKeyListener);
	
					builder.show();
					bundle.putBoolean(IS_HINT_SHOWED, true);
					// Resetting the counter lets a recharge error after this hint reach
					// TOKEN_ND_RECHARGE once more.
					countRecharge = 0;
				}
			} else {
				skipToStep(PaymentFlowHandler.TOKEN_PAYMENT);
			}
			break;
		case PaymentFlowHandler.TOKEN_PAYMENT:
			// The spinner is skipped when the entity already counts as successful or the host is a
			// TROChapterActivity; otherwise the host must be a BaseActivity, since it is cast
			// without a check.
			if (!SimplePaymentEntity.isSuccessful(entity)&&!(activity instanceof TROChapterActivity)) {
				((BaseActivity) activity).showWaiting(0);
			}
			// PaymentResultCallback updates the entity from the result and routes it through
			// skipResult.
			PurchaseTask ptask = PaymentUtils.newPurchaseRequest(new PaymentResultCallback(this));
			ptask.setActivity(activity);
			ptask.execute(entity);
			break;

		case PaymentFlowHandler.TOKEN_PAYMENT_FAIL:
			PaymentDialogBuilder paymentdialog = new PaymentDialogBuilder(activity);
			// The dialog shows the stored result; the negative button cancels and halts, as the
			// hint's negative button does.
			ResultMessage resultMessage = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			
			paymentdialog.setPositiveListener(R.string.zd, new SkipStep5200ClickListener(this));
			paymentdialog.setNegativeListener(R.string.fk, expenseHintNegativeOnClickListener);
			paymentdialog.buildDialog(R.string.l6, resultMessage,
									R.string.rh).show();
			break;
		case PaymentFlowHandler.TOKEN_ERROR_MESSAGE_DISPENSE:
			// Only a -12 result with a numeric error code is decoded. For example, code 10001 with
			// the counter at 0 posts TOKEN_ND_RECHARGE and raises the counter to 1, and a second
			// 10001 is logged and posts TOKEN_ERROR_UNKNOWN. A non-numeric code goes to the
			// unknown error step, and any other result, including none, halts.
			resultMessage = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			if (resultMessage != null && resultMessage.getResultCode() == -12) {
				String errorCode = resultMessage.getErrorCode();
				if (NumberUtils.isNumeric(errorCode)) {
					switch (Integer.parseInt(errorCode)) {
					case DISPENSE_XML_ND_RECHARGE:
						if (needShowBuyDialog()) {
							if (countRecharge < DEFAULT_COUNT_RECHARGE) {
								skipToStep(PaymentFlowHandler.TOKEN_ND_RECHARGE);
								countRecharge++;
							} else {
								Logger.e("-- sever recharg error! --");
								skipToStep(PaymentFlowHandler.TOKEN_ERROR_UNKNOWN);
							}
						}
						break;
					case DISPENSE_XML_LOGIN:
						if (countLogin < DEFAULT_COUNT_LOGIN) {
							skipToStep(PaymentFlowHandler.TOKEN_LOGIN);
							countLogin++;
						} else {
							Logger.e("-- sever sessionId estimate error! --");
							skipToStep(PaymentFlowHandler.TOKEN_ERROR_UNKNOWN);
						}
						break;
					default:
						skipToStep(PaymentFlowHandler.TOKEN_ERROR_UNKNOWN);
						break;
					}
				} else {
					skipToStep(PaymentFlowHandler.TOKEN_ERROR_UNKNOWN);
				}
			} else {
				skipToStep(PaymentFlowHandler.TOKEN_HALT);
			}
			break;
		case PaymentFlowHandler.TOKEN_PURCHASED:
			
			
			// A batch purchase (quantity 8, status other than 6) first collects the batch chapter
			// ids and scans for files already downloaded. A CML site then downloads at once, and
			// any other site asks first. Every other case downloads directly and marks not-buy-all
			// only for status 6.
			if (entity.getQuantity() == 8
					&& entity.getStatus()!=6) {
				PaymentUtils.getBatchChapterIds(entity);
				PaymentUtils.scanDownloadedFile(entity);
				if (ObleTecCompat.isCMLSite(entity.getExtraInfo())) {
					download(true);
				} else {
					paymentdialog = new PaymentDialogBuilder(activity);
					ResultMessage rm = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
					paymentdialog.setPositiveListener(R.string.fj, new DownloadConfirmListener(this));
					paymentdialog.setNegativeListener(R.string.fk, onPurchasedOnClickListener);

					DialogBuilder dialog = paymentdialog.buildDialog(R.string.l6, rm, R.string.ri);
					// A failure to show the dialog is only logged, and no further step is posted.
					try{
						dialog.show();
					}catch (Exception e) {
						Logger.printException(e);
					}
				}
						
			} else {		
				download(entity.getStatus()==6?true:false);
			}
			
			
			break;
		case PaymentFlowHandler.TOKEN_DISPENSE_ERROR:
			// The result must have been stored before this step, since its title is read without a
			// null check; an empty title falls back to a default text.
			ResultMessage resultMessage2 = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			String message6 =resultMessage2.getTitle();
			if (!TextUtils.isEmpty(message6)) {
				Toast.makeText(activity, message6, Toast.LENGTH_SHORT).show();
			} else {				
				Toast.makeText(activity, R.string.hq, Toast.LENGTH_SHORT).show();
			}
			skipToStep(PaymentFlowHandler.TOKEN_HALT);
			break;
		case PaymentFlowHandler.TOKEN_ERROR_UNKNOWN:
			// Shows the stored result, halts, and tells a TextViewerActivity host that the payment
			// was cancelled.
			resultMessage = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			PaymentUtils.showResultMessage(resultMessage);
			skipToStep(PaymentFlowHandler.TOKEN_HALT);
			if(activity!=null&&activity instanceof TextViewerActivity){
				((TextViewerActivity)activity).onPaymentCancel();
			}
			break;
		case PaymentFlowHandler.TOKEN_ND_RECHARGE:
			// Runs only for a charged click or a charged entity. If a hint was shown, the recharge
			// page opens; if none was shown, the chapter dialog is shown first and the flag is
			// set, so the next recharge error opens the page.
			if (activity != null
					&& (clickInfo!=null&&clickInfo.charged
							|| entity.isCharged())) {
				
				if(bundle.getBoolean(IS_HINT_SHOWED, false)){
					// Clearing the flag makes a later recharge error show the chapter dialog again
					// before recharging.
					bundle.putBoolean(IS_HINT_SHOWED, false);
					resultMessage = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);					
					// The URL of the first pay item, if any, is the page that opens.
					String priceCode = null;
					if (resultMessage != null) {
						ArrayList<PayItem> payItems = resultMessage.getPayItems();
						if (payItems != null && payItems.size() > 0) {
							PayItem item = payItems.get(0);
							if (item != null) {
								priceCode = item.getUrl();
							}
						}
					}
					// Pass-through values for the recharge page: type 0 for a charged entity,
					// otherwise type 2 plus the chapter index for a charged click.
					Bundle evaluate  = new Bundle();
					if (entity.isCharged()) {
						evaluate.putInt("callback_type_pass_through", 0);
					} else {						
						if (clickInfo!=null&&clickInfo.charged) {
							evaluate.putInt("callback_type_pass_through", 2);
							evaluate.putInt("callback_int_pass_through", clickInfo.chapterIndex);
						}
					}
					// The notify URL text is shown as the toast, with a fixed message when it is
					// empty.
					String message1 = resultMessage.getNotifyUrl();
					if(TextUtils.isEmpty(message1)){
						message1="余额不足，请充值！";
					}
					ToastHelper.showShort(message1);
					// Opens the web page after login with request code 10040, then finishes a
					// TROChapterActivity host.
					CommWebViewActivity.openAfterLogin(activity, priceCode, 10040,
							evaluate);
					if (activity instanceof TROChapterActivity) {						
						activity.finish();
					}
				}else{
					if(activity instanceof BaseActivity){
						((BaseActivity) activity).hideWaiting();
					}
					DataLoader viewLoader = new DataLoader();
					String note = entity.getNote();
					String bookId = entity.getBookId();
					String description = entity.getDescription();
					String content = getContent(activity, note ,getDisplayPrice(entity),bookId,description);
					String source = entity.getSource();
					String payChannel = entity.getPayChannel();
					showChapterDialog(source, payChannel, viewLoader, content);
					bundle.putBoolean(IS_HINT_SHOWED, true);
					countRecharge = 0;
				}
			} else {
				// When neither the click nor the entity is charged, and there is no click at all,
				// a TextViewerActivity host is closed.
				if(clickInfo == null && !entity.isCharged()){
					if(activity instanceof TextViewerActivity){
						activity.finish();
					}
				}
			}
			break;
		case PaymentFlowHandler.TOKEN_RECHARGE_ERROR:
			PaymentDialogBuilder payBuilder  = new PaymentDialogBuilder(activity);
			resultMessage = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			
			// This dialog for a -14 result has only a positive button.
			payBuilder.setPositiveListener(R.string.fj, new TextViewerSkipClickListener(this));
			payBuilder.buildDialog(R.string.l6, resultMessage, R.string.tb).show();
			break;
			
		case TOKEN_PAYMENT_ERROR:
			// Only a flow that started as quantity 8, and has not since dropped to 4, asks before
			// retrying; any other retries payment at once.
			if (situationPurchase == 8) {
				paymentdialog = new PaymentDialogBuilder(activity);
				resultMessage = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
				paymentdialog.setPositiveListener(R.string.zd, new SkipStep5300ClickListener(this));
				paymentdialog.setNegativeListener(R.string.fk, expenseHintNegativeOnClickListener);
				paymentdialog.buildDialog(R.string.l6, resultMessage,
										R.string.rf).show();
			}else{
				skipToStep(PaymentFlowHandler.TOKEN_PAYMENT);
			}
			break;

		case TOKEN_ND_ACTION_DOWNLOAD:
			
			// Quantity 4 reports onInvalidate before the file is handed over.
			if (entity.getQuantity() == 4) {
				onInvalidate(entity);
			} 
			
			// A download state that is busy takes the data instead of a new download
			// action, with its waiting flag cleared first.
			if (msg.obj != null && msg.obj instanceof DownloadData) {
				if (DownloadManager.getInstance().isDownloading()) {
					DownloadManager.getInstance().setDownloading(false);
					DownloadManager.getInstance().setDownloadData((DownloadData) msg.obj);
				}else {					
					// Unnamed request, as the font screen's free download: the file keeps its URL's suffix (.zip), which the unpack needs.
					NdActions.startDownloadAction(activity, false, (DownloadData) msg.obj);
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new set of listeners, sets the temporary no-hint flag to false and the stored one
	 * to true, then replaces any showing dialog. With no chapterMenuUser the flags still change,
	 * but no dialog appears.
	 */
	private void showChapterDialog(String source, String payChannel,
			DataLoader viewLoader, String content) {
		LoaderVisibilityListener visibilityListener = new LoaderVisibilityListener(this);
		PurchaseSuccessListener successListener = new PurchaseSuccessListener(this);
		PaymentDismissListener dismissListener = new PaymentDismissListener(PaymentFlowHandler.this);
		ChapterDialogClickListener saleClickListener = new ChapterDialogClickListener(PaymentFlowHandler.this);
		CommonUtils.setPurchaseNoHintTmp(false);
		CommonUtils.setPurchaseNoHint(true);
		
		
		if(chapterMenuUser!=null){
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = PandaCoinDialogBuilder.showConfirmDialog(
	                activity, source, payChannel, content,
	    			visibilityListener ,successListener ,dismissListener ,saleClickListener,
	    			viewLoader, chapterMenuUser.getBookId(),
	    			chapterMenuUser.getSiteUrl(),chapterMenuUser.getPageType(),chapterMenuUser.isFreeReadEnabled());
		}
	}

	
	/**
	 * A subclass returning false stops the status-6 auto-buy branch and the recharge error code
	 * from posting any further step.
	 */
	protected boolean needShowBuyDialog(){
		return true;
	}

	private String getDisplayPrice(PaymentEntity entity){
		String dp = entity.getPayChannel();
		return dp;
	}
	
	/**
	 * Starts from the default text formatted with fp. Only when isTrue is exactly "true" and
	 * getBuymessage gives a non-empty string does that string replace it; cml_book_price is the
	 * template and reason holds its values.
	 */
	public static String getContent(Activity activity, String isTrue,
			String fp, String cml_book_price, String reason) {
		String content = activity.getString(R.string.rg, fp);
		
		if(TextUtils.equals("true", isTrue)){
			String str2 = getBuymessage(cml_book_price, reason);
			if(!TextUtils.isEmpty(str2)){
				content = str2;
			}
		} 
		
		return content;
	}
	
	/**
	 * Replaces each {i} in the template with the i-th underscore-separated part of reason. For
	 * example, "{0} costs {1}" with "Ch1_20" gives "Ch1 costs 20". Placeholders without a part
	 * stay as they are, and an empty template or reason returns the template unchanged.
	 */
	public static String getBuymessage(String nd_book_price, String reason){
		String content = nd_book_price;
		if (!TextUtils.isEmpty(nd_book_price) && !TextUtils.isEmpty(reason)) {
			
			String [] str2 =reason.split("_");
			if (str2 != null && str2.length > 0 ) {
				for (int i=0; i< str2.length; i++) {
					nd_book_price = nd_book_price.replaceAll("\\{"+i+"\\}", str2[i]); 
				}
				
			}
			
			content = nd_book_price;
		}
		return content;
	}
	
	public void setDestineRelativeDirectory(String destineRelativeDirectory) {
		this.destineRelativeDirectory = destineRelativeDirectory;
	}

	public void start() {
		token = PaymentFlowHandler.TOKEN_START;
		// The step runs later on the looper, not inside this call.
		sendEmptyMessage(PaymentFlowHandler.TOKEN_START);
	}

	/**
	 * The message goes to the back of the queue, so a step posted from inside another step runs
	 * after the current one returns.
	 */
	public void skipToStep(int token) {
		this.token = token;
		sendEmptyMessage(token);
	}

	/**
	 * Hook called at TOKEN_HALT with the stored result or a -90 one.
	 */
	public abstract void onHalt(ResultMessage result,PaymentEntity entity);

	/**
	 * Called at TOKEN_END, when onPrepare returns true, and before a download hand-off while
	 * quantity is 4.
	 */
	public abstract void onInvalidate(PaymentEntity entity);

	/**
	 * @return true invalidate,false normal
	 */
	public abstract boolean onPrepare(PaymentEntity entity);

	/**
	 * Called when download switches to not-buy-all and when the purchased prompt is cancelled.
	 */
	public abstract void onPurchased(ResultMessage result,PaymentEntity entity);

	public void end() {
		token = PaymentFlowHandler.TOKEN_END;
		sendEmptyMessage(PaymentFlowHandler.TOKEN_END);
	}

	/**
	 * 登陆后执行的流程
	 */
	public void postLogin() {
		skipToStep(PaymentFlowHandler.TOKEN_PREPARE_PAYMENT);
	}

	/**
	 * Null or empty input changes nothing; matching keys are overwritten, so a caller can preset
	 * CODE_RESULT_MESSAGE or IS_HINT_SHOWED.
	 */
	public void putBundle(Bundle bundle_) {
		if (bundle_ != null && !bundle_.isEmpty()) {
			bundle.putAll(bundle_);
		}
	}

	/**
	 * Stores the result for the next step, then routes it by code: -90 halts, -14 goes to the
	 * recharge error, -12 to the server error code, 0 ends, 5 to the already-purchased step, and
	 * anything else to the unknown error. For example, code 5 posts TOKEN_PURCHASED, whose dialog
	 * shows this result.
	 */
	final void skipResult(ResultMessage resultMessage) {
		bundle.putParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE, resultMessage);
		switch (resultMessage.getResultCode()) {
		case -90:
			skipToStep(PaymentFlowHandler.TOKEN_HALT);
			break;
		case -14:
			skipToStep(PaymentFlowHandler.TOKEN_RECHARGE_ERROR);
			break;
		case -12:
			skipToStep(PaymentFlowHandler.TOKEN_ERROR_MESSAGE_DISPENSE);
			break;
		case 0:
			end();
			break;
		case 5:
			skipToStep(PaymentFlowHandler.TOKEN_PURCHASED);
			break;
		default:
			skipToStep(PaymentFlowHandler.TOKEN_ERROR_UNKNOWN);
			break;
		}
	}
	
	private void initPaymentFlow(Activity act, PaymentEntity entity){
		this.activity = act;
		this.entity = entity;
		// Captured once, so the entity must not be null.
		this.situationPurchase = this.entity.getQuantity();
	}
	
	
	/**
	 * When unableBuyAll is true, the flow first switches to a single purchase (quantity 4) and
	 * reports onPurchased. A free CML entry with no cover URL then ends at once; anything else
	 * runs the purchase dialog task with the stored result, and its DownloadCallback either posts
	 * the download or routes a result.
	 */
	final void download(boolean unableBuyAll){		
		if(unableBuyAll)  {
			this.situationPurchase = 4;
			entity.setQuantity(4);
			ResultMessage rm = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			if (rm == null) rm = new ResultMessage(-90);
			onPurchased(rm ,entity);
		}
		boolean skipToEnd = entity.isFree()&& TextUtils.isEmpty(entity.getCoverUrl()) && ObleTecCompat.isCMLSite(entity.getExtraInfo());
		if (skipToEnd) {
			end();
		}else{			
			ResultMessage rm = bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
			PaymentUtils.newPurchaseDialog(activity, entity,destineRelativeDirectory, new DownloadCallback(this)).execute(rm);
		}
	}
	
	private void clearCount(){
		countLogin = 0;
		countRecharge = 0;
	}
	
	public PaymentEntity getEntity() {
		return entity;
	}
}
