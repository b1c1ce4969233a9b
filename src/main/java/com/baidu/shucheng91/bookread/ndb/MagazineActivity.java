/*
 * Shows an NDB magazine document page by page with optional page-turn effects, zoomable element
 * layers, a thumbnail seek overlay and bookmark/progress saving. onCreate sets up the views and
 * posts a delayed handler message; loadBook opens the document, restores the saved position and
 * seeds layerStack with the current page. Touch, key and menu input all funnel into handleKey,
 * which goes to turnPage/startTurn/startEffect for page flips or to turnForward/turnBackward for
 * stepping through element layers. Three ThumbImageViews sit side by side, one screen width apart,
 * and turnDirection tells applySwap how to rotate them once a turn finishes. viewStack decides
 * which of the content, whole-page and element views is on top, and pendingIndex queues a
 * follow-up jump that runPendingJump runs after the next non-animated page change.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.ndb.effect.EffectCallback;
import com.baidu.shucheng91.bookread.ndb.effect.EffectFactory;
import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;
import com.baidu.shucheng91.bookread.ndb.effect.EffectView;
import com.baidu.shucheng91.bookread.ndb.effect.geometry.Point2;
import com.baidu.shucheng91.bookread.ndb.nav.GestureTracker;
import com.baidu.shucheng91.bookread.ndb.nav.SlideAnimations;
import com.baidu.shucheng91.bookread.ndb.nav.ViewGroupHelper;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.bookread.ndb.book.MagazineConfig;
import com.baidu.shucheng91.bookread.ndb.view.BaseLayerView;
import com.baidu.shucheng91.bookread.ndb.view.ComposeLayerView2;
import com.baidu.shucheng91.bookread.ndb.view.ImageLayerView;
import com.baidu.shucheng91.bookread.ndb.view.TextLayerView;
import com.baidu.shucheng91.bookread.ndb.view.ThumbImageView;
import com.baidu.shucheng91.bookread.ndb.view.WholeModeView;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.LayerTypeHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.Encypt;
import com.nd.android.pandareaderlib.parser.ndb.NdbDocument;
import com.nd.android.pandareaderlib.parser.ndb.ViewBitmaps;
import com.nd.android.pandareaderlib.parser.ndb.element.ElementGroup;
import com.nd.android.pandareaderlib.parser.ndb.element.ElementMeta;
import com.nd.android.pandareaderlib.parser.ndb.element.ImageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageRef;
import com.nd.android.pandareaderlib.parser.ndb.element.TextElement;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import com.nd.android.pandareaderlib.util.StringUtils;

import java.io.IOException;
import java.util.Stack;

/**
 * Reader screen built on MagazineViewActivity; currentPage (0 reading, 1 menu shown), pageMode,
 * effectStore, toolbarView and topBar are used here but come from the base class.
 */
public class MagazineActivity extends MagazineViewActivity {
	private ViewGroup rootView; // /< 窗体根视图
	private RelativeLayout contentLayout; // /< 内容根视图
	ThumbImageView currentThumb; // /< 当前页图片视图
	ThumbImageView prevThumb; // /< 前一页图片视图
	ThumbImageView nextThumb; // /< 后一页图片视图
	WholeModeView wholeModeView; // /< 整页模式视图
	private ImageLayerView imageLayerView;
	private TextLayerView textLayerView; // /< 文本图层视图
	private ComposeLayerView2 composeLayerView; // /< 混合图层视图
	private EffectView effectView; // /< 特效视图
	private Callback<Integer> callback; // /< 回调对象
	ViewGroupHelper viewStack;

	private Animation slideAnimation; // /< 页动画
	private Stack<NdbElement> layerStack; // /< 图层堆叠
	NdbDocument ndbBook; // /< 电子书对象
	/**
	 * 0 means no turn in progress, 1 backward, 2 forward, 3 a direct jump; showPage and applySwap
	 * read it to decide which neighbour thumb slides and which one is reloaded.
	 */
	private byte turnDirection = 0; // /< 电子书翻页方向，为0表示未翻页
	boolean animating;
	boolean effecting;
	/**
	 * applySwap rotates the thumbs only while this is true, then sets it back to true after every
	 * forward or backward swap.
	 */
	boolean swapPending = true;
	boolean inJump = false;
	/**
	 * -1 means no queued jump; turnForward and handleKey store 0, turnBackward stores
	 * Integer.MAX_VALUE, and runPendingJump passes the value to findRef once the page change
	 * settles.
	 */
	private int pendingIndex = -1;
	private Toast toast;
	/**
	 * Gallery thumbnails rendered in loadBook, shown by the seek overlay's adapter and recycled in
	 * finish.
	 */
	private Drawable[] bitmaps = null;
	boolean bookmarkShown = false;
	boolean touchDown = false;
	/**
	 * Page index captured when the seek overlay opens.
	 */
	int bookmarkIndex = -1;

	View.OnTouchListener touchListener = new GalleryHideTouchListener(this);
	Handler magazineHandler;
	private EffectCallback effectListener;
	/**
	 * Re-entry guard for startTurn: cleared while a turn is being dispatched and restored
	 * afterwards; volatile because it is read from whatever thread calls startTurn.
	 */
	private volatile boolean handling = true;

