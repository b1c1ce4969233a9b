package com.baidu.shucheng91.bookread.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.shucheng91.bookread.vipimage.TransferNextOrPrevImage;
import com.baidu.shucheng91.browser.sort.FileNamePinyinComparator;
import com.baidu.shucheng91.common.BrightnessHelper;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Shows the image file VipImage hands over ("filepath"), zoomed by scaleStep steps of 1.25 and
 * turned by rotateSetp quarter turns. A tap on the left or right third shows the previous or next
 * image: the neighbouring entry of the archive ("compressFileAbsolutePath", "filePathList",
 * "filePosition") through TransferNextOrPrevImage, or else the neighbouring image of the folder.
 */
public class ViewImage extends Activity {

    static final float SCALE_RATE = 1.25f;

    ImageViewTouchBase imageView;
    String filePath;
    String compressFilePath;
    ArrayList<String> filePaths;
    int filePosition;
    int scaleStep;
    int rotateStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        filePath = extras.getString("filepath");
        compressFilePath = extras.getString("compressFileAbsolutePath");
        filePaths = extras.getStringArrayList("filePathList");
        filePosition = extras.getInt("filePosition", -1);
        scaleStep = extras.getInt("scaleStep", 0);
        rotateStep = extras.getInt("rotateSetp", 0);
        if (extras.containsKey("_brightness")) {
            BrightnessHelper.setActivityBrightness(this, extras.getInt("_brightness"));
        }

        imageView = new ImageViewTouchBase(this);
        imageView.setBackgroundColor(0xff000000);
        setContentView(imageView);
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            /** The touch is taken, so the tap's UP reaches the detector too. */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int third = imageView.getWidth() / 3;
                if (e.getX() < third) {
                    showSibling(-1);
                } else if (e.getX() > imageView.getWidth() - third) {
                    showSibling(1);
                }
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        showImage();
    }

    /** Decodes filePath; a file that doesn't decode closes the screen with a toast. */
    final void showImage() {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            ToastHelper.showShortResId(R.string.a16);
            finish();
            return;
        }
        if (rotateStep % 4 != 0) {
            Matrix m = new Matrix();
            m.postRotate(90 * (rotateStep % 4));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        imageView.setImageBitmapResetBase(bitmap, true, true);
        if (scaleStep != 0) {
            imageView.zoomTo((float) Math.pow(SCALE_RATE, scaleStep));
        }
    }

    /** step -1 is the previous image, 1 the next. */
    final void showSibling(int step) {
        if (compressFilePath != null && filePaths != null
                && (compressFilePath.endsWith(".zip") || compressFilePath.endsWith(".rar"))) {
            int target = filePosition + step;
            if (target < 0) {
                ToastHelper.showShortResId(R.string.jf);
            } else if (target >= filePaths.size()) {
                ToastHelper.showShortResId(R.string.nj);
            } else {
                // The opener's callback finishes this screen once the entry's intent is started.
                TransferNextOrPrevImage.openBook(this, compressFilePath, target);
            }
            return;
        }
        File sibling = findSibling(step);
        if (sibling == null) {
            ToastHelper.showShortResId(step < 0 ? R.string.a14 : R.string.a15);
        } else {
            filePath = sibling.getAbsolutePath();
            showImage();
        }
    }

    /** The image step places away in the file's folder, sorted by name as VipImage sorts it. */
    private File findSibling(int step) {
        if (filePath == null || new File(filePath).getParentFile() == null) {
            return null;
        }
        File[] files = new File(filePath).getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                String name = f.getName().toLowerCase(Locale.getDefault());
                return name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".jpg") || name.endsWith(".png");
            }
        });
        if (files == null) {
            return null;
        }
        Arrays.sort(files, new FileNamePinyinComparator());
        for (int i = 0; i < files.length; i++) {
            if (files[i].getAbsolutePath().equals(filePath)) {
                int target = i + step;
                return target >= 0 && target < files.length ? files[target] : null;
            }
        }
        return null;
    }
}
