import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a MIDlet in MicroEmulator's headless phone, in this JVM, and drives it with the phone's own
 * key events. Game state is read from GameScreen's static fields.
 */
class Phone {

    /** Starts the MIDlet class (and any further emulator arguments) with a memory record store. */
    static void start(String... args) {
        String[] all = new String[args.length + 4];
        all[0] = "--rms";
        all[1] = "memory";
        all[2] = "--appclassloader";
        all[3] = "system";
        System.arraycopy(args, 0, all, 4, args.length);
        Headless.main(all);
    }

    /** Starts GameMidlet and waits for the main menu after the intro, frames unthrottled. */
    static void toMenu() {
        start("GameMidlet");
        until(() -> GameScreen.gameVars[8] == 7, 5000);
        GameScreen.gameVars[2] = 1;
        until(() -> GameScreen.gameVars[8] == 8, 20000);
        GameScreen.gameVars[2] = 0;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int gameAction) {
        display().keyPressed(GameMidlet.canvas.getKeyCode(gameAction));
    }

    static void release(int gameAction) {
        display().keyReleased(GameMidlet.canvas.getKeyCode(gameAction));
    }

    /** Holds a game action (UP, DOWN, FIRE ...) for two frames. */
    static void tap(int gameAction) {
        press(gameAction);
        frames(2);
        release(gameAction);
        frames(1);
    }

    /** Holds a digit key ('1' .. '9') for two frames. */
    static void tapKey(char key) {
        display().keyPressed(key);
        frames(2);
        display().keyReleased(key);
        frames(1);
    }

    /** Waits until n more frames have been painted (gameVars[10] counts them). */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            int before = GameScreen.gameVars[10];
            until(() -> GameScreen.gameVars[10] != before, 5000);
        }
    }

    static void until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in " + millis + " ms", System.currentTimeMillis() < end);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, FIRE = Canvas.FIRE;
}
