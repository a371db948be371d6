import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Round 0 in play: firing, the charged shot, moving, pausing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    static int[] g;

    @BeforeClass
    public static void launch() {
        Phone.toMenu();
        g = Phone.g;
        Phone.play(0);
        g[2] = 0;
    }

    static int y() {
        return g[5231] >> 16;
    }

    @Test
    public void a_fireLaunchesPlainShotsIntoFreeSlotsOncePerSixFrames() {
        // before the first enemy comes down, nothing is in the shots' row
        List<String> launches = new ArrayList<String>();
        boolean[] freed = new boolean[2];
        int[] lastX = {-1, -1};
        Phone.press(Phone.FIRE);
        Phone.eachFrame(26, () -> {
            for (int m = 0; m < 2; m++) {
                int type = g[5202 + m * 14 + 11], x = g[5202 + m * 14 + 0] >> 16;
                if (type == 1 && x > lastX[m]) {
                    // a new shot: it left x 170 at 18 a frame, so its launch frame is known
                    assertEquals(243, g[5202 + m * 14 + 7]);
                    assertEquals(0, (170 - x) % 18);
                    launches.add(g[10] - (170 - x) / 18 + 1 + ":" + m);
                }
                freed[m] |= lastX[m] >= 0 && type == 0;
                lastX[m] = type == 1 ? x : -1;
            }
            return true;
        });
        Phone.release(Phone.FIRE);
        assertTrue(launches.toString(), launches.size() >= 4);
        for (int i = 1; i < launches.size(); i++) {
            String[] a = launches.get(i - 1).split(":"), b = launches.get(i).split(":");
            assertEquals(launches.toString(), 6, Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
            // the first slot is still busy when the next shot goes, and free again for the one after
            assertEquals(launches.toString(), 1 - Integer.parseInt(a[1]), Integer.parseInt(b[1]));
        }
        assertTrue(freed[0] && freed[1]);
    }

    @Test
    public void b_chargedShotIsReadyPickedUpAndLaunchedOnItsCurve() {
        Phone.until(() -> g[44] == 1, 10000);
        assertTrue(y() >= 64);
        Phone.press(Phone.UP);
        Phone.until(() -> g[44] == 2, 20000);
        Phone.release(Phone.UP);
        assertTrue(y() <= 64);
        int m = g[45];
        assertEquals(2, g[5202 + m * 14 + 11]);
        assertEquals(197, g[5202 + m * 14 + 7]);
        Phone.frames(1);
        assertEquals(g[5230] + (2 << 16), g[5202 + m * 14 + 0]);

        Phone.tap(Phone.FIRE);
        assertEquals(3, g[44]);
        // the sideways speed brakes towards 0 while the fall speed grows, until the shot is lost
        int[] speed = {-688128, -1};
        Phone.eachFrame(100, () -> {
            if (g[5202 + m * 14 + 11] != 2) {
                assertEquals(0, g[44]);
                return false;
            }
            assertTrue(g[5202 + m * 14 + 2] >= speed[0] && g[5202 + m * 14 + 2] <= 0);
            assertTrue(g[5202 + m * 14 + 3] >= speed[1]);
            speed[0] = g[5202 + m * 14 + 2];
            speed[1] = g[5202 + m * 14 + 3];
            return true;
        });
        assertEquals(0, g[5202 + m * 14 + 11]);
        assertTrue(speed[0] > -688128 && speed[1] > 0);
    }

    /** Holds a key for n frames and checks that each frame moves the player by step, within y 54..181. */
    static void moves(int key, int bit, int n, int step) {
        List<int[]> ys = Phone.hold(key, bit, n);
        for (int i = 1; i < ys.size(); i++) {
            int frames = ys.get(i)[0] - ys.get(i - 1)[0];
            assertEquals(Math.max(54, Math.min(181, ys.get(i - 1)[1] + step * frames)), ys.get(i)[1]);
        }
    }

    @Test
    public void c_upAndDownMoveSixAFrameWithinTheFieldAndCornersMoveToo() {
        moves(Phone.code(Phone.UP), 0x20000, 10, -6);
        assertEquals(54, y());
        moves(Phone.code(Phone.DOWN), 0x80000, 25, 6);
        assertEquals(181, y());

        // 1 and 3 move up, 9 and 7 down
        moves('1', 2, 2, -6);
        moves('3', 8, 2, -6);
        assertTrue(y() < 181 - 12);
        moves('9', 512, 2, 6);
        moves('7', 128, 2, 6);
    }

    @Test
    public void d_pauseFreezesPlayUntilContinueAndQuitStartsANewGame() {
        assertEquals("Pause", Phone.commands());
        Phone.command("Pause");
        assertEquals("Continue Quit", Phone.commands());
        int countdown = g[24];
        moves(Phone.code(Phone.UP), 0x20000, 3, 0);
        assertEquals(countdown, g[24]);

        Phone.command("Continue");
        assertEquals("Pause", Phone.commands());
        int y = y();
        moves(Phone.code(Phone.UP), 0x20000, 1, -6);
        assertTrue(y() < y);

        // hiding the canvas pauses once; paint then offers Continue and Quit
        Form other = new Form("other");
        for (int i = 0; i < 2; i++) {
            Phone.display().setCurrent(other);
            Phone.until(() -> GameScreen.flags[2], 20000);
            Phone.display().setCurrent(GameMidlet.canvas);
            Phone.until(() -> Phone.display().getCurrent() == GameMidlet.canvas, 20000);
            Phone.frames(2);
            assertEquals("Continue Quit", Phone.commands());
        }

        Phone.command("Quit");
        Phone.until(() -> g[8] == 7, 20000);
        assertEquals("", Phone.commands());
    }
}
