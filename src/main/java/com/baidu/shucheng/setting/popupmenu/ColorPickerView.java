/*
 * Draws a square color picker whose hue runs left to right, lightening toward the top and
 * darkening toward the bottom, with a horizontal slider below that blends the picked color toward
 * white, and reports touches to a TouchPointListener. All drawing and hit-testing use coordinates
 * relative to the view center (centerX, centerY), so pickerPoint and the slider thumb share the
 * frame of the translated canvas. onMeasure fixes the size and calls updateLayout, which derives
 * radius, the picker shader and sliderRect; touch handling and colorAtPoint depend on those
 * values, so they only hold after the first measure. A touch-down picks the region, later move and
 * up events update pickerPoint or sliderPosition, and handleTouch computes the color, notifies the
 * listener and redraws. setColor restores a saved state, and updateLayout recomputes its color if
 * it came before layout.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class ColorPickerView extends View {
	
    /**
     * Vertical blend for the picker's upper half: an opaque light gray fading to the same gray
     * with zero alpha, so the hue is washed toward gray near the top and left untouched at the
     * center.
     */
    private static final int[] sliderColorsDefaultLight 
            =  {0xFFF0F0F0, 0x00F0F0F0};
    /**
     * Vertical blend for the lower half, from light gray to near-black, used as a multiply shader
     * and by darkenChannel in colorAtPoint.
     */
    private static final int[] sliderColorsDefaultDark 
            = {0xFFF0F0F0, 0xFF101010};
	/**
	 * Index 0 is the picker thumb, 1 only supplies a hit-test size, 2 is the slider thumb; a null
	 * entry makes drawThumb stroke a square instead.
	 */
	private Bitmap[] thumbBitmaps;
	/**
	 * Seven stops, red through yellow, green, cyan, blue and magenta back to red, giving six equal
	 * hue segments across the square; shifting 0xFFFF left by 24 drops its upper bits, so every
	 * entry has alpha 0xFF.
	 */
	private final static int[] hueColors = {(0xFFFF << 24) | 0xFF0000,
		(0xFFFF << 24) | 0xFFFF00, (0xFFFF << 24) | 0x00FF00,(0xFFFF << 24) | 0x00FFFF, 
		(0xFFFF << 24) |0x0000FF, (0xFFFF << 24) |0xFF00FF,(0xFFFF << 24) |0xFF0000};
    private String title;
    private int titleColor;
    private float titleTextSize;
    
    private RectF sliderRect;
    private float sliderHeight;
    private float gapSpacing;
    private float titleGap;
    private float topPadding;
    private float bottomPadding;
    private float thumbSize;
    private float thumbSizeLarge;
    
    private int centerX;
    private int centerY;
    private int measuredWidth;
    private int measuredHeight;
    
    private Paint sliderPaint;
    private Paint strokePaint;

    /**
     * Slider gradient stops: index 0 tracks currentColor and index 1 stays white, so position 0 is
     * the picked color and 1 is white.
     */
    private int[] sliderColors;
    
    /**
     * Half the side of the picker square, 0.85 of the view width halved; stays 0 until the first
     * measure.
     */
    private float radius;
    
    private Paint pickerPaint;
    
    //state
    private int currentColor;
    /**
     * Picker thumb position relative to the view center, kept within radius minus 1 on each axis
     * by computePickerPoint; after setColor it is the caller's own object.
     */
    private PointF pickerPoint;
    /**
     * colorSet records that setColor was called; colorUserSet records that it ran after radius was
     * known, so updateLayout can skip recomputing currentColor.
     */
    private boolean colorSet = false;
    /**
     * Region chosen on ACTION_DOWN; move and up events keep applying to that region even if the
     * finger leaves it.
     */
    private boolean touchInPicker;
    private boolean touchInSlider;
    
    /**
     * Slider thumb as a fraction of the slider width, 0 at the left end and 1 at the right.
     */
    private float sliderPosition;
    private boolean colorUserSet;
    
    /**
     * Thumb sizes read by the hit tests, filled by setColorPickerBitmapResource.
     */
    private PickerState[] thumbInfos;
    
    private TouchPointListener colorChangedListener;
    
    public ColorPickerView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	// Starting true lets drawSlider copy currentColor into the slider gradient before any
    	// touch.
    	touchInPicker = true;
    	// Must be set before initDimensions, which seeds sliderColors with it.
    	currentColor = Color.BLACK;
    	sliderPosition = 0;
    	pickerPoint = new PointF(0, 0);
    	colorUserSet = false;
    	
    	Resources res = context.getResources();
        titleColor = res.getColor(R.color.b7);
        initDimensions();
    }
    
    private void initDimensions(){
    	
    	thumbSize = dpToPx(8);
    	thumbSizeLarge = dpToPx(10);
    	
    	gapSpacing = dpToPx(10);
        sliderHeight = dpToPx(12);
        
        titleGap = dpToPx(20);
        bottomPadding = dpToPx(10);
        topPadding = dpToPx(10);
        titleTextSize = spToPx(14);
        
        pickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pickerPaint.setStyle(Paint.Style.FILL);
        
    	strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
    	sliderColors = new int[] { currentColor, 0xFFFFFFFF};
    	sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	
    	// Three slots, matching the indices used by drawThumb and the hit tests.
    	thumbBitmaps = new Bitmap[3];
    	thumbInfos = new PickerState[3];

    }
    
    public void setTitle(String title){
    	this.title = title;
    }
    
    public void setTitle(int id){
    	setTitle(getResources().getString(id));
    }
    
    /**
     * Stores point by reference as pickerPoint and derives the color with colorAtPoint, which
     * needs a nonzero radius; before the first measure radius is 0, colorUserSet stays false, and
     * updateLayout recomputes the color once the size is known. No listener is notified.
     */
    public void setColor(float pos, PointF point){
    	colorSet = true;
    	this.sliderPosition = pos;
    	this.pickerPoint = point;
    	this.currentColor = colorAtPoint(hueColors, point);
    	sliderColors[0] = currentColor;
    	if(radius > 0){
	    	colorUserSet = true;
    	}
    	invalidate();
    }
    
    /**
     * Must run before touches arrive, because isInSlider and isInPicker read thumbInfos; an
     * exception stops the sequence and leaves the later slots null.
     */
    public void setColorPickerBitmapResource(int thumbNormalId, int touchId, int thumbLargeId){
    	try {
			thumbBitmaps[0] = BitmapFactory.decodeResource(getResources(), thumbNormalId);
			thumbInfos[0] = createThumbInfo(thumbBitmaps[0], 0);
			
			thumbBitmaps[1] = BitmapFactory.decodeResource(getResources(), touchId);
			thumbInfos[1] = createThumbInfo(thumbBitmaps[1], 1);
			
			thumbBitmaps[2] = BitmapFactory.decodeResource(getResources(), thumbLargeId);
			thumbInfos[2] = createThumbInfo(thumbBitmaps[2], 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sizes a thumb from its bitmap, or, when the bitmap is null or recycled, from the fallback
     * square size (the large one for index 2), matching what drawThumb draws.
     */
    private PickerState createThumbInfo(Bitmap bitmap, int index){
    	PickerState info = new PickerState(this);
    	if(bitmap == null || bitmap.isRecycled()){
    		float size;
    		if(index == 2){
    			size = thumbSizeLarge;
    		}else{
    			size = thumbSize;
    		}
    		info.height = size;
    		info.width = size;
    	}else{
	    	info.height = bitmap.getHeight();
	    	info.width = bitmap.getWidth();
    	}
        return info;
    }
    
    @Override
    protected void onAttachedToWindow() {
        // Asks for a software layer for this view; the picker is painted with a ComposeShader
        // nested inside another ComposeShader.
        CommonUtils.setLayerType(this, View.LAYER_TYPE_SOFTWARE);
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the view center; every draw method and pickerPoint use this frame,
        // matching the dx and dy offsets in the touch code.
        canvas.translate(centerX, centerY);
        
        drawTitle(canvas);
        drawPicker(canvas);
        
        // Drawn after the square so the picker thumb sits on top; drawSlider draws its own thumb.
        drawThumb(canvas, thumbBitmaps[0], thumbSize, pickerPoint);
        drawSlider(canvas);
        canvas.restore();
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Only the down event picks the region, from center-relative offsets; it moves
            // nothing.
            case MotionEvent.ACTION_DOWN:
            	float dx = x - centerX;
            	float dy = y - centerY;
            	touchInPicker = isInPicker(dx, dy);
            	touchInSlider = isInSlider(dx, dy);
                break;
            // Move and up events move the thumb in the region chosen at down; returning true keeps
            // the rest of the gesture coming here.
            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_MOVE:
                	handleTouch(x, y);
                    break;
        }
        
        return true;
    }
    
    /**
     * computePickerPoint clamps pickerPoint in place for picker touches and fills computePoint
     * with the slider thumb position. The slider branch is tested first, so it wins if both flags
     * are set; it reports the slider-blended color but leaves currentColor alone, while a picker
     * touch recomputes currentColor and resets the slider to 0, so the reported color is the pure
     * picker color.
     */
    private void handleTouch(float x, float y) {
    	PointF computePoint = new PointF();
        if(touchInPicker || touchInSlider){
        	computePickerPoint(pickerPoint, computePoint, x, y);
        }
        if (touchInSlider) {
        	// With a 200px slider, computePoint.x of -100 gives 0 and 50 gives 0.75.
        	sliderPosition = positionToRatio(computePoint.x);
            if(colorChangedListener != null){
	            colorChangedListener.onTouchPoint(
	            	interpolateColor(sliderColors, sliderPosition), sliderPosition, pickerPoint);
        	}
        } else if(touchInPicker){
            currentColor = colorAtPoint(hueColors, pickerPoint);
            sliderPosition = 0;
            if(colorChangedListener != null){
	            colorChangedListener.onTouchPoint(
	            	currentColor, sliderPosition, pickerPoint);
        	}
        }
        	
        invalidate();
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Width must be measured first, since measureHeight reads the measuredWidth field.
		measuredWidth = measureWidth(widthMeasureSpec);
		measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
        updateLayout();
    }

    /**
     * Takes the offered size for AT_MOST or EXACTLY, and 500px when unspecified.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidth = 500;
        
        if (specWidthMode == MeasureSpec.AT_MOST
             || specWidthMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            measuredWidth = specWidthSize;
        } 
        return measuredWidth;
      }

      private int measureHeight(int heightMeasureSpec) {
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Start with Palette height.
        int measuredHeight = (int)(topPadding + gapSpacing 
        		+ sliderHeight / 2 + titleGap + thumbSize 
        		+ measuredWidth * 0.85f + thumbSize + titleGap 
        		+ titleTextSize + bottomPadding + 0.5f);

        if (specHeightMode == MeasureSpec.AT_MOST
          || specHeightMode == MeasureSpec.EXACTLY) {
          // We were told how big to be
          measuredHeight = Math.min(measuredHeight, specHeightSize);
        }
        return measuredHeight;
    }
    
    /**
     * Without a prior setColor the thumb starts at (radius/2, radius/2), below and right of center
     * in the darker half; after an early setColor the stored point's color is recomputed now that
     * radius is valid. The shader is rebuilt because its gradients span ±radius, and the slider
     * spans the square's width, radius + titleGap + 9dp below center.
     */
    private void updateLayout(){

    	centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        
    	radius = measuredWidth * 0.85f / 2;
    	if(!colorSet){
    		pickerPoint.x = radius / 2;
    		pickerPoint.y = radius / 2;
    		currentColor = colorAtPoint(hueColors, pickerPoint);
    	}else{
    		if(!colorUserSet){
    			currentColor = colorAtPoint(hueColors, pickerPoint);
    		}
    	}

    	if(pickerPaint != null){
	        Shader shader = getPickerShader();
	        pickerPaint.setShader(shader);
    	}
        
        sliderRect = new RectF();
        sliderRect.left = -radius;
        sliderRect.top = radius + titleGap + dpToPx(9);
        sliderRect.right = radius ;
        sliderRect.bottom = sliderRect.top  + sliderHeight;
        
        invalidate();
    }
    
    /**
     * Writes two outputs: retained, which handleTouch passes as pickerPoint, and oldPickerPoint, a
     * scratch point that gets the slider thumb position. A slider touch clamps dx to the slider
     * ends and leaves retained untouched; a picker touch keeps the slider thumb at sliderPosition
     * and clamps the touch into the square with a 1px margin, so radius 100 and dx 130 give x = 99
     * and colorAtPoint sees x + radius between 1 and 199.
     */
    private void computePickerPoint(PointF retained, PointF oldPickerPoint, float x, float y){
    	float dx = x - centerX;
    	float dy = y - centerY;
    	
        // Vertical middle of the slider, used for the thumb in either case.
        oldPickerPoint.y = sliderRect.top + ((sliderRect.bottom - sliderRect.top) / 2);
        if(touchInSlider){
        	 if(dx <= sliderRect.left){
             	dx = sliderRect.left;
             }else if(dx >= sliderRect.right){
             	dx = sliderRect.right;
             }
        	 oldPickerPoint.x = dx;
        }else{
    		float width = sliderRect.right - sliderRect.left;
    		float deltaX = sliderPosition * width - width / 2;
    		oldPickerPoint.x = deltaX;
    		
    		if(dx <= -radius){
            	retained.x = -radius + 1;
            }else if(dx >= radius){
            	retained.x = radius - 1;
            }else{
            	retained.x = dx;
            }
            if(dy <= -radius){
            	retained.y = -radius + 1;
            }else if(dy >= radius){
            	retained.y = radius - 1;
            }else{
            	retained.y = dy;
            }
        }
    }
    
    /**
     * Inverse of positionToRatio: maps sliderPosition back to an x offset and pins y to the
     * slider's vertical middle.
     */
    private PointF getRectPoint(){
    	float width = sliderRect.right - sliderRect.left;
    	float height = sliderRect.bottom 
    			- (sliderRect.bottom - sliderRect.top) / 2;
    	float deltaX = sliderPosition * width - width / 2;
		float deltaY = height;
    	return new PointF(deltaX, deltaY);
    }
    
    /**
     * Centers the bitmap on pos; without a usable bitmap, strokes a white 3dp square reaching
     * defaultSize each way, so its side is twice defaultSize.
     */
    private void drawThumb(Canvas canvas, Bitmap bitmap, 
    		float defaultSize, PointF pos){
    	if(pos == null){
    		pos = new PointF(0, 0);
    	}
    	if(bitmap == null || bitmap.isRecycled()){
    		setPaint(Color.WHITE, dpToPx(3), null, Paint.Style.STROKE);
    		canvas.drawRect(pos.x - defaultSize,
            		pos.y - defaultSize,
            		pos.x + defaultSize,
            		pos.y + defaultSize, strokePaint);
    	}else{
    		int width = bitmap.getWidth();
    		int height = bitmap.getHeight();
    		
    		canvas.drawBitmap(bitmap, pos.x - width / 2.0f, pos.y - height / 2.0f, null);	
    	}
    }
    
    private void drawTitle(Canvas canvas){
    	if(!TextUtils.isEmpty(title)){
    		// Baseline sits titleGap above the square's top edge; the text is centered on x = 0 by
    		// measuring it.
    		float y = -radius - titleGap;
    		// strokePaint is shared by all drawing, so each user resets color, shader, width and
    		// style through setPaint first.
    		setPaint(titleColor, dpToPx(0), null, Paint.Style.FILL);
    		strokePaint.setTextSize(titleTextSize);
    		canvas.drawText(title, -strokePaint.measureText(title) / 2, y, strokePaint);
    	}
    }
    
    /**
     * Fills the square with the composed shader, then strokes two 1dp outlines just outside it,
     * the second centered half a pixel further out.
     */
    private void drawPicker(Canvas canvas){
    	RectF rect = new RectF(-radius, -radius, radius, radius);
    	canvas.drawRect(rect, pickerPaint);
    	
    	setPaint(0xFF8B8F92, dpToPx(1), null, Paint.Style.STROKE);
    	float edge = radius + strokePaint.getStrokeWidth() / 2.0f;
    	rect = new RectF(-edge, -edge, edge, edge);
    	canvas.drawRect(rect, strokePaint);
    	
    	setPaint(0xFFCCD0D3, dpToPx(1), null, Paint.Style.STROKE);
    	edge = radius + (strokePaint.getStrokeWidth() + 1) / 2.0f;
    	rect = new RectF(-edge, -edge, edge, edge);
    	canvas.drawRect(rect, strokePaint);
    }
    
    /**
     * Paints a faint translucent band from below the square downward, then the slider gradient, a
     * border of four 6dp lines each extended past the corners, and the slider thumb.
     */
    private void drawSlider(Canvas canvas){
    	
    	setPaint(0x1Affffff, dpToPx(0), null, Paint.Style.FILL);
    	canvas.drawRect(-measuredWidth / 2 - 1, radius + titleGap,
    			measuredWidth / 2 + 1, measuredHeight, strokePaint);
    	
        // While the picker owns the gesture, the slider's start color follows currentColor; during
        // a slider drag it keeps the color it had.
        if(touchInPicker){
        	sliderColors[0] = currentColor;
        }
        // Rebuilt each frame because sliderColors[0] may have changed; spanning exactly the slider
        // width makes interpolateColor at sliderPosition match the color under the thumb.
        LinearGradient shader = new LinearGradient(sliderRect.left,
                0, sliderRect.right, 0, sliderColors, null, Shader.TileMode.MIRROR);
        sliderPaint.setShader(shader);
        
        canvas.drawRect(sliderRect.left, sliderRect.top, 
        		sliderRect.right, sliderRect.bottom, sliderPaint);
        
        setPaint(0x0, dpToPx(6), null, Paint.Style.FILL);
        float offset = strokePaint.getStrokeWidth() / 2.0f;
        // The first stop has a zero alpha byte and the second is its opaque counterpart, tiled
        // with MIRROR over a span of 2 × offset, so the border's color varies along x.
        shader = new LinearGradient(sliderRect.left -offset * 2,
        		sliderRect.top - offset * 2, sliderRect.left - offset * 4, 
        		sliderRect.top - offset * 2,0x276282 ,0xFF276282 , Shader.TileMode.MIRROR);
        strokePaint.setShader(shader);
        
        canvas.drawLine(sliderRect.left - offset, sliderRect.top - offset * 2,
        		sliderRect.left - offset, sliderRect.bottom + offset * 2, strokePaint);
        
        canvas.drawLine(sliderRect.left - offset * 2,
    			sliderRect.top - offset, sliderRect.right + offset * 2,
    			sliderRect.top - offset, strokePaint);
        
        canvas.drawLine(sliderRect.right + offset, sliderRect.top - offset * 2,
        		sliderRect.right + offset, sliderRect.bottom + offset * 2, strokePaint);
        
        canvas.drawLine(sliderRect.left - offset * 2,
    			sliderRect.bottom + offset, sliderRect.right + offset * 2,
    			sliderRect.bottom + offset, strokePaint);
        
        drawThumb(canvas, thumbBitmaps[2], thumbSizeLarge, getRectPoint());
    }

    /**
     * A horizontal hue gradient across ±radius, screened with the light gradient over the top half
     * and multiplied with the dark gradient over the bottom half; CLAMP holds each vertical
     * gradient at its end color past y = 0. colorAtPoint approximates this blend in code for touch
     * results.
     */
    private Shader getPickerShader() { 
        Shader sweep = new LinearGradient(-radius, 0,
                radius, 0, hueColors, null, Shader.TileMode.MIRROR);
        
        Shader lightRadial = new LinearGradient(0, -radius,
                0, 0, sliderColorsDefaultLight, null, Shader.TileMode.CLAMP);
        ComposeShader compose = new ComposeShader(sweep, lightRadial, PorterDuff.Mode.SCREEN);
        
        Shader darkRadial = new LinearGradient(0, 0,
                0, radius, sliderColorsDefaultDark, null, Shader.TileMode.CLAMP);
        
        return new ComposeShader(compose, darkRadial, PorterDuff.Mode.MULTIPLY);
    }
    
    /**
     * Resets every property the draw methods vary; passing null clears any gradient drawSlider
     * left on the paint.
     */
    private void setPaint(int color, float strokeWidth, Shader shader, 
    		Paint.Style style){
    	strokePaint.setColor(color);
    	strokePaint.setShader(shader);
    	strokePaint.setStrokeWidth(strokeWidth);
    	strokePaint.setStyle(style);
    }
    
   /**
    * True when the touch is within the slider's span widened by half the thumbInfos[0] width, and
    * within half its height of the slider's vertical middle.
    */
   private boolean isInSlider(float dx, float dy){
	   PickerState swatchInfo = thumbInfos[0];
	   float w = swatchInfo.width / 2;
       float h = swatchInfo.height / 2;
       float y = sliderRect.bottom - ((sliderRect.bottom - sliderRect.top) / 2);
       return dx > sliderRect.left - w && dx < sliderRect.right + w 
       		&& dy > y - h && dy < y + h;
   }
   
   /**
    * True inside the square widened on every side by half the thumbInfos[1] size.
    */
   private boolean isInPicker(float dx, float dy){
	   PickerState swatchInfo = thumbInfos[1];
	   float w = swatchInfo.width / 2;
       float h = swatchInfo.height / 2;
       return dx > -radius - w && dx < radius + w 
       		&& dy > -radius - h && dy < radius + h;
   }
   
    /**
     * Computes the color the picker shows at the given point, relative to the
     * picker's center.
     */
    private int colorAtPoint(int[] colors, PointF rectPoint) {
    	int pixelColor;
    	
    	// transform the point of
        // the image to a point that represents the color
        float x = rectPoint.x + radius;
        // x is shifted to 0..2·radius so it can index the hue stops; y stays center-relative.
        float y = rectPoint.y;
        
        // Bands 5px deep at the top and bottom edges return pure white and pure black.
        if(y < -(radius - 5)){
        	pixelColor = Color.WHITE;
        }else if(y > (radius - 5)){
        	pixelColor = Color.BLACK;
        }else{
        	// Seven stops give six segments: radius 100 gives segments of about 33.3, so x = 100
        	// lands in segment 3 and blends cyan toward blue by a fraction near 0. The modulo
        	// keeps index + 1 inside the array when x reaches the right edge.
        	float segment = radius * 2.0f / (colors.length - 1);
        	int index = (int)(x / segment);
        	int[] colorArray = new int[2];
        	colorArray[0] = colors[index % colors.length];
        	colorArray[1] = colors[(index + 1) % colors.length];
        	float ration = (x % segment) / segment;
        	
        	int baseColor = interpolateColor(colorArray, ration);
        	int rad;
        	// Upper half: the fraction runs from 0 at the top to 1 at center, and the light stop's
        	// alpha, falling from 255 to 0, weights the gray against the hue, so the center shows
        	// the pure hue.
        	if(y < 0){
        		ration = (y + radius) / radius;
        		rad = interpolateColor(sliderColorsDefaultLight, ration);
        		float alpha = Color.alpha(rad) / 255.0f;
        		pixelColor = Color.argb(0xFF, mix(Color.red(rad), Color.red(baseColor), alpha), 
        			mix(Color.green(rad), Color.green(baseColor), alpha), 
        			mix(Color.blue(rad), Color.blue(baseColor), alpha));
        	}else{
        		// Lower half: the fraction runs from 0 at center to 1 at the bottom, and each
        		// channel drops by how far the gray is below 255; at center the gray is 0xF0, so
        		// cyan (0, 255, 255) becomes (0, 240, 240).
        		ration = y / radius;
        		rad = interpolateColor(sliderColorsDefaultDark, ration);
        		pixelColor = Color.argb(0xFF, darkenChannel(Color.red(rad), Color.red(baseColor)), 
        			darkenChannel(Color.green(rad), Color.green(baseColor)), 
        			darkenChannel(Color.blue(rad), Color.blue(baseColor)));
        	}
        	
        }
       
        // return the color at that point.
        return pixelColor;
    }

    /**
     * Weighted average of two channels: bias 1 returns color0, bias 0 returns color1, and the cast
     * truncates.
     */
    private int mix(int color0, int color1, float bias){
    	return (int)(color0 * bias + color1 * (1 - bias));
    }
    
    /**
     * Subtracts value's shortfall from 255 off bg, floored at 0; value 0x10 and bg 200 give 200 −
     * 239, clamped to 0.
     */
    private int darkenChannel(int value, int bg){
    	int res = bg - (0xFF - value);
    	if(res < 0){
    		res = 0;
    	}
    	return res;
    }
    
    /**
     * Blends all four channels, alpha included; unit 0 gives colors[0] and 1 gives colors[1].
     */
    private int interpolateColor(int colors[], float unit) {
        return Color.argb(lerp(Color.alpha(colors[0]), Color.alpha(colors[1]), unit),
        		lerp(Color.red(colors[0]), Color.red(colors[1]), unit),
        		lerp(Color.green(colors[0]), Color.green(colors[1]), unit),
        		lerp(Color.blue(colors[0]), Color.blue(colors[1]), unit));
      }
    
    /**
     * Maps a center-relative x on the slider to 0..1.
     */
    private float positionToRatio(float x) {
    	float width = sliderRect.right - sliderRect.left;
        return  (x + width / 2) / width;
    }
    
    /**
     * Rounds the step: lerp(255, 0, 0.5) is 255 + round(−127.5) = 128, since Math.round rounds
     * halves up.
     */
    private int lerp(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }
    
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }
    
    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp,
                getResources().getDisplayMetrics());
    }
    
    /**
     * The listener is called only from handleTouch, never from setColor.
     */
    public void setOnColorChangedListener(TouchPointListener listener){
    	this.colorChangedListener = listener;
    }
    
}
