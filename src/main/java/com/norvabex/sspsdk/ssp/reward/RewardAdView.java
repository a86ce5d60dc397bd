package com.norvabex.sspsdk.ssp.reward;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.base.ToastUtils;
import com.norvabex.sspsdk.base.player.PlayerListener;
import com.norvabex.sspsdk.base.player.VideoPlayerView;
import com.norvabex.sspsdk.component.button.AdBadgeView;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.interaction.SlideGuideView;
import com.norvabex.sspsdk.component.webview.PackageUtils;
import com.norvabex.sspsdk.constant.AdEvent;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.DeliverType;
import com.norvabex.sspsdk.constant.EventKey;
import com.norvabex.sspsdk.constant.RewardStyle;
import com.norvabex.sspsdk.core.action.AdTimer;
import com.norvabex.sspsdk.core.action.ClickHandler;
import com.norvabex.sspsdk.core.model.AdInfo;
import com.norvabex.sspsdk.core.model.RewardInfo;
import com.norvabex.sspsdk.core.tracking.AdEventTracker;
import com.norvabex.sspsdk.core.tracking.PingbackManager;
import com.norvabex.sspsdk.core.tracking.PingbackType;
import com.norvabex.sspsdk.core.tracking.RiskManager;
import com.norvabex.sspsdk.core.tracking.TaskStatusChecker;
import com.norvabex.sspsdk.core.tracking.TrackingType;
import com.norvabex.sspsdk.core.ui.BaseAdView;
import com.norvabex.sspsdk.core.ui.ClickInfo;
import com.norvabex.sspsdk.feedback.FeedbackManager;
import com.norvabex.sspsdk.ssp.callback.RewardVideoCallback;
import com.norvabex.sspsdk.ssp.utils.AnimUtils;
import com.norvabex.sspsdk.util.ContextHolder;
import com.norvabex.sspsdk.util.Logger;
import com.norvabex.sspsdk.util.TrackUtils;
import com.norvabex.sspsdk.util.UiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The view is its own click listener, so taps on the root, card, mute icon, countdown label, close
 * button and download button all arrive in onClick and are told apart by view id.
 */
public class RewardAdView extends BaseAdView implements View.OnClickListener {
    /**
     * Chosen in initViews: AutoOpenCardView for the two auto-open styles, ActionCardView
     * otherwise. It is never null after construction, which bindClickListeners, onClick and
     * complete rely on without checking.
     */
    BaseCardView cardView;
    private ImageView voiceImage;
    /**
     * Null unless addViews created the slide guide; bindClickListeners uses its presence to choose
     * the touch listener over plain click listeners.
     */
    private SlideGuideView slideView;
    private TextView slideDesc;
    private CountDownView countDownButton;
    private TextView adIndexText;
    private AdBadgeView badgeView;
    /**
     * Hosts the creative for both video and image ads; created in initViews and released on
     * completion or destroy.
     */
    protected VideoPlayerView playerView;
    /**
     * Null unless RewardInfo.showProgress is set; updateProgress and the overlay-raising code
     * check for null.
     */
    private ProgressBar progressBar;
    // Current elapsed seconds (updated by player progress callback).
    private int elapsedSeconds = 0;

    // Whether a tap on the player paused playback; blocks auto-resume afterwards.
    private boolean clickHandled = false;
    /**
     * Position of the latest ACTION_DOWN relative to this view, recorded in dispatchTouchEvent;
     * -999 means no touch has been seen yet. lastX and lastY receive the same down point and are
     * written nowhere else.
     */
    private float downX = -999, downY = -999, lastX = -999, lastY = -999;
    /**
     * Screen coordinates of that same down event, truncated to int.
     */
    private int rawDownX = 0, rawDownY = 0;
    /**
     * Playback second at which the last interaction controller started. The -999 start lets the
     * first interaction begin at any second, and switchController waits until the current second
     * is at least 2 above this before starting another.
     */
    private int lastProgressStage = -999;

    /**
     * Debounce stamp shared by two paths: onClick drops taps within 500 ms of it and the slide
     * path drops slides within 100 ms. Both update it, so a tap made right after a slide is
     * dropped as well.
     */
    private long lastClickTime = 0;

    // Impression (exposure) tracking
    protected final AtomicBoolean impressionSent = new AtomicBoolean(false);

    /**
     * Makes onRewardPreVerify fire at most once, whether reached from progress ticks or from
     * verifyReward.
     */
    private final AtomicBoolean preVerifySent = new AtomicBoolean(false);

    /**
     * Guards the real reward. Whichever runs first, verifyReward or the reward-on-close branch of
     * reportClose, sets it, so onRewardVerify fires at most once.
     */
    private final AtomicBoolean rewardVerified = new AtomicBoolean(false);

    // Set once the reward condition has been reached.
    private final AtomicBoolean countdownOver = new AtomicBoolean(false);

    // Incentive task state.
    volatile TaskState taskState = TaskState.TASK_STATE_IDLE;

    // Set once the video has completed and the end card is shown.
    private final AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * Set by onPlayStart; resumePlayer only resumes after playback has begun, and the mute icon
     * only becomes visible once this is true.
     */
    private boolean started = false;
    /**
     * Set on each ACTION_DOWN and cleared when handleClick takes the coordinates, so a click with
     * no fresh touch, such as a close tap turned into a click, carries no stale points.
     */
    private boolean touchPending = false;
    /**
     * Set only after destroy has released everything without throwing, making later destroy calls
     * no-ops.
     */
    private boolean destroyed = false;

    // Pause / resume
    protected long pauseStartTime = 0;
    /**
     * Starts from taskSeconds and is lowered only in onResume, by the time spent away after a task
     * click; switchController also passes it to task controllers as their duration.
     */
    protected long remainingMillis = 0; // remaining incentive-task time (ms)
    // Display timer for non-video ads
    AdTimer taskTimer;
    // Started after completion when more ads follow
    private AdTimer delayTimer;
    // elapsedRealtime of the impression.
    private long impressionTime = 0;
    /**
     * Makes the REWARD_VERIFY pingback go out once; reportClose then appends rwd:1 to the close
     * pingback.
     */
    private final AtomicBoolean rewardFlag = new AtomicBoolean(false);
    /**
     * Set when a timed task completes in onResume; it limits REWARD_TASK_COMPLETE to one pingback
     * and adds erwd:1 to the close pingback.
     */
    private final AtomicBoolean extraRewardFlag = new AtomicBoolean(false);
    /**
     * Makes the REWARD_CLOSE pingback go out once, although onAdClose is still called on every
     * reportClose.
     */
    private final AtomicBoolean closeReported = new AtomicBoolean(false);

