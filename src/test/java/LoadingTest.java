/*
 * Checks GameScreen's loading step in two ways. The first test starts the game with System.out
 * captured, waits past loading for state 7 in gameVars[8], then asserts that each sprite and each
 * static Image field is set and that nothing printed shows an error. The second defines a separate
 * GameScreen class whose resource reads return at most 100 bytes, paints one instance in state 4
 * so it loads, and compares its level data with data.bin. Name order runs the first test before
 * the second, which needs the phone the first one started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoadingTest {

    @Test
    public void loadingFillsEverySpriteAndImage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // An autoflushing buffer replaces the console while the game loads, so loading messages
        // can be searched later; the finally block restores the console even if the wait times
        // out.
        System.setOut(new PrintStream(out, true));
        try {
            Phone.start("GameMidlet");
            Phone.until(() -> Phone.g[8] >= 7, 20000);
        } finally {
            System.setOut(console);
        }

        for (int i = 0; i < GameScreen.sprites.length; i++) {
            assertNotNull("sprite " + i, GameScreen.sprites[i]);
        }
        // the seventeen menu images and the start screen's qidong.png
        int images = 0;
        for (Field f : GameScreen.class.getDeclaredFields()) {
            if (f.getType() == Image.class) {
                f.setAccessible(true);
                // The fields are static, so get(null) reads them; setAccessible opens private ones
                // first.
                assertNotNull(f.getName(), f.get(null));
                images++;
            }
        }
        // Exactly 18 Image fields, so adding or removing one changes this count.
        assertEquals(18, images);
        // no image failed to load or draw, and the level data was read
        assertFalse(out.toString(), out.toString().contains("Error!!!"));
        assertFalse(out.toString(), out.toString().contains("ERROR"));
    }

    /**
     * A phone's resource stream may give fewer bytes per read than asked for. A GameScreen of its
     * own class, whose streams give 100 bytes a read, loads on the phone that the test above started.
     */
    @Test
    public void readsOfFewBytesStillFillAllTheLevelData() throws Exception {
        URL classes = GameScreen.class.getProtectionDomain().getCodeSource().getLocation();
        // Only GameScreen is defined by this loader itself; every other class, the phone's
        // included, comes from the test's loader, so the new class has statics of its own but
        // shares everything else.
        ClassLoader fewBytes = new URLClassLoader(new URL[] {classes}, LoadingTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("GameScreen")) {
                    return super.loadClass(name, resolve);
                }
                // Returning a GameScreen already defined here keeps a second request from defining
                // it again.
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // A read that asks for 5186 bytes gets at most 100, so filling them takes
                        // at least 52 reads.
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
        };
        // GameScreen is not public, so each member is opened for the call
        Class<?> screen = fewBytes.loadClass("GameScreen");
        Field gameVars = screen.getField("gameVars");
        Constructor<?> create = screen.getConstructor(MIDlet.class);
        Method paint = screen.getMethod("paint", Graphics.class);
        AccessibleObject.setAccessible(new AccessibleObject[] {gameVars, create, paint}, true);
        int[] vars = (int[]) gameVars.get(null);
        // Unthrottled frames and state 4 make the single paint below run the loading step.
        vars[2] = 1;
        vars[8] = 4;
        // The instance gets a null MIDlet, and an off-screen 176x176 image supplies the Graphics,
        // so no display is involved.
        paint.invoke(create.newInstance((Object) null), Image.createImage(176, 176).getGraphics());

        DataInputStream data = new DataInputStream(LoadingTest.class.getResourceAsStream("/data.bin"));
        // data.bin is read as big-endian shorts through an ordinary stream; the 2593 entries from
        // gameVars[5259] through [7851] must match what the capped reads loaded.
        for (int i = 5259; i < 7852; i++) {
            assertEquals("gameVars[" + i + "]", data.readShort(), vars[i]);
        }
    }
}
