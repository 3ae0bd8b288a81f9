/*
 * Holds the running explosion effects in a Vector, adds a new Explosion of kind 1, 2 or 3 through
 * the three public add methods, advances every effect by one frame per update and removes each one
 * whose alive flag has gone false.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EffectPool {

    //效果列表
    private Vector effects = new Vector();

    //画所有效果
    public void drawAll(Graphics g) {
        for (int i = 0; i < effects.size(); i++) {
            Explosion e = (Explosion) effects.elementAt(i);
            e.drawExplosion(g);
        }
    }

    //更新所有效果
    public void updateAll() {
        // The index advances only when nothing was removed, because removeElementAt shifts the
        // next effect into slot i and advancing then would skip it.
        for (int i = 0; i < effects.size(); ) {
            Explosion e = (Explosion) effects.elementAt(i);
            e.advanceFrame();
            if (!e.alive) {
                effects.removeElementAt(i);
            } else {
                i = i + 1;
            }
        }
    }

    //移除所有效果
    public void clear() {
        effects.removeAllElements();
    }

    //添加效果
    private void addEffect(Explosion e) {
        effects.addElement(e);
    }

    //添加类型1效果
    public void addBurst(int x, int y) {
        addEffect(new Explosion(x, y, 1));
    }

    //添加类型2效果
    public void addRipple(int x, int y) {
        addEffect(new Explosion(x, y, 2));
    }

    //添加类型3效果
    public void addSpark(int x, int y) {
        addEffect(new Explosion(x, y, 3));
    }

}
