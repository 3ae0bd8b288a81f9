/*
 * Static helpers shared by the game: image loading, centred text drawing, clipped and mirrored
 * image drawing within the 240x320 screen, and an inclusive random integer.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//工具类
public class GameUtil {

    //小字体
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static Image loadImage(String path) {
        Image img = null;
        // If "/images" appears, the first 7 characters are cut, so "/images/load.png" loads
        // "/load.png"; on failure the path is printed and null is returned.
        if (path.indexOf("/images") != -1) {
            path = path.substring(7);
        }
        try {
            img = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("==========path" + path);
            e.printStackTrace();
        }
        return img;
    }

    //画文本行
    public static void drawTextLines(Graphics g, String[] lines, int begin, int end, int startY, int color) {
        int startX = (240 - measureMaxWidth(lines, begin, end, smallFont)) / 2;//开始横坐标
        // Lines are spread evenly over the screen height less twice startY; 18 lines from startY
        // 20 get (320 - 40) / 18 = 15 pixels each, and begin equal to end divides by zero.
        int ySpace = (320 - startY * 2) / (end - begin);
        g.setColor(color);
        for (int i = begin, count = 0; i < end && i < lines.length; i++, count++) {
            if (lines[i].indexOf("^") != -1) {
                // A line marked with "^" loses its first character and is centred alone; other
                // lines share one left edge taken from the widest of them.
                String temp = lines[i].substring(1, lines[i].length());
                g.drawString(temp, (240 - smallFont.stringWidth(temp)) / 2, startY + count * ySpace, 0);
            } else {
                g.drawString(lines[i], startX, startY + count * ySpace, 0);
            }
        }
    }

    //计算最大宽度
    public static int measureMaxWidth(String[] lines, int begin, int end, Font f) {
        int result = 0;
        for (int i = begin; i < end && i < lines.length; i++) {
            // Lines that contain "^" are centred on their own and do not count toward the shared
            // width.
            if (lines[i].indexOf("^") == -1 && result < f.stringWidth(lines[i])) {
                result = f.stringWidth(lines[i]);
            }
        }
        return result;
    }

    //画剪切图像
    public static void drawImageClipped(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int width, int height) {
        // The clip limits drawing to the source rectangle, shifted to the destination, and is
        // reset to the full screen afterwards.
        g.setClip(destX, destY, width, height);
        g.drawImage(img, destX - srcX, destY - srcY, 0);
        g.setClip(0, 0, 240, 320);
    }

    //逐列画水平翻转的剪切图像
    public static void drawImageFlipped(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int width, int height) {
        for (int i = 0; i < width; i++) {
            g.setClip(destX + i, destY, 1, height);
            // Each one-pixel column i shows source column srcX + width - 1 - i, so the rectangle
            // appears mirrored; with width 10, column 0 shows srcX + 9.
            g.drawImage(img, ((destX + i - srcX) - width) + i + 1, destY - srcY, 0);
        }
        g.setClip(0, 0, 240, 320);
    }

    //画中间文本行
    public static void drawCenteredLines(Graphics g, String[] lines, int offsetY) {
        int ySpace = smallFont.getHeight() + 1;
        g.setColor(0x39d7ff);
        for (int i = 0, count = 0; i < lines.length; i++, count++) {
            g.drawString(lines[i], (240 - smallFont.stringWidth(lines[i])) / 2, offsetY + count * ySpace,
                    0);
        }
    }

    private static Random random = new Random();

    public static int randomInt(int min, int max) {
        // Both ends are included: for 11 to 13 the remainder by 3 lies in -2..2, its absolute
        // value in 0..2, giving 11, 12 or 13.
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }
}