	@Override
	public ActivityType getActivityType() {
		return ActivityType.magazine;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.fj, null);
		setContentView(rootView);
		super.onCreate(savedInstanceState);
		showWaiting(true, 0);
		resetHideTimer();
		initViews();
		bindClickListeners();
		magazineHandler = new MagazineHandler(this);
		// Posts message 2 after 20 ms; measureContent posts the same message with the same delay
		// whenever the content view has no width yet.
		magazineHandler.sendMessageDelayed(magazineHandler.obtainMessage(2), 20);
	}

	private void resetHideTimer() {
		// The name says timer, but this only stores the screen size in ScreenConfig; initViews
		// uses defaultWidth to place the side thumbs, so this must run before it.
		ScreenConfig.defaultWidth = ScreenUtils.getScreenWidth(this);
		ScreenConfig.defaultHeight = ScreenUtils.getScreenHeight(this);
	}

	private void initViews() { // 初始化所有视图
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup contentView = (ViewGroup) rootView
				.findViewById(R.id.a3s);
		// The three thumbs live in this layout and are all given the same effect/shadow flags and
		// progress callback.
		contentLayout = (RelativeLayout) inflater.inflate(R.layout.gj, null); // 内容根视图
		currentThumb = (ThumbImageView) contentLayout.findViewById(R.id.a64);
		prevThumb = (ThumbImageView) contentLayout.findViewById(R.id.a62);
		nextThumb = (ThumbImageView) contentLayout.findViewById(R.id.a63);
		boolean effectOn = effectStore.isEffectOn();
		boolean shadowOn = effectStore.isShadowOn();
		currentThumb.setFlags(effectOn, shadowOn);
		prevThumb.setFlags(effectOn, shadowOn);
		nextThumb.setFlags(effectOn, shadowOn);
		callback = new PageProgressCallback(this);
		currentThumb.setCallback(callback);
		prevThumb.setCallback(callback);
		nextThumb.setCallback(callback);
		// shiftLayout adds to the existing left margin, so on a 1080-pixel-wide screen prevThumb
		// ends up 1080 px left of its layout position and nextThumb 1080 px right, one screen off
		// either side.
		shiftLayout(contentLayout, prevThumb, -ScreenConfig.defaultWidth);
		shiftLayout(contentLayout, nextThumb, ScreenConfig.defaultWidth);

		// 设置非图片层回调函数
		{
			// One PageLoadCallback instance is shared by the compose and whole-mode views, and
			// every layer view reports progress through the same callback as the thumbs.
			PageLoadCallback pageLoadCallback = new PageLoadCallback(this);
			imageLayerView = new ImageLayerView(this);
			imageLayerView.setCallback(callback);

			textLayerView = new TextLayerView(this);
			textLayerView.setCallback(callback);

			composeLayerView = new ComposeLayerView2(this);
			composeLayerView.setCallback(callback);
			composeLayerView.setPageCallback(pageLoadCallback);

			wholeModeView = new WholeModeView(this);
			wholeModeView.setCallback(callback);
			wholeModeView.setPageCallback(pageLoadCallback);

		}
		// 右下角附加视图
		{
			RelativeLayout positionLayout = new RelativeLayout(this);
			View view = getZoomControls();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			positionLayout.addView(view, lp);
			contentLayout.addView(positionLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// All five views are registered with the helper in this order; afterwards only
		// contentLayout is visible, so reading starts on the thumb pages.
		viewStack = new ViewGroupHelper(contentView);
		viewStack.addAll(contentLayout, wholeModeView, composeLayerView,
				imageLayerView, textLayerView);
		viewStack.hideAll().show(contentLayout);
		// Only the thumb layout and the whole-page view get the shared touch listener; the element
		// layer views keep their own handling.
		contentLayout.setOnTouchListener(touchListener);
		wholeModeView.setOnTouchListener(touchListener);
	}

	private void bindClickListeners() {
		// Creates the overlay that plays page-turn effects, forces software layering when an
		// effect is selected, and adds it full-screen but hidden until startEffect starts an
		// effect.
		effectView = new EffectView(this);
		if (effectView != null && effectStore.getEffect() != 0){
			LayerTypeHelper.setLayerType(effectView, View.LAYER_TYPE_SOFTWARE);
		}
		effecting = false;
		addContentView(effectView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		effectView.setVisibility(View.GONE);
		// Shared entry animation for image and group layers, reused by createAnimation.
		slideAnimation = AnimationUtils.loadAnimation(this, R.anim.a8);
	}

	/**
	 * Returns false after posting message 6 with an error text when the file cannot be opened, is
	 * invalid or fails prepare; the caller must not use ndbBook in that case.
	 */
	final boolean loadBook() { // 载入电子书
		int sectOffset = 0;
		String filePath = null;
		Intent intent = getIntent();
		String bookId = intent.getStringExtra("bookId");
		// Without a bookId the path comes from the intent's data URI (null if absent); with one,
		// the path is looked up in BookStore.
		if (StringUtils.isEmpty(bookId)) {
			filePath = intent.getData() == null ? null : intent.getData()
					.getPath();
			ndbBook = NdbDocument.open(filePath);
		} else {
			filePath = BookStore.findBook(this, bookId).getPath();
			ndbBook = NdbDocument.open(filePath);
		}
		if (ndbBook == null || !ndbBook.isValid()) {
			String s = getString(R.string.e0);
			magazineHandler.sendMessage(magazineHandler.obtainMessage(6, s));
			return false;
		} else if (!ndbBook.prepare(this)) {
			String s = getString(R.string.p7);
			magazineHandler.sendMessage(magazineHandler.obtainMessage(6, s));
			return false;
		}
		// A book opened by path only is registered so it gets an id; registration errors are only
		// logged and bookId then stays empty.
		if (StringUtils.isEmpty(bookId)) {
			ElementMeta item = ndbBook.findMeta(getString(R.string.gl));
			try {
				bookId = BookStore.registerBook(this, item);
				BookStore.findBook(this, bookId);
			} catch (Throwable e) {
				Logger.logError(e);
			}
		}
		ndbBook.bindContext(this.getBaseContext());
		ndbBook.setBookId(bookId);
		Encypt.init(this);
		// An explicit sectOffset extra wins; -1 means none was given, so the reading record
		// database is consulted instead.
		sectOffset = intent.getIntExtra("sectOffset", -1);
		if (sectOffset == -1) {
			ReadingRecordDatabase dbUtil = new ReadingRecordDatabase();
			// Any database error leaves sectOffset at -1, which the check below turns into 0, so
			// the book opens at the first page; the database is closed in every case.
			try {
				dbUtil.openDatabase();
				if (!dbUtil.hasHistory(filePath)) {
					sectOffset = dbUtil.getSectOffset(filePath);
				}
			} catch (Exception e) {
				// 读取失败时从头开始
			} finally {
				try {
					dbUtil.closeDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (sectOffset == -1) {
				sectOffset = 0;
			}
		}
		// A failed seek is only logged, so reading still starts with whatever page the document
		// reports as current.
		try {
			ndbBook.seek(sectOffset);
		} catch (Exception e) {
			Logger.logError(e);
		}
		// The stack's bottom entry is the current page; opened element layers are pushed on top of
		// it.
		layerStack = new Stack<NdbElement>();
		layerStack.push(ndbBook.getCurrentPage());
		bitmaps = ndbBook.renderThumbs(ThumbnailGalleryAdapter.thumbWidth,
				ThumbnailGalleryAdapter.thumbHeight);
		return true;
	}

	/**
	 * Loads the current page and its two neighbours (index minus one and plus one) into the three
	 * thumbs, refreshes whole-page mode and the toolbar title, then removes the waiting indicator.
	 */
	final void refreshThumbs() {
		currentThumb.setBaseLayer(ndbBook.getCurrentPage());
		prevThumb.setBaseLayer(ndbBook.getPageElement(ndbBook.currentIndex - 1));
		nextThumb.setBaseLayer(ndbBook.getPageElement(ndbBook.currentIndex + 1));
		if (pageMode.isActive()) {
			showWholePage();
		}
		if (toolbarView != null) {
			TextView textView = (TextView) findViewById(R.id.qu);
			textView.setText(ndbBook.getTitle());
		}
		hideWaiting();
	}

	@Override
	protected boolean handleKey(int id) {
		if (!ndbBook.prepare(this)) {
			String s = getString(R.string.p7);
			magazineHandler.sendMessage(magazineHandler.obtainMessage(6, s));
			return true;
		}
		switch (id) {
		case 1:
			getLayerView().zoomIn();
			break;
		case 2:
			getLayerView().zoomOut();
			break;
		case 3:
			int togo = ndbBook.getJumpTarget();
			if (togo >= 0) {
				goToPage(togo);
			} else {
				ToastHelper.showLongResId(R.string.pp);
			}
			break;
		// Previous page: a shown menu is closed first and an open jump state is dismissed instead
		// of turning; from an element layer with a previous page, the layer is closed and
		// pendingIndex set so the follow-up jump is looked up after the turn.
		case 4: // 上一页
			if (currentPage == 1) {
				showFullScreenState();
				break;
			}
			if (inJump) {
				hideOverlay();
				break;
			}
			if (viewStack.containsVisible(imageLayerView, textLayerView,
					composeLayerView) && ndbBook.isReady()) {
				if (!ndbBook.isAtEnd() && ndbBook.hasPrevious()) {
					hideOverlay();
					pendingIndex = Integer.MAX_VALUE;
				}
			}
			// With the thumbs or whole-page view on top the turn goes through turnPage (and
			// possibly an effect); otherwise turnBackward steps through the element layers.
			if (viewStack.containsVisible(wholeModeView, contentLayout)) {
				if (viewStack.containsVisible(wholeModeView)) {
					if (ndbBook.hasPrevious()) {
						showWholePage();
					}
				}
				turnPage(false);
			} else {
				turnBackward(0);
			}
			break;
		// Mirror of case 4 for the next page, storing pendingIndex 0 instead of Integer.MAX_VALUE.
		case 5: // 下一页
			if (currentPage == 1) {
				showFullScreenState();
				break;
			}
			if (inJump) {
				hideOverlay();
				break;
			}
			if (viewStack.containsVisible(imageLayerView, textLayerView,
					composeLayerView) && ndbBook.isReady()) {
				if (!ndbBook.isAtStart() && ndbBook.hasNext()) {
					hideOverlay();
					pendingIndex = 0;
				}
			}
			if (viewStack.containsVisible(wholeModeView, contentLayout)) {
				if (viewStack.containsVisible(wholeModeView)) {
					if (ndbBook.hasNext()) {
						showWholePage();
					}
				}
				turnPage(true);
			} else {
				turnForward(0);
			}
			break;
		case 7:
			finish();
			break;
		// Re-seeks the current page, which resets layers and neighbour thumbs, then opens the seek
		// overlay.
		case 8:
			goToPage(ndbBook.currentIndex);
			showSeekOverlay();
			break;
		case 9:
			reloadLayers();
			break;
		case 10:
			startActivityForResult(
					new Intent(this, EffectActivity.class), 10001);
			break;
		// Closes the seek overlay if it is showing (also detaching it from the whole-page view);
		// otherwise closes the topmost layer.
		case 11:
		case 17:
		case 18:
			if (findViewById(R.id.a3t).getVisibility() == View.VISIBLE) {
				findViewById(R.id.a3t).setVisibility(View.GONE);
				if (viewStack.containsVisible(wholeModeView)
						&& wholeModeView != null) {
					wholeModeView.setJumpView(null);
				}
			} else {
				hideOverlay();
			}
			break;
		case 12:
			startActivityForResult(
					new Intent("nd.android.magazine.CONFIG"),
					10001);
			break;
		// Flips the effect flag, keeps the shadow flag, saves both and applies them to all three
		// thumbs.
		case 13:
			boolean effectOn = effectStore.isEffectOn();
			if (!effectOn) {
				effectOn = true;
			} else {
				effectOn = false;
			}
			boolean shadowOn = effectStore.isShadowOn();
			effectStore.setExtraFlags(effectOn, shadowOn);
			currentThumb.applyFlags(effectOn, shadowOn);
			prevThumb.applyFlags(effectOn, shadowOn);
			nextThumb.applyFlags(effectOn, shadowOn);
			break;
		// Flips the shadow flag, but only while effects are on; with effects off the command does
		// nothing.
		case 14:
			effectOn = effectStore.isEffectOn();
			if (effectOn) {
				shadowOn = effectStore.isShadowOn();
				if (!shadowOn) {
					shadowOn = true;
				} else {
					shadowOn = false;
				}
				effectStore.setExtraFlags(effectOn, shadowOn);
				currentThumb.applyFlags(effectOn, shadowOn);
				prevThumb.applyFlags(effectOn, shadowOn);
				nextThumb.applyFlags(effectOn, shadowOn);
			}
			break;
		case 15:
		case 21:
			showAddBookmarkView(ndbBook.getBookId(), ndbBook.getTitle(), 0l,
					readProgress(), ndbBook.currentIndex);
			break;
		// Both branches call reloadLayers, which toggles page mode itself.
		case 16:
			if (pageMode.isActive()) {
				reloadLayers();
			} else {
				reloadLayers();
			}
			break;
		case 19:
			// If options two and four are both set they are cleared, otherwise both are set;
			// either way progress is saved and the activity restarts to apply them.
			boolean reverse = effectStore.isOptionTwo() && effectStore.isOptionFour();
			toolbarView = (ViewGroup) rootView.findViewById(R.id.a3y);
			if (reverse) {
				effectStore.setMainFlags(effectStore.isOptionOne(), false, false);
			} else {
				effectStore.setMainFlags(effectStore.isOptionOne(), true, true);
			}
			onFileOperationFinished();
			restartActivity();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// Request 10000 with result 1101 adds a bookmark using the returned summary; a null or
		// all-whitespace summary adds nothing, and any error is logged.
		case 10000:
			if (1101 == resultCode) {
				try {
					String summary = data.getStringExtra("summary");
					if (summary != null && (summary = summary.trim()).length() != 0) {
						addBookmark(ndbBook.getBookId(), summary, 0l,
								readProgress(), ndbBook.currentIndex);
					}
				}  catch (Throwable e) {
					Logger.logError(e);
				}
			}
			break;
		case 10001:
			// A result of zero or below means the settings screen was left without changes.
			if (resultCode <= 0) {
				break;
			}
			MagazineConfig config = new MagazineConfig(this);
			// Changed main flags need a restart; otherwise the new config is taken over in place.
			if (config.getMainFlags() != effectStore.getMainFlags()) {
				onFileOperationFinished();
				restartActivity();
			} else {
				effectStore = config;
				// The effect flag is inverted here and inverted again by handleKey(13), so it ends
				// at the config's value; for example true becomes false, then case 13 reads false,
				// stores true and applies it to the thumbs.
				boolean effectOn = effectStore.isEffectOn();
				if (true != effectOn) {
					effectOn = true;
				} else {
					effectOn = false;
				}
				boolean shadowOn = effectStore.isShadowOn();
				effectStore.setExtraFlags(effectOn, shadowOn);

				handleKey(13);
				if (effectView != null && effectStore.getEffect() != 0) {
					LayerTypeHelper.setLayerType(
							effectView, View.LAYER_TYPE_SOFTWARE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		return super.onCreateDialog(id);
	}

	/**
	 * 重新载入视图
	 */
	private void reloadLayers() {
		// Toggles between whole-page mode and the thumb view, leaving any jump state and resetting
		// the layer stack either way.
		pageMode.toggle();
		inJump = false;
		if (pageMode.isActive()) {
			showWholePage();
		} else {
			resetToFirstLayer();
		}
	}

	/**
	 * Resets the layer stack to the current page and shows it in the whole-page view only when the
	 * document says that page needs it; otherwise the thumb layout is shown.
	 */
	final void showWholePage() {
		layerStack.clear();
		layerStack.push(ndbBook.getCurrentPage());
		if (!ndbBook.needsWholeMode()) {
			updateFocus(contentLayout);
		} else {
			try {
				wholeModeView.setBaseLayer(ndbBook.getCurrentPage(),
						ndbBook.hasNext());
				updateFocus(wholeModeView);
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), R.string.j4,
						Toast.LENGTH_SHORT).show();
				Logger.logError(e);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.j1,
						Toast.LENGTH_SHORT).show();
				Logger.logError(e);
			}
		}
	}

	@Override
	protected void onLoginSuccess() {
		finish();
		ScreenConfig.clearCache();
	}

	final void measureContent() { // 测量内容视图
		try {
			// Slot 0 and 1 receive the content view's screen x and y, slot 2 is filled below with
			// the space under the view.
			ScreenConfig.pixelBuffer = new int[3];
			contentLayout.getLocationOnScreen(ScreenConfig.pixelBuffer);
			ScreenConfig.viewWidth = contentLayout.getWidth();
			ScreenConfig.viewHeight = contentLayout.getHeight();
			// A zero width means the layout has not happened yet; the throw jumps to the catch,
			// which retries 20 ms later.
			if (ScreenConfig.viewWidth == 0) {
				throw new RuntimeException();
			}
			ScreenConfig.bitmapRect = new Rect(0, 0,
					ScreenConfig.viewWidth, ScreenConfig.viewHeight);
			Rect rect = new Rect(ScreenConfig.bitmapRect);
			// viewRect is the bitmap rectangle shrunk by 25 px on each side, e.g. 1080x1800
			// becomes (25, 25, 1055, 1775).
			rect.inset(25, 25);
			ScreenConfig.viewRect = rect;
			// Space below the content: screen height minus (top + height), e.g. 1920 - (75 + 1800)
			// = 45.
			ScreenConfig.pixelBuffer[2] = ScreenConfig.defaultHeight
					- (ScreenConfig.pixelBuffer[1] + ScreenConfig.viewHeight);

			// The worker thread is started only once measurement succeeds.
			new MagazineNotifyThread(this).start();
		} catch (Exception e) {
			// 视图尚未完成布局，稍后重试
			magazineHandler.sendMessageDelayed(magazineHandler.obtainMessage(2), 20);
		}
	}

	/**
	 * 根据视图对象更新焦点
	 * 
	 * @param layer
	 */
	private void updateFocus(ViewGroup layer) {
		// The thumb layout and the whole-page view replace everything else; text and compose
		// layers replace only the current top view.
		if (layer == contentLayout) {
			viewStack.hideAll().show(layer);
		} else if (layer == wholeModeView) {
			viewStack.hideAll().show(layer);
		} else if (layer == imageLayerView) {
			// An image layer keeps a visible compose layer beneath it while in jump state; in
			// every other case it replaces the current top view.
			if(!inJump||!viewStack.containsVisible(composeLayerView))
				viewStack.hideLastVisible();
			viewStack.bringToFront(layer);
		} else if (layer == textLayerView) {
			viewStack.hideLastVisible();
			viewStack.bringToFront(layer);
		} else if (layer == composeLayerView) {
			viewStack.hideLastVisible();
			viewStack.bringToFront(layer);
		}
		// Hidden layers are released after each focus change.
		viewStack.releaseHiddenLayers();
	}

	@Override
	protected void onFileOperationFinished() {
		try {
			String filePath = ndbBook.getFilePath();
			int offset =ndbBook.currentIndex;
			if(filePath!=null&&offset>=0){
			BookStore.saveProgress(this, filePath, offset,
					ndbBook.getChapterName());
			}
			saveHistory();
		} catch (Throwable e) {
			Logger.logError(e);
		}
	}

	private void saveHistory() {
		// The history entry is keyed by the book id even though the variable is named path, and
		// any previous entry for it is deleted first so only one remains.
		String path = ndbBook.getBookId();
		String chapter = ndbBook.getChapterName();
		float ratio = readProgress();
		ReadingRecordDatabase util = new ReadingRecordDatabase();
		util.openDatabase();
		util.deleteHistoryByPath(path);
		HistoryData history = new HistoryData();
		history.setPath(path);
		history.setOffset(0l);
		history.setExtra(chapter);
		// The percentage is truncated, e.g. progress 0.257 becomes 25.
		history.setPercent((int) (ratio * 100f));
		history.setReadTime(System.currentTimeMillis());
		history.setChapterIndex(ndbBook.currentIndex);
		util.saveHistory(history);
		util.closeDatabase();
	}

	/**
	 * One Toast is reused and the previous one cancelled, so rapid calls replace the message
	 * instead of queueing several.
	 */
	private void showToast(int stringResId) {
		if (toast != null) {
			toast.cancel();
			toast.setText(stringResId);
		} else {
			toast = Toast.makeText(getApplicationContext(), stringResId,
					Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int what = event.getAction() & MotionEvent.ACTION_MASK;
		// While the menu is shown, every event except ACTION_UP is consumed; ACTION_UP closes the
		// menu and then continues through the normal handling below.
		if (currentPage == 1) {
			switch (what) {
			case MotionEvent.ACTION_UP:
				showFullScreenState();
				break;
			default:
				return true;
			}
		}
		// With the seek overlay over an image layer, a touch just closes the overlay.
		if (findViewById(R.id.a3t).getVisibility() == View.VISIBLE
				&& viewStack.containsVisible(imageLayerView)) {
			findViewById(R.id.a3t).setVisibility(View.GONE);
			if (viewStack.containsVisible(wholeModeView)
					&& wholeModeView != null)
				wholeModeView.setJumpView(null);
			return true;
		} else if (!viewStack.containsVisible(contentLayout)) {
			return false;
		}
		GestureTracker.track(event);
		switch (what) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP: {
			// A leftward flip goes to the previous page and a rightward one to the next; the
			// tracker is reset first so one gesture triggers one turn.
			if (GestureTracker.isFlip()) {
				if (GestureTracker.isDirection(View.FOCUS_LEFT)) {
					GestureTracker.reset();
					turnPage(false);
				} else if (GestureTracker.isDirection(View.FOCUS_RIGHT)) {
					GestureTracker.reset();
					turnPage(true);
				}
			} else if (GestureTracker.isTap()) {
				handleTouchTap(event);
			}
		}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 处理轻击事件
	 * 
	 * @param event
	 */
	private void handleTouchTap(MotionEvent event) {
		// A non-zero margin means the current thumb is still displaced from a turn; applySwap with
		// direction 0 only requests a layout and clears the direction.
		if (((RelativeLayout.LayoutParams) currentThumb.getLayoutParams()).leftMargin != 0) {
			turnDirection = 0;
			applySwap();
		}
		// The tap is converted to content-view coordinates using the offset stored by
		// measureContent.
		Point2 locationf = new Point2(event.getX()
				- ScreenConfig.pixelBuffer[0], event.getY()
				- ScreenConfig.pixelBuffer[1]);
		int flag = currentThumb.hitTest(locationf);
		// When hitTest returns 0 the screen is split into thirds: on a 1080-pixel-wide screen x >
		// 720 goes to the next page, x < 360 to the previous one, and the middle opens the menu.
		if (0 == flag) {
			int screenWidth = ScreenUtils.getScreenWidth(this);
			if (event.getX() > screenWidth * 2 / 3) {
				GestureTracker.reset();
				handleKey(5);
			} else if (event.getX() < screenWidth / 3) {
				GestureTracker.reset();
				handleKey(4);
			} else {
				updateFullScreen();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		switch (keyCode) {

		// Volume keys turn pages only while reading (menu hidden).
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (currentPage == 0)
				handleKey(4);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (currentPage == 0)
				handleKey(5);
			break;
		// Back closes, in order, the menu, the seek overlay, then the top layer when more than one
		// view is visible; only with a single visible view does it close the activity.
		case KeyEvent.KEYCODE_BACK:
			if (currentPage == 1) {
				showFullScreenState();
				break;
			}
			if (findViewById(R.id.a3t).getVisibility() == View.VISIBLE) {
				findViewById(R.id.a3t).setVisibility(View.GONE);
				break;
			}
			if (viewStack.countVisible() > 1) {
				handleKey(11);
			}else{
                finish();
			}
			break;
		// Menu also re-checks prepare, then closes the seek overlay or the menu if shown,
		// otherwise opens the menu.
		case KeyEvent.KEYCODE_MENU:
			if (!ndbBook.prepare(this)) {
				String s = getString(R.string.p7);
				magazineHandler.sendMessage(magazineHandler.obtainMessage(6, s));
				break;
			}
			if (findViewById(R.id.a3t).getVisibility() == View.VISIBLE) {
				findViewById(R.id.a3t).setVisibility(View.GONE);
				break;
			}
			if (currentPage == 1) {
				showFullScreenState();
				break;
			}
			if (currentPage == 0) {
				updateFullScreen();
			}
			break;
		// Shift+A toggles shadow (case 14) and Shift+M toggles the effect (case 13), only while
		// reading.
		case KeyEvent.KEYCODE_A:
			if (currentPage == 0 && event.isShiftPressed()) {
				handleKey(14);
			}
			break;
		case KeyEvent.KEYCODE_M:
			if (currentPage == 0 && event.isShiftPressed()) {
				handleKey(13);
			}
			break;
		default:
			processed = super.onKeyDown(keyCode, event);

		}

		return processed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean processed = true;
		switch (keyCode) {
		// Up/down re-run initLayout on the whole-page or text layer while reading, and are
		// consumed only then.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (currentPage == 0) {
				if (viewStack.containsVisible(wholeModeView)) {
					wholeModeView.initLayout();
				} else if (viewStack.containsVisible(textLayerView)) {
					textLayerView.initLayout();
				}
				return processed;
			}
			break;
		// Volume key releases are consumed so the page turns done on key-down are not followed by
		// base-class handling.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return processed;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (currentPage == 0)
				return handleKey(4);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (currentPage == 0)
				return handleKey(5);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (currentPage == 0) {
				hideOverlay();
				return processed;
			}
			break;
		default:
			break;
		}
		processed = super.onKeyUp(keyCode, event);
		return processed;
	}

	/**
	 * Adds delta to the view's current left margin, so repeated calls accumulate.
	 */
	private void shiftLayout(View layout, View view, int delta) {
		((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin += delta;
		layout.requestLayout();
	}

	/**
	 * 跳转到指定电子书目录项
	 * 
	 * @param ref
	 */
	private void jumpToRef(final PageRef ref) {
		// A page reference seeks to that page; any other element opens as a layer with the
		// animation for its type, and a missing element is only logged.
		NdbElement element = ndbBook.findElement(ref);
		if (element == null) {
			Logger.logError("not found layer. invalid ndb format");
			return;
		} else if (element instanceof PageElement) {
			goToPage(ref.pageIndex);
		} else {
			showElement(element, createAnimation(element));
		}
	}

	/**
	 * 根据图层类型创建对应的进入动画
	 * 
	 * @param element
	 */
	Animation createAnimation(NdbElement element) {
		// Image and group layers share the preloaded slide animation, text layers get a freshly
		// loaded one, and any other type gets null, meaning no animation.
		Animation animation = null;
		if (element instanceof ImageElement
				|| element instanceof ElementGroup) {
			animation = slideAnimation;
		} else if (element instanceof TextElement) {
			animation = AnimationUtils.loadAnimation(this, R.anim.b0);
		}
		return animation;
	}

	/**
	 * 在图层对象之间应用交换
	 */
	final void applySwap() {
		// 2: 向后翻页, 1: 向前翻页, 3: 跳转
		if (turnDirection == 2) {
			if (swapPending)
				shiftThumbs(prevThumb, currentThumb, nextThumb);
			swapPending = true;
			nextThumb.setBaseLayer(ndbBook.getPageElement(ndbBook.currentIndex + 1));
		} else if (turnDirection == 1) {
			if (swapPending)
				shiftThumbs(nextThumb, currentThumb, prevThumb);
			swapPending = true;
			prevThumb.setBaseLayer(ndbBook.getPageElement(ndbBook.currentIndex - 1));
		} else if (turnDirection == 3) {
			// After a jump the current thumb is already set by goToPage, so only both neighbours
			// are reloaded.
			prevThumb.setBaseLayer(ndbBook.getPageElement(ndbBook.currentIndex - 1));
			nextThumb.setBaseLayer(ndbBook.getPageElement(ndbBook.currentIndex + 1));
		}
		contentLayout.requestLayout();
		turnDirection = 0;
	}

	/**
	 * 在图层对象间交换
	 * 
	 * @param children
	 */
	void shiftThumbs(ThumbImageView... children) {
		// Each view receives setNeighbor with the one after it and the last view is reset; with a
		// single view only reset runs, with none nothing happens.
		if (children.length < 1) {
			return;
		}
		for (int i = 0; i < children.length - 1; i++) {
			children[i].setNeighbor(children[i + 1]);
		}
		children[children.length - 1].reset();
	}

	/**
	 * 显示图层
	 * 
	 * @param element
	 * @param animation
	 */
	void showElement(final NdbElement element,
			final Animation animation) {
		showElement(element, animation, true);
	}

	/**
	 * 显示图层
	 * 
	 * @param element
	 * @param animation
	 * @param pushStack
	 */
	private void showElement(final NdbElement element,
			final Animation animation, boolean pushStack) {
		// Null and page elements go to showPage; an element without data is skipped silently.
		if (element == null || element instanceof PageElement) {
			showPage((PageElement)element, animation);
			return;
		}
		try {
			if (element.getData() == null)
				return;

			bindByType(element, animation, pushStack);
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), R.string.j4,
					Toast.LENGTH_SHORT).show();
			Logger.logError(e);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.j1,
					Toast.LENGTH_SHORT).show();
			Logger.logError(e);
		}
	}

	private void showPage(final PageElement page, final Animation animation) {
		if (animation != null) {
			if (pageMode.isActive()) {
			}
			// The listener runs the follow-up work when the current thumb's animation ends; fill
			// is disabled so the thumb returns to its layout position afterwards.
			animation
					.setAnimationListener(new PageAnimationEndListener(this));
			animation.setFillEnabled(false);
			currentThumb.startAnimation(animation);
			// The incoming neighbour animates too: the next thumb when turning forward, the
			// previous thumb when turning backward, and it keeps its end position until applySwap.
			if (turnDirection == 2) {
				Animation slide = SlideAnimations.createSlide(0,
						-ScreenConfig.defaultWidth);
				slide.setFillAfter(true);
				nextThumb.startAnimation(slide);
			} else if (turnDirection == 1) {
				Animation slide = SlideAnimations.createSlide(0,
						ScreenConfig.defaultWidth);
				slide.setFillAfter(true);
				prevThumb.startAnimation(slide);
			}
		} else {
			// Without animation the swap, stack reset, optional whole-page view and queued jump
			// all happen at once, and animating is cleared so new turns are accepted.
			applySwap();
			resetToFirstLayer();
			if (pageMode.isActive()) {
				showWholePage();
			}
			animating = false;
			runPendingJump();
		}
	}

	final void runPendingJump() {
		// Runs only when a jump is queued and whole-page mode is off; pendingIndex is cleared
		// before the lookup so the jump is attempted once, and only references of kind 1 are
		// followed.
		if (pendingIndex >= 0 && !pageMode.isActive()) {
			PageRef ref = ndbBook.findRef(pendingIndex);
			pendingIndex = -1;
			if (ref != null && ref.kind == 1) {
				ndbBook.consumeJump();
				jumpToRef(ref);
			}
		}
	}

	/**
	 * 根据图层类型，呼叫对应图层类的图层设置函数
	 * 
	 * @param element
	 * @throws IOException
	 */
	private void bindByType(NdbElement element, Animation animation,
			boolean pushStack) throws IOException {
		// Image, text and group elements each go to their own layer view; other element types are
		// not shown.
		if (element instanceof ImageElement) {
			bindLayer(imageLayerView, element, animation, pushStack);
		} else if (element instanceof TextElement) {
			bindLayer(textLayerView, element, animation, pushStack);
		} else if (element instanceof ElementGroup) {
			bindLayer(composeLayerView, element, animation, pushStack);
		}
	}

	/**
	 * 调用图层视图的设置函数设置图层视图数据
	 * 
	 * @param view
	 * @param element
	 * @throws IOException
	 */
	private void bindLayer(BaseLayerView view, NdbElement element,
			Animation animation, boolean pushStack) throws IOException {
		// The view is told whether the book is at its start and whether a next page exists before
		// the element is pushed and focused.
		view.setBaseLayer(element, ndbBook.isAtStart(),
				ndbBook.hasNext());
		if (pushStack) {
			layerStack.push(element);
		}
		View oldView = viewStack.getLastVisibleChild();
		// Focus changes only when a different view is on top, so moving between siblings of one
		// type keeps the view in place.
		if (oldView != view)
			updateFocus(view);
		if (animation != null) {
			try {
				// The element's data is loaded before the entry animation starts; a read failure
				// is ignored and the animation still runs.
				element.load(ndbBook.getSource());
			} catch (IOException e) {
				// ignore
			}
			view.getAnimationView().startAnimation(animation);
		}
		// Fade-in is enabled only when coming from a non-element view such as the thumbs or the
		// whole-page view.
		view.setFadeIn(oldView != imageLayerView
				&& oldView != textLayerView && oldView != composeLayerView);
	}

	@Override
	protected BaseLayerView getLayerView() {
		// With the thumb layout on top the current thumb is the active layer; any other top view
		// is cast to BaseLayerView.
		View view = viewStack.getLastVisibleChild();
		if (view == contentLayout)
			return currentThumb;
		else {
			return (BaseLayerView) view;
		}
	}

	/**
	 * 前往下一页面
	 */
	public void turnForward(int doAnimation) {
		if (animating)
			return;
		NdbElement child = null;
		int stackSize = layerStack.size();
		NdbElement oldElement = layerStack.pop();
		// Stack size 1 means only the page is shown, so this is a page flip; if flipping is
		// refused the popped page is pushed back.
		if (stackSize == 1) {

			if (ndbBook.canFlipForward()) {
				turnDirection = 2;
				Animation animation = null;
				if (doAnimation == 0) {
					animation = SlideAnimations.createSlide(0,
							-ScreenConfig.defaultWidth);
					animating = true;
				}
				showElement(ndbBook.getCurrentPage(), animation);
			} else {
				layerStack.push(oldElement);
			}
		} else if (stackSize == 2) {
			if (ndbBook.hasForwardSibling()) {
				if ((child = ndbBook.getSibling()) != null) {
					oldElement.release();
					showElement(child, createAnimation(child));
				} else {
					layerStack.push(oldElement);
				}
			} else {
				oldElement.release();
				if (ndbBook.canFlipForward()) {
					pendingIndex = 0;
					turnDirection = 2;
				} else {
					turnDirection = 0;
				}
				showElement(ndbBook.getCurrentPage(), null);
			}
		} else {
            hideOverlay();
		}
	}

	/**
	 * 前往上一页面
	 */
	public void turnBackward(int doAnimation) {
		if (animating)
			return;
		NdbElement child = null;
		int stackSize = layerStack.size();
		NdbElement oldElement = layerStack.pop();
		if (stackSize == 1) {
			if (ndbBook.canFlipBackward()) {
				turnDirection = 1;
				Animation animation = null;
				if (doAnimation == 0) {
					animation = SlideAnimations.createSlide(0,
							ScreenConfig.defaultWidth);
					animating = true;
				}
				showElement(ndbBook.getCurrentPage(), animation);
			} else {
				layerStack.push(oldElement);
			}
		} else if (stackSize == 2) {
			if (ndbBook.hasBackwardSibling()) {
				if ((child = ndbBook.getSibling()) != null) {
					oldElement.release();
					showElement(child, createAnimation(child));
				} else {
					layerStack.push(oldElement);
				}
			} else {
				oldElement.release();
				if (ndbBook.canFlipBackward()) {
					pendingIndex = Integer.MAX_VALUE;
					turnDirection = 1;
				} else {
					turnDirection = 0;
				}
				showElement(ndbBook.getCurrentPage(), null);
			}
		} else {
            hideOverlay();
		}
	}

	final void resetToFirstLayer() { // 复位到顶部图层
		// Drops all element layers, leaving only the current page, and brings the thumb layout
		// back to the front.
		layerStack.clear();
		layerStack.push(ndbBook.getCurrentPage());
		updateFocus(contentLayout);
	}

	private boolean hideOverlay() {
		// Hides the top view and pops one element if any besides the page remain; when the thumbs
		// are visible again the current thumb's position is reset to the page number.
		viewStack.hideLastVisible();
		if (layerStack.size() > 1) { // 若当前图层栈中还有未回退的图层，则执行回退操作
			layerStack.pop();
		}
		inJump = false;
		if (viewStack.containsVisible(contentLayout))
			currentThumb.setPosition(ndbBook.getPageNumber());
		rootView.requestLayout();
		return true;
	}
	
	private void clearOverlayState() {
		// In jump state two views are hidden instead of one.
		if (inJump) {
			viewStack.hideLastVisible();
		}
		viewStack.hideLastVisible();
		rootView.requestLayout();
	}

	/**
	 * 前往指定页面
	 * 
	 * @param index
	 */
	final void goToPage(int index) {
		// Seek errors are logged; whatever page the document then reports is shown, with direction
		// 3 so applySwap reloads both neighbours.
		inJump = false;
		try {
			ndbBook.seek(index);
		} catch (Exception e) {
			Logger.logError(e);
		}
		PageElement page = ndbBook.getCurrentPage();
		currentThumb.setBaseLayer(page);
		turnDirection = 3;
		showElement(page, null);
		// A full-page target also clears the overlay state.
		if (page.isFullPage()) {
			clearOverlayState();
		}
	}

	/**
	 * Target 2000 turns forward and 2001 backward; origin (1004 or 1005 from startTurn) is passed
	 * as the effect's index and phase. Returns at once while an effect is running.
	 */
	public synchronized void startEffect(int origin, int target) {
		try {
			if (effecting)
				return;
			int effect = effectStore.getEffect();
			// With no effect selected the page changes directly through goToPage; when the factory
			// has no parameters for the effect, the sliding turnForward/turnBackward is used
			// instead.
			if (effect == 0) {
				if (target == 2000) {
					goToPage(ndbBook.currentIndex + 1);
				} else if(target == 2001){
					goToPage(ndbBook.currentIndex - 1);
				}
			} else {
				EffectParams params = EffectFactory.createParams(effect);
				if (params == null) {
					if (target == 2000) {
						turnForward(0);
					} else if(target == 2001){
						turnBackward(0);
					}
					return;
				}
				try {
				    // The current thumb becomes the effect's next bitmap, and the next or previous
				    // thumb fills the back or current slot depending on direction.
				    params.setNextBitmap(ViewBitmaps.capture(currentThumb));
					if (target == 2000) {
						params.setBackBitmap(ViewBitmaps.capture(nextThumb));
					} else if(target == 2001){
						params.setCurrentBitmap(ViewBitmaps.capture(prevThumb));
					}
					params.onAttach(this);
				} catch (Throwable e) {
					// 内存不足时关闭特效，直接翻页
					System.gc();
					if (effectStore.getEffect() != 0) {
						effectStore.setEffect(0);
						ToastHelper.showShortResId(R.string.kc);
					}
					if (target == 2000) {
						goToPage(ndbBook.currentIndex + 1);
					} else if(target == 2001){
						goToPage(ndbBook.currentIndex - 1);
					}
					return;
				}
				params.setTop(0);
				params.setBottomInset(0);
				params.setWidth(ScreenConfig.defaultWidth);
				params.setHeight(ScreenConfig.defaultHeight);
				params.setIndex(origin);
				params.setCount(target);
				effectView.setSpeed(effectStore.getSpeed());
				// Only when the effect view accepts the start is the page turned underneath it
				// without a slide (mode 2) and the effect view shown; a refused start changes
				// nothing.
				if (effectView.start(effect, params, getEffectListener())) {
					effecting = true;
					if (target == 2000) {
						turnForward(2);
					} else if(target == 2001){
						turnBackward(2);
					}
					effectView.setPhrase(origin);
					effectView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			System.gc();
			if (effectStore.getEffect() != 0) {
				effectStore.setEffect(0);
				ToastHelper.showShortResId(R.string.kc);
			}
			if (target == 2000) {
				goToPage(ndbBook.currentIndex + 1);
			} else if(target == 2001){
				goToPage(ndbBook.currentIndex - 1);
			}
		}
	}

	private EffectCallback getEffectListener() {
		// Created lazily and reused for every effect.
		if (effectListener == null) {
			effectListener = new EffectAnimationListener(this);
		}
		return effectListener;
	}

	/**
	 * 翻页
	 * 
	 * @param toNext
	 *            true前往下一页面
	 */
	private void turnPage(boolean toNext) {
		if (ndbBook == null)
			return;
		// At the first or last page a toast is shown instead, but not while an effect is running.
		if (toNext) {
			if (ndbBook.hasNext()) {
				startTurn(2000);
			} else {
				if (!effecting)
					showToast(R.string.nk);
			}
		} else {
			if (ndbBook.hasPrevious()) {
				startTurn(2001);
			} else {
				if (!effecting)
					showToast(R.string.jg);
			}
		}
	}

	/**
	 * Dispatches a turn request (2000 forward, 2001 backward); if the book is not ready or an
	 * effect is running (which is accelerated), the request is re-posted as message 3 after 50 ms,
	 * and removeMessages keeps only one retry queued.
	 */
	final void startTurn(int id) {
		try {
			if (!handling) {
				return;
			}
			handling = false;
			boolean started = false;
			if (!(ndbBook == null || !ndbBook.isReady())) {
				if (effecting) {
					effectView.accelerate();
				} else {
					if (id == 2000) {
						// With a queued jump and a direct skip allowed, the page turns without an
						// effect; otherwise startEffect runs with origin 1004 forward or 1005
						// backward.
						if (pendingIndex > -1 && ndbBook.canSkipForward()) {
							turnForward(2);
						} else {
							startEffect(1004, id);
						}
					} else if (id == 2001) {
						if (pendingIndex > -1 && ndbBook.canSkipBackward()) {
							turnBackward(2);
						} else {
							startEffect(1005, id);
						}
					}
					started = true;
				}
			}
			if (!started) {
				// 暂不能翻页，稍后重试
				magazineHandler.removeMessages(3);
				Message msg = magazineHandler.obtainMessage(3, id);
				magazineHandler.sendMessageDelayed(msg, 50);
			}
			handling = true;
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the document's static resources and drops the reference; later calls that read
		// ndbBook must not run after this.
		NdbDocument.release();
		ndbBook = null;
	}

	@Override
	public void finish() {
		super.finish();
		// Recycles each thumbnail bitmap not already recycled, then drops the array.
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null && ((BitmapDrawable) bitmaps[i]).getBitmap() != null && !((BitmapDrawable) bitmaps[i]).getBitmap().isRecycled()) {
					((BitmapDrawable) bitmaps[i]).getBitmap().recycle();
					bitmaps[i] = null;
				}
			}
			bitmaps = null;
		}
	}

	private void showSeekOverlay() { // 显示页面跳转浮层
		// Opens the seek overlay: overlay and title set up, seek bar and gallery positioned on the
		// current page, and their listeners given the seek bar so they can stay in sync.
		bookmarkIndex = ndbBook.currentIndex;
		View overlay = findViewById(R.id.a3t);
		overlay.setOnTouchListener(new ConsumeTouchListener(this));
		overlay.setVisibility(View.VISIBLE);
		if (viewStack.containsVisible(wholeModeView)
				&& wholeModeView != null)
			wholeModeView.setJumpView(findViewById(R.id.a3t));
		Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.at);
		overlay.requestFocus();
		overlay.startAnimation(scaleAnimation);

		TextView title = (TextView) overlay.findViewById(R.id.bf);
		title.setText(ndbBook.getTitle());
		Gallery gallery = (Gallery) findViewById(R.id.a3v);
		SeekBar seekBar = (SeekBar) overlay.findViewById(R.id.a3w);
		// The bar range is 0 to pageCount - 1, so progress is a page index, e.g. 20 pages give
		// 0..19.
		seekBar.setMax(ndbBook.getPageCount() - 1);
		seekBar.setProgress(ndbBook.currentIndex);
		TextView textView = (TextView) findViewById(R.id.a3u);
		textView.setText(ndbBook.getPageLabel(seekBar.getProgress()));
		GallerySelectListener listener = new GallerySelectListener(this, seekBar);
		GallerySeekBarListener seekBarListener = new GallerySeekBarListener(this, gallery, seekBar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		ViewUtils.setSeekBarTouchListener(seekBar, seekBarListener);
		gallery.setAdapter(new ThumbnailGalleryAdapter(
				this.getApplicationContext(), bitmaps));
		gallery.setOnTouchListener(new GalleryTouchListener(this, gallery, listener));
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		gallery.setSelection(ndbBook.currentIndex);
		gallery.setOnItemSelectedListener(listener);
		findViewById(R.id.a3x)
				.setOnClickListener(new GalleryJumpClickListener(this));
	}

	@Override
	protected void onLayoutReady() {
		// Opens the bookmark view for the current page with a refresh callback once layout is
		// ready.
		showAddBookmarkView(ndbBook.getBookId(), ndbBook.getTitle(), 0l,
				readProgress(), ndbBook.currentIndex, new RefreshCallback(this));
	}

	@Override
	protected void updateFullScreen() {
		super.updateFullScreen();
		// currentPage 1 marks the menu as shown; the mode button's label and icon follow the
		// current page mode.
		currentPage = 1;
		toolbarView.setOnClickListener(secondClickListener);
		TextView textView = (TextView) findViewById(R.id.a45);
		textView.setText(pageMode.getLabelRes());
		textView.setClickable(true);
		if (pageMode.isActive()) {
			Drawable d1 = getResources().getDrawable(R.drawable.eq);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, d1, null,
					null);
		} else {
			Drawable d1 = getResources().getDrawable(R.drawable.ef);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, d1, null,
					null);
		}
		ViewUtils.addDrawnFlag(textView);
		topBar.setVisibility(View.VISIBLE);
		topBar.startAnimation(fadeInAnimation);
	}

	@Override
	protected void showFullScreenState() {
		super.showFullScreenState();
		// currentPage 0 marks normal reading with the menu hidden.
		currentPage = 0;
		rootView.requestLayout();
		topBar.setVisibility(View.GONE);
		topBar.startAnimation(fadeOutAnimation);
	}

	private float readProgress() {
		// Index over page count, but the last page counts as 1.0; with 10 pages index 4 gives 0.4
		// and index 9 gives 1.0.
		return ndbBook.currentIndex < ndbBook.getPageCount() - 1 ? ndbBook.currentIndex
				/ (float) ndbBook.getPageCount() : 1.0f;
	}

	@Override
	protected boolean isBusy() {
		// Reports whether the current page already has a bookmark.
		return hasBookMark(ndbBook.getBookId(), 0l, ndbBook.currentIndex);
	}

	@Override
	protected boolean isAtEnd() {
		// Deletes the current page's bookmark and returns the result of that call.
		return deleteBookMark(ndbBook.getBookId(), -1, ndbBook.getTitle(), 0l,
				ndbBook.currentIndex, 0);
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.al, R.anim.ad);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.a7, R.anim.am);
	}

}
