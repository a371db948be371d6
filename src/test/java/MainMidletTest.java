/*
 * Starts MainMidlet with the suite's own jad as its properties and checks that the launch check
 * ends it at once: the launcher's List comes back, and neither a canvas nor a thread is created.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MainMidletTest {

    @Test
    public void launchCheckRefusesTheSuitesOwnProperties() {
        Phone.start("--propertiesjad", "src/main/jad/xiaozhu.jad", "MainMidlet");

        // notifyDestroyed hands the phone back to its launcher before a canvas is made
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        Phone.until(() -> Phone.display().getCurrent() instanceof List, 20000);
        assertNull(MainMidlet.canvas);
        assertNull(MainMidlet.thread);
    }
}
