/*
 * Falling collectibles: each pickup drops two pixels per update while zigzagging sideways, and it
 * expires after 70 updates or below the screen. It is collected when it overlaps the live player.
 * Types 0 to 5 set the player's shot pattern, and type 6 is a coin worth one score and one gold.
 * The sprite sheets and the GameCanvas are static and shared, so loadImages must run before create
 * or update is used.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pickup extends Sprite
{
  private static Image toolImage;
  private static Image scoreImage;
  private static GameCanvas game;

  public Pickup()
  {
    this.width = 16;
    this.height = 16;
    this.alive = true;
  }

  public Pickup(int type, int x, int y)
  {
    this();
    this.type = type;
    this.x = x;
    this.y = y;
  }

  public static Pickup create(int x, int y)
  {
    // nextInt() % 7 lies in -6..6 and abs folds it to 0..6. Type 0 comes only from a zero
    // remainder, so it is drawn about half as often as each other type.
    int type = Math.abs(game.random.nextInt() % 7);
    return new Pickup(type, x, y);
  }

  public static Pickup createCoin(int x, int y)
  {
    return new Pickup(6, x, y);
  }

  public static void loadImages(GameCanvas parent)
  {
    game = parent;
    if (toolImage == null)
    {
      toolImage = GameUtil.loadImage("/images/tool.png");
    }
    if (scoreImage == null)
    {
      scoreImage = GameUtil.loadImage("/images/score.png");
    }
  }

  /**
   * y is the bottom edge, since frames are drawn height pixels above it. The coin cycles four
   * 16-pixel frames with timer; a tool shows the fixed frame at column type.
   */
  public void paint(Graphics g)
  {
    if (6 == this.type)
      GameUtil.drawImageClipped(g, scoreImage, this.x, this.y - this.height, this.timer % 4 * this.width, 0, this.width, this.height);
    else
      GameUtil.drawImageClipped(g, toolImage, this.x, this.y - this.height, this.type * this.width, 0, this.width, this.height);
  }

  /**
   * Loads the sheet on first use, so it works without loadImages.
   */
  public static void drawScoreIcon(Graphics g, int x, int y, int animTick)
  {
    if (scoreImage == null)
    {
      scoreImage = GameUtil.loadImage("/images/score.png");
    }
    int width = 16;
    int height = 16;
    GameUtil.drawImageClipped(g, scoreImage, x, y, animTick % 4 * width, 0, width, height);
  }

  public static void drawToolIcon(Graphics g, int x, int y, int animTick)
  {
    if (toolImage == null)
    {
      toolImage = GameUtil.loadImage("/images/tool.png");
    }
    int width = 16;
    int height = 16;
    // Only the first two frames of the tool sheet alternate here.
    GameUtil.drawImageClipped(g, toolImage, x, y, animTick % 2 * width, 0, width, height);
  }

  public void update()
  {
    if (this.y > game.HEIGHT)
      this.alive = false;
    else {
      this.y += 2;
    }
    collectWith(game.player);
    // The timer would wrap only at 100, but the check below ends the pickup at 70, so it lasts 70
    // updates unless it is collected or falls off the bottom.
    advanceTimer(100);
    if (this.timer >= 70)
    {
      this.alive = false;
    }

    moveHorizontally();

    checkOffscreen();
  }

  // Zigzags sideways, bouncing off the screen edges.
  private void moveHorizontally()
  {
    // Within 10 pixels of either edge it is pushed back 5 pixels. Between the edges the timer
    // gives 10 updates right and 10 left, a 50-pixel swing.
    if (this.x > game.WIDTH - 10 - this.width)
    {
      this.x -= 5;
    }
    else if (this.x < 10)
    {
      this.x += 5;
    }
    else if (this.timer % 20 < 10)
    {
      this.x += 5;
    }
    else
      this.x -= 5;
  }

  private void collectWith(PlayerRole avatar)
  {
    // Needs overlap on both axes. The vertical test trims 12 pixels from the pickup's lower side,
    // so at least 12 pixels of overlap are needed when it comes down onto the player.
    if ((avatar.alive) && (avatar.health > 0) && (this.x < avatar.x + avatar.width) && (this.x + this.width > avatar.x) && (this.y + this.height - 12 > avatar.y) && (this.y < avatar.y + avatar.height))
    {
      // Marked dead before the effect is applied, so it cannot be collected twice.
      this.alive = false;
      switch (this.type)
      {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        // Types 0 to 5 map directly to a player shot pattern; type 6 adds one to both score and gold.
        game.player.setShotPattern(this.type);

        game.itemsObtained += 1;
        game.effects.addSpark(this.x, this.y);
        break;
      case 6:
        game.score += 1;
        game.goldEarned += 1;
        game.effects.addSpark(this.x, this.y);
      }
    }
  }
}
