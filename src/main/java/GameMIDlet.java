/*
 * Starts the game: the first startApp creates and shows the canvas and runs its game loop on a new
 * thread, and the app is destroyed when that loop returns after an exit request.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    //游戏画布
    private GameCanvas gameCanvas;

    public void run() {
        if (gameCanvas.runGame()) {
            notifyDestroyed();
        }
    }

    public void startApp() {
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(gameCanvas);
            new Thread(this).start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
