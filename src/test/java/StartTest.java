/*
 * Boots the game, checks that startup passes through menu states 10, 11, 1 and 17 in order, that
 * FIRE then gives menu state 2 with game state 0, and that a new game paints until menu state 2.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void startShowsLogosSplashAndStoryThenMainMenu() throws Exception {
        game = boot(); // the host paints the MIDlet's own canvas
        final Vector seen = new Vector();
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                Integer s = new Integer(menuState());
                // Each distinct state is kept once, in first-seen order, so repeated polls of one
                // screen still yield "[10, 11, 1, 17]".
                if (!seen.contains(s)) seen.addElement(s);
                return menuState() == 17;
            }
        });
        assertEquals("[10, 11, 1, 17]", seen.toString());
        press(key(Canvas.FIRE));
        assertEquals(2, menuState());
        assertEquals(0, game.state);
        game = null; // the MIDlet's own loop goes on

        newGame();
        paintUntil(new Condition() {
            public boolean holds() throws Exception {
                return menuState() == 2;
            }
        });
    }
}
