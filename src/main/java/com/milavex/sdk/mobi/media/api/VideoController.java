/*
 * Wraps an Android MediaPlayer that draws into a SurfaceView held in a FrameLayout, and tracks it
 * with a small VIDEO_STATE machine. The static factory runs the constructor, which builds the
 * views, adds a window-focus listener to the container, creates the player and starts asynchronous
 * preparation. Event messages arrive on a dedicated HandlerThread. There they move the state
 * forward, apply looping and volume, fit the surface to the container and push seek bar updates to
 * the main thread. Public controls such as start, pause, restart and stop check the state first.
 * When playback completes from PLAYING, a cover frame is decoded on a daemon executor and shown on
 * the main thread. release() sets isRelease before tearing anything down, and the event handler,
 * the cover code and the main-thread helper all check it.
 */
package com.milavex.sdk.mobi.media.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.milavex.sdk.mobi.media.RoundCornerOutlineProvider;
import com.milavex.sdk.mobi.media.SdkLogger;
import com.milavex.sdk.mobi.media.VideoDecorator;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放器控制器
 */
public class VideoController {

    private static final String TAG = "VideoController";
    /**
     * Name of the HandlerThread whose looper runs the event message switch built in
     * withEventListenerHandler.
     */
    private static final String THREAD_NAME = "videoControllerThread";

