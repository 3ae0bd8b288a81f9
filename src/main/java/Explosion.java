/*
 * Plays short frame animations of three kinds, loading each kind's image on first use and keeping
 * it in a static field. Each frame the sprite drifts down 3 pixels, and it is marked dead once its
 * timer reaches the frame count for its kind.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Explosion extends Sprite {
	private static Image explodeImage, bulletImage, baozaImage;

	public Explosion() {
	}

	public Explosion(int _x, int _y, int _type) {
		alive = true;
		x = _x;
		y = _y;
		resetTimer();
		type = _type;
		switch (type) {
		case 1:
			width = 32;
			height = 32;
			if (explodeImage == null)
				explodeImage = GameUtil.loadImage("/images/explode.png");
			break;
		case 2:
			width = 32;
			height = 28;
			if (bulletImage == null)
				bulletImage = GameUtil.loadImage("/images/bulletE.png");
			break;
		case 3:
			width = 18;
			height = 18;
			if (baozaImage == null)
				baozaImage = GameUtil.loadImage("/images/baoza.png");
			break;
		}
	}

	/**
	 * y is the bottom edge, and frame timer is read from a horizontal strip at timer*width.
	 */
	public void drawExplosion(Graphics g) {
		switch (type) {
		case 1:
			GameUtil.drawImageClipped(g, explodeImage, x, y - height, timer
					* width, 0, width, height);
			break;
		case 2:
			GameUtil.drawImageClipped(g, bulletImage, x, y - height, timer
					* width, 0, width, height);
			break;
		case 3:
			GameUtil.drawImageClipped(g, baozaImage, x, y - height, timer
					* width, 0, width, height);
			break;
		}
	}

	public void advanceFrame() {
		y += 3;
		switch (type) {
		case 1:
			// The test runs before advanceTimer, so the sprite is marked dead only on the call
			// after its timer reaches the limit.
			if (timer >= 6) {
				alive = false;
			}
			advanceTimer(7);
			break;
		case 2:
			if (timer >= 3) {
				alive = false;
			}
			advanceTimer(7);
			break;
		case 3:
			if (timer >= 2) {
				alive = false;
			}
			advanceTimer(7);
			break;
		}

	}
}
