/*
 * Drives the game's front end on a 240x320 screen: a chain of logo splashes and a scrolling story,
 * then the main menu, an in-game menu, sound settings, a help pager and a score list. One integer
 * state picks what paint draws and how handleKey reacts. Paint also advances the timed
 * transitions, so the intro steps through states 10, 11, 1, 17 and then 2, one frame per repaint.
 * The shared frame counter drives slide-in animations and holds, and the menus ignore keys until
 * it reaches 7. Starting, resuming and quitting a game go to the GameCanvas through handleCommand.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
  /**
   * Starts at 10, the first logo splash.
   */
  private int state = 10;
  private int cursor;
  private Image mainImage;
  private Image gameImage;
  private Image splashImage;
  private Image setImage;
  /**
   * Row 0 turns sound on and row 1 turns it off.
   */
  private int settingsCursor;
  private String[] storyLines;
  private String[] helpLines;
  private GameCanvas game;
  /**
   * State to return to when settings or help close, so either menu (2 or 5) can open them.
   */
  private int previousState;
  private PagedMenu helpPanel = new PagedMenu();
  /**
   * Layout of the five-row menu panel, computed in the constructor from the main image and the
   * font; these are static, so the last constructed instance sets them for all instances.
   */
  private static int menuTop;
  private static int menuLeft;
  private static int rowHeight;
  /**
   * Rows the panel frame encloses; each draw method sets it before calling drawPanel.
   */
  private int visibleRows = 5;
  private int animTick = 0;
  private String confirmLabel = "Confirm";
  private String backLabel = "Back";
  private String menuLabel = "Menu";
  private int[] scores;
  /**
   * Per-state frame counter: below 7 it drives slide-ins, the splash states hold until 15, and the
   * score screen cycles it.
   */
  private int frame = 0;
  /**
   * Baseline y of the story text, starting at the bottom edge and moved up one pixel per paint in
   * state 17.
   */
  private int scrollY = 320;
  /**
   * Top of the story box, five small-font lines above the bottom edge; this initializer runs
   * before the constructor body, so GameUtil.smallFont must already be set.
   */
  private int storyBoxTop = 320 - GameUtil.smallFont.getHeight() * 5;

  public MenuScreen(GameCanvas game)
  {
    this.storyLines = new String[12];
    this.storyLines[0] = "1983,the US president";
    this.storyLines[1] = "Reagan brought up the";
    this.storyLines[2] = "Strategic defense";
    this.storyLines[3] = "initiative (SDI),";
    this.storyLines[4] = "started the age that";
    this.storyLines[5] = "human fight for outer";
    this.storyLines[6] = "space.Year 2012,";
    this.storyLines[7] = "Human interplanetary";
    this.storyLines[8] = "alliance was established,";
    this.storyLines[9] = "the purpose is to maintain";
    this.storyLines[10] = "the non-militarizing of";
    this.storyLines[11] = "the outer space.";

    this.helpLines = new String[38];
    this.helpLines[0] = "^《Game Story》";
    this.helpLines[1] = "^Year 2012,Human";
    this.helpLines[2] = "^interplanetary alliance";
    this.helpLines[3] = "^was established,the";
    this.helpLines[4] = "^purpose is to maintain";
    this.helpLines[5] = "^the non-militarizing";
    this.helpLines[6] = "^of the outer space.";
    this.helpLines[7] = "^2047 unknown Alien troops";
    this.helpLines[8] = "^intruded, occupied the";
    this.helpLines[9] = "^moon and attempted to";
    this.helpLines[10] = "^setup the military base";
    this.helpLines[11] = "^on it.The interplanetary";
    this.helpLines[12] = "^alliance sends the most";
    this.helpLines[13] = "^advanced fighter Flash";
    this.helpLines[14] = "^Van to the moon to";
    this.helpLines[15] = "^against them.";
    this.helpLines[16] = "";
    this.helpLines[17] = "^《Control》";
    this.helpLines[18] = "^4/left button:";
    this.helpLines[19] = "^move the plane left";
    this.helpLines[20] = "^6/right button:";
    this.helpLines[21] = "^move the plane right";
    this.helpLines[22] = "^2/up button:";
    this.helpLines[23] = "^move the plane up";
    this.helpLines[24] = "^8/down button:";
    this.helpLines[25] = "^move the plane down";
    this.helpLines[26] = "^5/Enter: Skill";
    this.helpLines[27] = "^# key:";
    this.helpLines[28] = "^Sound On/Sound off";
    this.helpLines[29] = "^Soft key left: Menu";
    this.helpLines[30] = "";
    this.helpLines[31] = "^《About》";
    this.helpLines[32] = "^Flash 2047 v1.0";
    this.helpLines[33] = "^Produced by Northwind Works.";
    this.helpLines[34] = "^Published by Example Publisher Co.";
    this.helpLines[35] = "^www.publisher.example";
    this.helpLines[36] = "^@ 2008 Example Publisher Co.";
    this.helpLines[37] = "^Copyrights reserved";

    this.game = game;

    // The first splash; paint swaps splashImage for the next logo as each splash state ends.
    this.splashImage = GameUtil.loadImage("/images/logo0.png");

    this.state = 10;

    // State 10 has no case in loadStateImages, so the main image is still null here and is loaded
    // below only to measure the layout.
    loadStateImages();
    if (this.mainImage == null)
    {
      this.mainImage = GameUtil.loadImage("/images/main.png");
    }
    // Right-aligns the menu with a 2-pixel margin. Worked example for an 80x75 main image:
    // menuLeft = 158, rowHeight = 75/5 + 1 = 16, and menuTop = 320 - fontHeight - 80, so the five
    // rows end just above the soft-label line.
    menuLeft = 240 - this.mainImage.getWidth() - 2;

    rowHeight = this.mainImage.getHeight() / 5 + 1;
    menuTop = (320 - GameUtil.smallFont.getHeight() - 5 * rowHeight);
  }

  /**
   * Drops the three menu images before play starts; loadStateImages reloads whichever one a menu
   * needs. splashImage is left alone here.
   */
  private void clearImages()
  {
    this.mainImage = null;
    this.gameImage = null;
    this.setImage = null;
  }

  // Keeps only the menu image that the current state needs.
  private void loadStateImages()
  {
    // Runs at the top of every paint. Each menu state nulls the other images and loads its own
    // only when it is null, so repeated paints do not reload. States with no case here, such as
    // the splash states, change nothing.
    switch (this.state)
    {
    case 17:
      break;

    case 3:
      this.gameImage = null;
      this.mainImage = null;
      if (this.setImage == null)
      {
        this.setImage = GameUtil.loadImage("/images/set.png");
      }
      break;
    // Falls through to the break under case 4; help and the intro keep whatever images are already
    // loaded.
    case 2:
      this.gameImage = null;
      this.setImage = null;
      if (this.mainImage == null)
      {
        this.mainImage = GameUtil.loadImage("/images/main.png");
      }
    case 4:
      break;
    case 5:
      this.mainImage = null;
      this.setImage = null;
      if (this.gameImage == null)
      {
        this.gameImage = GameUtil.loadImage("/images/game.png");
      }
    }
  }

  /**
   * Clears the screen, draws the background and the framed menu box, and places the animated
   * cursor icon beside the selected row. The box height comes from visibleRows, so callers set
   * that first.
   */
  private void drawPanel(Graphics g, int x, int itemY, int rowHeight, int count, int cursorY)
  {
    g.setColor(0);

    g.fillRect(0, 0, 240, 320);

    // Starting a new game nulls splashImage, so it is reloaded here the next time a menu is shown.
    if (this.splashImage == null)
    {
      this.splashImage = GameUtil.loadImage("/images/splash.png");
    }
    // Slide the background in over the first frames.
    if (this.frame < 7)
    {
      // Moves from the top-left corner to the origin over seven paints: frame 1 gives cx = -240 +
      // 34 = -206 and cy = -320 + 45 = -275, and frame 7 gives 0, 0. Returning early leaves only
      // the moving background on screen.
      this.frame += 1; int cx = -240 + 240 * this.frame / 7;
      int cy = -320 + 320 * this.frame / 7;
      g.drawImage(this.splashImage, cx, cy, 0);
      return;
    }
    g.drawImage(this.splashImage, 120, 160, 3);

    g.setColor(0);

    // Blacks out the area behind the rows, from one pixel above the first row to the right edge.
    g.fillRect(x, itemY - 1, 240 - x, rowHeight * this.visibleRows + 2);

    g.setColor(0xff0000);

    g.drawRect(x, itemY - 1, 240 - x - 1, rowHeight * this.visibleRows + 1);

    // The icon sits 18 pixels left of the panel on row cursorY, and its animation frame is
    // animTick mod 4.
    Pickup.drawScoreIcon(g, x - 18, itemY + rowHeight * cursorY, this.animTick);
    // animTick runs 0..20 and wraps, advancing once per panel draw.
    if (this.animTick >= 20)
    {
      this.animTick = 0;
    }
    else
    {
      this.animTick += 1;
    }
  }

  private void drawConfirm(Graphics g)
  {
    g.setColor(0xff0000);
    g.drawString(this.confirmLabel, 2, 320 - GameUtil.smallFont.getHeight(), 0);
  }

  private void drawBack(Graphics g)
  {
    g.setColor(0xff0000);
    g.drawString(this.backLabel, 238 - GameUtil.smallFont.stringWidth(this.backLabel), 320 - GameUtil.smallFont.getHeight(), 0);
  }

  private void drawPlayMenu(Graphics g)
  {
    this.visibleRows = 5;

    int x = menuLeft;

    int y = menuTop;

    drawPanel(g, x - 2, y, rowHeight, 5, this.cursor);
    // Skips the labels while the panel is still sliding in.
    if (this.frame < 7)
    {
      return;
    }

    for (int i = 0; i < 5; i++)
    {
      // Row i is the 15-pixel strip at source y = i*15 of the label image.
      GameUtil.drawImageClipped(g, this.mainImage, x, y + i * rowHeight, 0, i * 15, this.mainImage.getWidth(), 15);
    }

    drawConfirm(g);
  }

  private void drawContinueMenu(Graphics g)
  {
    this.visibleRows = 5;

    int x = menuLeft;

    int y = menuTop;

    drawPanel(g, x - 2, y, rowHeight, 5, this.cursor);
    if (this.frame < 7)
    {
      return;
    }

    for (int i = 0; i < 5; i++)
    {
      // Same layout as the play menu, using the five strips of the in-game menu image.
      GameUtil.drawImageClipped(g, this.gameImage, x, y + i * rowHeight, 0, i * 15, this.gameImage.getWidth(), 15);
    }

    drawConfirm(g);
  }

  private void drawSettings(Graphics g)
  {
    this.visibleRows = 2;

    int x = menuLeft;

    // The two-row panel sits at the third row position of the five-row layout.
    int y = menuTop + rowHeight * 2;

    drawPanel(g, x - 2, y, rowHeight, 2, this.settingsCursor);

    for (int i = 0; i < 2; i++)
    {
      GameUtil.drawImageClipped(g, this.setImage, x, y + i * rowHeight, 0, i * 15, this.setImage.getWidth(), 15);
    }

    drawConfirm(g);

    drawBack(g);
  }

  /**
   * Content and paging come from helpPanel, which handleKey fills with helpLines on entering state
   * 4.
   */
  private void drawHelp(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);

    g.setColor(0xffffff);

    g.drawRect(0, 0, 239, 319);

    this.helpPanel.drawPage(g);

    drawBack(g);
  }

  private void loadScores()
  {
    // Reads a fresh copy each time the score screen opens; handleKey calls this before switching
    // to state 6, so drawScores does not see null.
    this.scores = new ScoreBoard().loadScores();
  }

  private void drawScores(Graphics g, int x, int y, int delay)
  {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(0xffffff);
    g.drawRect(0, 0, 239, 319);

    g.setColor(0x39d7ff);
    // Spreads the rows over the height left between the margins: with y = 30 that is (320 - 60) /
    // 5 = 52 pixels per row.
    int height = (320 - 2 * y) / 5;

    for (int i = 0; i < this.scores.length; i++)
    {
      int valWidth = GameUtil.smallFont.stringWidth(Integer.toString(this.scores[i]));

      g.drawString((i + 1) + ".", x, y + i * height, 0);

      // Rank is drawn at the left margin and the value is right-aligned the same distance from the
      // right edge.
      g.drawString(Integer.toString(this.scores[i]), 240 - x - valWidth, y + i * height, 0);
    }

    drawBack(g);
    // Keeps frame cycling through 0..21 while the scores show; Back resets it to 0.
    if (this.frame > 20)
      this.frame = 0;
    else
      this.frame += 1;
  }

  /**
   * Called once per repaint. Besides drawing, it advances the intro timers and state, so the intro
   * speed follows the repaint rate.
   */
  public void paint(Graphics g)
  {
    loadStateImages();
    switch (this.state)
    {
    case 1:
      g.setColor(0xffffff);

      g.fillRect(0, 0, 240, 320);
      // The third splash slides in anchored top-left, holds until frame 15 and then hands over to
      // the story. Frame is not reset, so it is still 15 when the menu first appears, and the menu
      // shows without its slide-in.
      if (this.frame < 7)
      {
        this.frame += 1; int cx = -240 + 240 * this.frame / 7;
        int cy = -320 + 320 * this.frame / 7;
        g.drawImage(this.splashImage, cx, cy, 0);
        return;
      }
      g.drawImage(this.splashImage, 0, 0, 0);
      if (this.frame >= 15)
      {
        this.state = 17;
      }
      else
      {
        this.frame += 1;
      }
      break;
    case 10:
      g.setColor(0xffffff);

      g.fillRect(0, 0, 240, 320);
      if (this.frame < 7)
      {
        // The first logo enters from the upper right with centre anchoring (anchor 3): frame 1
        // gives cx = 360 - 34 = 326 and cy = -160 + 45 = -115, and frame 7 lands on the centre
        // 120, 160.
        this.frame += 1; int cx = 360 - 240 * this.frame / 7;
        int cy = -160 + 320 * this.frame / 7;
        g.drawImage(this.splashImage, cx, cy, 3);
        return;
      }
      g.drawImage(this.splashImage, 120, 160, 3);
      // Once the counter reaches 15, nine held paints after the slide, the next logo replaces this
      // one and frame restarts at 0 so its slide runs.
      if (this.frame >= 15)
      {
        this.splashImage = null;
        this.splashImage = GameUtil.loadImage("/images/logo.png");

        this.frame = 0;
        this.state = 11;
      }
      else
      {
        this.frame += 1;
      }break;
    case 11:
      g.setColor(0xffffff);

      g.fillRect(0, 0, 240, 320);
      if (this.frame < 7)
      {
        // The second logo enters from the upper left: frame 1 gives cx = -120 + 34 = -86 and cy =
        // -115, ending centred at frame 7.
        this.frame += 1; int cx = -120 + 240 * this.frame / 7;
        int cy = -160 + 320 * this.frame / 7;
        g.drawImage(this.splashImage, cx, cy, 3);
        return;
      }
      g.drawImage(this.splashImage, 120, 160, 3);
      if (this.frame >= 15)
      {
        this.splashImage = null;
        this.splashImage = GameUtil.loadImage("/images/splash.png");

        this.frame = 0;
        this.state = 1;
      }
      else
      {
        this.frame += 1;
      }break;
    case 2:
      drawPlayMenu(g);
      break;
    case 5:
      drawContinueMenu(g);
      break;
    case 3:
      drawSettings(g);
      break;
    case 4:
      drawHelp(g);
      break;
    case 6:
      drawScores(g, 25, 30, 30);
      break;
    case 17:
      // Intro text scrolling up in a box at the bottom of the screen.
      g.setClip(0, 0, 240, 320);

      g.setColor(0xffffff);
      g.fillRect(0, 0, 240, 320);

      g.drawImage(this.splashImage, 0, 0, 0);

      // The first clip protects the background above the box. The second clip, one pixel inside
      // the box, keeps scrolling text off the white border.
      g.setClip(0, this.storyBoxTop, 240, 320 - this.storyBoxTop);

      g.setColor(0);
      g.fillRect(0, this.storyBoxTop, 240, 320 - this.storyBoxTop);

      g.setColor(0xffffff);
      g.drawRect(0, this.storyBoxTop, 239, 320 - this.storyBoxTop - 1);
      g.setClip(0, this.storyBoxTop + 1, 240, 320 - this.storyBoxTop - 2);

      g.setColor(0x24cbf5);
      GameUtil.drawCenteredLines(g, this.storyLines, this.scrollY);

      // Ends once the last line has passed above the box top. With a 12-pixel font, storyBoxTop =
      // 260 and the twelve lines take 13 * 12 = 156 pixels, so the scroll stops when scrollY <
      // 104, after 217 one-pixel steps from 320.
      if (this.scrollY + (GameUtil.smallFont.getHeight() + 1) * this.storyLines.length < this.storyBoxTop)
      {
        this.state = 2;
      }
      else
      {
        this.scrollY -= 1;
      }break;
    }
  }

  /**
   * keyCode is compared with Canvas game-action constants and the raw codes -6 and -7. -7 closes
   * the sub-screens and -6 acts like FIRE. A state change shows on the next paint.
   */
  public void handleKey(int keyCode)
  {
    switch (this.state)
    {
    case 2:
      // Keys are ignored while the panel slides in, so a press during the animation cannot select
      // a row.
      if (this.frame < 7)
      {
        return;
      }
      switch (keyCode)
      {
      case -6:
      case Canvas.FIRE:
        // Rows 1 and 2 record the menu they came from so that settings and help return here. The
        // score screen always returns to state 2, so it records nothing.
        switch (this.cursor)
        {
        case 0:
          handleCommand("新游戏");

          // Dropped once the game has taken over; drawPanel reloads the background when a menu is
          // next shown.
          this.splashImage = null;
          break;
        case 1:
          this.previousState = this.state;
          this.state = 3;
          break;
        case 2:
          this.previousState = this.state;
          this.state = 4;
          // Loads the help lines into the pager before it is first drawn.
          this.helpPanel.setItems(this.helpLines);
          break;
        case 3:
          loadScores();
          this.state = 6;
          break;
        case 4:
          handleCommand("退出游戏");
        }
        break;
      case Canvas.UP:
        // Adding 4 and taking mod 5 steps up with wraparound, so row 0 goes to row 4 without a
        // negative remainder.
        this.cursor = ((this.cursor + 4) % 5);
        break;
      case Canvas.DOWN:
        this.cursor = ((this.cursor + 1) % 5);
      case 2:
      case 3:
      case 4:
      case 5:
      }
      break;
    case 5:
      if (this.frame < 7)
      {
        return;
      }
      switch (keyCode)
      {
      case -6:
      case Canvas.FIRE:
        switch (this.cursor)
        {
        case 0:
          // Row 0 resumes play. The other rows match the main menu, except row 3, which goes back
          // to the main menu through handleCommand.
          handleCommand("继续游戏");
          break;
        case 1:
          this.previousState = this.state;
          this.state = 3;
          break;
        case 2:
          this.previousState = this.state;
          this.state = 4;
          this.helpPanel.setItems(this.helpLines);
          break;
        case 3:
          handleCommand("主菜单");
          break;
        case 4:
          handleCommand("退出游戏");
        }
        break;
      case Canvas.UP:
        this.cursor = ((this.cursor + 4) % 5);
        break;
      case Canvas.DOWN:
        this.cursor = ((this.cursor + 1) % 5);
      case 2:
      case 3:
      case 4:
      case 5:
      }
      break;
    case 3:
      switch (keyCode)
      {
      case -6:
      case Canvas.FIRE:
        // Commits the highlighted row to the game's sound flag, returns to the menu that opened
        // settings, and resets frame so that menu slides in again.
        if (this.settingsCursor == 0)
        {
          this.game.soundOn = true;
        }
        else
        {
          this.game.soundOn = false;
        }this.state = this.previousState;
        this.frame = 0;
        break;
      case -7:
        // Cancels: the cursor is reset to match the current sound flag, so the next visit
        // highlights the active setting.
        if (this.game.soundOn)
          this.settingsCursor = 0;
        else {
          this.settingsCursor = 1;
        }this.state = this.previousState;
        this.frame = 0;
        break;
      case Canvas.UP:
      case Canvas.DOWN:
        // There are two rows, so up and down both toggle.
        this.settingsCursor = ((this.settingsCursor + 1) % 2);
      }break;
    case 4:
      if (keyCode == -7)
      {
        this.state = this.previousState;
        this.frame = 0;
      }
      else
      {
        // Other keys page through the help text.
        this.helpPanel.handleKey(keyCode);
      }break;
    case 6:
      if (keyCode == -7)
      {
        // Scores open only from the main menu, so Back always goes to state 2.
        this.state = 2;
        this.frame = 0;
      }break;
    case 17:
      switch (keyCode)
      {
      case Canvas.FIRE:
      case -7:
      case -6:
        // Skips the rest of the story. Frame keeps the value left by the splash states, so the
        // menu appears without sliding in.
        this.state = 2;
      case 3:
      case 4:
      case 5:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16: }
    }
  }

  /**
   * Dispatches on fixed command strings. Starting or resuming a game first drops the menu images,
   * then forwards the same string to the GameCanvas. The two menu commands only reset frame and
   * cursor and set state 2 or 5, so the menu slides in with the top row selected. Quitting is
   * forwarded unchanged, and unknown strings are ignored.
   */
  public void handleCommand(String text)
  {
    if (text.equals("新游戏"))
    {
      clearImages();

      this.game.handleCommand("新游戏");
    }
    else if (text.equals("继续游戏"))
    {
      clearImages();

      this.game.handleCommand("继续游戏");
    }
    else if (text.equals("主菜单"))
    {
      this.frame = 0;
      this.cursor = 0;
      this.state = 2;
    }
    else if (text.equals("游戏菜单"))
    {
      this.cursor = 0;
      this.frame = 0;
      this.state = 5;
    }
    else if (text.equals("退出游戏"))
    {
      this.game.handleCommand("退出游戏");
    }
  }
}
