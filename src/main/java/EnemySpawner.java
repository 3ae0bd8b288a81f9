/*
 * Manages the enemies for the game canvas in two lists: active enemies and four reserve enemies of
 * kinds 11 to 13 that keep being recycled above the screen. reset must run before the other
 * methods, since it loads Enemy resources and refills the reserve. Each frame updateEnemies runs
 * and prunes the active list and, while no boss is spawned or announced, tops it up with one enemy
 * or a three-enemy formation. startBossWarning starts a 15-frame flashing banner that drawEnemies
 * shows and that stops spawning while it runs, and spawnBoss replaces every active enemy with the
 * stage boss.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//EnemySpawner
public class EnemySpawner {

    //分配敌人
    public Vector enemies;

    //备用敌人
    private Vector reserveEnemies;

    //游戏画布
    private GameCanvas game;
    private Image warningImage;
    private boolean bossWarning = false;
    private int bossWarningTimer = 0;

    public EnemySpawner(GameCanvas game) {
        this.game = game;
        enemies = new Vector();
        reserveEnemies = new Vector();
    }

    //初始化
    public void reset() {
        // Enemy images are loaded before any enemy is set up, using the canvas passed in.
        Enemy.loadResources(game);
        enemies.removeAllElements();
        reserveEnemies.removeAllElements();
        // Each new reserve enemy asks getHighestY, which reads the ones already added, so the four
        // end up stacked ever higher above the screen.
        for (int i = 0; i < 4; i = i + 1) {
            addReserveEnemy();
        }
    }

    //添加备用敌人
    private void addReserveEnemy() {
        Enemy enemy = new Enemy();
        enemy.setup(11, 0, getHighestY(), 1);
        reserveEnemies.addElement(enemy);
    }

    //炸毁屏幕上的敌人（类型11和8-10除外）
    public void explodeEnemies() {

        for (int i = 0; i < enemies.size(); i = i + 1) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            // Only live, on-screen enemies whose kind is not 8, 9, 10 or 11 are destroyed, each
            // leaving a burst effect offset 7 right and 20 down from its position.
            if (enemy.alive && enemy.type != 11 && enemy.isOnScreen()
                    && enemy.type != 8
                    && enemy.type != 9
                    && enemy.type != 10) {
                enemy.alive = false;
                game.effects.addBurst(enemy.x + 7, enemy.y + 20);
            }
        }
    }

    //画敌人
    public void drawEnemies(Graphics g) {
        for (int i = 0; i < enemies.size(); i = i + 1) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            if (enemy.alive) {
                enemy.drawEnemy(g);
            }
        }
        // The banner is skipped whenever the timer is a multiple of 4, so frames 0, 4, 8 and 12
        // are blank and it flickers; once the warning ends the image reference is dropped.
        if (bossWarning && bossWarningTimer % 4 > 0) {
            if (warningImage == null) {
                warningImage = GameUtil.loadImage("/images/bossInfo.png");
            }
            // The timer's parity chooses which half of the image is shown: even draws the top
            // half, odd draws from height/2, so timer 5 shows the bottom half.
            int half = bossWarningTimer % 2;
            GameUtil.drawImageClipped(g, warningImage, game.WIDTH / 2 - warningImage.getWidth() / 2, game.HEIGHT / 2 - 10, 0,
                    half * warningImage.getHeight() / 2, warningImage.getWidth(), warningImage.getHeight() / 2);
        } else warningImage = null;
    }

    //画备用敌人
    public void drawReserveEnemies(Graphics g) {
        for (int i = 0; i < reserveEnemies.size(); i = i + 1) {
            Enemy enemy = (Enemy) reserveEnemies.elementAt(i);
            if (enemy.alive) {
                enemy.drawEnemy(g);
            }
        }
    }

    //更新备用敌人
    public void updateReserveEnemies() {
        for (int i = 0; i < reserveEnemies.size(); i = i + 1) {
            Enemy enemy = (Enemy) reserveEnemies.elementAt(i);
            if (enemy.alive) {
                enemy.step();
            } else {
                // randomInt is inclusive, so a recycled reserve enemy becomes kind 11, 12 or 13;
                // stages 2 to 5 force kind 11.
                int type = GameUtil.randomInt(11, 13);
                if (game.stage == 2 || game.stage == 3 || game.stage == 4 || game.stage == 5)
                    type = 11;
                // A dead reserve enemy is reused in place rather than removed, so the reserve
                // always keeps its four entries.
                enemy.setup(type, randomSpawnX(), getHighestY(), 1);
            }
        }
    }

    //获取最高坐标
    private int getHighestY() {
        // Starts from 0 and takes the smallest y of the live reserve enemies, then subtracts 250
        // plus 0 to 50; for a highest live enemy at -100 and a random 20 this gives -370.
        int result = 0;
        for (int i = 0; i < reserveEnemies.size(); i = i + 1) {
            Enemy enemy = (Enemy) reserveEnemies.elementAt(i);
            if (result > enemy.y && enemy.alive) {
                result = enemy.y;
            }
        }
        int y = result - 250 - GameUtil.randomInt(0, 50);
        if (y > 0) y = 0;
        return y;
    }

    //更新所有敌人
    public void updateEnemies() {
        // Dead enemies are removed in place and the index only advances past kept ones, so the
        // element shifted into slot i is not skipped.
        for (int i = 0; i < enemies.size(); ) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            if (enemy.alive) {
                enemy.runLogic();
                i++;
            } else {
                enemies.removeElementAt(i);
            }
        }
        //只在敌人数<5时生成敌人
        if (!game.backgroundHud.bossSpawned && !bossWarning) {
            if (enemies.size() < 5) {
                int type = Enemy.pickRandomForStage();
                // Kind 3 enters alone at a random spot above the screen; every other kind comes as
                // a formation of three.
                if (type == 3) {
                    Enemy enemy = new Enemy();
                    enemy.setup(type, randomSpawnX(), randomSpawnY(), 1);
                    enemies.addElement(enemy);
                } else {
                    spawnFormation(type);
                }
            }
        } else {
            if (bossWarning) {
                //播放闪烁特效
                bossWarningTimer++;
                // The warning lasts 15 update frames, after which spawning resumes unless the
                // background reports a boss.
                if (bossWarningTimer >= 15) {
                    bossWarning = false;
                }
            }
        }
    }

    //清除敌人并生成本关 Boss
    public void spawnBoss() {
        bossWarning = false;
        // With the list emptied first, randomSpawnY below returns -50, so the boss always starts
        // 50 pixels above the top.
        enemies.removeAllElements();
        Enemy enemy = new Enemy();
        enemy.setup(Enemy.bossTypeForStage(), randomSpawnX(), randomSpawnY(), 1);
        enemies.addElement(enemy);
    }

    //开始Boss警告闪烁
    public void startBossWarning() {
        // Repeated calls during a running warning do not restart its timer.
        if (!bossWarning) {
            bossWarning = true;
            bossWarningTimer = 0;
        }
    }

    //生成随机X坐标
    private int randomSpawnX() {
        return GameUtil.randomInt(20, game.WIDTH - 90);
    }

    //生成随机Y坐标
    private int randomSpawnY() {
        //敌人为空时生成(只在开始生成怪物)
        if (enemies.size() == 0) {
            return -50;
        } else {
            int result = 0;
            for (int i = 0; i < enemies.size(); i = i + 1) {
                Enemy enemy = (Enemy) enemies.elementAt(i);
                if (result > enemy.y) {
                    result = enemy.y;
                }
            }
            if (result > 0) result = 0;
            return result - 50 + GameUtil.randomInt(0, 10);
        }
    }

    //生成敌人（1: 右侧出现，2: 左侧出现，3: 上方出现）
    private void spawnFormation(int type) {
        Enemy enemy = new Enemy();
        Enemy enemy1 = new Enemy();
        Enemy enemy2 = new Enemy();
        // Pattern 1 enters from the right edge, 2 from the left edge, both in the top third of the
        // screen; 3 enters from above.
        int movePattern = GameUtil.randomInt(1, 3);
        int x, y;
        if (movePattern == 1) {
            x = game.WIDTH;
            y = GameUtil.randomInt(10, game.HEIGHT / 3);
        } else if (movePattern == 2) {
            x = 0;
            y = GameUtil.randomInt(10, game.HEIGHT / 3);
        } else {
            x = GameUtil.randomInt(20, game.WIDTH - 90);
            y = randomSpawnY();
        }
        // This first setup gives the enemy the width and height of its kind, which the spacing
        // below needs before the final positions are set.
        enemy.setup(type, x, y, movePattern);
        if (movePattern == 2) {
            int enemy_space = enemy.width / 3;
            // The row is three enemies with gaps of a third of a width, placed so the last one
            // sits at x 0; for width 30 the enemies start at -80, -40 and 0.
            x = 0 - (enemy.width + enemy_space) * 2;
            enemy.setup(type, x, y, movePattern);
            enemy1.setup(type, x + enemy.width + enemy_space, y, movePattern);
            enemy2.setup(type, x + (enemy.width + enemy_space) * 2, y, movePattern);
        } else if (movePattern == 1) {
            x = game.WIDTH;
            int enemy_space = enemy.width / 3;
            // The row begins at the right edge and extends further right off screen; for width 30
            // it is 240, 280 and 320.
            enemy.setup(type, x, y, movePattern);
            enemy1.setup(type, x + enemy.width + enemy_space, y, movePattern);
            enemy2.setup(type, x + (enemy.width + enemy_space) * 2, y, movePattern);
        } else {
            int enemy_space = 5;
            // Two enemies sit side by side one height plus 5 pixels higher, and the third is
            // centred between them on y, forming a triangle pointing down.
            enemy.setup(type, x, y - enemy.height - 5, movePattern);
            enemy1.setup(type, x + enemy.width + enemy_space, y - enemy.height - 5, movePattern);
            enemy2.setup(type, x + (enemy.width + enemy_space) / 2, y, movePattern);
        }
        enemies.addElement(enemy);
        enemies.addElement(enemy1);
        enemies.addElement(enemy2);
    }

}
