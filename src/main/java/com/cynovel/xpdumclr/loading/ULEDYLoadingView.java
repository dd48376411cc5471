/*
 * Draws two balls that trade places side by side as a loading indicator; they grow or shrink as
 * they move, and their overlap is filled with a third color. Sizes, colors, scales and timings
 * come from XML attributes or setters, and ule_checkAttr keeps them in range. A ValueAnimator
 * drives ule_fraction from 0 to 1, and each run flips ule_isLtr so the colors continue from where
 * the previous run left them. onDraw turns the fraction into circle centers and radii. ule_stop
 * drops the animator and ule_start rebuilds and starts it, so the view animates only after
 * ule_start.
 */
package com.cynovel.xpdumclr.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.cynovel.xpdumclr.R;

/**
 * 两色小球交替移动的加载控件
 */
public class ULEDYLoadingView extends View {
    /**
     * Default radius and gap in pixels. They are computed in field initializers, which run after
     * the View constructor, so resources are available.
     */
    private final float ule_RADIUS = ule_dp2px(6);
    private final float ule_GAP = ule_dp2px(0.8f);

    public float ule_radius1;
    public float ule_radius2;
    public float ule_gap;
    public float ule_rtlScale;
    public float ule_ltrScale;
    public int ule_color1;
    public int ule_color2;
    public int ule_mixColor;
    public int ule_duration;
    public int ule_pauseDuration;
    public float ule_scaleStartFraction;
    public float ule_scaleEndFraction;

    private Paint ule_paint1, ule_paint2, ule_mixPaint;
    private Path ule_ltrPath, ule_rtlPath, ule_mixPath;
    /**
     * Center-to-center distance when the balls sit side by side, gap plus both radii; each ball
     * travels this far in one run.
     */
    private float ule_distance;
    /**
     * Animated fraction from 0 to 1, read by onDraw.
     */
    private float ule_fraction;
    private ValueAnimator ule_anim;
    /**
     * Set when the animator is canceled so onAnimationEnd does not start it again; cleared by
     * ule_start.
     */
    boolean ule_isAnimCanceled = false;
    /**
     * True when ball one, with color1 and radius1, starts on the left in the current run.
     */
    boolean ule_isLtr = true;

    /**
     * The ball moving left to right grows to 1.3 times its radius, and the other shrinks to 0.7
     * times.
     */
    private static final float ule_LTR_SCALE = 1.3f;
    private static final float ule_RTL_SCALE = 0.7f;
    private static final int ule_LEFT_COLOR = 0xFFFF4040;
    private static final int ule_RIGHT_COLOR = 0xFF00EEEE;
    private static final int ule_MIX_COLOR = 0xFF000000;

    private static final int ule_DURATION = 350;
    private static final int ule_PAUSE_DURATION = 80;

    private static final float ule_SCALE_START_FRACTION = 0.2f;
    private static final float ule_SCALE_END_FRACTION = 0.8f;

    public ULEDYLoadingView(Context context) {
        this(context, null);
    }

