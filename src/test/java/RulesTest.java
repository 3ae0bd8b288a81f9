/*
 * Checks game rules piece by piece on hand-built sprites: where hit boxes touch or overlap, when
 * off-screen sprites are dropped, how help pages split, which scores the table keeps and which
 * strip columns are drawn. Most tests first build the world through New Game, so the ship and the
 * shared game fields exist. Frames records draw calls in place of drawing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class RulesTest extends GameTest {

    /** Builds the world the way New Game does and stops at the start banner. */
    void world() throws Exception {
        // Waits only until the start banner, state 2, by which point the world has been built.
        newGame();
        game.handleCommand(NEW_GAME);
        paintUntil(new Condition() {
            public boolean holds() {
                return game.state == 2;
            }
        });
    }

    Enemy enemy(int type, int x, int y, int mode) {
        Enemy e = new Enemy();
        e.setup(type, x, y, mode);
        return e;
    }

    PlayerBullet bullet(int type, int x, int y) {
        PlayerBullet b = new PlayerBullet();
        b.type = type;
        b.x = x;
        b.y = y;
        b.width = 4;
        b.height = 12;
        return b;
    }

    boolean hits(PlayerBullet b, Enemy e) {
        // A fresh spawner holds just this enemy; a bullet that hits is killed, so alive false
        // means a hit.
        EnemySpawner spawner = new EnemySpawner(game);
        spawner.enemies.addElement(e);
        b.checkEnemies(spawner);
        return !b.alive;
    }

    @Test
    public void hitBoxesCountOnlyOverlaps() throws Exception {
        world();
        // The plane at (100, 100) is 14 high. A 4-by-12 bullet at x 96 covers 96 to 99, and one at
        // y 114 starts at the plane's bottom, so neither overlaps. At (97, 103) the bullet
        // overlaps, and the type-1 shot takes 10 of the plane's 15 health.
        Enemy plane = enemy(2, 100, 100, 3);
        assertFalse(hits(bullet(1, 96, 100), plane)); // touching its left edge
        assertFalse(hits(bullet(1, 100, 114), plane)); // touching its bottom
        assertTrue(hits(bullet(1, 97, 103), plane));
        assertEquals(15 - 10, plane.health);

        Enemy stone = enemy(1, 100, 100, 3);
        Enemy boss = enemy(8, 0, 0, 3);
        assertTrue(hits(bullet(11, stone.x, stone.y), stone));
        assertEquals(0, stone.health); // a flash shot kills outright
        assertTrue(hits(bullet(11, boss.x, boss.y), boss));
        assertEquals(1200, boss.health); // but does nothing to a boss

        PlayerRole ship = game.player;
        // An enemy shot starting at the ship's right edge does not hit; one pixel further left it
        // overlaps and is spent.
        PlayerBullet shot = bullet(8, ship.x + ship.width, ship.y);
        shot.hitTarget(ship);
        assertTrue(shot.alive);
        shot.x--;
        shot.hitTarget(ship);
        assertFalse(shot.alive);

        // With vy 0, runLogic leaves the enemy where it is, so only its y decides contact.
        Enemy low = enemy(2, ship.x, ship.y + ship.height - 5, 3);
        low.vy = 0;
        low.runLogic(); // its top within the ship's last 5 pixels: no contact
        assertTrue(low.alive);
        low.y--;
        low.runLogic();
        assertFalse(low.alive);
    }

    @Test
    public void spritesAreDroppedOnceTheyLeaveTheScreen() throws Exception {
        world();
        // One update at vy -12 takes the shot from y 2 to -10, where it is kept; the next update,
        // to -22, drops it.
        PlayerBullet up = bullet(1, 100, 2);
        up.vy = -12;
        up.update();
        assertTrue(up.alive); // 10 pixels of margin at the top
        up.update();
        assertFalse(up.alive);

        // Mode 2 carries the plane right past the 240 edge within two steps, and mode 3 carries it
        // down past 320 plus its 14-pixel height.
        Enemy right = enemy(2, 232, 200, 2);
        right.runLogic();
        assertTrue(right.alive);
        right.runLogic();
        assertFalse(right.alive);
        Enemy down = enemy(2, 100, 320 + 14 - 4, 3);
        down.runLogic();
        assertTrue(down.alive);
        down.runLogic();
        assertFalse(down.alive);

        // Over 200 steps the boss stays fully inside the screen width.
        Enemy boss = enemy(9, 0, 0, 3);
        for (int i = 0; i < 200; i++) {
            boss.runLogic();
            assertTrue(boss.x >= 0 && boss.x <= 240 - boss.width);
        }

        Enemy above = enemy(2, 100, -20, 3);
        Enemy shown = enemy(2, 100, 50, 3);
        EnemySpawner spawner = new EnemySpawner(game);
        spawner.enemies.addElement(above);
        spawner.enemies.addElement(shown);
        spawner.explodeEnemies();
        assertTrue(above.alive); // the special attack clears only what is on screen
        assertFalse(shown.alive);
    }

    @Test
    public void helpPaginationRoundsUpAndStopsAtTheEnds() throws Exception {
        newGame();
        // Page count rounds up: two pages plus one line gives 3, and exactly one page gives 1.
        PagedMenu pages = new PagedMenu();
        int perPage = ((Integer) get(pages, "itemsPerPage")).intValue();
        String[] lines = new String[perPage * 2 + 1];
        Arrays.fill(lines, "^line");
        pages.setItems(lines);
        assertEquals(3, get(pages, "pageCount"));
        pages.setItems(new String[perPage]);
        assertEquals(1, get(pages, "pageCount"));
        pages.setItems(lines);
        Graphics g = Image.createImage(240, 320).getGraphics();
        // Five Down presses, each after drawing, stop at the last index, 2; Up then goes back to
        // 1.
        for (int i = 0; i < 5; i++) {
            pages.drawPage(g);
            pages.handleKey(Canvas.DOWN);
        }
        assertEquals(2, get(pages, "pageIndex"));
        pages.drawPage(g); // the last, part-filled page
        pages.handleKey(Canvas.UP);
        assertEquals(1, get(pages, "pageIndex"));

        // Plain lines share the left edge of the widest plain line; centred lines play no part.
        Frames frames = new Frames();
        String[] text = {"^A centred line wider than the rest", "Top", "ab"};
        GameUtil.drawTextLines(frames, text, 0, 3, 20, 0);
        // Top is the widest plain line, so both plain lines start where Top would be centred;
        // subList skips the centred first line.
        Integer left = new Integer((240 - GameUtil.smallFont.stringWidth("Top")) / 2);
        assertEquals(Arrays.asList(new Integer[] {left, left}), frames.lefts.subList(1, 3));
    }

    @Test
    public void scoreTableKeepsTheFiveHighest() throws Exception {
        try {
            RecordStore.deleteRecordStore("scores");
        } catch (RecordStoreNotFoundException e) {
        }
        newGame();
        // An empty store loads as five zeros. After 3, 7, 5, 2 and 1 the table is [7, 5, 3, 2, 1];
        // the second 1 does not enter it, and 4 pushes out the 1.
        assertEquals("[0, 0, 0, 0, 0]", Arrays.toString(new ScoreBoard().loadScores()));
        int[] ends = {3, 7, 5, 2, 1, 1, 4};
        for (int i = 0; i < ends.length; i++) {
            game.score = ends[i];
            game.handleCommand(MAIN_MENU);
        }
        assertEquals("[7, 5, 4, 3, 2]", Arrays.toString(new ScoreBoard().loadScores()));
    }

    /** Records which part of an image each clipped draw shows, and where each string starts. */
    static class Frames extends Graphics {
        /**
         * The x of the latest setClip; clipX minus a draw's x gives the column of the image that
         * the clipped draw shows.
         */
        int clipX;
        Vector sources = new Vector();
        Vector lefts = new Vector();

        public void setColor(int rgb) {
        }

        public void drawString(String s, int x, int y, int anchor) {
            lefts.addElement(new Integer(x));
        }

        public void setClip(int x, int y, int w, int h) {
            clipX = x;
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            sources.addElement(new Integer(clipX - x));
        }
    }

    @Test
    public void animationsDrawEachFrameOfTheirStrip() throws Exception {
        world();
        Enemy stone = enemy(1, 50, 50, 3);
        // With timer 1, the stone must show strip column 24.
        stone.timer = 1;
        Frames frames = new Frames();
        stone.drawEnemy(frames);
        assertEquals("[24]", frames.sources.toString());

        Enemy net = enemy(11, 0, 100, 1);
        frames = new Frames();
        net.drawEnemy(frames);
        assertEquals(4, frames.sources.size()); // 60-pixel tiles, the last ending at the edge

        PlayerRole ship = game.player;
        ship.hurt = true;
        Vector shield = new Vector();
        // Hurt timers 0 to 3 step the shield through columns 53 pixels apart.
        for (int t = 0; t < 4; t++) {
            ship.hurtTimer = t;
            frames = new Frames();
            ship.paint(frames);
            shield.addElement(frames.sources.elementAt(0));
        }
        assertEquals("[0, 53, 106, 159]", shield.toString());

        ship.hurt = false;
        // Up as the ship's first move leads to a single clipped draw.
        ship.onKeyPressed(Canvas.UP); // moving up before ever moving sideways
        frames = new Frames();
        ship.paint(frames);
        assertEquals(1, frames.sources.size());
    }
}
