import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Lives: the extra life, a climber's strike, the game-over screen and the new game after it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LivesTest {

    static int[] g;

    @BeforeClass
    public static void launch() {
        Phone.toMenu();
        g = Phone.g;
    }

    @Test
    public void a_reachingStageTwoAddsALife() {
        Phone.play(3);
        assertEquals(2, g[28]);
        assertEquals(0, g[9]);
        assertEquals(3, g[4]);
    }

    @Test
    public void b_climberStrikeTakesALifeAndRestartsTheRound() {
        Phone.climberStrike();
        // knocked back, the player is out of control: UP does not lift it
        g[2] = 0;
        List<int[]> ys = Phone.hold(Phone.code(Phone.UP), 0x20000, 3);
        for (int i = 1; i < ys.size(); i++) {
            assertTrue(ys.get(i)[1] > ys.get(i - 1)[1]);
        }
        g[2] = 1;
        Phone.until(() -> g[4] == 2, 10000);
        Phone.until(() -> g[8] == 15, 20000);
        assertEquals(3, g[29]);
        assertEquals(0, g[5242]);
        assertEquals(82, g[5231] >> 16);
    }

    @Test
    public void c_gameOverLastsSeventyFiveFramesThenANewGameStarts() {
        g[4] = 0;
        Phone.climberStrike();
        Phone.until(() -> g[8] == 18, 10000);
        g[2] = 0;
        assertEquals("", Phone.commands());
        // the 75-frame count runs down one a frame, and the screen ends when it is out
        int[] left = {76};
        Phone.eachFrame(80, () -> {
            if (g[8] != 18) {
                assertEquals(0, g[24]);
                return false;
            }
            assertTrue(g[24] < left[0]);
            left[0] = g[24];
            return true;
        });
        Phone.until(() -> g[8] == 7, 20000);
        assertEquals(2, g[4]);
        assertEquals(0, g[5]);
    }

    @Test
    public void d_fireOnTheGameOverScreenStartsANewGame() {
        Phone.menu();
        Phone.play(0);
        g[4] = 0;
        Phone.climberStrike();
        Phone.until(() -> g[8] == 18, 10000);
        g[2] = 0;
        Phone.frames(3);
        Phone.tap(Phone.FIRE);
        Phone.until(() -> g[8] == 7, 20000);
        assertTrue(g[24] > 0);
    }
}
