import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        g = Phone.g;
    }

    @Test
    public void a_introEndsOnTheMainMenu() {
        assertEquals(8, g[8]);
    }

    @Test
    public void b_startPlaysTheStartSceneIntoRoundZero() {
        // on easy, no enemy throws at the player
        Phone.play(0);
        g[2] = 0;
        assertEquals(0, g[29]);
        assertEquals(0, g[9]);
        assertEquals(32, g[31]);
    }

    @Test
    public void c_shotPopsAPartnerAndItsOwnerIsClearedForPoints() {
        synchronized (GameMidlet.canvas) {
            g[31] = 1;
        }
        int score = g[5], bonus = g[63] + g[64];
        int owner = Phone.shootPartner(30000);
        // the owner falls and is cleared; the popup's 200 points come besides any bonus points
        assertTrue(g[72 + owner * 20 + 12] >= 8);
        Phone.until(() -> g[31] == 0, 10000);
        synchronized (GameMidlet.canvas) {
            assertEquals(200, g[5] - score - (g[63] + g[64] - bonus));
        }
    }

    @Test
    public void d_clearedKindZeroRoundGoesThroughTheTally() {
        Phone.until(() -> g[8] == 16 || g[8] == 17, 10000);
        Phone.until(() -> g[8] == 17, 20000);
        Phone.until(() -> g[8] == 15, 10000);
        assertEquals(1, g[29]);
        assertEquals(1, g[9]);
    }

    @Test
    public void e_clearedKindOneRoundEndsThroughTheWalkOff() {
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
    public void f_bonusRoundsEndAndLeadToTheNextRound() {
        g[29] = 4; // the round after this kind-2 round is round 5, of kind 3
        Phone.until(() -> g[8] == 15 && g[29] == 5, 60000);
        assertEquals(3, g[9]);
        Phone.until(() -> g[8] == 15 && g[29] == 6, 60000);
        assertEquals(0, g[9]);
    }
}
