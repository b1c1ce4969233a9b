/*
 * Drives the new-user benefit flow on the bookshelf. start reads the stored flag and then queries
 * the server, shows the gift entry, or only reports result 2 to the listener. Every server call
 * goes through requestBenefitList, whose PrivilegeResponseListener shows the benefit dialogs for
 * code 1 and passes other codes to one of three callbacks, which lead back into handleGiftResult,
 * handleNewUserResult or handlePrivilegeResult. All helper classes share the static activityRef
 * and the current dialog field, and attach must run before start, reset or any request.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.common.util.device.DeviceInfo;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng.ui.bookdetail.ReaderLauncher;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.bookshelf.helper.BookshelfHelper;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.ui.view.giftview.GiftAnimationView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.common.BookParser;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.nd.android.pandareader.dudu.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手福利、赠书管理器类
 */
public class BenefitManager {

    /** 优先显示的书籍福利 */
    private GiftBean pendingBenefit;
    /** 弹出框对象 */
    FullScreenDialog dialog;

    /**
     * Set by attach and read by every dialog, click and load callback in this package; each reader
     * checks the referent for null before using the activity.
     */
    static WeakReference<Activity> activityRef;

    /**
     * Gift entry view, inflated from its ViewStub on the first showGiftView and reused afterwards.
     */
    private RelativeLayout giftLayout;

    /**
     * Receives 1 when a title came back and 2 for the other outcomes the flow reports; null after
     * reset, in which case results are dropped.
     */
    private BookshelfHelper listener;

    BenefitManager() {
    }

    /**
     * Clears the listener and runs the flag check again, so results of this pass are reported to
     * no one.
     */
    public void reset() {
        start(null);
    }

    /**
     * Replaces the bound activity for every user of the manager and returns the instance held by
     * ShelfHolder.
     */
    public static BenefitManager attach(final Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        return ShelfHolder.instance;
    }

    /**
     * 获取实例，未绑定Activity或Activity已回收时返回null
     */
    public static BenefitManager getInstance() {
        // Null both before any attach and after the bound activity has been collected.
        return activityRef != null && activityRef.get() != null ? ShelfHolder.instance : null;
    }

    /**
     * 启动操作流程，即判断是否要显示弹出框
     */
    public void start(BookshelfHelper listener) {
        // The listener is set first because showNextBenefit can report synchronously; for example
        // flag 1 or 2 calls onResult(2) before start returns.
        setListener(listener);
        showNextBenefit();
    }

    public void setListener(BookshelfHelper listener) {
        this.listener = listener;
    }

    /**
     * 根据Flag顺序来弹出福利对话框
     */
    private void showNextBenefit() {
        // Dereferences activityRef directly, so attach must have been called; with a collected
        // activity nothing runs and the listener gets no result.
        final Activity activity = activityRef.get();
        if (activity != null) {
            // Flag 0 sends the benefit query; 1 shows the gift entry and reports 2; 2 and -1 only
            // report 2; any other value reports nothing.
            int flag = ShelfFlagHelper.getFlag();
            if (flag == 0) {
                // 查询新手福利
                requestBenefits();
            } else if (flag == 1) {
                // 显示礼品入口
                showGiftView();
                notifyDismissed();
            } else if (flag == 2) {
                notifyDismissed();
            } else if (flag == -1) {
                notifyDismissed();
            }
        }
    }

    /**
     * 通知监听者本次未领取福利
     */
    private void notifyDismissed() {
        if (listener != null) {
            listener.onResult(2);
        }
    }

    /**
     * 通知监听者已领取福利
     */
    private void notifyAccepted() {
        if (listener != null) {
            listener.onResult(1);
        }
    }