    /**
     * Single daemon worker for cover-frame decoding, so the decoding runs off the main thread and
     * at most one extraction runs at a time. release() calls shutdownNow, after which execute()
     * throws and the caller's catch drops the task.
     */
    private final ExecutorService coverBitmapExecutor =
        Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "VideoCoverExtractor");
            thread.setDaemon(true);
            return thread;
        });

    // 上下文
    private Context context;
    // 视频链接
    private String videoUrl;
    // 视频视图容器
    private FrameLayout videoView;
    // 播放期间的事件监听器
    private VideoEventListener videoEventListener;
    // 播放事件回调
    private VideoEventListener.Callback listenerCallback;
    // 播放期间的状态
    private VIDEO_STATE currentVideoState;
    // 播放器目标状态
    private VIDEO_STATE targetVideoState;
    // 背景封面
    private ImageView coverView;

    // 默认播放是否静音
    private boolean defaultMute;
    // Surface销毁时被静音的标志，Surface重新创建时据此恢复静音状态
    private boolean pauseVolume;
    // 保存的静音状态，用于Surface重新创建时恢复
    private boolean originMute;

    // 播放器引擎
    private MediaPlayer mediaPlayer;
    // surface视图 负责显示画面
    private SurfaceView surfaceView;
    // 控制surface上下文对象
    private SurfaceHolder surfaceHolder;
    /**
     * Anonymous SurfaceHolder.Callback created once in initMediaPlayer; it is kept in a field so
     * release() can unregister the same instance from surfaceHolder.
     */
    private SurfaceHolder.Callback surfaceHolderListener;
    // VideoEventListener传来的Handler，用于发送播放状态消息
    private Handler VideoEventListenerHandler;
    // 主线程Handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 独立的Handler线程，用于处理VideoEventListener的事件回调
    private HandlerThread handlerThread;
    /**
     * Handler bound to handlerThread's looper and passed to VideoEventListener; the message switch
     * it runs therefore executes on that background thread, not on the main thread.
     */
    private Handler handler;
    // 播放器装饰（音量开关、倒计时、重播、进度条等）
    private VideoDecorator videoDecorator;
    // 进度条
    private SeekBar seekBar;

    // 最外层View
    private View container;
    // 注册了窗口焦点监听的View及其监听器
    private View focusListenerView;
    /**
     * Kept separately from container because start(View) can replace container; release() removes
     * the listener from the view it was actually added to.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener;
    // 播放器尺寸
    private int[] playerSize;
    // 父容器高宽尺寸
    private int[] containerSize;
    // 全局同步锁
    private final Object lock;
    // 当前播放音量
    private float currentVolume;

    // 是否循环播放
    private boolean isLooper;
    // 是否自动开始播放
    private boolean isAutoStart;
    // 是否已释放资源
    private boolean isRelease;
    // 是否已设置封面
    private boolean isCovered;
    // 是否已经自适应过大小了
    private boolean isResize;
    // 回调处理线程是否已经启动
    private boolean threadStarted;
    // 是否按中心裁剪方式缩放视频
    private boolean isCenterCrop;
    // 是否使用图片封面
    private boolean isImageCover;
    // 移除封面的消息处理器
    private Handler removeCoverBitmapHandler;

    /**
     * Main-looper handler that produces the end-of-video cover. On any message it reads the
     * duration, decodes the frame at that position on coverBitmapExecutor, and then posts
     * applyCoverBitmap back to this same handler. It is triggered from the completion case of the
     * event handler, and release() clears its queue.
     */
    private Handler setCoverBitmapHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer == null || isRelease) {
                return;
            }

            // The duration is read here, on the main thread, before the background task starts; if
            // getDuration throws, no cover is made.
            long durationMs;
            try {
                durationMs = mediaPlayer.getDuration();
            } catch (Exception e) {
                return;
            }

            // The URL is copied into a local so the background task captures a fixed value and the
            // lambda gets an effectively final variable.
            String targetUrl = videoUrl;
            try {
                coverBitmapExecutor.execute(() -> {
                    Bitmap bitmap = null;
                    try {
                        bitmap = getFrameBitmapFromVideo(targetUrl, durationMs);
                    } catch (Exception ignored) {
                    }
                    // Decoding failures are swallowed, and a null frame leaves the current
                    // background in place.
                    if (bitmap == null) {
                        return;
                    }

                    Bitmap finalBitmap = bitmap;
                    // Views may only be changed on the main thread, hence the post.
                    // applyCoverBitmap rechecks isRelease because release may happen while the
                    // frame is still decoding.
                    setCoverBitmapHandler.post(() -> applyCoverBitmap(finalBitmap));
                });
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * isInPlaybackState treats PREPARED, PLAYING, COMPLETED and PAUSED as playable, and all other
     * values as not ready or finished.
     */
    public enum VIDEO_STATE {
        IDLE,
        INITALIZED,
        PREPARING,
        PREPARED,
        PLAYING,
        COMPLETED,
        NONE,
        ERROR,
        STOPED,
        PAUSED //手动调用暂停后的状态
    }

    /**
     * 私有化构造器
     */
    private VideoController(Context context, String url, View parent,
                            boolean isLooper, boolean autoStart, boolean defaultMute,
                            VideoEventListener.Callback callback) {
        // Defaults for every field come first. The arguments then overwrite isLooper, isAutoStart,
        // defaultMute and container further down, so only the argument values take effect.
        this.currentVolume = 0.f;
        this.playerSize = new int[2];
        this.containerSize = new int[2];
        this.lock = new Object();
        this.isLooper = false;
        this.isAutoStart = false;
        this.isRelease = false;
        this.isCovered = false;
        this.isResize = false;
        this.threadStarted = false;
        this.isCenterCrop = false;
        this.isImageCover = false;
        this.targetVideoState = VIDEO_STATE.NONE;
        this.currentVideoState = VIDEO_STATE.NONE;

        this.defaultMute = true;
        this.pauseVolume = false;
        this.originMute = true;
        // Cover-removal handler on the main looper. removeCoverBitmap(true) queues an empty
        // message here, so the cover is taken down 20 ms after the request instead of at once.
        this.removeCoverBitmapHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                super.handleMessage(msg);

                SdkLogger.info(TAG, "remove video cover");
                // Setting a colour replaces any BitmapDrawable cover that applyCoverBitmap put on
                // the SurfaceView background.
                surfaceView.setBackgroundColor(Color.parseColor("#00000000"));
                if (isImageCover && coverView != null) {
                    videoView.removeView(coverView);
                }
                isCovered = false;
            }
        };
        this.container = null;


        this.context = context;
        this.videoUrl = url;
        // container is set before bindView runs, because bindView adds the focus listener only
        // when container is non-null.
        this.container = parent;
        this.isLooper = isLooper;
        this.isAutoStart = autoStart;
        this.defaultMute = defaultMute;
        // bindView must come before initMediaPlayer, because initMediaPlayer gives up when
        // surfaceHolder is still null.
        this.listenerCallback = callback;
        // 先绑定界面，后续外层应用通过addView()添加到布局当中
        bindView(context);
        // 初始化MediaPlayer
        initMediaPlayer();
    }

    /**
     * Runs on the main thread. If the controller was released or the views are gone, the bitmap is
     * recycled instead of shown. In image-cover mode, a centre-cropped ImageView is stacked above
     * the SurfaceView inside videoView; otherwise the frame becomes the SurfaceView background.
     * isCovered tells start and restart there is a cover to remove.
     */
    private void applyCoverBitmap(Bitmap bitmap) {
        if (isRelease || bitmap == null || surfaceView == null || videoView == null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }

        if (isImageCover) {
            coverView = new ImageView(this.context);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverView.setImageBitmap(bitmap);
            videoView.addView(coverView);
        } else {
            surfaceView.setBackground(new BitmapDrawable(bitmap));
        }
        SdkLogger.info(TAG, "set video cover");
        isCovered = true;
    }

    /**
     * Builds videoView with one centred SurfaceView filling it, and keeps the holder that
     * initMediaPlayer needs. The focus listener rereads the container size each time the window
     * gains focus. It fits the surface once both sizes are known and no fit has succeeded yet.
     */
    private void bindView(Context context) {
        // 创建视图容器并绑定SurfaceView
        this.videoView = new FrameLayout(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        surfaceView = new SurfaceView(context);
        videoView.addView(surfaceView, params);
        // surfaceHolder负责控制surface
        this.surfaceHolder = this.surfaceView.getHolder();
        // 设置窗口焦点监听，获得焦点时按容器尺寸调整视频大小
        if (this.container != null) {
            this.focusChangeListener = hasFocus -> {
                if (hasFocus) {
                    // 重新设置容器高宽尺寸，这里从容器中获取
                    containerSize[0] = container.getWidth();
                    containerSize[1] = container.getHeight();
                    SdkLogger.info(TAG, "focus:" + playerSize[0] + "," + playerSize[1] + "," + containerSize[0] + "," + containerSize[1]);
                    // 先等外层布局设置完毕，再进行自适应调整
                    if (!isResize && isValid(containerSize) && isValid(playerSize)) {
                        // View sizes are zero before layout. isValid keeps such sizes out of the
                        // ratio maths, and isResize limits this path to one successful fit.
                        changeVideoSize();
                    }
                }
            };
            this.focusListenerView = this.container;
            this.container.getViewTreeObserver().addOnWindowFocusChangeListener(this.focusChangeListener);
        }
    }

    /**
     * Only one of width/height is computed. The other is reset to MATCH_PARENT. Callers check
     * isValid() first, so ph and ch are never zero
     * here.
     */
    private void changeVideoSize() {
        // The work is posted to a fresh main-looper handler because layout params may only be
        // changed there, and callers also run on the event handler thread. Both dimensions are
        // reset to MATCH_PARENT, then one is replaced. Example: a 1920x1080 video in a 1080x1080
        // box gives vratio about 1.78 and cratio 1.0. Fit mode sets height to 1080/1.78, about
        // 607, so the frame letterboxes. Centre crop sets width to 1080*1.78, about 1920, so the
        // sides overflow.
        SdkLogger.info(TAG, "start changeVideoSize");
        // 在主线程中调整尺寸
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // 播放器尺寸
                    int pw = playerSize[0], ph = playerSize[1];
                    // 父容器尺寸
                    int cw = containerSize[0], ch = containerSize[1];
                    // 计算比例
                    float vratio = ((float) pw) / ph;
                    // Float division keeps cratio fractional; in int arithmetic, 1080/1920 would
                    // give 0.
                    float cwf = cw, chf = ch;
                    float cratio = cwf / chf;
                    ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    // In centre-crop mode the computed dimension grows beyond the container so the
                    // video covers it. In fit mode the computed dimension shrinks so the whole
                    // frame stays visible.
                    if (isCenterCrop) {
                        if (vratio >= cratio) {
                            // 视频比容器更宽：按容器高度计算宽度
                            float width = chf * vratio;
                            // This check only filters out negative results; the int cast then
                            // truncates the value toward zero.
                            if (width >= 0.f) {
                                params.width = (int) width;
                            }
                        } else {
                            // 视频比容器更窄：按容器宽度计算高度
                            float height = cwf / vratio;
                            if (height >= 0.f) {
                                params.height = (int) height;
                            }
                        }
                    } else {
                        if (vratio >= cratio) {
                            // 视频比容器更宽：按容器宽度计算高度
                            float height = cwf / vratio;
                            if (height >= 0.f) {
                                params.height = (int) height;
                            }
                        } else {
                            // 视频比容器更窄：按容器高度计算宽度
                            float width = chf * vratio;
                            if (width >= 0.f) {
                                params.width = (int) width;
                            }
                        }
                    }
                    // isResize is set only after the new params are applied. If this block throws,
                    // later focus, prepare or start calls can still try again.
                    surfaceView.setLayoutParams(params);
                    // 标志位打上
                    isResize = true;
                } catch (Exception e) {
                    SdkLogger.error(TAG, "occur exception when changeVideoSize(), e.message = " + e.getMessage());
                }
            }
        }.sendEmptyMessage(0);
    }

    /**
     * The only way to build a controller, since the constructor is private. The returned object
     * already has its views built and, for a non-empty URL, preparation already started.
     */
    public static VideoController
    createPlayerInSurface(Context context, String url, View parent, boolean isLooper, boolean autoStart,
                          boolean defaultMute,
                          VideoEventListener.Callback callback) {
        return new VideoController(context, url, parent, isLooper, autoStart, defaultMute, callback);
    }

    /**
     * Opens the URL with an empty header map and decodes one frame. durationMs is multiplied by
     * 1000 because getFrameAtTime takes microseconds, so 15000 ms becomes 15,000,000. On O_MR1 and
     * later, OPTION_CLOSEST_SYNC asks for the nearest sync frame. Any exception returns null, and
     * the finally block releases the retriever.
     */
    private Bitmap getFrameBitmapFromVideo(String videoPath, long durationMs) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<>());
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ?
                    mediaMetadataRetriever.getFrameAtTime(durationMs * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC) : mediaMetadataRetriever.getFrameAtTime(durationMs * 1000);
        } catch (Exception e) {
            return null;
        } finally {
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Builds the player and records each step in currentVideoState: IDLE after construction,
     * INITALIZED after setDataSource, PREPARING after prepareAsync. It stops early if the holder
     * or URL is missing or the controller is released. When a callback exists, the event handler
     * and VideoEventListener are set up before prepareAsync. PREPARED is set only by that handler,
     * so without a callback the state stays at PREPARING and start() only records its target.
     */
    private void initMediaPlayer() {
        SdkLogger.info(TAG, "start init media player");
        if (surfaceHolder == null || videoUrl == null || videoUrl.isEmpty() || isRelease) {
            SdkLogger.error(TAG, "create media player fail");
            return;
        }

        try {
            this.mediaPlayer = new MediaPlayer();
            this.currentVideoState = VIDEO_STATE.IDLE;
            this.mediaPlayer.setDataSource(videoUrl);
            this.currentVideoState = VIDEO_STATE.INITALIZED;
            // 在SurfaceHolder回调中把画面绑定到播放器
            if (this.surfaceHolderListener == null) {
                // Created once and reused. It attaches the holder to the player when the surface
                // appears and detaches it when the surface goes, so the player is not left
                // pointing at a destroyed surface.
                this.surfaceHolderListener = new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        if (mediaPlayer != null) {
                            mediaPlayer.setDisplay(holder);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        if (mediaPlayer != null) {
                            mediaPlayer.setDisplay(null);
                        }
                    }
                };
            }
            this.surfaceHolder.addCallback(this.surfaceHolderListener);
            // 在准备之前加入监听器，保证可以收到prepared回调
            if (this.listenerCallback != null) {
                // 初始化事件Handler
                withEventListenerHandler();
                // 监听视频播放期间的操作
                this.videoEventListener = new VideoEventListener(this.listenerCallback, this, this.handler);
                this.videoEventListener.prepare();
            }
            // prepareAsync returns at once. Readiness is reported later through the event handler,
            // so no playback call is made here directly.
            this.mediaPlayer.prepareAsync();
            this.currentVideoState = VIDEO_STATE.PREPARING;
            // 在准备完成之后可以自动开始播放
            if (isAutoStart) {
                // Auto start is only recorded as a target; the PREPARED case in the event handler
                // calls start() when the target is PLAYING.
                targetVideoState = VIDEO_STATE.PLAYING;
            }
            // 创建好播放器后创建其装饰
            if (this.videoDecorator == null) {
                // The decorator is built once for this player. The audio switch, countdown, replay
                // and seek bar views all come from it.
                this.videoDecorator = VideoDecorator.create(this.context, this.mediaPlayer);
            }
        } catch (IOException e) {
            // Only an IOException is caught here; the state is then set to ERROR.
            SdkLogger.error(TAG, "create fail, current state = " + this.currentVideoState.name(), e);
            this.currentVideoState = VIDEO_STATE.ERROR;
        }
    }

    /**
     * Lists the non-playable states, so PREPARED, PLAYING, COMPLETED and PAUSED pass when a player
     * exists. Example: right after construction the state is PREPARING and this returns false.
     */
    private boolean isInPlaybackState() {
        return (this.mediaPlayer != null
                && this.currentVideoState != VIDEO_STATE.IDLE
                && this.currentVideoState != VIDEO_STATE.INITALIZED
                && this.currentVideoState != VIDEO_STATE.PREPARING
                && this.currentVideoState != VIDEO_STATE.NONE
                && this.currentVideoState != VIDEO_STATE.ERROR
                && this.currentVideoState != VIDEO_STATE.STOPED);
    }

    /**
     * Requires both entries to be non-zero; negative values pass. It guards against the zero sizes
     * views report before layout and MediaPlayer reports before the video size is known.
     */
    private boolean isValid(int[] sizes) {
        return sizes[0] != 0 && sizes[1] != 0;
    }

    /**
     * Runs the action inline when already on the main looper, otherwise posts it to mainHandler.
     * isRelease is checked both before posting and when the action runs, so work queued just
     * before release() is dropped. Anything thrown is logged instead of reaching the looper.
     */
    private void runOnMainThreadSafe(Runnable action) {
        if (action == null || isRelease) {
            return;
        }

        Runnable guarded = () -> {
            if (isRelease) {
                return;
            }
            try {
                action.run();
            } catch (Throwable throwable) {
                SdkLogger.error(TAG, "runOnMainThreadSafe error", throwable);
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            mainHandler.post(guarded);
        }
    }

    // 向VideoEventListener的Handler发送播放状态消息
    private void sendMessage(int what) {
        sendMessage(what, null);
    }

    /**
     * Does nothing until the PREPARED case has stored the handler received in that message. State
     * changes before then, or after release nulls the handler, are not reported.
     */
    private void sendMessage(int what, Object obj) {
        if (VideoEventListenerHandler != null) {
            Message message = VideoEventListenerHandler.obtainMessage();
            message.what = what;
            if (obj != null) {
                message.obj = obj;
            }
            VideoEventListenerHandler.sendMessage(message);
        }
    }

    /**
     * Creates and starts the HandlerThread at most once, guarded by threadStarted, then builds a
     * new handler on its looper; getLooper waits until the thread's looper is ready. Each message
     * is dropped after release and otherwise handled while holding lock.
     */
    private void withEventListenerHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(THREAD_NAME);
        }
        if (!threadStarted) {
            handlerThread.start();
            threadStarted = true;
        }
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 已经释放资源
                if (isRelease) {
                    return;
                }
                synchronized (lock) {
                    switch (msg.what) {
                        // This case moves the state to PREPARED and takes, from msg.obj, the
                        // handler that sendMessage later uses; any other object type makes the
                        // cast throw. Looping and the starting volume are applied here: 0 when
                        // defaultMute is set, otherwise 1. originMute takes the same flag.
                        case 65537:
                            currentVideoState = VIDEO_STATE.PREPARED;
                            // 保存VideoEventListener传来的Handler，用于发送播放状态消息
                            VideoEventListenerHandler = (Handler) msg.obj;
                            if (mediaPlayer != null) {
                                // 设置为循环或非循环
                                try {
                                    mediaPlayer.setLooping(isLooper);
                                    // 判断是否是静音播放
                                    if (defaultMute) {
                                        mediaPlayer.setVolume(0f, 0f);
                                        currentVolume = 0f;
                                    } else {
                                        mediaPlayer.setVolume(1f, 1f);
                                        currentVolume = 1f;
                                    }
                                    originMute = defaultMute;
                                    // 如果在播放器准备过程中调用过start()，则在播放器准备完成后自动开始播放
                                    if (targetVideoState == VIDEO_STATE.PLAYING) {
                                        // A start() requested while preparing, or set up by auto
                                        // start, is carried out here on the handler thread.
                                        start();
                                    }
                                    // The video size is only known after preparation, so this is
                                    // the first point where playerSize can be filled and the fit
                                    // attempted. The container size comes from the focus listener,
                                    // changePlayerSize or start().
                                    playerSize[0] = mediaPlayer.getVideoWidth();
                                    playerSize[1] = mediaPlayer.getVideoHeight();
                                    // 尚未调整过尺寸时进行自适应
                                    if (!isResize && isValid(containerSize) && isValid(playerSize)) {
                                        changeVideoSize();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            break;
                        // --------- 播放器状态切换 ---------
                        case 65543:
                            // This case moves the state to PLAYING and reads the duration. Then,
                            // on the main thread, it sets the seek bar maximum and calls
                            // onVideoStartPlaying. A zero duration, from a missing seek bar or a
                            // failed read, leaves the maximum unchanged.
                            currentVideoState = VIDEO_STATE.PLAYING;
                            int totalDuration = 0;
                            if (seekBar != null && mediaPlayer != null) {
                                try {
                                    totalDuration = mediaPlayer.getDuration();
                                } catch (Exception ignored) {
                                }
                            }
                            {
                                // A separate copy is needed because totalDuration is reassigned
                                // above, and a lambda can only capture effectively final
                                // variables.
                                int durationValue = totalDuration;
                                runOnMainThreadSafe(() -> {
                                    if (seekBar != null && durationValue > 0) {
                                        seekBar.setMax(durationValue);
                                    }
                                    if (listenerCallback != null) {
                                        listenerCallback.onVideoStartPlaying();
                                    }
                                });
                            }
                            break;
                        // The state is checked before it is overwritten with COMPLETED, so a cover
                        // frame is only requested when playback finished from PLAYING. The seek
                        // bar is then moved to the full duration.
                        case 65538:
                            // 播放完成时设置最后一帧为封面
                            if (isInPlaybackState() &&
                                    currentVideoState == VIDEO_STATE.PLAYING &&
                                    setCoverBitmapHandler != null) {
                                // The message lands on the main looper, where the frame at the
                                // duration position is decoded and shown as the cover.
                                setCoverBitmapHandler.sendEmptyMessage(0);
                            }
                            currentVideoState = VIDEO_STATE.COMPLETED;
                            if (seekBar != null && mediaPlayer != null) {
                                try {
                                    int durationMs = mediaPlayer.getDuration();
                                    runOnMainThreadSafe(() -> {
                                        if (seekBar != null) {
                                            seekBar.setProgress(durationMs);
                                        }
                                    });
                                } catch (Exception ignored) {
                                }
                            }
                            break;
                        // After ERROR is set, release() resets both states to NONE, so getState()
                        // afterwards reports NONE rather than ERROR.
                        case 65545:
                            currentVideoState = VIDEO_STATE.ERROR;
                            // 资源释放
                            release();
                            break;
                        case 65542:
                            // msg.obj must be a non-null Integer; unboxing null or another type
                            // throws on the handler thread.
                            int progress = (int) msg.obj;
                            if (seekBar != null) {
                                runOnMainThreadSafe(() -> {
                                    if (seekBar != null) {
                                        seekBar.setProgress(progress);
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Overrides the container box with explicit values and refits at once when the video size is
     * known. It does not check isResize, so unlike the focus path it can resize again and again. A
     * call before preparation only stores the size for the PREPARED case to use.
     */
    public void changePlayerSize(int width, int height) {
        // 更新容器尺寸
        containerSize[0] = width;
        containerSize[1] = height;
        if (isValid(containerSize) && isValid(playerSize)) {
            changeVideoSize();
        }
    }

    /**
     * Passing -1 for corners skips clipping; any other value clips the SurfaceView to the outline
     * built by RoundCornerOutlineProvider.
     */
    public void cutVideoView(float radius, int corners) {
        SdkLogger.info(TAG, "cutVideoView");
        if (corners != -1) {
            surfaceView.setOutlineProvider(new RoundCornerOutlineProvider(radius, corners));
            surfaceView.setClipToOutline(true);
        }
    }

    /**
     * Needs the decorator, which exists from initMediaPlayer until release. Each toggle goes to
     * the callback first and is then stored inverted in originMute, so isOn true means not muted.
     */
    public View getAudioSwitch(PlayerVolumeChangeCallback callback) {
        return videoDecorator.createAudioSwitch(new AudioSwitchChangeCallback() {
            @Override
            public void onAudioSwitchChange(boolean isOn) {
                // 我们将切换获得的响应回调给外部
                callback.onPlayerVolumeChange(isOn);
                originMute = !isOn;
            }
        });
    }

    /**
     * The countdown view is built by the decorator from this controller and textSize; the end
     * listener passed to it does nothing.
     */
    public View getCountDown(int durationSecond, float textSize) {
        return videoDecorator.createCountDown(this, textSize, new CountDownChangeListener() {
            @Override
            public void onCountDownEnd() {
            }
        });
    }

    /**
     * Returns 0 instead of throwing when there is no player or the player throws; getDuration
     * follows the same rule.
     */
    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Public form of the frame grab for the controller's own URL. It runs on the calling thread
     * and returns null when decoding fails.
     */
    public Bitmap getFrameBitmapFromVideo(long durationMs) throws IOException {
        return getFrameBitmapFromVideo(videoUrl, durationMs);
    }

    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer != null) {
            return mediaPlayer;
        } else {
            SdkLogger.error(TAG, "mediaPlayer is null");
            return null;
        }
    }

    /**
     * Holds defaultMute after preparation, and the inverse of the last audio switch state after
     * any toggle.
     */
    public boolean getOriginMute() {
        return originMute;
    }

    /**
     * The replay view restarts from position 0 through restart() and then notifies the caller; the
     * callback fires even when restart() returns false.
     */
    public View getReplayView(int duration, PlayerReplayListener callback) {
        return videoDecorator.createReplay(new PlayerRestartListener() {
            @Override
            public void onClickPlayerRestart() {
                restart();
                if (callback != null) {
                    callback.onPlayerReplay();
                }
            }
        });
    }

    /**
     * One SeekBar is created and then reused, because the event handler updates this same field
     * with the maximum and the progress.
     */
    public View getSeekBar(int height) {
        if (seekBar == null) {
            this.seekBar = new SeekBar(context);
        }
        return this.videoDecorator.createSeekBar(this.seekBar, "#2F80ED", "#F2F6F9");
    }

    public VIDEO_STATE getState() {
        return this.currentVideoState;
    }

    public View getVideoView() {
        return this.videoView;
    }

    /**
     * -1 means there is no player. Otherwise this is the last value applied: 0 before preparation,
     * 0 or 1 right after it, or whatever setVolume stored.
     */
    public float getVolume() {
        if (mediaPlayer == null) {
            return -1f;
        }
        return currentVolume;
    }

    public void initAudioMute(int width, int height) {
        if (videoDecorator != null) {
            videoDecorator.initAudioMute(width, height, defaultMute);
        }
    }

    public boolean isPlayLooper() {
        return this.isLooper;
    }

    /**
     * Only a PLAYING controller can pause, since all other playable states are excluded here. On
     * success the state becomes PAUSED and a message goes to the stored listener handler.
     */
    public boolean pause() {
        if (isInPlaybackState() &&
                currentVideoState != VIDEO_STATE.PAUSED &&
                currentVideoState != VIDEO_STATE.COMPLETED &&
                currentVideoState != VIDEO_STATE.PREPARED) {
            if (mediaPlayer == null) {
                return false;
            }

            SdkLogger.info(TAG, "pause player");
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                return false;
            }
            currentVideoState = VIDEO_STATE.PAUSED;
            sendMessage(65540);
            return true;
        }
        return false;
    }

    /**
     * isRelease is set first, so handlers and posted actions that check it stop before fields are
     * nulled under them. Next, the player is reset and released, the held handler queues are
     * cleared, the executor is shut down, the HandlerThread is asked to quit, and the surface
     * callback and decorator are dropped. Any exception is swallowed, so a failure part way
     * through leaves the remaining steps undone.
     */
    public void release() {
        SdkLogger.info(TAG, "release");
        try {
            isRelease = true;
            if (this.videoEventListener != null) {
                // 停止对播放事件的监听，Prepare的对面就是Destroy
                videoEventListener.destroy();
                videoEventListener = null;
            }
            // 移除窗口焦点监听
            if (focusListenerView != null && focusChangeListener != null) {
                focusListenerView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener);
                focusChangeListener = null;
                focusListenerView = null;
            }
            // 播放引擎
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                // 无用就回收资源
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Handler
            if (removeCoverBitmapHandler != null) {
                removeCoverBitmapHandler.removeCallbacksAndMessages(null);
                removeCoverBitmapHandler = null;
            }
            if (setCoverBitmapHandler != null) {
                setCoverBitmapHandler.removeCallbacksAndMessages(null);
            }
            mainHandler.removeCallbacksAndMessages(null);
            // shutdownNow attempts to interrupt a running extraction. Later execute calls in
            // setCoverBitmapHandler then throw, and that code catches the exception.
            coverBitmapExecutor.shutdownNow();
            if (VideoEventListenerHandler != null) {
                VideoEventListenerHandler = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            // 回收HandlerThread
            if (handlerThread != null) {
                // quitSafely lets messages that are already due run first, and those see isRelease
                // and return early.
                handlerThread.quitSafely();
                handlerThread = null;
                threadStarted = false;
            }
            // 移除Surface
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(this.surfaceHolderListener);
                surfaceHolderListener = null;
                surfaceHolder = null;
            }
            // 重置所有状态
            targetVideoState = VIDEO_STATE.NONE;
            // NONE is not a playable state and mediaPlayer is now null, so start, pause and
            // restart return false afterwards.
            currentVideoState = VIDEO_STATE.NONE;
            // 释放装饰
            if (videoDecorator != null) {
                videoDecorator.release();
                videoDecorator = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With delay and a live handler, removal is queued on the main looper 20 ms later. Otherwise
     * it happens at once on the calling thread, which must then be the main thread because views
     * change. After release the handler is null, so even a delayed request runs immediately.
     */
    public void removeCoverBitmap(boolean delay) {
        if (removeCoverBitmapHandler != null && delay) {
            removeCoverBitmapHandler.sendEmptyMessageDelayed(0,
                20L);
        } else {
            surfaceView.setBackgroundColor(Color.parseColor("#00000000"));
            if (isImageCover && coverView != null) {
                videoView.removeView(coverView);
            }
            isCovered = false;
        }
    }

    /**
     * Works from any playable state, including COMPLETED, which start() refuses. It removes a
     * cover left after completion, seeks to 0 and plays. On success it records PLAYING and sends a
     * message to the listener handler.
     */
    public boolean restart() {
        if (isInPlaybackState() && mediaPlayer != null) {
            SdkLogger.info(TAG, "restart player");
            if (isCovered) {
                removeCoverBitmap(true);
            }
            try {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } catch (Exception ignored) {
                return false;
            }
            currentVideoState = VIDEO_STATE.PLAYING;
            sendMessage(65544);
            return true;
        }
        return false;
    }

    public void setCenterCrop(boolean isCenterCrop) {
        this.isCenterCrop = isCenterCrop;
    }

    public void setImageCover(boolean imageCover) {
        this.isImageCover = imageCover;
    }

    /**
     * Does nothing without both a player and a decorator, so calls before creation or after
     * release are ignored.
     */
    public void setVideoMute(boolean mute) {
        // 通过装饰器切换静音状态：静音传2，否则传1
        if (mediaPlayer != null && videoDecorator != null) {
            videoDecorator.setMute(mute ? 2 : 1);
        }
    }

    /**
     * The same volume is sent to both channels. currentVolume changes only when the player accepts
     * the value, so getVolume does not report a value that failed to apply.
     */
    public boolean setVolume(float volume) {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception ignored) {
            return false;
        }
        currentVolume = volume;
        return true;
    }

    /**
     * First tries a one-time fit using the container's current size, so a start after layout can
     * fit without waiting for a focus change. It plays from PREPARED or PAUSED and removes any
     * cover first; COMPLETED is refused here, and replaying from it goes through restart(). When
     * the player is not yet prepared, it records PLAYING as the target and returns false, and the
     * PREPARED case then calls start() again.
     */
    public boolean start() {
        if (mediaPlayer == null) {
            return false;
        }
        // 先等外层布局设置完毕，再进行自适应调整
        if (!isResize) {
            if (container != null) {
                containerSize[0] = container.getWidth();
                containerSize[1] = container.getHeight();
            }
            SdkLogger.info(TAG, "focus:" + playerSize[0] + "," + playerSize[1] + "," + containerSize[0] + "," + containerSize[1]);
            if (isValid(containerSize) && isValid(playerSize)) {
                changeVideoSize();
            }
        }
        if (isInPlaybackState() &&
                currentVideoState != VIDEO_STATE.PLAYING &&
                currentVideoState != VIDEO_STATE.COMPLETED &&
                mediaPlayer != null) {
            SdkLogger.info(TAG, "start player");
            // 开始播放前先移除封面
            if (isCovered && currentVideoState != VIDEO_STATE.COMPLETED) {
                // The delayed removal keeps the cover visible for about 20 ms after
                // mediaPlayer.start below.
                removeCoverBitmap(true);
            }
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                return false;
            }
            currentVideoState = VIDEO_STATE.PLAYING;
            sendMessage(65539);
            return true;
        }
        // 如果播放器还没准备完成，将目标状态设置为“播放”后返回，等待播放器准备完成后自动开始播放
        targetVideoState = VIDEO_STATE.PLAYING;
        return false;
    }

    /**
     * Swaps the view used for the size lookup in start(); the focus listener stays on the original
     * container.
     */
    public boolean start(View viewToUse) {
        container = viewToUse;
        return start();
    }

    /**
     * Stops a playable player, records STOPED and sends a message, then releases everything. After
     * that, start() returns false because the player is gone. When the state is not playable, it
     * goes straight to release().
     */
    public void stop() {
        if (isInPlaybackState() && mediaPlayer != null) {
            SdkLogger.info(TAG, "stop player");
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                return;
            }
            currentVideoState = VIDEO_STATE.STOPED;
            sendMessage(65541);
        }
        // 关闭了播放器就需要清除原有已经拿到的资源
        release();
    }

    /**
     * Receives the audio switch state forwarded by getAudioSwitch, where true means sound on.
     */
    public interface PlayerVolumeChangeCallback {
        void onPlayerVolumeChange(boolean isOn);
    }

    public interface VideoMaterialClickCallback {
        void onVideoClick();
    }

    public interface PlayerRestartListener {
        void onClickPlayerRestart();
    }

    public interface PlayerReplayListener {
        void onPlayerReplay();
    }

    public interface CountDownChangeListener {
        void onCountDownEnd();
    }

    public interface AudioSwitchChangeCallback {
        void onAudioSwitchChange(boolean isOn);
    }

    /**
     * Mutes through the decorator when the surface is destroyed and sets pauseVolume. When a
     * surface is created again, it rebinds the display and, if pauseVolume is set, restores the
     * mute state saved in originMute. Its constructor is private, so only VideoController can
     * create it.
     */
    public class SurfaceHolderListener implements SurfaceHolder.Callback {

        private SurfaceHolderListener() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            SdkLogger.info(TAG, "on surfaceCreated");
            // With no player there is nothing to bind the new surface to, so it is logged and
            // ignored.
            if (mediaPlayer == null) {
                SdkLogger.error(TAG, "media player is null when surfaceCreated");
                return;
            }
            mediaPlayer.setDisplay(holder);
            if (pauseVolume) {
                setVideoMute(originMute);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            SdkLogger.info(TAG, "on surfaceDestroyed");
            setVideoMute(true);
            pauseVolume = true;
        }
    }
}
