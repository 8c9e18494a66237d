/*
 * Shows a page bitmap scaled into the view, with four draggable corner handles joined by lines,
 * and keeps the crop quadrilateral in step with a PageWrapper. A load runs prepareData on a
 * background thread to get the bitmap. On the main thread, computeRects then builds
 * bitmapToDisplay and displayToBitmap, the handles are placed, and commitChanges writes the points
 * back to the wrapper and notifies the change listener. Points pass through three spaces: the
 * wrapper's bounds, the scaled bitmap and the view, and cropPoints is held in bounds space.
 * Dragging a handle clamps it to the drawn image, sends a circular magnifier bitmap to the zoom
 * callback, and commits on release.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import core.AppExecutors;
import core.BitmapLimits;
import imaging.BitmapUtils;
import imaging.PageWrapper;

import ui.ViewLayouts;

public class ScanView extends FrameLayout {
    public PageWrapper currentData = null;
    public int orientation = 0;
    /**
     * Crop corners in the coordinate space of currentData.bounds, rebuilt from the handle
     * positions after each placement, reset or drag release.
     */
    public List<PointF> cropPoints = new ArrayList<>();
    public static final String TAG = "ScanView";
    public boolean showHandles = false;
    //框框的顏色
    public Paint linePaint;
    public ImageView topLeftHandle;
    public ImageView topRightHandle;
    public ImageView bottomLeftHandle;
    public ImageView bottomRightHandle;
    /**
     * Where the scaled bitmap lands on screen after bitmapToDisplay; handle drags are clamped to
     * it.
     */
    public RectF imageRect;
    /**
     * imageRect grown by handlePadding on every side; it is only drawn in debug mode.
     */
    public RectF borderRect;
    /**
     * Source-space rectangle taken from data.bounds; getOriginPoints maps bitmap points into it.
     */
    public RectF originRect;
    /**
     * Set by computeRects to (0, 0, width, height) of scaledBitmap.
     */
    public RectF bitmapRect;
    public Bitmap scaledBitmap;

    // 為了避免邊緣手柄出現遮擋不全情況，做一定偏移
    public final float handlePadding = getResources().getDimension(R.dimen.handle_padding);

    public Context context;
    public AppExecutors executor = new AppExecutors();
    public boolean debug = false;

    public DataChangeListener changeListener;
    public LoadDetectListener loadDetectListener;
    public ZoomPreviewCallback zoomCallback;

    /**
     * Built from imageRect back to bitmapRect, so it turns handle centres on screen into bitmap
     * pixels.
     */
    public android.graphics.Matrix displayToBitmap = new android.graphics.Matrix();

    /**
     * Fits bitmapRect, centred, into the view inset by handlePadding; it is used both to draw the
     * bitmap and to place the handles.
     */
    public android.graphics.Matrix bitmapToDisplay = new android.graphics.Matrix();

    public Paint borderPaint = new Paint();

    /**
     * The single reused output of buildMagnifier; each call redraws it, so a bitmap kept by the
     * zoom callback changes on the next touch.
     */
    public Bitmap magnifierBitmap;
    public Canvas magnifierCanvas;
    public Paint magnifierPaint;
    public int magnifierRadius;      // 目標放大鏡半徑
    public int crosshairLength;      // 十字線半徑
    public int outlineWidth;      // 黑色外框寬
    public int innerLineWidth;     // 白線寬
    public int innerLineOffset;     // 白線與外框的偏移量
    /**
     * Half the side of the square sampled from the bitmap, so the sampled area is 2 *
     * magnifierSize pixels wide.
     */
    public int magnifierSize;       // 放大鏡裡的截取區域


    public ScanView(Context context) {
        super(context, null);
        this.context = context;
        initHandles();
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHandles();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initHandles();
    }

    // 回調：資料異動(例如框線位置異動)
    public interface DataChangeListener {
        void onDataChanged(PageWrapper data);
    }

    // 回調：載入辨識完畢
    public interface LoadDetectListener {
        void onComplete();

        void onError(String errMsg);
    }

    // 回調：放大預覽
    public interface ZoomPreviewCallback {
        // 放大預覽調整框線位置
        void onZoomPreview(Bitmap bmp);

        // 放開手指
        void onZoomReleased();
    }

    //初始化
    public final void initHandles() {
        //create all the handles
        topLeftHandle = createHandle(0, 0);

        // The view has no size while the constructor runs, so getWidth() and getHeight() are 0
        // here and all four handles start at the origin until points are placed.
        topRightHandle = createHandle(getWidth(), 0);

        bottomLeftHandle = createHandle(0, getHeight());

        bottomRightHandle = createHandle(getWidth(), getHeight());

        addView(topLeftHandle);
        addView(topRightHandle);
        addView(bottomLeftHandle);
        addView(bottomRightHandle);

        // Handles stay hidden until a caller passes true to setHandlesVisible; dispatchDraw also
        // skips the connecting lines while showHandles is false.
        setHandlesVisible(false);
        initPaint();
        debug = false;
    }

    public final void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.line_color));
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
    }

    /**
     * Clears the bitmap first so nothing stale is drawn, then loads with setDefaultPoint true. If
     * the view is not laid out yet, a one-shot layout listener defers the load, since computeRects
     * needs a nonzero size.
     */
    public void setDataWrapper(PageWrapper pageWrapper) {
        clearBitmap();
        if (ViewLayouts.isLaidOut(ScanView.this)) {
            submitDataAsync(pageWrapper, true);
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing the listener first keeps later layout passes from loading the same
                    // data again.
                    removeOnLayoutChangeListener(this);
                    submitDataAsync(pageWrapper, true);
                }
            });
        }
    }

    /**
     * Works like setDataWrapper, but the wrapper's own points are kept instead of being reset to
     * the image corners.
     */
    public void setDataWrapperNonExpandPolygon(PageWrapper pageWrapper) {
        clearBitmap();
        if (ViewLayouts.isLaidOut(ScanView.this)) {
            submitDataAsync(pageWrapper, false);
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    submitDataAsync(pageWrapper, false);
                }
            });
        }
    }

    public Bitmap getScaledBitmap() {
        return scaledBitmap;
    }

    public final void clearBitmap() {
        scaledBitmap = null;
    }

    /**
     * prepareData runs on the background executor; a load whose data has since been replaced by a
     * newer call returns early in its main-thread step.
     */
    public final void submitDataAsync(PageWrapper data, boolean setDefaultPoint) {
        executor.background().execute(()->{
            prepareData(data, setDefaultPoint);
        });
    }

    // 設定手指釋放後資料變更時的回調接口
    public void setDataWrapperChangeListener(DataChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    // 設定框線辨識結束時的回調接口
    public void setLoadDetectDataListener(LoadDetectListener loadDetectDataListener) {
        this.loadDetectListener = loadDetectDataListener;
    }

    // 設定手指觸控放大預覽時的回調接口
    public void setZoomPreviewCallback(ZoomPreviewCallback previewCallback) {
        zoomCallback = previewCallback;
    }

    //初始化View
    private void prepareData(PageWrapper data, boolean setDefaultPoint) {
        synchronized (this) {
            currentData = data;
            cropPoints.clear();
            cropPoints.addAll(data.points);
            orientation = data.orientation;
            if (null != data.bitmap && !data.bitmap.isRecycled()) {
                scaledBitmap = data.bitmap;
            } else {
                scaledBitmap = currentData.loadScaledBitmap(context, BitmapLimits.maxWidth, BitmapLimits.maxHeight);
            }

            if (null == scaledBitmap || scaledBitmap.isRecycled()) {
                executor.mainThread().execute(()->{
                    reportLoadError(data);
                });
                return;
            }
            // Rects, handles and listeners are touched only on the main thread, so the rest of the
            // work is posted there.
            executor.mainThread().execute(() -> {
            // A later load that started meanwhile replaces this one.
            if (currentData != data || scaledBitmap == null || scaledBitmap.isRecycled()) return;
            computeRects();
            computeMagnifierSizes();
            originRect = currentData.bounds;
            // With setDefaultPoint, resetCorners puts the handles on the image corners and stores
            // them in cropPoints, so the points mapped below are those corners and not the
            // incoming data.points.
            if (setDefaultPoint) {
                resetCorners();
            }

            //同步資料
            if (currentData != null) {
                commitChanges();
            }

            // Keys are list indexes 0 to n-1. setPointsOfScaledBitmap moves the handles only when
            // there are exactly four, and reads them in placeHandles' key order.
            Map<Integer, PointF> tempCropPoints = new HashMap<>();
            //將原圖座標轉換成需要的座標
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Maps bounds space into bitmap pixels; setPointsOfScaledBitmap then maps bitmap
            // pixels to the display.
            matrix.setRectToRect(data.bounds, bitmapRect, Matrix.ScaleToFit.CENTER);
            List<PointF> clonePoint = new ArrayList<PointF>(cropPoints);
            int index = 0;
            for (PointF pointF : clonePoint) {
                PointF _pointF = new PointF();
                BitmapUtils.mapPointTo(pointF, _pointF, matrix);
                tempCropPoints.put(index, _pointF);
                index++;
            }
            applyDetectedPoints(tempCropPoints);
            });
        }
    }

    private void reportLoadError(PageWrapper data) {
        if (null != loadDetectListener) {
            // data.source is dereferenced here to build the message.
            loadDetectListener.onError("Can not load scaled bitmap: " + data.source.toString());
        }
    }

    private void applyDetectedPoints(Map<Integer, PointF> tempPointMap) {
        // Runs on the main thread after the handles are placed and committed, so onComplete sees
        // the stored points.
        setPointsOfScaledBitmap(tempPointMap);
        invalidate();
        if (null != loadDetectListener) {
            loadDetectListener.onComplete();
        }
    }

    // 框線資料異動時，同步到外部記憶體資料
    public final void commitChanges() {
        // Copies the view's points, orientation and bitmap into currentData, which must be
        // non-null, then notifies the change listener. Callers run it after each placement, reset
        // or drag release.
        currentData.points.clear();
        currentData.points.addAll(cropPoints);
        currentData.orientation = orientation;
        currentData.bitmap = scaledBitmap;
        if (null != changeListener) {
            changeListener.onDataChanged(currentData);
        }
    }

    // 直接設置所有點位
    public void setDataDirect(PageWrapper data) {
        // Synchronous variant. As in prepareData, data.points are mapped from bounds to bitmap
        // space before bitmapToDisplay.
        currentData = data;
        cropPoints = new ArrayList<>(data.points);
        orientation = data.orientation;
        originRect = new RectF(data.bounds);
        if (null != data.bitmap && !data.bitmap.isRecycled()) {
            scaledBitmap = data.bitmap;
        } else {
            scaledBitmap = currentData.loadScaledBitmap(context, BitmapLimits.maxWidth, BitmapLimits.maxHeight);
        }
        // Unlike setDataWrapper, this runs entirely on the calling thread, including any bitmap
        // load, and never calls loadDetectListener.
        computeRects();
        computeMagnifierSizes();
        originRect = currentData.bounds;
        Matrix originToBitmap = new Matrix();
        // If computeRects returned early, bitmapRect is null and originToBitmap stays the
        // identity.
        if (bitmapRect != null) {
            originToBitmap.setRectToRect(originRect, bitmapRect, Matrix.ScaleToFit.CENTER);
        }
        List<PointF> bitmapPoints = new ArrayList<>();
        for (PointF pointF : cropPoints) {
            PointF _pointF = new PointF();
            BitmapUtils.mapPointTo(pointF, _pointF, originToBitmap);
            bitmapPoints.add(_pointF);
        }
        // toCornerMap assigns the corner keys that placeHandles reads, whereas prepareData keys
        // points by list order.
        Map<Integer, PointF> tempPointMap = BitmapUtils.toCornerMap(bitmapPoints);
        setPointsOfScaledBitmap(tempPointMap);
        invalidate();
    }

    /**
     * Takes bitmap-space points. With exactly four, it maps them to display space and moves the
     * handles; otherwise the handles stay where they are. In both cases cropPoints is rebuilt from
     * the current handle positions, so the stored points follow what is shown.
     */
    public void setPointsOfScaledBitmap(Map<Integer, PointF> tempPointMap) {
        if (tempPointMap.size() == 4) {
            Map<Integer, PointF> scaledPointFs = new HashMap<>();
            for (Map.Entry<Integer, PointF> entry : tempPointMap.entrySet()) {
                PointF _pointF = new PointF();
                BitmapUtils.mapPointTo(entry.getValue(), _pointF, bitmapToDisplay);
                scaledPointFs.put(entry.getKey(), _pointF);
            }
            placeHandles(scaledPointFs);
        }
        //同步資料
        cropPoints.clear();
        cropPoints.addAll(getOriginPoints());
        if (null != currentData) {
            commitChanges();
        }
    }

    public void setHandlesVisible(boolean visible) {
        showHandles = visible;
        int state = visible ? VISIBLE : INVISIBLE;
        topLeftHandle.setVisibility(state);
        topRightHandle.setVisibility(state);
        bottomLeftHandle.setVisibility(state);
        bottomRightHandle.setVisibility(state);
    }

    /**
     * Keys 0 to 3 are top-left, top-right, bottom-left and bottom-right. Each handle is offset by
     * half its size so that its centre sits on the point, and a missing key leaves that handle in
     * place.
     */
    public final void placeHandles(@NonNull Map<Integer, PointF> tempPointMap) {
        PointF leftTopPoint = tempPointMap.get(0);
        if (leftTopPoint != null) {
            topLeftHandle.setX(leftTopPoint.x - topLeftHandle.getWidth() / 2f);
            topLeftHandle.setY(leftTopPoint.y - topLeftHandle.getHeight() / 2f);
        }
        PointF rightTopPoint = tempPointMap.get(1);
        if (rightTopPoint != null) {
            topRightHandle.setX(rightTopPoint.x - topRightHandle.getWidth() / 2f);
            topRightHandle.setY(rightTopPoint.y - topRightHandle.getHeight() / 2f);
        }
        PointF bottomLeftPoint = tempPointMap.get(2);
        if (bottomLeftPoint != null) {
            bottomLeftHandle.setX(bottomLeftPoint.x - bottomLeftHandle.getWidth() / 2f);
            bottomLeftHandle.setY(bottomLeftPoint.y - bottomLeftHandle.getHeight() / 2f);
        }
        PointF bottomRightPoint = tempPointMap.get(3);
        if (null != bottomRightPoint) {
            bottomRightHandle.setX(bottomRightPoint.x - bottomRightHandle.getWidth() / 2f);
            bottomRightHandle.setY(bottomRightPoint.y - bottomRightHandle.getHeight() / 2f);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //view已繪製完成後可以得到真實大小
        Matrix m = new Matrix();
        // Rescales handle positions from the old size to the new one with the same centred fit,
        // then rebuilds the rects for the new size.
        m.setRectToRect(new RectF(0, 0, oldw, oldh), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        transformHandles(m);
        computeRects();
    }

    /**
     * Puts the handles on the four corners of imageRect, which are the edges of the drawn bitmap,
     * then syncs cropPoints and the wrapper. imageRect is read without a null check, so
     * computeRects must have succeeded first.
     */
    public void resetCorners() {
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            return;
        }
        Map<Integer, PointF> defaultPointMap = new HashMap<>();
        defaultPointMap.put(0, new PointF(imageRect.left, imageRect.top));
        defaultPointMap.put(1, new PointF(imageRect.right, imageRect.top));
        defaultPointMap.put(3, new PointF(imageRect.right, imageRect.bottom));
        defaultPointMap.put(2, new PointF(imageRect.left, imageRect.bottom));
        placeHandles(defaultPointMap);
        //同步資料
        cropPoints.clear();
        cropPoints.addAll(getOriginPoints());
        if (null != currentData) {
            commitChanges();
        }
    }

    public final ImageView createHandle(int x, int y) {
        ImageView view = new ImageView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.oval_handle);
        view.setX(x);
        view.setY(y);
        // Each handle gets its own listener instance, so drag state is kept per handle.
        view.setOnTouchListener(new CornerTouchListener());
        return view;
    }

    public final void transformHandles(android.graphics.Matrix m) {
        transformViewPosition(topLeftHandle, m);
        transformViewPosition(topRightHandle, m);
        transformViewPosition(bottomLeftHandle, m);
        transformViewPosition(bottomRightHandle, m);
    }

    public final void transformViewPosition(View view, android.graphics.Matrix m) {
        // Maps the view's top-left position, not its centre.
        PointF pointF = new PointF(view.getX(), view.getY());
        BitmapUtils.mapPoint(pointF, m);
        view.setX(pointF.x);
        view.setY(pointF.y);
    }

    // 計算出各框線位置
    public final void computeRects() {
        // Example with handlePadding 20: a 1000x500 bitmap in a 1080x1920 view fits into 20..1060
        // by 20..1900. The scale is min(1040/1000, 1880/500) = 1.04, giving 1040x520 centred
        // vertically, so imageRect is (20,700,1060,1220) and borderRect is (0,680,1080,1240).
        if (scaledBitmap == null || scaledBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        bitmapRect = new RectF(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

        bitmapToDisplay.setRectToRect(bitmapRect, new RectF(handlePadding, handlePadding, getWidth() - handlePadding, getHeight() - handlePadding), Matrix.ScaleToFit.CENTER);

        imageRect = new RectF(bitmapRect);

        bitmapToDisplay.mapRect(imageRect);

        borderRect = new RectF(imageRect);
        borderRect.offset(-handlePadding, -handlePadding);
        borderRect.right += handlePadding * 2;
        borderRect.bottom += handlePadding * 2;

        displayToBitmap.setRectToRect(imageRect, bitmapRect, Matrix.ScaleToFit.CENTER);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            // The bitmap is drawn before the children so the handles sit on top of it.
            canvas.drawBitmap(scaledBitmap, bitmapToDisplay, null);

            if (debug) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(4);

                borderPaint.setColor(Color.BLUE);
                canvas.drawRect(imageRect, borderPaint);

                borderPaint.setColor(Color.BLACK);
                canvas.drawRect(borderRect, borderPaint);
            }
        }
        super.dispatchDraw(canvas);
        // The edge lines are drawn after the children, so they cross over the handles; each line
        // joins two handle centres.
        if (scaledBitmap != null && !scaledBitmap.isRecycled() && showHandles) {
            //lt to lb
            canvas.drawLine(topLeftHandle.getX() + topLeftHandle.getWidth() / 2f,
                    topLeftHandle.getY() + topLeftHandle.getHeight() / 2f, bottomLeftHandle
                            .getX() + bottomLeftHandle.getWidth() / 2, bottomLeftHandle.getY() + bottomLeftHandle.getHeight() / 2, linePaint);
            //lt to rt
            canvas.drawLine(topLeftHandle.getX() + topLeftHandle.getWidth() / 2f,
                    topLeftHandle.getY() + topLeftHandle.getHeight() / 2f, topRightHandle
                            .getX() + topRightHandle.getWidth() / 2, topRightHandle.getY() + topRightHandle.getHeight() / 2, linePaint);
            //rt to rb
            canvas.drawLine(topRightHandle.getX() + topRightHandle.getWidth() / 2f,
                    topRightHandle.getY() + topRightHandle.getHeight() / 2f, bottomRightHandle
                            .getX() + bottomRightHandle.getWidth() / 2, bottomRightHandle.getY() + bottomRightHandle.getHeight() / 2, linePaint);

            //lb to rb
            canvas.drawLine(bottomLeftHandle.getX() + bottomLeftHandle.getWidth() / 2f,
                    bottomLeftHandle.getY() + bottomLeftHandle.getHeight() / 2f, bottomRightHandle
                            .getX() + bottomRightHandle.getWidth() / 2, bottomRightHandle.getY() + bottomRightHandle.getHeight() / 2, linePaint);
        }
    }

    // 傳入點集合，判斷是否能形成四邊形
    public boolean isQuadrilateral(List<PointF> pointFs) {
        // Only the count is checked, so any four points pass whatever their shape.
        return pointFs.size() == 4;
    }

    // 四角的拖曳事件
    public class CornerTouchListener implements OnTouchListener {
        /**
         * Event coordinates are local to the handle being dragged. Each move sets the handle to
         * startPT plus the offset from downPT and then refreshes startPT, so the handle follows
         * the finger while keeping the point where it was grabbed.
         */
        public PointF downPT = new PointF(); // Record Mouse Position When Pressed Down
        public PointF startPT = new PointF(); // 四角拖曳原位置

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downPT.x = event.getX();
                    downPT.y = event.getY();
                    startPT = new PointF(v.getX(), v.getY());
                    if (null != zoomCallback) {
                        if (null != scaledBitmap) {
                            PointF centerPoint = new PointF(v.getX() + v.getWidth() / 2f, v.getY() + v.getHeight() / 2f);
                            BitmapUtils.mapPoint(centerPoint, displayToBitmap);
                            // The handle centre is first mapped into bitmap pixels, because
                            // buildMagnifier samples the scaled bitmap.
                            zoomCallback.onZoomPreview(buildMagnifier(scaledBitmap, centerPoint));

                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int colorId;
                    //如果形成四邊形將框線顏色改回來
                    colorId = isQuadrilateral(getPoints()) ? R.color.line_color : R.color.line_alert_color;
                    linePaint.setColor(getResources().getColor(colorId));
                    if (null != zoomCallback) {
                        zoomCallback.onZoomReleased();
                    }
                    //同步資料
                    cropPoints.clear();
                    // Points are committed only on release, so the change listener fires once per
                    // drag and not on every move.
                    cropPoints.addAll(getOriginPoints());
                    if (null != currentData) {
                        commitChanges();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // imageRect is null until computeRects has succeeded, so drags are ignored
                    // before a load finishes.
                    if (imageRect == null) {
                        break;
                    }
                    // 創造新的座標點
                    PointF dragPT = new PointF(event.getX() - downPT.x, event.getY() - downPT.y);
                    // 拖曳後的點座標
                    PointF movePT = new PointF(startPT.x + dragPT.x + v.getWidth() / 2f, startPT.y + dragPT.y + v.getHeight() / 2f);
                    // 是否超過邊界
                    if (imageRect.contains(movePT.x, movePT.y)) {
                        v.setX((int) (startPT.x + dragPT.x));
                        v.setY((int) (startPT.y + dragPT.y));
                    } else {
                        movePT.x = movePT.x >= imageRect.right ? imageRect.right : movePT.x;
                        movePT.x = movePT.x <= imageRect.left ? imageRect.left : movePT.x;
                        movePT.y = movePT.y >= imageRect.bottom ? imageRect.bottom : movePT.y;
                        movePT.y = movePT.y <= imageRect.top ? imageRect.top : movePT.y;
                        v.setX(movePT.x - (v.getWidth() / 2f));
                        v.setY(movePT.y - (v.getHeight() / 2f));
                    }

                    //移動後當前位置
                    startPT = new PointF(v.getX(), v.getY());
                    if (null != zoomCallback) {
                        if (null != scaledBitmap) {
                            PointF centerPoint = new PointF(v.getX() + v.getWidth() / 2f, v.getY() + v.getHeight() / 2f);
                            BitmapUtils.mapPoint(centerPoint, displayToBitmap);
                            zoomCallback.onZoomPreview(buildMagnifier(scaledBitmap, centerPoint));
                        }
                    }
                    break;
            }
            invalidate();
            // Blocking the parent's interception keeps a scrolling parent from taking over the
            // drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

    }

    public Bitmap buildMagnifier(Bitmap sourceBitmap, PointF pointF) {
        // 重置畫布
        magnifierCanvas.drawARGB(0, 0, 0, 0);
        magnifierPaint.setStyle(Paint.Style.FILL);
        magnifierPaint.setColor(Color.BLACK);
        magnifierCanvas.drawCircle(magnifierRadius, magnifierRadius, magnifierRadius, magnifierPaint);
        magnifierPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Samples a square 2 * magnifierSize wide centred on the point: with magnifierSize 50 and
        // centre (300,200), that is (250,150)-(350,250), stretched over the full disc.
        Rect srcRect = new Rect(
                (int) (pointF.x - magnifierSize),
                (int) (pointF.y - magnifierSize),
                (int) (pointF.x + magnifierSize),
                (int) (pointF.y + magnifierSize)
        );
        RectF destRect = new RectF(0, 0, magnifierRadius * 2, magnifierRadius * 2);
        magnifierCanvas.drawBitmap(sourceBitmap, srcRect, destRect, magnifierPaint);

        // 繪製十字線
        magnifierPaint.setXfermode(null);
        magnifierPaint.setStyle(Paint.Style.STROKE);
        magnifierPaint.setStrokeWidth(outlineWidth);
        magnifierPaint.setColor(Color.BLACK);
        // A wide black cross is drawn first, then a thinner white one shortened by innerLineOffset
        // at each end, leaving black showing around the white.
        magnifierCanvas.drawLine(magnifierRadius - crosshairLength, magnifierRadius, magnifierRadius + crosshairLength, magnifierRadius, magnifierPaint);
        magnifierCanvas.drawLine(magnifierRadius, magnifierRadius - crosshairLength, magnifierRadius, magnifierRadius + crosshairLength, magnifierPaint);
        magnifierPaint.setStrokeWidth(innerLineWidth);
        magnifierPaint.setColor(Color.WHITE);
        magnifierCanvas.drawLine(magnifierRadius - (crosshairLength - innerLineOffset), magnifierRadius, magnifierRadius + (crosshairLength - innerLineOffset), magnifierRadius, magnifierPaint);
        magnifierCanvas.drawLine(magnifierRadius, magnifierRadius - (crosshairLength - innerLineOffset), magnifierRadius, magnifierRadius + (crosshairLength - innerLineOffset), magnifierPaint);

        return magnifierBitmap;
    }

    public final void computeMagnifierSizes() {
        // magnifierSize is a tenth of the bitmap's shorter side, 50 for a 1000x500 bitmap, or 100
        // when bitmapRect is missing or has zero width. innerLineOffset uses integer division, so
        // an outline of 6 and an inner width of 1 give 2.
        magnifierRadius = BitmapUtils.dpToPx(120f);
        // 縮放預覽鏡頭尺寸，調整為框框的1/10
        magnifierSize = bitmapRect == null || bitmapRect.width() == 0F ? 100 : (int) (Math.min(bitmapRect.width(), bitmapRect.height()) / 10F);
        // 十字線，縮小預覽鏡頭的6分之一
        crosshairLength = (magnifierRadius / 6);
        outlineWidth = BitmapUtils.dpToPx(2F);
        innerLineWidth = BitmapUtils.dpToPx(0.5F);
        innerLineOffset = (outlineWidth - innerLineWidth) / 2;
        // 縮放預覽鏡頭位圖
        if (magnifierBitmap == null) {
            magnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        if (magnifierBitmap == null || magnifierBitmap.isRecycled()) {
            magnifierBitmap = Bitmap.createBitmap(magnifierRadius * 2, magnifierRadius * 2, Bitmap.Config.ARGB_8888);
            magnifierCanvas = new Canvas(magnifierBitmap);
        }
    }

    private List<PointF> getOriginPoints() {
        // Handle centres in bitmap space are mapped into originRect with a centred fit: for a
        // 1000x500 bitmap and 4000x2000 bounds, each coordinate is multiplied by 4. If
        // setRectToRect throws NullPointerException, an empty list is returned.
        List<PointF> points = getPoints();
        android.graphics.Matrix m = new android.graphics.Matrix();
        try {
            m.setRectToRect(bitmapRect, originRect, Matrix.ScaleToFit.CENTER);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            return new ArrayList<>();
        }
        for (PointF pointF : points) {
            BitmapUtils.mapPoint(pointF, m);
        }
        return points;
    }

    private List<PointF> getPoints() {
        // Handle centres are mapped to bitmap pixels through displayToBitmap and then reordered by
        // the corner keys from toCornerMap. The TreeSet sorts those keys ascending, so the list
        // follows key order.
        List<PointF> tempPolygonPoints = new ArrayList<>();
        tempPolygonPoints.add(new PointF(topLeftHandle.getX() + topLeftHandle.getWidth() / 2f, topLeftHandle.getY() + topLeftHandle.getHeight() / 2f));
        tempPolygonPoints.add(new PointF(topRightHandle.getX() + topRightHandle.getWidth() / 2f, topRightHandle.getY() + topRightHandle.getHeight() / 2f));
        tempPolygonPoints.add(new PointF(bottomLeftHandle.getX() + bottomLeftHandle.getWidth() / 2f, bottomLeftHandle.getY() + bottomLeftHandle.getHeight() / 2f));
        tempPolygonPoints.add(new PointF(bottomRightHandle.getX() + bottomRightHandle.getWidth() / 2f, bottomRightHandle.getY() + bottomRightHandle.getHeight() / 2f));
        for (PointF pointF : tempPolygonPoints) {
            BitmapUtils.mapPoint(pointF, displayToBitmap);
        }
        Map<Integer, PointF> pointFMap = BitmapUtils.toCornerMap(tempPolygonPoints);
        Set<Integer> keys = new TreeSet<>(pointFMap.keySet());
        List<PointF> newPointFs = new ArrayList<>();
        for (Integer key : keys) {
            PointF value = pointFMap.get(key);
            newPointFs.add(value);
        }
        return newPointFs;
    }
}
