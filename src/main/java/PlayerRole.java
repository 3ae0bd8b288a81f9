/*
 * Models the player's ship. It tracks position, health, invulnerability and a special-attack
 * sweep, draws itself from two sprite sheets, and puts PlayerBullet objects into the canvas's
 * shared game.bullets collection. Key presses switch type from 1 (idle) to 2 (moving with a fixed
 * velocity), and any key release switches it back. Images are loaded only in reset, which restart
 * also calls. takeDamage lowers health unless the ship is attacking or hurt, and ends the stage at
 * zero.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerRole extends Sprite {
    /**
     * Doubles as invulnerability: takeDamage ignores hits while it is set, and paint draws the
     * flashing superImage overlay.
     */
    public boolean hurt;
    /**
     * True during the special sweep; it blocks normal fire and damage until phase reaches 15.
     */
    public boolean attacking;
    public int health;
    /**
     * Stays 0 until the first left or right press, then holds 1 (left) or 2 (right); it picks the
     * moving frame and a one-pixel shot offset.
     */
    private int turnDirection;
    /**
     * Counts up once per update while hurt, and hurt clears on the update after it passes 30;
     * paint also uses it modulo 4 to pick an overlay frame.
     */
    public int hurtTimer;
    private int shotPattern;
    /**
     * Normal fire happens on every second update: the counter goes 0 to 1 with no shot, then 1 to
     * 2, which fires and resets it.
     */
    private int frameCounter;
    private Image roleImage;
    private Image superImage;
    private GameCanvas game;
    /**
     * Counts updates of the special sweep; bullet rows come out at phases 0 and 5, and the sweep
     * ends at 15.
     */
    public int phase;
    public int specialCount;

    /**
     * Sets size and full health only; position, type and images come from reset.
     */
    public PlayerRole(GameCanvas canvas) {
        game = canvas;
        width = 29;
        height = 26;
        health = 9;
        shotPattern = 0;
        alive = true;
    }

    /**
     * Maps an external mode 0..5 onto the spawnAttack pattern 5,6,4,1,3,2; any other value leaves
     * shotPattern unchanged, and pattern 0 is reachable only through the constructor or restart().
     */
    public void setShotPattern(int mode) {
        switch (mode) {
            case 0: shotPattern = 5; break;
            case 1: shotPattern = 6; break;
            case 2: shotPattern = 4; break;
            case 3: shotPattern = 1; break;
            case 4: shotPattern = 3; break;
            case 5: shotPattern = 2; break;
        }
    }

    /**
     * Example with WIDTH 240: x = 120 - 29/2 = 120 - 14 = 106, placed 40 pixels above the bottom
     * edge.
     */
    public void reset() {
        alive = true;
        x = game.WIDTH / 2 - width / 2;
        this.y = game.HEIGHT - 40;
        this.type = 1;
        this.hurtTimer = 0;
        // Each image is loaded once and kept across later resets.
        if (roleImage == null) roleImage = GameUtil.loadImage("/images/role.png");
        if (superImage == null) superImage = GameUtil.loadImage("/images/roleSuper.png");
        this.resetTimer();
        // Starting with attacking and hurt set and phase 0 makes every respawn open with a free
        // sweep and invulnerability, without spending specialCount.
        this.hurt = true;
        this.attacking = true;
        this.resetTimer();
        this.phase = 0;
        this.specialCount = 3;
    }

    /**
     * Unlike reset, this also restores health to 9 and shot pattern 0.
     */
    public void restart() {
        alive = true;
        shotPattern = 0;
        this.health = 9;
        reset();
    }

    public void paint(Graphics g) {
        if (!alive) return;
        if (hurt) {
            switch (hurtTimer % 4) {
                // The 53x46 overlay is offset by (53-29)/2 = 12 and (46-26)/2 = 10, so it is
                // centred on the 29x26 ship, and its four columns step by 53 pixels.
                case 0: GameUtil.drawImageClipped(g, superImage, x - 12, y - 10, 0, 0, 53, 46); break;
                case 1: GameUtil.drawImageClipped(g, superImage, x - 12, y - 10, 53, 0, 53, 46); break;
                case 2: GameUtil.drawImageClipped(g, superImage, x - 12, y - 10, 106, 0, 53, 46); break;
                case 3: GameUtil.drawImageClipped(g, superImage, x - 12, y - 10, 159, 0, 53, 46); break;
            }
        }

        switch (type) {
            case 1: GameUtil.drawImageClipped(g, roleImage, x, y, timer * width, 0, width, height); break;
            case 2:
                // turnDirection is set only by left (1) and right (2) key presses, so vertical
                // movement keeps the last horizontal frame, or the idle frames before the first.
                switch (turnDirection) {
                    case 1: GameUtil.drawImageClipped(g, roleImage, x, y, 3 * width, 0, width, height); break;
                    case 2: GameUtil.drawImageClipped(g, roleImage, x, y, 4 * width, 0, width, height); break;
                    case 0:
                    case 3:
                    case 4: GameUtil.drawImageClipped(g, roleImage, x, y, timer * width, 0, width, height); break;
                }
                break;
        }
    }

    /**
     * Idle only animates; moving also applies velocity through move and then clamps to the screen.
     * After that, either the special sweep advances or normal fire ticks, and then invulnerability
     * counts down.
     */
    public void update() {
        if (!alive) return;
        switch (type) {
            case 1: advanceTimer(1); break;
            case 2:
                advanceTimer(1);
                this.move();
                this.checkOffscreen();
                break;
        }

        if (attacking) {
            // Special attack: a row of bullets rising from the bottom edge across the screen
            if (phase == 0 || phase == 5) {
                for (int dx = 0; dx < 20; dx++) {
                    // WIDTH/20 is divided before multiplying. With WIDTH 240 the step is 12, so
                    // bullets start at x 0, 12, …, 228 on the bottom edge.
                    int bx = game.WIDTH / 20 * dx;
                    int by = game.HEIGHT;
                    PlayerBullet bullet = createBullet(bx, by, 11);
                    // This overrides the -12 that createBullet set. dx 0 gives -30, dx 10 gives
                    // -10 and dx 19 gives -28, so the edges rise fastest and the middle slowest.
                    bullet.vy = -10 - Math.abs(10 - dx) * 2;
                    bullet.vx = 0;
                    addBullet(bullet);
                }
            }
            phase++;
            // The sweep lasts 15 updates; ending it also clears hurt, so invulnerability stops
            // with it.
            if (phase >= 15) {
                attacking = false;
                hurt = false;
                game.bullets.resetAll();
            }
        } else {
            frameCounter++;
            if (frameCounter > 1) {
                frameCounter = 0;
                spawnAttack();
            }
        }

        if (hurt) {
            // From hurtTimer 0 (after reset) it takes 31 increments and a 32nd update to clear.
            // From 10 (set by takeDamage) it takes 21 increments and then one clearing update.
            if (hurtTimer > 30) {
                hurt = false;
                hurtTimer = 0;
            } else {
                hurtTimer++;
            }
        }
    }

    /**
     * The pattern chooses which createBullet codes to fire. Pattern 0 fires one shot, pattern 1
     * fires three straight shots, pattern 3 fires two, and patterns 2, 4, 5 and 6 fire a main shot
     * plus the sideways-drifting codes 21 and 22.
     */
    private void spawnAttack() {
        int px = x;
        if (type == 2) {
            switch (turnDirection) {
                // Only left movement shifts the origin, by one pixel.
                case 1: px -= 1; break;
            }
        }
        switch (shotPattern) {
            case 0: addBullet(createBullet(px, y, shotPattern)); break;
            case 1:
                addBullet(createBullet(px, y, 0));
                addBullet(createBullet(px - 10, y + 10, 0));
                addBullet(createBullet(px + 10, y + 10, 0));
                break;
            case 2:
                addBullet(createBullet(px + 3, y + 8, 1));
                // createBullet adds 4 to this x and 16 to the next one, so the side shots start at
                // px+7 and px+17.
                addBullet(createBullet(px + 3, y + 10 + 3, 21));
                addBullet(createBullet(px + 3 - 2, y + 10 + 3, 22));
                break;
            case 3:
                // The two shots sit 10 pixels apart.
                addBullet(createBullet(px + 2, y + 10, 2));
                addBullet(createBullet(px + 12, y + 10, 2));
                break;
            case 4:
                addBullet(createBullet(px - 7, y + 5, 4));
                addBullet(createBullet(px + 3, y + 10 + 3, 21));
                addBullet(createBullet(px + 3 - 2, y + 10 + 3, 22));
                break;
            case 5:
                addBullet(createBullet(px - 7, y + 5, 5));
                addBullet(createBullet(px + 3, y + 10 + 3, 21));
                addBullet(createBullet(px + 3 - 2, y + 10 + 3, 22));
                break;
            case 6:
                addBullet(createBullet(px - 7, y + 5, 6));
                addBullet(createBullet(px + 3, y + 10 + 3, 21));
                addBullet(createBullet(px + 3 - 2, y + 10 + 3, 22));
                break;
        }
    }

    /**
     * Keeps x in [1, WIDTH-width] and y in [5, HEIGHT-height].
     */
    public void checkOffscreen() {
        if (x < 1) x = 1;
        if (x > game.WIDTH - width) x = game.WIDTH - width;
        if (y < 5) y = 5;
        if (y > game.HEIGHT - height) y = game.HEIGHT - height;
    }

    /**
     * Health is not clamped and can go below zero, and alive is left unchanged. The burst is
     * placed 20 pixels below the ship's top-left corner.
     */
    public void takeDamage(int amount) {
        if (attacking || hurt) return;
        health -= amount;
        hurt = true;
        // 10 rather than 0 gives a shorter invulnerable window after a hit than after a reset.
        hurtTimer = 10;
        if (health <= 0) {
            game.finishStage();
            game.effects.addBurst(x, y + 20);
        }
    }

    private void addBullet(PlayerBullet pb) {
        game.bullets.add(pb);
    }

    /**
     * Turns a shot code into a bullet kind, offset, size, velocity and damage. A code not listed
     * leaves every field default except timer = -1.
     */
    private PlayerBullet createBullet(int px, int py, int type) {
        PlayerBullet b = new PlayerBullet();
        b.timer = -1;
        switch (type) {
            case 0:
                b.type = 1;
                // Example with px 100: the bullet starts at x 113, on the ship's centre line.
                b.x = px + 11 + 2;
                b.y = py;
                b.width = 4;
                b.height = 12;
                b.vy = -12;
                b.vx = 0;
                b.damage = 5;
                break;
            case 1:
                b.type = 2;
                b.x = px + 10;
                b.y = py - 8;
                b.width = 5;
                b.height = 16;
                b.vy = -12;
                b.vx = 0;
                b.damage = 7;
                break;
            case 2:
                b.type = 3;
                b.x = px + 5;
                b.y = py - 3;
                b.width = 17;
                b.height = 10;
                b.vy = -12;
                b.vx = 0;
                b.damage = 7;
                break;
            case 3:
                b.type = 4;
                b.x = px + 9;
                b.y = py - 2;
                b.width = 22;
                b.height = 14;
                b.vy = -12;
                b.vx = 0;
                b.damage = 10;
                break;
            case 4:
                b.type = 5;
                b.x = px + 11;
                b.y = py - 7;
                b.width = 22;
                b.height = 14;
                b.vy = -12;
                b.vx = 0;
                b.damage = 10;
                break;
            case 5:
                b.type = 6;
                b.x = px + 11;
                b.y = py - 7;
                b.width = 22;
                b.height = 14;
                b.vy = -12;
                b.vx = 0;
                b.damage = 12;
                break;
            case 6:
                b.type = 7;
                b.x = px + 11;
                b.y = py - 7;
                b.width = 22;
                b.height = 14;
                b.vy = -12;
                b.vx = 0;
                b.damage = 12;
                break;
            case 11:
                b.type = 11;
                b.x = px;
                b.y = py;
                b.width = 14;
                b.height = 16;
                b.vy = -12;
                b.vx = 0;
                b.damage = 5;
                // Gives each sweep bullet its own random starting timer instead of -1.
                b.timer = GameUtil.randomInt(0, 4);
                break;
            case 21:
                b.type = 21;
                b.x = px + 4;
                b.y = py - 8;
                b.width = 6;
                b.height = 10;
                b.vy = -12;
                // Code 21 drifts left by 5 per step of vx, and code 22 below drifts right, which
                // spreads the side shots.
                b.vx = -5;
                b.damage = 5;
                break;
            case 22:
                b.type = 22;
                b.x = px + 16;
                b.y = py - 8;
                b.width = 6;
                b.height = 10;
                b.vy = -12;
                b.vx = 5;
                b.damage = 5;
                break;
        }
        return b;
    }

    /**
     * Presses are handled only while idle, so a second direction key while moving is ignored until
     * a release. Each direction sets one velocity component at a time.
     */
    public void onKeyPressed(int key) {
        if (!alive) return;
        switch (type) {
            case 1:
                switch (key) {
                    case Canvas.UP:
                    case Canvas.KEY_NUM2:
                        type = 2;
                        vy = -6;
                        break;
                    case Canvas.LEFT:
                    case Canvas.KEY_NUM4:
                        type = 2;
                        turnDirection = 1;
                        vx = -6;
                        break;
                    case Canvas.RIGHT:
                    case Canvas.KEY_NUM6:
                        type = 2;
                        turnDirection = 2;
                        vx = 6;
                        break;
                    case Canvas.DOWN:
                    case Canvas.KEY_NUM8:
                        type = 2;
                        vy = 6;
                        break;
                    case Canvas.FIRE:
                    case Canvas.KEY_NUM5:
                        // A special needs a remaining charge and no sweep already running. It
                        // restarts phase and the hurt countdown, then removes inactive bullets.
                        if (!attacking && specialCount > 0) {
                            attacking = true;
                            hurt = true;
                            hurtTimer = 0;
                            type = 1;
                            resetTimer();
                            phase = 0;
                            specialCount--;
                            game.bullets.removeInactive();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Any key release, not only the one that started the movement, stops the ship. Unlike the
     * other handlers, this one does not check alive.
     */
    public void onKeyReleased(int key) {
        if (type == 2) {
            type = 1;
            vx = vy = 0;
        }
    }
}
