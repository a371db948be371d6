/*
 * Tests GameScreen's static rules directly, with no game thread. The setup starts a phone running
 * only its launcher, with a memory record store. It then builds one GameScreen with a null MIDlet
 * and paints it once in state 4 so that it loads. Each test sets gameVars by hand, calls one rule
 * or paints one frame, and checks the fields that rule writes. Before each test the sprite pool,
 * the lanes and the counters are reset.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the jobs, on a GameScreen that no game thread drives. */
public class RulesTest {

    /**
     * The GameScreen's own static gameVars; no thread paints, so it is read here without the
     * canvas lock.
     */
    static int[] g;
    static GameScreen screen;
    static Graphics graphics;

    /** The phone runs only its launcher; the screen is painted here, frame by frame. */
    @BeforeClass
    public static void phone() {
        Phone.start();
        g = GameScreen.gameVars;
        screen = new GameScreen(null);
        graphics = Image.createImage(176, 176).getGraphics();
        g[2] = 1;
        g[8] = 4;
        screen.paint(graphics); // loads the sprites and the level data
    }

    @Before
    public void emptyPool() {
        GameScreen.resetSpriteList();
        GameScreen.clearLanes();
        GameScreen.resetCounters();
    }

    /**
     * Counts a linked list by following the next index at offset 19 until -1; each sprite takes 20
     * ints from gameVars[72], so sprite 3's next sits at 72+60+19 = 151.
     */
    static int count(int head) {
        int n = 0;
        for (int s = head; s != -1; s = g[72 + s * 20 + 19]) {
            n++;
        }
        return n;
    }

    @Test
    public void isqrtRoundsDown() {
        assertEquals(0, GameScreen.isqrt(0));
        assertEquals(0, GameScreen.isqrt(-7));
        assertEquals(1, GameScreen.isqrt(1));
        // isqrt rounds down: 110 gives 10 since 11*11 = 121 > 110, and 143 gives 11 since 12*12 =
        // 144; negative input gives 0.
        assertEquals(10, GameScreen.isqrt(110));
        assertEquals(11, GameScreen.isqrt(121));
        assertEquals(11, GameScreen.isqrt(143));
    }

    @Test
    public void checkWaveEndRestartsWavesAtMultiplesOfEightFromSixteenAndOtherwiseSwitchesLater() {
        // With 16, 24 or 32 enemies left and gameVars[27] at 0, checkWaveEnd sets it to 1, starts
        // a countdown of 50 in gameVars[24], clears gameVars[23] and drops the pending flag.
        for (int left : new int[] {16, 24, 32}) {
            g[31] = left;
            g[27] = 0;
            g[23] = 3;
            g[24] = 0;
            GameScreen.flags[0] = true;
            GameScreen.checkWaveEnd();
            assertEquals(1, g[27]);
            assertEquals(50, g[24]);
            assertEquals(0, g[23]);
            assertFalse(GameScreen.flags[0]);
        }
        // With 17 left and gameVars[27] already 1, only the pending flag is set, and the countdown
        // stays as it was.
        g[31] = 17;
        g[27] = 1;
        g[24] = 0;
        GameScreen.flags[0] = false;
        GameScreen.checkWaveEnd();
        assertTrue(GameScreen.flags[0]);
        assertEquals(0, g[24]);
        // outside wave mode, and at 8, nothing is pending
        for (int[] c : new int[][] {{17, 0}, {8, 1}}) {
            g[31] = c[0];
            g[27] = c[1];
            GameScreen.flags[0] = false;
            GameScreen.checkWaveEnd();
            assertFalse(GameScreen.flags[0]);
        }
    }

