/*
 * Checks that Exit in the main menu ends the MIDlet: Fire leaves the opening screens, Up wraps the
 * cursor to the last row and Fire confirms it.
 */
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest {

    @Test
    public void exitInTheMainMenuEndsTheMidlet() throws Exception {
        game = boot(); // the host paints the MIDlet's own canvas
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return menuState() == 17;
            }
        });
        press(key(Canvas.FIRE));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        // Cleared so the @After hook sends no exit command once the MIDlet has ended.
        game = null;
        waitFor(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        assertFalse(current() instanceof GameCanvas);
    }
}