    public ULEDYLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ULEDYLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ULEDYLoadingView);
        ule_radius1 = ta.getDimension(R.styleable.ULEDYLoadingView_ule_item_radius1, ule_RADIUS);
        ule_radius2 = ta.getDimension(R.styleable.ULEDYLoadingView_ule_item_radius2, ule_RADIUS);
        ule_gap = ta.getDimension(R.styleable.ULEDYLoadingView_ule_gap, ule_GAP);
        ule_rtlScale = ta.getFloat(R.styleable.ULEDYLoadingView_ule_scale_rtl, ule_RTL_SCALE);
        ule_ltrScale = ta.getFloat(R.styleable.ULEDYLoadingView_ule_scale_ltr, ule_LTR_SCALE);
        ule_color1 = ta.getColor(R.styleable.ULEDYLoadingView_ule_left_color, ule_LEFT_COLOR);
        ule_color2 = ta.getColor(R.styleable.ULEDYLoadingView_ule_right_color, ule_RIGHT_COLOR);
        ule_mixColor = ta.getColor(R.styleable.ULEDYLoadingView_ule_mixColor, ule_MIX_COLOR);
        ule_duration = ta.getInt(R.styleable.ULEDYLoadingView_ule_duration, ule_DURATION);
        ule_pauseDuration = ta.getInt(R.styleable.ULEDYLoadingView_ule_pause_duration, ule_PAUSE_DURATION);
        ule_scaleStartFraction = ta.getFloat(R.styleable.ULEDYLoadingView_scaleStartFraction, ule_SCALE_START_FRACTION);
        ule_scaleEndFraction = ta.getFloat(R.styleable.ULEDYLoadingView_scaleEndFraction, ule_SCALE_END_FRACTION);
        ta.recycle();
        // Validation runs before ule_distance is computed, so the distance uses the corrected
        // values.
        ule_checkAttr();

        ule_distance = ule_gap + ule_radius1 + ule_radius2;

        ule_initDraw();
        ule_initAnim();

    }

    /**
     * Out-of-range values are replaced by the defaults, not clamped. Radii and duration must be
     * above 0; gap, scales and pause at least 0; the start fraction within 0 to 0.5 and the end
     * fraction within 0.5 to 1. For example, a start fraction of 0.6 becomes 0.2. Colors are not
     * checked.
     */
    private void ule_checkAttr() {
        ule_radius1 = ule_radius1 > 0 ? ule_radius1 : ule_RADIUS;
        ule_radius2 = ule_radius2 > 0 ? ule_radius2 : ule_RADIUS;
        ule_gap = ule_gap >= 0 ? ule_gap : ule_GAP;
        ule_rtlScale = ule_rtlScale >= 0 ? ule_rtlScale : ule_RTL_SCALE;
        ule_ltrScale = ule_ltrScale >= 0 ? ule_ltrScale : ule_LTR_SCALE;
        ule_duration = ule_duration > 0 ? ule_duration : ule_DURATION;
        ule_pauseDuration = ule_pauseDuration >= 0 ? ule_pauseDuration : ule_PAUSE_DURATION;
        if (ule_scaleStartFraction < 0 || ule_scaleStartFraction > 0.5f) {
            ule_scaleStartFraction = ule_SCALE_START_FRACTION;
        }
        if (ule_scaleEndFraction < 0.5f || ule_scaleEndFraction > 1.0f) {
            ule_scaleEndFraction = ule_SCALE_END_FRACTION;
        }
    }

    private void ule_initDraw() {
        ule_paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        ule_paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        ule_mixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ule_paint1.setColor(ule_color1);
        ule_paint2.setColor(ule_color2);
        ule_mixPaint.setColor(ule_mixColor);


        ule_ltrPath = new Path();
        ule_rtlPath = new Path();
        ule_mixPath = new Path();
    }

    /**
     * Cancels and drops any previous animator before making a new one; the new one is not started
     * here.
     */
    private void ule_initAnim() {
        ule_fraction = 0;
        ule_stop();
        ule_anim = ValueAnimator.ofFloat(0, 1);
        ule_anim.setDuration(ule_duration);
        // With a pause, each run is a single eased pass with a start delay. onAnimationEnd starts
        // it again, so the delay recurs as a pause between swaps.
        if (ule_pauseDuration > 0) {
            ule_anim.setStartDelay(ule_pauseDuration);
            ule_anim.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            // Without a pause the animator repeats forever at constant speed, and
            // onAnimationRepeat flips the direction.
            ule_anim.setRepeatCount(ValueAnimator.INFINITE);
            ule_anim.setRepeatMode(ValueAnimator.RESTART);
            ule_anim.setInterpolator(new LinearInterpolator());
        }

        ule_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ule_fraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        ule_anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Flipping at each start and repeat swaps the roles, so the color that just
                // reached the right starts the next run there.
                ule_isLtr = !ule_isLtr;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                ule_isLtr = !ule_isLtr;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ule_isAnimCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts only while the animator is not canceled and has not been dropped by
                // ule_stop.
                if (!ule_isAnimCanceled && ule_anim != null) {
                    ule_anim.start();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The largest scale, at least 1, sets room for the biggest ball. With the defaults at 1dp
        // per pixel: width = 0.8 + (12 + 12) * 1.3 + 1 = 33, and height = 12 * 1.3 + 1 = 16.6,
        // cast to 16.
        float maxScale = Math.max(ule_rtlScale, ule_ltrScale);
        maxScale = Math.max(maxScale, 1f);
        int measuredWidth = (int) (ule_gap + (ule_radius1 * 2 + ule_radius2 * 2) * maxScale + ule_dp2px(1));
        int measuredHeight = (int) (Math.max(ule_radius1, ule_radius2) * 2 * maxScale + ule_dp2px(1));

        // Only EXACTLY uses the given size. AT_MOST and UNSPECIFIED both take the computed size,
        // even above an AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : measuredWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : measuredHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float y = getMeasuredHeight() / 2f;
        // The starting centers sit ule_distance apart, centered horizontally.
        float left = getMeasuredWidth() / 2f - ule_distance / 2;
        float right = getMeasuredWidth() / 2f + ule_distance / 2;

        float leftRadius;
        float rightRadius;
        Paint leftPaint;
        Paint rightPaint;
        if (ule_isLtr) {
            leftRadius = ule_radius1;
            rightRadius = ule_radius2;
            leftPaint = ule_paint1;
            rightPaint = ule_paint2;
        } else {
            leftRadius = ule_radius2;
            rightRadius = ule_radius1;
            leftPaint = ule_paint2;
            rightPaint = ule_paint1;
        }
        // At fraction 1 each center has moved the full distance, so the two balls have swapped
        // places.
        float leftX = left + ule_distance * ule_fraction;
        float rightX = right - ule_distance * ule_fraction;
        float ltrRadius;
        float rtlRadius;
        // The scale ramps from 0 to 1 until the start fraction, stays at 1 until the end fraction,
        // and falls back to 0 at fraction 1. Example with start 0.2 and ltrScale 1.3: fraction 0.1
        // gives scale 0.5 and a radius 1.15 times the base. A start fraction of 0 or an end
        // fraction of 1 makes its branch unreachable, so no division by zero happens.
        if (ule_fraction < ule_scaleStartFraction) {
            float scale = (ule_fraction) * (1 / ule_scaleStartFraction);
            ltrRadius = leftRadius * (1 + (ule_ltrScale - 1) * scale);
            rtlRadius = rightRadius * (1 + (ule_rtlScale - 1) * scale);
        } else if (ule_fraction > ule_scaleEndFraction) {
            // Example with end 0.8: fraction 0.9 gives (0.9 - 1) / (0.8 - 1) = 0.5.
            float scale = (ule_fraction - 1) / (ule_scaleEndFraction - 1);
            ltrRadius = leftRadius * (1 + (ule_ltrScale - 1) * scale);
            rtlRadius = rightRadius * (1 + (ule_rtlScale - 1) * scale);
        } else {
            ltrRadius = leftRadius * ule_ltrScale;
            rtlRadius = rightRadius * ule_rtlScale;
        }

        // Paths are reused and reset every frame, so each holds only the current circle.
        ule_ltrPath.reset();
        ule_ltrPath.addCircle(leftX, y, ltrRadius, Path.Direction.CW);
        ule_rtlPath.reset();
        ule_rtlPath.addCircle(rightX, y, rtlRadius, Path.Direction.CW);
        // Path.op needs API 19; below it the mix path stays empty and no overlap color is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ule_mixPath.op(ule_ltrPath, ule_rtlPath, Path.Op.INTERSECT);
        }
        canvas.drawPath(ule_ltrPath, leftPaint);
        canvas.drawPath(ule_rtlPath, rightPaint);
        // Drawn last so the overlap color covers both balls where they intersect.
        canvas.drawPath(ule_mixPath, ule_mixPaint);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation so it no longer redraws a detached view; ule_start must be called
        // again after reattaching.
        ule_stop();
        super.onDetachedFromWindow();
    }

    private float ule_dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * cancel fires onAnimationCancel before onAnimationEnd, so the canceled flag is already set
     * and the end listener does not restart it.
     */
    public void ule_stop() {
        if (ule_anim != null) {
            ule_anim.cancel();
            ule_anim = null;
        }
    }

    public void ule_start() {
        if (ule_anim == null) {
            ule_initAnim();
        }
        if (ule_anim.isRunning()) {
            ule_anim.cancel();
        }
        // The start is posted to the view's message queue. The runnable clears the canceled flag
        // and sets ule_isLtr to false, so the start listener flips it to true and ball one begins
        // on the left.
        post(new Runnable() {
            @Override
            public void run() {
                ule_isAnimCanceled = false;
                ule_isLtr = false;
                if (ule_anim != null) {
                    ule_anim.start();
                }
            }
        });
    }

    /**
     * Stops the animation, which the caller restarts with ule_start, and requests layout because
     * the measured size depends on radii and gap.
     */
    public void ule_setRadius(float ule_radius1, float ule_radius2, float ule_gap) {
        ule_stop();
        this.ule_radius1 = ule_radius1;
        this.ule_radius2 = ule_radius2;
        this.ule_gap = ule_gap;
        ule_checkAttr();
        ule_distance = this.ule_gap + this.ule_radius1 + this.ule_radius2;
        requestLayout();
    }

    public void ule_setColors(int ule_color1, int ule_color2, int mixColor) {
        this.ule_color1 = ule_color1;
        this.ule_color2 = ule_color2;
        this.ule_mixColor = mixColor;
        // Colors are not validated; this call only rechecks the other fields.
        ule_checkAttr();
        ule_paint1.setColor(ule_color1);
        ule_paint2.setColor(ule_color2);
        ule_mixPaint.setColor(mixColor);
        invalidate();
    }

    /**
     * Builds a new animator with the new timings and leaves it stopped until ule_start.
     */
    public void ule_setDuration(int ule_duration, int ule_pauseDuration) {
        this.ule_duration = ule_duration;
        this.ule_pauseDuration = ule_pauseDuration;
        ule_checkAttr();
        ule_initAnim();
    }

    /**
     * Scales change the measured size, hence the layout request; the animation is stopped as in
     * ule_setRadius.
     */
    public void ule_setScales(float ule_ltrScale, float ule_rtlScale) {
        ule_stop();
        this.ule_ltrScale = ule_ltrScale;
        this.ule_rtlScale = ule_rtlScale;
        ule_checkAttr();
        requestLayout();
    }

    /**
     * Takes effect on the next frame drawn.
     */
    public void ule_setStartEndFraction(float ule_scaleStartFraction, float ule_scaleEndFraction) {
        this.ule_scaleStartFraction = ule_scaleStartFraction;
        this.ule_scaleEndFraction = ule_scaleEndFraction;
        ule_checkAttr();
        invalidate();
    }

    public float ule_getRadius1() {
        return ule_radius1;
    }

    public float ule_getRadius2() {
        return ule_radius2;
    }

    public float ule_getGap() {
        return ule_gap;
    }

    public float ule_getRtlScale() {
        return ule_rtlScale;
    }

    public float ule_getLtrScale() {
        return ule_ltrScale;
    }

    public int ule_getColor1() {
        return ule_color1;
    }

    public int ule_getColor2() {
        return ule_color2;
    }

    public int ule_getMixColor() {
        return ule_mixColor;
    }

    public int ule_getDuration() {
        return ule_duration;
    }

    public int ule_getPauseDuration() {
        return ule_pauseDuration;
    }

    public float ule_getScaleStartFraction() {
        return ule_scaleStartFraction;
    }

    public float ule_getScaleEndFraction() {
        return ule_scaleEndFraction;
    }
}