    /**
     * 根据新手福利信息情况来显示对话框，包括单个福利和多福利对话框
     * 
     * @param list 服务器返回的礼品、福利列表
     */
    void showBenefits(List<GiftBean> list) {
        Activity activity = activityRef.get();
        // The activity must be alive and the list non-empty; otherwise no dialog is shown and no
        // book is added to the shelf.
        if (activity == null || activity.isFinishing() || list == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        int size = list.size();
        if (size == 0) {
            return;
        }
        // 统计：新手福利
        StatHelper.trackView(activity, "newUserBenefits", null);
        // Cleared on each call so handleBookBenefits does not add a book left over from an earlier
        // list.
        pendingBenefit = null;
        // A single item gets the single-benefit dialog whatever its type; pendingBenefit stays
        // null here, so only a type 6 item is added to the shelf afterwards.
        if (size == 1) {
            // 仅有一个礼品的情况
            showBenefitDialog(activity, list.get(0));
        } else if (size > 1) {
            // 超过1个福利，优先显示一个福利，其它在列表中排列
            for (int type = 0; type < size; type++) {
                if (list.get(type).getType() == 1) {
                    // 第一本书籍福利将做为优先显示内容
                    pendingBenefit = list.get(type);
                    break;
                }
            }
            if (pendingBenefit == null) {
                showBenefitListDialog(activity, list);
            } else {
                // Removing it before the list is bound keeps it from appearing twice;
                // handleBookBenefits still adds it through pendingBenefit.
                list.remove(pendingBenefit);
                showBenefitWithList(activity, pendingBenefit, list);
            }
        }
        // 免费阅读书籍，直接加入到书架中
        handleBookBenefits(list);
    }

    /**
     * 将类型为免费阅读的书籍及优先显示的书籍加入到书架中
     * 
     * @param list 包含福利、赠品信息列表
     */
    private void handleBookBenefits(List<GiftBean> list) {
        // Each type 6 item is downloaded first, then the prioritised type 1 book; in the example
        // above the type 6 item and then the type 1 item.
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int index = 0; index < size; index++) {
            if (list.get(index).getType() == 6) {
                readOnlineBook(list.get(index));
            }
        }

        if (pendingBenefit != null) {
            readOnlineBook(pendingBenefit);
        }
    }

    /**
     * 将可以免费阅读的书籍加入到书架中去
     * 
     * @param benefitBean 免费阅读的书籍
     */
    private void readOnlineBook(GiftBean benefitBean) {
        // Builds a readonline action from the book url and title, parses it back into a request
        // and a Book that supplies the scroll speed, then starts the download with
        // AddShelfCallback, which puts the file on the shelf.
        String action = "ndaction:readonline("
            + UrlBuilder.getBookNameUrl(benefitBean.getUrl(), benefitBean.getTitle(), "") + ")";
        NdActionRequest request = NdActionRequest.parse(action);
        Book book = BookParser.parseBook(request.getUrl());
        NdlBookCache.loadBookSimple(benefitBean.getTitle(), benefitBean.getUrl(), book.getScrollSpeed(), request.toString(), true,
            new AddShelfCallback(this));
    }

