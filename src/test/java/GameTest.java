import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet on MicroEmulator's headless device and drives game canvases the way the
 * host does: key and pointer events, and paints, which headless leaves to the test.
 */
public abstract class GameTest {
    static final String NEW_GAME = "\u65b0\u6e38\u620f";
    static final String MAIN_MENU = "\u4e3b\u83dc\u5355";
    static final int LEFT_SOFTKEY = -6;
    static final int RIGHT_SOFTKEY = -7;

    /**
     * Static because the MIDlet starts only once per JVM and every test shares it.
     */
    static MIDlet midlet;
    static Graphics screen;

    GameCanvas game;
    Thread loop;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet once per test JVM and returns the canvas it shows. */
    static synchronized GameCanvas boot() throws Exception {
        if (midlet == null) {
            // Headless.main runs on a thread of its own, and boot polls for the MIDlet rather than
            // waiting on the call.
            new Thread(new Runnable() {
                public void run() {
                    // The 240x320 device matches the screen coordinates the tests assume.
                    Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "GameMIDlet"});
                }
            }).start();
            waitFor(new Condition() {
                public boolean holds() {
                    return MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && current() instanceof GameCanvas;
                }
            });
            midlet = MIDletBridge.getCurrentMIDlet();
            // This is an offscreen surface of the device size for paint(), because headless never
            // paints.
            screen = Image.createImage(240, 320).getGraphics();
        }
        return (GameCanvas) current();
    }

    static Object current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** A canvas of the test's own, with its game loop on a thread as GameMIDlet runs it. */
    GameCanvas newGame() throws Exception {
        boot();
        // A fresh canvas the display does not show, with its own loop thread, so a test never
        // drives the shared one.
        game = new GameCanvas();
        loop = new Thread(new Runnable() {
            public void run() {
                game.runGame();
            }
        });
        loop.start();
        return game;
    }

    @After
    public void endLoop() {
        // Runs after every test that left a canvas in game. ExitTest clears the field once the
        // MIDlet has gone.
        if (game != null) game.handleCommand("\u9000\u51fa\u6e38\u620f");
    }

    static void waitFor(Condition condition) throws Exception {
        // After 30 seconds fail throws and ends the loop, so a stuck condition cannot hang the
        // run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) fail("condition not reached");
            Thread.sleep(5);
        }
    }

    /** Paints the canvas, as the host does on each repaint, until the condition holds. */
    void paintUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) fail("condition not reached while painting");
            paint();
            Thread.sleep(2);
        }
    }

    void paint() {
        try {
            // Out-of-range errors are tolerated only outside state 0. In state 0 they are
            // rethrown, so a drawing fault in the menu fails the test.
            game.paint(screen);
        } catch (ArrayIndexOutOfBoundsException e) {
            // in play the game loop may shrink a list while it is drawn, as it may on the phone
            if (game.state == 0) throw e;
        }
    }

    void paint(int times) {
        for (int i = 0; i < times; i++) paint();
    }

    /**
     * Press and release together. Holding a key needs keyPressed alone, as in PlayTest.hold.
     */
    void press(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    /**
     * Game actions go through the canvas because key codes differ between devices.
     */
    int key(int gameAction) {
        return game.getKeyCode(gameAction);
    }

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so the walk climbs superclasses and
        // rethrows once no superclass is left.
        for (Class c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    int menu(String field) throws Exception {
        return ((Integer) get(get(game, "menu"), field)).intValue();
    }

    int menuState() throws Exception {
        return menu("state");
    }

    /** Paints through the splash screens and skips the story into the main menu. */
    void toMainMenu() throws Exception {
        paintUntil(new Condition() {
            public boolean holds() throws Exception {
                return menuState() == 17;
            }
        });
        press(key(Canvas.FIRE));
    }

    /** Opens the main menu row: Down from the top, then Confirm. */
    void choose(int row) throws Exception {
        // Keys are sent only once the menu frame reaches 7. The Down loop then ends for any row
        // because the cursor wraps.
        paintUntil(new Condition() {
            public boolean holds() throws Exception {
                return menu("frame") >= 7;
            }
        });
        while (menu("cursor") != row) press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
    }

    /** Starts a new game and waits until play has begun and the opening sweep is over. */
    void play() throws Exception {
        game.handleCommand(NEW_GAME);
        paintUntil(new Condition() {
            public boolean holds() {
                return game.state == 3;
            }
        });
        // The ship's own attacking and hurt flags must clear before a test starts acting on it.
        waitFor(new Condition() {
            public boolean holds() {
                return !game.player.attacking && !game.player.hurt;
            }
        });
    }

    Vector shots() throws Exception {
        return (Vector) get(game.bullets, "sprites");
    }

    boolean hasShot(int type) throws Exception {
        Vector v = shots();
        for (int i = 0; i < v.size(); i++) {
            try {
                if (((PlayerBullet) v.elementAt(i)).type == type) return true;
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            }
        }
        return false;
    }

    /** An enemy bullet laid on the ship, as an enemy volley would. */
    void shootPlayer() {
        // Type 8 is the shot enemies fire, as PlayTest waits for. The 7x7 box at +10,+10 lies
        // inside the ship.
        PlayerBullet b = new PlayerBullet();
        b.type = 8;
        b.width = 7;
        b.height = 7;
        b.x = game.player.x + 10;
        b.y = game.player.y + 10;
        game.bullets.add(b);
    }
}
