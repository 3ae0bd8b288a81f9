/*
 * Drives the in-game and main menus through soft keys, row choices, the pound key and screen taps,
 * and reads the menu's private fields by reflection to see which screen is open. The tests expect
 * menu state 5 for the in-game menu and 2 for the main menu. They expect 3 and 4 for the screens
 * of rows 1 and 2, and 6 for the main menu's scores row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class MenusTest extends GameTest {

    @Test
    public void inGameMenuItemsDoTheirPartAndHidingDuringPlayOpensIt() throws Exception {
        newGame();
        play();
        // The left soft key during play opens the in-game menu and leaves game state 0.
        press(LEFT_SOFTKEY);
        assertEquals(0, game.state);
        assertEquals(5, menuState());
        // Row 0 resumes play, rows 1 and 2 open screens whose Back returns to the in-game menu,
        // and row 3 goes to the main menu.
        choose(0);
        assertEquals(3, game.state);
        press(LEFT_SOFTKEY);
        choose(1);
        assertEquals(3, menuState());
        press(RIGHT_SOFTKEY);
        assertEquals(5, menuState());
        choose(2);
        assertEquals(4, menuState());
        press(RIGHT_SOFTKEY);
        assertEquals(5, menuState());
        choose(3);
        assertEquals(2, menuState());

        play();
        Display display = Display.getDisplay(midlet);
        GameCanvas own = (GameCanvas) display.getCurrent();
        // Showing the test's own canvas and then a Form hides it, as an incoming call would, and
        // the canvas must pause into the in-game menu by itself.
        display.setCurrent(game);
        display.setCurrent(new Form("call"));
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return menuState() == 5;
            }
        });
        assertEquals(0, game.state);
        Thread.sleep(2000); // hidden a while, as by a call: long enough for the paused loop to be compiled
        display.setCurrent(game);
        choose(0);
        // Up is pressed and never released, so the ship only keeps rising if the resumed loop is
        // running again.
        final int y = game.player.y;
        game.keyPressed(game.getKeyCode(Canvas.UP));
        waitFor(new Condition() {
            public boolean holds() {
                return game.player.y < y;
            }
        });
        // The MIDlet's own canvas is shown again before row 4 ends the test's loop thread, which
        // must finish within five seconds.
        display.setCurrent(own);
        press(LEFT_SOFTKEY);
        choose(4);
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void mainMenuCursorWrapsAndConfirmOpensEachRow() throws Exception {
        newGame();
        toMainMenu();
        // Up from the top row wraps to row 4, and Down from there wraps back to 0.
        press(key(Canvas.UP));
        assertEquals(4, menu("cursor"));
        press(key(Canvas.DOWN));
        assertEquals(0, menu("cursor"));
        choose(0);
        assertEquals(1, game.state);
        game.handleCommand(MAIN_MENU);
        // Indexed by row; entry 0 is unused because the loop starts at row 1.
        int[] screens = {0, 3, 4, 6};
        for (int row = 1; row <= 3; row++) {
            choose(row);
            assertEquals(screens[row], menuState());
            paint();
            press(RIGHT_SOFTKEY);
            assertEquals(2, menuState());
        }
        choose(4);
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    Player music() throws Exception {
        return (Player) get(get(game, "soundPlayer"), "player");
    }

    @Test
    public void musicPlaysWithSoundOnPoundTogglesItAndSettingsSetIt() throws Exception {
        newGame();
        play();
        Player music = music();
        assertEquals(Player.STARTED, music.getState());
        // Pound turns sound off, closes the player and starts a 20-tick message during which
        // another pound is ignored.
        press(Canvas.KEY_POUND);
        assertFalse(game.soundOn);
        assertEquals(Player.CLOSED, music.getState());
        assertEquals(20, get(game, "messageTimer"));
        press(Canvas.KEY_POUND); // ignored while the message shows
        assertFalse(game.soundOn);
        // Twenty paints run the message out, so the next pound turns sound back on with a new
        // player.
        paint(20);
        press(Canvas.KEY_POUND);
        assertTrue(game.soundOn);
        assertEquals(Player.STARTED, music().getState());

        // Opening the in-game menu stops the music. In settings, Down then Fire turns sound off,
        // Down then Back keeps the setting, and resuming starts no player.
        press(LEFT_SOFTKEY);
        assertNull(music());
        choose(1);
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        assertFalse(game.soundOn);
        choose(1);
        press(key(Canvas.DOWN));
        press(RIGHT_SOFTKEY); // Back leaves it off
        assertFalse(game.soundOn);
        choose(0);
        assertEquals(3, game.state);
        assertNull(music());
    }

    @Test
    public void helpPagesStopAtFirstAndLastAndBackReturnsToTheMenu() throws Exception {
        newGame();
        toMainMenu();
        choose(2);
        Object pages = get(get(game, "menu"), "helpPanel");
        int count = ((Integer) get(pages, "pageCount")).intValue();
        assertTrue(count > 1);
        press(key(Canvas.UP));
        assertEquals(0, get(pages, "pageIndex"));
        // One Down more than the pages need, each after a paint, shows the index stopping at the
        // last page.
        for (int i = 0; i <= count; i++) {
            paint();
            press(key(Canvas.DOWN));
        }
        assertEquals(count - 1, get(pages, "pageIndex"));
        press(key(Canvas.UP));
        assertEquals(count - 2, get(pages, "pageIndex"));
        press(RIGHT_SOFTKEY);
        assertEquals(2, menuState());
    }

    @Test
    public void scoresScreenShowsTheSavedTableHighestFirst() throws Exception {
        // Starts from an empty table; a missing store is fine.
        try {
            RecordStore.deleteRecordStore("scores");
        } catch (RecordStoreNotFoundException e) {
        }
        newGame();
        toMainMenu();
        int[] ends = {3, 7, 5};
        for (int i = 0; i < ends.length; i++) {
            game.score = ends[i];
            // Each return to the main menu records the current score, so the scores 3, 7 and 5
            // give [7, 5, 3, 0, 0].
            game.handleCommand(MAIN_MENU); // as the win and game-over screens do
        }
        choose(3);
        assertEquals(6, menuState());
        paint();
        assertEquals("[7, 5, 3, 0, 0]", Arrays.toString((int[]) get(get(game, "menu"), "scores")));
        press(RIGHT_SOFTKEY);
        assertEquals(2, menuState());
    }

    @Test
    public void tapInsideABottomCornerActsAsThatSoftKey() throws Exception {
        newGame();
        play();
        // The y where a bottom line of small text starts. Taps at x 0, at this y, or mid-screen
        // fall outside the corners, while x 3 or 237 with y 318 act as the left or right soft key.
        int top = 320 - GameUtil.smallFont.getHeight();
        game.pointerReleased(0, 318); // on the buttons' edges
        game.pointerReleased(3, top);
        game.pointerReleased(120, 160);
        assertEquals(3, game.state);
        game.pointerReleased(3, 318);
        assertEquals(5, menuState());
        choose(1);
        game.pointerReleased(237, top);
        assertEquals(3, menuState());
        game.pointerReleased(237, 318);
        assertEquals(5, menuState());
    }
}
