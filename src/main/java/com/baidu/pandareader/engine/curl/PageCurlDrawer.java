/*
 * Draws a page-curl turn onto a Canvas. The caller first sets the size, direction, touch point and
 * drag point, then calls draw(). draw() runs three steps in order: calcPoints builds the fold
 * geometry, buildPaths turns it into clip paths, and drawPage paints the layers. The layers are
 * the front page outside the curl, the mirrored front page on the folded flap, the back page under
 * the curl, and two shadows. All geometry lives in fields that are rebuilt on every draw, so the
 * setters must run before draw() to take effect.
 */
package com.baidu.pandareader.engine.curl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.Build;
import com.baidu.pandareader.engine.util.EngineUtils;

class PageCurlDrawer {

    /**
     * Thickness of the back-shadow strip along the flap edges (6dp).
     */
    private final int shadowWidth;

    /**
     * Upper bound on the half-width of the shadow drawn along the fold (30dp).
     */
    private final int shadowLength;
    private Paint shadowPaint;

    private int width;
    private Matrix matrix;


    /**
     * touchPoint is where the gesture started and dragPoint is the current finger position;
     * calcPoints copies them into originPoint and movePoint before adjusting them, so the setter
     * values are never altered by zeroing or clamping.
     */
    private final PointF touchPoint = new PointF();
    private final PointF dragPoint = new PointF();

    private final PointF originPoint = new PointF();
    private final PointF movePoint = new PointF();

    // Curve under finger.
    private BezierPoints frontCurve = new BezierPoints();
    // Curve behind finger.
    private BezierPoints backCurve = new BezierPoints();

    /**
     * pagePath outlines the whole curl region (flap plus the uncovered back page). frontPath is
     * the folded flap triangle inside it, and shadowPath is scratch geometry for drawBackShadow.
     */
    private Path pagePath = new Path();
    private Path frontPath = new Path();
    private Path shadowPath = new Path();


    private int direction;


    private int height;

    /**
     * The fold line, rebuilt on each draw: a vertical line for flat turns, otherwise the
     * perpendicular bisector of originPoint and movePoint.
     */
    private LineEquation curve;

    /**
     * Indexed by the page argument of draw(), so that argument must be 0 or 1.
     */
    private ShadowDrawables[] shadows = new ShadowDrawables[2];


    PageCurlDrawer(final Context context) {
        shadowWidth = EngineUtils.dpToPx(context, 6);
        shadowLength = EngineUtils.dpToPx(context, 30);
        matrix = new Matrix();
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(false);
        shadowPaint.setSubpixelText(false);
        shadowPaint.setStyle(Paint.Style.FILL);

        ColorMatrix cm = new ColorMatrix();
        // Rows keep red, green and blue unchanged and multiply alpha by 0.1, so the mirrored page
        // on the flap is drawn at one tenth opacity.
        cm.set(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.1f, 0});

        shadowPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * The field width drives the corner radius and curve width in calcCurvePoints, while draw()
     * passes the page's own size to calcPoints, so both should agree.
     */
    void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    /**
     * Radius the dragged point is clamped to: three quarters of the page width.
     */
    float getCornerRadius() {
        return width * 0.75f;
    }

    void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Sets the touch point.
     * @param x Corner x-coordinate
     * @param y Corner y-coordinate
     */
    void setTouchPoint(float x, float y) {
        touchPoint.set(x, y);
    }

    void setDragPoint(float x, float y) {
        // Direction 1 locks the drag to the touch row, which makes the y values equal and forces
        // the flat (vertical fold) path in calcPoints.
        if(direction == 1) {
            y = touchPoint.y;
        }
        dragPoint.set(x, y);
    }

    /**
     * For index -1 returns a point three quarters of a width left of the page at the touch row;
     * for width 800 that is (-600, touchY). Both directions yield the same point. Any other index
     * returns a copy of the touch point.
     */
    PointF getCornerPoint(int pageIndex) {
        PointF cornerPoint = new PointF();
        if(pageIndex == -1){
            float cornerRadius = getCornerRadius();
            if (direction == 1) {
                cornerPoint.set(0 - cornerRadius, touchPoint.y);
            } else {
                cornerPoint.set(0 - cornerRadius, touchPoint.y);
            }
        }else{
            cornerPoint.set(touchPoint.x, touchPoint.y);
        }

        return cornerPoint;
    }

