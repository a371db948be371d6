import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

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

    /** The labels of the soft-key commands the phone shows for the current screen. */
    static String commands() {
        StringBuilder labels = new StringBuilder();
        Vector<?> shown = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < shown.size(); i++) {
            labels.append(((CommandUI) shown.elementAt(i)).getCommand().getLabel()).append(' ');
        }
        return labels.toString().trim();
    }

    /** Selects the soft-key command with this label, as the phone's soft key does. */
    static void command(String label) {
        Vector<?> shown = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < shown.size(); i++) {
            Command c = ((CommandUI) shown.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, display().getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label + " among: " + commands());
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

    /**
     * Steers the player into the row where a partner (type 11 or 12) carried by its owner will be
     * when a plain shot reaches it, and fires, until that partner pops (field 15 becomes -1).
     */
    static void shootPartner(long millis) {
        int[] g = GameScreen.gameVars;
        long end = System.currentTimeMillis() + millis;
        int held = 0;
        while (true) {
            int want = 0;
            synchronized (GameMidlet.canvas) {
                int target = -1;
                for (int s = g[25]; s != -1; s = g[72 + s * 20 + 19]) {
                    int type = g[72 + s * 20 + 11], owner = g[72 + s * 20 + 14];
                    if ((type == 11 || type == 12) && g[72 + s * 20 + 15] == -1) {
                        target = -2;
                        break;
                    }
                    if ((type == 11 || type == 12) && owner >= 0 && g[72 + owner * 20 + 12] == 2) {
                        int flight = ((g[5230] - g[72 + s * 20 + 0]) >> 16) / 18 + 1;
                        target = ((g[72 + s * 20 + 1] + flight * g[72 + owner * 20 + 3]) >> 16) - 18;
                    }
                }
                if (target == -2) {
                    break;
                }
                int y = g[5231] >> 16;
                if (target != -1) {
                    want = y > target + 3 && y > 54 ? UP : y < target - 3 && y < 181 ? DOWN : FIRE;
                }
            }
            if (want != held) {
                if (held != 0) {
                    release(held);
                }
                if (want != 0) {
                    press(want);
                }
                held = want;
            }
            assertTrue("no partner popped in " + millis + " ms", System.currentTimeMillis() < end);
            frames(1);
        }
        if (held != 0) {
            release(held);
        }
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, FIRE = Canvas.FIRE;
}
