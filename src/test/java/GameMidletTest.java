import org.junit.Test;

public class GameMidletTest {

    @Test
    public void startsOnItsGameScreen() {
        Phone.start("GameMidlet");

        Phone.until(() -> Phone.display().getCurrent() == GameMidlet.canvas, 20000);
        // the canvas thread paints: the start screen (0) hands on to loading (4) and beyond
        Phone.until(() -> Phone.g[8] >= 6, 20000);
    }
}
