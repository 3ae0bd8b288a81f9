/*
 * Plays whole game flows on the test's own canvas: starting a stage, moving and fighting, the
 * special attack, pickups, bosses and stage changes, and losing lives. Enemies, bullets and
 * pickups are built by hand and put into the live lists. waitFor then polls fields that the game
 * loop thread changes. The expected game states are 1, 2 and 3 on a new game, 5 after a boss, 8
 * for the win, 10 after a lost life and 9 at game over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest extends GameTest {

    @Test
    public void newGameLoadsTheWorldRunsTheStartBannerAndBeginsPlay() throws Exception {
        newGame();
        toMainMenu();
        choose(0);
        // Row 0 gives state 1, and every world object exists once painting has reached state 2.
        assertEquals(1, game.state);
        paintUntil(new Condition() {
            public boolean holds() {
                return game.state == 2;
            }
        });
        assertNotNull(game.backgroundHud);
        assertNotNull(game.player);
        assertNotNull(game.bullets);
        assertNotNull(game.enemySpawner);
        assertNotNull(game.effects);
        assertNotNull(game.pickups);
        paintUntil(new Condition() {
            public boolean holds() {
                return game.state == 3;
            }
        });
        // A new game begins with three lives, no score and stage 1.
        assertEquals(3, game.lives);
        assertEquals(0, game.score);
        assertEquals(1, game.stage);
    }

    /** Holds a key until the ship gets there, then releases it, which stops the ship. */
    void hold(int keyCode, Condition there) throws Exception {
        // Pressing starts the ship moving; releasing must set both velocities back to 0.
        game.keyPressed(keyCode);
        waitFor(there);
        game.keyReleased(keyCode);
        assertEquals(0, game.player.vx);
        assertEquals(0, game.player.vy);
    }

    @Test
    public void shipMovesInsideTheScreenFiresAndFightsEnemies() throws Exception {
        newGame();
        play();
        final PlayerRole ship = game.player;
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return hasShot(1);
            }
        });
        // LEFT stops the ship at x 1. Keypad 8 takes it down to y 294, which is 320 minus 26,
        // keypad 6 moves it right and keypad 2 moves it back up.
        hold(key(Canvas.LEFT), new Condition() {
            public boolean holds() {
                return ship.x == 1; // held on, it stays at the edge
            }
        });
        hold(Canvas.KEY_NUM8, new Condition() {
            public boolean holds() {
                return ship.y == 320 - 26;
            }
        });
        hold(Canvas.KEY_NUM6, new Condition() {
            public boolean holds() {
                return ship.x > 20;
            }
        });
        hold(Canvas.KEY_NUM2, new Condition() {
            public boolean holds() {
                return ship.y < 280;
            }
        });

        // The stone sits 2 pixels right of the ship, in the path of its shots. The stone must die,
        // the kill counter must rise, and a type-8 shot, the kind shootPlayer uses for enemy fire,
        // must appear.
        final Enemy stone = new Enemy();
        stone.setup(1, ship.x + 2, 40, 3);
        final Enemy sun = new Enemy();
        sun.setup(4, 200, 20, 3);
        game.enemySpawner.enemies.addElement(stone);
        game.enemySpawner.enemies.addElement(sun);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return !stone.alive && game.enemiesDestroyed > 0 && hasShot(8);
            }
        });

        // Starting from an unhurt ship means the next wait sees this shot's damage and the end of
        // its hurt phase.
        waitFor(new Condition() {
            public boolean holds() {
                return !ship.hurt;
            }
        });
        final int health = ship.health;
        shootPlayer();
        waitFor(new Condition() {
            public boolean holds() {
                return ship.health < health && !ship.hurt;
            }
        });
        final int shot = ship.health;
        // A plane placed on the ship must take at least 2 health by contact.
        Enemy plane = new Enemy();
        plane.setup(2, ship.x, ship.y, 3);
        game.enemySpawner.enemies.addElement(plane);
        waitFor(new Condition() {
            public boolean holds() {
                return ship.health <= shot - 2;
            }
        });
    }

    @Test
    public void specialAttackSpendsOneOfThreeChargesAndClearsTheScreen() throws Exception {
        newGame();
        play();
        PlayerRole ship = game.player;
        Enemy plane = new Enemy();
        plane.setup(2, 10, 100, 3);
        game.enemySpawner.enemies.addElement(plane);
        // Fire spends one of three charges at once and starts the attack; keypad 5 during the
        // attack spends none.
        assertEquals(3, ship.specialCount);
        press(key(Canvas.FIRE));
        assertTrue(ship.attacking);
        press(Canvas.KEY_NUM5); // none while one runs
        assertEquals(2, ship.specialCount);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                // Type-11 shots appear during the attack, and the attack kills the plane at (10,
                // 100).
                return hasShot(11);
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return !game.player.attacking;
            }
        });
        assertFalse(plane.alive);
        // With no charges left, Fire starts nothing.
        ship.specialCount = 0;
        press(key(Canvas.FIRE));
        assertFalse(ship.attacking);
    }

    @Test
    public void collectedPickupChangesTheFirePatternAndACoinAddsScoreAndGold() throws Exception {
        newGame();
        play();
        PlayerRole ship = game.player;
        // A pickup laid on the ship is collected by its own update. Type 0 counts an item and
        // switches the ship to type-6 shots, and type 6 adds 1 to the score and to the gold.
        Pickup tool = new Pickup(0, ship.x, ship.y);
        tool.update();
        assertFalse(tool.alive);
        assertEquals(1, game.itemsObtained);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return hasShot(6);
            }
        });
        int score = game.score;
        int gold = game.goldEarned;
        Pickup coin = new Pickup(6, ship.x, ship.y);
        coin.update();
        assertEquals(score + 1, game.score);
        assertEquals(gold + 1, game.goldEarned);
    }

    /** The boss arrives as the scroll brings it, and is killed. */
    void killBoss(int type) throws Exception {
        // The spawner is asked for a boss as if the scroll had reached it, and the boss must sit
        // at index 0.
        game.backgroundHud.bossSpawned = true;
        game.enemySpawner.spawnBoss();
        final Enemy boss = (Enemy) game.enemySpawner.enemies.elementAt(0);
        assertEquals(type, boss.type);
        // Zero health lets the game loop kill the boss and move to state 5; three paints then draw
        // that screen.
        boss.health = 0;
        waitFor(new Condition() {
            public boolean holds() {
                return game.state == 5;
            }
        });
        paint(3);
    }

    @Test
    public void bossEndsTheStageAndTheSeventhLeadsToTheWinScreen() throws Exception {
        newGame();
        play();
        final EnemySpawner spawner = game.enemySpawner;
        // The warning flag is set at once and cleared later by the game itself.
        spawner.startBossWarning();
        assertEquals(Boolean.TRUE, get(spawner, "bossWarning"));
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return get(spawner, "bossWarning").equals(Boolean.FALSE);
            }
        });
        game.backgroundHud.bossSpawned = true;
        spawner.spawnBoss();
        // Stage 1's boss is type 9 and is alone in the list, and it must fire type-8 shots.
        assertEquals(1, spawner.enemies.size());
        assertEquals(9, ((Enemy) spawner.enemies.elementAt(0)).type);
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return hasShot(8);
            }
        });
        int destroyed = game.enemiesDestroyed;
        killBoss(9);
        assertEquals(destroyed + 1, game.enemiesDestroyed);
        // The left soft key on the stage-clear screen moves to stage 2, where the kill count
        // restarts at 0 and the boss is type 8.
        press(LEFT_SOFTKEY);
        assertEquals(2, game.stage);
        paintUntil(new Condition() {
            public boolean holds() {
                return game.state == 3;
            }
        });
        assertEquals(0, game.enemiesDestroyed);
        killBoss(8);

        // Forced to stage 7, Fire on the stage-clear screen opens the win screen, state 8, and
        // painting then leads back to the main menu.
        game.stage = 7;
        press(key(Canvas.FIRE));
        assertEquals(8, game.state);
        paintUntil(new Condition() {
            public boolean holds() throws Exception {
                return game.state == 0 && menuState() == 2;
            }
        });
    }

    @Test
    public void healthAtZeroCostsALifeAndTheLastLifeEndsTheGame() throws Exception {
        newGame();
        play();
        final PlayerRole ship = game.player;
        // One hit at 1 health costs a life: state 10, then play again with 2 lives, 9 health and a
        // live ship.
        ship.health = 1;
        shootPlayer();
        waitFor(new Condition() {
            public boolean holds() {
                return game.state == 10;
            }
        });
        waitFor(new Condition() {
            public boolean holds() {
                return game.state == 3 && !ship.attacking;
            }
        });
        assertEquals(2, game.lives);
        assertEquals(9, ship.health);
        assertTrue(ship.alive);

        // Losing the last life gives state 9. Painting then reaches the main menu, and the score
        // must now top the saved table.
        game.lives = 1;
        game.score = 100000;
        ship.health = 1;
        shootPlayer();
        waitFor(new Condition() {
            public boolean holds() {
                return game.state == 9;
            }
        });
        paintUntil(new Condition() {
            public boolean holds() throws Exception {
                return game.state == 0 && menuState() == 2;
            }
        });
        assertEquals(100000, new ScoreBoard().loadScores()[0]);
    }
}
