/*
 * Shows a bitmap scaled to fit the view and lets the user pan and zoom it with two fingers. In
 * swipe mode, one finger draws freehand lines or rectangles over it; the result can then be
 * exported, or the source image re-filtered. Three matrices work together: fitMatrix maps bitmap
 * pixels into the content area, userMatrix holds the gesture zoom and pan, and displayMatrix is
 * their product used to draw the bitmap. Strokes are recorded in fit space (touch points mapped
 * back through userMatrix) so they stay fixed to the image at any zoom, and getOutputBitmap maps
 * them further back through fitMatrix into bitmap pixels. The posted setup in setBitmap must have
 * run before touches arrive, since onTouchEvent uses userMatrix directly. applyFilter works on the
 * separately supplied originalBitmap on a background thread and swaps the displayed drawable when
 * done.
 */
package com.orange.note.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.orange.note.BaseActivity;
import com.orange.note.R;
import com.orange.note.app.MyApp;
import com.orange.note.common.util.OpenCvImageUtil;
import com.orange.note.util.ToastUtils;
import com.orange.note.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditView extends View {
    /**
     * Indexes into filterLevels that applyFilter uses to pick a binarization threshold, so that
     * array needs at least three entries.
     */
    private static final int LEVEL_LOW = 0;
    private static final int LEVEL_MID = 1;
    private static final int LEVEL_HIGH = 2;

    // modes
    public static final int MODE_UNSET = -1;
    /**
     * Modes are bit flags combined by toFlags: PAINT, MARK and ERASER use distinct bits, so their
     * sum equals their bitwise OR, e.g. paint plus eraser gives 5. MODE_UNSET is -1 with every bit
     * set, so hasFlag reports true for it against any flag.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PAINT = 1;
    public static final int MODE_MARK = 2;
    /**
     * Also compared with stroke types: setPaintWidth stores its argument as paintType, so passing
     * 4 makes one-finger strokes filled rectangles.
     */
    public static final int MODE_ERASER = 4;

    public PhotoEditView(Context context) {
        super(context);

        initView(context, null, 0);
    }

    public PhotoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0);
    }

    public PhotoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    /**
     * Field initializers run after the super constructor returns and before initView, so
     * getResources() is usable here; the array from MyApp is used whenever it is non-null.
     */
    private int filterLevels[] = MyApp.getBinaryImage() == null ?
            getResources().getIntArray(R.array.thresh_filters) :
            MyApp.getBinaryImage();

    /**
     * Committed strokes in fit-space coordinates, oldest first; undoLastStroke removes from the
     * end and setBitmap clears the list.
     */
    private List<PaintStroke> strokes;
    private Paint paint;
    private Bitmap originalBitmap;
    private BitmapDrawable bitmapDrawable;

    /**
     * fitMatrix maps bitmap pixels into the padded content area, userMatrix holds the gesture
     * scale and pan, and displayMatrix is fitMatrix followed by userMatrix; all three are null
     * until the runnable posted by setBitmap has run.
     */
    private Matrix fitMatrix;
    private Matrix userMatrix;
    private Matrix displayMatrix;
    /**
     * Scratch objects reused on every touch event and draw. matrixValues holds userMatrix values,
     * where index 0 is its x scale, i.e. the current zoom, since the code applies only equal-axis
     * scales, translations and resets.
     */
    private Matrix inverseMatrix = new Matrix();
    private float[] tmpPoint = new float[2];
    private float[] matrixValues = new float[9];
    /**
     * Milliseconds a one-finger swipe must last from ACTION_DOWN before its preview is drawn;
     * ZOOM_THRESHOLD is the change in finger spacing, in pixels, that turns a two-finger pan into
     * a zoom.
     */
    private static final long LONG_PRESS_TIMEOUT = 128;
    private static final float ZOOM_THRESHOLD = 64;

    private float touchSlop;
    /**
     * Current brush width in pixels, copied into each new PaintStroke at ACTION_DOWN; paintType
     * likewise decides whether that stroke is a line or an eraser rectangle.
     */
    private float strokeWidth;
    private int paintType;

    private RectF displayBounds;
    private Path currentPath;
    private PaintStroke currentStroke;
    private boolean swipeMode;
    /**
     * Brush widths in dp chosen by setPaintWidth(1..3); entry 0 also sets the eraser width, halved
     * with integer division, so 25 becomes 12.
     */
    private int[] paintWidths = MyApp.getEraser() == null ?
                getResources().getIntArray(R.array.paint_widths):
                        MyApp.getEraser();

    /**
     * 0 while a single finger may still draw, 1 once a swipe has outlasted LONG_PRESS_TIMEOUT and
     * its preview is shown, 2 after a second finger turned the gesture into pan/zoom.
     */
    private int touchMode = 0;

    private int activePointerId;
    private long downTime;
    /**
     * Spacing when the second finger went down and at the last zoom step; each step scales by the
     * ratio to lastSpacing, so successive steps multiply to the overall ratio.
     */
    private float initialSpacing = 1f;
    private float lastSpacing = 1f;
    private PointF lastPoint = new PointF();
    private PointF midPoint = new PointF();

    private void initView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        strokes = new ArrayList<>();
        strokeWidth = getResources().getDimension(R.dimen.edit_path_width1);

        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
    }

    public void setSwipeMode(boolean swipeMode) {
        this.swipeMode = swipeMode;
    }

    public boolean isSwipeMode() {
        return swipeMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmapDrawable != null) {
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();

            // Without a display matrix or padding the drawable is drawn as is; committed strokes
            // and the preview are drawn only in the other branch.
            if (displayMatrix == null && paddingTop == 0 && paddingLeft == 0) {
                bitmapDrawable.draw(canvas);
            } else {
                int saveCount = canvas.getSaveCount();
                canvas.save();
                canvas.translate(paddingLeft, paddingTop);

                if (displayMatrix != null) {
                    canvas.concat(displayMatrix);
                }

                bitmapDrawable.draw(canvas);
                // Restoring first matters: strokes are positioned by userMatrix alone, in the same
                // view coordinates touches arrive in, so neither the padding shift nor fitMatrix
                // may apply to them.
                canvas.restoreToCount(saveCount);

                // draw strokes
                if (strokes.size() > 0 || currentStroke != null) {
                    float width = paint.getStrokeWidth();
                    Path tmpPath = new Path();
                    userMatrix.getValues(matrixValues);
                    Paint.Style style = paint.getStyle();

                    for (PaintStroke stroke : strokes) {
                        // Width follows the zoom: a 12 px brush used at zoom 2 is stored as 6
                        // fit-space px and drawn 18 px wide at zoom 3.
                        paint.setStrokeWidth(stroke.getScaledWidth() * matrixValues[0]);
                        paint.setStyle(style);
                        stroke.path.transform(userMatrix, tmpPath);
                        // Eraser strokes are rectangles filled with the paint colour, which
                        // initView sets to opaque white.
                        if (stroke.type == MODE_ERASER) {
                            paint.setStrokeWidth(paintWidths[0] / 2 * matrixValues[0]);
                            paint.setStyle(Paint.Style.FILL);
                        }
                        canvas.drawPath(tmpPath, paint);
                    }

                    paint.setStyle(style);

                    // The live stroke appears only once the long-press timeout has set touchMode
                    // to 1; an eraser preview is a dashed outline with dashes as long as the width
                    // and gaps twice that.
                    if (currentStroke != null && touchMode == 1) {
                        float curWidth = (paintType == MODE_ERASER ? paintWidths[0] / 2 : currentStroke.getScaledWidth()) * matrixValues[0];
                        int originalColor = paint.getColor();
                        paint.setColor(getResources().getColor(R.color.theme_color_alpha));
                        paint.setStrokeWidth(curWidth);
                        if (paintType == MODE_ERASER) {
                            paint.setPathEffect(new DashPathEffect(new float[]{curWidth, curWidth * 2}, 0.0f));
                        }
                        currentStroke.path.transform(userMatrix, tmpPath);
                        canvas.drawPath(tmpPath, paint);
                        paint.setPathEffect(null);
                        paint.setColor(originalColor);
                    }

                    paint.setStrokeWidth(width);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch point is mapped through the inverse of userMatrix into fit space, and
                // the zoom at this moment is stored with the stroke so its width can be rescaled
                // later.
                currentPath = new Path();
                userMatrix.invert(inverseMatrix);
                inverseMatrix.mapPoints(tmpPoint, new float[]{event.getX(), event.getY()});
                currentPath.moveTo(tmpPoint[0], tmpPoint[1]);
                userMatrix.getValues(matrixValues);
                currentStroke = new PaintStroke(currentPath, strokeWidth, matrixValues[0], paintType);
                touchMode = 0;    // a line
                activePointerId = event.getPointerId(0);
                downTime = event.getEventTime();
                // lastPoint keeps the down point in screen coordinates: the eraser rectangle is
                // spanned from it, and pan deltas are measured from it.
                lastPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a gesture still in mode 0 becomes pan/zoom; once a stroke's preview is
                // active (mode 1), an extra finger is ignored and drawing continues.
                if (touchMode == 0) {
                    // leave a line
                    touchMode = 2;
                    currentPath = null;
                    currentStroke = null;
                    // scroll/zoom
                    initialSpacing = getSpacing(event);
                    lastSpacing = initialSpacing;
                    getMidPoint(midPoint, event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // In swipe mode a single finger draws; otherwise, or after a second finger cleared
                // currentStroke, moves pan or zoom. Move events that no longer contain the first
                // pointer draw nothing.
                if (currentStroke != null && swipeMode) {
                    float x, y;
                    if (event.findPointerIndex(activePointerId) != -1) {
                        userMatrix.invert(inverseMatrix);
                        inverseMatrix.mapPoints(tmpPoint, new float[]{event.getX(), event.getY()});
                        x = tmpPoint[0];
                        y = tmpPoint[1];

                        // The eraser path is rebuilt on each move as one rectangle from the down
                        // point to the current point, so only the latest rectangle remains.
                        if (paintType == MODE_ERASER) {
                            inverseMatrix.mapPoints(tmpPoint, new float[]{lastPoint.x, lastPoint.y});
                            currentPath.reset();
                            currentPath.addRect(tmpPoint[0], tmpPoint[1], x, y, Path.Direction.CW);
                        } else {
                            currentPath.lineTo(x, y);
                        }

                        if (event.getEventTime() - downTime > LONG_PRESS_TIMEOUT) {
                            touchMode = 1;    // activate long press
                        }
                    }
                } else {
                    // Once the spacing strays more than 64 px from its start, each move scales
                    // about the stored midpoint by the spacing ratio, e.g. start 200, now 280,
                    // last 250 gives a factor of 1.12. Inside that band the first pointer's
                    // movement pans and the midpoint follows.
                    if (event.getPointerCount() >= 2) {
                        float sp = getSpacing(event);
                        if (Math.abs(sp - initialSpacing) > ZOOM_THRESHOLD) {
                            float scale = sp / lastSpacing;
                            userMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            lastPoint.set(event.getX(), event.getY());
                            lastSpacing = sp;
                        } else {
                            userMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                            lastPoint.set(event.getX(), event.getY());
                            getMidPoint(midPoint, event);
                        }
                    }

                    // Rebuilt from scratch so displayMatrix always equals fitMatrix then
                    // userMatrix.
                    displayMatrix.set(fitMatrix);
                    displayMatrix.postConcat(userMatrix);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A stroke that drew something is committed, whether or not its preview was ever
                // shown. A tap, or a move outside swipe mode, leaves nothing to undo.
                if (currentStroke != null && new PathMeasure(currentStroke.path, false).getLength() > 0) {
                    strokes.add(currentStroke);
                    currentPath = null;
                    currentStroke = null;
                }

                touchMode = 0;

                userMatrix.getValues(matrixValues);
                // Zooming out below the fitted size snaps back: the whole user transform, pan
                // included, is dropped and the bitmap returns to its fitted position.
                if (matrixValues[0] < 1) {
                    userMatrix.reset();
                    displayMatrix.set(fitMatrix);
                }

                invalidate();
                break;
        }

        return true;
    }

    /**
     * Bakes the strokes into a new ARGB_8888 copy at the bitmap's own size. With no strokes it
     * returns the drawable's bitmap object itself, and with no bitmap it returns null;
     * bitmapDrawable must be set.
     */
    public Bitmap getOutputBitmap() {
        Bitmap outputBitmap = null;

        Bitmap srcBitmap = bitmapDrawable.getBitmap();

        if (srcBitmap != null) {
            if (strokes.size() > 0) {
                outputBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                        srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(srcBitmap, 0, 0, null);

                Matrix iMatrix = new Matrix();
                // The inverse of fitMatrix takes fit-space paths to bitmap pixels, and its x scale
                // resizes widths: with a fit scale of 0.5, a stored 6 px width is drawn 12 px
                // wide.
                fitMatrix.invert(iMatrix);
                float[] iValues = new float[9];
                iMatrix.getValues(iValues);

                float width = paint.getStrokeWidth();
                Paint.Style tmpStyle = paint.getStyle();

                // Each stored path is copied into bitmap coordinates; the strokes themselves keep
                // their own, so the screen and a later export are unchanged.
                Path path = new Path();
                for (PaintStroke stroke : strokes) {
                    stroke.path.transform(iMatrix, path);
                    paint.setStrokeWidth(stroke.getScaledWidth() * iValues[0]);
                    paint.setStyle(tmpStyle);
                    if (stroke.type == MODE_ERASER) {
                        paint.setStrokeWidth(paintWidths[0] / 2 * matrixValues[0]);
                        paint.setStyle(Paint.Style.FILL);
                    }
                    canvas.drawPath(path, paint);
                }

                paint.setStrokeWidth(width);
                paint.setStyle(tmpStyle);
            } else {
                outputBitmap = srcBitmap;
            }
        }

        return outputBitmap;
    }

    public Bitmap getOutputOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
    }

    /**
     * A null bitmap clears the image, matrices, strokes and originalBitmap at once. A non-null one
     * is installed in a runnable posted to the UI thread, so the view size read there is the size
     * when it runs, not at the call.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            bitmapDrawable = null;
            fitMatrix = null;
            userMatrix = null;
            displayMatrix = null;
            displayBounds = null;
            strokes.clear();
            originalBitmap = null;
            invalidate();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    int iw = bitmapDrawable.getIntrinsicWidth();
                    int ih = bitmapDrawable.getIntrinsicHeight();
                    int dw = getWidth() - getPaddingLeft() - getPaddingRight();
                    int dh = getHeight() - getPaddingTop() - getPaddingBottom();
                    bitmapDrawable.setBounds(0, 0, iw, ih);

                    // fit matrix
                    fitMatrix = new Matrix();
                    RectF src = new RectF(0, 0, iw, ih);
                    RectF dst = new RectF(0, 0, dw, dh);

                    // CENTER scales uniformly to fit inside and centres the image: a 2000x1000
                    // bitmap in a 1000x1000 area is scaled by 0.5 and shifted down 250 px.
                    fitMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

                    // user matrix
                    userMatrix = new Matrix();
                    displayMatrix = new Matrix(fitMatrix);
                    displayMatrix.postConcat(userMatrix);

                    displayBounds = new RectF();
                    displayBounds.set(0, 0, iw, ih);
                    displayMatrix.mapRect(displayBounds);

                    strokes.clear();
                    invalidate();
                }
            });
        }
    }

    public void undoLastStroke() {
        if (strokes.size() > 0) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * Values 1 to 3 select paintWidths entries converted from dp. Every value, in range or not,
     * becomes paintType, so an out-of-range value keeps the previous width but changes the stroke
     * kind.
     */
    public void setPaintWidth(int width) {
        if (width > 0 && width < 4) {
            strokeWidth = UiUtils.dpToPxFloat(getContext(), paintWidths[width - 1]);
            paint.setStrokeWidth(strokeWidth);
        }
        paintType = width;
    }

    /**
     * This and getMidPoint read pointers 0 and 1, so the event must hold at least two pointers.
     */
    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void getMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * One recorded stroke: its fit-space path, the brush width in screen pixels when it began, the
     * zoom at that moment, and its paintType.
     */
    static class PaintStroke {
        Path path;
        float width;
        float scale;
        int type;

        public PaintStroke(Path path, float width, float scale, int type) {
            this.path = path;
            this.width = width;
            this.scale = scale;
            this.type = type;
        }

        /**
         * Converts the brush width to fit space by dividing out the zoom at the stroke's start.
         */
        public float getScaledWidth() {
            return width / scale;
        }
    }

    /**
     * Shows the activity's loading indicator, recomputes the image from originalBitmap on an io
     * thread and handles the result on the main thread, dismissing the indicator on success and on
     * error. With baking, the result goes through setBitmap, resetting zoom and strokes; otherwise
     * only the drawable is swapped and the matrices and strokes are kept.
     */
    public void applyFilter(final int mode, final boolean baking) {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).showLoading();
        }

        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                final Bitmap origin = originalBitmap;
                // MODE_NONE only binarizes at the middle level. Other modes binarize at the high
                // level when the eraser flag is set (else the middle) and then whiten pixels by
                // the colour class they had in the original.
                if (mode == MODE_NONE) {
                    e.onNext(OpenCvImageUtil.denoiseAndBinarize(origin, filterLevels[LEVEL_MID]));
                    e.onComplete();
                } else {
                    int width = origin.getWidth();
                    int height = origin.getHeight();
                    // One label per pixel in row-major order: 1 reddish, 2 bluish, and 0 for dark
                    // neutral pixels and anything unmatched, since a new byte array starts at 0.
                    byte[] labels = new byte[width * height];
                    if (hasFlag(mode, MODE_PAINT) || hasFlag(mode, MODE_MARK)) {
                        // collect info of labels
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int color = origin.getPixel(x, y);
                                int red = Color.red(color);
                                int green = Color.green(color);
                                int blue = Color.blue(color);

                                // Red needs green below 210 and red above both others, by more
                                // than 15 over green when red is at least 100, or more than 30
                                // when darker: (200,120,90) and (80,40,30) both qualify. Dark
                                // neutral means every channel below 150 with a spread under 20,
                                // e.g. (60,55,50); blue needs blue above 240 or above red and
                                // green, e.g. (90,100,200).
                                if (green < 210 &&
                                        ((red >= 100 && red > Math.max(green, blue) && red > green + 15) ||
                                                red < 100 && red > Math.max(green, blue) && red > green + 30)) {
                                    // red, y*width+x
                                    labels[y * width + x] = 1;
                                } else if (Math.max(Math.max(green, blue), red) < 150 && Math.max(Math.max(green, blue), red) - Math.min(Math.min(green, blue), red) < 20) {
                                    // black, explicitly set to 0
                                    labels[y * width + x] = 0;
                                } else if (blue > 240 || blue > Math.max(red, green)) {
                                    // blue
                                    labels[y * width + x] = 2;
                                }
                            }
                        }
                    }

                    // basic processing
                    Bitmap temp;
                    if (hasFlag(mode, MODE_ERASER)) {
                        temp = OpenCvImageUtil.denoiseAndBinarize(origin, filterLevels[LEVEL_HIGH]);
                    } else {
                        temp = OpenCvImageUtil.denoiseAndBinarize(origin, filterLevels[LEVEL_MID]);
                    }

                    // recover background
                    if (hasFlag(mode, MODE_MARK) || hasFlag(mode, MODE_PAINT)) {
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                if (hasFlag(mode, MODE_PAINT) && labels[y * width + x] == 1) {
                                    temp.setPixel(x, y, 0xffffffff);
                                }
                                if (hasFlag(mode, MODE_MARK) && labels[y * width + x] == 2) {
                                    temp.setPixel(x, y, 0xffffffff);
                                }
                            }
                        }
                    }

                    e.onNext(temp);
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap t) throws Exception {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).dismissLoading();
                }

                if (baking) {
                    setBitmap(t);
                } else {
                    bitmapDrawable = new BitmapDrawable(getResources(), t);
                    int iw = bitmapDrawable.getIntrinsicWidth();
                    int ih = bitmapDrawable.getIntrinsicHeight();
                    bitmapDrawable.setBounds(0, 0, iw, ih);
                    invalidate();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).dismissLoading();
                }

                ToastUtils.showShortText(getContext(), throwable.getMessage());
            }
        });
    }

    /**
     * Builds a mode from three switches; getFlagStates returns them in the same paint, mark,
     * eraser order.
     */
    public int toFlags(boolean paint, boolean mark, boolean eraser) {
        int flags = 0;

        if (paint)
            flags += MODE_PAINT;
        if (mark)
            flags += MODE_MARK;
        if (eraser)
            flags += MODE_ERASER;

        return flags;
    }

    public boolean[] getFlagStates(int mode) {
        return new boolean[]{hasFlag(mode, MODE_PAINT), hasFlag(mode, MODE_MARK), hasFlag(mode, MODE_ERASER)};
    }

    /**
     * True when every bit of flag is set in mode, so a flag of MODE_NONE (0) always matches.
     */
    public boolean hasFlag(int mode, int flag) {
        return (mode & flag) == flag;
    }
}
