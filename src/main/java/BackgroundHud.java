/*
 * Draws the scrolling stage background and the HUD, and drives the stage's boss timing from the
 * scroll position. reset must run after game.stage is set: it picks the boss distance and clears
 * the background images, and drawScene then reloads them for that stage. scroll advances scrollY
 * each tick and tells game.enemySpawner when to warn and when to spawn the boss. drawHud needs
 * elementImage, numberImage and redNumberImage from reset, and bigFEImage, which only loadImages
 * (called by drawScene) fills.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BackgroundHud {
	/**
	 * bgImage is tiled centred, and bgUpImage is tiled down both side edges, mirrored on the
	 * right.
	 */
	private Image bgImage, bgUpImage, elementImage, bigFEImage,
			redNumberImage;
	/**
	 * Static, so the static drawNumber can use it; reset loads it once and it is then shared by
	 * every instance.
	 */
	private static Image numberImage;
	private GameCanvas game;
	/**
	 * scrollY counts scrolled pixels and only grows until reset; bossScrollY is the scrollY at
	 * which the boss appears.
	 */
	private int scrollY, bossScrollY;
	public boolean bossSpawned = false;

	public BackgroundHud(GameCanvas game) {
		this.game = game;
	}

	/**
	 * bgUpImage is left set, but loadImages reloads both background images whenever bgImage is
	 * null.
	 */
	public void releaseImages() {
		bgImage = null;
		elementImage = null;
	}

	/**
	 * Only stages 1 to 7 load backgrounds, and stages 6 and 7 reuse the side strips of stages 4
	 * and 1.
	 */
	private void loadImages() {
		if (bgImage == null) {
			switch (game.stage) {
			case 1:
				bgUpImage = GameUtil.loadImage("/images/bgup1.png");
				bgImage = GameUtil.loadImage("/images/bg1.png");
				break;
			case 2:
				bgUpImage = GameUtil.loadImage("/images/bgup2.png");
				bgImage = GameUtil.loadImage("/images/bg2.png");
				break;
			case 3:
				bgUpImage = GameUtil.loadImage("/images/bgup3.png");
				bgImage = GameUtil.loadImage("/images/bg3.png");
				break;
			case 4:
				bgUpImage = GameUtil.loadImage("/images/bgup4.png");
				bgImage = GameUtil.loadImage("/images/bg4.png");
				break;
			case 5:
				bgUpImage = GameUtil.loadImage("/images/bgup5.png");
				bgImage = GameUtil.loadImage("/images/bg5.png");
				break;
			case 6:
				bgUpImage = GameUtil.loadImage("/images/bgup4.png");
				bgImage = GameUtil.loadImage("/images/bg6.png");
				break;
			case 7:
				bgUpImage = GameUtil.loadImage("/images/bgup1.png");
				bgImage = GameUtil.loadImage("/images/bg7.png");
				break;
			}
		}
		if (elementImage == null)
			elementImage = GameUtil.loadImage("/images/element.png");
		if (bigFEImage == null)
			bigFEImage = GameUtil.loadImage("/images/bigFE.png");
	}

	public void reset() {
		scrollY = 0;
		bossSpawned = false;
		// Reads game.stage, so the stage must already hold its new value when reset is called.
		chooseBossScrollY();
		// Clearing both images makes the next drawScene load the new stage's backgrounds.
		bgImage = null;
		bgUpImage = null;
		if (elementImage == null)
			elementImage = GameUtil.loadImage("/images/element.png");
		if (numberImage == null)
			numberImage = GameUtil.loadImage("/images/number.png");
		if (redNumberImage == null)
			redNumberImage = GameUtil.loadImage("/images/redNumber.png");
	}

	/**
	 * At 3 pixels per tick, 10000 gives about 3334 ticks before the boss, and 15000 about 5000.
	 */
	private void chooseBossScrollY() {
		switch (game.stage) {
		case 1:
			bossScrollY = 10000;
			break;
		case 2:
			bossScrollY = 10000;
			break;
		case 3:
			bossScrollY = 11000;
			break;
		default:
			bossScrollY = 15000;
			break;

		}
	}

	/**
	 * The order sets the layers: centre tiles first, then waiting enemies, then the side strips
	 * over both.
	 */
	public void drawScene(Graphics g) {
		loadImages();
		drawTiledCentered(g, bgImage);
		game.enemySpawner.drawReserveEnemies(g);

		drawTiledSide(g, bgUpImage);
	}

	/**
	 * baseY is always below one image height, so the first tile starts at baseY minus that height
	 * and covers the top edge. Tiles follow every image height until one would start below the
	 * screen. Example: height 100, scrollY 250: baseY 50, so tiles go at -50, 50, 150 and onward,
	 * and a larger scrollY moves them down.
	 */
	private void drawTiledCentered(Graphics g, Image img) {
		int baseY = scrollY % img.getHeight();
		for (int i = 0; baseY + i * img.getHeight()
				- img.getHeight() < game.HEIGHT; i++)
			g.drawImage(img, (game.WIDTH - img.getWidth()) / 2, baseY + i
					* img.getHeight() - img.getHeight(), 0);
	}

	/**
	 * Uses the same tiling as drawTiledCentered, but each row is drawn at the left edge and again
	 * flipped at the right edge.
	 */
	private void drawTiledSide(Graphics g, Image img) {
		int baseY = scrollY % img.getHeight();
		for (int i = 0; baseY + i * img.getHeight()
				- img.getHeight() < game.HEIGHT; i++) {
			g.drawImage(img, 0, baseY + i * img.getHeight() - img.getHeight(),
					0);
			GameUtil.drawImageFlipped(g, img, game.WIDTH - img.getWidth(), baseY
					+ i * img.getHeight() - img.getHeight(), 0, 0,
					img.getWidth(), img.getHeight());
		}
	}

	public void scroll() {
		// Scrolling, boss triggers and reserve-enemy updates all stop while the player has no
		// health.
		if (game.player.health > 0) {
			// After scrollY passes bossScrollY, the boss is spawned just once per stage. In the
			// last 100 units before that the boss warning is raised every tick.
			if (scrollY > bossScrollY) {
				if (!bossSpawned) {
					bossSpawned = true;
					game.enemySpawner.spawnBoss();
				}
			} else if (scrollY > bossScrollY - 100) {
				game.enemySpawner.startBossWarning();
			}
			// At 3 per tick, the 100-unit warning window before the boss lasts about 34 ticks.
			scrollY += 3;
			game.enemySpawner.updateReserveEnemies();
		}
	}

	public void drawHud(Graphics g) {
		g.drawImage(elementImage, 32, 0, 0);
		drawNumber(g, game.lives, 1, 53, 2);
		int shownScore = game.score;
		// Clamped because only four digits are shown, and drawNumber would otherwise drop the
		// higher digits, showing 12345 as 2345.
		if (game.score > 9999)
			shownScore = 9999;
		drawNumber(g, shownScore, 4, 114, 3);
		// One bar segment per health point.
		drawBar(g, 175, 4, game.player.health);
		int fx = game.WIDTH - bigFEImage.getWidth();
		int fy = game.HEIGHT - bigFEImage.getHeight();
		g.drawImage(bigFEImage, fx, fy, 0);
		// The count is placed at a fixed offset inside the bigFEImage frame.
		drawNumber(g, game.player.specialCount, 1, fx + 21, fy + 2);
	}

	/**
	 * Each point draws a 2x5 red block 3 pixels after the last, so 5 points span x 175 to 189; a
	 * count of zero or less draws nothing.
	 */
	private void drawBar(Graphics g, int baseX, int baseY, int count) {
		g.setColor(0xff0000);
		if (count > 0) {
			for (int i = 0; i < count; i++)
				fillRect(g, baseX + i * 3, baseY, 2, 5);
		}
	}

	private void fillRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	/**
	 * number.png is read as a strip of 7x9 cells, with digit d at source x d*7.
	 */
	private static void drawDigit(Graphics g, int x, int y, int digit) {
		GameUtil.drawImageClipped(g, numberImage, x, y, digit * 7, 0, 7, 9);
	}

	/**
	 * Digits are gathered least significant first into a fixed array of count slots, and the
	 * unused slots stay 0, so numbers are zero-padded. The most significant slot is drawn at
	 * rightX, with each later digit 7 pixels further right. Example: 57 with count 4 gives
	 * {7,5,0,0} and draws 0,0,5,7 at rightX, +7, +14 and +21. Zero draws all zeros, and extra high
	 * digits are dropped.
	 */
	public static void drawNumber(Graphics g, int number, int count,
			int rightX, int topY) {
		int[] digits = new int[count];
		int rem = number;
		int filled = 0;

		for (int i = digits.length - 1; i >= 0; i--)
			digits[i] = 0;

		while (rem != 0 && filled < digits.length) {
			digits[filled++] = rem % 10;
			rem /= 10;
		}

		for (int i = digits.length - 1; i >= 0; i--)
			drawDigit(g, rightX + 7 * (digits.length - 1 - i), topY, digits[i]);
	}
}
