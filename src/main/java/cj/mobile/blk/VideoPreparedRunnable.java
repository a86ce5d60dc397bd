/*
 * Starts playback once the player is prepared and resizes videoView from the video's pixel size,
 * the parent's measured size and the screen orientation. Nothing happens unless canPlay() is true
 * and the player exists. Any failure is logged and reported rather than thrown.
 */
package cj.mobile.blk;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.ViewGroup;

public class VideoPreparedRunnable implements Runnable {
    public final VideoContainer videoContainer;

    public VideoPreparedRunnable(VideoContainer videoContainer) {
        this.videoContainer = videoContainer;
    }

    @Override
    public void run() {
        if (videoContainer.canPlay()) {
            final MediaPlayer mediaPlayer = videoContainer.mediaPlayer;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                    Logger.debug("--loadResource video onPrepared   video_width = " + videoContainer.videoView.getVideoWidth() + "   video_height = " + videoContainer.videoView.getVideoHeight());
                    int orientation = videoContainer.getContext().getResources().getConfiguration().orientation;
                    // Sizes come from contentView when it is set, otherwise from the container
                    // itself; as measured values, they are 0 before layout.
                    ViewGroup father;
                    if (videoContainer.contentView == null) {
                        father = videoContainer;
                    } else {
                        father = videoContainer.contentView;
                    }
                    int frameHeight = father.getMeasuredHeight();
                    int frameWidth = father.getMeasuredWidth();

                    int video_width = mediaPlayer.getVideoWidth();
                    int video_height = mediaPlayer.getVideoHeight();
                    ViewGroup.LayoutParams videoLayoutParams = videoContainer.videoView.getLayoutParams();

                    //屏幕方向记得要判断
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // Landscape screen with a portrait video: fill the height and keep the
                        // aspect ratio. A frame height of 1080 with a 720x1280 video gives width
                        // 1080 * 720 / 1280 = 607 after integer division.
                        if (video_width < video_height) {

                            //按照高度进行填充
                            videoLayoutParams.height = frameHeight;
                            videoLayoutParams.width = (frameHeight * video_width) / video_height;

                        } else {
                            //按照视频大小进行填充
                            videoLayoutParams.height = video_height;
                            videoLayoutParams.width = video_width;

                        }

                    } else {
                        // On a portrait screen, a portrait video is stretched to the whole frame,
                        // ignoring its aspect ratio.
                        if (video_width < video_height) {
                            //按照容器大小进行填充
                            videoLayoutParams.width = frameWidth;
                            videoLayoutParams.height = frameHeight;

                        } else {

                            //按照宽度进行填充
                            videoLayoutParams.width = frameWidth;
                            // A 1280x720 video in a 1080-wide frame gets height 1080 * 720 / 1280
                            // = 607. A 0x0 video lands here and divides by zero, and the resulting
                            // exception goes to the catch below.
                            videoLayoutParams.height = (frameWidth * video_height) / video_width;
                        }
                    }
                    videoContainer.videoView.setLayoutParams(videoLayoutParams);
                    videoContainer.videoView.invalidate();
                } catch (Throwable e) {
                    Logger.exception(e);
                    CrashReporter.report(e);
                }
            }
        }
    }
}
