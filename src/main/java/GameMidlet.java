/*
 * Runs the MIDlet lifecycle: the constructor builds one full-screen GameScreen, startApp shows it
 * and starts a new thread on it when graphicsPending is set, and destroyApp stops and closes the
 * shared player.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public static Display display;
    public static GameScreen canvas;
    public static Thread thread;    

    public GameMidlet() {
        display = Display.getDisplay(this);
        canvas = new GameScreen(this);
        canvas.setFullScreenMode(true);
    }

    public void startApp() {
        if (canvas.graphicsPending) {
            display.setCurrent(canvas);
            thread = new Thread(canvas);
            thread.start();

        } else {
            display.setCurrent(canvas);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Any exception from stopping or closing the player is swallowed, so destroyApp still
        // returns normally.
        try {
            GameScreen.player.stop();
            GameScreen.player.close();
        } catch (Exception err) {
        }
    }
}