    @Test
    public void spritePoolKeepsTheFreeActiveAndLaneListsWhole() {
        // allocSprite pushes onto the front of the active list headed by gameVars[25], so after a,
        // b, c the order is c, b, a, with prev at offset 18 and next at 19.
        int a = GameScreen.allocSprite(), b = GameScreen.allocSprite(), c = GameScreen.allocSprite();
        assertEquals(c, g[25]);
        assertEquals(-1, g[72 + c * 20 + 18]);
        assertEquals(b, g[72 + c * 20 + 19]);
        assertEquals(c, g[72 + b * 20 + 18]);
        // Freeing b from the middle links c straight to a and pushes b onto the free list headed
        // by gameVars[26].
        GameScreen.freeSprite(b);
        assertEquals(a, g[72 + c * 20 + 19]);
        assertEquals(c, g[72 + a * 20 + 18]);
        assertEquals(b, g[26]);
        GameScreen.freeSprite(c);
        assertEquals(a, g[25]);
        assertEquals(-1, g[72 + a * 20 + 18]);
        // With only a active, 255 sprites are free, so the pool holds 256.
        assertEquals(255, count(g[26]));

        // updateSprites frees a popup whose time is out and copies the others to their lanes
        int d = GameScreen.allocSprite();
        for (int s : new int[] {a, d}) {
            g[72 + s * 20 + 11] = 18;
            g[72 + s * 20 + 13] = 5;
        }
        // Both sprites are type-18 popups; a has timer 5 and lane 7, while d's timer of 1 is about
        // to run out.
        g[72 + a * 20 + 17] = 7;
        g[72 + d * 20 + 13] = 1;
        g[72 + a * 20 + 0] = 1234;
        // updateSprites counts each timer down: d reaches zero and is freed, and a drops to 4 and
        // is copied into a new sprite on lane 7's list at gameVars[5199], so the free count stays
        // 254.
        GameScreen.updateSprites();
        assertEquals(1, count(g[25]));
        assertEquals(1, count(g[5192 + 7]));
        assertEquals(254, count(g[26]));
        int copy = g[5192 + 7];
        assertEquals(1234, g[72 + copy * 20 + 0]);
        assertEquals(4, g[72 + copy * 20 + 13]);
    }

    @Test
    public void accessPadSavesLittleEndianAndReadsBack() throws Exception {
        // accessPad(true, fallback, record) reads a record and returns the fallback when there is
        // none, and false stores the value; 1234 is 0x04D2, stored low byte first.
        assertEquals(77, screen.accessPad(true, 77, 1));
        screen.accessPad(false, 1234, 1);
        assertEquals(1234, screen.accessPad(true, 0, 1));
        RecordStore store = RecordStore.openRecordStore("XiaoZhu", false);
        assertArrayEquals(new byte[] {(byte) 0xD2, 0x04}, store.getRecord(1));
        store.closeRecordStore();
        // Record 2 was never written, so the fallback 5 comes back.
        assertEquals(5, screen.accessPad(true, 5, 2));
        screen.accessPad(false, 0xFFFF, 1);
        // 0xFFFF comes back as -1, so the stored pair is read as a signed 16-bit value.
        assertEquals(-1, screen.accessPad(true, 0, 1));
    }

    @Test
    public void scoreTextPointsByPopupKindOnlyInKindsZeroAndOne() {
        int s = GameScreen.allocSprite();
        // The popup kind t indexes these points; in round kinds 2 and 3 the score stays 0. Each
        // call pushes a new type-18 sprite at the head of the list, with 205+t at offset 7.
        int[] points = {200, 400, 800, 1600, 50};
        for (int kind = 0; kind < 4; kind++) {
            for (int t = 0; t < 5; t++) {
                g[9] = kind;
                g[5] = 0;
                GameScreen.spawnScoreText(t, s);
                assertEquals(kind <= 1 ? points[t] : 0, g[5]);
                assertEquals(205 + t, g[72 + g[25] * 20 + 7]);
                assertEquals(18, g[72 + g[25] * 20 + 11]);
            }
        }
    }

    @Test
    public void keysSetAndClearTheirBitsAndPlayCopiesTheMask() {
        int[][] keys = {
            {screen.getKeyCode(Canvas.UP), 0x20000}, {screen.getKeyCode(Canvas.LEFT), 0x10000},
            {screen.getKeyCode(Canvas.RIGHT), 0x40000}, {screen.getKeyCode(Canvas.DOWN), 0x80000},
            {screen.getKeyCode(Canvas.FIRE), 0x100000}, {'1', 2}, {'5', 32}, {'9', 512}};
        // In state 8 the key bits change in gameVars[21] but gameVars[20] stays -1; in state 15
        // each press and release copies the whole mask into gameVars[20].
        for (int state : new int[] {8, 15}) {
            g[8] = state;
            g[21] = 0;
            g[20] = -1;
            for (int[] k : keys) {
                screen.keyPressed(k[0]);
                assertEquals(k[1], g[21] & k[1]);
                assertEquals(state == 15 ? g[21] : -1, g[20]);
            }
            for (int[] k : keys) {
                screen.keyReleased(k[0]);
                assertEquals(0, g[21] & k[1]);
            }
            assertEquals(0, g[21]);
            assertEquals(state == 15 ? 0 : -1, g[20]);
        }
    }

