/*
 * Runs the game on a full-screen 240x320 canvas: runGame, on its own thread, advances the current
 * state about every 100 ms and repaints, while paint draws that state and key and pointer events
 * change it. state is a numeric code: 0 hands drawing and keys to MenuScreen, 1 loads stage
 * components step by step, 2 scrolls a start banner, 3 is play, 5 shows the stage-passed rewards,
 * 8 and 9 show win or fail and return to the menu, and 10 plays out a lost life. Menu commands
 * arrive as strings through handleCommand. The player, enemy spawner, bullets, effects and pickups
 * are created during the first load and reached by other classes through public fields.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Game Canvas
public class GameCanvas extends Canvas {
    public final int WIDTH = 240;
    public final int HEIGHT = 320;

    //AppState
    public byte state;
    /**
     * State 0 is the menu screen; the other states are plain numbers used directly in the
     * switches.
     */
    private final byte SPLASH = 0;

    //MenuSignal
    private final String M_NEW_GAME = "新游戏";
    private final String M_CONTINUE_GAME = "继续游戏";
    private final String M_MAIN_MENU = "主菜单";
    private final String M_GAME_MENU = "游戏菜单";
    private final String M_EXIT_GAME = "退出游戏";
    private final String M_START_GAME = "开始游戏";
    private final String M_GAME_OVER = "游戏结束";

    public int stage;			//current stage1-7
    public int lives;			//remain lives
    public int score;			//current score

    //按键
    private final int K_ENTER = -6;
    private final int K_RIGHT_SOFTKEY = -7;

    //背景音乐
    public boolean soundOn = true;

    //Canvas Components
    public Random random;   			//随机生成器
    private MenuScreen menu;

    //游戏画布属性
    public PlayerRole player;
    public BackgroundHud backgroundHud;
    public SpriteList bullets;
    public EnemySpawner enemySpawner;
    public EffectPool effects;
    public EffectList pickups;
    private Font font = GameUtil.smallFont;
    private int frameCounter;
    private Image resultImage;
    private Image loadingImage;
    private Image loadingBarImage;

    //数据
    public int enemiesDestroyed;
    public int goldEarned;
    public int itemsObtained;

    private SoundPlayer soundPlayer;     //声音
    private int loadPhase = 0;		//current loadPhase
    private boolean initPending;
    private int messageTimer = 0;

    private Image startImage;
    private int startImageY = 0;

    //按键定位
    private final int margin = 5;
    /**
     * The touch buttons sit on the bottom row, OK at the left and Menu at the right, each as wide
     * as "确定" plus 8 pixels and one font line tall; only pointerReleased uses them.
     */
    private int buttonWidth = GameUtil.smallFont.stringWidth("确定") + 8;
    private int buttonHeight = GameUtil.smallFont.getHeight();
    private int okButtonX = 0;
    private int menuButtonX = WIDTH - buttonWidth;
    private int buttonY = HEIGHT - buttonHeight;

    //游戏循环
    private volatile boolean running = true;
    private volatile boolean quitRequested = false;

    /**
     * The sound player is created on first use and then reused.
     */
    private SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
        }
        return soundPlayer;
    }

    //播放声音
    private void startSound() {
        // Both sound helpers do nothing while soundOn is false, which is why the sound toggle in
        // keyPressed sets the flag before starting and clears it after stopping.
        if (!soundOn) return;
        getSoundPlayer().play("start", -1);
    }

    //停止声音
    private void stopSound() {
        if (!soundOn) return;
        getSoundPlayer().stop();
    }

    /**
     * Setting state 1 makes the next paint start the loading sequence; the player only exists
     * after a first load, hence the null check.
     */
    private void resetGame() {
        lives = 3;	// 剩余生命3
        score = 0;	// 得分0
        stage = 1;	// 关卡1
        state = 1;  // 游戏状态
        if (player != null) {
            player.restart();
        }
    }

    //游戏画布构造
    public GameCanvas() {
        super();
        setFullScreenMode(true);
        random = new Random();
        menu = new MenuScreen(this);
        // initPending makes the first load create the components; later loads only reset them.
        initPending = true;
        state = SPLASH;
    }

    /**
     * One loading phase runs per paint, so loading is spread over several frames and the bar gains
     * one 5-pixel segment for each phase already done.
     */
    private void drawLoading(Graphics g, int y) {
        g.setColor(0);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (loadingImage == null) {
            loadingImage = GameUtil.loadImage("/images/load.png");
        }

        if (loadingBarImage == null) {
            loadingBarImage = GameUtil.loadImage("/images/load1.png");
        }

        int x = (WIDTH - loadingImage.getWidth()) / 2;
        y = y - 30;
        g.drawImage(loadingImage, x, y, 0);
        for (int i = 0; i < loadPhase; i++) {
            g.drawImage(loadingBarImage, x + 6 + i * 5, y + 17, 0);
        }

        // Phases 1 and 6 only draw the bar; each other phase creates its component on the first
        // load and clears it on every load.
        switch (loadPhase) {
            case 0:
                enemiesDestroyed = 0;
                goldEarned = 0;
                itemsObtained = 0;
                break;
            case 2:
                if (initPending) {
                    backgroundHud = new BackgroundHud(this);
                }
                backgroundHud.reset();
                break;
            case 3:
                if (initPending) {
                    player = new PlayerRole(this);
                }
                break;
            case 4:
                if (initPending) {
                    bullets = new SpriteList(this);
                    PlayerBullet.loadImages(this);
                }
                bullets.clear();
                break;
            case 5:
                if (initPending) {
                    enemySpawner = new EnemySpawner(this);
                }
                enemySpawner.reset();
                break;
            case 7:
                if (initPending) {
                    effects = new EffectPool();
                }
                effects.clear();
                break;
            case 8:
                if (initPending) {
                    Pickup.loadImages(this);
                }
                break;
            case 9:
                if (initPending) {
                    pickups = new EffectList();
                }
                pickups.clear();
                break;
            case 10:
                // Setting loadPhase to -1 makes the increment after the switch leave it at 0 for
                // the next load; state 2 then shows the start banner and the loading images are
                // released.
                player.reset();
                loadPhase = -1;
                startSound();
                state = 2;
                initPending = false;
                loadingImage = null;
                loadingBarImage = null;
            default:
                break;
        }
        loadPhase++;
    }

    public void showPassScreen() {
        state = 5;
    }

    public void finishStage() {
        state = 10;
        lives--;
        player.alive = false;
    }

    public void paint(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, WIDTH, HEIGHT);
        switch (state) {
            case SPLASH:
                menu.paint(g);
                break;
            case 1:
                drawLoading(g, 290);
                break;
            case 2:
                backgroundHud.drawScene(g);
                // The banner starts aligned to the bottom edge and moves down 5 pixels per paint
                // until it has left the screen, after which play begins; a 40-pixel banner takes 8
                // frames.
                if (startImage == null) {
                    startImage = GameUtil.loadImage("/images/start.png");
                    startImageY = HEIGHT - startImage.getHeight();
                }
                g.drawImage(startImage, (WIDTH - startImage.getWidth()) / 2, startImageY, 0);
                player.paint(g);
                startImageY = startImageY + 5;
                if (startImageY >= HEIGHT) {
                    startImageY = 0;
                    state = 3;
                    startImage = null;
                }
                break;
            case 3:
                drawWorld(g);
                //左下菜单按键
                g.setColor(0xff0000);
                g.drawString("Menu", 2, HEIGHT - font.getHeight(), 0);
                break;
            case 5:
                drawWorld(g);
                if (resultImage == null) {
                    resultImage = GameUtil.loadImage("/images/pass.png");
                }
                g.drawImage(resultImage, WIDTH / 2, 75, Graphics.VCENTER | Graphics.HCENTER);
                // frameCounter drives the animation of the reward icons.
                frameCounter++;
                drawRewards(g, 85);
                //左下确定按键
                g.setColor(0xff0000);
                g.drawString("Confirm", 2, HEIGHT - font.getHeight(), 0);
                break;
            case 8:
                drawWorld(g);
                if (resultImage == null) {
                    resultImage = GameUtil.loadImage("/images/win.png");
                }
                g.drawImage(resultImage, WIDTH / 2, HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
                // Win and fail screens stay for about 21 paints, then return to the main menu,
                // which also saves the score.
                if (frameCounter > 20) {
                    frameCounter = 0;
                    resultImage = null;
                    handleCommand(M_MAIN_MENU);
                } else frameCounter++;
                break;
            case 9:
                drawWorld(g);
                if (resultImage == null) {
                    resultImage = GameUtil.loadImage("/images/fail.png");
                }
                g.drawImage(resultImage, WIDTH / 2, HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
                if (frameCounter > 20) {
                    frameCounter = 0;
                    resultImage = null;
                    handleCommand(M_MAIN_MENU);
                } else {
                    frameCounter++;
                }
                break;
            case 10:
                drawWorld(g);
                break;
        }

        // messageTimer counts down once per paint, and the sound message is skipped when the count
        // is a multiple of 3 so it blinks.
        if (messageTimer > 0) messageTimer--;
        if (messageTimer > 0 && messageTimer % 3 > 0) {
            String message = "Sound On";
            if (!soundOn) message = "Sound Off";
            int x = (WIDTH - GameUtil.smallFont.stringWidth(message)) / 2 - 4;
            int y = 158;
            int w = GameUtil.smallFont.stringWidth(message) + 8;
            int h = GameUtil.smallFont.getHeight() + 4;
            g.setColor(0);
            g.fillRect(x, y, w, h);
            g.setColor(0xff0000);
            g.drawString(message, (WIDTH - GameUtil.smallFont.stringWidth(message)) / 2, 160,
                    0);
        }
    }

    //画赏金
    private void drawRewards(Graphics g, int y) {
        // The rewards box is 210 by 70 pixels with three rows 20 pixels apart, each with an icon
        // at the left, a centred label and a count right-aligned 20 pixels from the edge.
        y += 20;
        g.setColor(0);
        g.fillRect(15, y - 5, 210, 70);
        g.setColor(0xffffff);
        g.drawRect(15, y - 5, 209, 69);
        g.setColor(0xffffff);
        String itemText = "" + itemsObtained;
        Pickup.drawToolIcon(g, 20, y, frameCounter);
        g.drawString("Item obtained", WIDTH / 2 - GameUtil.smallFont.stringWidth("Item obtained") / 2, y, 0);
        g.drawString(itemText, WIDTH - GameUtil.smallFont.stringWidth(itemText) - 20, y, 0);
        y += 20;
        String enemyText = "" + enemiesDestroyed;
        Enemy.drawZhangYu(g, 20, y, frameCounter);
        g.drawString("Enemy destroyed", WIDTH / 2 - GameUtil.smallFont.stringWidth("Enemy destroyed") / 2, y, 0);
        g.drawString(enemyText, WIDTH - GameUtil.smallFont.stringWidth(enemyText) - 20, y, 0);
        y += 20;
        String goldText = "" + goldEarned;
        Pickup.drawScoreIcon(g, 20, y, frameCounter);
        g.drawString("Gold earned", WIDTH / 2 - GameUtil.smallFont.stringWidth("Gold earned") / 2, y, 0);
        g.drawString(goldText, WIDTH - GameUtil.smallFont.stringWidth(goldText) - 20, y, 0);
    }

    //画游戏世界
    private void drawWorld(Graphics g) {
        backgroundHud.drawScene(g);
        pickups.paintAll(g);
        enemySpawner.drawEnemies(g);
        player.paint(g);
        bullets.paintAll(g);
        effects.drawAll(g);
        backgroundHud.drawHud(g);
    }

    private void saveScore() {
        ScoreBoard scoreBoard = new ScoreBoard();
        int[] scores = scoreBoard.loadScores();
        // Only the fifth stored score is replaced, and only by a higher one; the array must hold
        // at least five entries.
        if (scores[4] < score) {
            scores[4] = score;
            scoreBoard.saveScores(scores);
        }
    }

    private boolean isInside(int pointX, int pointY, int dx, int dy, int w, int h) {
        // The bounds are strict, so a touch exactly on a button's edge misses it.
        return pointX > dx && pointX < dx + w && pointY > dy && pointY < dy + h;
    }

    public void pointerReleased(int x, int y) {
        // A tap on the left button acts as the Enter key and one on the right as the right soft
        // key.
        if (isInside(x, y, okButtonX, buttonY, buttonWidth, buttonHeight)) {
            keyPressed(K_ENTER);
        } else if (isInside(x, y, menuButtonX, buttonY, buttonWidth, buttonHeight)) {
            keyPressed(K_RIGHT_SOFTKEY);
        }
    }

    public void keyPressed(int keyCode) {
        int key = mapKey(keyCode);
        switch (state) {
            case SPLASH:
                menu.handleKey(key);
                break;
            case 3:
                // The pound key toggles sound only while no sound message is showing, which limits
                // toggling to once per 20 painted frames.
                if (messageTimer <= 0 && key == GameCanvas.KEY_POUND) {
                    if (!soundOn) {
                        soundOn = !soundOn;
                        startSound();
                    } else {
                        stopSound();
                        soundOn = !soundOn;
                    }
                    messageTimer = 20;
                }
                switch (key) {
                    // Enter opens the game menu; every other key, including pound, goes to the
                    // player.
                    case K_ENTER:
                        handleCommand(M_GAME_MENU);
                        break;
                    default:
                        player.onKeyPressed(key);
                        break;
                }
                break;
            case 5:
                // FIRE here is the game action from mapKey, the same as Enter. Passing stage 7
                // leads to the win screen, while earlier stages load the next one.
                if (K_ENTER == key || FIRE == key) {
                    if (stage >= 7) {
                        state = 8;
                    } else {
                        stage++;
                        state = 1;   //根据stage处理
                    }
                    resultImage = null;
                    frameCounter = 0;
                }
                break;
        }
    }

    public void keyReleased(int keyCode) {
        int key = mapKey(keyCode);
        switch (state) {
            case 3:
                player.onKeyReleased(key);
                break;
        }
    }

    private int mapKey(int keyCode) {
        // Digit and pound codes keep their values, Enter and the right soft key keep their raw
        // codes, and any other key becomes a Canvas game action such as FIRE.
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_POUND) {
            return keyCode;
        }
        int key = 0;
        if (keyCode == K_ENTER || keyCode == K_RIGHT_SOFTKEY) {
            key = keyCode;
        } else {
            key = getGameAction(keyCode);
        }
        return key;
    }

    public void handleCommand(String command) {
        // Leaving for the main menu saves the score, while the game menu only pauses, so play can
        // continue from it.
        if (command.equals(M_MAIN_MENU)) {
            if (backgroundHud != null) {
                backgroundHud.releaseImages();
            }
            stopSound();
            saveScore();
            state = SPLASH;
            menu.handleCommand(M_MAIN_MENU);
        } else if (command.equals(M_GAME_MENU)) {
            if (backgroundHud != null) {
                backgroundHud.releaseImages();
            }
            stopSound();
            state = SPLASH;
            menu.handleCommand(M_GAME_MENU);
        } else if (command.equals(M_NEW_GAME)) {  //New Game
            // A new game only sets the loading state; the actual loading happens in the following
            // paints.
            resetGame();
        } else if (command.equals(M_CONTINUE_GAME)) {  //Continue Game
            state = 3;
            startSound();
        } else if (command.equals(M_START_GAME)) {   //Start Game
            state = 3;
            startSound();
        } else if (command.equals(M_GAME_OVER)) {    //game over
            state = 9;
        } else if (command.equals(M_EXIT_GAME)) {   //Exit Game
            stopSound();
            quitRequested = true;
        }
    }

    public void hideNotify() {
        pauseGame();
    }

    public void showNotify() {
        resumeGame();
    }

    //暂停游戏
    private void pauseGame() {
        // When the canvas is hidden during play, held keys are released and the game menu opens;
        // the loop then skips updates until showNotify.
        if (state == 3) {
            player.onKeyReleased(0);
            handleCommand(M_GAME_MENU);
        }
        running = false;
    }

    //继续游戏
    private void resumeGame() {
        running = true;
    }

    //运行游戏
    public boolean runGame() {
        running = true;
        while (true) {
            if (quitRequested) {
                break;
            }
            if (!running) {
                continue;   // pause
            }

            long startTime = System.currentTimeMillis();
            // game relevant logic
            switch (state) {
                case 2:
                    backgroundHud.scroll();
                    effects.updateAll();
                    player.hurtTimer++;
                    break;
                case 3:
                    // An ArithmeticException from any update is printed and the frame skipped, so
                    // it does not end the game loop.
                    try {
                        backgroundHud.scroll(); //滚动
                        player.update();    //更新玩家
                        enemySpawner.updateEnemies();  //更新敌人
                        bullets.updateAll();
                        effects.updateAll();
                        pickups.updateAll();
                    } catch (ArithmeticException ae) {
                        ae.printStackTrace();
                    }
                    break;
                case 5:  //通关奖励
                    effects.updateAll();
                    // Pickups are cleared every frame on the rewards screen.
                    pickups.clear();
                    break;
                case 10:  //FINISH_STAGE
                    // A lost life plays 10 frames of its own, about a second, in which enemies are
                    // not updated, then restarts the player or fails the game if no lives remain.
                    for (int i = 0; i < 10; i++) {
                        backgroundHud.scroll();
                        player.update();
                        bullets.updateAll();
                        effects.updateAll();
                        pickups.updateAll();
                        repaint();
                        try {
                            Thread.sleep(100L);
                        } catch (Exception exception) {
                        }
                    }
                    if (lives > 0) {
                        player.restart();
                        state = 3;
                    } else {
                        state = 9;
                    }
                    break;
            }

            repaint();
            long spendTime = System.currentTimeMillis() - startTime;
            // The remaining part of the 100 ms frame is slept; 30 ms of work gives a 70 ms sleep,
            // and slower frames are not delayed.
            if (spendTime < 100) {  //FRAME_INTERVAL
                try {
                    Thread.sleep(100 - spendTime);
                } catch (Exception ex) {
                }
            }
        }
        // The loop only ends after an exit request, and GameMIDlet destroys the app when true
        // comes back.
        return true;
    }
}
