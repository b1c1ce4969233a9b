/*
 * Activity that shows either the local file list or the scan tab in one container, chosen by the
 * tab_type extra (0 means local, any other value means scan). FileBrowserPagerAdapter is driven by
 * hand to add the single fragment. Top-bar clicks open popup menus that move the list to a storage
 * root, open a scan tab, or start a whole-storage keyword search in ScanResultActivity. Fragments
 * report back through FileOperationHost: the filter button is enabled or disabled, and a
 * data-changed flag makes finish and onOpened ask the bookshelf handler to reload.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.stats.agent.StatsAgent;
import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

public class FileBrowserActivity extends SlidingBackActivity implements View.OnClickListener, FileOperationHost {

    private TextView titleView;
    private ImageView arrowView;
    private View topView;
    private FrameLayout contentContainer;
    private ImageView filterButton;
    private TextView menuButton;
    private boolean dataChanged;

    /**
     * No ViewPager is used: showLocalTab and showScanTab call instantiateItem, setPrimaryItem and
     * finishUpdate themselves to add one fragment to contentContainer.
     */
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter =
            new FileBrowserPagerAdapter(this, getSupportFragmentManager());
    /**
     * Kept so onLoginSuccess can tell whether the scan fragment is the one currently in the
     * container.
     */
    private Fragment scanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a4);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, which is the local tab.
            tabType = intent.getIntExtra("tab_type", 0);
        }

        setDecorBackgroundColor(0);
		
        if (isLocalTab()) {
            StatHelper.trackView(ApplicationInit.appContext, "localFiles", null);
        } else {
            StatHelper.trackView(ApplicationInit.appContext, "localScan", null);
        }
        
        titleView = (TextView) findViewById(R.id.dv);
        // Only the local tab wires the storage switcher (e7) and its arrow, so arrowView stays
        // null on the scan tab; the menu entries that touch the arrow come only from that
        // switcher.
        if(isLocalTab()){
        	findViewById(R.id.e7).setOnClickListener(this);
        	arrowView = (ImageView) findViewById(R.id.e8);
        	arrowView.setVisibility(View.VISIBLE);
        }
        
        topView = findViewById(R.id.dt);
        updateTopView(topView);
        contentContainer = (FrameLayout) findViewById(R.id.ea);
        filterButton = (ImageView) findViewById(R.id.e9);
        // Starts hidden; showScanTab makes it visible.
        filterButton.setVisibility(View.INVISIBLE);

        View backButton = topView.findViewById(R.id.dh);
          menuButton = (TextView) findViewById(R.id.e_);

        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        if (isLocalTab()) {
            showLocalTab();
            StatsAgent.onEvent(this, "file_browser_pageStart");
        } else {
            showScanTab();
        }
    }

    private void showLocalTab() {
        // instantiateItem asks getItem(0) for a new fragment, which also sets fileListFragment;
        // finishUpdate commits the transaction that adds it.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(contentContainer, 0);
        pagerAdapter.setPrimaryItem(contentContainer, 0, fragment);
        pagerAdapter.finishUpdate(contentContainer);
        menuButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.INVISIBLE);
        if (isLocalTab()) {
          StatsAgent.onEvent(this, "file_browser_local_file_tab_click");
        }
    }

    private void showScanTab() {
        // Kept in scanFragment so onLoginSuccess can compare it with the container's fragment.
        scanFragment = (Fragment) pagerAdapter.instantiateItem(contentContainer, 1);
        pagerAdapter.setPrimaryItem(contentContainer, 1, scanFragment);
        pagerAdapter.finishUpdate(contentContainer);
        menuButton.setVisibility(View.INVISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.v4);
    }

    @Override
    public void onClick(View view) {
    	// Drops the click unless CommonUtils.isCooldownElapsed allows this view's hash code within
    	// a 500 ms window.
    	if(!CommonUtils.isCooldownElapsed(view.hashCode(), 500)){
    		return;
    	}
		switch (view.getId()) {
		// Menu button, visible on the local tab: shows the scan menu without turning the arrow.
		case R.id.e_:
			showPopup(createScanMenuView(), false);
			break;
		// Filter button, visible on the scan tab: scans the storage roots if the container holds a
		// FileBrowserFragment.
		case R.id.e9:
			Fragment fragment = getSupportFragmentManager()
					.findFragmentById(R.id.ea);
			if (fragment instanceof FileBrowserFragment) {
				((FileBrowserFragment) fragment).scanFiles(getStorageFiles());
			}
			break;
		// First storage entry: opens the primary root in the list.
		case R.id.a04:{
			arrowView.clearAnimation();
			popupWindow.dismiss();
			File[] files = getStorageFiles();
			if(files != null && files.length > 0 && fileListFragment != null){
				fileListFragment.openPath(files[0]);
			}
			break;}
		// The second storage entry is only made visible and clickable when two roots exist; when
		// it is clicked anyway without them, a toast is shown instead.
		case R.id.a06:{
			arrowView.clearAnimation();
			popupWindow.dismiss();
			File[] files = getStorageFiles();
			if(files != null && files.length > 1){
				if(fileListFragment != null){
					fileListFragment.openPath(files[1]);
				}
			}else{
				ToastHelper.showLongResId(R.string.fn);
			}
			break;}
		// Opens BookshelfDimens.storageDir in the list.
		case R.id.a08:
			arrowView.clearAnimation();
			popupWindow.dismiss();
			if(fileListFragment != null){
				fileListFragment.openPath(new File(BookshelfDimens.storageDir));
			}
			break;
		case R.id.dh:
			finish();
			break;
		// Scan entry opens a new FileBrowserActivity on the scan tab; the selected state stops a
		// second tap on this same menu view from starting another.
		case R.id.zo:
			popupWindow.dismiss();
			if(!view.isSelected()){
				view.setSelected(true);
				Intent intent = new Intent(this, FileBrowserActivity.class);
				intent.putExtra("tab_type", 1);
				startActivity(intent);
			}
			break;
		// Search entry opens ScanResultActivity, passing the whole-search flag and scan type 1001
		// as extras, the same values ConfirmPathClickListener sets.
		case R.id.zm:{
			popupWindow.dismiss();
			Intent intent = new Intent(this, ScanResultActivity.class);
			intent.putExtra("is_whole_search", true);
			intent.putExtra("scan_type", 1001);
			startActivity(intent);
			StatsAgent.onEvent(this, "file_browser_search_btn_click");
			break;}
		case R.id.e7:
			showPopup(createSearchMenuView(), true);
			break;
		default:
			break;
		}
	}
    
	/**
	 * Turns the arrow from 0 to 180 degrees when opening and back from 180 to 0 when closing,
	 * about its centre over 200 ms; fillAfter keeps the final angle.
	 */
	void startArrowRotation(boolean openMenu){
		RotateAnimation animation = new RotateAnimation(openMenu ? 0f : 180.f, openMenu ? 180 : 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		arrowView.startAnimation(animation);
	}
    
    /**
     * The current popup; showPopup replaces it each time, and the menu handlers dismiss it.
     */
    PopupWindow popupWindow;
    private void showPopup(View view, boolean closeArrow){
    	// The animations are reloaded on each call, so every popup gets fresh show and hide
    	// instances.
    	loadPopupAnimations();
    	final View pw = view.findViewById(R.id.zk);
    	final int screenHeight = com.nd.android.pandareaderlib.util.CommonUtils.getScreenHeight(this);
    	// The popup starts below the status bar and top bar and fills the rest of the screen; for
    	// example a 1920 px screen with a 60 px status bar and a 120 px top bar gives y = 180 and
    	// a height of 1740 px.
    	int y = CommonUtils.getStatusBarHeight(this)+topView.getHeight();
    	// The last argument makes the popup focusable, so it receives key events.
    	popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, screenHeight - y, true);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setOnDismissListener(new PopupDismissListener2(this, closeArrow));
		popupWindow.setAnimationStyle(R.style.dx);
		popupWindow.showAtLocation(topView,
				Gravity.TOP, 0, y);
		// Only the inner panel (zk) is animated, not the whole popup content.
		pw.startAnimation(showAnimation);
		// Only the storage menu turns the arrow; the scan menu has no arrow on its tab.
		if(closeArrow){
			startArrowRotation(true);
		}
		popupVisible = true;
		
		view.setOnTouchListener(new ActivityTouchAnimator(this, pw));
		view.setOnKeyListener(new ActivityKeyAnimator(this, pw));
    }
    
    private Animation showAnimation;
    Animation hideAnimation;
    private void loadPopupAnimations(){
    	showAnimation = AnimationUtils.loadAnimation(this, R.anim.aw);
    	showAnimation.setDuration(200);
    	hideAnimation = AnimationUtils.loadAnimation(this, R.anim.z);
    	hideAnimation.setDuration(200);
    	// fillAfter keeps the panel at its hidden end state until the popup is dismissed.
    	hideAnimation.setFillAfter(true);
    	
    	hideAnimation.setAnimationListener(new FadeAnimationListener(this));
	}
    
    private boolean isLocalTab() {
        return tabType == TAB_TYPE_LOCAL;
    }
    /**
     * The scan menu has two entries, zm (search) and zo (scan), both handled in onClick.
     */
    private View createScanMenuView(){
    	View view = View.inflate(this, R.layout.ea, null);
    	view.findViewById(R.id.zm).setOnClickListener(this);
    	view.findViewById(R.id.zo).setOnClickListener(this);
    	return view;
    }
    
    private View createSearchMenuView(){
    	File[] files = getStorageFiles();
    	View view = View.inflate(this, R.layout.ej, null);
    	view.findViewById(R.id.a04).setOnClickListener(this);
    	// The second-storage row and its related views appear only when getStorageFiles returns
    	// two roots.
    	if(files != null && files.length > 1){
    		view.findViewById(R.id.ku).setVisibility(View.VISIBLE);
    		view.findViewById(R.id.a05).setVisibility(View.VISIBLE);
    		view.findViewById(R.id.a07).setVisibility(View.VISIBLE);
    		view.findViewById(R.id.a06).setVisibility(View.VISIBLE);
    		view.findViewById(R.id.a06).setOnClickListener(this);
    	}
    	view.findViewById(R.id.a08).setOnClickListener(this);
    	return view;
    }
    

    private static final int TAB_TYPE_LOCAL = 0x00;
    private int tabType;
    boolean popupVisible = true;
	/**
	 * Set by FileBrowserPagerAdapter when it creates the local tab's list fragment. It is null
	 * until then, hence the checks before openPath.
	 */
	FileBrowserFragment fileListFragment;
	
    @Override
    public boolean onLoginSuccess() {
        // True only while the scan fragment is in the container, so DisableBarTask and
        // EnableBarTask act only on the scan tab.
        return getSupportFragmentManager().findFragmentById(R.id.ea) == scanFragment;
    }

    @Override
    public void resetResults() {
        filterButton.setEnabled(false);
    }

    @Override
    public void onFileOperationFinished() {
        filterButton.setEnabled(true);
    }

    /**
     * Only marks the change; the bookshelf reload is requested in finish or onOpened.
     */
    @Override
    public void refreshFileList() {
        dataChanged = true;
    }

    @Override
    public void finish() {
        if (dataChanged) {
            Handler fromServer = BookshelfManager.getInstance().getHandler();
            if (fromServer != null) {
                // asks the bookshelf to reload its content
                fromServer.sendEmptyMessage(101);
            }
        }
        super.finish();
    }

    @Override
    public void onOpened() {
        // Sends the same reload request (101) as finish when onOpened runs.
        if (dataChanged) {
            Handler fromServer = BookshelfManager.getInstance().getHandler();
            if (fromServer != null) {
                fromServer.sendEmptyMessage(101);
            }
        }
        super.onOpened();
    }
    
    // Returns the primary storage root, followed by the first other non-empty storage root if there is one.
    public static File[] getStorageFiles(){
    	// Counts non-empty candidate roots; the first one found ends the search.
    	int count = 0;
    	File primaryFile = null;
    	try{
    		// Any exception is logged and the method falls back to the single-element array; if it
    		// is thrown here, primaryFile is still null and that null is the element returned.
    		String primaryFolder = StoragePaths.getBestStorageRoot();
    		File file = new File(primaryFolder);
    		primaryFile = file;
    	String[] candidatePaths = CommonUtils.getExternalStoragePaths();
		if(candidatePaths != null){
			for(String path : candidatePaths){
				// Skips blank paths and the primary root itself.
				if((!TextUtils.isEmpty(path)) && !TextUtils.equals(primaryFolder, path)){
					file = new File(path);
					if(file.exists()){
						String[] files = file.list();
						// A candidate that exists but is empty, or whose list() returns null,
						// leaves count at 0 and is skipped.
						if(files != null && files.length > 0){
							count ++;
						}
						// For example, with candidates primary, A (empty) and B (three entries), A
						// is skipped and the method returns {primary, B}.
						if(count == 1){
							File externalFile = new File(path);
							return new File[]{
									primaryFile,
									externalFile
							};
						}
					}
				}
			}
		}
    	}catch(Exception e){
    		Logger.error(e);
    	}
    	return new File[]{primaryFile};
    }
}
