/*
 * Draws a looping gift animation by hand on a Canvas. onMeasure loads every bitmap and respawns
 * particles. Each onDraw then paints layers in a fixed order (background, spinning rays, pulse,
 * main image, fading ring, scaled gift, badge, count) and invalidates itself, so frames keep
 * coming. A shared frame counter and a progress value from 0 to 100 drive the intro motion; once
 * progress is full, rising particles appear. setCouponCount switches to a mode with pulse images
 * and a number instead of particles and scaling.
 */
package com.baidu.shucheng.ui.view.giftview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public class GiftAnimationView extends View {
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int mainWidth = 0;
    private int mainHeight = 0;
    private int ringWidth = 0;
    private int ringHeight = 0;
    private int spinWidth = 0;
    private int spinHeight = 0;
    private int giftWidth;
    private int giftHeight;
    private int badgeWidth;
    private int mainResId = 0;
    private int ringResId = 0;
    private Drawable giftDrawable;
    private int badgeResId = -1;

    /**
     * One Matrix is reset and reused by every draw step, so each step must call reset before
     * building its transform.
     */
    private Matrix matrix;
    private Paint ringPaint;
    private Paint textPaint;

    private Bitmap mainBitmap;
    private Bitmap ringBitmap;
    private Bitmap spinBitmap;
    private Bitmap giftBitmap;
    private Bitmap badgeBitmap;

    private Paint particlePaint;
    private Bitmap particleBitmap;
    private ArrayList<GiftParticle> particles = new ArrayList<GiftParticle>();
    private Bitmap pulseBitmapA;
    private Bitmap pulseBitmapB;
    private Paint strokePaint;

    private boolean particlesEnabled = true;
    private boolean clearBackground = true;
    private boolean scaleMain = true;
    private boolean showCount;
    private String countText;

    /**
     * frame grows by 1 per draw and drives the spin angle and the pulse toggle. progress grows by
     * 2 up to 100, and cycles counts draws after that.
     */
    private long frame = 0;
    private float progress = 0;
    private double cycles = 0;

    public GiftAnimationView(Context context, int mainResId, int ringResId, Drawable giftDrawable, int badgeResId) {
        super(context);
        this.mainResId = mainResId;
        this.ringResId = ringResId;
        this.giftDrawable = giftDrawable;
        this.badgeResId = badgeResId;

        initPaints();
    }

    public GiftAnimationView(Context context, int mainResId, int ringResId) {
        this(context, mainResId, ringResId, null, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Sizes are taken only from EXACTLY specs; otherwise they keep their earlier value, 0 at
        // first, which leaves the gift unscaled and centers everything on the origin.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }

        // Bitmaps are decoded again on every measure pass, and particles are respawned with the
        // new width.
        loadBitmaps();
        spawnParticles(5);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint = new Paint();
        particlePaint = new Paint();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    /**
     * The list is cleared first, so repeated measure passes don't add up particles beyond max.
     */
    private void spawnParticles(int max) {
        particles.clear();
        for (int p = 0; p < max; p++) {
            particles.add(GiftParticle.create(viewWidth, spinWidth, particleBitmap));
        }
    }

    private void loadBitmaps() {
        matrix = new Matrix();
        spinBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pr);
        spinWidth = spinBitmap.getWidth();
        spinHeight = spinBitmap.getHeight();

        mainBitmap = BitmapFactory.decodeResource(getContext().getResources(), mainResId);
        mainWidth = mainBitmap.getWidth();
        mainHeight = mainBitmap.getHeight();

        ringBitmap = BitmapFactory.decodeResource(getContext().getResources(), ringResId);

        badgeBitmap = BitmapFactory.decodeResource(getContext().getResources(), badgeResId);
        pulseBitmapA = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wb);
        pulseBitmapB = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wc);

        if (giftDrawable != null) {
            Bitmap bitmap = toBitmap(giftDrawable);
            if (null != bitmap) {
                // The gift is stretched to fixed fractions of the view, for example 190 by 266 for
                // a 410 by 410 view.
                giftWidth = (int) (0.46341464f * viewWidth);
                giftHeight = (int) (0.6487805f * viewHeight);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                float scaleWidth = (float) giftWidth / width;
                float scaleHeight = (float) giftHeight / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // If either target size is 0, as when the view was not measured exactly, no gift
                // bitmap is made and drawGift skips.
                if (giftWidth > 0 && giftHeight > 0) {
                    giftBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }
            }
        }

        if (null != badgeBitmap) {
            badgeWidth = badgeBitmap.getWidth();
        }

        if (ringBitmap != null) {
            ringWidth = ringBitmap.getWidth();
            ringHeight = ringBitmap.getHeight();
        }
        particleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pu);
    }

    /**
     * Call this before drawing starts: it turns off particles, the white clear and main scaling,
     * and turns on the pulse images and the count text, and every frame reads these flags.
     */
    public void setCouponCount(int count) {
        this.particlesEnabled = false;
        this.showCount = true;
        this.clearBackground = false;
        this.scaleMain = false;
        this.countText = "" + count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);

        //in-animation..
        frame++;
        progress += 2;
        if (progress >= 100) {
            progress = 100;
            cycles += 1;
        }

        super.onDraw(canvas);
    }

    private void drawFrame(Canvas canvas) {
        drawBackground(canvas);
        drawSpin(canvas);
        drawPulse(canvas);
        drawMain(canvas);
        drawRing(canvas);
        drawGift(canvas);
        drawBadge(canvas);
        drawCount(canvas);
        // Particles start only after the intro finishes.
        if (progress >= 100) {
            drawParticles(canvas);
        }
        // Asking for another draw from inside the draw keeps the animation running for as long as
        // the view is shown.
        invalidate();
    }

    private void drawBackground(Canvas canvas) {
        if (clearBackground) {
            canvas.drawColor(Color.WHITE);
        }
    }

    private void drawSpin(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        int left = (viewWidth / 2) - (spinWidth / 2);
        int top = (viewHeight / 2) - (spinHeight / 2);
        matrix.postTranslate(left, top);
        // The rays turn 2 degrees per frame around the view center, a full turn every 180 frames.
        matrix.postRotate(frame * 2, viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(spinBitmap, matrix, null);
    }

    private void drawPulse(Canvas canvas) {
        if (!showCount) {
            return;
        }

        Matrix matrix = this.matrix;
        matrix.reset();
        // Switches between the two pulse images every 20 frames. They are drawn at the view's
        // top-left corner, with no offset.
        if (frame % 40 < 20) {
            canvas.drawBitmap(pulseBitmapA, matrix, null);
        } else {
            canvas.drawBitmap(pulseBitmapB, matrix, null);
        }
    }

    private void drawMain(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        //位移，目的是移动到主图正确的位置
        int left = (viewWidth / 2) - (mainWidth / 2);
        int top = (viewHeight / 2) - (mainHeight / 2);
        matrix.postTranslate(left, top);

        // Scale runs from 1.5 at progress 0 to 1.0 at progress 50 and stays there. At progress 20
        // it is 1.3; progress 50 is reached after 25 frames.
        float prog = this.progress >= 50 ? 50 : this.progress;
        float sx = 1.5f - prog / 100.0f;
        float sy = 1.5f - prog / 100.0f;
        if(mainResId != R.drawable.ph && scaleMain) {
            matrix.postScale(sx, sy, viewWidth / 2, viewHeight / 2);
        }
        canvas.drawBitmap(mainBitmap, matrix, null);
    }

    private void drawRing(Canvas canvas) {
        // The ring only appears in the second half of the intro, after 25 frames.
        if (ringResId == -1 || progress < 50) {
            return;
        }
        // Alpha ramps from 0 at progress 50 to 255 at progress 100; at progress 76 it is 132.
        ringPaint.setAlpha((int) (255.0f * (progress - 50) / 50));

        float ringInitialTop = (viewHeight / 2) + (ringHeight / 2);
        float ringInitialX = viewHeight / 2;

        Matrix matrix = this.matrix;
        this.matrix.reset();
        // Top moves linearly from viewHeight/2 + ringHeight/2 toward viewHeight/2. With viewHeight
        // 400 and ringHeight 100 it goes from 250 to 200 and is 225 at progress 75.
        ringInitialTop += (((ringInitialX - ringInitialTop) / 50) * (progress - 50));

        int left = (viewWidth / 2) - (ringWidth / 2);
        float top = ringInitialTop;

        matrix.postTranslate(left, top);
        canvas.drawBitmap(ringBitmap, matrix, ringPaint);
    }

    private void drawCount(Canvas canvas) {
        // countText is null until setCouponCount runs, so normally nothing is drawn here.
        if (TextUtils.isEmpty(countText)) {
            return;
        }
        textPaint.setStrokeWidth(CommonUtils.dipToPixels(getContext(), 5f));
        textPaint.setTextSize(CommonUtils.dipToPixels(getContext(), 20f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Rect bounds = new Rect();
        textPaint.getTextBounds(countText, 0, countText.length(), bounds);

        int width = bounds.width();
        // The baseline sits one fifth of the main image's height below the view center, and the
        // text is centered horizontally by its measured bounds.
        float top = (viewHeight / 2) + (1.0f * mainHeight / 5);
        canvas.drawText(countText, (viewWidth / 2) - (width / 2), top, textPaint);
    }

    private void drawParticles(Canvas canvas) {
        if (particlesEnabled) {

            for (int p = 0; p < particles.size(); p++) {
                // update advances the particle's own timer, which moves it from waiting to active,
                // and reports whether it should be drawn this frame.
                boolean draw = particles.get(p).update();
                if (draw) {
                    Matrix matrix = this.matrix;
                    matrix.reset();
                    // y moves from viewWidth * 3/4 at progress 0 up to 0 at progress 100, so
                    // particles rise as they age.
                    particles.get(p).y = (1.0f - particles.get(p).progress / 100.0f) * (viewWidth * 3 / 4);
                    // Each frame pushes x further from spinWidth/2 by 0.5% of the current
                    // distance, so particles drift outward.
                    particles.get(p).x += 0.005f * (particles.get(p).x - (spinWidth / 2));
                    // Alpha reaches 0 at about progress 83; beyond that the formula goes negative
                    // and is clamped.
                    int alpha = (int) (255 * (100 - (particles.get(p).progress * 1.2f)) / 100);
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    particlePaint.setAlpha(alpha);
                    matrix.postTranslate(particles.get(p).x, particles.get(p).y);
                    // Each particle shrinks about its own center to nothing by progress 100 and
                    // spins 2 degrees per finished cycle.
                    matrix.postScale(1 - particles.get(p).progress / 100, 1 - particles.get(p).progress / 100, particles.get(p).x + GiftParticle.particleWidth / 2, particles.get(p).y + GiftParticle.particleHeight / 2);
                    matrix.postRotate(2 * (float) cycles, particles.get(p).x + GiftParticle.particleWidth / 2, particles.get(p).y + GiftParticle.particleHeight / 2);
                    // This draws the single static particle bitmap cached by GiftParticle.
                    canvas.drawBitmap(GiftParticle.particleBitmap, matrix, particlePaint);
                }
            }

        }
    }

    private void drawGift(Canvas canvas) {
        if (null == giftBitmap) {
            return;
        }

        Matrix matrix = this.matrix;
        matrix.reset();
        //位移，目的是移动到主图正确的位置
        int left = (viewWidth / 2) - (giftWidth / 2);
        int top = (viewHeight / 2) - (giftHeight / 2);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(giftBitmap, matrix, null);
    }

    private void drawBadge(Canvas canvas) {
        if (null == badgeBitmap) {
            return;
        }

        Matrix matrix = this.matrix;
        matrix.reset();
        //位移，目的是移动到主图正确的位置
        int left = (viewWidth / 2) + (mainWidth / 2) - badgeWidth;
        int top = (viewHeight / 2) - (giftHeight / 2) - 15;
        matrix.postTranslate(left, top);
        canvas.drawBitmap(badgeBitmap, matrix, null);
    }

    /**
     * A BitmapDrawable gives its own bitmap; a NinePatchDrawable is drawn into a new bitmap at its
     * intrinsic size, with alpha kept unless it is opaque. Any other drawable type yields null, so
     * no gift is drawn.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
