import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class HighScoreTest {

    @Test
    public void aBeatenHighScoreIsSavedAtGameOverAndShownAtTheNextLaunch() {
        // the MIDlet gets classes of its own, so a relaunch starts from fresh static state
        Phone.launch("GameMidlet");
        Phone.menu();
        int[] g = Phone.g;
        assertEquals(10000, g[6]);

        Phone.play(0);
        g[6] = 100; // the high score this game is to beat
        g[4] = 0;
        // picking up the charged shot scores 200
        Phone.until(() -> g[44] == 1, 20000);
        Phone.press(Phone.UP);
        Phone.until(() -> g[44] == 2, 20000);
        Phone.release(Phone.UP);
        // then a climber's strike ends the game
        Phone.climberStrike();
        Phone.until(() -> g[8] == 18, 10000);
        int score = g[5];
        assertTrue(score >= 200);
        assertEquals(score, g[6]);

        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Phone.find();
        assertNotSame(g, Phone.g);
        Phone.until(() -> Phone.g[8] >= 6, 20000);
        assertEquals(score, Phone.g[6]);
    }
}
