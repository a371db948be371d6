/*
 * Follows GameScreen.player through one run. The intro tune plays by state 7. A game started with
 * sound off keeps that same player. After Quit, a game started with sound back on makes a new
 * player that is playing, and destroyApp closes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MusicTest {

    @Test
    public void tunesFollowTheSoundOption() throws Exception {
        Phone.start("GameMidlet");
        int[] g = Phone.g;
        Phone.until(() -> g[8] == 7, 20000);
        Player intro = GameScreen.player;
        assertEquals(Player.STARTED, intro.getState());

        // Options, Sound: off; Back; Start: the start scene and the round start no tune
        Phone.menu();
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        assertEquals(9, g[8]);
        Phone.tap(Phone.FIRE);
        // UP from the sound entry wraps to Back, so this FIRE returns to the menu.
        Phone.tap(Phone.UP);
        Phone.tap(Phone.FIRE);
        assertEquals(8, g[8]);
        Phone.tap(Phone.FIRE);
        // Unthrottled frames let the start scene run quickly through to play (state 15).
        g[2] = 1;
        Phone.until(() -> g[8] == 15, 20000);
        assertSame(intro, GameScreen.player);

        // Quit to a new game, Sound: on again; Start plays start.mid until destroyApp closes it
        Phone.command("Pause");
        Phone.command("Quit");
        // Quit goes back through the intro, so menu() waits for state 7 and then 8 again; the taps
        // that follow repeat the path above, with the second FIRE turning sound back on.
        Phone.menu();
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.UP);
        Phone.tap(Phone.FIRE);
        Phone.tap(Phone.FIRE);
        Phone.until(() -> g[8] == 12, 20000);
        Player start = GameScreen.player;
        assertNotSame(intro, start);
        assertEquals(Player.STARTED, start.getState());
        // destroyApp(true) is called through the emulator, as the phone would call it.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        assertEquals(Player.CLOSED, start.getState());
    }
}
