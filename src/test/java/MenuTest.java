/*
 * Drives the main menu of one running GameMidlet with taps. Name order matters, because each test
 * starts where the one before left the menu: on the cursor in gameVars[56], then the options
 * screen (state 9) with its sound flag and the difficulty in gameVars[0], then the help screen
 * (state 10) and its scroll, and finally the exit entry, which stops the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** The main menu, the options and the help screen, driven with the phone's keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    static int[] g;

    @BeforeClass
    public static void launch() {
        Phone.toMenu();
        g = Phone.g;
    }

    /**
     * Reads a private static int of GameScreen; any reflection failure becomes an AssertionError
     * carrying the cause, so the calling test fails.
     */
    static int hidden(String name) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void a_cursorWrapsBothWays() {
        assertEquals(0, g[56]);
        // Four DOWN taps give 1, 2, 3, then wrap to 0, so the menu has four entries and the cursor
        // stays in 0..3.
        for (int i = 1; i <= 4; i++) {
            Phone.tap(Phone.DOWN);
            assertEquals(i % 4, g[56]);
        }
        // UP from entry 0 wraps to entry 3.
        Phone.tap(Phone.UP);
        assertEquals(3, g[56]);
        Phone.tap(Phone.UP);
        assertEquals(2, g[56]);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        assertEquals(0, g[56]);
    }

    @Test
    public void b_optionsToggleSoundCycleDifficultyAndGoBack() {
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertEquals(9, g[8]);
        assertEquals(1, hidden("soundOn"));
        Phone.tap(Phone.FIRE);
        assertEquals(0, hidden("soundOn"));
        Phone.tap(Phone.FIRE);
        assertEquals(1, hidden("soundOn"));

        Phone.tap(Phone.DOWN);
        // Difficulty starts at 1 here, and each FIRE steps it 1→2→0→1, so after the loop it is
        // back where it started.
        assertEquals(1, g[0]);
        int[] cycle = {2, 0, 1};
        for (int difficulty : cycle) {
            Phone.tap(Phone.FIRE);
            assertEquals(difficulty, g[0]);
        }
        // The third options entry is Back, which returns to state 8 with the cursor reset to 0.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertEquals(8, g[8]);
        assertEquals(0, g[56]);
    }

    @Test
    public void c_helpScrollsByTenWithinItsTextAndFireReturns() {
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertEquals(10, g[8]);
        assertEquals(0, hidden("helpScroll"));

        Phone.press(Phone.DOWN);
        // Held for 14 frames, DOWN scrolls in steps of 10 and stops at 100, so the end of the text
        // is reached before the frames run out; UP held for the same time comes back to 0.
        Phone.eachFrame(14, () -> {
            assertEquals(0, hidden("helpScroll") % 10);
            return true;
        });
        Phone.release(Phone.DOWN);
        assertEquals(100, hidden("helpScroll"));
        Phone.press(Phone.UP);
        Phone.frames(14);
        Phone.release(Phone.UP);
        assertEquals(0, hidden("helpScroll"));

        Phone.tap(Phone.FIRE);
        assertEquals(8, g[8]);
    }

    @Test
    public void d_exitEndsTheMidlet() throws InterruptedException {
        // UP from entry 0 wraps to entry 3, the exit entry.
        Phone.tap(Phone.UP);
        assertEquals(3, g[56]);
        Phone.press(Phone.FIRE);
        // The key only sets quitRequested; the wait below joins the game thread to see run()
        // finish.
        Phone.until(() -> GameMidlet.canvas.quitRequested, 20000);
        // run() hands the request on to notifyDestroyed, which gives the phone back to its launcher
        GameMidlet.thread.join(5000);
        assertFalse(GameMidlet.thread.isAlive());
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
