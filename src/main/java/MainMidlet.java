/*
 * Starts the game as soon as the MIDlet is built: after checking two application properties, it
 * keeps static handles to itself, its Display and a GameScreen, and runs that screen on its own
 * thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

    public static Display display;
    public static GameScreen canvas;
    public static Thread thread;
    public static MainMidlet instance;

    public MainMidlet() {
        if (getAppProperty("Media-Price") == null) {
            destroyApp(true);
        }
        
        if (!getAppProperty("MIDlet-Vendor").equals("KONAMI")) {
            destroyApp(true);
        }
        
        instance = this;
        display = Display.getDisplay(this);
        canvas = new GameScreen(this);
        // The GameScreen is the Runnable, so its run method drives the game loop.
        thread = new Thread(canvas);
        thread.start();        
    }

    public void startApp() {
    }

    public void pauseApp() {
        // Show the pause prompt once when the game is in state 15
        if (canvas.gameVars[8] == 15 && !canvas.flags[2]) {
            // While flags[2] stays set, later pauses do not raise the request again.
            canvas.flags[2] = true;
            canvas.pauseRequested = true;
        }
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
