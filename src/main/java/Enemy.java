/*
 * Handles every enemy kind by a type number: types 1 to 7 are ordinary enemies, 8 to 10 are
 * bosses, and 11 to 13 are other obstacles. loadResources must run first, because it sets the
 * static game and the shared images that pickRandomForStage, setup and drawing use. Each tick,
 * runLogic checks contact with the player. Bosses then sweep sideways and fire volleys, while
 * other enemies move, fire short bursts and leave the screen. Enemy shots are PlayerBullet objects
 * of type 8 added to game.bullets, which SpriteList tests against the player. At zero health
 * runLogic rolls drops, adds a burst and, for bosses, shows the pass screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Sprite {
	// Boss bullet spawn points: { offsetX, offsetY [, vx] }
	private static final int[][] volleyA = { { 12, 39, -1 }, { 21, 39 }, { 30, 39, 1 } };
	private static final int[][] volleyB = { { 12, 39, -1 }, { 21, 39 }, { 30, 39, 1 }, { 4, 27, -1 }, { 41, 27, 1 } };
	private static final int[][] volleyC = { { 12, 39, -1 }, { 21, 39 }, { 30, 39, 1 }, { 4, 27, -1 }, { 41, 27, 1 }, { 8, 17, -2 }, { 38, 17, 2 } };
	private static final int[][] volleyD = { 
			{ 5, 34, -1 }, { 23, 34, 1 }, { 14, 18 },
			{ 84, 34, -1 }, { 102, 34, 1 }, { 93, 18 } };
	private static final int[][] volleyE = { 
			{ 5, 34, -1 }, { 23, 34, 1 }, { 14, 18 },
			{ 84, 34, -1 }, { 102, 34, 1 }, { 93, 18 }, 
			{ 42, 57 }, { 67, 57 } };
	private static final int[][] volleyF = { 
			{ 6, 49, -1 }, { 55, 49, 1 }, { 25, 44 },
			{ 36, 44 } };
	private static final int[][] volleyG = { 
			{ 6, 49, -1 }, { 55, 49, 1 }, { 25, 44 },
			{ 36, 44 }, { 25, 44, -1 }, { 36, 44, 1 } };
	/**
	 * The boss pattern fireVolley uses; set in setup and replaced from the stage by loadBossImage.
	 */
	private int[][] volley;
	private boolean firing;
	/**
	 * Shared by both firing schemes: fireVolley counts it for bosses, and updateFiring counts it
	 * for other enemies.
	 */
	private int fireTimer;
	private static Image diaobaoImage, planeImage, sunImage, zhangYuImage,
			stoneImage, birdImage, qingtingImage, bossImage, netImage,
			mapToolImage;
	private static GameCanvas game;
	/**
	 * setup overwrites it for types 1 to 10; types 11 to 13 keep the value they already had.
	 */
	public int health = 20;

	/**
	 * Stages 1 to 3 draw a new range, so the first roll is kept only for later stages.
	 */
	public static int pickRandomForStage() {
		int type = GameUtil.randomInt(1, 6);
		switch (game.stage) {
		case 1:
			type = GameUtil.randomInt(1, 5);
			break;
		case 2:
			type = GameUtil.randomInt(1, 7);
			break;
		case 3:
			type = GameUtil.randomInt(1, 6);
			break;
		}
		return type;
	}

	public void setup(int _type, int _x, int _y, int movePattern) {
		alive = true;
		firing = false;
		type = _type;
		x = _x;
		y = _y;
		// setSpeedByMode reads type, so type must be assigned before this call.
		setSpeedByMode(movePattern);
		fireTimer = GameUtil.randomInt(0, 20);
		switch (type) {
		case 1:
			health = 10;
			width = 24;
			height = 20;
			// For type 1, timer picks one of two fixed frames, and runLogic never advances it for
			// this type.
			timer = GameUtil.randomInt(0, 1);
			break;
		case 2:
			health = 15;
			width = 13;
			height = 14;
			break;
		case 3:
			health = 40;
			width = 20;
			height = 27;
			timer = GameUtil.randomInt(0, 1);
			// timer both places this enemy at the left or right edge and picks its facing and shot
			// direction in drawEnemy and buildBullet.
			if (timer == 0) {
				x = 0;
			} else {
				x = game.WIDTH - width;
			}
			break;
		case 4:
			health = 20;
			fireTimer = GameUtil.randomInt(0, 20);
			width = 25;
			height = 25;
			break;
		case 5:
			health = 25;
			width = 14;
			height = 12;
			vy = 5;
			break;
		case 6:
			health = 20;
			width = 27;
			height = 22;
			vy = 5;
			fireTimer = GameUtil.randomInt(0, 20);
			break;
		case 7:
			health = 30;
			width = 32;
			height = 20;
			vy = 4;
			break;
		case 8:
			health = 1200;
			width = 49;
			height = 45;
			timer = 0;
			x = game.WIDTH / 2 - width / 2;
			y = game.HEIGHT / 6 - 10;
			// State 1 starts the boss sweeping left in moveBossHorizontal.
			this.state = 1;
			volley = volleyD;
			break;
		case 9:
			health = 1000;
			width = 112;
			height = 68;
			timer = 0;
			x = game.WIDTH / 2 - width / 2;
			y = game.HEIGHT / 6 - 10;
			this.state = 1;
			volley = volleyA;
			break;
		case 10:
			health = 1000;
			width = 66;
			height = 50;
			timer = 0;
			x = game.WIDTH / 2 - width / 2;
			y = game.HEIGHT / 6 - 10;
			this.state = 1;
			volley = volleyF;
			break;
		case 11:
			vy = 3;
			vx = 0;
			width = game.WIDTH;
			height = 64;
			break;
		case 12:
		case 13:
			vy = 3;
			vx = 0;
			break;
		}
	}

	/**
	 * vy defaults to 4, and movePattern 1, 2 or 3 sets vx to -8, 8 or 0; other values leave vx as
	 * it was. For bosses, vx 3 is only a sweep speed, since moveBossHorizontal applies its sign
	 * itself.
	 */
	private void setSpeedByMode(int movePattern) {
		vy = 4;
		switch (movePattern) {
		case 1:
			vx = -8;
			break;
		case 2:
			vx = 8;
			break;
		case 3:
			vx = 0;
			break;
		}
		switch (type) {
		case 3:
			vy = 3;
			vx = 0;
			break;
		case 8:
		case 9:
		case 10:
			vy = 0;
			vx = 3;
			break;
		}
	}

	public static void loadResources(GameCanvas game) {
		Enemy.game = game;
		if (diaobaoImage == null)
			diaobaoImage = GameUtil.loadImage("/images/diaobao.png");
		if (planeImage == null)
			planeImage = GameUtil.loadImage("/images/planeRed.png");
		if (sunImage == null)
			sunImage = GameUtil.loadImage("/images/sun.png");
		if (zhangYuImage == null)
			zhangYuImage = GameUtil.loadImage("/images/zhangYu.png");
		if (stoneImage == null)
			stoneImage = GameUtil.loadImage("/images/stone.png");
		if (birdImage == null)
			birdImage = GameUtil.loadImage("/images/bird.png");
		if (qingtingImage == null)
			qingtingImage = GameUtil.loadImage("/images/qingting.png");
		if (netImage == null)
			netImage = GameUtil.loadImage("/images/net.png");
		if (mapToolImage == null) {
			mapToolImage = GameUtil.loadImage("/images/mapTool1_down.png");
		}
		// Clearing the shared boss image makes the next boss draw load the image for its type and
		// reselect its volley.
		bossImage = null;
	}

	private void loadBossImage() {
		if (bossImage == null) {
			switch (type) {
			case 8:
				bossImage = GameUtil.loadImage("/images/boss1.png");
				break;
			case 9:
				bossImage = GameUtil.loadImage("/images/boss2.png");
				break;
			case 10:
				bossImage = GameUtil.loadImage("/images/boss3.png");
				break;
			}
			// The volley set here by stage replaces the one chosen in setup, but only on the first
			// draw after loadResources. The stage decides the bullet pattern, whatever the boss
			// type.
			switch (game.stage) {
			case 1:
				volley = volleyD;
				break;
			case 2:
				volley = volleyA;
				break;
			case 3:
				volley = volleyF;
				break;
			case 4:
				volley = volleyB;
				break;
			case 5:
				volley = volleyE;
				break;
			case 6:
				volley = volleyG;
				break;
			case 7:
				volley = volleyC;
				break;
			}
		}
	}

	/**
	 * Stages 1 and 5 get type 9, stages 3 and 6 get type 10, and all other stages get type 8.
	 */
	public static int bossTypeForStage() {
		int type = 8;
		switch (game.stage) {
		case 1:
		case 5:
			type = 9;
			break;
		case 2:
		case 4:
		case 7:
			type = 8;
			break;
		case 3:
		case 6:
			type = 10;
			break;
		}
		return type;
	}

	/**
	 * Static, so it can draw this enemy's frames for callers without an instance. timer % 6 / 2
	 * cycles frames 0, 1 and 2, each shown for two ticks; timer 5 gives source x 28.
	 */
	public static void drawZhangYu(Graphics g, int _x, int _y, int _timer) {
		int w = 14;
		GameUtil.drawImageClipped(g, zhangYuImage, _x, _y, (_timer % 6 / 2)
				* w, 0, w, 12);
	}

	public void drawEnemy(Graphics g) {
		switch (type) {
		case 1:
			GameUtil.drawImageClipped(g, stoneImage, x, y, width * (timer % 2),
					0, width, height);
			break;
		case 2:
			// The frame follows the direction of travel: the middle cell when moving right, the
			// third when moving left, the first when still.
			if (vx > 0) {
				GameUtil.drawImageClipped(g, planeImage, x, y, width, 0, width,
						height);
			} else if (vx < 0) {
				GameUtil.drawImageClipped(g, planeImage, x, y, width * 2, 0,
						width, height);
			} else {
				GameUtil.drawImageClipped(g, planeImage, x, y, 0, 0, width,
						height);
			}
			break;
		case 3:
			if (timer == 0) {
				g.drawImage(diaobaoImage, x, y, 0);
			} else {
				GameUtil.drawImageFlipped(g, diaobaoImage, x, y, 0, 0, width,
						height);
			}
			break;
		case 4:
			// timer % 4 / 2 shows each of the two frames for two ticks.
			GameUtil.drawImageClipped(g, sunImage, x, y, width * (timer % 4 / 2),
					0, width, height);
			break;
		case 5:
			GameUtil.drawImageClipped(g, zhangYuImage, x, y, width * (timer % 6 / 2),
					0, width, height);
			break;
		case 6:
			GameUtil.drawImageClipped(g, birdImage, x, y, 0, 0, width, height);
			break;
		case 7:
			GameUtil.drawImageClipped(g, qingtingImage, x, y, 0, 0, width, height);
			break;
		case 8:
		case 9:
		case 10:
			loadBossImage();
			GameUtil.drawImageClipped(g, bossImage, x, y, width * (timer % 4), 0,
					width, height);
			break;
		case 11:
			// Tiles whole net images across the screen from x 0, drawn height pixels above y; any
			// part-width remainder at the right stays empty.
			for (int i = 0; i + netImage.getWidth() <= game.WIDTH; i += netImage.getWidth()) {
				g.drawImage(netImage, i, y - height, 0);
			}
			break;
		case 12:
			GameUtil.drawImageClipped(g, mapToolImage, x, y,
					0, 0, 70, 70);
			break;
		case 13:
			GameUtil.drawImageClipped(g, mapToolImage, x, y,
					86, 18, 32, 32);
			break;
		}
	}

	public void step() {
		checkOffscreen();
		moveY();
	}

	/**
	 * There are four stop columns at 20 + i*(WIDTH-40)/4; with WIDTH 240 these are 20, 70, 120 and
	 * 170. An enemy within 5 pixels of one stops there only on a random roll. At 8 pixels a step
	 * it gets about one or two chances per column.
	 */
	private boolean shouldStop() {
		for (int i = 0; i < 4; i++) {
			if (Math.abs(x - (20 + i * (game.WIDTH - 40) / 4)) <= 5 && GameUtil.randomInt(0, 4) == 0)
				return true;
		}
		return false;
	}

	private void fireVolley() {
		// Every volley entry fires at once when fireTimer goes past 20, which gives one volley
		// about every 22 ticks.
		if (fireTimer > 20) {
			for (int i = 0; i < volley.length; i++)
				spawnBullet(i);
			// The counter restarts only after a volley, so the gap between volleys is fixed.
			fireTimer = 0;
		} else {
			fireTimer++;
		}
	}

	private void spawnBullet(int startIndex) {
		// The modulo keeps any start index inside the current volley.
		int pointIndex = startIndex % volley.length;
		PlayerBullet bullet = new PlayerBullet();
		// Type 8 marks an enemy shot, which SpriteList tests against the player, not against
		// enemies.
		bullet.type = 8;
		bullet.x = x + volley[pointIndex][0];
		bullet.y = y + volley[pointIndex][1];
		bullet.width = 7;
		bullet.height = 7;
		bullet.vy = 6;
		bullet.vx = 0;
		// Entries with only two values fire straight down.
		if (volley[pointIndex].length >= 3)
			bullet.vx = volley[pointIndex][2];
		game.bullets.add(bullet);
	}

	public void runLogic() {
		// Runs before movement, so contact is tested at the position from the last tick.
		checkHit(game.player);
		if (type == 8 || type == 9 || type == 10) {
			advanceTimer(7);
			moveBossHorizontal();
			fireVolley();
		} else {
			updateFiring();

			// A sideways mover dies only once it is fully past the screen edge in its direction;
			// if it stops at a column, it falls through to the vertical branch on later ticks.
			if (vx != 0) {
				moveX();

				if (vx > 0) {
					if (shouldStop()) {
						vx = 0;
					} else if (x > game.WIDTH) {
						alive = false;
					}
				} else if (vx < 0) {
					if (shouldStop()) {
						vx = 0;
					} else if (x < -width) {
						alive = false;
					}
				}
			} else if (y > -height) {
				move();
			} else {
				moveY();
			}

			// Types 1 and 3 keep a fixed timer, because it holds their frame or their side.
			if (type != 1 && type != 3) {
				advanceTimer(100);
			}
			checkOffscreen();
		}
		if (health <= 0) {
			game.enemiesDestroyed++;
			alive = false;
			// The drop rolls are in sequence: about a 1 in 10 chance of a random pickup, otherwise
			// about 1 in 2 of a coin.
			if (GameUtil.randomInt(0, 10) == 0) {
				game.pickups.spawnItem(x, y + 20);
			} else if (GameUtil.randomInt(0, 2) == 0) {
				game.pickups.spawnCoin(x, y + 20);
			}
			game.effects.addBurst(x, y + 15);
			// Killing any boss type ends the stage.
			if (type == 8 || type == 9 || type == 10)
				game.showPassScreen();
		}
	}

	/**
	 * The boss stays in state 1 moving left and state 2 moving right. The direction changes
	 * instead of moving when the next step would reach an edge. Example: vx 3 and x 2: 2 - 3 is at
	 * or below 0, so the state becomes 2 and x stays 2.
	 */
	private void moveBossHorizontal() {
		switch (this.state) {
		case 1:
			if (x - vx <= 0) {
				this.state = 2;
			} else {
				x -= vx;
			}
			break;
		case 2:
			if (x + vx >= game.WIDTH - width) {
				this.state = 1;
			} else {
				x += vx;
			}
			break;
		}
	}

	/**
	 * category is the enemy type, or 13 for the upward second shot of a type 3 enemy. For
	 * categories 3 and 13, timer 0 (the left-edge enemy) aims right from x + 10, and otherwise it
	 * aims left from x.
	 */
	private PlayerBullet buildBullet(int category, int bulletY) {
		PlayerBullet bullet = new PlayerBullet();

		switch (category) {
		case 3:
			bullet.type = 8;
			if (timer == 0) {
				bullet.x = x + 10;
				bullet.y = bulletY + 18;
				bullet.vy = 4;
				bullet.vx = 4;
			} else {
				bullet.x = x;
				bullet.y = bulletY + 18;
				bullet.vy = 4;
				bullet.vx = -4;
			}
			bullet.width = 7;
			bullet.height = 7;
			break;
		case 4:
			bullet.type = 8;
			bullet.x = x + 9;
			bullet.y = bulletY + 20;
			bullet.width = 7;
			bullet.height = 7;
			bullet.vy = 8;
			bullet.vx = 0;
			break;
		case 6:
			bullet.type = 8;
			bullet.x = x + 12;
			bullet.y = bulletY + 16;
			bullet.width = 7;
			bullet.height = 7;
			bullet.vy = 11;
			bullet.vx = 0;
			break;
		case 7:
			bullet.type = 8;
			bullet.x = x + 14;
			bullet.y = bulletY + 10;
			bullet.width = 7;
			bullet.height = 7;
			bullet.vy = 11;
			bullet.vx = 0;
			break;
		case 13:
			bullet.type = 8;
			if (timer == 0) {
				bullet.x = x + 10;
				bullet.y = bulletY + 18;
				bullet.vy = -4;
				bullet.vx = 4;
			} else {
				bullet.x = x;
				bullet.y = bulletY + 18;
				bullet.vy = -4;
				bullet.vx = -4;
			}
			bullet.width = 7;
			bullet.height = 7;
			break;
		}
		return bullet;
	}

	/**
	 * Only runs once the enemy's top is below the screen top. Idle ticks count to 21, then the
	 * timer resets and firing starts. Firing ticks 1, 2 and 3 fire on tick 2 and stop on tick 3.
	 * Idle counting then resumes from 3, so bursts come about every 21 ticks.
	 */
	private void updateFiring() {
		if (y > 0) {
			if (firing) {
				fireTimer++;
				if (fireTimer == 2)
					fireBurst();
				if (fireTimer >= 3)
					firing = false;
			} else {
				fireTimer++;
				if (fireTimer > 20) {
					fireTimer = 0;
					firing = true;
				}
			}
		}
	}

	/**
	 * Type 3 fires one shot down and one mirrored shot up. Types 4, 6 and 7 fire one shot, with
	 * type 7 starting 4 pixels higher; other types fire nothing.
	 */
	private void fireBurst() {
		switch (type) {
		case 3:
			game.bullets.add(buildBullet(type, y));
			game.bullets.add(buildBullet(type + 10, y));
			break;
		case 4:
		case 6:
		case 7:
			game.bullets.add(buildBullet(type, y - ((type == 7) ? 4 : 0)));
			break;
		}
	}

	/**
	 * An overlap test of both boxes, with 5 pixels trimmed off the target's bottom. Ordinary
	 * enemies die on contact, while bosses survive and keep touching. Damage of 2 is applied only
	 * while the target is not already hurt.
	 */
	private void checkHit(PlayerRole target) {
		if (target.alive && target.health > 0 && this.alive
				&& x + this.width > target.x && x < target.x + target.width
				&& y < target.y + target.height - 5
				&& y + this.height > target.y) {
			if (type != 8 && type != 9 && type != 10)
				this.alive = false;
			if (target.hurt == false)
				target.takeDamage(2);
			if (this.type != 8 && type != 9 && type != 10) {
				game.effects.addBurst(x, y + 15);
			}
		}
	}

}
