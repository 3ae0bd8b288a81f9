/*
 * Holds both player shots and enemy shots. Each update moves a bullet and then, by type, tests it
 * against game.enemySpawner or against game.player, dropping dead bullets.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteList {
	private Vector sprites;
	private GameCanvas game;

	public SpriteList(GameCanvas game) {
		this.game = game;
		sprites = new Vector();
	}

	public void add(PlayerBullet _sprite) {
		sprites.addElement(_sprite);
	}

	public void paintAll(Graphics g) {
		for (int i = 0; i < sprites.size(); i++) {
			PlayerBullet sprite = (PlayerBullet) sprites.elementAt(i);
			sprite.paint(g);
		}
	}

	public void updateAll() {
		int i = 0;
		// The index only moves past kept bullets, because removal shifts the next one into slot i.
		while (i < sprites.size()) {
			PlayerBullet sprite = (PlayerBullet) sprites.elementAt(i);
			sprite.update();
			if (sprite.alive) {
				switch (sprite.type) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 11:
				case 21:
				case 22:
					sprite.checkEnemies(game.enemySpawner);
					break;
				case 8:
					sprite.hitTarget(game.player);
				}
				++i;
			} else {
				sprites.removeElementAt(i);
			}
		}
	}

	public void resetAll() {
		// Explodes the enemies before dropping every bullet.
		game.enemySpawner.explodeEnemies();
		sprites.removeAllElements();
		removeInactive();
	}

	public void clear() {
		sprites.removeAllElements();
	}

	public void removeInactive() {
		int i = 0;
		while (i < sprites.size()) {
			PlayerBullet sprite = (PlayerBullet) sprites.elementAt(i);
			// Type 8 is the type Enemy gives its shots, so this clears enemy fire and dead bullets
			// but keeps live player shots.
			if (sprite.alive == false || sprite.type == 8) {
				sprites.removeElementAt(i);
			} else {
				++i;
			}
		}
	}
}
