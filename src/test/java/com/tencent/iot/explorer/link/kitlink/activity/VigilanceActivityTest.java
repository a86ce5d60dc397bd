/*
 * Drives the alert-voice screens against a SettingsCamera whose settings start as name/value
 * pairs, and checks both what the screens show and what the camera ends up storing. camera()
 * builds those pairs, with the alarm list held as Base64-encoded JSON. The list test taps a row
 * and reads the alarm setting back. The recording test feeds ShadowAudioRecord a byte pattern and
 * compares the saved WAV with the bytes the camera received, while the speech test plants the
 * engine's WAV output and checks the resampled file. Both upload paths end in nameAndUpload, which
 * reads the latest alert dialog, so it must run once a naming dialog is open.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.G711Code;
import com.tencent.xnet.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

/** VigilanceActivity and TTSVigilanceActivity: the alert voices, a recorded and a spoken voice uploaded. */
@RunWith(RobolectricTestRunner.class)
public class VigilanceActivityTest {

    private static SettingsCamera camera() throws InterruptedException {
        // The camera reports its alarm list as Base64 text of a JSON object; NO_WRAP keeps the
        // encoded value on one line with no trailing newline.
        String alarm = Base64.encodeToString("{\"alarm_audio_list\":[{\"name\":\"dog\",\"num\":1}]}".getBytes(), Base64.NO_WRAP);
        return new SettingsCamera("custom_voice_list", "door bell;", "alarm_list", alarm,
                "_sys_xp2p_info", "xp2p-info%2.4.49");
    }

