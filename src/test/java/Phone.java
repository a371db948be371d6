import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs a MIDlet in MicroEmulator's headless phone, in this JVM, and drives it with the phone's own
 * key events. Game state is read from the running GameScreen's static gameVars.
 */
class Phone {

    /** The running game's canvas and its gameVars. */
    static Object canvas;
    static int[] g;

    /** Starts the MIDlet class (and any further emulator arguments) on the system class loader, so tests share its classes. */
    static void start(String... args) {
        String[] all = new String[args.length + 2];
        all[0] = "--appclassloader";
        all[1] = "system";
        System.arraycopy(args, 0, all, 2, args.length);
        launch(all);
    }

    /** Starts the emulator with a memory record store; without "--appclassloader system" the MIDlet gets classes of its own. */
    static void launch(String... args) {
        String[] all = new String[args.length + 2];
        all[0] = "--rms";
        all[1] = "memory";
        System.arraycopy(args, 0, all, 2, args.length);
        Headless.main(all);
        find();
    }

    /** Finds the canvas of the current MIDlet and its gameVars, whichever class loader holds them. */
    static void find() {
        try {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            canvas = midlet.getClass().getField("canvas").get(null);
            Field vars = canvas.getClass().getField("gameVars");
            vars.setAccessible(true);
            g = (int[]) vars.get(null);
        } catch (Exception e) {
            canvas = null;
            g = null;
        }
    }

    /** Starts GameMidlet and waits for the main menu after the intro, frames unthrottled. */
    static void toMenu() {
        start("GameMidlet");
        menu();
    }

    /** Waits for the intro, then for the main menu with frames unthrottled. */
    static void menu() {
        until(() -> g[8] == 7, 20000);
        g[2] = 1;
        until(() -> g[8] == 8, 20000);
        g[2] = 0;
    }

    /** From the main menu, starts a game on easy whose first round is this one; returns in play, frames unthrottled. */
    static void play(int round) {
        g[0] = 0;
        tap(FIRE);
        until(() -> g[8] == 12, 20000);
        g[29] = round - 1;
        g[2] = 1;
        until(() -> g[8] == 15, 20000);
    }

    /** Stands in the row of a round's first climber (it rises to y 150) and waits for its strike. */
    static void climberStrike() {
        int speed = g[2];
        g[2] = 0;
        press(DOWN);
        until(() -> g[5231] >> 16 >= 142, 20000);
        release(DOWN);
        frames(2);
        g[2] = speed;
        until(() -> g[5242] == 2, 60000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static int code(int gameAction) {
        return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
    }

    static void press(int gameAction) {
        display().keyPressed(code(gameAction));
    }

    static void release(int gameAction) {
        display().keyReleased(code(gameAction));
    }

    /** Holds a game action (UP, DOWN, FIRE ...) for two frames. */
    static void tap(int gameAction) {
        press(gameAction);
        frames(2);
        release(gameAction);
        frames(1);
    }

    /** The soft-key commands the phone shows for the current screen. */
    static List<Command> shown() {
        List<Command> commands = new ArrayList<Command>();
        Vector<?> ui = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            commands.add(((CommandUI) ui.elementAt(i)).getCommand());
        }
        return commands;
    }

    /** The labels of the shown commands. */
    static String commands() {
        StringBuilder labels = new StringBuilder();
        for (Command c : shown()) {
            labels.append(c.getLabel()).append(' ');
        }
        return labels.toString().trim();
    }

    /** Selects the soft-key command with this label, as the phone's soft key does. */
    static void command(String label) {
        for (Command c : shown()) {
            if (c.getLabel().equals(label)) {
                display().commandAction(c, display().getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label + " among: " + commands());
    }

    /**
     * Runs check after each of the next n frames, with the canvas locked between two frames
     * (paint() holds that lock, and counts frames in gameVars[10]); stops early when check
     * returns false.
     */
    static void eachFrame(int n, BooleanSupplier check) {
        int before;
        synchronized (canvas) {
            before = g[10];
        }
        for (int i = 0; i < n; i++) {
            int last = before;
            until(() -> g[10] != last, 20000);
            synchronized (canvas) {
                if (!check.getAsBoolean()) {
                    return;
                }
                before = g[10];
            }
        }
    }

    static void frames(int n) {
        eachFrame(n, () -> true);
    }

    /**
     * Holds a key until its bit shows in gameVars[21], and records the frame number and the
     * player's y then and after each of n frames.
     */
    static List<int[]> hold(int key, int bit, int n) {
        List<int[]> ys = new ArrayList<int[]>();
        display().keyPressed(key);
        until(() -> (g[21] & bit) != 0, 20000);
        synchronized (canvas) {
            ys.add(new int[] {g[10], g[5231] >> 16});
        }
        eachFrame(n, () -> ys.add(new int[] {g[10], g[5231] >> 16}));
        display().keyReleased(key);
        until(() -> (g[21] & bit) == 0, 20000);
        frames(1);
        return ys;
    }

    /** Waits for the condition, tested between two frames (under the canvas lock paint() holds). */
    static void until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!holds(condition)) {
            assertTrue("condition not reached in " + millis + " ms", System.currentTimeMillis() < end);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static boolean holds(BooleanSupplier condition) {
        if (canvas == null) {
            return condition.getAsBoolean();
        }
        synchronized (canvas) {
            return condition.getAsBoolean();
        }
    }

    /**
     * Steers the player into the row where a partner (type 11 or 12) carried by its owner will be
     * when a plain shot reaches it, and fires, until that partner pops (field 15 becomes -1).
     * Returns the owner last aimed at.
     */
    static int shootPartner(long millis) {
        long end = System.currentTimeMillis() + millis;
        int held = 0, aimed = -1;
        while (true) {
            int want = 0;
            synchronized (canvas) {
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
                        aimed = owner;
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
        return aimed;
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, FIRE = Canvas.FIRE;
}
