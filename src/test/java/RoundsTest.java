import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One game, round after round: each end comes from the game's own rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundsTest {

    static int[] g;

    @BeforeClass
    public static void launch() {
        Phone.toMenu();
        g = GameScreen.gameVars;
        g[0] = 0; // easy: no enemy throws at the player
    }

    @Test
    public void a_introEndsOnTheMainMenu() {
        assertEquals(8, g[8]);
    }

    @Test
    public void b_startPlaysTheStartSceneIntoRoundZero() {
        Phone.tap(Phone.FIRE);
        Phone.until(() -> g[8] == 12, 5000);
        Phone.until(() -> g[8] == 15, 20000);
        assertEquals(0, g[29]);
        assertEquals(0, g[9]);
        assertEquals(32, g[31]);
    }

    @Test
    public void c_clearedKindZeroRoundGoesThroughTheTally() {
        synchronized (GameMidlet.canvas) {
            g[31] = 1;
        }
        Phone.shootPartner(30000);
        Phone.until(() -> g[8] == 16 || g[8] == 17, 10000);
        Phone.until(() -> g[8] == 17, 5000);
        Phone.until(() -> g[8] == 15, 10000);
        assertEquals(1, g[29]);
        assertEquals(1, g[9]);
    }

    @Test
    public void d_clearedKindOneRoundEndsThroughTheWalkOff() {
        g[2] = 1;
        Phone.until(() -> g[35] == 1, 10000);
        synchronized (GameMidlet.canvas) {
            g[31] = 1;
        }
        // the enemy joins the queue at the top, which clears it; the player walks off
        Phone.until(() -> g[5242] == 4, 20000);
        Phone.until(() -> g[5242] == 10, 20000);
        Phone.until(() -> g[8] == 15 && g[29] == 2, 20000);
        assertEquals(2, g[9]);
    }

    @Test
    public void e_bonusRoundsEndAndLeadToTheNextRound() {
        g[29] = 4; // the round after this kind-2 round is round 5, of kind 3
        Phone.until(() -> g[8] == 15 && g[29] == 5, 60000);
        assertEquals(3, g[9]);
        Phone.until(() -> g[8] == 15 && g[29] == 6, 60000);
        assertEquals(0, g[9]);
    }
}