    /**
     * Names the voice in the dialog the screen opened (no empty name) and confirms: the upload over XP2P,
     * off the main thread, until its success toast shows.
     */
    private static void nameAndUpload(String name) throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is checked before setText, while the name field is still empty, so
        // it must be disabled at this point.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted main-looper work so the upload has started before the wait below
        // polls for the toast.
        shadowOf(Looper.getMainLooper()).idle();
        String success = RuntimeEnvironment.getApplication().getString(R.string.success);
        StandIn.await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsTheVoicesAndSetsTheTappedOneAsAlarm() throws Exception {
        SettingsCamera camera = camera();
        VigilanceActivity screen = camera.open(VigilanceActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        StandIn.await(() -> screen.list.size() == 6); // 4 system voices, "door bell", the add row
        assertEquals("door bell", screen.list.get(4).getName());
        assertTrue(screen.list.get(1).isCheck()); // "dog", the alarm voice

        // Measuring and laying out at a fixed 1080×1920 makes the RecyclerView bind its rows;
        // without it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Position 4 is "door bell", so the alarm setting must become a list holding only that
        // voice; comparing parsed JSON objects ignores key order and spacing.
        StandIn.await(() -> JSON.parseObject(new String(Base64.decode(camera.value("alarm_list").toString(), Base64.DEFAULT)))
                .equals(JSON.parseObject("{\"alarm_audio_list\":[{\"name\":\"door bell\",\"num\":10}]}")));
    }

    @Test
    public void aReloadedListStaysHiddenWhileTheSwitchIsOff() throws Exception {
        VigilanceActivity screen = camera().open(VigilanceActivity.class);
        StandIn.await(() -> screen.list.size() == 6);
        screen.vigilanceSwitch.setChecked(false);
        // Reloading with the switch off refills the same six rows, yet the list view must stay
        // hidden.
        screen.get();
        StandIn.await(() -> screen.list.size() == 6);
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void recordedVoiceIsUploadedAndTheCameraGetsTheSameBytes() throws Exception {
        SettingsCamera camera = camera();
        VigilanceActivity screen = camera.open(VigilanceActivity.class);
        // Recording needs RECORD_AUDIO granted before the record button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // the microphone
            // n counts every byte produced across reads, so each read continues the pattern
            // instead of restarting it.
            int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The 10 ms sleep per read makes the file grow gradually while the button is
                    // held; an interrupt ends the read with 0 bytes.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Bytes follow n×7 truncated to a byte (0, 7, 14, …), so the recording is not
                // silent and any reordering would change the compared bytes.
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (n++ * 7);
                return size;
            }
        });
        // addT opens the bottom sheet, and image_two in it opens the recording dialog.
        screen.addT();
        screen.bottomSheetDialog.findViewById(R.id.image_two).performClick();
        View record = screen.alertDialog.findViewById(R.id.image_one);
        File wav = new File(G711Code.getFilesPath(screen), "alert.wav");
        long t = SystemClock.uptimeMillis();
        // Pressing the record view starts recording; the release 300 ms later stops it.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        StandIn.await(() -> wav.length() > 44); // held until some sound is recorded
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 0, 0, 0));
        // The standard 44-byte WAV header stores the data size at offset 40. It must equal the
        // file length minus 44 (a 1044-byte file says 1000), which shows the header was written
        // after recording stopped.
        StandIn.await(() -> wav.length() > 44 && ByteBuffer.wrap(readAll(wav)).order(ByteOrder.LITTLE_ENDIAN)
                .getInt(40) == wav.length() - 44);

        screen.alertDialog.findViewById(R.id.finish).performClick();
        nameAndUpload("door bell");
        // The camera must hold exactly the bytes of the local WAV, header included.
        assertArrayEquals(readAll(wav), StandInCamera.file("door bell"));
        assertEquals(screen.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    /** The voice list below, refreshed after the upload, holds the uploaded voice. */
    @Test
    public void spokenTextIsResampledTo16kHzAndUploaded() throws Exception {
        SettingsCamera camera = camera();
        VigilanceActivity voices = camera.open(VigilanceActivity.class);
        TTSVigilanceActivity screen = camera.open(TTSVigilanceActivity.class);
        // the engine's output: 0.2 s at 22050 Hz, written where the screen has it synthesized to
        ByteBuffer engine = ByteBuffer.allocate(44 + 4410 * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Builds a standard 44-byte mono 16-bit PCM WAV header: sample rate 22050, byte rate
        // 44100, block align 2, and data size 8820 (4410 samples × 2 bytes), with the RIFF size
        // set to 36 + 8820.
        engine.putInt(0x46464952).putInt(36 + 8820).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(22050).putInt(44100).putShort((short) 2)
                .putShort((short) 16).putInt(0x61746164).putInt(8820);
        // Samples ramp as i×5 cast to short, so the audio is not silent.
        for (int i = 0; i < 4410; i++) engine.putShort((short) (i * 5));
        Files.write(new File(G711Code.getFilesPath(screen), "tts_resampled.wav").toPath(), engine.array());
        // The property is set only around the click and cleared in finally, so it does not carry
        // over into other tests in the same JVM.
        System.setProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression", "true");
        try {
            // Makes the shadowed TextToSpeech report SUCCESS for synthesizeToFile, so the screen
            // goes on to use the file written above.
            shadowOf(screen.tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
            ((EditText) screen.findViewById(R.id.editText)).setText("有人闯入");
            screen.findViewById(R.id.bt_next).performClick();
        } finally {
            System.clearProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression");
        }
        nameAndUpload("intruder");

        byte[] sent = readAll(new File(G711Code.getFilesPath(screen), "tts.wav"));
        ByteBuffer header = ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 24 of the header holds the sample rate; the output must be 16000 Hz although the
        // engine wrote 22050 Hz.
        assertEquals(16000, header.getInt(24));
        // 0.2 s at 16000 Hz is 3200 samples (4410 × 16000 / 22050), which is 6400 bytes at 2 bytes
        // each.
        assertEquals(3200 * 2, header.getInt(40));
        assertArrayEquals(sent, StandInCamera.file("intruder"));
        // Advancing the main looper 1.5 s runs the screen's pending main-thread work, after which
        // it must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.isFinishing());
        // The VigilanceActivity opened first must refresh its list after the upload to include the
        // new voice.
        StandIn.await(() -> voices.list.stream().anyMatch(voice -> "intruder".equals(voice.getName())));
    }

    /**
     * IOException is rethrown as AssertionError, so the helper works inside lambdas and
     * expressions without a throws clause.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
