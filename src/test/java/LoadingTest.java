import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LoadingTest {

    @Test
    public void loadingFillsEverySpriteAndImage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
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
                assertNotNull(f.getName(), f.get(null));
                images++;
            }
        }
        assertEquals(18, images);
        // no image failed to load or draw, and the level data was read
        assertFalse(out.toString(), out.toString().contains("Error!!!"));
        assertFalse(out.toString(), out.toString().contains("ERROR"));
    }
}