    @Test
    public void roundNumberGivesStageKindEnemiesAndExtraLives() {
        // round: stage, kind, enemies to clear, lives after starting it with 4
        int[][] rounds = {{0, 0, 0, 32, 4}, {1, 1, 1, 40, 4}, {2, 2, 2, 15, 4}, {3, 2, 0, 40, 5},
            {4, 3, 1, 48, 4}, {5, 4, 3, 15, 4}, {7, 5, 1, 48, 5}, {8, 6, 2, 15, 4}};
        for (int[] r : rounds) {
            // A round is set up by putting gameVars[29] one below it and painting once in state
            // 13, which advances it and moves to play; in this table only rounds 3 and 7 add a
            // life.
            g[29] = r[0] - 1;
            g[4] = 4;
            g[8] = 13;
            screen.paint(graphics);
            assertEquals(15, g[8]);
            assertEquals(r[0], g[29]);
            assertEquals(r[1], g[28]);
            assertEquals(r[2], g[9]);
            assertEquals(r[3], g[31]);
            assertEquals(r[4], g[4]);
        }
        // never past five lives
        g[29] = 2;
        // Round 3 also adds a life, but with 5 lives the count stays at 5.
        g[4] = 5;
        g[8] = 13;
        screen.paint(graphics);
        assertEquals(5, g[4]);
    }

    @Test
    public void weaponHitKnocksThePlayerBackAndANearMissDeflectsIt() {
        GameScreen.flags[4] = false;
        // Positions are 16.16 fixed point; a type-15 sprite at (172,86), close to the player at
        // (170,82), sets the player state in gameVars[5242] to 2 and is removed.
        g[5230] = 170 << 16;
        g[5231] = 82 << 16;
        int w = GameScreen.allocSprite();
        g[72 + w * 20 + 11] = 15;
        g[72 + w * 20 + 0] = 172 << 16;
        g[72 + w * 20 + 1] = 86 << 16;
        GameScreen.updateSprites();
        assertEquals(2, g[5242]);
        assertEquals(0, count(g[25]));

        emptyPool();
        g[5230] = 170 << 16;
        g[5231] = 82 << 16;
        w = GameScreen.allocSprite();
        g[72 + w * 20 + 11] = 15;
        // At x 190 the sprite misses, but it is deflected, with its speeds set to -2 and 6 pixels
        // a frame in 16.16.
        g[72 + w * 20 + 0] = 190 << 16;
        g[72 + w * 20 + 1] = 86 << 16;
        GameScreen.updateSprites();
        assertEquals(0, g[5242]);
        assertEquals(-2 << 16, g[72 + w * 20 + 2]);
        assertEquals(6 << 16, g[72 + w * 20 + 3]);
    }

    @Test
    public void sevenGatheredDropThePlayerAndTheFallTakesALife() {
        // Painting in state 13 from gameVars[29] 0 starts round 1, which is of kind 1.
        g[29] = 0;
        g[4] = 2;
        g[8] = 13;
        screen.paint(graphics);
        assertEquals(1, g[9]);
        g[51] = 168 << 16; // the queue is full
        String states = "";
        // Up to 60 frames are painted while play lasts, noting each new player state once; the
        // states run 0, 1, 2, 3, and play then ends in state 14 with one life fewer.
        for (int frame = 0; frame < 60 && g[8] == 15; frame++) {
            screen.paint(graphics);
            if (!states.endsWith("" + g[5242])) {
                states += g[5242];
            }
        }
        assertEquals("0123", states);
        assertEquals(14, g[8]);
        assertEquals(1, g[4]);
    }
}
