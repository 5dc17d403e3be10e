/*
 * Transparent SurfaceView that draws a recording animation: a thin outer ring that keeps growing
 * from a start radius up to mMaxmRadiusOut, plus a wave ring sized by volume around the central
 * record area. drawOutCircleAnination starts a background thread. While mOutSideAnimation is true,
 * that thread locks the canvas, clears it, draws the outer ring and then the wave through
 * startRecord, and posts the frame. setTarget turns a volume into the wave's target radius, and
 * each frame moves the current radius one step toward it. The loop ends after
 * setmOutSideAnimation(false), and mCanvas is shared by that thread and clearSurface.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.utility.DensityUtil;

@TargetApi(5)
public class RecordSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {
    /** 内圈的半径，从内圈向不扩展 */
    int mStartRadius = 100; // 初始是100
    /** 外圈的半径，当外圈到达极致时候消失 */
    int mMaxmRadiusOut = 400;
    SurfaceHolder holder;
    Canvas mCanvas;
    /** 波浪的半径 */
    private float mCurRecordingRadius;
    /** 波浪的目标半径 */
    private float mTargetRadius;
    /** 背景半径 */
    private float mMin_radius = 0;
    /** 渐变画笔 */
    private Paint mGradientPaint, mGradientPaint2;
    /** 波浪的线宽 */
    private int mWaveStrokeWidth;
    /** 波浪的线颜色 */
    private int mWaveStrokeColor, mWaveStrokeColor2;
    private int mWidth = 0, mHeight = 0; // 视图的宽高
    /** 波浪的扩大或者缩小的步长 */
    float mRecordingRadiusStep;

    private Context mContext;

    public RecordSurfaceView(Context context) {
        super(context);
        mContext = context;
        initSurfaceView();
    }

    public RecordSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSurfaceView();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private void initSurfaceView() {
        // 默认值
        // 外圈线条颜色画笔
        mOutSideCirclePaint = new Paint();
        mOutSideCirclePaint.setAntiAlias(true);
        mOutSideCirclePaint.setColor(Color.parseColor("#e0e0e0"));
        mOutSideCirclePaint.setStrokeWidth(DensityUtil.dip2px(1.0f, mContext));
        mOutSideCirclePaint.setStyle(Paint.Style.STROKE);
        // 渐变画笔
        mGradientPaint = new Paint();
        mGradientPaint.setAntiAlias(true);
        mGradientPaint.setStyle(Paint.Style.STROKE);
        // 渐变画笔2，辅助画笔
        mGradientPaint2 = new Paint();
        mGradientPaint2.setAntiAlias(true);
        mGradientPaint2.setStyle(Paint.Style.STROKE);

        // 背景透明，
        holder = getHolder();
        holder.addCallback(this);
        // Drawing on top with a TRANSLUCENT format lets the cleared parts of each frame show what
        // lies beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mMin_radius = DensityUtil.dip2px(60.0f, mContext);
        mCenterRecordRadius = DensityUtil.dip2px(40.0f, mContext);
        mMaxmRadiusOut = DensityUtil.dip2px(140.0f, mContext);
        mWaveStrokeWidth = DensityUtil.dip2px(0.5f, mContext);
        mWaveStrokeColor = Color.parseColor("#e0e0e0");
        mWaveStrokeColor2 = Color.parseColor("#f5f5f5");

        // 确定步点移动
        mRecordingRadiusStep = (mMaxmRadiusOut - mMin_radius) / 14.0f;
        resetState();
        initStatus();

    }

    private void resetState() {
        mCurRecordingRadius = mMin_radius;
    }

    /** 外圈线条的画笔 */
    Paint mOutSideCirclePaint;
    /** 外圈是否应该开始动画 */
    volatile boolean mOutSideAnimation = false;
    /** 外圈半径扩展步长 */
    float mOutSideCircelStep;

    /** 录制中心的半径，即可以录制的地方 */
    private int mCenterRecordRadius;

    /**
     * 根据音量设置波浪的目标半径
     * 
     * @param volume
     */
    public void setTarget(int volume) {
        // Volume 0 maps to mMin_radius and volume 20 maps to mMaxmRadiusOut; with min 180 and max
        // 420, volume 5 gives 180 + 240 * 5 / 20 = 240. Volumes above 20 go past the maximum.
        mTargetRadius = mMin_radius + (mMaxmRadiusOut - mMin_radius)
                * volume
                / 20;

    }

    /**
     * 绘制波浪圈，并使波浪半径向目标半径靠近一步
     */
    final void startRecord() {
        // This is called only inside the drawing loop, with mCanvas locked; a radius of zero or
        // less draws nothing.
        if (!(mCurRecordingRadius <= 0)) {
            mGradientPaint.setStrokeWidth(mWaveStrokeWidth);
            mGradientPaint.setColor(mWaveStrokeColor);
            // The stroke is as wide as the gap between the record area and the wave, and it is
            // drawn at the midpoint radius, so it fills that whole ring.
            mGradientPaint2.setStrokeWidth(mCurRecordingRadius
                    - mCenterRecordRadius);
            mGradientPaint2.setColor(mWaveStrokeColor2);
            mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCenterRecordRadius
                    + (mCurRecordingRadius - mCenterRecordRadius) / 2,
                    mGradientPaint2);

            mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCurRecordingRadius,
                    mGradientPaint);
            // The radius moves one step toward the target and snaps to it once the gap is under a
            // step: from 180 toward 240 with step 17.14 it goes to 197.14, then 214.29, then
            // 231.43, then 240.
            if (mCurRecordingRadius + mRecordingRadiusStep <= mTargetRadius)
                mCurRecordingRadius += mRecordingRadiusStep;
            else if (mCurRecordingRadius - mRecordingRadiusStep >= mTargetRadius)
                mCurRecordingRadius -= mRecordingRadiusStep;
            else
                mCurRecordingRadius = mTargetRadius;
        }
    }

    public void clearSurface() {
        try {
            // lockCanvas gives null while the surface is not ready, and then nothing is cleared.
            mCanvas = holder.lockCanvas();
            if (mCanvas != null) {
                // 更改Mode属性，执行清除操作
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                holder.unlockCanvasAndPost(mCanvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startCircleInner() {
    }

    /**
     * 空实现
     */
    final void startCircleOut() {

    }

    public int getAdaptSize(int x) {
        // This scales a size laid out for a 1080-pixel-wide screen: x = 100 on a 720-pixel screen
        // gives 66.
        return x * getScreenWidth(mContext) / 1080;
    }

    public void drawOutCircleAnination(final float x, final float y,
            final int radius) {
        // The view's current width and height are read here, and the wave is centred on them, so
        // this is meant to run after layout; the outer ring uses x and y instead.
        initStatus();

        new Thread(new Runnable() {
            private int drawOutCircle(float x, float y, int oldRadius) {
                mCanvas.drawCircle(x, y, oldRadius, mOutSideCirclePaint);
                // Each frame the outer ring grows a little more slowly, down to a floor of step /
                // 6. On reaching mMaxmRadiusOut it goes back to mStartRadius at step / 3.7.
                mOutSideCircelStep -= mRecordingRadiusStep / 1000;
                if (mOutSideCircelStep <= mRecordingRadiusStep / 6)
                    mOutSideCircelStep = mRecordingRadiusStep / 6;
                /** 这边需要循环，不断扩大半径 */
                int temp = (int) (oldRadius + mOutSideCircelStep);
                if (temp >= mMaxmRadiusOut) {
                    temp = mStartRadius;
                    mOutSideCircelStep = mRecordingRadiusStep / 3.7f;
                }
                return temp;

            }

            @Override
            public void run() {
                mOutSideAnimation = true;
                // Each time the ring wraps back, it restarts at the radius passed in here.
                mStartRadius = radius;
                try {
                    Thread.sleep(100);
                    int temp = radius;
                    mOutSideCircelStep = mRecordingRadiusStep / 3.7f;
                    // The loop checks the volatile flag before each frame, so
                    // setmOutSideAnimation(false) from another thread ends it once the current
                    // frame is done.
                    while (mOutSideAnimation) {
                        mCanvas = holder.lockCanvas();
                        // 更改Mode属性，执行清除操作
                        if (mCanvas != null) {
                            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            temp = drawOutCircle(x, y, temp);
                            startRecord();
                            startCircleOut();// 波浪的动画
                            startCircleInner();// 中心圈的动画
                            // 将画好的内容显示在画布上
                            holder.unlockCanvasAndPost(mCanvas);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public void initStatus() {
        mWidth = getWidth();
        mHeight = getHeight();
        mCurRecordingRadius = mMin_radius;
    }

    /**
     * 用于上层控制是否录音的来判断外圈是否进行动画
     */
    public boolean ismOutSideAnimation() {
        return mOutSideAnimation;
    }

    public void setmOutSideAnimation(boolean mOutSideAnimation) {
        this.mOutSideAnimation = mOutSideAnimation;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
