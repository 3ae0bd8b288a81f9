/*
 * Projectiles and short-lived effects that share one GameCanvas and an image set loaded by
 * loadImages. The type picks both motion and look. Most types move by velocity each update, type 8
 * moves sideways at half rate, types 5 to 7 play explosion frames, and type 11 is a looping flash
 * that destroys most enemies on contact. checkEnemies tests the bullet against the spawner's
 * enemies and hitTarget tests it against a player; a hit removes the bullet and adds a ripple
 * effect.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerBullet extends Sprite
{
  private static Image bulletImage;
  private static Image explosion1Image;
  private static Image explosion2Image;
  private static Image explosion3Image;
  private static Image flashImage;
  private static GameCanvas game;
  /**
   * Health removed from an enemy per hit by every type except 11.
   */
  public int damage = 10;

  public PlayerBullet()
  {
    this.alive = true;
  }

  public static void loadImages(GameCanvas game)
  {
    PlayerBullet.game = game;
    if (bulletImage == null)
    {
      bulletImage = GameUtil.loadImage("/images/bullet.png");
    }
    if (explosion1Image == null)
    {
      explosion1Image = GameUtil.loadImage("/images/big1.png");
    }
    if (explosion2Image == null)
    {
      explosion2Image = GameUtil.loadImage("/images/big2.png");
    }
    if (explosion3Image == null)
    {
      explosion3Image = GameUtil.loadImage("/images/big3.png");
    }
    if (flashImage == null)
    {
      flashImage = GameUtil.loadImage("/images/bigf11.png");
    }
  }

  public void update()
  {
    // Type 8 moves vertically every update but horizontally only on even timer values, which
    // halves its sideways speed.
    if (8 == this.type)
    {
      moveY();
      if (this.timer % 2 == 0)
      {
        moveX();
      }
      incrementTimer();
    }
    else
    {
      move();
      if (this.type == 11)
      {
        // Type 11 cycles timer through 0..4 for its five flash frames. Other types stop at 3,
        // which selects the last of four explosion frames.
        advanceTimer(4);
      }
      else if (this.timer <= 2)
      {
        incrementTimer();
      }
    }

    checkOffscreen();
  }

  public void paint(Graphics g)
  {
    switch (this.type)
    {
    case 1:
      GameUtil.drawImageClipped(g, bulletImage, this.x, this.y, 6, 0, 4, 12);

      break;
    case 21:
    case 22:
      GameUtil.drawImageClipped(g, bulletImage, this.x, this.y, 117, 0, 6, 6);

      break;
    case 3:
      GameUtil.drawImageClipped(g, bulletImage, this.x, this.y, 85, 0, 6, 6);

      break;
    case 2:
      GameUtil.drawImageClipped(g, bulletImage, this.x, this.y, 54, 0, 4, 10);

      break;
    case 4:
      GameUtil.drawImageClipped(g, bulletImage, this.x, this.y, 42, 31, 7, 7);

      break;
    case 8:
      GameUtil.drawImageClipped(g, bulletImage, this.x, this.y, 102, 0, 5, 5);

      break;
    case 5:
      // Explosion sheets stack frames vertically, selected by timer. The constructor leaves width
      // and height at 0, so these frames draw nothing until they are set.
      GameUtil.drawImageClipped(g, explosion1Image, this.x, this.y, 0, this.height * this.timer, this.width, this.height);

      break;
    case 6:
      GameUtil.drawImageClipped(g, explosion2Image, this.x, this.y, 0, this.height * this.timer, this.width, this.height);

      break;
    case 7:
      GameUtil.drawImageClipped(g, explosion3Image, this.x, this.y, 0, this.height * this.timer, this.width, this.height);

      break;
    case 11:
      // Flash frames run horizontally. Types 9 and 10, and any type not listed, draw nothing.
      GameUtil.drawImageClipped(g, flashImage, this.x, this.y, this.width * this.timer, 0, this.width, this.height);
    case 9:
    case 10:
    }
  }

  public void hitTarget(PlayerRole avatar)
  {
    if ((avatar.alive) && (this.alive) && (this.x < avatar.x + avatar.width) && (this.x + this.width > avatar.x) && (this.y + this.height > avatar.y) && (this.y < avatar.y + avatar.height))
    {
      this.alive = false;

      game.effects.addRipple(this.x - 14, this.y + 10);
      // A hit on a player who is already hurt still uses up the bullet and shows the ripple, but
      // deals no damage.
      if (!avatar.hurt)
      {
        avatar.takeDamage(1);
      }
    }
  }

  private boolean hitEnemy(Enemy enemy)
  {
    if ((enemy.alive) && (enemy.health > 0) && (this.x + this.width > enemy.x) && (this.x < enemy.x + enemy.width) && (this.y < enemy.y + enemy.height) && (this.y + this.height > enemy.y))
    {
      this.alive = false;
      // Every type other than 11 subtracts damage, which can take health below zero.
      if (this.type != 11) {
        enemy.health -= this.damage;
      }
      // The flash shot kills any enemy outright except types 8, 9 and 10.
      else if ((enemy.type != 8) && (enemy.type != 9) && (enemy.type != 10))
      {
        enemy.health = 0;
      }

      // The ripple is added on every hit, including a flash hit on types 8 to 10 that leaves their
      // health unchanged.
      game.effects.addRipple(this.x - 14, this.y + 10);

      return true;
    }

    return false;
  }

  public void checkEnemies(EnemySpawner enemyMgr)
  {
    for (int i = 0; i < enemyMgr.enemies.size(); i++)
    {
      Enemy enemy = (Enemy)enemyMgr.enemies.elementAt(i);
      // Stops at the first hit, so a bullet damages at most one enemy per check.
      if ((this.alive) && (hitEnemy(enemy)))
      {
        return;
      }
    }
  }

  public void checkOffscreen()
  {
    // Unlike the base check, this kills the bullet past any screen edge, with 10 pixels of slack
    // above and to the left.
    if ((this.x < -10) || (this.x > game.WIDTH) || (this.y < -10) || (this.y > game.HEIGHT))
    {
      this.alive = false;
    }
  }
}