    /**
     * Draw page curl.
     * @param canvas Canvas
     * @param frontPage Page drawn outside the curl and mirrored on the folded part
     * @param backPage Page revealed under the curl
     * @param page Index of the shadow set to use
     * @return false when drawing threw, so the caller draws the page itself
     */
    boolean draw(Canvas canvas, PageOverlay frontPage, PageOverlay backPage, int page) {
        // Order matters: buildPaths reads curve, frontCurve, backCurve and movePoint, which only
        // calcPoints sets for this frame.
        calcPoints(frontPage.getWidth(), frontPage.getHeight());
        buildPaths(backPage.getWidth(), backPage.getHeight());
        // An exception while drawing is printed, the canvas state is restored and false is
        // returned.
        final int saveCount = canvas.getSaveCount();
        try {
            drawPage(canvas, frontPage, backPage, page);
            return true;
        }catch (Exception e){
            canvas.restoreToCount(saveCount);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calculate the necessary curve points.
     * @param width Page width
     * @param height Page height
     */
    private void calcPoints(int width, int height) {
        // reset drawn paths
        pagePath.reset();
        frontPath.reset();

        originPoint.set(touchPoint);
        movePoint.set(dragPoint);

        // A purely horizontal drag has no tilt, so the fold is a vertical line.
        if (touchPoint.y == dragPoint.y) {
            calcFlatPoints(width, height);
        } else {
            calcCurvePoints();
        }
    }

    private void calcFlatPoints(int width, int height) {

        // The flat fold ignores y and places the fold halfway between start and finger; for origin
        // x 800, finger x 200 and width 800, curveX is 500 and top is 500 - 300/2 = 350.
        originPoint.y = 0;
        movePoint.y = 0;
        final float curveX = (originPoint.x + movePoint.x) / 2;
        // curve is vertical line
        curve = LineEquation.verticalLine(curveX);
        // ends of line at top and bottom of view
        final float top = curveX - (width - curveX) / 2;
        // Start and end coincide, so each curve collapses to one point at the top and bottom edges
        // and only its x matters to buildPaths.
        frontCurve.startPoint.set(top, 0);
        frontCurve.controlPoint.set(curveX, 0);
        frontCurve.endPoint.set(top, 0);
        frontCurve.computeMidPoint();
        backCurve.startPoint.set(top, height);
        backCurve.controlPoint.set(curveX, height);
        backCurve.endPoint.set(top, height);
        backCurve.computeMidPoint();
    }

    private void calcCurvePoints() {
        final float cornerRadius = getCornerRadius();

        // The finger is kept within cornerRadius of (width/4, originY); for width 800 that is a
        // circle of radius 600 around (200, originY).
        float curveWidth = width * 0.25f;
        final float dragDistance = (float) Math.hypot(movePoint.x - curveWidth, movePoint.y - originPoint.y);

        if (dragDistance > cornerRadius) {
            // Past the radius, a finger right of x = curveWidth - radius (-400 for width 800) is
            // pulled back onto the circle. Farther left the turn falls back to a flat fold, using
            // the field width and height.
            if(movePoint.x > curveWidth - cornerRadius){
                clampDragPoint(curveWidth, originPoint.y, cornerRadius);
            }else {
                movePoint.y = originPoint.y;
                calcFlatPoints(width, height);
                return;
            }
        }

        // fold line between the origin and the moved point
        curve = LineEquation.bisector(originPoint, movePoint);

        // curveX is where the fold crosses the touch row, and curveY is where it crosses the touch
        // column; the two offsets from the origin set how far the curve ends extend.
        final float curveX = curve.solveX(originPoint.y);

        final float curveY = curve.solveY(originPoint.x);

        final float controlOffsetX = originPoint.x - curveX;
        final float controlOffsetY = originPoint.y - curveY;
        // Clamped at 0 so the curve never starts left of the page edge.
        final float top = Math.max(curveX - controlOffsetX / 2, 0);

        frontCurve.startPoint.set(top, originPoint.y);
        frontCurve.controlPoint.set(curveX, originPoint.y);
        // The front curve ends halfway between the fold crossing and the finger; the back curve
        // mirrors this on the vertical side.
        frontCurve.endPoint.set((curveX + movePoint.x) / 2, (originPoint.y + movePoint.y) / 2);
        frontCurve.computeMidPoint();

        backCurve.startPoint.set((movePoint.x + originPoint.x) / 2, (movePoint.y + curveY) / 2);
        backCurve.controlPoint.set(originPoint.x, curveY);
        backCurve.endPoint.set(originPoint.x, curveY - controlOffsetY / 2);
        backCurve.computeMidPoint();
    }

    /**
     * Moves movePoint along its direction from (x1, y1) to exactly dist away. Example: x1 200, y1
     * 100, dist 600, finger (800, 900) gives k = 4/3, sin(atan k) = 0.8, newY = 480, newX = 360,
     * so movePoint becomes (560, 580), 600 from the centre.
     */
    private void clampDragPoint(float x1, float y1, float dist) {
        if(x1 == originPoint.x) {
            if (y1 == 0) {
                movePoint.set(x1, y1 + dist);
            } else {
                movePoint.set(x1, y1 - dist);
            }
            return;
        }

        final float k = (y1 - movePoint.y) / (x1 - movePoint.x);
        float angle = (float) Math.atan(k);
        float newY = (float) Math.sin(angle) * dist * (float) Math.signum(movePoint.x - x1);
        float newX = Math.abs(newY /k) * (float) Math.signum(movePoint.x - x1);
        movePoint.set(newX + x1, newY + y1);
    }

    private void buildPaths(int width, int height) {
        float fixedCurveX;
        if (curve.isVertical()) {
            // fixedCurveX sits midway between the fold and the curve start; with curveX 500 and
            // start 350 it is 425. The flap then spans from the finger x 200 to 425, and the curl
            // region from the finger to the right edge.
            fixedCurveX = (curve.solveX(0) + frontCurve.startPoint.x) / 2;

            pagePath.addRect(movePoint.x, 0, width, height, Path.Direction.CW);
            frontPath.addRect(movePoint.x, 0, fixedCurveX, height, Path.Direction.CW);
        } else {
            // build path under finger
            pagePath.moveTo(frontCurve.startPoint.x, frontCurve.startPoint.y);
            pagePath.quadTo(frontCurve.controlPoint.x, frontCurve.controlPoint.y, frontCurve.endPoint.x, frontCurve.endPoint.y);
            pagePath.lineTo(movePoint.x, movePoint.y);
            pagePath.lineTo(backCurve.startPoint.x, backCurve.startPoint.y);
            pagePath.quadTo(backCurve.controlPoint.x, backCurve.controlPoint.y, backCurve.endPoint.x, backCurve.endPoint.y);
            pagePath.lineTo(originPoint.x, originPoint.y);
            pagePath.close();

            // The flap is the triangle joining both curve midpoints and the finger.
            frontPath.moveTo(backCurve.midPoint.x, backCurve.midPoint.y);
            frontPath.lineTo(frontCurve.midPoint.x, frontCurve.midPoint.y);
            frontPath.lineTo(movePoint.x, movePoint.y);
            frontPath.close();
        }
    }


    private void drawPage(final Canvas canvas, PageOverlay frontPage, PageOverlay backPage,int page) {
        // draw background
        canvas.save();
        // Clipping out pagePath (XOR against the full clip on older versions) keeps everything
        // outside pagePath. The rectangle then limits that to the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(pagePath);
        } else {
            canvas.clipPath(pagePath, Region.Op.XOR);
        }
        // Limits the inverted clip to the page rectangle.
        canvas.clipRect(0, 0, frontPage.getWidth(), frontPage.getHeight());
        frontPage.draw(canvas, null);
        // Runs inside this save/restore, so the transforms and clips it leaves behind are undone
        // by the next line.
        drawBackShadow(canvas, frontPage.getWidth(), frontPage.getHeight(), page);
        canvas.restore();

        // draw front
        canvas.save();
        canvas.clipPath(pagePath);
        canvas.clipPath(frontPath, Region.Op.INTERSECT);
        // Pre-operations apply in reverse order: each point is flipped horizontally, shifted by
        // the page width and up by originY, rotated by twice the fold angle minus 180, then moved
        // to the finger. This reflects the page across the fold.
        matrix.setTranslate(movePoint.x, movePoint.y);
        float degrees = 2 * curve.getDegrees() - 180;

        matrix.preRotate(degrees);
        matrix.preTranslate(frontPage.getWidth(), -originPoint.y);
        matrix.preScale(-1, 1);
        canvas.setMatrix(matrix);
        // shadowPaint's 0.1 alpha makes the flap show a faint mirror of the page.
        frontPage.draw(canvas, shadowPaint);

        canvas.restore();

        // draw back
        canvas.save();
        canvas.clipPath(pagePath);
        // DIFFERENCE shows the back page across the curl region except where the flap covers it.
        canvas.clipPath(frontPath, Region.Op.DIFFERENCE);
        backPage.draw(canvas, null);
        canvas.restore();

        // The fold shadow runs along the segment joining the two curve midpoints.
        drawFoldShadow(canvas, LineEquation.fromSegment(frontCurve.midPoint, backCurve.midPoint), backPage.getWidth(), backPage.getHeight(), page);
    }


    /**
     * Drawables are created lazily once per index and reused on later frames.
     */
    private ShadowDrawables getShadow(int page){
        if(shadows[page] == null){
            shadows[page] = new ShadowDrawables(page);
        }
        return shadows[page];
    }

    private void drawFoldShadow(Canvas canvas, LineEquation line, int maxWidth, int maxHeight, int page) {
        canvas.save();
        canvas.clipPath(pagePath);
        int right, top = 0;

        if (line.isVertical()) {
            final float x = line.solveX(0);
            canvas.translate(x, 0);
            // For a vertical line the half-width is a third of the space to the right edge, capped
            // at shadowLength; for maxWidth 800 and x 500 that is min(100, shadowLength).
            right = (int) Math.min((maxWidth - x) / 3, shadowLength);
        } else {
            final float degrees = line.getDegrees();
            final float lineAngle = line.getAngle();
            // The half-width is capped by the distance from the fold line to the right edge at the
            // touch row.
            right = (int) Math.min(shadowLength, line.distanceTo(maxWidth, originPoint.y));
            // calculate bottom Y-position of shadow based on the distance between touch point and curve.
            final float bottom = (float) (originPoint.y - Math.signum(degrees) * right * Math.cos(lineAngle));
            // translate to bottom of curve line (x is a left side of the bottom)
            final float dx = line.solveX(bottom);
            // find the height of shadow
            final float rightX1 = (float) (maxWidth + right * Math.sin(Math.abs(lineAngle)));
            final float leftY1 = line.solveY(rightX1);
            maxHeight = (int) Math.hypot(dx - rightX1, bottom - leftY1);
            // After the translate and rotate, the drawable's y axis runs along the fold line
            // starting at the computed bottom point.
            canvas.translate(dx, bottom);
            canvas.rotate(degrees - 90);
        }

        ShadowDrawables sd = getShadow(page);

        // Bounds are symmetric around the line, 2 * right wide and maxHeight long.
        sd.centerShadow.setBounds(-right, top, right, maxHeight);
        sd.centerShadow.draw(canvas);
        canvas.restore();
    }


    private void drawBackShadow(Canvas canvas, int maxWidth, int maxHeight, int page) {

        ShadowDrawables sd = getShadow(page);
        final boolean vertivalLine = curve.isVertical();
        if (vertivalLine) {
            // Vertical fold: the strip is drawn just left of the finger and rotated so it spans
            // the full page height.
            canvas.translate(movePoint.x - shadowWidth, maxHeight);

            canvas.rotate(-90);
            sd.topShadow.setBounds(0, 0, maxHeight, shadowWidth);
            sd.topShadow.draw(canvas);
        } else {
            final float degrees = curve.getDegrees();

            float angle = 0;
            // Rotation aligns the strip with the flap edge; degrees 60 gives -60, and degrees -30
            // gives 30.
            if (degrees > 0) {
                angle = 2 * degrees - 180;
            } else {
                angle = 2 * degrees + 90;
            }

            canvas.translate(movePoint.x, movePoint.y);
            canvas.rotate(angle);
            canvas.translate(-shadowWidth, -shadowWidth);
            // The strip length is the larger page dimension plus shadowWidth, so it reaches across
            // the page at any angle.
            int width = maxWidth > maxHeight ? maxWidth + shadowWidth : maxHeight + shadowWidth;

            {
                // A band shadowWidth thick whose left end is cut diagonally, so the two
                // perpendicular strips meet at a mitred corner.
                shadowPath.reset();
                shadowPath.lineTo(0, 0);
                shadowPath.lineTo(width, 0);
                shadowPath.lineTo(width, shadowWidth);
                shadowPath.lineTo(shadowWidth, shadowWidth);
                shadowPath.close();
            }

            if (degrees > 0) {
                // The first edge strip is skipped when the angle is within 5 degrees of zero
                // (degrees at or above 87.5). The perpendicular strip is always drawn.
                if(angle < -5){
                    canvas.save();
                    canvas.clipPath(shadowPath);
                    sd.topShadow.setBounds(0,0,maxWidth,shadowWidth);
                    sd.topShadow.draw(canvas);
                    canvas.restore();
                }
                canvas.rotate(90f);
                canvas.scale(1.f, -1.f);
                // Unrestored clip and transform are undone by the restore in drawPage.
                canvas.clipPath(shadowPath);
                sd.topShadow.setBounds(0,0, maxHeight + shadowWidth,shadowWidth);
                sd.topShadow.draw(canvas);
            } else  {
                // Mirror of the case above: the rotated strip is skipped once the angle reaches
                // -85 (degrees at or below -87.5).
                if(angle > -85){
                    canvas.save();
                    canvas.rotate(90f);
                    canvas.scale(1.f, -1.f);
                    canvas.clipPath(shadowPath);
                    sd.topShadow.setBounds(0, 0, maxWidth, shadowWidth);
                    sd.topShadow.draw(canvas);
                    canvas.restore();
                }
                canvas.clipPath(shadowPath);
                sd.topShadow.setBounds(0,0, maxHeight + shadowWidth,shadowWidth);
                sd.topShadow.draw(canvas);
            }
        }
    }
}
