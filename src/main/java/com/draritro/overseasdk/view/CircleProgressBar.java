/*
 * Draws a circular progress ring with a centered percentage label and animates changes between
 * values. Colors, text size and stroke width come from XML attributes read once in init. onMeasure
 * squares the view and builds the arc rectangle that onDraw uses. updateProgress stores the old
 * and new values, then a main-thread ValueAnimator sweeps between them, updating the arc angle and
 * label on each frame, and calls the finish listener when the target equals maxProgress.
 */
package com.draritro.overseasdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.utils.CommonUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 描述： 自定义圆形进度条（百分比）
 */
public class CircleProgressBar extends View {

    /**
     * 圆圈进度的画笔
     */
    private Paint progressPaint;
    /**
     * 圆圈的画笔
     */
    private Paint circlePaint;
    /**
     * 百分比文字画笔
     */
    private TextPaint textPaint;
    /**
     * 测量宽度
     */
    private int measuredWidth;
    /**
     * 测量的高度
     */
    private int measuredHeight;
    //---------------------自定义属性------------------------
    /**
     * 圆环进度对应的颜色
     */
    private int progressBackground;
    /**
     * 圆环的颜色
     */
    private int circleBackground;

    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * 文字大小
     */
    private float textSize;
    /**
     * 圆环宽度（粗细）
     */
    private float circleStrokeWidth;

    //---------------------其他属性------------------------
    /**
     * 外圈矩形
     */
    private RectF rectF;
    /**
     * 开始角度
     */
    private int startAngle;
    /**
     * 进度角度
     */
    private float progressSweepAngle = 0;
    /**
     * 当前进度
     */
    private int currentProgress;
    /**
     * 当前百分比
     */
    private int currentPercent;
    /**
     * 上一次进度
     */
    private int lastProgress;
    /**
     * 最大进度
     */
    private int maxProgress = 100;
    /**
     * 用来获取百分比文字矩形的大小
     */
    private Rect rect;
    /**
     * Widest label the view shows. Its measured width sets the wrap_content size, and its bounds
     * give the vertical text offset, so the layout stays fixed while the number changes.
     */
    String content = "100%";

    /**
     * 进度动画效果
     */
    private ValueAnimator animator;

    /**
     * Notified when an animation ends with currentProgress equal to maxProgress; when null, nobody
     * is told.
     */
    OnProgressFinishListener listener;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attribute defaults are a gray ring, green progress, dark gray text, 12sp text and a 2dp
     * stroke; the TypedArray is recycled before the paints are built from these values.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        circleBackground = a.getColor(R.styleable.CircleProgressBar_circleBackground, Color.GRAY);
        progressBackground = a.getColor(R.styleable.CircleProgressBar_progressBackground, Color.GREEN);
        textColor = a.getColor(R.styleable.CircleProgressBar_progressTextColor, Color.DKGRAY);
        textSize = a.getDimension(R.styleable.CircleProgressBar_progressTextSize, CommonUtil.sp2px(context, 12));
        circleStrokeWidth = a.getDimension(R.styleable.CircleProgressBar_circleStrokeWidth, CommonUtil.dp2px(context, 2));
        a.recycle();
        // 进度画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressBackground);
        progressPaint.setStrokeWidth(circleStrokeWidth);

        // 外圆画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(circleBackground);
        circlePaint.setStrokeWidth(circleStrokeWidth);

        // 文字画笔
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        rect = new Rect();

        // -90 degrees puts the arc start at twelve o'clock, so progress grows clockwise from the
        // top. The initial 360 sweep is not visible because onDraw skips the progress arc while
        // currentProgress is 0.
        startAngle = -90;
        progressSweepAngle = 360;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 如果宽度模式是Wrap_content时，给一个默认宽度
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            // 默认按照最大百分比居中
            measuredWidth = (int) ((int) textPaint.measureText(content) * 1.4);
        }
        // Both sides are clamped to the smaller one so the ring is a circle, so an exact 300 by
        // 200 spec gives a 200 by 200 view. Since measuredWidth already holds the minimum, the
        // second line just copies it.
        measuredWidth = Math.min(measuredWidth, measuredHeight);
        measuredHeight = Math.min(measuredWidth, measuredHeight);
        // Rebuilt on every measure with a positive size, so the ring follows size changes, and
        // inset by the full stroke width plus padding.
        if (measuredWidth > 0) {
            rectF = new RectF(circleStrokeWidth + getPaddingLeft(),
                    circleStrokeWidth + getPaddingTop(),
                    measuredWidth - circleStrokeWidth - getPaddingRight(),
                    measuredHeight - circleStrokeWidth - getPaddingBottom());
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full background ring is always drawn, and the colored arc goes on top of it from
        // startAngle; an animated value of 25 gives a 90 degree sweep.
        canvas.drawArc(rectF, startAngle, 360, false, circlePaint);
        if (currentProgress != 0) {
            canvas.drawArc(rectF, startAngle, progressSweepAngle, false, progressPaint);
        }
        textPaint.getTextBounds(content, 0, content.length(), rect);
        // Text is drawn from its baseline, so half the height of the bounds of "100%" is added to
        // the center y to sit the label roughly in the vertical middle instead of above it.
        int baseline = (int) (rect.height() * 0.5);
        //绘制进度文字(水平居中方式)
        canvas.drawText( (currentPercent+"%"), measuredWidth >> 1, (measuredHeight >> 1) + baseline, textPaint);
    }

    /**
     * 更新进度
     *
     * @param progress 要更新的进度
     */
    public void updateProgress(int progress) {
        // The previous target becomes the animation start, so each call animates from the last
        // value that was set.
        this.lastProgress = currentProgress;
        this.currentProgress = progress;
        // The worker thread only posts to the main looper, where the animator is created and
        // started.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                setProgressNum();
            }
        });
        thread.start();
    }

    /**
     * 设置进度
     */
    private void setProgressNum() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // end() jumps an unfinished animation to its final value and runs its end
                // callback, which then sees currentProgress as already updated by the newer call.
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
                animator = ValueAnimator.ofFloat(lastProgress, currentProgress);
                // 100 ms per unit of change: going from 20 to 60 takes 4000 ms, and an unchanged
                // value gives a zero duration.
                animator.setDuration(Math.abs(lastProgress - currentProgress) * 100);//设置时间
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Sweep is the fraction of maxProgress times 360, so 50 of 100 gives 180
                        // degrees. The label rounds the raw animated value half up (49.5 becomes
                        // 50), which reads as a percent while maxProgress stays 100.
                        // postInvalidate then schedules onDraw.
                        progressSweepAngle = value / maxProgress * 360;
                        currentPercent = new BigDecimal(value).setScale(0, RoundingMode.HALF_UP).intValue();
                        postInvalidate();
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Fires only for animations that end at maxProgress; ending at any other
                        // value notifies no one.
                        if (listener != null && currentProgress == maxProgress) {
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });
    }

    public void setOnProgressFinishListener(OnProgressFinishListener listener) {
        this.listener = listener;
    }

    public interface OnProgressFinishListener {
        void onFinish();
    }
}
