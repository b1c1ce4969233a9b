/*
 * Lets the user choose a cover for the bookshelf's pending files. The grid holds bundled asset
 * covers and custom cropped covers, and for a single book it may also hold that book's current
 * cover at index 0. onCreate fills coverList before building the grid, because the adapter shares
 * that list and the checked map. Tile clicks come back through the CoverDataSource methods, which
 * set the adapter's selection and show the bottom panel for the cover's type code. New custom
 * images go through the gallery pick and crop results in onActivityResult. Applying, deleting and
 * exporting work on BookshelfManager's pending files and then refresh the shelf grids.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng.image.ImageHelper;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改封面
 */
public class UpdateCoverActivity extends BaseActivity implements View.OnClickListener, CoverDataSource {

    /**
     * Package-private so SaveSuccessTask can reset the selection after an export; null until
     * initGrid runs.
     */
    CoverGridAdapter coverAdapter;

    /**
     * Shared by reference with the adapter. The order is: an optional default cover at index 0,
     * the asset covers, the loaded custom covers, then the 自定义封面 placeholder while fewer than
     * three custom covers exist.
     */
    List<Pair<String, Bitmap>> coverList = new ArrayList<Pair<String, Bitmap>>();

    /**
     * Shared with the adapter and changed only by the toggle button; a name missing from the map
     * counts as checked.
     */
    private Map<String, Boolean> coverCheckedMap = new HashMap<String, Boolean>();
    /**
     * The private addCover compares this count with 3 to decide when the placeholder is removed.
     */
    private int customCoverCount;

    /**
     * COVER_DIR-prefixed path that the next cropped image is written to. It is set by the replace
     * button or through removeCover, and kept in the saved instance state.
     */
    private String customCoverFileName;

    private View previewContainer;

    private TextView textTip;
    private LinearLayout editPanel;
    private LinearLayout deletePanel;
    private Button toggleButton;

    private String selectedTitle;
    /**
     * Kept as the raw string extra and compared with "1" to tell a single selection from several.
     */
    private String selectedCount;
    /**
     * Also read by SaveSuccessTask to reload the default cover after an export.
     */
    File selectedFile;

