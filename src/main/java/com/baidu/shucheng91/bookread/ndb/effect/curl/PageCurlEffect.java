/*
 * Renders a page turn by bending a meshCols × meshRows vertex grid of the front page and drawing
 * it with Canvas.drawVertices on top of the back page. prepare reads the params' count to pick the
 * direction (2000 for a next-page turn, 2001 for a previous-page turn), then chooses the bitmaps
 * and starting curl point and builds the rest meshes. onTouch turns MotionEvents into a step code
 * and a curl point. Each draw call runs one animation frame for the current step, rebuilds the
 * edge shadow strip and paints. The inherited step field is the shared state machine: 1003 means
 * finished, and -1 means paint nothing.
 */
package com.baidu.shucheng91.bookread.ndb.effect.curl;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.baidu.shucheng91.bookread.ndb.effect.AbstractEffect;
import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;
import com.baidu.shucheng91.bookread.ndb.effect.geometry.Point2;
import com.baidu.shucheng91.bookread.ndb.effect.geometry.SineWave;

public class PageCurlEffect extends AbstractEffect {

    /**
     * Only sizes the buffers; the vertex data is filled in later by initMesh. The edge strip has
     * meshRows + meshCols + 1 columns of two vertices each. pageIndices holds two indices per
     * column for each of the meshRows - 1 row bands. E.g. mc 3, mr 4 gives 24 floats per grid
     * array, edgeCols 8, 18 page indices and 28 edge indices.
     */
    public PageCurlEffect(int mc, int mr) {
        meshCols = mc;
        meshRows = mr;
        edgeCols = meshRows + meshCols + 1;
        curlVertices = new float[mc * mr * 2];
        baseVertices = new float[mc * mr * 2];
        edgeVertices = new float[edgeCols * 2 * 2];

        pageIndices = new short[mc * (mr - 1) * 2];
        edgeIndices = new short[(edgeCols - 1) * 2 * 2];
        pageTexCoords = new float[mc * mr * 2];
        shadowVertices = new float[mc * mr * 2];
        shadowBaseVertices = new float[mc * mr * 2];
        edgeTexCoords = new float[edgeCols * 2 * 2];

        frontPaint = new Paint();
        foldPaint = new Paint();
        shadowPaint = new Paint();

        touchPoint = new Point2();
        curlPoint = new Point2();
        downPoint = new Point2();
        upPoint = new Point2();

        // deformMesh samples these curves: waveCurveY at a vertex's rest y to push its x,
        // waveCurveX at its rest x to push its y, and both bend curves at rest y minus curl.y
        // minus 180 to push x.
        waveCurveX = new SineWave(-800f, 480f, 460f, 50);
        waveCurveY = new SineWave(3f, 520f, 90f, 50);

        bendCurveA = new SineWave(20.0f, 1100.0f, 0.0f, 50);
        bendCurveB = new SineWave(-22.0f, 1100.0f, 0.0f, 50);

        // The fold overlay starts fully transparent. prepare applies whatever foldAlpha holds, so
        // a later prepare reuses the last frame's value until deformMesh recomputes it.
        foldAlpha = 0;
        cornerTouched = false;
        reverse = false;
    }

