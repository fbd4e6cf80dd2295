/*
 * Tests AudioRecorder through its Lua calls, running on Robolectric's media shadows.
 * LoudMicrophone replaces the MediaRecorder shadow through @Config: getMaxAmplitude always returns
 * 6000, and start throws while the static busy flag is set. The first test goes through the
 * availability check, a start, a refused second start, the level, a stop, a second stop and the
 * duration. The second test shows that a failed start leaves the recorder free for the next start.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.ExecutionException;

import standin.Program;
import standin.ProgramRunner;

/** The game's voice messages: AudioRecorder as Lua calls it, on Robolectric's media shadows. */
@RunWith(ProgramRunner.class)
@Config(shadows = AudioRecorderTest.LoudMicrophone.class)
public class AudioRecorderTest {

    /** The recorder's shadow, with a microphone that hears a peak of 6000 and can be busy. */
    @Implements(MediaRecorder.class)
    public static class LoudMicrophone extends ShadowMediaRecorder {
        /**
         * Static so a test can set it without reaching the shadow instance. It stays set until a
         * test clears it, which the failing-start test does after its failure.
         */
        static boolean busy;

        @Implementation
        protected void start() {
            if (busy) {
                throw new RuntimeException("start failed."); // as MediaRecorder reports a busy microphone
            }
            // Once start is allowed, the parent shadow moves to STATE_RECORDING, which the first
            // test checks.
            super.start();
        }

        @Implementation
        protected int getMaxAmplitude() {
            // A fixed peak makes the level from getRecordDB predictable.
            return 6000;
        }
    }

    @Test
    public void recordsOneMessageAtATimeAndReportsItsLevelAndLength() throws Exception {
        Activity game = Program.launch();
        assertEquals("true", Program.lua("AudioRecorder.checkCanRecord"));

        // Before any start, the level is "0".
        assertEquals("0", Program.lua("AudioRecorder.getRecordDB")); // not recording
        assertEquals("true", Program.lua("AudioRecorder.startRecord 42"));
        // The output goes under the app's files dir as record/self_<id>.mp4, so id 42 gives
        // self_42.mp4.
        String path = new File(game.getFilesDir(), "record/self_42.mp4").getAbsolutePath();
        // sRecorder is read directly to reach the shadow of the live recorder.
        ShadowMediaRecorder recorder = shadowOf(AudioRecorder.sRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(path, recorder.getOutputPath());
        // A start while one recording runs returns "false" and keeps the first recording.
        assertEquals("false", Program.lua("AudioRecorder.startRecord 43"));
        assertEquals("20", Program.lua("AudioRecorder.getRecordDB")); // 6000 / 600 = 10 -> 20 dB

        assertEquals(path, Program.lua("AudioRecorder.stopRecord"));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // After a stop, sRecorder is null, and a further stop returns "".
        assertNull(AudioRecorder.sRecorder);
        assertEquals("", Program.lua("AudioRecorder.stopRecord"));

        // The media info gives the file a length of 2999 ms, and getRecordDuration answers "2".
        // The milliseconds are therefore cut to whole seconds, not rounded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2999, 0));
        assertEquals("2", Program.lua("AudioRecorder.getRecordDuration"));
    }

    @Test
    public void aStartThatFailsLeavesTheRecorderFreeForTheNext() throws Exception {
        Program.launch();
        LoudMicrophone.busy = true;
        try {
            // The start failure reaches the test as an ExecutionException from the Lua call.
            // fail() runs only if no exception comes.
            Program.lua("AudioRecorder.startRecord 42");
            fail();
        } catch (ExecutionException expected) {
        }
        LoudMicrophone.busy = false;
        // Starting again with the same id 42 succeeds, so the failed attempt left no recorder in
        // the way.
        assertEquals("true", Program.lua("AudioRecorder.startRecord 42"));
    }
}
