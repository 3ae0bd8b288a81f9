/*
 * Holds the live pickups in a Vector, painting and updating each one. Entries no longer alive are
 * dropped, and spawnItem and spawnCoin add a new pickup only when the Pickup factory returns one.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EffectList {
	private Vector pickups = new Vector();

	public void clear() {
		pickups.removeAllElements();
	}

	public void paintAll(Graphics g) {
		for (int i = 0; i < pickups.size(); i++) {
			Pickup pickup = (Pickup) pickups.elementAt(i);
			pickup.paint(g);
		}
	}

	/**
	 * The index only moves past kept entries, because removeElementAt shifts the next pickup into
	 * slot i.
	 */
	public void updateAll() {
		int i = 0;
		while (i < pickups.size()) {
			Pickup pickup = (Pickup) pickups.elementAt(i);
			pickup.update();
			if (pickup.alive) {
				++i;
			} else {
				pickups.removeElementAt(i);
			}
		}
	}

	private void add(Pickup _pickup) {
		pickups.addElement(_pickup);
	}

	public void spawnItem(int x, int y) {
		Pickup pickup = Pickup.create(x, y);
		if (pickup != null) {
			add(pickup);
		}
	}

	public void spawnCoin(int x, int y) {
		Pickup pickup = Pickup.createCoin(x, y);
		if (pickup != null) {
			add(pickup);
		}
	}
}
