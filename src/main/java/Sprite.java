/**
 * Base state for moving objects: position, velocity, size, a frame timer and a type code, plus
 * helpers that subclasses call on each update.
 */
public class Sprite
{
  public int state;
  public int x;
  public int y;
  public int vx;
  public int vy;
  public int width;
  public int height;
  public boolean alive;
  public int timer;
  public int type;

  public void checkOffscreen()
  {
    // Only the bottom edge counts, with a full sprite height of slack below 320.
    if (this.y > 320 + this.height)
      this.alive = false;
  }

  /**
   * Cycles timer through 0..maxTimer inclusive; for example, 4 gives 0, 1, 2, 3, 4, 0.
   */
  public void advanceTimer(int maxTimer)
  {
    if (this.timer >= maxTimer)
      resetTimer();
    else
      incrementTimer();
  }

  public void incrementTimer()
  {
    this.timer += 1;
  }

  public void resetTimer()
  {
    this.timer = 0;
  }

  public void moveX()
  {
    this.x += this.vx;
  }

  public void moveY()
  {
    this.y += this.vy;
  }

  public void move()
  {
    this.x += this.vx;
    this.y += this.vy;
  }

  public boolean isOnScreen()
  {
    // True when any part of the sprite overlaps the 240x320 screen.
    return (this.x > -this.width) && (this.x < 240) && (this.y > -this.height) && (this.y < 320);
  }
}
