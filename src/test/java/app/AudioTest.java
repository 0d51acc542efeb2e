package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.audio.AudioState;
import app.ui.PlaybackButton;

/** A chapter's audio on the home page: its button plays and pauses it, its captions follow the position. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private static void advance(int millis) {
        // Moves the main looper's clock on and runs what is due. Captions follow this clock, not
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // chapter 1 plays with its captions, pauses and stops at its end; chapter 2 has no audio, and opening it lets the player go
    @Test
    public void chapterAudioPlaysWithItsCaptions() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageViews.idle();
        // the player is told the shipped file's length; a file of the assets is known by its place in them
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        try (AssetFileDescriptor file = activity.getAssets().openFd("books/demo/LMP/LMP-1.mp3")) {
            // The file is 31500 ms long and ready at once. Playing 3 s, then 4 s, then 30 s after
            // the pause goes past this end (37 s), so the last steps see playback finished.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength()),
                    new ShadowMediaPlayer.MediaInfo(31500, 0));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects players in order of creation; index 1 is the second one made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ViewGroup audioBar = activity.findViewById(R.id.home_audio);
        TextView caption = activity.findViewById(R.id.home_caption);
        PlaybackButton button = (PlaybackButton) audioBar.getChildAt(0);
        assertEquals(AudioState.PAUSED, button.getAudioState());

        button.performClick();
        assertEquals(AudioState.PLAYING, button.getAudioState());
        assertEquals("The Old Man of the Hill", caption.getText().toString());
        advance(3000);
        assertEquals("At the top of the hill there lived an old man called Tobias,", caption.getText().toString());
        button.performClick();
        assertEquals(AudioState.PAUSED, button.getAudioState());
        advance(5000);
        // While paused, the caption stays put even though 5 s pass.
        assertEquals("At the top of the hill there lived an old man called Tobias,", caption.getText().toString());
        button.performClick();
        advance(4000);
        assertEquals("who lit the lamps of the town every evening.", caption.getText().toString());
        advance(30000);
        assertEquals(AudioState.PAUSED, button.getAudioState());
        assertEquals("", caption.getText().toString());

        // played again, then chapter 2 opened from the about page's link
        button.performClick();
        PageViews.tap(activity, "About");
        PageViews.send(activity.getSupportFragmentManager().findFragmentById(R.id.container), "file:///android_asset/R-0");
        // Chapter 2 has no audio, so the bar is emptied and the playing player is ended.
        assertEquals(0, audioBar.getChildCount());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        advance(3000);
        // Nothing goes on changing the caption once the player is gone.
        assertEquals("", caption.getText().toString());
    }
}