    /**
     * 显示礼品福利领取成功信息
     * 
     * @param msg 领取信息提示内容
     */
    private void showTitleDialog(String msg) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Flag 1 is stored only after the activity was found alive and the message dialog was
        // shown.
        showMessageDialog(activity, msg);
        ShelfFlagHelper.setFlag(1);
        // 统计：领取成功弹窗
        StatHelper.trackView(activity, "newUserWindow", null);
    }

    /**
     * 显示礼品
     */
    public void showGiftView() {
        if (!ShelfFlagHelper.isFlagSet()) {
            return;
        }

        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // The stub is inflated once and giftLayout is reused later; if the stub is missing from
        // the activity's layout, the entry is not shown and no statistic is sent.
        if (giftLayout == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.qi);
            if (viewStub == null) {
                return;
            }
            viewStub.inflate();
            giftLayout = (RelativeLayout) activity.findViewById(R.id.qj);
            giftLayout.setOnClickListener(new GiftButtonClickListener(this));
        }
        // Every call that reaches this point sends a view statistic, including repeat calls while
        // the entry is already visible.
        giftLayout.setVisibility(View.VISIBLE);
        reportGiftShown();
    }

    private void reportGiftShown() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("book_id", "");
        StatHelper.trackView(ApplicationInit.appContext, "singleGiftPage", null, params);
    }

    /**
     * 隐藏礼品
     */
    public void hideGiftView() {
        if (giftLayout == null) {
            return;
        }
        // INVISIBLE keeps the entry's space in the layout; showGiftView makes it visible again.
        giftLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示一个福利的对话框，不带福利列表
     * 
     * @param activity 上下文，当前的Activity
     * @param giftBean 福利、礼品对象
     */
    private void showBenefitDialog(final Activity activity, final GiftBean giftBean) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View dv = View.inflate(activity, R.layout.bl, null);
        FrameLayout giftFrame = (FrameLayout) dv.findViewById(R.id.lw);

        TextView title = (TextView) dv.findViewById(R.id.m0);
        TextView descript = (TextView) dv.findViewById(R.id.m1);
        Button getButton = (Button) dv.findViewById(R.id.m2);

        title.setText(giftBean.getTitle());
        descript.setText(giftBean.getDesc());
        // The button text joins a fixed string resource with the item's own button label.
        getButton.setText(activity.getResources().getText(R.string.lf) + giftBean.getButton());
        // The dialog is created before it is shown so GiftDrawableListener can show it later
        // through the dialog field.
        dialog = createDialog(activity, dv);

        bindItemClick(getButton, giftBean);

        View close = dv.findViewById(R.id.lv);
        close.setOnClickListener(new CloseClickListener(this));
        // Book types 1 and 6 shift the texts: the title moves to the prompt, the description to
        // the title, and a fixed string fills the description. The dialog is shown only by
        // GiftDrawableListener once the cover loads, so a failed load means no dialog.
        if (giftBean.getType() == 1 || giftBean.getType() == 6) {
            TextView promptText = (TextView) dv.findViewById(R.id.lz);
            promptText.setText(giftBean.getTitle());
            title.setText(giftBean.getDesc());
            descript.setText(activity.getResources().getText(R.string.lt));

            DrawableLoader drawableLoader = new DrawableLoader();
            drawableLoader.loadDrawable(-1, null, giftBean.getPic(), 0, 0, new GiftDrawableListener(
                    this, giftFrame));
        } else {
            // Other types get a built-in animation and the dialog is shown at once.
            addGiftAnimation(activity, giftBean.getType(), giftFrame);
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * 加载图片并显示到指定控件中
     * 
     * @param url 图片对应的url
     * @param imageView 显示图片的控件
     */
    void loadImage(String url, final ImageView imageView) {
        DrawableLoader loader = new DrawableLoader();
        // ImageLoadListener sets the image only if the activity is alive and the drawable is
        // usable.
        loader.loadDrawable(-1, null, url, 0, 0, new ImageLoadListener(this, imageView));
    }

    /**
     * 为View中的按钮控件绑定单击事件，点击处理相关的事件
     * 
     * @param actionButton 相应的点击事件控件
     * @param giftBean 对应的福利、礼品
     */
    void bindItemClick(final View actionButton, final GiftBean giftBean) {
        // Each button gets its own listener bound to its item, so one dialog can hold buttons for
        // several items.
        actionButton.setOnClickListener(new BenefitItemClickListener(this, giftBean));
    }

    /**
     * 添加礼品动画到相应的位置上
     * 
     * @param activity 上下文
     * @param type 福利、礼品的类型,不同的类型显示对应的动画礼品
     * @param parent 显示控件的父类
     */
    private void addGiftAnimation(Activity activity, int type, FrameLayout parent) {
        // Type 2 selects the small animation, 3 the medium one, and 4 or 5 the large one; types 1,
        // 6 and unknown types add nothing.
        if (type == 2) {
            parent.addView(createSmallGiftView(activity));
        } else if (type == 3) {
            parent.addView(createMediumGiftView(activity));
        } else if (type == 4) {
            parent.addView(createLargeGiftView(activity));
        } else if (type == 5) {
            parent.addView(createLargeGiftView(activity));
        }
    }

    /**
     * 打开可以阅读的书籍
     * 
     * @param activity 上下文对象
     * @param giftBean 相应的福利、礼品，用以打开对应书籍
     */
    void openBook(Activity activity, GiftBean giftBean) {
        ReaderLauncher launcher = new ReaderLauncher(activity);
        launcher.openReaderWithParams(giftBean.getUrl(), giftBean.getTitle(), "0", "", "", true, activity);
    }

    /**
     * 打开对应的url网页
     * 
     * @param activity 上下文对象
     * @param url 要打开的网页地址
     */
    void openWebPage(Activity activity, String url) {
        // UrlBuilder adds auth parameters to the url before the web page opens, and the benefit
        // dialog is then closed.
        CommWebViewActivity.startWithButton(activity, UrlBuilder.withAuthParams(url), "");
        dismissDialog();
    }

    /**
     * 打开书籍详情
     * 
     * @param url 书籍url
     */
    void openBookDetail(String url) {
        Activity activity = activityRef.get();
        if (activity != null) {
            BookshelfOps.logRecommendBook(url, String.valueOf(0));
            BookDetailActivity.start(activity, url, null);
        }
        // The dialog closes even when the activity is gone and no detail page was opened.
        dismissDialog();
    }

    /**
     * 显示标题对话框
     * 
     * @param activity 上下文对象
     * @param msg 对话框的信息
     */
    private void showMessageDialog(final Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = View.inflate(activity, R.layout.bu, null);
        TextView title = (TextView) view.findViewById(R.id.m0);
        Button getButton = (Button) view.findViewById(R.id.m2);
        // The get button claims the gift or asks for login; the dismiss listener brings the gift
        // entry back whenever this dialog closes, including through the close button.
        getButton.setOnClickListener(new GetGiftClickListener(this, activity));
        title.setText(msg);
        dialog = createDialog(activity, view);
        View closeButton = view.findViewById(R.id.lv);
        closeButton.setOnClickListener(new DialogCloseClickListener(this));
        dialog.setOnDismissListener(new ShowGiftOnDismissListener(this));
        dialog.show();
    }

    /**
     * 显示福利列表的对话框
     * 
     * @param activity 上下文对象
     * @param giftList 福利、礼品列表
     */
    private void showBenefitListDialog(final Activity activity, List<GiftBean> giftList) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View dv = View.inflate(activity, R.layout.bm, null);
        ListView list = (ListView) dv.findViewById(R.id.m3);
        // An empty ColorDrawable is transparent, so tapped rows show no highlight.
        list.setSelector(new ColorDrawable());
        list.setAdapter(new ShelfAdapter(this, activity, giftList));
        dialog = createDialog(activity, dv);

        View close = dv.findViewById(R.id.m4);
        // This dialog has no dismiss listener, so closing it does not bring back the gift entry.
        close.setOnClickListener(new CancelClickListener(this));
        dialog.show();
    }

    /**
     * 显示单个书籍福利加上列表福利的对话框
     * 
     * @param activity 上下文对象
     * @param giftBean 优先显示的书籍福利
     * @param giftList 福利列表
     */
    private void showBenefitWithList(final Activity activity, final GiftBean giftBean, final List<GiftBean> giftList) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = View.inflate(activity, R.layout.bn, null);
        // The remaining items fill the list while the prioritised book fills the top; the dialog
        // is shown at once and the cover is set when it arrives.
        bindBenefitList(activity, giftList, view);
        bindBenefitView(giftBean, view);
        dialog = createDialog(activity, view);
        View close = view.findViewById(R.id.m4);
        close.setOnClickListener(new DismissClickListener(this));
        dialog.show();
    }

    /**
     * 将给定的福利、礼品列表绑定到view中对应的显示控件上
     * 
     * @param activity 上下文对象
     * @param giftList 福利、礼品列表
     * @param view 显示的视图
     */
    private void bindBenefitList(final Activity activity, List<GiftBean> giftList, View view) {
        ListView list = (ListView) view.findViewById(R.id.m3);
        list.setSelector(new ColorDrawable());
        list.setAdapter(new ShelfAdapter(this, activity, giftList));
    }

    /**
     * 将给定的书籍福利信息绑定到对应的view中来
     * 
     * @param giftBean 福利、礼品对象
     * @param view 显示的视图控件
     */
    private void bindBenefitView(final GiftBean giftBean, View view) {
        ImageView iconView = (ImageView) view.findViewById(R.id.m5);
        loadImage(giftBean.getPic(), iconView);
        TextView title = (TextView) view.findViewById(R.id.m6);
        title.setText(giftBean.getTitle());
        TextView detail = (TextView) view.findViewById(R.id.m7);
        detail.setText(giftBean.getDesc());
        Button getButton = (Button) view.findViewById(R.id.hd);
        // Uses the application context for the string because no activity is passed in.
        getButton.setText(ApplicationInit.appContext.getResources().getText(R.string.lf) + giftBean.getButton());
        bindItemClick(getButton, giftBean);
    }

    /**
     * 创建全屏对话框，用来显示福利、礼品列表及单福利框
     * 
     * @param activity 上下文对象，即显示界面的Activity
     * @param view 对话框中的显示视图
     * @return 返回创建好的全屏对话框
     */
    private FullScreenDialog createDialog(Activity activity, View view) {
        // The caller stores the result in dialog, replacing any earlier dialog without dismissing
        // it.
        return new BenefitDialog(this, activity, view);
    }

    /**
     * 关闭显示的对话框
     */
    final void dismissDialog() {
        // The reference is cleared only if the dialog was showing; one created but not yet shown,
        // for example while a cover still loads, stays in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 创建小礼品的动画view
     * 
     * @param activity 上下文对象，即显示的Activity对象，用以获取资源信息
     * @return 返回创建好的小礼品动画的GiftAnimationView对象
     */
    private GiftAnimationView createSmallGiftView(Activity activity) {
        return new GiftAnimationView(activity, R.drawable.pz, R.drawable.py);
    }

    /**
     * 创建中礼品的动画view
     * 
     * @param activity 上下文对象，即显示的Activity对象，用以获取资源信息
     * @return 返回创建好的中礼品动画的GiftAnimationView对象
     */
    private GiftAnimationView createMediumGiftView(Activity activity) {
        return new GiftAnimationView(activity, R.drawable.pp, R.drawable.px);
    }

    /**
     * 根据图片创建相应的礼品动画View
     * 
     * @param activity 上下文对象，即显示的Activity对象，用以获取资源信息
     * @param drawable 礼品来源图
     * @return 返回创建好的礼品动画GiftAnimationView对象
     */
    GiftAnimationView createDrawableGiftView(Activity activity, Drawable drawable) {
        // Builds the animation for book benefits around the downloaded cover.
        return new GiftAnimationView(activity, R.drawable.ph, -1, drawable, R.drawable.pj);
    }

    /**
     * 创建大礼品的动画view
     * 
     * @param activity 上下文对象，即显示的Activity对象，用以获取资源信息
     * @return 返回创建好的大礼品动画的GiftAnimationView对象
     */
    private GiftAnimationView createLargeGiftView(Activity activity) {
        return new GiftAnimationView(activity, R.drawable.pl, R.drawable.pv);
    }

    /**
     * 对话框显示中时重新发起领取请求
     */
    public void refreshIfShowing() {
        // Resends the claim with savePoints true only while a dialog is open; the result goes to
        // handlePrivilegeResult.
        if (dialog != null && dialog.isShowing()) {
            receiveGift();
        }
    }

    /**
     * 查询服务器是否有新手福利，有则弹出相应的福利框
     */
    private void requestBenefits() {
        // Startup query with savePoints false; codes other than 1 go to handleGiftResult, and a
        // network error stores flag 0 again.
        requestBenefitList(false, new BenefitQueryCallback(this));
    }

    /**
     * 请求领取礼品
     */
    final void receiveGift() {
        // Claim from the message dialog's button with savePoints true; codes other than 1 go to
        // handlePrivilegeResult, and a network error shows a failure toast.
        requestBenefitList(true, new GiftReceiveCallback(this));
    }

    /**
     * 点击礼品入口后请求领取礼品
     */
    final void requestGiftClaim() {
        // Claim from the gift entry with savePoints false; codes other than 1 go to
        // handleNewUserResult, and a network error shows the toast and the entry again.
        requestBenefitList(false, new GiftRetryCallback(this));
    }

    /**
     * 处理点击礼品入口后的请求结果
     * 
     * @param response 服务器返回数据
     */
    void handleNewUserResult(BdwxResponse response) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Code 1 never arrives here because PrivilegeResponseListener handles it. -1 and -2 store
        // flag 2 and show the server message, 0 looks for a title, and other codes do nothing.
        int code = response.getCode();
        switch (code) {
        case -2:
        case -1:
            ShelfFlagHelper.setFlag(2);
            showResultMessage(response);
            break;
        case 0:
            // 解析返回的标题
            handleJsonResult(response);
            break;
        default:
        }
    }

    /**
     * 处理新手福利查询结果
     * 
     * @param response 服务器返回信息
     */
    void handleGiftResult(BdwxResponse response) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // -2 stores flag 2 and reports 2; -1 and 0 both look for a title; other codes leave the
        // listener without a result.
        switch (response.getCode()) {
            case -2:
                ShelfFlagHelper.setFlag(2);
                notifyDismissed();
                break;
            case -1:
            case 0:
                handleJsonResult(response);
                break;
            default:
        }
    }
    
    /**
     * 处理领取礼品请求的结果
     * 
     * @param response 服务器返回信息
     */
    void handlePrivilegeResult(BdwxResponse response) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // -3 only shows the message; -1 and -2 also store flag 2 and close the dialog without its
        // dismiss listener, so the gift entry does not come back.
        switch (response.getCode()) {
            case -3:
                showResultMessage(response);
                break;
            case -2:
            case -1:
                showResultMessage(response);
                ShelfFlagHelper.setFlag(2);
                clearDismissListener();
                break;
            default:
            }
    }

    /**
     * 解析返回内容，如果有标题则显示相应的标题文本，否则通知监听者未领取
     * 
     * @param response 服务器返回结果
     */
    private void handleJsonResult(BdwxResponse response) {
        // A missing "title" key makes getString throw, which ends in the same result 2 as an empty
        // title or an empty body. A non-empty title reports 1 first, then shows the title dialog,
        // which stores flag 1.
        String strJson = response.getResult();
        try {
            if (!TextUtils.isEmpty(strJson)) {
                JSONObject json = new JSONObject(strJson);
                String txt = json.getString("title");
                if (!TextUtils.isEmpty(txt)) {
                    notifyAccepted();
                    showTitleDialog(txt);
                    return;
                }
            }
            notifyDismissed();
        } catch (JSONException e) {
            e.printStackTrace();
            notifyDismissed();
        }
    }

    /**
     * 显示失败信息
     */
    final void showReceiveFailure() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Called from the callbacks' onAction when a request fails on the network.
        ToastHelper.showShort(activity.getResources().getText(R.string.pe));
    }

    /**
     * 显示服务器返回的提示内容
     * 
     * @param response 服务器结果
     */
    private void showResultMessage(BdwxResponse response) {
        String msg = response.getMsg();
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showShort(msg);
        }
    }

    /**
     * 请求获取福利列表信息
     * 
     * @param savePoints 拼入请求地址的标志，领取礼品时为true
     * @param callback 相应的回调接口
     */
    private void requestBenefitList(final boolean savePoints, final ShelfItemListener callback) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The device id and savePoints go into the request url; without a live activity no request
        // is sent and the callback is never called.
        final String id = DeviceInfo.getDeviceId(activity);
        DataLoader loader = new DataLoader();
        // The response is parsed into BdwxResponse and delivered to PrivilegeResponseListener,
        // which handles code 1 itself and forwards the rest to callback.
        loader.loadAsync(RequestType.ACT, 7001, UrlBuilder.getReceiveUrl(id, savePoints),
            BdwxResponse.class, null, null,
            new PrivilegeResponseListener(BenefitManager.this, callback), true);
    }

    /**
     * 清理Dialog的回调事件并关闭对话框
     */
    final void clearDismissListener() {
        // The listener is removed before dismissing so ShowGiftOnDismissListener does not show the
        // gift entry; with no dialog nothing happens.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dismissDialog();
        }
    }
}
