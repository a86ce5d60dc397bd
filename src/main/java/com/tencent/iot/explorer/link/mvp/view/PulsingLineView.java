package com.tencent.iot.explorer.link.mvp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PulsingLineView extends View {

    // 线条垂直折返一次时间（毫秒）
    private static final long ANIMATION_DURATION_MS = 2200L;
    // 最大高度 (dp)
    private static final float LINE_MAX_HEIGHT_DP = 2f;
    // 最大移动距离 (dp)
    private static final float MAX_TRAVEL_DP = 300f;
    // 尾迹最大高度 (dp)
    private static final float MAX_TRAIL_HEIGHT_DP = 50f;
    // 气泡半径范围 (dp)
    private static final float BUBBLE_MIN_RADIUS_DP = 1f;
    private static final float BUBBLE_MAX_RADIUS_DP = 3f;
    private static final long BUBBLE_LIFETIME_MS_MIN = 500; // 气泡寿命最小值
    private static final long BUBBLE_LIFETIME_MS_MAX = 1500; // 气泡寿命最大值
    private static final float BUBBLE_SPAWN_PROBABILITY = 0.12f; // 气泡生成概率

    // 颜色定义
    private final int lineColor = Color.CYAN;
    private final Paint linePaint;

    private final Paint trailPaint;

    private final Path linePath = new Path();

    private final Paint bubblePaint; // 用于绘制气泡的Paint

    // 动态属性
    private float currentY = 0f;
    private ValueAnimator animator;
    private boolean isMovingDown = true;
    private int viewWidthPx = 0;
    private int viewHeightPx = 0;
    private float lineRenderWidthPx = 0f; // 线条的渲染宽度 (视图宽度的90%)
    private float lineStartX = 0f; // 线条起始绘制X坐标
    private float lineEndX = 0f; // 线条结束绘制X坐标

    private final List<Bubble> bubbles = new ArrayList<>();
    private final Random random = new Random();

    private final float lineMaxHeightPx;
    private float maxTravelPx;
    private final float maxTrailHeightPx;

    private final float bubbleMinRadiusPx;
    private final float bubbleMaxRadiusPx;

    /**
     * Field initializers run after the super constructor, so getResources() is already usable
     * here. This band is 100 dp above and below the line centre.
     */
    private final float bubbleSpawnVerticalRangePx = dpToPx(100);

    // 气泡类
    private static class Bubble {
        float x, y;
        final float radius;
        final long creationTime;
        int currentAlpha = 0;
        final int maxAlpha;
        final long lifetime;
        final int color;

        Bubble(float x, float y, float radius, long creationTime, long lifetime, int color, Random r) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.creationTime = creationTime;
            this.lifetime = lifetime;
            this.color = color;
            // maxAlpha is always within 100..199, so the clamp in updateAlpha only acts on
            // negative values.
            this.maxAlpha = r.nextInt(100) + 100; // Alpha between 100 and 199
        }

        /**
         * Alpha rises linearly to maxAlpha at half the lifetime, then falls back to 0. With
         * lifetime 1000 and maxAlpha 180, alpha is 90 at 250 ms, 180 at 500 ms and 90 at 750 ms.
         */
        void updateAlpha(long currentTimeMs) {
            long elapsedTime = currentTimeMs - creationTime;
            float halfLife = lifetime / 2f;
            if (elapsedTime < halfLife) {
                currentAlpha = (int) (maxAlpha * (elapsedTime / halfLife));
            } else { // elapsedTime >= halfLife
                currentAlpha = (int) (maxAlpha * ((lifetime - elapsedTime) / halfLife));
            }
            // A negative elapsed time, from the wall clock stepping back, would otherwise yield a
            // negative alpha.
            currentAlpha = Math.max(0, Math.min(currentAlpha, 255)); // Clamp to 0-255
        }

        boolean isAlive(long currentTimeMs) {
            return (currentTimeMs - creationTime) < lifetime;
        }
    }


    public PulsingLineView(Context context) {
        this(context, null);
    }

    public PulsingLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** dp→px 助手（相对于当前 density）*/
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    public PulsingLineView(Context context,
                           AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        // 初始化配置
        lineMaxHeightPx = dpToPx(LINE_MAX_HEIGHT_DP);
        // This is not final because onSizeChanged may lower it to fit the view. Nothing here ever
        // raises it again.
        maxTravelPx = dpToPx(MAX_TRAVEL_DP);
        maxTrailHeightPx = dpToPx(MAX_TRAIL_HEIGHT_DP);

        bubbleMinRadiusPx = dpToPx(BUBBLE_MIN_RADIUS_DP);
        bubbleMaxRadiusPx = dpToPx(BUBBLE_MAX_RADIUS_DP);

        // 初始化 Paint
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL); // 主线填充

        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trailPaint.setStyle(Paint.Style.FILL); // 尾巴填充

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setStyle(Paint.Style.FILL); // 气泡填充

        setupAnimator();
    }

    private void setupAnimator() {
        // 动画从0到1，然后重复反转
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        // REVERSE mode runs the fraction back from 1 to 0, so the direction is inferred from the
        // change in Y. An unchanged Y keeps the previous direction.
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // 记住上一次的位置
            float previousY = currentY;
            // 根据动画进度计算Y坐标
            currentY = fraction * maxTravelPx;

            // 更新方向
            if (currentY > previousY) {
                isMovingDown = true;
            } else if (currentY < previousY) {
                isMovingDown = false;
            }
            invalidate();
        });
    }

    @Override
    protected void onSizeChanged(int w, int h,
                                 int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidthPx = w;
        viewHeightPx = h;

        // 计算线条的渲染宽度和位置 (居中显示，占视图宽度90%)
        lineRenderWidthPx = viewWidthPx * 0.9f;
        // A 1000 px wide view gives a render width of 900, starting at 50 and ending at 950.
        lineStartX = (viewWidthPx - lineRenderWidthPx) / 2f;
        lineEndX = lineStartX + lineRenderWidthPx;

        // 重新计算最大行程，考虑线条自身高度和视图边界
        float effectiveMaxTravel = viewHeightPx - lineMaxHeightPx;
        if (effectiveMaxTravel < 0) effectiveMaxTravel = 0;

        if (maxTravelPx > effectiveMaxTravel) {
            maxTravelPx = effectiveMaxTravel;
        }
        // 确保currentY在正确的范围内，特别是在maxTravelPx调整后
        currentY = Math.max(0, Math.min(currentY, maxTravelPx));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This skips drawing until the first layout has supplied a size.
        if (viewWidthPx == 0 || viewHeightPx == 0 || lineRenderWidthPx <= 0) {
            return;
        }

        // lineCenterY 是线条的垂直中心，基于 currentY (顶部位置) 和 lineMaxHeightPx 计算
        float lineCenterY = currentY + lineMaxHeightPx / 2f;
        float currentTrailHeight = calculateCurrentTrailHeight();

        // Draw order sets layering: the trail at the bottom, then bubbles, then the line on top.
        drawTrail(canvas, lineCenterY, currentTrailHeight);
        manageAndDrawBubbles(canvas, lineCenterY);
        drawTaperedLine(canvas, lineCenterY); // 线条本身最后绘制，以确保它在气泡的上面
    }

    /** 根据移动方向、速度和距离动态计算尾迹高度 */
    private float calculateCurrentTrailHeight() {
        float calculatedHeight;
        final float transitionZone = maxTrailHeightPx; // 定义速度过渡区的大小

        if (isMovingDown) {
            if (currentY < transitionZone) {
                // 在顶部过渡区，向下加速
                calculatedHeight = currentY;
            } else if (currentY > maxTravelPx - transitionZone) {
                // 在底部过渡区，向下减速
                calculatedHeight = maxTravelPx - currentY;
            } else {
                // 在中间匀速区
                calculatedHeight = maxTrailHeightPx;
            }
        } else { // isMovingUp
            if (currentY > maxTravelPx - transitionZone) {
                // 在底部过渡区，向上加速
                calculatedHeight = maxTravelPx - currentY;
            } else if (currentY < transitionZone) {
                // 在顶部过渡区，向上减速
                calculatedHeight = currentY;
            } else {
                // 在中间匀速区
                calculatedHeight = maxTrailHeightPx;
            }
        }
        // 高度被钳制在0和最大尾迹高度之间
        return Math.max(0, Math.min(calculatedHeight, maxTrailHeightPx));
    }


    /**
     * 绘制主线条 (锥形)
     * @param canvas 绘制的画布
     * @param lineCenterY 线条的垂直中心Y坐标
     */
    private void drawTaperedLine(Canvas canvas, float lineCenterY) {
        linePath.reset();
        // Each tapered end takes 30% of the width. A 900 px width gives 270 px per end and a 360
        // px rectangle in the middle.
        float taperDepth = lineRenderWidthPx * 0.3f; // 锥形两侧收窄的深度占总宽度的30%
        float halfLineTotalHeight = lineMaxHeightPx / 2f;

        // 左侧三角形
        linePath.moveTo(lineStartX, lineCenterY);
        linePath.lineTo(lineStartX + taperDepth, lineCenterY - halfLineTotalHeight);
        linePath.lineTo(lineStartX + taperDepth, lineCenterY + halfLineTotalHeight);
        // The three closed subpaths only share edges, so filling them produces one shape.
        linePath.close();

        // 中间矩形部分
        linePath.addRect(
                lineStartX + taperDepth, lineCenterY - halfLineTotalHeight,
                lineEndX - taperDepth, lineCenterY + halfLineTotalHeight,
                Path.Direction.CW
        );

        // 右侧三角形
        linePath.moveTo(lineEndX, lineCenterY); // 注意是 lineEndX
        linePath.lineTo(lineEndX - taperDepth, lineCenterY - halfLineTotalHeight);
        linePath.lineTo(lineEndX - taperDepth, lineCenterY + halfLineTotalHeight);
        linePath.close();

        canvas.drawPath(linePath, linePaint);
    }

    /**
     * 根据移动方向和动态高度绘制尾迹渐变矩形，并带有头尾羽化效果。
     * @param canvas 绘制的画布
     * @param lineCenterY 线条的垂直中心Y坐标
     * @param currentTrailHeight 当前尾迹高度
     */
    private void drawTrail(Canvas canvas, float lineCenterY, float currentTrailHeight) {
        if (currentTrailHeight <= 0 || lineRenderWidthPx <= 0) return;

        // 定义尾巴的渐变颜色：两个极端值，头部更亮/不透明，尾部透明/不那么亮

        int endColor = Color.argb(100, (lineColor >> 16) & 0xFF, (lineColor >> 8) & 0xFF, lineColor & 0xFF);
        int startColor = Color.argb(0, (lineColor >> 16) & 0xFF, (lineColor >> 8) & 0xFF, lineColor & 0xFF);

        float trailRectTop;
        float trailRectBottom;
        // The shader is rebuilt on every frame because its vertical bounds follow currentY and the
        // trail height.
        Shader shader;

        if (isMovingDown) {
            // 下移，头部在下，尾部在上。尾巴从线条中心向上延伸。
            trailRectTop = lineCenterY - currentTrailHeight;
            trailRectBottom = lineCenterY;
            if (trailRectTop < 0) trailRectTop = 0; // 不超出视图顶部
            // Clamping the top to 0 can leave nothing to draw when the line sits at the top.
            if (trailRectTop >= trailRectBottom) return; // 如果被钳制，高度为0，则不绘制

            // 渐变：顶部透明 -> 底部半透明线色 (紧靠线条)
            shader = new LinearGradient(
                    lineStartX, trailRectTop, // 渐变起点 (Y轴，X轴不重要)
                    lineStartX, trailRectBottom, // 渐变终点
                    new int[]{startColor, endColor}, // 颜色数组
                    null,
                    Shader.TileMode.CLAMP
            );
        } else { // 上移，头部在上，尾部在下。尾巴从线条中心向下延伸。
            trailRectTop = lineCenterY; // 从线条中心开始
            trailRectBottom = lineCenterY + currentTrailHeight;
            if (trailRectBottom > viewHeightPx) trailRectBottom = viewHeightPx; // 不超出视图底部
            if (trailRectBottom <= trailRectTop) return; // 如果被钳制，高度为0，则不绘制

            // 渐变：顶部半透明线色 (紧靠线条) -> 底部透明
            shader = new LinearGradient(
                    lineStartX, trailRectTop, // 渐变起点
                    lineStartX, trailRectBottom, // 渐变终点
                    new int[]{endColor, startColor}, // 颜色数组
                    null,
                    Shader.TileMode.CLAMP
            );
        }

        // Create the CompositeShader
        // trailRectTop is the top of the trail's bounding box.
        ComposeShader compositeShader = getComposeShader(trailRectTop, shader);

        // Apply the composite shader to the trailPaint
        trailPaint.setShader(compositeShader);

        // Draw a simplified rectangle using the composite shader
        canvas.drawRect(
                lineStartX,       // left
                trailRectTop,  // top_of_trail_bounding_box
                lineEndX,         // right
                trailRectBottom, // bottom
                trailPaint        // paint with the compositeShader
        );
    }

    /**
     * DST_IN keeps the trail gradient's colour and multiplies its alpha by the mask's alpha. The
     * mask fades horizontally over 20% at each side. On a 900 px trail, it fades over 0 to 180, is
     * solid from 180 to 720, and fades over 720 to 900.
     */
    private ComposeShader getComposeShader(float trailRectTop, Shader trailShader) {
        // Create a MASK shader (Horizontal Luminance Mask for horizontal fade)
        // This gradient goes from left edge to right edge.
        // The color stops are relative to this full width.
        int[] maskColors = new int[]{
                Color.TRANSPARENT, // Far left: fully transparent mask -> invisible
                Color.WHITE,       // Started fade-in: fully opaque mask -> visible
                Color.WHITE,       // Started fade-out: fully opaque mask -> visible
                Color.TRANSPARENT  // Far right: fully transparent mask -> invisible
        };
        // Positions of the color stops. These define the fade zones as a fraction of the line width:
        // fade in over the first 20%, fully visible from 20% to 80%, fade out over the last 20%.
        float[] maskPositions = new float[]{
                0.0f,  // Left edge
                0.2f,  // End of left fade-in, start of solid line
                0.8f,  // Start of right fade-out, end of solid line
                1.0f   // Right edge
        };
        // This mask spans horizontally from lineStartX to lineEndX (the full width of the trail area)
        Shader maskShader = new LinearGradient(
                lineStartX, trailRectTop, // Start point of the mask gradient's horizontal axis
                lineEndX, trailRectTop,       // End point of the mask gradient's horizontal axis
                maskColors,
                maskPositions,
                Shader.TileMode.CLAMP
        );

        // Combine them for the trailPaint
        // The maskShader will apply its alpha to the dstShader.
        // DST_IN: dst_alpha = dst_alpha * src_alpha (of maskShader)
        return new ComposeShader(trailShader, maskShader, PorterDuff.Mode.DST_IN);
    }

    /**
     * 管理并绘制气泡 (限制在线条上下一定范围产生)
     * @param canvas 绘制的画布
     * @param lineCenterY 线条的垂直中心Y坐标
     */
    private void manageAndDrawBubbles(Canvas canvas, float lineCenterY) {
        // Bubble age is measured in wall-clock time and does not depend on the animator's
        // progress.
        long currentTimeMs = System.currentTimeMillis();

        // 1. 更新和绘制现有气泡，并移除不活动的气泡
        Iterator<Bubble> iterator = bubbles.iterator();
        while (iterator.hasNext()) {
            Bubble bubble = iterator.next();
            // Removing through the iterator lets expired bubbles be dropped during the loop
            // itself.
            if (!bubble.isAlive(currentTimeMs)) {
                iterator.remove();
            } else {
                bubble.updateAlpha(currentTimeMs);
                // 仅当气泡有可见Alpha且X坐标在有效线条范围内时才绘制
                if (bubble.currentAlpha > 0 && bubble.x >= lineStartX && bubble.x <= lineEndX) {
                    bubblePaint.setColor(bubble.color);
                    bubblePaint.setAlpha(bubble.currentAlpha);
                    canvas.drawCircle(bubble.x, bubble.y, bubble.radius, bubblePaint);
                }
            }
        }

        // 2. 尝试生成新气泡
        if (random.nextFloat() < BUBBLE_SPAWN_PROBABILITY) {
            float bubbleRadius = bubbleMinRadiusPx + (bubbleMaxRadiusPx - bubbleMinRadiusPx) * random.nextFloat();

            // X坐标：在水平渲染线条 lineStartX 到 lineEndX 范围内随机
            float bubbleX = lineStartX + random.nextFloat() * lineRenderWidthPx;

            // Y坐标：在线条中心上下 bubbleSpawnVerticalRangePx 的范围内，
            // 并且被钳制在视图边界内。
            float potentialTopSpawnEdge = lineCenterY - bubbleSpawnVerticalRangePx;
            // With the line centre at 50 px and a 200 px band, spawning is limited to 0..250 px.
            float minYForSpawn = Math.max(0, potentialTopSpawnEdge); // 实际可生成的最小Y (视图坐标)

            float potentialBottomSpawnEdge = lineCenterY + bubbleSpawnVerticalRangePx;
            float maxYForSpawn = Math.min(viewHeightPx, potentialBottomSpawnEdge); // 实际可生成的最大Y (视图坐标)

            // The band can be empty, for example in a view of height 0, and then no bubble is
            // spawned.
            if (maxYForSpawn > minYForSpawn) { // 确保可生成范围有效 (从上到下 Y值增加)
                float bubbleY = minYForSpawn + random.nextFloat() * (maxYForSpawn - minYForSpawn); // 可生成范围内随机

                // 气泡寿命
                long bubbleActualLifetime = BUBBLE_LIFETIME_MS_MIN + (long)(random.nextDouble() * (BUBBLE_LIFETIME_MS_MAX - BUBBLE_LIFETIME_MS_MIN));
                int bubbleColor = random.nextBoolean() ? Color.WHITE : lineColor;

                // 创建新气泡，直接传入视图坐标
                bubbles.add(new Bubble(bubbleX, bubbleY, bubbleRadius, currentTimeMs, bubbleActualLifetime, bubbleColor, random));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // State is reset only when the animator is not already running, so a reattach starts from
        // the top with no old bubbles.
        if (animator != null && !animator.isStarted()) {
            // 重置动画状态
            currentY = 0f;
            isMovingDown = true;
            // 清除旧的气泡
            bubbles.clear();
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling stops the update callbacks, and with them the invalidate() calls, while
            // detached.
            animator.cancel();
        }
    }

    /** 暂停动画 */
    public void pauseAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    /** 恢复动画 */
    public void resumeAnimation() {
        if (animator != null) {
            if (animator.isPaused()) {
                animator.resume();
            } else if (!animator.isStarted()) { // 如果未启动（例如首次调用resume或在detach后）
                animator.start();
            }
        }
    }
}
