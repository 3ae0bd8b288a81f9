/*
 * Shows a string list one screen page at a time: setItems stores the items and counts the pages,
 * drawPage draws the current page's lines and a "(page/total)" label at the bottom, and the UP and
 * DOWN game actions move between pages.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//分页菜单
public class PagedMenu {

    //分页索引
    private int pageIndex = 0;

    //每页物品数量
    private int itemsPerPage = (320 - GameUtil.smallFont.getHeight() - 20) / GameUtil.smallFont.getHeight();

    //分页数量
    private int pageCount;

    //菜单项
    private String[] items;

    //画分页
    public void drawPage(Graphics g) {
        // The last page may ask for lines past the end; drawTextLines stops at the array length,
        // but keeps the full-page spacing.
        GameUtil.drawTextLines(g, items, pageIndex * itemsPerPage, pageIndex * itemsPerPage + itemsPerPage, 20, 0x39d7ff);
        String pageNum = "(" + (pageIndex + 1) + "/" + pageCount + ")";
        //页码
        Font f = g.getFont();
        g.drawString(pageNum, (240 - f.stringWidth(pageNum)) / 2, 320 - f.getHeight() - 1, 0);
    }

    //设置分页菜单
    public void setItems(String[] s) {
        items = s;
        pageIndex = 0;
        // Rounds up, so 25 items at 12 per page give 2 pages plus 1 for the remainder, 3 in all.
        pageCount = items.length / itemsPerPage;
        if (items.length % itemsPerPage != 0) {
            pageCount = pageCount + 1;
        }
    }

    //按键处理
    public void handleKey(int key) {
        switch (key) {
            case Canvas.UP://up
                if (pageIndex > 0) pageIndex--;
                break;
            case Canvas.DOWN://down
                if (pageIndex < pageCount - 1) pageIndex++;
                break;
        }
    }

}
