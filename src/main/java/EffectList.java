import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EffectList {
	private Vector effects = new Vector();

	public void clear() {
		effects.removeAllElements();
	}

	public void paintAll(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			Pickup pickup = (Pickup) effects.elementAt(i);
			pickup.paint(g);
		}
	}

	public void updateAll() {
		int i = 0;
		while (i < effects.size()) {
			Pickup pickup = (Pickup) effects.elementAt(i);
			pickup.update();
			if (pickup.alive) {
				++i;
			} else {
				effects.removeElementAt(i);
			}
		}
	}

	private void add(Pickup _pickup) {
		effects.addElement(_pickup);
	}

	public void spawnSmall(int x, int y) {
		// A null result means nothing was made, and nothing is added.
		Pickup pickup = Pickup.create(x, y);
		if (pickup != null) {
			add(pickup);
		}
	}

	public void spawnLarge(int x, int y) {
		Pickup pickup = Pickup.createCoin(x, y);
		if (pickup != null) {
			add(pickup);
		}
	}
}