    /**
     * Listener for image creatives, which only react to the start callback; their display time is
     * counted by taskTimer.
     */
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onVideoStart(AdInfo adItem) {
            onPlayStart();
        }
    };

    /**
     * Listener for video creatives, mapping start, progress, completion and error onto this view's
     * handlers.
     */
    protected final PlayerListener videoListener = new PlayerListener() {
        @Override
        public void onVideoStart(AdInfo adItem) {
            onPlayStart();
        }

        @Override
        public void onVideoProgress(AdInfo adItem, long totalDur, long playedDur) {
            // Durations are narrowed to int milliseconds; the static onPlayProgress takes the view
            // as an explicit argument.
            onPlayProgress(RewardAdView.this, (int) playedDur, (int) totalDur);
        }

        @Override
        public void onVideoComplete(AdInfo adItem) {
            onPlayComplete();
        }

        @Override
        public void onVideoError(AdInfo adItem, int errorCode, int extraCode) {
            // Errors before the impression are ignored.
            if (!impressionSent.get()) {
                return;
            }
            // A skippable ad still passes through verifyReward(0) on an error after the
            // impression, which marks the countdown over and grants the reward unless
            // rewardByActionOnly is set.
            if (skippable) {
                verifyReward(0);
            }
            // complete() runs first, so the end card is already in place and the player released
            // when onError(4, ...) reaches the host.
            complete();
            rewardCallback.onError(4, "play error");
        }
    };

    final Activity activity;
    final AdInfo adItem;
    private final QyAdSlot slot;
    final RewardVideoCallback rewardCallback;
    /**
     * Taken from the Builder; it affects the style choice on non-large screens, and a value of 2
     * selects a right-side column layout for one style's card and end card.
     */
    final int mode;
    /**
     * 1-based position among the ads shown in a row; isLastAd compares it with adCount.
     */
    private final int adIndex;
    private final int adCount;
    /**
     * Consulted only when the video reports an error.
     */
    private final boolean skippable;
    /**
     * Reward threshold in playback seconds, from getRewardSeconds; progress at or beyond it calls
     * verifyReward(0).
     */
    final int maxDuration;
    /**
     * Click-reward threshold from getClickRewardSeconds. When positive, a click at or after this
     * playback second grants the reward, and interactions that start at or after it get action 1.
     */
    private final int skipSeconds;
    /**
     * Value handed to the countdown view: the smaller of maxDuration × 1000 and getDuration(),
     * e.g. 15 reward seconds and a duration of 30,000 give 15,000.
     */
    private final int countdownSeconds;
    private final RewardInfo adData;
    private final RewardStyle styleType;
    /**
     * Decides what taps do: 0 turns a root tap into a player click and any other value makes it
     * toggle video pause; values below 2 let a card tap count as a graphic click; 2 forces exit
     * dialog type 0.
     */
    final int interactiveStyle;
    private boolean muted; // whether the ad is muted

    /**
     * Installed on the root and the card only when the slide guide exists. Because it consumes
     * every event, those views' click listeners never fire, so taps are forwarded to onClick by
     * hand.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Down position of the current gesture, local to whichever view received it.
        float x, y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = event.getX();
                y = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float x1, y1, length;
                x1 = event.getX();
                y1 = event.getY();
                // Straight-line distance between down and up in pixels, compared with
                // slideDistance after dp2px conversion.
                length = PointF.length((x1 - x), (y1 - y));
                // A slide counts only while the guide is visible; e.g. if dp2px maps the slide
                // distance to 180 px, a 200 px swipe is a slide click.
                if (slideView != null && slideView.getVisibility() == VISIBLE
                        && length >= UiUtils.dp2px(activity, adData.slideDistance)) {
                    long timestamp = System.currentTimeMillis();
                    // Slides within 100 ms of the previous click are swallowed, and the event is
                    // still consumed.
                    if (timestamp - lastClickTime < 100) return true;
                    lastClickTime = timestamp;
                    ClickInfo click = new ClickInfo.Builder()
                            .view(view)
                            .area(ClickArea.SLIDE)
                            .coordinate(TrackUtils.getViewCoordinate(view)).build();
                    handleClick(click);
                } else if (length <= 1) {
                    onClick(view);
                }
            }
            // Returning true for every action keeps the whole down-to-up sequence with this
            // listener.
            return true;
        }
    };

    /**
     * Assignment order matters: styleType must be set before initViews, which reads it to pick the
     * card class, and slideView is created in addViews before applyLayout constrains its ids and
     * bindClickListeners checks it.
     */
    RewardAdView(Builder<?> builder) {
        super(builder.activity);
        // The fixed id lets onClick recognise root taps and lets constraints refer to this view.
        setId(R.id.qy_trueview_view);
        setBackgroundColor(Color.BLACK);

        this.activity = builder.activity;
        this.adItem = builder.adItem;
        this.muted = builder.muted;
        this.slot = builder.slot;
        this.rewardCallback = builder.callback;
        this.mode = builder.mode;
        this.adIndex = builder.adIndex;
        this.adCount = builder.adCount;
        this.skippable = builder.skippable;
        // These reads need adItem and its RewardInfo to be non-null, so a Builder without
        // setAdItem fails here.
        this.maxDuration = adItem.getRewardSeconds();
        this.skipSeconds = adItem.getClickRewardSeconds();
        this.countdownSeconds = Math.min(maxDuration * 1000, adItem.getDuration());
        this.adData = adItem.getRewardInfo();
        // Task time in ms, e.g. taskSeconds 20 gives 20,000.
        this.remainingMillis = adData.taskSeconds * 1000L; // initial task time
        // Large screens take the style from styleCode alone; other screens also weigh mode and the
        // creative type.
        if (UiUtils.isLargeScreen(activity)) {
            adItem.getCreativeType();
            styleType = RewardStyle.from(adData.styleCode);
        } else {
            styleType = RewardStyle.from(mode, adItem.getCreativeType(), adData.styleCode);
        }
        // The larger of the extra-JSON value (1 when the key is absent) and RewardInfo's value
        // wins; e.g. a missing key with RewardInfo 0 gives 1, so the result is 0 only when the
        // JSON explicitly holds 0 or less and RewardInfo is no higher.
        this.interactiveStyle = Math.max(adItem.getExtraJson().optInt("interactiveStyle", 1), adData.interactiveStyle);

        // initViews creates the children, addViews attaches them, applyLayout constrains them by
        // id, and bindClickListeners needs them attached to find them with findViewById.
        initViews();
        addViews();
        applyLayout(styleType);
        setKeepScreenOn(true);
        bindClickListeners();
    }

    /**
     * Entry point for building views; the wildcard Builder returns itself from each setter.
     */
    public static Builder<?> builder() {
        return new Builder<>();
    }

    /**
     * Records the down point before any child sees the event, so a click handled deeper in the
     * tree can still report where the gesture began.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPending = true;
            downX = event.getX();
            downY = event.getY();
            lastX = event.getX();
            lastY = event.getY();
            rawDownX = (int) event.getRawX();
            rawDownY = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The first caller among onPlayStart, onResume and complete sends the impression. The
     * impressionTime set here is the zero point of elapsedSeconds(), and videoListener ignores
     * errors until this has run.
     */
    protected void reportImpression() {
        if (!impressionSent.compareAndSet(false, true)) return;
        impressionTime = SystemClock.elapsedRealtime();
        Map extra = new HashMap<>(4);
        extra.put(EventKey.KEY_VIEW_COORDINATE, TrackUtils.getViewCoordinate(this));
        // View size as width_height, e.g. 1080_2340.
        extra.put(EventKey.KEY_AD_VIEW_RECT, getWidth() + "_" + getHeight());
        AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_IMPRESSION, extra);
        PingbackManager.getInstance().send(PingbackType.REWARD_SHOW, adItem, null);
        rewardCallback.onAdShow();
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // 500 ms debounce, shared with the slide path through lastClickTime.
        if ((currentTime - lastClickTime) < 500) return;
        lastClickTime = currentTime;
        int id = view.getId();
        // Click areas on the completion page get a "cmpl_" prefix.
        String slot = completed.get() ? "cmpl_" : "";
        // Root taps cover the whole ad area, including the player.
        if (id == R.id.qy_trueview_view) {
            if (interactiveStyle == 0) { // normal
                ClickInfo click = new ClickInfo.Builder()
                        .view(view)
                        .area(ClickArea.PLAYER)
                        .areaName(slot + "player")
                        .coordinate(TrackUtils.getViewCoordinate(view)).build();
                handleClick(click);
            } else if (adItem.isVideo()) {
                // togglePause's result is kept in clickHandled, which stops resumePlayer from
                // restarting a video the user paused. Image ads with a nonzero interactiveStyle
                // ignore root taps.
                clickHandled = playerView.togglePause();
            }
        } else if (id == R.id.qy_video_voice_img) { // mute/unmute button
            if (muted) {
                unmute();
            } else {
                mute();
            }
        } else if (id == R.id.qy_card_view) {
            // Card taps count as clicks only when interactiveStyle is 0 or 1.
            if (interactiveStyle < 2) {
                ClickInfo click = new ClickInfo.Builder()
                        .view(view)
                        .area(ClickArea.GRAPHIC)
                        .areaName(slot + "graphic")
                        .coordinate(TrackUtils.getViewCoordinate(view)).build();
                handleClick(click);
            }
        } else if (id == R.id.qy_card_download_btn) {
            // Immersive ads and auto-open cards report ACTION_BUTTON, others BUTTON.
            ClickInfo click = new ClickInfo.Builder()
                    .view(view)
                    .area(adItem.isImmersive() || (cardView instanceof AutoOpenCardView) ? ClickArea.ACTION_BUTTON : ClickArea.BUTTON)
                    .coordinate(TrackUtils.getViewCoordinate(view)).areaName(slot + "button").build();
            handleClick(click);
        } else if (id == R.id.qy_count_down_desc) {
            // The countdown label does nothing until the reward point is reached. After that it
            // skips to the next ad, or on the last ad enters the exit flow with trigger 0.
            if (countdownOver.get()) {
                if (!isLastAd()) {
                    rewardCallback.onAdSkip();  // skip the current ad
                } else {
                    showExitDialog(0);
                }
            }
        } else if (id == R.id.qy_count_down_close) {
            // The close button always enters the exit flow with trigger 1, which never turns the
            // close into a click.
            showExitDialog(1);
        }
    }

    /**
     * Player state, icon and the muted flag change together so isMuted and the toggle in onClick
     * stay in step; unmute mirrors this.
     */
    public void mute() {
        playerView.setMuted(true);
        voiceImage.setImageResource(R.drawable.qy_ic_volume_off_with_bg);
        muted = true;
    }

    public void unmute() {
        playerView.setMuted(false);
        voiceImage.setImageResource(R.drawable.qy_ic_volume_on_with_bg);
        muted = false;
    }

    /**
     * Only a controller that is currently showing is told about the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null && player.isShowing()) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The card may consume back itself. Otherwise the exit flow opens unless canGoBack is
            // "0", which is also the value used when the key is absent.
            if (cardView == null || !cardView.onBackPressed()) {
                if (!"0".equals(adItem.getExtraJson().optString("canGoBack", "0"))) {
                    showExitDialog(1);
                }
            }
            // Back is always consumed here, so it never reaches super on this path.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Mutes when one step below the current music volume is 0 or less, e.g. current 1
            // gives 0 and mutes, while current 5 gives 4 and unmutes.
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int newVolume = currentVolume - 1;
            if (newVolume > 0) { // volume stays above zero
                unmute();
            } else { // volume drops to zero
                mute();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { // volume was raised
            unmute();
        }
        // Volume keys are not consumed here and continue to super.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The check runs after super.onMeasure, so switching the player to MATCH_PARENT takes effect
     * in the layout pass that setLayoutParams requests.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_ACTION_CARD
                || styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_SLIDE_ACTION_CARD
                || styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            // Screens shorter than 16:9 let the player fill the view.
            if (w > 0 && h > 0 && (float) h / w < 16.0 / 9) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                playerView.setLayoutParams(params);
            }
        }
    }

    /**
     * Losing focus pauses the active controller and the card. Regaining it resumes the controller,
     * and resumes the card through resumeCardPlayback only if no controller is showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (player != null) {
            if (hasFocus) {
                player.onResume();
            } else {
                player.onPause();
            }
        }
        if (cardView != null) {
            if (!hasFocus) {
                cardView.pause();
            } else {
                resumeCardPlayback();
            }
        }
    }

    /**
     * verifyReward(0) runs before complete(), then COMPLETE and STOP are tracked and onAdComplete
     * is called. With rewardByActionOnly set, natural completion marks the countdown over but
     * grants nothing.
     */
    protected void onPlayComplete() {
        verifyReward(0); // normal end
        complete();
        AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_COMPLETE, null);
        AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_STOP, null);   // ad end event
        rewardCallback.onAdComplete();
    }

    /**
     * Ids not created in this class are looked up and bound only if they are present in the tree.
     */
    protected void bindClickListeners() {
        View desc = findViewById(R.id.qy_count_down_desc);
        if (desc != null) desc.setOnClickListener(this);

        View closeBtn = findViewById(R.id.qy_count_down_close);
        if (closeBtn != null) closeBtn.setOnClickListener(this);

        View downloadBtn = findViewById(R.id.qy_card_download_btn);
        if (downloadBtn != null) downloadBtn.setOnClickListener(this);

        // With a slide guide, the touch listener replaces click listeners on the root and card.
        // Without one, the root gets onClick, and the card gets it only when interactiveStyle is
        // 1.
        if (slideView != null) {
            setOnTouchListener(touchListener);
            cardView.setOnTouchListener(touchListener);
        } else {
            setOnClickListener(this);
            if (interactiveStyle == 1) {
                cardView.setOnClickListener(this);
            }
        }
    }

    /**
     * Does nothing after completion, after the user paused with a tap, or while a type-1
     * controller is showing; otherwise it resumes only once playback has started.
     */
    static void resumePlayer(RewardAdView view) {
        if (view.playerView == null || view.completed.get() || view.clickHandled) return;
        if (view.player == null || !view.player.isShowing() || view.player.getType() != 1) {
            if (view.started) view.playerView.resume();
        }
    }

    /**
     * Raises the countdown, progress bar and index label above anything added or moved later.
     */
    static void bringOverlaysToFront(RewardAdView view) {
        view.countDownButton.bringToFront();
        if (view.progressBar != null) view.progressBar.bringToFront();
        if (view.adIndexText != null) view.adIndexText.bringToFront();
    }

    /**
     * Runs on every progress tick; playedDur and totalDur are in milliseconds.
     */
    static void onPlayProgress(RewardAdView view, int playedDur, int totalDur) {
        view.countDownButton.updateTime(playedDur);
        view.elapsedSeconds = playedDur / 1000;
        // The percentage goes to the secondary bar, e.g. 7,500 of 15,000 ms gives (750,000 + 10) /
        // 15,000 = 50. A totalDur of 0 makes this integer division throw ArithmeticException.
        view.updateProgress(true, (playedDur * 100 + 10) / totalDur);
        // Checked on every tick past the threshold. verifyReward grants at most once, but it
        // re-marks countdownOver and re-notifies the countdown view each time.
        if (view.elapsedSeconds >= view.maxDuration) {
            view.verifyReward(0);
        }
        // Pre-verification fires getPreVerifyAhead before the reward point, e.g. 15 reward seconds
        // with 2,000 ahead fire from 13,000 ms played.
        if (view.adItem.getIncentiveType() == 1 && playedDur >= view.maxDuration * 1000 - view.adItem.getPreVerifyAhead()) {
            view.reportPreVerify(0);
        }
        AdEventTracker.getInstance().onProgress(view.adItem, playedDur);
        // Called with whole seconds on every tick; switchController's 2-second gap stops repeated
        // ticks in the same second from restarting an interaction.
        view.switchController(view.elapsedSeconds);
    }

    /**
     * The controller callback is created lazily under the view's lock and shared with
     * switchController; the running controller is destroyed before the follow-up controller
     * replaces and starts it.
     */
    static void startFollowUpController(RewardAdView view) {
        AdInfo adItem = view.adItem;
        RewardInfo.FollowUpConfig config = view.adData.followUpConfig;
        RewardController.Callback controllerCallback;
        synchronized (view) {
            controllerCallback = view.callback;
            if (controllerCallback == null) {
                controllerCallback = new ControllerCallback(view);
                view.callback = controllerCallback;
            }
        }
        FollowUpController controller = new FollowUpController(view, adItem, config, controllerCallback);
        if (view.player != null) view.player.destroy();
        view.player = controller;
        controller.start();
    }

    /**
     * After completion overlays can be hidden but never shown again. The mute icon follows only
     * once playback has started, while the slide guide and its label follow whenever they exist.
     */
    final void setOverlaysVisibility(int visibility) {
        if (completed.get() && visibility == VISIBLE) return;
        ImageView voice = this.voiceImage;
        if (voice != null && this.started) voice.setVisibility(visibility);
        if (this.slideView != null) this.slideView.setVisibility(visibility);
        if (this.slideDesc != null) this.slideDesc.setVisibility(visibility);
    }

    /**
     * The card resumes only while the window has focus and no controller is showing over it.
     */
    final void resumeCardPlayback() {
        if (cardView == null || !hasWindowFocus()) return;
        if (player != null && player.isShowing()) return;
        cardView.resume();
    }

    /**
     * Only image ads have taskTimer. It starts only before completion, while no type-1 controller
     * is showing, and when the inherited foreground flag is set.
     */
    final void startPendingTimer() {
        if (taskTimer == null || completed.get()) return;
        if (player != null && player.isShowing() && player.getType() == 1) return;
        if (foreground) taskTimer.start();
    }

    /**
     * A second call only retries the impression. The first call tears down playback, re-lays out
     * the card as the end page, starts any completion-page interaction and may arm the auto-next
     * timer.
     */
    private void complete() {
        if (!completed.compareAndSet(false, true)) {
            reportImpression();
            return;
        }
        if (playerView != null) playerView.release();
        // completed is already true here, so this call can only hide the overlays.
        setOverlaysVisibility(INVISIBLE);
        cardView.onPlayComplete();
        // The old controller is destroyed before switchController(-1) may start a completion-page
        // controller.
        if (player != null) player.destroy();

        updateProgress(true, 100);
        countDownButton.onComplete();
        // End-card layout per style
        switch (styleType.ordinal()) {
            case 0:
            case 5:
            case 10:
            case 11:
            case 13:
            case 14: {
                cardView.setBackgroundColor(Color.WHITE);
                // The card is placed just below the root with height = width × 457/375 (about
                // width/0.82), then slid up by (screen height + card height) / 2, which centres it
                // when the root spans the real screen height: at 1080 × 2340 the card is about
                // 1,317 px tall, moves up about 1,828 px, and its centre lands near 1,170.
                ConstraintLayout.LayoutParams ll = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                ll.topToBottom = R.id.qy_trueview_view;
                ll.leftToLeft = R.id.qy_trueview_view;
                ll.rightToRight = R.id.qy_trueview_view;
                ll.dimensionRatio = "H,375:457"; // 0.82
                cardView.setLayoutParams(ll);
                UiUtils.setCornerRadius(cardView, (float) UiUtils.dp2px(activity, 0));
                cardView.getBackground().setAlpha(240);
                cardView.setTranslationX(0);
                cardView.setTranslationY(0);
                // Slide the card up from below into the vertical center
                AnimUtils.animate(cardView, "translationY", 0,
                        -(UiUtils.getRealScreenHeight(getContext()) + getWidth() / 0.82F) / 2.0F, 500);
                break;
            }
            case 1: {
                cardView.setBackgroundColor(Color.WHITE);
                // The card fills from below the player to the bottom, while the player is
                // re-anchored to the top at screen width × 9/16, e.g. 1080 gives 607.
                ConstraintLayout.LayoutParams ll = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                ll.topToBottom = R.id.qy_trueview_player;
                ll.bottomToBottom = R.id.qy_trueview_view;
                cardView.setLayoutParams(ll);
                // Move the player to the top at 16:9
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(this);
                constraintSet.clear(R.id.qy_trueview_player); // clear old constraints
                constraintSet.constrainWidth(R.id.qy_trueview_player, UiUtils.getScreenWidth(activity));
                constraintSet.constrainHeight(R.id.qy_trueview_player, UiUtils.getScreenWidth(activity) * 9 / 16);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.setDimensionRatio(R.id.qy_trueview_player, "H,16:9");
                constraintSet.applyTo(this);
                // Animation
                cardView.setAlpha(0);
                // The card is made fully transparent and only the player change is animated, over
                // 500 ms; CompleteTransitionListener is attached with this view to receive the
                // transition's callbacks.
                AutoTransition tran = new AutoTransition();
                tran.setDuration(500);
                tran.addTarget(R.id.qy_trueview_player);
                tran.addListener(new CompleteTransitionListener(this));
                TransitionManager.beginDelayedTransition(this, tran);
                break;
            }
            case 2:
            case 3:
            case 15:
            case 16: {
                cardView.setBackgroundColor(Color.WHITE);
                // The 307 dp card starts just right of the root and is slid left by its own width,
                // ending flush with the right edge.
                ConstraintLayout.LayoutParams ll = new ConstraintLayout.LayoutParams(UiUtils.dp2px(activity, 307), 0);
                ll.leftToRight = R.id.qy_trueview_view;
                ll.topToTop = R.id.qy_trueview_view;
                ll.bottomToBottom = R.id.qy_trueview_view;
                cardView.getBackground().setAlpha(240);
                cardView.setLayoutParams(ll);
                cardView.setTranslationX(0);
                cardView.setTranslationY(0);
                AnimUtils.animate(cardView, "translationX", 0, -UiUtils.dp2px(activity, 307), 500);
                break;
            }
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                // These styles keep the card where applyLayout put it and only switch to a white
                // background.
                cardView.setBackgroundColor(Color.WHITE);
                break;
            case 12:
            case 17: {
                // The card covers the whole view in the dialog background colour, and any
                // horizontal offset is reset.
                ConstraintLayout.LayoutParams ll = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                cardView.setLayoutParams(ll);
                cardView.setBackgroundColor(ContextCompat.getColor(activity, R.color.qy_dialog_bg));
                cardView.setTranslationX(0);
                break;
            }
            case 18: {
                UiUtils.setCornerRadius(cardView, (float) UiUtils.dp2px(activity, 0));
                ConstraintLayout.LayoutParams ll;
                // Mode 2 uses a 351 dp column on the right; other modes use a full-width band 330
                // dp tall. Both are centred vertically by tying top and bottom to the root.
                if (mode == 2) {
                    ll = new ConstraintLayout.LayoutParams(UiUtils.dp2px(activity, 351), ConstraintLayout.LayoutParams.MATCH_PARENT);
                    ll.rightToRight = R.id.qy_trueview_view;
                } else {
                    ll = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, UiUtils.dp2px(activity, 330));
                }
                ll.bottomToBottom = ll.topToTop = R.id.qy_trueview_view;
                cardView.setLayoutParams(ll);
                break;
            }
            default:
                break;
        }
        // setupStyle receives GONE here, after the end-page layout, whereas addViews passed
        // INVISIBLE at build time.
        cardView.setupStyle(View.GONE, styleType);
        // -1 bypasses the 2-second gap and the countdown check and looks up the completion-page
        // interaction, whose controller gets action -1.
        switchController(-1);
        // Auto-advance is armed only for a non-last ad with autoNextSeconds above 0; e.g. 3 gives
        // a 3,000 ms NextAdTimer, kept in delayTimer so onPause and onResume can pause and restart
        // it.
        if (!isLastAd() && adItem.getRewardInfo().autoNextSeconds > 0) {
            long delay = adItem.getRewardInfo().autoNextSeconds * 1000L;
            AdTimer timer = new NextAdTimer(this, delay, delay);
            delayTimer = timer;
            synchronized (timer) {
                timer.start();
            }
        }
        countDownButton.bringToFront();    // keep on top of player
        if (progressBar != null) progressBar.bringToFront();
        if (adIndexText != null) adIndexText.bringToFront();

        // The completion-page pingback is sent before the impression attempt, so its dur is 0 when
        // no impression was sent earlier.
        reportType("cmpl");
        reportImpression();
    }

    /**
     * Reads styleType, so the constructor must assign it first. Image ads also get an
     * ImageShowTimer for their display duration, stored in taskTimer.
     */
    private void initViews() {
        if (adItem.isVideo()) {
            playerView = VideoPlayerView.create(activity, adItem, slot, true, true, true, 0.1F, videoListener);
            adItem.getImageDuration();
        } else {
            adItem.getImageDuration();
            playerView = VideoPlayerView.create(activity, adItem, slot, true, false, false, 0.1F, playerListener);
            taskTimer = new ImageShowTimer(this, adItem.getImageDuration());
        }
        playerView.setId(R.id.qy_trueview_player);
        playerView.setBackgroundColor(Color.BLACK);
        // The two auto-open styles get AutoOpenCardView; every other style gets ActionCardView.
        if (styleType != RewardStyle.QY_REWARD_LANDSCAPE_IN_PORTRAIT_AUTO_OPEN
                && styleType != RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_AUTO_OPEN) {
            cardView = new ActionCardView(activity, adItem, adData);
        } else {
            cardView = new AutoOpenCardView(activity, adItem, adData);
        }
        // The card starts in the idle task state, showing the full task time.
        cardView.updateTaskState(TaskState.TASK_STATE_IDLE, remainingMillis);
        cardView.setId(R.id.qy_card_view);
        cardView.setCardListener(new CardActionListener(this));

        voiceImage = new ImageView(activity);
        voiceImage.setId(R.id.qy_video_voice_img);
        voiceImage.setImageResource(muted ? R.drawable.qy_ic_volume_off_with_bg : R.drawable.qy_ic_volume_on_with_bg);
        voiceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        voiceImage.setOnClickListener(this);
        // Hidden until onPlayStart makes the overlays visible.
        voiceImage.setVisibility(View.INVISIBLE);
        voiceImage.setForeground(ContextCompat.getDrawable(activity, R.drawable.qy_bg_white_stroke_2dp_round));

        countDownButton = new CountDownView(activity, null, 0);
        countDownButton.setId(R.id.qy_count_down_btn);
        // The countdown view gets the last-ad flag and countdownSeconds at creation; adIndex and
        // adCount are already assigned, so isLastAd is valid here.
        countDownButton.init(adItem, slot, isLastAd(), countdownSeconds);

        badgeView = new AdBadgeView(activity);
        badgeView.setId(R.id.qy_ad_badge);
        badgeView.setTextSize(UiUtils.dp2px(activity, 3));
        badgeView.setBadge(adItem.getBadgeType(), adItem.getBadgeText(), adItem.getBadgeIcon());

        // Both primary and secondary progress use the same red tint; updateProgress writes values
        // from 0 to 100.
        if (adItem.getRewardInfo().showProgress) {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setId(R.id.qy_trueview_progress);
            progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.qy_btn_color_red)));
            progressBar.setSecondaryProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,
                    R.color.qy_btn_color_red)));
            progressBar.setSecondaryProgressTintMode(PorterDuff.Mode.ADD);
        }

        // Ad index label, only when several ads play in a row
        if (adCount > 1) {
            // Shows the 1-based position and the total, e.g. 2 of 3. Its id has no branch in
            // onClick, so a tap on it only refreshes the debounce stamp.
            adIndexText = new TextView(activity);
            adIndexText.setId(R.id.qy_trueview_ad_index);
            adIndexText.setText(activity.getString(R.string.qy_ad_index_format, adIndex, adCount));
            adIndexText.setTextColor(Color.WHITE);
            adIndexText.setGravity(Gravity.CENTER);
            adIndexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            adIndexText.setIncludeFontPadding(false);
            adIndexText.setBackground(getResources().getDrawable(R.drawable.qy_bg_corners50_stroke1_white40_solid_black));
            adIndexText.setShadowLayer(1.5F, 0, 0, Color.BLACK);
            adIndexText.setPadding(UiUtils.dp2px(getContext(), 12), UiUtils.dp2px(getContext(), 6),
                    UiUtils.dp2px(getContext(), 12), UiUtils.dp2px(getContext(), 6));
            adIndexText.setOnClickListener(this);
        }
    }

    /**
     * Called for both creative kinds; started is set before the overlays are shown so the mute
     * icon is included.
     */
    protected void onPlayStart() {
        started = true;
        setOverlaysVisibility(VISIBLE);
        reportImpression();
        AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_START, null);
    }

    final void reportClose() {
        // Reward on close if configured and not earned yet; then report the close pingback
        if (adItem.getRewardInfo().rewardOnClose == 1 && !countdownOver.get()
                && rewardVerified.compareAndSet(false, true)) {
            // Uses the same rewardVerified flag as verifyReward, so a later verifyReward call
            // grants nothing. No REWARD_VERIFY pingback or rwd flag is produced on this path.
            Map extInfo = new HashMap<>();
            extInfo.put("verifyType", "real");          // "pre" = pre-reward, "real" = real verification
            extInfo.put("risk", RiskManager.getInstance().getRiskInfo());
            extInfo.put("impressionId", adItem.getImpressionId());
            if (adItem.getRewardAmount() > 0) extInfo.put("rewardAmount", adItem.getRewardAmount() + "");       // reward credits
            if (!TextUtils.isEmpty(adItem.getRewardMsg())) {
                extInfo.put("rewardMsg", adItem.getRewardMsg());    // reward message
            }
            rewardCallback.onRewardVerify(extInfo);
        }
        // The close pingback goes out once, e.g. extCustom dur:34;rwd:1;erwd:1;, but onAdClose
        // below runs on every call.
        if (closeReported.compareAndSet(false, true)) {
            int dur = elapsedSeconds();
            HashMap<String, String> ext = new HashMap<String, String>();
            StringBuilder extSb = new StringBuilder("dur:").append(dur).append(";");
            if (rewardFlag.get()) {
                extSb.append("rwd:1;");
            }
            if (extraRewardFlag.get()) {
                extSb.append("erwd:1;");
            }
            ext.put("extCustom", extSb.toString());
            PingbackManager.getInstance().send(PingbackType.REWARD_CLOSE, adItem, ext);
        }
        rewardCallback.onAdClose();
    }

    /**
     * destroyed is set only after every release succeeds, so a call that throws midway leaves it
     * false and a later call tries again; the exception is logged and not rethrown.
     */
    public void destroy() {
        try {
            if (destroyed) return;
            if (exitDialog != null) exitDialog.dismiss();
            if (playerView != null) playerView.release();
            if (player != null) player.destroy();
            if (cardView != null) cardView.destroy();

            destroyed = true;
        } catch (Exception e) {
            Logger.error("ssp_reward", adItem, " destroy error", e);
        }
    }

    /**
     * Clones the live constraints, clears and rebuilds those of each managed child, and applies
     * them in one applyTo. It runs again with the exit dialog's or a controller's style, so every
     * managed child's placement must be fully described here.
     */
    private void applyLayout(RewardStyle styleType) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.clear(R.id.qy_trueview_player); // clear old constraints

        // Player placement per style
        switch (styleType.ordinal()) {
            // Full-width 16:9 player pinned to the top.
            case 0:
            case 10:
            case 13:
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintLayout.LayoutParams.MATCH_PARENT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.setDimensionRatio(R.id.qy_trueview_player, "W,16:9");
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.setVerticalBias(R.id.qy_trueview_player, 0.0f);
                break;
            // Full-width 16:9 player centred between top and bottom.
            case 1:
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintLayout.LayoutParams.MATCH_PARENT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.setDimensionRatio(R.id.qy_trueview_player, "H,16:9");
                break;
            // 16:9 player held between the top and the card's top, so the card's size decides how
            // much room it gets.
            case 4:
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintLayout.LayoutParams.MATCH_PARENT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.setDimensionRatio(R.id.qy_trueview_player, "H,16:9");
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.BOTTOM, R.id.qy_card_view, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                break;
            // The player fills whatever space is left above the card.
            case 5:
            case 8:
            case 9:
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.BOTTOM, R.id.qy_card_view, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                break;
            // The player fills the space to the left of the card.
            case 6:
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, R.id.qy_card_view, ConstraintSet.LEFT);
                break;
            // Full-height 9:16 player to the left of the card.
            case 7:
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintLayout.LayoutParams.MATCH_PARENT);
                constraintSet.setDimensionRatio(R.id.qy_trueview_player, "W,9:16");
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, R.id.qy_card_view, ConstraintSet.LEFT);
                break;
            // Centred 9:16 player, biased 38% of the way down the free vertical space.
            case 11:
            case 14:
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintLayout.LayoutParams.MATCH_PARENT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_trueview_player, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.setDimensionRatio(R.id.qy_trueview_player, "W,9:16");
                constraintSet.setVerticalBias(R.id.qy_trueview_player, 0.38f);
                break;
            default:
                // fill the screen
                constraintSet.constrainWidth(R.id.qy_trueview_player, ConstraintLayout.LayoutParams.MATCH_PARENT);
                constraintSet.constrainHeight(R.id.qy_trueview_player, ConstraintLayout.LayoutParams.MATCH_PARENT);
                break;
        }
        // Gradient overlay constraints
        if ((styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_LANDSCAPE || styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_LANDSCAPE)
                && adItem.isImmersive()) {
            // Added only under the same condition in addViews; it covers the bottom half of the
            // screen height.
            constraintSet.clear(R.id.qy_trueview_gradient_overlay);
            constraintSet.constrainWidth(R.id.qy_trueview_gradient_overlay, ConstraintLayout.LayoutParams.MATCH_PARENT);
            constraintSet.constrainHeight(R.id.qy_trueview_gradient_overlay,
                    UiUtils.getScreenHeight(activity) / 2);
            constraintSet.connect(R.id.qy_trueview_gradient_overlay, ConstraintSet.BOTTOM,
                    getId(), ConstraintSet.BOTTOM);
        }

        // Card constraints are rebuilt from nothing for each style.
        constraintSet.clear(R.id.qy_card_view); // reset card constraints
        // Card placement and size per style
        switch (styleType.ordinal()) {
            // The card fills the view in black; complete() later moves it below the player.
            case 1:
                cardView.setBackgroundColor(Color.BLACK);
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintLayout.LayoutParams.MATCH_PARENT);
                constraintSet.constrainHeight(R.id.qy_card_view, ConstraintLayout.LayoutParams.MATCH_PARENT);
                break;
            // A 130 dp card hangs just below the root, spanning from the mute icon's left to the
            // countdown's right, then slides up 135 dp and ends 5 dp above the bottom.
            case 2:
            case 3:
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_card_view, UiUtils.dp2px(activity, 130));
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, R.id.qy_count_down_btn, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.LEFT, R.id.qy_video_voice_img, ConstraintSet.LEFT);
                cardView.getBackground().setAlpha(240);
                AnimUtils.animate(cardView, "translationY", 0, -UiUtils.dp2px(activity, 135), 800);
                break;
            // The card fills the space between the player's bottom and the parent's bottom.
            case 4:
            case 5:
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.TOP, R.id.qy_trueview_player, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                break;
            // The card fills the space to the right of the player.
            case 6:
            case 7:
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.LEFT, R.id.qy_trueview_player, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                break;
            // The card's height is what remains under the status bar and a full-width 16:9 player,
            // e.g. 2340 − 80 − 607 = 1,653 px.
            case 8:
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_card_view, UiUtils.getScreenHeight(activity)
                        - UiUtils.getStatusBarHeight(activity) - UiUtils.getScreenWidth(activity) * 9 / 16);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.TOP, R.id.qy_trueview_player, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                break;
            // The card takes 40% of the screen height, e.g. 936 px of 2340.
            case 9:
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_card_view, UiUtils.getScreenHeight(activity) * 4 / 10);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.TOP, R.id.qy_trueview_player, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                break;
            // Wrap-content card above the badge, right-aligned with the countdown, sliding in from
            // 430 dp to the right over 800 ms.
            case 12:
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.WRAP_CONTENT);
                constraintSet.constrainHeight(R.id.qy_card_view, ConstraintSet.WRAP_CONTENT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, R.id.qy_ad_badge, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, R.id.qy_count_down_btn, ConstraintSet.RIGHT);
                cardView.getBackground().setAlpha(240);
                AnimUtils.animate(cardView, "translationX", UiUtils.dp2px(activity, 430), 0, 800);
                break;
            // Same placement and slide-in as the previous case, but with a fixed 335 dp width.
            case 15:
            case 16:
            case 17:
                constraintSet.constrainWidth(R.id.qy_card_view, UiUtils.dp2px(activity, 335));
                constraintSet.constrainHeight(R.id.qy_card_view, ConstraintSet.WRAP_CONTENT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, R.id.qy_ad_badge, ConstraintSet.TOP);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, R.id.qy_count_down_btn, ConstraintSet.RIGHT);
                cardView.getBackground().setAlpha(240);
                AnimUtils.animate(cardView, "translationX", UiUtils.dp2px(activity, 430), 0, 800);
                break;
            // Phones outside mode 2 get a full-width 175 dp card with 12 dp sides and a 49 dp
            // bottom margin; mode 2 or large screens get a 351 dp card at the bottom-right.
            case 18: {
                int localX = mode == 2 ? 1 : 0;
                boolean isTablet = UiUtils.isLargeScreen(activity);
                UiUtils.setCornerRadius(cardView, (float) UiUtils.dp2px(activity, 17.5F));
                if (localX == 0 && !isTablet) {
                    constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                    constraintSet.constrainHeight(R.id.qy_card_view, UiUtils.dp2px(activity, 175));
                    constraintSet.connect(R.id.qy_card_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                    constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                    int sideMargin = UiUtils.dp2px(activity, 12);
                    constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.LEFT, sideMargin);
                    constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.RIGHT, sideMargin);
                    constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.BOTTOM, UiUtils.dp2px(activity, 49));
                    break;
                }
                constraintSet.constrainWidth(R.id.qy_card_view, UiUtils.dp2px(activity, 351));
                constraintSet.constrainHeight(R.id.qy_card_view, ConstraintSet.WRAP_CONTENT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.RIGHT, 24);
                constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.BOTTOM, 22);
                break;
            }
            // Wrap-content card with 16 dp side margins, 26 dp above the bottom, starting one
            // screen width to the left and sliding in over 700 ms.
            default:
                constraintSet.constrainWidth(R.id.qy_card_view, ConstraintSet.MATCH_CONSTRAINT);
                constraintSet.constrainHeight(R.id.qy_card_view, ConstraintSet.WRAP_CONTENT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.connect(R.id.qy_card_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.LEFT, UiUtils.dp2px(activity, 16));
                constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.RIGHT, UiUtils.dp2px(activity, 16));
                constraintSet.setMargin(R.id.qy_card_view, ConstraintSet.BOTTOM, UiUtils.dp2px(activity, 26));
                cardView.setTranslationX(-UiUtils.getScreenWidth(activity));
                AnimUtils.animate(cardView, "translationX", -UiUtils.getScreenWidth(activity), 0, 700);
                break;
        }
        // voice image constraints
        constraintSet.clear(R.id.qy_video_voice_img);
        // 30 dp square at the left edge, aligned with the countdown's top.
        constraintSet.constrainWidth(R.id.qy_video_voice_img, UiUtils.dp2px(activity, 30));
        constraintSet.constrainHeight(R.id.qy_video_voice_img, UiUtils.dp2px(activity, 30));
        constraintSet.connect(R.id.qy_video_voice_img, ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
        constraintSet.connect(R.id.qy_video_voice_img, ConstraintSet.TOP, R.id.qy_count_down_btn, ConstraintSet.TOP);
        constraintSet.setMargin(R.id.qy_video_voice_img, ConstraintSet.LEFT, UiUtils.dp2px(activity, 12));
        // ad index text constraints (same row as countdown, left)
        if (adIndexText != null) {
            // Sits left of the countdown with an 8 dp gap and matches its height.
            constraintSet.clear(R.id.qy_trueview_ad_index);
            constraintSet.constrainWidth(R.id.qy_trueview_ad_index, ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainHeight(R.id.qy_trueview_ad_index, ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.connect(R.id.qy_trueview_ad_index, ConstraintSet.RIGHT, R.id.qy_count_down_btn, ConstraintSet.LEFT);
            constraintSet.connect(R.id.qy_trueview_ad_index, ConstraintSet.TOP, R.id.qy_count_down_btn, ConstraintSet.TOP);
            constraintSet.connect(R.id.qy_trueview_ad_index, ConstraintSet.BOTTOM, R.id.qy_count_down_btn, ConstraintSet.BOTTOM);
            constraintSet.setMargin(R.id.qy_trueview_ad_index, ConstraintSet.RIGHT, UiUtils.dp2px(activity, 8));
        }
        // countdown button constraints
        constraintSet.clear(R.id.qy_count_down_btn);
        // Countdown at the top-right corner with 12 dp margins; the mute icon, index label and
        // card refer to it.
        constraintSet.constrainWidth(R.id.qy_count_down_btn, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.qy_count_down_btn, UiUtils.dp2px(activity, 30));
        constraintSet.connect(R.id.qy_count_down_btn, ConstraintSet.RIGHT, getId(), ConstraintSet.RIGHT);
        constraintSet.connect(R.id.qy_count_down_btn, ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        constraintSet.setMargin(R.id.qy_count_down_btn, ConstraintSet.RIGHT, UiUtils.dp2px(activity, 12));
        constraintSet.setMargin(R.id.qy_count_down_btn, ConstraintSet.TOP, UiUtils.dp2px(activity, 12));

        // ad badge constraints
        constraintSet.clear(R.id.qy_ad_badge);
        // Badge at the bottom, aligned with the mute icon's left edge.
        constraintSet.constrainWidth(R.id.qy_ad_badge, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.qy_ad_badge, ConstraintSet.WRAP_CONTENT);
        constraintSet.connect(R.id.qy_ad_badge, ConstraintSet.LEFT, R.id.qy_video_voice_img, ConstraintSet.LEFT);
        constraintSet.connect(R.id.qy_ad_badge, ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        constraintSet.setMargin(R.id.qy_ad_badge, ConstraintSet.BOTTOM, UiUtils.dp2px(activity, 8));

        if (progressBar != null) {
            // A 1 dp bar across the top.
            constraintSet.clear(R.id.qy_trueview_progress);
            constraintSet.constrainWidth(R.id.qy_trueview_progress, ConstraintLayout.LayoutParams.MATCH_PARENT);
            constraintSet.constrainHeight(R.id.qy_trueview_progress, UiUtils.dp2px(activity, 1));
            constraintSet.connect(R.id.qy_trueview_progress, ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        }

        // Same condition that addViews uses to create the slide guide and its label, so these
        // constraints exist only when the views do.
        if (!(styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_PORTRAIT_SLIDE_ACTION_CARD
                || styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_SLIDE_ACTION_CARD
                || styleType == RewardStyle.QY_REWARD_LARGE_SLIDE_ACTION_CARD) && adData.isSlideEnabled()) {
            if (styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_ACTION_CARD
                    || styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_PORTRAIT_ACTION_CARD
                    || styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_LANDSCAPE
                    || styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_LANDSCAPE) {
                // Landscape-in-landscape and portrait-in-landscape centre the guide and its label
                // as a packed vertical chain; the two portrait action-card styles stack them right
                // above the card.
                if (styleType != RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_ACTION_CARD
                        && styleType != RewardStyle.QY_REWARD_LANDSCAPE_IN_PORTRAIT_ACTION_CARD) {
                    // Slide guide centered on screen
                    constraintSet.clear(R.id.qy_card_slide_view);
                    constraintSet.constrainWidth(R.id.qy_card_slide_view, UiUtils.dp2px(activity, 100));
                    constraintSet.constrainHeight(R.id.qy_card_slide_view, UiUtils.dp2px(activity, 100));
                    constraintSet.connect(R.id.qy_card_slide_view, ConstraintSet.BOTTOM, R.id.qy_card_slide_desc, ConstraintSet.TOP);
                    constraintSet.connect(R.id.qy_card_slide_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                    constraintSet.connect(R.id.qy_card_slide_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    constraintSet.connect(R.id.qy_card_slide_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                    constraintSet.setVerticalChainStyle(R.id.qy_card_slide_view, ConstraintSet.CHAIN_PACKED);
                    constraintSet.setMargin(R.id.qy_card_slide_view, ConstraintSet.BOTTOM, UiUtils.dp2px(activity, 5));
                    constraintSet.clear(R.id.qy_card_slide_desc);
                    constraintSet.constrainWidth(R.id.qy_card_slide_desc, ConstraintSet.WRAP_CONTENT);
                    constraintSet.constrainHeight(R.id.qy_card_slide_desc, ConstraintSet.WRAP_CONTENT);
                    constraintSet.connect(R.id.qy_card_slide_desc, ConstraintSet.TOP, R.id.qy_card_slide_view, ConstraintSet.BOTTOM);
                    constraintSet.connect(R.id.qy_card_slide_desc, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                    constraintSet.connect(R.id.qy_card_slide_desc, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    constraintSet.connect(R.id.qy_card_slide_desc, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                    constraintSet.setMargin(R.id.qy_card_slide_desc, ConstraintSet.BOTTOM, UiUtils.dp2px(activity, 10));
                } else {
                    // Slide guide right above the card
                    constraintSet.clear(R.id.qy_card_slide_view);
                    constraintSet.constrainWidth(R.id.qy_card_slide_view, UiUtils.dp2px(activity, 100));
                    constraintSet.constrainHeight(R.id.qy_card_slide_view, UiUtils.dp2px(activity, 100));
                    constraintSet.connect(R.id.qy_card_slide_view, ConstraintSet.BOTTOM, R.id.qy_card_slide_desc, ConstraintSet.TOP);
                    constraintSet.connect(R.id.qy_card_slide_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                    constraintSet.connect(R.id.qy_card_slide_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    constraintSet.setMargin(R.id.qy_card_slide_view, ConstraintSet.BOTTOM, UiUtils.dp2px(activity, 5));
                    constraintSet.clear(R.id.qy_card_slide_desc);
                    constraintSet.constrainWidth(R.id.qy_card_slide_desc, ConstraintSet.WRAP_CONTENT);
                    constraintSet.constrainHeight(R.id.qy_card_slide_desc, ConstraintSet.WRAP_CONTENT);
                    constraintSet.connect(R.id.qy_card_slide_desc, ConstraintSet.BOTTOM, R.id.qy_card_view, ConstraintSet.TOP);
                    constraintSet.connect(R.id.qy_card_slide_desc, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                    constraintSet.connect(R.id.qy_card_slide_desc, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    constraintSet.setMargin(R.id.qy_card_slide_desc, ConstraintSet.BOTTOM, UiUtils.dp2px(activity, 10));
                }
            }
        }
        constraintSet.applyTo(this);

        // Applied to the card's layout params after applyTo: for the large-screen action card,
        // match-constraint width is bounded between 320 and 420 dp.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        if (styleType == RewardStyle.QY_REWARD_LARGE_SCREEN_ACTION_CARD) {
            lp.matchConstraintMaxWidth = UiUtils.dp2px(activity, 420);
            lp.matchConstraintMinWidth = UiUtils.dp2px(activity, 320);
            cardView.setLayoutParams(lp);
        }

        // Puts the player above the card in drawing order for this style.
        if (styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_PORTRAIT) {
            playerView.bringToFront();
        }
    }

    /**
     * Child order sets drawing order: player at the bottom, then gradient, card, mute icon, index
     * label, countdown, badge, progress bar, and the slide guide on top.
     */
    private void addViews() {

        addView(playerView);
        // Gradient overlay
        if ((styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_LANDSCAPE || styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_LANDSCAPE)
                && adItem.isImmersive()) {
            View overlay = new View(activity);
            overlay.setId(R.id.qy_trueview_gradient_overlay);
            // Two colours with the same RGB, alpha rising from 0 at the top to 0xB3 at the bottom.
            int[] colors = new int[]{0x0001050D, 0xB301050D};
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, colors);
            overlay.setBackground(gradient);
            addView(overlay, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    UiUtils.getScreenHeight(activity) / 2));
        }

        // The card is styled before it is added, with INVISIBLE as the first argument.
        cardView.setupStyle(INVISIBLE, styleType);

        addView(cardView);

        ConstraintLayout.LayoutParams voiceParams = new ConstraintLayout.LayoutParams(
                UiUtils.dp2px(activity, 30), UiUtils.dp2px(activity, 30));
        addView(voiceImage, voiceParams);

        if (adIndexText != null) {
            ConstraintLayout.LayoutParams indexParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            addView(adIndexText, indexParams);
        }

        ConstraintLayout.LayoutParams countDownParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, UiUtils.dp2px(activity, 30));
        addView(countDownButton, countDownParams);

        addView(badgeView);

        if (progressBar != null) {
            Constraints.LayoutParams pbParams = new Constraints.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, UiUtils.dp2px(activity, 1));
            addView(progressBar, pbParams);
        }

        if (!(styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_PORTRAIT_SLIDE_ACTION_CARD
                || styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_SLIDE_ACTION_CARD
                || styleType == RewardStyle.QY_REWARD_LARGE_SLIDE_ACTION_CARD) && adData.isSlideEnabled()) {
            if (styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_PORTRAIT_ACTION_CARD
                    || styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_PORTRAIT_ACTION_CARD
                    || styleType == RewardStyle.QY_REWARD_LANDSCAPE_IN_LANDSCAPE
                    || styleType == RewardStyle.QY_REWARD_PORTRAIT_IN_LANDSCAPE) {
                // The guide and its label start hidden and follow setOverlaysVisibility once
                // playback begins.
                slideView = new SlideGuideView(activity);
                slideView.setId(R.id.qy_card_slide_view);
                slideView.setVisibility(View.INVISIBLE);
                ConstraintLayout.LayoutParams slideParams = new ConstraintLayout.LayoutParams(
                        UiUtils.dp2px(activity, 100), UiUtils.dp2px(activity, 100));
                addView(slideView, slideParams);

                slideDesc = new TextView(activity);
                slideDesc.setId(R.id.qy_card_slide_desc);
                slideDesc.setText("多方向滑动");
                slideDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                slideDesc.setTextColor(Color.WHITE);
                slideDesc.setVisibility(View.INVISIBLE);
                ConstraintLayout.LayoutParams slideDescParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                addView(slideDesc, slideDescParams);
            }
        }
    }

    @Override
    protected void onResume() {
        // Taking focus lets onKeyDown receive back and volume keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Restarts the image timer and, if armed, the auto-next timer, locking on the timer as
        // complete() does.
        startPendingTimer();
        AdTimer timer = delayTimer;
        if (timer != null) {
            synchronized (timer) { timer.start(); }
        }

        // A resume before playback starts can be the first impression.
        reportImpression();

        // Returning from a task jump: subtract the time spent away from the task timer.
        long delta = SystemClock.elapsedRealtime() - pauseStartTime;
        // Non-zero only when a task click stamped pauseStartTime and onPause did not clear it; it
        // is reset so each absence is counted once.
        if (pauseStartTime != 0) {
            pauseStartTime = 0;
            RewardInfo adInfo = adData;
            // Only taskType 1 counts time away; e.g. 15,000 ms left and 10,000 ms away leave
            // 5,000, while 14,200 ms away leave 800, which is under 1 s and counts as done.
            if (adInfo.taskType == 1) {
                remainingMillis -= delta;
                if (remainingMillis < 1000) {
                    remainingMillis = 0;
                    // Completion effects run once: card update, status check and a single
                    // REWARD_TASK_COMPLETE pingback such as dur:40;f:2;. verifyReward(2) still
                    // runs on every such return but grants at most once.
                    if (taskState != TaskState.TASK_STATE_COMPLETE) {
                        taskState = TaskState.TASK_STATE_COMPLETE;
                        cardView.updateTaskState(TaskState.TASK_STATE_COMPLETE, remainingMillis);
                        TaskStatusChecker.getInstance().check(adItem, new TaskStatusCallback(this));
                        if (extraRewardFlag.compareAndSet(false, true)) {
                            int dur = elapsedSeconds();
                            HashMap<String, String> ext = new HashMap<String, String>();
                            StringBuilder extSb = new StringBuilder("dur:").append(dur).append(";f:2;");
                            ext.put("extCustom", extSb.toString());
                            PingbackManager.getInstance().send(PingbackType.REWARD_TASK_COMPLETE, adItem, ext);
                        }
                    }
                    verifyReward(2);
                } else {
                    // Task not finished yet: tell the user how much time is left.
                    ToastUtils.show(activity, adInfo.taskToast.replace("%nrt",
                            (int) Math.ceil(remainingMillis / 1000.0) + "秒"), 3000);
                    // The toast above replaces %nrt in taskToast with whole seconds rounded up,
                    // e.g. 4,300 ms shows 5; the card then shows the task as begun with the time
                    // left.
                    cardView.updateTaskState(TaskState.TASK_STATE_BEGIN, remainingMillis);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // A stamp older than 3 s at pause time is dropped, so time away counts only when leaving
        // follows the task click within 3 s.
        if (pauseStartTime > 0 && SystemClock.elapsedRealtime() - pauseStartTime > 3000) {
            pauseStartTime = 0;
        }
        AdTimer timer = taskTimer;
        if (timer != null) {
            // Both timers pause with the view; onResume restarts them.
            timer.pause();
        }
        AdTimer delay = delayTimer;
        if (delay != null) {
            delay.pause();
        }
    }

    /** Report incentive-task reward verification once (pingback + callback). */
    private void verifyReward(int f) {
        // countdownOver and the countdown view's reward state are updated on every call, before
        // any early return.
        countdownOver.set(true);
        countDownButton.onRewardReached();
        // With rewardByActionOnly set, calls with 0 (threshold reached, completion, skippable
        // error) stop here, leaving the reward to click, close and task paths.
        if (f == 0 && adItem.getRewardInfo().rewardByActionOnly == 1) return;
        // Only the first call that gets past the guard above grants the reward.
        if (!rewardVerified.compareAndSet(false, true)) return;
        if (rewardFlag.compareAndSet(false, true)) {
            int dur = elapsedSeconds();
            HashMap<String, String> ext = new HashMap<String, String>();
            // e.g. dur:12;f:1; for a click 12 s after the impression.
            StringBuilder extSb = new StringBuilder("dur:").append(dur).append(";f:").append(f).append(";");
            ext.put("extCustom", extSb.toString());
            PingbackManager.getInstance().send(PingbackType.REWARD_VERIFY, adItem, ext);
        }
        // For incentiveType 1 the pre-verify is sent first if progress has not already sent it,
        // and the real callback also carries the slot's video and album ids and the task tracking.
        if (adItem.getIncentiveType() == 1) {
            reportPreVerify(f);
        }
        Map extInfo = new HashMap<>();
        extInfo.put("verifyType", "real");          // "pre" = pre-reward, "real" = real verification
        extInfo.put("risk", RiskManager.getInstance().getRiskInfo());
        extInfo.put("impressionId", adItem.getImpressionId());
        if (adItem.getIncentiveType() == 1) {
            extInfo.put("videoId", slot.getVideoId());
            extInfo.put("albumId", slot.getAlbumId());
            extInfo.put("checkInfo", adItem.getTracking(TrackingType.TRACKING_INCENTIVETASK));
        }
        if (adItem.getRewardAmount() > 0) extInfo.put("rewardAmount", adItem.getRewardAmount() + "");       // reward credits
        if (!TextUtils.isEmpty(adItem.getRewardMsg())) {
            extInfo.put("rewardMsg", adItem.getRewardMsg());    // reward message
        }
        rewardCallback.onRewardVerify(extInfo);
    }

    private void reportPreVerify(int f) {
        // Same rewardByActionOnly guard as verifyReward; AD_EVENT_INCENTIVETASK is tracked only
        // for the last ad, while the pre-verify callback goes out for any ad.
        if (f == 0 && adItem.getRewardInfo().rewardByActionOnly == 1) return;
        if (!preVerifySent.compareAndSet(false, true)) return;
        if (isLastAd()) {
            AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_INCENTIVETASK, null);
        }
        Map extInfo = new HashMap<>();
        extInfo.put("verifyType", "pre");
        extInfo.put("checkInfo", adItem.getTracking(TrackingType.TRACKING_INCENTIVETASK));
        extInfo.put("impressionId", adItem.getImpressionId());
        if (adItem.getRewardAmount() > 0) extInfo.put("rewardAmount", adItem.getRewardAmount() + "");
        if (!TextUtils.isEmpty(adItem.getRewardMsg())) {
            extInfo.put("rewardMsg", adItem.getRewardMsg());
        }
        extInfo.put("risk", RiskManager.getInstance().getRiskInfo());
        rewardCallback.onRewardPreVerify(extInfo);
    }

    /**
     * retain true writes the secondary progress and false the primary.
     */
    final void updateProgress(boolean retain, int targetProgress) {
        if (progressBar == null) return;
        int p = Math.min(targetProgress, 100);      //减少可能数值异常
        if (retain) {
            progressBar.setSecondaryProgress(p);
        } else {
            progressBar.setProgress(p);
        }
    }

    /**
     * Seconds elapsed since the impression; 0 before it.
     */
    private int elapsedSeconds() {
        // Wall-clock time on the elapsedRealtime clock, so time paused or away counts, unlike the
        // playback-based elapsedSeconds field.
        if (impressionTime <= 0) return 0;
        return (int) ((SystemClock.elapsedRealtime() - impressionTime) / 1000);
    }

    /**
     * Sends a REWARD_PAGE pingback such as dur:30;type:cmpl;.
     */
    private void reportType(String type) {
        HashMap<String, String> extCustom = new HashMap<>();
        StringBuilder builder = new StringBuilder("dur:").append(elapsedSeconds()).append(";type:").append(type).append(";");
        extCustom.put("extCustom", builder.toString());
        PingbackManager.getInstance().send(PingbackType.REWARD_PAGE, adItem, extCustom);
    }

    /**
     * Trigger 0 comes from the countdown label on the last ad; trigger 1 comes from the close
     * button or the back key. On the last ad the close may become a graphic click, or close
     * directly once the reward is settled; otherwise, and always for earlier ads, the exit dialog
     * is shown.
     */
    private void showExitDialog(int trigger) {
        if (isLastAd()) {
            // Configured to treat the close tap as a click
            if (trigger == 0 && ((completed.get() && adItem.getRewardInfo().clickOnCloseAfterComplete == 1)
                    || (!completed.get() && countdownOver.get() && adItem.getRewardInfo().clickOnCloseAfterReward == 1))) {
                ClickInfo click = new ClickInfo.Builder()
                        .view(countDownButton)
                        .area(ClickArea.GRAPHIC)
                        .coordinate(TrackUtils.getViewCoordinate(countDownButton))
                        .build();
                handleClick(click);
                return;
            }
            // If the reward was already granted, close at once. If the reward point was reached
            // but nothing was granted, for example held back by rewardByActionOnly, grant with 1,
            // which passes that guard, and then close.
            if (rewardVerified.get()) {
                reportClose();
                return;
            } else if (countdownOver.get()) {
                verifyReward(1);
                reportClose();
                return;
            }
        }
        // A new dialog is built on each call and kept in exitDialog so destroy can dismiss it.
        exitDialog = new QYExitDialog(activity);
        RewardController player = this.player;
        // A showing controller with exit info gets dialog type 4; otherwise the type is 0 when the
        // ad's exit type is 0 or interactiveStyle is 2, and 1 in all other cases.
        if (player != null && player.isShowing() && player.getExitInfo() != null) {
            exitDialog.dialogType = 4;
            exitDialog.bind(adItem, player.getExitInfo());
        } else {
            exitDialog.dialogType = (adItem.getExitDialogType() == 0 || interactiveStyle == 2) ? 0 : 1;
            exitDialog.bind(adItem, adData.exitDialogInfo);
        }
        if (player != null && player.isShowing()) {
            exitDialog.setRewardStyle(player.getStyle());
        }
        // Created once and reused by later dialogs.
        if (exitListener == null) {
            exitListener = new ExitDialogListener(this);
        }
        exitDialog.setListener(exitListener);
        exitDialog.adIndex = adIndex;
        // Passes the playback-based elapsedSeconds field, not the wall-clock elapsedSeconds().
        exitDialog.watchedSeconds = elapsedSeconds;
        exitDialog.show();
        // The view is re-laid out with the dialog's style right after the dialog is shown.
        applyLayout(exitDialog.getRewardStyle());
    }

    /**
     * Re-lays out the view with the given controller's style.
     */
    protected void applyControllerStyle(RewardController controller) {
        applyLayout(controller.getStyle());
    }

    private QYExitDialog.OnExitListener exitListener;
    private QYExitDialog exitDialog;

    /**
     * adIndex is 1-based, so the ad from setAdIndex(count - 1, count) is last; a single ad with
     * the defaults 1 and 1 is also last.
     */
    protected boolean isLastAd() {
        return adIndex == adCount;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * The active interaction controller; every path that installs a new one destroys the previous
     * one first.
     */
    private RewardController player;

    /**
     * Created lazily under the view's lock and shared by all controllers.
     */
    private RewardController.Callback callback;

    // Starts the interaction configured for the given second (-1 = completion page).
    private void switchController(int time) {
        int ctrlAction = -1;
        // The gap uses lastProgressStage, which changes only when a controller starts: after a
        // start at second 5, ticks at 5 and 6 are skipped and 7 is the earliest next lookup. Once
        // the countdown is over, only -1 can start a controller.
        if (time == -1 || (time - lastProgressStage >= 2 && !countdownOver.get())) {
            Map<Integer, RewardInfo.Interaction> playerCtrls = adData.interactions;
            // Interactions are keyed by exact second, so a second with no entry starts nothing.
            RewardInfo.Interaction control = playerCtrls != null ? playerCtrls.get(time) : null;
            if (control != null) {
                // Action stays -1 on the completion page; during playback it is 1 at or after a
                // positive skipSeconds, e.g. an interaction at second 10 with skipSeconds 8 gets
                // 1, and 0 otherwise.
                if (time != -1) {
                    if (this.skipSeconds > 0 && time >= this.skipSeconds) {
                        ctrlAction = 1;
                    } else {
                        ctrlAction = 0;
                    }
                }
                // The previous controller is destroyed once a matching interaction exists, even
                // when its type matches no case below.
                if (player != null) player.destroy();
                RewardController.Callback controllerCallback;
                synchronized (this) {
                    controllerCallback = callback;
                    if (controllerCallback == null) {
                        controllerCallback = new ControllerCallback(this);
                        callback = controllerCallback;
                    }
                }
                // Task controllers get the remaining task time, or the interaction's own duration
                // when none is left or none was configured.
                long dur = this.remainingMillis <= 0 ? control.duration : this.remainingMillis;
                switch (control.type) {
                    case 1: {
                        player = new PopupController(this, adItem, ctrlAction, slot.getSceneInfo(), control, controllerCallback);
                        lastProgressStage = time;
                        player.start();
                        break;
                    }
                    case 3: {
                        player = new PanelController(this, adItem, ctrlAction, slot.getSceneInfo(), control, controllerCallback);
                        lastProgressStage = time;
                        player.start();
                        break;
                    }
                    case 4: {
                        player = new TaskController(this, adItem, dur, control, controllerCallback);
                        lastProgressStage = time;
                        player.start();
                        break;
                    }
                    case 5: {
                        player = new VideoTaskController(this, adItem, dur, control, controllerCallback);
                        lastProgressStage = time;
                        player.start();
                        break;
                    }
                    case 6: {
                        player = new WebTaskController(this, adItem, dur, control, controllerCallback);
                        lastProgressStage = time;
                        player.start();
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // Card actions are looked up on every call, including -1 and seconds that skipped the
        // controller checks.
        int cardAction = this.adData.getCardAction(time);
        if (cardAction != 0 && cardView != null) {
            cardView.performAction(cardAction);
        }
    }

    protected void handleClick(ClickInfo click) {
        // Track-only areas send only the REWARD_CLICK pingback: no tracking events, no reward, no
        // task timing and no host callback.
        if (click.getArea().isTrackOnly()) {
            reportClickEvent(click);
            return;
        }
        // Any showing interaction other than a TaskController is torn down by the click.
        if (player != null && !(player instanceof TaskController)) {
            player.destroy();
        }
        // A click after the click-reward threshold also earns the reward.
        if ((skipSeconds > 0 && elapsedSeconds >= skipSeconds) || countdownOver.get())
            verifyReward(1);

        // Task mode: start timing the jump, or re-check a failed task.
        if (adData.taskType == 1) {
            // Idle or begun tasks stamp pauseStartTime so onResume can measure the time away. For
            // non-interactive direct-download ads the stamp depends on the package check, and
            // otherwise a toast naming the app is shown instead. A task in error state is checked
            // again.
            switch (taskState) {
                case TASK_STATE_IDLE:
                case TASK_STATE_BEGIN:
                    if (!adItem.isInteractive() && adItem.getDeliverType() == DeliverType.DIRECT_DOWNLOAD) {
                        if (PackageUtils.isInstalled(adItem.getPackageName())) {
                            FeedbackManager.getInstance().report("ssp_reward", adItem.getPackageName() + " not exist", null);
                            pauseStartTime = SystemClock.elapsedRealtime();
                        } else {
                            Context context = ContextHolder.getAppContext();
                            ToastUtils.show(context, "请先安装"
                                    + adItem.getAppName() + "，再点击参与！", 3000);
                        }
                    } else {
                        pauseStartTime = SystemClock.elapsedRealtime();
                    }
                    break;
                case TASK_STATE_ERROR:
                    TaskStatusChecker.getInstance().check(adItem, new TaskStatusCallback(this));
                    break;
                default:
                    break;
            }
        }

        // Touch points are attached to at most one click per touch.
        if (touchPending) {
            touchPending = false;
            click.setTouchPoints(downX, downY, lastX, lastY);
            click.setRawPoint(rawDownX, rawDownY);
        }

        // Download state and text are 0 and null when the card has no download button.
        if (cardView != null) {
            DownloadButtonView downloadButton = cardView.downloadButton;
            click.setDownloadStatus(downloadButton != null ? downloadButton.getState() : 0);
            click.setButtonText(downloadButton != null ? downloadButton.getStateText() : null);
        }
        click.setAdView(this);
        // CLICK and TRUEVIEW are tracked with separately built parameter maps.
        AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_CLICK, TrackUtils.buildClickParams(click, this));
        AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_TRUEVIEW, TrackUtils.buildClickParams(click, this));

        reportClickEvent(click);

        // Non-interactive ads hand the click to ClickHandler: -1 ends here without onAdClick, and
        // 4 also tracks a deeplink event. Interactive ads instead stop a showing task controller's
        // jump timer and stamp its last jump time.
        if (!adItem.isInteractive()) {
            int result = ClickHandler.handle(activity, adItem, click);
            if (result == -1) {
                return;
            }
            if (result == 4) {
                AdEventTracker.getInstance().track(adItem, AdEvent.AD_EVENT_DEEPLINK, null);
            }
        } else {
            if (player instanceof TaskController && player.isShowing()) {
                TimedController taskController = (TaskController) this.player;
                AdTimer jumpTimer = taskController.jumpTimer;
                if (jumpTimer != null) {
                    jumpTimer.pause();
                    taskController.jumpTimer = null;
                }
                taskController.lastJumpTime = SystemClock.elapsedRealtime();
            }
        }
        rewardCallback.onAdClick(click);
    }

    /**
     * Sends a REWARD_CLICK pingback such as dur:12;ddur:3;cla:cmpl_button;; ddur appears only when
     * the download duration is at least 1,000 ms.
     */
    private void reportClickEvent(ClickInfo click) {
        HashMap<String, String> ext = new HashMap<String, String>();
        StringBuilder extSb = new StringBuilder("dur:").append(elapsedSeconds()).append(";");
        long downloadSeconds = click.getDownloadDuration() / 1000;
        if (downloadSeconds > 0) {
            extSb.append("ddur:").append(downloadSeconds).append(";");
        }
        extSb.append("cla:").append(click.getAreaName()).append(";");
        ext.put("extCustom", extSb.toString());
        PingbackManager.getInstance().send(PingbackType.REWARD_CLICK, adItem, ext);
    }

    /**
     * Collects constructor inputs. build() reads adItem and the activity immediately, and the
     * callback is invoked throughout the ad's life, so all three must be set before building.
     */
    public static class Builder<T extends Builder<T>> {

        boolean muted;
        Activity activity;
        AdInfo adItem;
        QyAdSlot slot;
        int mode;
        RewardVideoCallback callback;
        /**
         * Defaults of 1 and 1 describe a single ad, which isLastAd treats as last.
         */
        int adIndex = 1;

        int adCount = 1;

        /**
         * When false, a playback error ends the ad without going through verifyReward.
         */
        boolean skippable = false;

        Builder() {}

        public RewardAdView build() {
            return new RewardAdView(this);
        }

        public Builder<T> setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Converts the zero-based idx to the 1-based adIndex, e.g. setAdIndex(0, 3) gives ad 1 of
         * 3.
         */
        public Builder<T> setAdIndex(int idx, int count) {
            this.adIndex = idx + 1;
            this.adCount = count;
            return this;
        }

        public Builder<T> setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder<T> setSlot(QyAdSlot slot) {
            this.slot = slot;
            return this;
        }

        public Builder<T> setAdItem(AdInfo adItem) {
            this.adItem = adItem;
            return this;
        }

        public Builder<T> setCallback(RewardVideoCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder<T> setSkippable(boolean skippable) {
            this.skippable = skippable;
            return this;
        }
    }
}