    /**
     * Throws ClassCastException unless p is a CurlResources. Shaders are built from the fold and
     * background bitmaps here, so CurlResources.onAttach must have decoded them first.
     */
    @Override
    public boolean prepare(EffectParams p) {
        // params for the effect beginning
        CurlResources rs = (CurlResources) p;
        step = rs.getIndex();
        duration = rs.getCount();
        pageWidth = rs.getWidth();
        pageHeight = rs.getHeight() - 20;
        topOffset = rs.getTop();
        bottomOffset = rs.getBottomInset();

        // Width 480 and height 820 give pageHeight 800. A 2000 count then starts the curl at (480,
        // 400), the right edge at mid height, and 2001 starts it 40 px left of the page. Any other
        // count leaves the previous bitmaps and curl point in place. Both handled counts report to
        // the callback at once.
        if (duration == 2000) {
            // next page turn
            frontBitmap = rs.getNextBitmap();
            backBitmap = rs.getBackBitmap();
            curlPoint.posX = pageWidth;
            curlPoint.posY = pageHeight / 2.0f;
            callback.onComplete(duration);
        } else if (duration == 2001) {
            // pre page turn
            frontBitmap = rs.getCurrentBitmap();
            backBitmap = rs.getNextBitmap();
            curlPoint.posX = -40;
            curlPoint.posY = pageHeight / 2.0f;
            callback.onComplete(duration);
        }

        // 给effect设置好Bitmap
        foldBitmap = rs.getFoldBitmap();
        shadowBitmap = rs.getBackgroundBitmap();

        // 设置内容的shader
        BitmapShader s1 = new BitmapShader(frontBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        frontPaint.setShader(s1);
        // 设置折叠边缘的shader
        BitmapShader s2 = new BitmapShader(foldBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        foldPaint.setShader(s2);
        foldPaint.setAlpha(foldAlpha);
        // 设置边缘阴影的shader
        BitmapShader s3 = new BitmapShader(shadowBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shadowPaint.setShader(s3);
        shadowPaint.setAlpha(180);

        // Must come after the bitmap assignments, because initMesh sizes its texture coordinates
        // from frontBitmap, foldBitmap and shadowBitmap.
        initMesh();
        return true;
    }

    /**
     * Vertex (i, j) lives at float index (i*meshCols + j)*2. Its texture coordinate spans the
     * front bitmap in pixels. Its position spans pageWidth by pageHeight - bottomOffset, shifted
     * down by topOffset, and column 0 is 5 px shorter. The divisions by meshCols - 1 and meshRows
     * - 1 need at least two of each. E.g. with a 5 × 5 grid, vertex (2, 1) is at index 22 with
     * texture x = bmpW/4.
     */
    private void initMesh() {
        // Page
        int bmpW = frontBitmap.getWidth();
        int bmpH = frontBitmap.getHeight();
        for (int i = 0; i < meshRows; ++i) {
            for (int j = 0; j < meshCols; ++j) {
                pageTexCoords[(i * meshCols + j) * 2] = (float) j / (float) (meshCols - 1) * bmpW;
                pageTexCoords[(i * meshCols + j) * 2 + 1] = (float) i / (float) (meshRows - 1) * bmpH;
                curlVertices[(i * meshCols + j) * 2] = (float) j / (float) (meshCols - 1) * pageWidth;
                if (j == 0) {
                    curlVertices[(i * meshCols + j) * 2 + 1] = (float) i / (float) (meshRows - 1) * (pageHeight - bottomOffset - 5.0f) + topOffset;
                } else {
                    curlVertices[(i * meshCols + j) * 2 + 1] = (float) i / (float) (meshRows - 1) * (pageHeight - bottomOffset) + topOffset;
                }
                // Band i's strip pairs each vertex of row i with the one below it. Its 2*meshCols
                // indices start at i*meshCols*2, the offset draw passes for band i.
                if (i < meshRows - 1) {
                    pageIndices[(i * meshCols + j) * 2] = (short) (i * meshCols + j);
                    pageIndices[(i * meshCols + j) * 2 + 1] = (short) ((i + 1) * meshCols + j);
                }
            }
        }
        // deformMesh always starts from this undeformed copy, so bends never pile up from frame to
        // frame.
        for (int i = 0; i < curlVertices.length; ++i) {
            baseVertices[i] = curlVertices[i];
        }

        // Bg-Shadow
        int absW = foldBitmap.getWidth() - 64;
        int absH = foldBitmap.getHeight();
        for (int i = 0; i < meshRows; ++i) {
            for (int j = 0; j < meshCols; ++j) {
                shadowVertices[(i * meshCols + j) * 2] = (float) j / (float) (meshCols - 1) * absW + 64;
                shadowBaseVertices[(i * meshCols + j) * 2] = shadowVertices[(i * meshCols + j) * 2];
                shadowVertices[(i * meshCols + j) * 2 + 1] = (float) i / (float) (meshRows - 1) * absH;
                shadowBaseVertices[(i * meshCols + j) * 2 + 1] = shadowVertices[(i * meshCols + j) * 2 + 1];
            }
        }

        // Edge
        int bmpW2 = shadowBitmap.getWidth();
        int bmpH2 = shadowBitmap.getHeight();
        for (int k = 0; k < edgeCols; ++k) {
            for (int j = 0; j < 2; ++j) {
                edgeTexCoords[(k * 2 + j) * 2] = (float) j / (float) 1 * bmpW2;
                if (j % 2 == 0)
                    edgeTexCoords[(k * 2 + j) * 2 + 1] = (float) k / (float) (edgeCols - 1) * bmpH2;
                else
                    edgeTexCoords[(k * 2 + j) * 2 + 1] = (float) k / (float) (edgeCols - 1) * bmpH2;
                if (k < edgeCols - 1) {
                    edgeIndices[(k * 2 + j) * 2] = (short) (k * 2 + j);
                    edgeIndices[(k * 2 + j) * 2 + 1] = (short) ((k + 1) * 2 + j);
                }
            }
        }

    }

    /**
     * Touch y is measured from topOffset, and every path returns false. While step is 1101, 1005
     * or 1004, the event is dropped and no point is updated.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        if (step == 1101 || step == 1005 || step == 1004) {
            return false;
        }
        touchPoint.posX = event.getX();
        touchPoint.posY = event.getY() - topOffset;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Next-page turn, with width 480 as the example. Dragging left of x 320 (two
                // thirds of the width) commits the turn-off animation. A finger at the right edge
                // sets cornerTouched, so draw shows the flat page. Otherwise the curl follows the
                // finger.
                if (duration == 2000) {
                    if (touchPoint.posX < (pageWidth * 2f / 3f)) {
                        // From here curlPoint is a separate copy of touchPoint, so animation
                        // moves only the curl.
                        curlPoint = new Point2(touchPoint.posX, touchPoint.posY);
                        step = 1101;
                        callback.onComplete(duration);
                    } else if (touchPoint.posX >= pageWidth - 1) {
                        cornerTouched = true;
                    } else {
                        curlPoint.posX = touchPoint.posX;
                        curlPoint.posY = touchPoint.posY;
                        cornerTouched = false;
                    }
                } else if (duration == 2001) {
                    // Previous-page turn: once the finger is more than 10 px right of its down
                    // point, the curl restarts at x -40 and the 1005 animation runs.
                    if (touchPoint.posX - downPoint.posX > 10) {
                        curlPoint = new Point2(-40, touchPoint.posY);
                        step = 1005;
                        callback.onComplete(duration);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downPoint.posX = event.getX();
                downPoint.posY = event.getY() - topOffset;
                // Starting away from the right edge sets 1001. draw then slides the curl from the
                // right edge leftward to the finger. In the previous-page mode, step -1 keeps draw
                // from painting.
                if (duration == 2000) {
                    if (downPoint.posX >= pageWidth - 1) {
                        cornerTouched = true;
                    } else {
                        step = 1001;
                        curlPoint.posX = pageWidth;
                        curlPoint.posY = downPoint.posY;
                    }
                } else if (duration == 2001) {
                    step = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                upPoint.posX = event.getX();
                upPoint.posY = event.getY() - topOffset;
                // The curl jumps to the release point, clamped to the right edge. A drag of more
                // than 10 px that never crossed two thirds snaps back through 1102. A shorter
                // gesture runs the turn-off animation and notifies the callback.
                if (duration == 2000) {
                    cornerTouched = false;
                    if (upPoint.posX >= pageWidth - 1) {
                        curlPoint.posX = pageWidth;
                        curlPoint.posY = upPoint.posY;
                    } else {
                        curlPoint.posX = upPoint.posX;
                        curlPoint.posY = upPoint.posY;
                    }
                    if (downPoint.distanceTo(upPoint) > 10) {
                        step = 1102;
                    } else {
                        step = 1101;
                        callback.onComplete(duration);
                    }
                } else if (duration == 2001) {
                    curlPoint.posX = -40;
                    curlPoint.posY = upPoint.posY;
                    step = 1005;
                }
                break;
        }
        return false;
    }

    /**
     * Step 1102 moves the curl 20 px right per frame. E.g. at width 480, x 470 becomes 490, is
     * clamped to 480, and step becomes 1003.
     */
    private void advanceForward() {
        curlPoint.posX += 20;
        if (curlPoint.posX > pageWidth) {
            curlPoint.posX = pageWidth;
            step = 1003;
        }
        deformMesh(curlPoint, 0.0f, 1.0f);//这句决定翻页的形状
    }

    /**
     * Step 1001 moves the curl 40 px left per frame. Once it passes the finger's x, it is clamped
     * there, and step 1002 makes draw deform at touchPoint from then on.
     */
    private void advanceBack() {
        curlPoint.posX -= 40;
        if (curlPoint.posX < touchPoint.posX) {
            curlPoint.posX = touchPoint.posX;
            step = 1002;
        }
        deformMesh(curlPoint, 0.0f, 1.0f);
    }

    /**
     * Step 1101 moves the curl 50 px left per frame until it is below -40. It is then clamped to
     * -40, reverse is set and step becomes 1003.
     */
    private void animateTurnOff() {
        curlPoint.posX -= 50;
        if (curlPoint.posX < -40) {
            curlPoint.posX = -40;
            reverse = true;
            step = 1003;
        }
        deformMesh(curlPoint, 0, 1);
    }

    /**
     * Step 1005 moves the curl right by the inherited computeDistance() each frame until it passes
     * pageWidth. The local step shadows the field, hence this.step.
     */
    private void animateFollowFinger() {
        float step = computeDistance();
        curlPoint.posX = step + curlPoint.posX;
        if (curlPoint.posX > pageWidth) {
            curlPoint.posX = pageWidth;
            reverse = true;
            this.step = 1003;
        }
        deformMesh(curlPoint, 0.0f, 1.0f);
    }

    /**
     * Step 1004 uses the same per-frame distance as the 1005 animation, but moves leftward and
     * ends at -40.
     */
    private void animateDecelerate() {
        float step = computeDistance();
        curlPoint.posX = curlPoint.posX - step;
        if (curlPoint.posX < -40) {
            curlPoint.posX = -40;
            reverse = true;
            this.step = 1003;
        }
        deformMesh(curlPoint, 0.0f, 1.0f);
    }

    /**
     * Rebuilds the edge shadow strip from the current page mesh. curlAmount ends as (pageWidth -
     * p.x)/pageWidth, e.g. width 480 and x 120 give 0.75.
     */
    private void applyCurl(Point2 p) {
        if (p.posX > 0.5 * pageWidth) {
            curlAmount = 1 + ((p.posX / pageWidth) * 0.3f);
        } else {
            curlAmount = (1.15f + (5 * (1 - (2 * (p.posX / pageWidth)))));
        }
        curlAmount = (pageWidth - p.posX) / pageWidth;
        // Sets the inner vertex (slot 2x) of each edge column. The first meshRows columns take the
        // rightmost vertex of each row, column meshRows takes the bottom-right corner, and later
        // columns walk the bottom row from right to left. E.g. meshCols 3 and meshRows 4 read
        // vertices 2, 5, 8, 11, 11, 11, 10, 9.
        for (int x = 0; x < edgeCols; x++) {//定点信息
            if (x < meshRows) {
                edgeVertices[(x * 2) * 2] = curlVertices[(meshCols * (x + 1) - 1) * 2];
                if (x < 5) {
                    edgeVertices[(x * 2) * 2 + 1] = curlVertices[(meshCols * (x + 1) - 1) * 2 + 1];
                } else {
                    edgeVertices[(x * 2) * 2 + 1] = curlVertices[(meshCols * (x + 1) - 1) * 2 + 1];
                }
            } else if (x > meshRows) {
                edgeVertices[(x * 2) * 2] = curlVertices[(meshCols * meshRows - 1 - x + (meshRows + 1)) * 2];
                edgeVertices[(x * 2) * 2 + 1] = curlVertices[(meshCols * meshRows - 1 - x + (meshRows + 1)) * 2 + 1];
            } else if (x == meshRows) {
                edgeVertices[(x * 2) * 2] = curlVertices[(meshCols * meshRows - 1) * 2];
                edgeVertices[(x * 2) * 2 + 1] = curlVertices[(meshCols * meshRows - 1) * 2 + 1];
            }
        }
        // Sets the outer vertex (slot 2k+1). Along the right edge it moves right by cN; along the
        // bottom it moves in y by sN from the rest y, and the corner gets both. a = (edgeCols -
        // k)/meshCols tapers from 1 beside the corner to 1/meshCols at the far end. With
        // curlAmount 0.75 and meshCols 3, cN is 75 and the corner's sN is 4/3 × 30 × 0.75 = 30.
        for (int k = 0; k < edgeCols; ++k) {
            float a = (float) (edgeCols - k) / (float) (edgeCols - meshRows - 1);
            float cN = 100 * curlAmount;
            float sN = a * 30 * curlAmount;
            if (k < meshRows) {
                edgeVertices[((k + 1) * 2 - 1) * 2] = (cN) + curlVertices[(meshCols * (k + 1) - 1) * 2];
                edgeVertices[((k + 1) * 2 - 1) * 2 + 1] = curlVertices[(meshCols * (k + 1) - 1) * 2 + 1];

            } else if (k > meshRows) {

                edgeVertices[((k + 1) * 2 - 1) * 2] = curlVertices[(meshCols * meshRows - 1 - k + (meshRows + 1)) * 2];
                edgeVertices[((k + 1) * 2 - 1) * 2 + 1] = (sN) + baseVertices[(meshCols * meshRows - 1 - k + (meshRows + 1)) * 2 + 1];

            } else if (k == meshRows) {
                edgeVertices[((k + 1) * 2 - 1) * 2] = (cN) + curlVertices[(meshCols * meshRows - 1) * 2];
                edgeVertices[((k + 1) * 2 - 1) * 2 + 1] = (sN) + curlVertices[(meshCols * meshRows - 1) * 2 + 1];
            }

        }

    }

    /**
     * When the frame's animation reaches 1003, draw returns true and paints nothing. At step -1 it
     * returns false and paints nothing.
     */
    @Override
    public boolean draw(Canvas canvas) {
        boolean result = false;
        switch (step) {
            case 1001:
                advanceBack();
                break;
            case 1102:
                advanceForward();
                break;
            case 1002:
                deformMesh(touchPoint, 0, 1);
                break;
            case 1004:
                animateDecelerate();
                break;
            case 1101:
                animateTurnOff();
                break;
            case 1005:
                animateFollowFinger();
                break;
            default:
        }

        if (step == 1003) {
            result = true;
        } else if (step != -1) {

            // Slides the fold texture with the finger by (320 - touchX)/320*64. E.g. touchX 160
            // shifts every column 32 px left in foldBitmap.
            for (int i = 0; i < meshRows; ++i) {
                for (int j = 0; j < meshCols; ++j) {
                    shadowVertices[(i * meshCols + j) * 2] = shadowBaseVertices[(i * meshCols + j) * 2] - (320.0f - touchPoint.posX) / 320.0f * 64;
                }
            }
            applyCurl(curlPoint);
            if (backBitmap != null) {
                canvas.drawBitmap(backBitmap, 0, topOffset, new Paint());//backpage
            }
            // Order matters: the edge shadow is drawn first so the page covers its inner half,
            // then the page content, then the fold shading over the same mesh. vertexCount counts
            // floats, hence the *2. Each call draws one strip: 4 indices per edge segment and
            // 2*meshCols per band.
            if (!cornerTouched) {
                for (int i = 0; i < edgeCols - 1; ++i) {// 背页边缘阴影
                    canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, edgeCols * 2 * 2, edgeVertices, 0, edgeTexCoords, 0, null, 0, edgeIndices, (i * 2 * 2), 4, shadowPaint);

                }
                for (int i = 0; i < meshRows - 1; ++i) {// 页面内容
                    canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, meshCols * meshRows * 2, curlVertices, 0, pageTexCoords, 0, null, 0, pageIndices, i * meshCols * 2, meshCols * 2, frontPaint);

                }
                for (int i = 0; i < meshRows - 1; ++i) {//页面边缘阴影
                    canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, meshCols * meshRows * 2, curlVertices, 0, shadowVertices, 0, null, 0, pageIndices, i * meshCols * 2, meshCols * 2, foldPaint);
                }

            } else {
                // With the finger at the right edge, only the flat rest mesh is painted, with no
                // curl or shadows.
                for (int i = 0; i < meshRows - 1; ++i) {
                    canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, meshCols * meshRows * 2, baseVertices, 0, pageTexCoords, 0, null, 0, pageIndices, i * meshCols * 2, meshCols * 2, frontPaint);

                }

            }

        }
        return result;
    }

    /**
     * Callers pass 0 and 1, so a column's progress t is col/(meshCols-1): 0 on the left and 1 on
     * the right. shiftX puts the right column at curl.x before the bend terms, while the left
     * column stays fixed. foldShade is weighted by t(1-t), so it vanishes at both end columns.
     */
    private void deformMesh(Point2 curl, float start, float end) {
        stepSize = (end - start) / (meshCols - 1);
        // At width 480, x 240 gives 115 + 20 = 135. x -40 gives 249 + 20 = 269, which is clamped
        // to 255.
        foldAlpha = (int) ((pageWidth - curl.posX) / pageWidth * 230f) + 20;
        if (foldAlpha > 255) {
            foldAlpha = 255;
        }
        foldPaint.setAlpha(foldAlpha);
        for (int col = meshCols - 1; col > -1; --col) {
            stepProgress = (float) col * stepSize + start;
            for (int row = 0; row < meshRows; ++row) {
                idxX = (row * meshCols + col) * 2;
                idxY = (row * meshCols + col) * 2 + 1;
                tmpX = baseVertices[idxX];
                tmpY = baseVertices[idxY];

                foldShade = waveCurveY.valueAt(tmpY) * stepProgress * (1 - stepProgress);
                waveOffset = waveCurveX.valueAt(tmpX) * stepProgress;
                bendX = bendCurveA.valueAt(tmpY - curl.posY - 180) * stepProgress;
                curlOffset = bendCurveB.valueAt(tmpY - curl.posY - 180) * stepProgress;
                shiftX = (curl.posX - pageWidth) * stepProgress;
                pageRatio = 1f - (curl.posX / pageWidth);
                curlVertices[idxX] = baseVertices[idxX] + shiftX + foldShade;
                // curlFactor uses the already shifted x, so the bend grows toward the left of the
                // page. The second bend applies only while the curl is in the left half, scaled
                // from 0 at pageWidth/2 to 1 at x 0.
                curlFactor = (pageWidth - curlVertices[idxX]) / pageWidth;
                curlVertices[idxX] += (bendX * 3 * curlFactor);
                if (curl.posX < pageWidth / 2f) {
                    curlVertices[idxX] += (curlOffset * 3 * curlFactor) * (pageWidth - 2 * curl.posX) / pageWidth;
                }
                // The subtracted lift is ((w-50-x)/(w-50))² × t × 50. With w 480, a curl at x 0
                // raises the right column 50 px, and one at x 430 raises it 0 px. The ripple term
                // is zero when the curl sits at the right edge.
                curlVertices[idxY] = baseVertices[idxY] + (waveOffset * (1 - stepProgress)) * pageRatio * (1 - pageRatio) * (1 - pageRatio) * (1 - pageRatio) - ((pageWidth - 50 - curl.posX) / (pageWidth - 50))
                        * ((pageWidth - 50 - curl.posX) / (pageWidth - 50)) * stepProgress * 50;
            }
        }
    }

    @Override
    protected float getBaseDistance() {
        return 40;
    }

    // for page render
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Bitmap foldBitmap;
    private Bitmap shadowBitmap;

    // for page config
    private int meshCols;
    private int meshRows;
    private int edgeCols;
    /**
     * Interleaved x, y per vertex in row-major order. curlVertices is rewritten every frame;
     * baseVertices holds the rest grid.
     */
    private float[] curlVertices;
    private float[] baseVertices;
    /**
     * Slot 2k is the inner vertex on the page edge, and slot 2k+1 is the outer shadow vertex.
     */
    private float[] edgeVertices;
    private float[] shadowVertices;
    private float[] shadowBaseVertices;
    private float[] pageTexCoords;
    private float[] edgeTexCoords;
    private short[] pageIndices;
    private short[] edgeIndices;
    private Paint frontPaint;
    private Paint foldPaint;// for fold shadow
    private Paint shadowPaint; // for background shadow

    private Point2 touchPoint;
    private Point2 curlPoint;
    private Point2 downPoint;
    private Point2 upPoint;
    private SineWave waveCurveX;
    private SineWave waveCurveY;
    private SineWave bendCurveA;
    private SineWave bendCurveB;

    /**
     * pageHeight is the params height minus 20. topOffset shifts the mesh and back bitmap down and
     * is subtracted from touch y.
     */
    private float pageWidth;
    private float pageHeight;
    private int topOffset;
    private int foldAlpha;
    private int bottomOffset;

    private boolean cornerTouched;

    // for mesh config
    float tmpX;
    float tmpY;
    int idxX;
    int idxY;

    float waveOffset;
    float bendX;
    float shiftX;
    float foldShade;
    float stepProgress;
    float stepSize;
    float curlFactor;
    float pageRatio;
    float curlAmount;
    float curlOffset;
}