    /**
     * True when the single selected file has no resolved book id. It is passed to getCoverType and
     * serves as the default cover's checked flag. The adapter keeps its own copy, taken in
     * initGrid.
     */
    private boolean defaultCoverEditable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        // Restored before initData, so a crop result that arrives after the activity was recreated
        // is still saved under the intended name.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("custom_cover_file_name"))) {
            this.customCoverFileName = savedInstanceState.getString("custom_cover_file_name");
        }
        if (savedInstanceState != null) {
            this.cropUri = savedInstanceState.getParcelable("crop_uri");
        }
        BookshelfOps.logSetCover();
        // initData must run before initViews, because initGrid hands coverList and
        // defaultCoverEditable to the adapter.
        this.initData();
        this.initViews();
    }

    private void initData() {
        this.readIntent();
        this.loadCovers();
    }

    private void readIntent() {
        Intent data = this.getIntent();
        if (data != null) {
            this.selectedFile = (File) data.getSerializableExtra("selected_file");
            this.selectedTitle = BookFileScanner.getDisplayName(this.selectedFile);
            this.selectedCount = data.getStringExtra("selected_count");
            // selectedCount is read first, because loadDefaultCover does nothing unless it equals
            // "1".
            this.loadDefaultCover(selectedFile.getAbsolutePath());
        }
    }

    void loadDefaultCover(String absolutePath) {
        if (TextUtils.equals(this.selectedCount, "1")) {
            // An empty book id makes the default cover editable, which also enables the
            // formatted-drawable fallback below when no cached bitmap exists.
            this.defaultCoverEditable = TextUtils.isEmpty(com.baidu.shucheng91.bookshelf.BookshelfManager.getBookIdResolved(absolutePath));
            Bitmap defaultCoverBitmap = CoverCache.newInstance().loadDecodedBitmap(absolutePath);
            if (defaultCoverBitmap == null && this.defaultCoverEditable) {
                defaultCoverBitmap = BitmapUtil.toBitmap(CoverCache.newInstance().getFormatDrawable(absolutePath));
            }
            if (defaultCoverBitmap != null) {
                // On a reload after export, a previous default cover at index 0 is replaced in
                // place.
                if (!coverList.isEmpty() && TextUtils.equals(coverList.get(0).first, "默认封面")) {
                    coverList.remove(0);
                }
                coverList.add(0, Pair.create("默认封面", defaultCoverBitmap));
            }
        }
    }

    private void loadCovers() {
        this.loadAssetCovers();
        this.customCoverCount = this.loadCustomCovers();
        // The placeholder must be appended last, because the private addCover inserts new custom
        // covers just before the final entry.
        if (customCoverCount < 3) {
            this.addPlaceholderCover();
        }
    }

    private void loadAssetCovers() {
        AssetManager am = ApplicationInit.baseContext.getAssets();
        String[] list = null;
        try {
            list = am.list("cover");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (String apath : list) {
                InputStream in = null;
                try {
                    in = am.open("cover" + File.separator + apath);
                    Bitmap coverBitmap = BitmapFactory.decodeStream(in);
                    // An asset file name missing from COVER_NAMES yields a null name, and an asset
                    // that fails to open is skipped while the rest still load.
                    coverList.add(Pair.create(CoverConstants.COVER_NAMES.get(apath), coverBitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private int loadCustomCovers() {
        int count = 0;
        // Loads 自定义封面1 to 自定义封面3 in order and stops at the first one that fails to decode. For
        // example, with 1 and 3 on disk but 2 missing, only 1 is loaded and the count is 1.
        for (int id = 1; id <= 3; id++) {
            String name = CoverConstants.COVER_DIR + "自定义封面" + id;
            Bitmap bitmap = CoverCache.newInstance().decodeScaled(name);
            if (bitmap != null) {
                coverList.add(Pair.create("自定义封面" + id, bitmap));
                count++;
            } else {
                break;
            }
        }
        return count;

    }

    private void addPlaceholderCover() {
        this.coverList.add(Pair.create("自定义封面", (Bitmap) null));
    }

    private void initViews() {
        this.initHeader();
        initGrid();
        this.initBottomViews();
    }


    private void initHeader() {
        this.findViewById(R.id.fk).setOnClickListener(this);

        ((TextView) this.findViewById(R.id.fl)).setText(
                getString(R.string.a06, this.selectedCount));

        // The delete button is only offered when several files are selected.
        if (TextUtils.equals(selectedCount, "1")) {
            findViewById(R.id.fm).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.fm).setOnClickListener(this);
        }
    }

    private void initGrid() {
        GridView gridView = (GridView) this.findViewById(R.id.fn);
        coverAdapter = new CoverGridAdapter(this, coverList, selectedTitle, coverCheckedMap, defaultCoverEditable);
        gridView.setAdapter(coverAdapter);
    }

    private void initBottomViews() {
        previewContainer = this.findViewById(R.id.fp);
        this.initTipView();
        this.initEditPanel();
        this.initDeletePanel();
    }

    private void initTipView() {
        textTip = (TextView) this.findViewById(R.id.fq);
        textTip.setOnClickListener(this);
        textTip.setVisibility(View.GONE);
    }

    private void initEditPanel() {
        editPanel = (LinearLayout) this.findViewById(R.id.fr);
        editPanel.setVisibility(View.GONE);

        this.findViewById(R.id.ft)
                .setOnClickListener(this);
        this.findViewById(R.id.fs)
                .setOnClickListener(this);
    }

    private void initDeletePanel() {
        deletePanel = (LinearLayout) this.findViewById(R.id.fu);
        deletePanel.setVisibility(View.GONE);

        toggleButton = (Button) this.findViewById(R.id.fv);
        toggleButton.setOnClickListener(this);
        this.findViewById(R.id.fw)
                .setOnClickListener(this);
        this.findViewById(R.id.fx)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that the cooldown check rejects for this view are dropped.
        if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.fk:
                this.finish();
                break;
            case R.id.fm:
                deleteCustomCovers();
                ShelfNavigator.getInstance().refreshAllGrids();
                this.finish();
                break;
            // The three apply buttons (tip, edit panel and delete panel) share one action: write
            // the selected bitmap over every pending file's cover, send message 103 to the
            // bookshelf handler, refresh the grids and close. Without a selection nothing happens.
            case R.id.fq:
            case R.id.ft:
            case R.id.fx:
                Pair<String, Bitmap> selectedCover = coverAdapter.getSelectedCover();
                if (selectedCover != null) {
                    applyCover(isCoverChecked(selectedCover));
                    Handler handler = BookshelfManager.getInstance().getHandler();
                    if (handler != null) {
                        handler.sendEmptyMessage(103);
                    }
                    ShelfNavigator.getInstance().refreshAllGrids();
                    this.finish();
                }
                break;
            case R.id.fs:
                if (coverAdapter.getSelectedCover() != null) {
                    exportCover();
                }
                break;
            case R.id.fv:
                if (coverAdapter.getSelectedCover() != null) {
                    toggleCoverChecked();
                    this.updateToggleText();
                    this.coverAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.fw:
                Pair<String, Bitmap> sCover = coverAdapter.getSelectedCover();
                if (sCover != null) {
                    // The target is the selected custom cover's own file, so saveCustomCover later
                    // replaces that entry in place rather than adding a new one.
                    this.customCoverFileName = CoverConstants.COVER_DIR + coverAdapter.getSelectedCover().first;
                    ImageHelper.pickFromGallery(this);
                    BookshelfOps.logUpdateCover();
                }
                break;
        }
    }

    private void exportCover() {
        CoverUtils.downloadCover(selectedFile, new ExportCallback(this));
    }

    private void toggleCoverChecked() {
        Pair<String, Bitmap> cover = coverAdapter.getSelectedCover();
        // Flips the effective state, so a name missing from the map, which counts as checked,
        // becomes an explicit false.
        boolean isChecked = !isCoverChecked(cover);
        this.coverCheckedMap.put(cover.first, isChecked);
    }

    private void updateToggleText() {
        if (isCoverChecked(coverAdapter.getSelectedCover())) {
            toggleButton.setText(R.string.ka);
        } else {
            toggleButton.setText(R.string.ww);
        }
    }

    private boolean isCoverChecked(Pair<String, Bitmap> cover) {
        // A null cover counts as checked. The default cover's state comes from
        // defaultCoverEditable rather than the map, while the adapter's lookup reads only the map.
        boolean isChecked = true;
        if (cover != null) {
            if (TextUtils.equals(cover.first, "默认封面")) {
                isChecked = this.defaultCoverEditable;
            } else {
                Boolean checkedState = coverCheckedMap.get(cover.first);
                isChecked = checkedState == null || checkedState;
            }
        }
        return isChecked;
    }

    private void applyCover(boolean isChecked) {
        // The same selected bitmap goes to each pending file, both into CoverCache storage and
        // into BitmapCache, with the checked flag passed to both.
        List<File> list = BookshelfManager.getInstance().getPendingFiles();
        for (int i = 0; i < list.size(); i++) {
            String fileName = list.get(i).getAbsolutePath();
            Bitmap custom = coverAdapter.getSelectedCover().second;
            CoverCache.newInstance().saveBitmapQuietly(fileName, custom, isChecked);
            BitmapCache.replaceBitmap(fileName, custom, isChecked);
        }
    }

    private void deleteCustomCovers() {
        // Deletes each pending file's cover image from disk and drops it from BitmapCache; the
        // caller refreshes the grids.
        List<File> list = BookshelfManager.getInstance().getPendingFiles();
        for (int i = 0; i < list.size(); i++) {
            String fileName = list.get(i).getAbsolutePath();
            new File(BookFileScanner.getCoverPath(fileName)).delete();
            BitmapCache.removeBitmap(fileName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or empty results are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // REQUEST_PICK carries the picked image, which is cropped to the cover size into
        // customCoverFileName. REQUEST_CROP follows that crop and uses cropUri from the pick.
        if (requestCode == ImageHelper.REQUEST_PICK) {
            final int coverWidth = (int) this.getResources().getDimension(R.dimen.eq);
            final int coverHeight = (int) this.getResources().getDimension(R.dimen.eo);
            cropUri = ImageHelper.cropImage(this, data.getData(), coverWidth, coverHeight, customCoverFileName);
        } else if (requestCode == ImageHelper.REQUEST_CROP) {
            saveCustomCover();
            // Access to cropUri is revoked only after saveCustomCover has decoded the cropped
            // file.
            ImageHelper.revokeCropAccess(this, cropUri);
        }
    }

    public String getCustomCoverFileName() {
        return customCoverFileName;
    }

    @Override
    public void removeCover(String fileName) {
        this.customCoverFileName = fileName;
    }

    @Override
    public List<Pair<String, Bitmap>> getCoverList() {
        return coverList;
    }

    @Override
    public void addCover(Pair<String, Bitmap> cover, int position) {
        if (position == 4 || cover.equals(coverAdapter.getSelectedCover())) {
            coverAdapter.setSelectedCover(null);
            cover = null;
        }
        this.updateCoverState(cover, position);
    }

    public void saveCustomCover() {
        // Called after the crop returns. An entry with the same name is replaced in place,
        // otherwise the cover is added as a new custom cover. 100 ms later it is selected, with
        // its type code as the position.
        final Pair<String, Bitmap> cover = createCustomCoverPair();
        replaceOrAddCover(cover);
        final int coverType = CoverUtils.getCoverType(cover.first, defaultCoverEditable);
        this.postDelayed(new CustomCoverSelectTask(this, cover, coverType), 100L);
    }

    private void updateCoverState(Pair<String, Bitmap> selectedCover, int position) {
        this.coverAdapter.setSelectedCover(selectedCover);
        this.coverAdapter.notifyDataSetChanged();
        this.updateViewVisibility(selectedCover == null, position);
    }

    private Pair<String, Bitmap> createCustomCoverPair() {
        // The list name is the path minus COVER_DIR, while the bitmap is decoded from the full
        // path.
        final String filename = trimCoverName(this.customCoverFileName);
        Bitmap bitmap = CoverCache.newInstance().decodeScaled(customCoverFileName);
        return Pair.create(filename, bitmap);
    }

    private String trimCoverName(String filename) {
        // With no recorded name the fallback is 自定义封面4. substring only cuts COVER_DIR's length, so
        // the name must start with COVER_DIR; for example, COVER_DIR plus 自定义封面2 gives 自定义封面2.
        if (TextUtils.isEmpty(filename)) {
            filename = CoverConstants.COVER_DIR + "自定义封面4";
        }
        int nameIndex = CoverConstants.COVER_DIR.length();
        return filename.substring(nameIndex);
    }

    private void replaceOrAddCover(Pair<String, Bitmap> cover) {
        if (!replaceCover(cover)) {
            this.addCover(cover);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onCreate, so a pick or crop that outlives this activity
        // instance can still be completed.
        outState.putString("custom_cover_file_name", customCoverFileName);
        outState.putParcelable("crop_uri", cropUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the first entry with a matching name at the same index, so the grid order stays
     * unchanged.
     */
    private boolean replaceCover(Pair<String, Bitmap> cover) {
        boolean replaced = false;
        for (int j = 0; j < coverList.size(); j++) {
            Pair<String, Bitmap> cmp = coverList.get(j);
            if (TextUtils.equals(cmp.first, cover.first)) {
                coverList.remove(j);
                coverList.add(j, cover);
                replaced = true;
                break;
            }
        }
        return replaced;
    }

    /**
     * Inserts just before the last entry, which is the placeholder while fewer than three custom
     * covers exist. For example, with two custom covers the new one becomes the third, the count
     * reaches 3 and the placeholder is removed.
     */
    private void addCover(Pair<String, Bitmap> cover) {
        customCoverCount++;
        coverList.add(coverList.size() - 1, cover);
        if (customCoverCount >= 3) {
            coverList.remove(coverList.size() - 1);
        }
    }

    /**
     * isHide hides every panel. When a cover is selected, code 4 never gets here because addCover
     * clears the selection first, and any other unlisted code only shows the preview container.
     */
    private void updateViewVisibility(boolean isHide, int position) {
        if (isHide) {
            previewContainer.setVisibility(View.GONE);
            editPanel.setVisibility(View.GONE);
            textTip.setVisibility(View.GONE);
            deletePanel.setVisibility(View.GONE);
        } else {
            previewContainer.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    editPanel.setVisibility(View.VISIBLE);
                    textTip.setVisibility(View.GONE);
                    deletePanel.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    editPanel.setVisibility(View.GONE);
                    textTip.setVisibility(View.VISIBLE);
                    deletePanel.setVisibility(View.GONE);
                    break;
                case 3:
                    editPanel.setVisibility(View.GONE);
                    textTip.setVisibility(View.GONE);
                    deletePanel.setVisibility(View.VISIBLE);
                    updateToggleText();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set on request code 1 and read on code 2. It is kept in saved state.
     */
    private Uri cropUri;
}
