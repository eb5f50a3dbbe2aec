/*
 * Implements a complete skewer-matching game on one full-screen canvas. A background thread asks
 * for a repaint about every 50 ms, and each paint samples the key state and then runs the input
 * handling and drawing for the current static state code. Startup goes from a network prompt
 * through the logo splash, a frame-by-frame loading bar and the title into the menus, and setState
 * keeps the previous state in returnState for the back keys. In play, the fire key moves tiles
 * from the cursor cell down to the lowest occupied cell of a 6×7 board column onto the stick.
 * Three or more equal items at the stick's end are removed and sent as a flying score toward the
 * fire bar. Stage unlocks and top-three scores go to a record store, and score upload and
 * community pages go through the uploader.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is its own Runnable: the constructor starts a thread on run, which drives repaints,
 * while paint does the per-frame work. Public statics such as state, the key masks and the score
 * tables can be reached from other classes without an instance.
 */
public class GameScreen extends Canvas implements Runnable {

    /**
     * Set to this canvas in the constructor.
     */
    GameScreen self;

    // ======================== 常量定义 ========================
    public final int gridCols = 6;           // 游戏棋盘列数
    public final int gridRows = 7;           // 游戏棋盘行数
    public final int maxStickRows = 3;
    public final int rowCount = 6;
    /**
     * Points per level: both the level-up test and the fire bar measure the score above
     * scorePerLevel * level.
     */
    public final int scorePerLevel = 20000;  // 每级所需分数

    // ======================== 状态常量 ========================
    public static final int STATE_SOUND_ASK = -2;
    public static final int STATE_LOADING = -1;
    public static final int STATE_GAME = 0;
    public static final int STATE_TITLE = 1;
    public static final int STATE_INTRO = 2;
    public static final int STATE_MAIN_MENU = 3;
    public static final int STATE_MUSIC_SETTINGS = 4;
    public static final int STATE_MODE_SELECT = 5;
    public static final int STATE_INSTRUCTIONS = 6;
    public static final int STATE_ABOUT = 7;
    public static final int STATE_PAUSE_MENU = 8;     // 游戏内系统菜单
    public static final int STATE_STATUS = 9;         // 状态菜单
    public static final int STATE_RANKING = 10;       // 排行榜
    public static final int STATE_LEVEL_SELECT = 11;  // 关卡选择
    public static final int STATE_WIN = 12;           // 胜利
    public static final int STATE_LOSE = 13;          // 失败
    public static final int STATE_QUIT_CONFIRM = 14;  // 退出确认
    public static final int STATE_PAUSED = 15;        // 暂停
    public static final int STATE_PROMPT = 16;

    /**
     * Static, so the class holds one game state in all. The constructor replaces the initial -9999
     * before the first frame is handled.
     */
    public static int state = -9999;               // 当前游戏状态
    public SoundPlayer music;
    Random random = new Random();

    // ======================== 窗口/面板参数 ========================
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Board origin in pixels. Cell (col, row) has its top-left corner at boardX + col * cellWidth,
     * boardY + row * cellHeight, so the bottom row 6 starts at 16 + 192 = 208.
     */
    public static int boardX = 8;
    public static int boardY = 16;
    public static int cellWidth = 32;
    public static int cellHeight = 32;

    // 选择光标行列
    public int selCol = 3;
    /**
     * selCol and selRow are the cursor cell. selRow is kept between computeRowSlot (the top of the
     * column's bottom run) and the lowest occupied row.
     */
    public int selRow = 0;

    // 名字输入
    public String nameText = "";

    // ======================== 字体 ========================
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Filled in by the constructor and again by run, after the font is recreated.
     */
    public static int fontHeight;

    // ======================== 游戏循环 ========================
    public boolean paused = true;
    /**
     * Number of loop passes during which key and pointer presses are ignored. The loop lowers it
     * by one per pass, and several screens keep renewing it while something animates.
     */
    public static int inputLock;        // 输入锁定帧数
    public boolean waitFrame;
    public long frameStartMillis;
    /**
     * Target frame length. After each repaint request, the loop spins until this much time has
     * passed.
     */
    public long frameDelayMillis = 50L;
    /**
     * Game milliseconds that one frame adds to the combo and countdown timers. It is 0 while play
     * is frozen.
     */
    public long frameDelta = frameDelayMillis;

    // ======================== 网格数据 ========================
    public Tile[][] board = new Tile[6][7];      // [x][y]
    /**
     * Tiles in the order they were picked. The last element is drawn nearest the tip and is where
     * countMatching starts.
     */
    public Vector stick = new Vector();    // 竹签上的食材
    /**
     * One sprite per item type 1 to 9, looked up with type - 1.
     */
    AnimationSprite[] itemSprites = new AnimationSprite[9];
    AnimationSprite clearEffect;
    AnimationSprite extraSprite;
    SpriteSheet[] animations = new SpriteSheet[9];
    SpriteSheet starAnim;
    SpriteSheet bgAnim;

    // ======================== 游戏状态 ========================
    public int level = 0;

    // ======================== 图像 ========================
    public Image itemSheetImage;   // f.png 物品精灵表
    public Image stickImage;       // z.png 竹签
    public Image selImage;         // sel.png
    public Image gameBgImage;      // gamebg.png 背景
    public Image starImage;        // star.png
    public Image unusedImage;
    public Image selBgImage;       // selbg.png 选择背景
    public Image tongImage;        // tong.png 垃圾桶
    public Image num1Image;
    public Image num3Guard;
    public Image num3Image;
    public Image fireImage;
    public Image unusedImage2;
    public Image scoreImage;
    public Image levelUpImage;     // levelup.png
    public Image itemOnStickImage; // itemOnStick.png 竹签图标
    public Image musicSetBg;       // musicset_bd.png
    public Image musicSetZi;       // musicset_zi.png
    public Image menuYumiImage;    // menu_yumi.png
    public Image menuItemImage;    // menu_zi.png
    public Image menuBg;           // menu_bg.png
    public Image selLevelStar;     // sel_level_star.png
    public Image arrowImage;       // arrow.png
    public Image wuqiongImage;     // wuqiong.png 无穷
    public Image blockImage;       // block.png
    public Image jinzhiImage;      // jinzhi.png 禁止
    public Image lianjiBar;        // 连击条
    public Image talkImage;
    public Image jiaoImage;
    public Image topScoreImage;
    public Image winImage;
    public Image topImage;
    public Image sysImage;
    public Image titleImage;
    public Image spareImage;

    // ======================== 计时 ========================
    public long timeLimitMillis = 200000L;
    /**
     * Target point of the flying scores and the top-left corner of the fire bar.
     */
    public int fireX = 204;
    public int fireY = 157;            // 火焰分数条位置

    // ======================== 标志位 ========================
    public boolean soundOn = false;
    public int mainMenuChoice = 0;
    public int modeChoice = 0;
    public int savedChoice = 0;
    public boolean modeFlag = false;       // 模式标志
    /**
     * When true, the countdown shows the infinity image and never causes a loss. The mode choice
     * sets it.
     */
    public boolean noTimeLimit = false;    // 不限时
    public boolean clockRunning = true;    // 计时是否进行
    /**
     * 0 is the tutorial and 1 to 36 are the fixed stages. 98 and 99 use random boards that refill
     * from the top.
     */
    public static int stage = 0;           // 当前关卡
    /**
     * levelUnlocked[i] enables stage i + 1 on the level grid. It is saved and loaded as 36
     * booleans.
     */
    public static boolean[] levelUnlocked = new boolean[36];
    public int pageIndex = 0;
    public int hoverStage = 0;
    public int menuCol = 0;
    public int menuRow = 0;
    public boolean unusedFlag = false;
    public boolean needStageInit = false;

    /**
     * Frames of the current page slide. The offset moves 40 pixels per frame in the slide's
     * direction.
     */
    public int slideCount = 0;           // 关卡选择页面翻页计数
    public int slideOffset = 0;
    public boolean slideLeft = false;
    public boolean slideRight = false;
    public boolean comboActive = false;
    /**
     * Combo time left. A clear restarts it at 5000 ms, and it runs down by frameDelta each frame.
     */
    public long comboMillis = 0L;

    // 新手教程阶段
    public int tutorialStep = 0;      // 教程步骤
    public int tutorialCounter = 0;
    public int menuChoice = -1;           // 菜单选择
    public int pauseMenuChoice = 0;       // 系统菜单选择
    /**
     * Top three scores, highest first: bestTimedScores for stage 98 and bestEndlessScores for
     * stage 99.
     */
    public static int[] bestTimedScores = new int[3];
    public static int[] bestEndlessScores = new int[3];

    public boolean newRecord = false;

    /**
     * Chooses which device key-code table keyToMask uses; 1 unless changed.
     */
    static int keyLayout = 1;

    // ======================== 按键掩码 ========================
    public static final int MASK_FIRE = 16416;
    public static final int MASK_SOFT_LEFT = 32768;
    public static final int MASK_SOFT_RIGHT = 65536;
    /**
     * Each direction mask and MASK_FIRE holds its own high bit plus one digit bit. 2304 is 2048
     * plus MASK_KEY_8's 256, 1028 is 1024 plus KEY_2's 4, 4112 is 4096 plus KEY_4's 16, 8256 is
     * 8192 plus KEY_6's 64, and 16416 is 16384 plus KEY_5's 32. So isPressed(MASK_DOWN) is true
     * both for the down key and for the 8 key.
     */
    public static final int MASK_DOWN = 2304;
    public static final int MASK_UP = 1028;
    public static final int MASK_LEFT = 4112;
    public static final int MASK_RIGHT = 8256;
    public static final int MASK_KEY_0 = 1;
    public static final int MASK_KEY_1 = 2;
    public static final int MASK_KEY_2 = 4;
    public static final int MASK_KEY_3 = 8;
    public static final int MASK_KEY_4 = 16;
    public static final int MASK_KEY_5 = 32;
    public static final int MASK_KEY_6 = 64;
    public static final int MASK_KEY_7 = 128;
    public static final int MASK_KEY_8 = 256;
    public static final int MASK_KEY_9 = 512;
    public static final int MASK_STAR = 262144;
    public static final int MASK_HASH = 524288;

    // 按键状态
    public static int keyMask;
    /**
     * keyMask is written by the event callbacks. held is last frame's snapshot of it, and pressed
     * holds the bits new since then. renderState recomputes pressed and held at the start of every
     * frame.
     */
    public static int pressed;
    public static int held;
    public static int released;

    public boolean musicPlaying = false;
    int talkTick = 0;
    int talkPhase = 0;
    int talkLine = 0;
    int returnState = 0;
    int musicSetPhase = 0;
    int musicSetTick = 0;
    /**
     * Scores in flight toward the fire bar. Each one adds its value to score only when it arrives.
     */
    Vector floatingScores = new Vector();
    long elapsedMillis = 0L;
    /**
     * The bin can be used only at 0. Using it sets the cooldown to 10, and each pick in stages 0
     * and 98 lowers it by one.
     */
    int trashCooldown = 0;
    int matchCount = 0;
    /**
     * boardSettled means every tile has reached its row. boardReady latches after the first
     * settle, and checkSettle turns the settle poll on.
     */
    private boolean boardSettled = false;
    private boolean boardReady = false;
    private boolean checkSettle = true;
    /**
     * Set by a pick and cleared by findTopRow on the next game frame, so the match check runs once
     * per pick.
     */
    boolean pickPending = false;
    int rowsToAdd = 0;
    private boolean clearEffectActive = false;
    int score = 0;
    boolean levelUpActive = false;
    int bannerTick = 0;
    int bannerPhase = 0;
    /**
     * Frame counter of the stick animation. It goes negative while the stick sways.
     */
    int dropTick = -5;
    int swayStep = 1;
    int spareCounter = 0;
    int stickDrawY = 0;
    /**
     * 0 is the stab, 1 the pull-back and 2 the resting sway. The movement keys need at least 1.
     */
    int dropPhase = 2;
    /**
     * Row of the last pick. The stick animation, the clear effect and the start point of the
     * flying score all use it.
     */
    int dropRow;
    /**
     * Loading step, raised by one per loading frame until the loading state ends at 100.
     */
    int loadProgress = 0;
    ScoreUploader uploader;
    boolean savedSoundOn = false;
    /**
     * savedState, savedClock and savedSoundOn hold what pauseGame replaced, so that STATE_PAUSED
     * can restore it.
     */
    int savedState;
    boolean savedClock;
    static final byte STATE_INIT = -10;
    static final byte STATE_SPLASH = -11;
    static final byte STATE_CLOSING = -67;
    Image cacheImage;

    /**
     * 启动画面
     */
    public boolean soundAccepted;
    /**
     * On screens that are not small, the splash runs the first phase whose flag holds: logoFade,
     * then soundAsk, then logoPlaying, then the final hold.
     */
    public boolean logoPlaying = true;
    public boolean logoFade = true;
    public boolean soundAsk = false;
    public int logoTicks;
    public int splashTicks;
    Image logoImage;
    Image logoSoundAsk;
    Image logoBg = null;
    Image[] logoFrames;
    int logoAnimTicks = 0;
    /**
     * Centre x of the three logo figures. initLayout recomputes these from the screen width.
     */
    int[] logoX = {48, 120, 190};
    /**
     * y offsets used by the logoSequence rows for ordinary frames.
     */
    int[] logoYOffsets = {16, 14, 5, 1, -3, -2, 2};
    int[] logoYOffsetsB = {16, 12, 2, -8, -12};
    /**
     * Offsets for frame 5. drawLogoScene also compares against these values to choose which
     * frame-5 image to draw, so they must stay distinct.
     */
    int[] logo5Variants = {18, 15, -2, 0};
    int logoY = 72;
    public static int defaultStep = 40;
    /**
     * One row per animation step. Entries 0 to 5 are frame and y-offset pairs for the three
     * figures; drawLogoScene does not read the further numbers in each row.
     */
    int[][] logoSequence = {
            {2, logoYOffsets[6], 0, logoYOffsets[6], 1, logoYOffsets[6], 500},
            {2, logoYOffsets[2], 0, logoYOffsets[2], 1, logoYOffsets[2], defaultStep},
            {2, logoYOffsets[1], 0, logoYOffsets[1], 1, logoYOffsets[1], defaultStep},
            {2, logoYOffsets[0], 0, logoYOffsets[0], 1, logoYOffsets[0], defaultStep, 2},
            {-1, logo5Variants[0], -1, logo5Variants[0], -1, logo5Variants[0], defaultStep},
            {-1, logo5Variants[0], 5, logo5Variants[0], -1, logo5Variants[0], defaultStep},
            {-1, logo5Variants[0], 5, logo5Variants[1], -1, logo5Variants[0], defaultStep},
            {-1, logo5Variants[0], 5, logo5Variants[2], -1, logo5Variants[0], defaultStep},
            {-1, logo5Variants[0], 5, logo5Variants[3], -1, logo5Variants[0], defaultStep},
            {-1, logo5Variants[0], 5, logo5Variants[0], -1, logo5Variants[0], defaultStep},
            {-1, logo5Variants[0], 5, logo5Variants[1], 5, logo5Variants[0], defaultStep, 1},
            {-1, logo5Variants[0], 5, logo5Variants[2], 5, logo5Variants[1], defaultStep},
            {5, logo5Variants[0], 5, logo5Variants[3], 5, logo5Variants[2], defaultStep},
            {5, logo5Variants[1], 5, logo5Variants[0], 5, logo5Variants[3], defaultStep},
            {5, logo5Variants[2], 5, logo5Variants[1], 5, logo5Variants[0], defaultStep},
            {5, logo5Variants[3], 5, logo5Variants[2], 5, logo5Variants[1], defaultStep},
            {5, logo5Variants[0], 5, logo5Variants[3], 5, logo5Variants[2], defaultStep},
            {5, logo5Variants[1], 5, logo5Variants[0], 5, logo5Variants[3], defaultStep},
            {5, logo5Variants[2], 2, logoYOffsets[0], 5, logo5Variants[0], defaultStep},
            {5, logo5Variants[3], 2, logoYOffsets[1], 5, logo5Variants[1], defaultStep},
            {5, logo5Variants[0], 2, logoYOffsets[2], 5, logo5Variants[2], defaultStep},
            {5, logo5Variants[1], 2, logoYOffsets[3], 5, logo5Variants[3], defaultStep},
            {5, logo5Variants[2], 2, logoYOffsets[4], 5, logo5Variants[0], defaultStep},
            {5, logo5Variants[3], 2, logoYOffsets[5], 5, logo5Variants[1], defaultStep},
            {3, logoYOffsets[0], 2, logoYOffsets[6], 5, logo5Variants[2], defaultStep},
            {3, logoYOffsets[1], 2, logoYOffsets[6], 5, logo5Variants[3], defaultStep},
            {3, logoYOffsets[2], 2, logoYOffsets[6], 5, logo5Variants[0], defaultStep},
            {3, logoYOffsets[3], 2, logoYOffsets[6], 5, logo5Variants[1], defaultStep},
            {3, logoYOffsets[4], 2, logoYOffsets[6], 5, logo5Variants[2], defaultStep},
            {3, logoYOffsets[5], 2, logoYOffsets[6], 5, logo5Variants[3], defaultStep},
            {4, logoYOffsets[0], 2, logoYOffsets[6], 3, logoYOffsets[6], defaultStep},
            {4, logoYOffsets[1], 2, logoYOffsets[6], 3, logoYOffsets[6], defaultStep},
            {4, logoYOffsets[2], 2, logoYOffsets[6], 3, logoYOffsets[6], defaultStep},
            {4, logoYOffsets[6], 2, logoYOffsets[6], 3, logoYOffsets[6], 1000}};
    long unusedLong = 0L;
    /**
     * Row of logoSequence being drawn. It is static and is set back to 0 when the splash hands
     * over to loading.
     */
    public static int logoStep = 0;
    Image logoPart51 = null;
    Image logoPart52 = null;
    public boolean smallScreen;
    /**
     * Shared player for the logo jingle. startMusic replaces it, and stopMusic or pauseGame closes
     * it and sets it to null.
     */
    static Player player;
    /**
     * MIME types, indexed by the id argument of playMusic and createPlayer.
     */
    public static String[] mimeTypes = {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
    /**
     * Name of the track started last. stopMusic empties it, so the same track can be started
     * again.
     */
    static String currentMusic = "";
    static boolean musicError;
    boolean unusedBool;
    static Image lastImage;
    static Image moreImage;
    static final byte STATE_CREDITS = -55;
    static final byte STATE_LAST_PAGE = -66;
    static final byte STATE_HELP = -77;
    static final byte STATE_CONFIRM_EXIT = -22;
    static final byte STATE_SCORE_RESULT = -23;
    /**
     * The loop checks this after each frame: it makes the platform request and then stops the
     * loop.
     */
    boolean exitRequested = false;
    /**
     * Cleared to end the game loop, after which the MIDlet is destroyed.
     */
    boolean running = true;
    public static final int STATE_CONNECTING = -101;
    public static final int STATE_CONNECT = -102;
    /**
     * Static flag that asks the loop thread to run pendingAction outside paint.
     */
    public static boolean actionPending = false;
    /**
     * -1 means none, 0 score upload, 1 community page and 2 game list. It survives the network
     * prompt, so the chosen action runs after login.
     */
    int pendingAction = -1;

    /** 按键码转换为按键掩码 */
    private static int keyToMask(int keyCode) {
        // keyLayout picks one of three device tables for the arrows, fire and soft keys. The
        // absolute value is used, so codes -6 and 6 give the same mask. A code that the chosen
        // table lacks falls through to the digit table below.
        switch (keyLayout) {
            case 1:
                switch (Math.abs(keyCode)) {
                    case 1:
                        return MASK_UP;
                    case 2:
                        return MASK_DOWN;
                    case 3:
                        return MASK_LEFT;
                    case 4:
                        return MASK_RIGHT;
                    case 5:
                        return MASK_FIRE;
                    case 6:
                        return MASK_SOFT_LEFT;
                    case 7:
                        return MASK_SOFT_RIGHT;
                    default:
                        break;
                }
                break;
            case 2:
                switch (Math.abs(keyCode)) {
                    case 1:
                        return MASK_UP;
                    case 2:
                        return MASK_LEFT;
                    case 5:
                        return MASK_RIGHT;
                    case 6:
                        return MASK_DOWN;
                    case 20:
                        return MASK_FIRE;
                    case 21:
                        return MASK_SOFT_LEFT;
                    case 22:
                        return MASK_SOFT_RIGHT;
                    default:
                        break;
                }
                break;
            case 3:
                switch (Math.abs(keyCode)) {
                    case 1:
                        return MASK_UP;
                    case 2:
                        return MASK_DOWN;
                    case 3:
                        return MASK_LEFT;
                    case 4:
                        return MASK_RIGHT;
                    case 5:
                        return MASK_FIRE;
                    case 21:
                        return MASK_SOFT_LEFT;
                    case 22:
                        return MASK_SOFT_RIGHT;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Digits, star and hash are matched by their character codes (48 to 57, 42 and 35) in
        // every layout. Any other code returns 0, which sets no bit.
        switch (Math.abs(keyCode)) {
            case 35:
                return MASK_HASH;
            case 42:
                return MASK_STAR;
            case 48:
                return MASK_KEY_0;
            case 49:
                return MASK_KEY_1;
            case 50:
                return MASK_KEY_2;
            case 51:
                return MASK_KEY_3;
            case 52:
                return MASK_KEY_4;
            case 53:
                return MASK_KEY_5;
            case 54:
                return MASK_KEY_6;
            case 55:
                return MASK_KEY_7;
            case 56:
                return MASK_KEY_8;
            case 57:
                return MASK_KEY_9;
            default:
                return 0;
        }
    }

    /**
     * Only the latest key is kept: the mask replaces keyMask instead of being ORed in, so pressing
     * a second key drops the first.
     */
    public void keyPressed(int keyCode) {
        if (inputLock > 0) return;
        keyMask = keyToMask(keyCode);
    }

    /**
     * If the bit was already sampled into held, the key is dropped from keyMask. A release that
     * arrives before any frame sampled the key only goes into released, and keyMask keeps the bit,
     * so a quick tap still shows as pressed on the next frame.
     */
    public void keyReleased(int keyCode) {
        int maskBit = keyToMask(keyCode);
        if ((held & maskBit) != 0) {
            keyMask &= ~maskBit;
            return;
        }
        released |= maskBit;
    }

    /** 清除所有按键状态 */
    public static void clearKeys() { held = pressed = keyMask = 0; }

    /**
     * 锁定输入指定帧数
     */
    public static void lockInput(int frames) { inputLock = frames; held = pressed = keyMask = 0; }

    /**
     * 触摸屏底部区域：左1/3为左软键，其余为右软键
     */
    protected void pointerDragged(int x, int y) {
        if (inputLock > 0) return;
        // Touches in the bottom 100 pixels act as soft keys. With keyLayout 1, codes 6 and 7 give
        // the two soft-key masks: the left third is soft left and the rest is soft right. Example
        // on 240×320: a touch at (50, 300) is below 220 and left of 80, so it counts as soft left.
        // A touch exactly at x = 80 matches neither test.
        if (x > 0 && x < screenWidth / 3 && y > screenHeight - 100 && y < screenHeight)
            keyMask = keyToMask(6);
        if (x < screenWidth && x > screenWidth / 3 && y > screenHeight - 100 && y < screenHeight)
            keyMask = keyToMask(7);
    }

    protected void pointerPressed(int x, int y) {
        // Same mapping as a drag, so a touch that starts in the soft-key strip registers at once.
        if (inputLock > 0) return;
        if (x > 0 && x < screenWidth / 3 && y > screenHeight - 100 && y < screenHeight)
            keyMask = keyToMask(6);
        if (x < screenWidth && x > screenWidth / 3 && y > screenHeight - 100 && y < screenHeight)
            keyMask = keyToMask(7);
    }

    /**
     * 触摸屏抬起：如同松开左右软键
     */
    protected void pointerReleased(int x, int y) {
        // The release position is not used, so both soft-key codes go through keyReleased.
        keyReleased(6);
        keyReleased(7);
    }

    // ======================== 键盘状态查询 ========================
    /**
     * 检查是否刚刚按下
     */
    static boolean isPressed(int k) {
        // Masks combine bits, so callers may pass -1 (all bits set) to mean any key, or OR masks
        // together, as in MASK_FIRE | MASK_SOFT_LEFT.
        return (pressed & k) != 0;
    }

    /**
     * 检查是否持续按下
     */
    static boolean isHeld(int k) {
        return (held & k) != 0;
    }

    /**
     * Auto-repeat writes keyMask again. After a handler has called clearKeys (which also empties
     * held), this makes a key that is still down count as a new press.
     */
    public void keyRepeated(int keyCode) {
        if (inputLock > 0) return;
        keyMask = keyToMask(keyCode);
    }

    public void onIdle() {}

    /** 隐藏屏幕 */
    public static void hideDisplay() { Display.getDisplay(MyMIDlet.instance).setCurrent(null); }

    /** 按当前状态处理输入并绘制一帧 */
    private void renderState(Graphics g) {
        // A bit counts as pressed only when it is in keyMask now and was not in last frame's held.
        // Example: held 0 and keyMask 4 give pressed 4; on the next frame held is 4 and pressed is
        // 0 while the key stays down. clearKeys empties pressed, so later isPressed checks in the
        // same frame see nothing. This is how the tutorial handlers stop the general handlers from
        // acting on the same key.
        pressed = ~held & keyMask;
        held = keyMask;
        g.setFont(font);
        // Every frame starts with the whole screen filled and the clip reset, so a state draws on
        // a clean background.
        fillScreen(g, 3219973);
        switch (state) {
            // Entered after the player accepts the network prompt. It logs in when needed, then
            // runs pendingAction: -1 continues startup at STATE_INIT, 0 uploads the current score
            // and unlocks achievements, and 1 and 2 open the community page or the game list and
            // return to the main menu.
            case STATE_CONNECT:
                if (!uploader.isLoggedIn()) {
                    uploader.login();
                }
                switch (pendingAction) {
                    case -1:
                        state = STATE_INIT;
                        break;
                    case 0: {
                        g.setColor(0xFFFFFF);
                        g.drawString("本次得分上传中", screenWidth / 2 - font.stringWidth("本次得分上传中") / 2, screenHeight / 2, 0);
                        state = STATE_SCORE_RESULT;
                        fillScreen(g, 0);
                        uploader.uploadScore(score);
                        uploader.unlockAchievements(score);
                        break;
                    }
                    case 1:
                        state = STATE_MAIN_MENU;
                        uploader.openCommunity(MyMIDlet.instance);
                        break;
                    case 2:
                        state = STATE_MAIN_MENU;
                        uploader.openGameList(MyMIDlet.instance);
                        break;
                    default:
                        break;
                }
                // The action is used up here, so coming back to this state later does not repeat
                // it.
                pendingAction = -1;
                break;
            case STATE_CONNECTING:
                drawNetworkPrompt(g);
                break;
            case STATE_HELP:
                drawHelpScreen(g);
                break;
            case STATE_LAST_PAGE:
                drawLastPage(g);
                break;
            case STATE_CREDITS:
                drawCreditPage(g);
                break;
            case STATE_SCORE_RESULT:
                fillScreen(g, 0);
                uploader.paintResult(g, font);
                // The result screen waits until the uploader reports finished before the left soft
                // key resets the round and opens mode select.
                if (uploader.finished && isPressed(MASK_SOFT_LEFT)) {
                    resetGame();
                    state = STATE_MODE_SELECT;
                }
                break;
            case STATE_CONFIRM_EXIT:
                drawConfirmExit(g);
                break;

            // 启动画面动画
            case STATE_SPLASH:
                drawSplash(g);
                break;

            // 初始化启动画面资源，然后进入启动画面
            case STATE_INIT:
                // initLayout loads the splash images once, before the splash state draws with
                // them.
                initLayout();
                state = STATE_SPLASH;
                break;

            // 询问是否开启音乐
            case STATE_SOUND_ASK:
                fillScreen(g, 0);
                drawOutlinedText(g, "是否开启音乐", (screenWidth - font.stringWidth("是否开启音乐")) / 2, screenHeight / 2 - 30, 0, 0xFFFFFF);
                drawOutlinedText(g, "是", 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                drawOutlinedText(g, "否", screenWidth - font.stringWidth("否") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                if (isPressed(MASK_SOFT_LEFT)) {
                    soundOn = true;
                    state = STATE_LOADING;
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    soundOn = false;
                    state = STATE_LOADING;
                }
                break;

            // 读取进度条，逐步加载资源
            case STATE_LOADING:
                // The loading screen draws the title image before any loadImages batch has run, so
                // it is loaded here on demand.
                if (titleImage == null) {
                    try {
                        titleImage = Image.createImage("/title.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                g.drawImage(titleImage, 0, 0, 0);
                g.setColor(16767744);
                g.fillRect(screenWidth / 4, screenHeight - 30, screenWidth / 2, 20);
                g.setColor(5384970);
                g.fillRect(screenWidth / 4 + 1, screenHeight - 29, screenWidth / 2 - 2, 18);
                g.setColor(16741632);
                g.fillRect(screenWidth / 4 + 2, screenHeight - 28, screenWidth / 2 - 4, 16);
                // The clip width grows with loadProgress, so the two-tone fill is revealed in
                // proportion. Example on a 240-wide screen: the inner width is 114, and at
                // progress 50 the visible part is 114 * 50 / 100 = 57 pixels.
                g.setClip(screenWidth / 4 + 3, screenHeight - 27, (screenWidth / 2 - 6) * loadProgress / 100, 14);
                g.setColor(819217);
                g.fillRect(screenWidth / 4 + 3, screenHeight - 27, screenWidth / 2 - 6, 7);
                g.setColor(418058);
                g.fillRect(screenWidth / 4 + 3, screenHeight - 20, screenWidth / 2 - 6, 7);
                g.setClip(0, 0, screenWidth, screenHeight);
                drawOutlinedText(g, "读取中...", (screenWidth - font.stringWidth("读取中...")) / 2, screenHeight - 30 - font.getHeight(), 16767744, 5384970);
                // loadImages does work only at set progress values, which spreads the loading over
                // about a hundred frames with a repaint between batches.
                loadImages(loadProgress);
                // Sound is applied only once progress reaches 100, after every resource and the
                // save data are in place. The state leaves LOADING in the same frame, so this runs
                // once.
                if (loadProgress == 100) {
                    setSound(soundOn);
                    state = STATE_TITLE;
                }
                loadProgress++;
                break;

            // 游戏进行中
            case STATE_GAME: {
                // Before the board has first settled, and while the level-up banner runs,
                // frameDelta is 0, which freezes the combo timer and the countdown.
                if (boardReady && !levelUpActive) {
                    frameDelta = frameDelayMillis;
                } else {
                    frameDelta = 0L;
                }
                // boardReady latches true the first time everything has settled and stays true
                // until resetGame. The cursor, the fire key and the clock all wait for it.
                if (boardSettled && !boardReady) {
                    boardReady = true;
                }
                // Stage setup is put off until the first game frame. Stages up to 36 load a fixed
                // layout; 98 and 99 get a random board.
                if (needStageInit) {
                    needStageInit = false;
                    if (stage <= 36) {
                        initStageBoard();
                    } else {
                        resetBoard();
                    }
                }
                // comboActive stays true on every frame with combo time left, and addScore uses it
                // for the 10% bonus.
                if (comboMillis > 0L) {
                    comboMillis -= frameDelta;
                    comboActive = true;
                } else {
                    comboMillis = 0L;
                    comboActive = false;
                }
                // 教学关和无尽模式之外不能使用垃圾桶
                if (stage != 0 && stage != 98) {
                    // Outside stage 0 and stage 98 the cooldown is pinned at its maximum every
                    // frame. Key 9 therefore never empties the stick there, and the bin is drawn
                    // full with the ban overlay.
                    trashCooldown = 10;
                }
                // The countdown runs only in stages with a time limit, while the clock runs (the
                // menus stop it) and once the board is ready. Example: with the 200000 ms limit
                // and 50 ms per frame, the loss comes after 4000 game frames.
                if (!noTimeLimit && clockRunning && boardReady) {
                    elapsedMillis += frameDelta;
                    if (elapsedMillis >= timeLimitMillis) {
                        setState(STATE_LOSE);
                    }
                }
                // After each pick, findTopRow clears pickPending and counts the completely empty
                // bottom rows. In stages above 36 those rows are refilled at once by shifting the
                // board down, and the cursor row is recomputed. The stick's matching tail is then
                // measured once for this pick.
                if (pickPending) {
                    rowsToAdd = findTopRow();
                    if (rowsToAdd != 0 && stage > 36) {
                        checkSettle = true;
                        appendRows(rowsToAdd);
                        rowsToAdd = 0;
                        selRow = computeRowSlot(selCol);
                    }
                    matchCount = countMatching();
                    System.out.println("del=" + matchCount);
                }
                // Three or more equal items at the stick end are removed and scored; this starts
                // the clear effect and restarts the 5000 ms combo window. Otherwise, a stick
                // holding more than gridCols items ends the round as a loss.
                if (matchCount >= 3) {
                    removeStickItems();
                    addScore(matchCount);
                    matchCount = 0;
                    clearEffectActive = true;
                    comboMillis = 5000L;
                } else {
                    if (stick.size() > gridCols) {
                        System.out.println("错了？");
                        setState(STATE_LOSE);
                    }
                }
                // In fixed stages the round ends when every column is empty. An empty stick wins
                // and sets levelUnlocked[stage], which opens stage + 1 on the level grid because
                // the grid reads index hoverStage - 1. Items left on the stick lose.
                if (stage <= 36 && isBoardCleared()) {
                    if (isStickEmpty()) {
                        System.out.println("赢了");
                        setState(STATE_WIN);
                        if (stage < levelUnlocked.length) {
                            levelUnlocked[stage] = true;
                        }
                        saveProgress();
                        System.out.println("走");
                    } else {
                        System.out.println("失败");
                        setState(STATE_LOSE);
                    }
                }
                // Settling is polled only while checkSettle is set. checkAllSettled clears it once
                // every tile has reached its row, and the refill path sets it again.
                if (checkSettle) {
                    boardSettled = checkAllSettled();
                }
                // The level goes up once the score passes scorePerLevel above the current level's
                // base. Example: at level 1 the base is 20000, so a score of 40001 triggers level
                // 2.
                if (score - scorePerLevel * level > scorePerLevel) {
                    levelUp(g);
                }
                // Drawing order matters: background, the two soft-key labels cut from the halves
                // of sysImage, combo bar, column highlight, board, cursor, stick, then the HUD and
                // overlays. Each later item paints over the earlier ones.
                drawBackground(g);
                drawImageClip(g, sysImage, 1, screenHeight - sysImage.getHeight() - 1, 0, 0, sysImage.getWidth() / 2, sysImage.getHeight());
                drawImageClip(g, sysImage, screenWidth - sysImage.getWidth() / 2 - 1, screenHeight - sysImage.getHeight() - 1, sysImage.getWidth() / 2, 0,
                        sysImage.getWidth() / 2, sysImage.getHeight());
                drawComboBar(g);
                if (boardReady) {
                    drawCursorFrame(g);
                }
                drawBoard(g);
                // The cursor is hidden while tiles are still falling, since selRow may not match
                // the final layout yet.
                if (boardReady && boardSettled) {
                    drawSelection(g);
                }
                drawStick(g);
                drawPlaceholder(g);
                drawCountdown(g);
                drawScoreBar(g);
                updateFloatingScores(g);
                drawStickCount(g);
                drawTrashCan(g);
                if (clearEffectActive) {
                    drawClearEffect(g);
                }
                if (levelUpActive) {
                    drawLevelUpBanner(g);
                }
                // 新手教程
                if (stage == 0) {
                    // In the tutorial the right soft key is swallowed, so the status screen cannot
                    // be opened.
                    if (isPressed(MASK_SOFT_RIGHT)) {
                        clearKeys();
                    }
                    // Tutorial steps run only once the board is ready. Each dialog step moves on
                    // when showDialog reports that its lines have slid out, then resets the text
                    // panel for the next step.
                    if (boardReady) {
                        switch (tutorialStep) {
                            case 0: {
                                String[] lines = new String[2];
                                lines[0] = "哇~~你的烧烤小店终于开起来啦？";
                                lines[1] = "那么，我来教你一些游戏的基础操作吧！";
                                // Key 9 is cleared during the dialog steps, so the general bin
                                // handler cannot empty the stick while text is shown.
                                if (isPressed(MASK_KEY_9)) {
                                    clearKeys();
                                }
                                if (showDialog(g, lines)) {
                                    tutorialStep++;
                                    TextPanel.reset();
                                    // Blocks new key events for two loop passes, so the key that
                                    // closed the dialog does not carry into the next step.
                                    inputLock = 2;
                                }
                                break;
                            }
                            case 1: {
                                g.setColor(16711680);
                                if (isPressed(MASK_KEY_9)) {
                                    clearKeys();
                                }
                                // (counter >>> 2) % 2 blinks the box in four-frame halves: it is
                                // drawn at counters 4 to 7, 12 to 15 and so on. The box frames
                                // columns 2 to 4 of the bottom row, with doubled lines for
                                // thickness.
                                if ((tutorialCounter >>> 2) % 2 == 1) {
                                    g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 6, boardX + cellWidth * 5, boardY + cellHeight * 6);
                                    g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 6 - 1, boardX + cellWidth * 5,
                                            boardY + cellHeight * 6 - 1);
                                    g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 7, boardX + cellWidth * 5, boardY + cellHeight * 7);
                                    g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 7 + 1, boardX + cellWidth * 5,
                                            boardY + cellHeight * 7 + 1);
                                    g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 7, boardX + cellWidth * 2, boardY + cellHeight * 6);
                                    g.drawLine(boardX + cellWidth * 2 - 1, boardY + cellHeight * 7, boardX + cellWidth * 2 - 1,
                                            boardY + cellHeight * 6);
                                    g.drawLine(boardX + cellWidth * 5, boardY + cellHeight * 7, boardX + cellWidth * 5, boardY + cellHeight * 6);
                                    g.drawLine(boardX + cellWidth * 5 + 1, boardY + cellHeight * 7, boardX + cellWidth * 5 + 1,
                                            boardY + cellHeight * 6);
                                }
                                // For the first 30 frames only the blinking box shows. Input stays
                                // locked because inputLock is renewed every frame, and then the
                                // dialog follows.
                                if (tutorialCounter < 30) {
                                    inputLock = 2;
                                    tutorialCounter++;
                                    break;
                                }
                                String[] lines = new String[2];
                                lines[0] = "用4和6键左右移动竹签，用5键收集食材。连续收集3个相同的食材就算完成了一串！";
                                lines[1] = "先动手把这三个食材串起来吧！";
                                if (isPressed(MASK_KEY_9)) {
                                    clearKeys();
                                }
                                if (showDialog(g, lines)) {
                                    // The cursor starts on column 2, the left edge of the boxed
                                    // area.
                                    selCol = 2;
                                    tutorialStep++;
                                    tutorialCounter = 0;
                                    TextPanel.reset();
                                }
                                break;
                            }
                            case 2:
                                g.setColor(16711680);
                                g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 6, boardX + cellWidth * 5, boardY + cellHeight * 6);
                                g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 6 - 1, boardX + cellWidth * 5, boardY + cellHeight * 6 - 1);
                                g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 7, boardX + cellWidth * 5, boardY + cellHeight * 7);
                                g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 7 + 1, boardX + cellWidth * 5, boardY + cellHeight * 7 + 1);
                                g.drawLine(boardX + cellWidth * 2, boardY + cellHeight * 7, boardX + cellWidth * 2, boardY + cellHeight * 6);
                                g.drawLine(boardX + cellWidth * 2 - 1, boardY + cellHeight * 7, boardX + cellWidth * 2 - 1, boardY + cellHeight * 6);
                                g.drawLine(boardX + cellWidth * 5, boardY + cellHeight * 7, boardX + cellWidth * 5, boardY + cellHeight * 6);
                                g.drawLine(boardX + cellWidth * 5 + 1, boardY + cellHeight * 7, boardX + cellWidth * 5 + 1, boardY + cellHeight * 6);
                                if (isPressed(MASK_KEY_9)) {
                                    clearKeys();
                                }
                                if (isPressed(MASK_LEFT)) {
                                    // Step 2 repeats the general movement rules but clamps the
                                    // column to 2 to 4. clearKeys afterwards stops the general
                                    // handler from moving the cursor again in the same frame.
                                    if (dropPhase >= 1 && selCol > 0 && (board[selCol - 1][6] == null || board[selCol - 1][6].type != 0)) {
                                        selCol--;
                                        if (selCol < 2) {
                                            selCol = 2;
                                        }
                                        selRow = computeRowSlot(selCol);
                                    }
                                    clearKeys();
                                }
                                if (isPressed(MASK_RIGHT)) {
                                    if (dropPhase >= 1 && selCol < 5 && (board[selCol + 1][6] == null || board[selCol + 1][6].type != 0)) {
                                        selCol++;
                                        if (selCol > 4) {
                                            selCol = 4;
                                        }
                                        selRow = computeRowSlot(selCol);
                                    }
                                    clearKeys();
                                }
                                if (isPressed(MASK_FIRE)) {
                                    // Here a pick also needs a tile in the column's bottom row.
                                    // Otherwise it records the same animation and match state as a
                                    // normal pick.
                                    if (board[selCol][6] != null && countEmptyBelow(selCol) != 7) {
                                        moveToStick(selCol, selRow);
                                        dropRow = selRow;
                                        selRow = computeRowSlot(selCol);
                                        dropPhase = 0;
                                        dropTick = 0;
                                        pickPending = true;
                                        if ((stage == 0 || stage == 98) && trashCooldown > 0) {
                                            trashCooldown--;
                                        }
                                    }
                                    clearKeys();
                                }
                                // The step ends once all three boxed bottom cells have been taken.
                                if (board[2][6] == null && board[3][6] == null && board[4][6] == null) {
                                    tutorialStep++;
                                }
                                break;
                            case 3: {
                                String[] lines = new String[3];
                                lines[0] = "很简单吧？不过不要骄傲！";
                                lines[1] = "要特别强调的是，每串串烧，最多只能串6个食材哦！";
                                lines[2] = "如果像这样，串到了不需要的食材怎么办？";
                                if (isPressed(MASK_KEY_9)) {
                                    clearKeys();
                                }
                                if (showDialog(g, lines)) {
                                    // To show the bin, the tiles of column 4 from row 2 down to
                                    // its lowest occupied cell are pushed onto the stick without a
                                    // player pick. pickPending is not set, so no match is measured
                                    // for them.
                                    moveToStick(4, 2);
                                    dropPhase = 0;
                                    dropTick = 0;
                                    tutorialStep++;
                                    TextPanel.reset();
                                }
                                break;
                            }
                            case 4: {
                                String[] lines = new String[4];
                                lines[0] = "很简单啦~~";
                                lines[1] = "按9键就能把不需要的食材丢进垃圾桶！";
                                lines[2] = "不过使用垃圾桶之后，要隔一段时间才能再次使用。";
                                lines[3] = "你自己来试一下，按9键把不需要的食材丢进垃圾桶。";
                                if (isPressed(MASK_KEY_9)) {
                                    clearKeys();
                                }
                                if (showDialog(g, lines)) {
                                    tutorialStep++;
                                    TextPanel.reset();
                                }
                                break;
                            }
                            case 5: {
                                String[] lines = new String[4];
                                lines[0] = "没错！就是这样！";
                                lines[1] = "基本的操作你已经学会啦！";
                                lines[2] = "还有一些小技巧，就需要你自己在游戏中体会咯~";
                                lines[3] = "赶快去别的模式体验一下吧！";
                                // The last dialog waits until the stick is empty. In this step
                                // only key 9 can empty it, because the fire key is swallowed
                                // below. Finishing goes back to mode select and resets the round.
                                if (stick.size() == 0) {
                                    if (showDialog(g, lines)) {
                                        tutorialStep = 0;
                                        state = STATE_MODE_SELECT;
                                        returnState = STATE_MAIN_MENU;
                                        TextPanel.reset();
                                        resetGame();
                                    }
                                    break;
                                }
                                g.setColor(0xFFFFFF);
                                g.drawString("按9键", (screenWidth - font.stringWidth("按9键")) / 2, 4, 0);
                                if (isPressed(MASK_FIRE)) {
                                    clearKeys();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                // Left and right need the stick to be past its stab phase (dropPhase >= 1), and
                // they refuse a column whose bottom cell holds a type 0 tile. The cursor row then
                // snaps to the top of that column's bottom run.
                if (isPressed(MASK_LEFT)) {
                    if (dropPhase >= 1 && selCol > 0 && (board[selCol - 1][6] == null || board[selCol - 1][6].type != 0)) {
                        selCol--;
                        selRow = computeRowSlot(selCol);
                    }
                    clearKeys();
                }
                if (isPressed(MASK_RIGHT)) {
                    if (dropPhase >= 1 && selCol < 5 && (board[selCol + 1][6] == null || board[selCol + 1][6].type != 0)) {
                        selCol++;
                        selRow = computeRowSlot(selCol);
                    }
                    clearKeys();
                }
                // Up moves toward the top of the bottom run but never past computeRowSlot.
                if (isPressed(MASK_UP)) {
                    if (dropPhase >= 1) {
                        selRow--;
                        if (selRow < computeRowSlot(selCol)) {
                            selRow = computeRowSlot(selCol);
                        }
                    }
                    clearKeys();
                }
                // Down stops at the lowest occupied row, 6 - countEmptyBelow. Example: with row 6
                // empty and rows 4 and 5 both type 7 under a type 5 at row 3, the cursor can be on
                // row 4 or row 5.
                if (isPressed(MASK_DOWN)) {
                    if (dropPhase >= 1) {
                        selRow++;
                        if (selRow > 6 - countEmptyBelow(selCol)) {
                            selRow = 6 - countEmptyBelow(selCol);
                        }
                    }
                    if (selRow < 0) {
                        selRow = 0;
                    }
                    clearKeys();
                }
                // A pick needs a ready board and a column that is not fully empty. It records
                // dropRow, puts the stick back into its stab phase and sets pickPending for the
                // next frame's match check. In stages 0 and 98 each pick also lowers the bin
                // cooldown by one.
                if (isPressed(MASK_FIRE) && boardReady) {
                    if (countEmptyBelow(selCol) != 7) {
                        moveToStick(selCol, selRow);
                        dropRow = selRow;
                        selRow = computeRowSlot(selCol);
                        dropPhase = 0;
                        dropTick = 0;
                        pickPending = true;
                        if ((stage == 0 || stage == 98) && trashCooldown > 0) {
                            trashCooldown--;
                        }
                    }
                    clearKeys();
                }
                // 9键：垃圾桶清空竹签
                if (isPressed(MASK_KEY_9)) {
                    // Key 9 empties the whole stick only when the cooldown has reached 0, then
                    // restarts it at 10, so ten picks must follow before the next use.
                    if (trashCooldown <= 0) {
                        stick.removeAllElements();
                        trashCooldown = 10;
                    }
                    clearKeys();
                }
                // Both soft keys stop the clock. setState records STATE_GAME as returnState, so
                // the menus can come back here.
                if (isPressed(MASK_SOFT_LEFT)) {
                    clockRunning = false;
                    setState(STATE_PAUSE_MENU);
                    menuChoice = -1;
                    clearKeys();
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    clockRunning = false;
                    setState(STATE_STATUS);
                    clearKeys();
                }
                break;
            }

            // 标题画面
            case STATE_TITLE:
                g.drawImage(titleImage, 0, 0, 0);
                g.setColor(0);
                g.drawString("按任意键继续", (screenWidth - font.stringWidth("按任意键继续")) / 2 - 1, screenHeight - 25, 0);
                g.drawString("按任意键继续", (screenWidth - font.stringWidth("按任意键继续")) / 2 + 1, screenHeight - 25, 0);
                g.drawString("按任意键继续", (screenWidth - font.stringWidth("按任意键继续")) / 2, screenHeight - 25 - 1, 0);
                g.drawString("按任意键继续", (screenWidth - font.stringWidth("按任意键继续")) / 2, screenHeight - 25 + 1, 0);
                g.setColor(0xFFFFFF);
                g.drawString("按任意键继续", (screenWidth - font.stringWidth("按任意键继续")) / 2, screenHeight - 25, 0);
                // -1 sets every bit, so any key leaves the title. The title image is dropped to
                // free memory.
                if (isPressed(-1)) {
                    state = STATE_MAIN_MENU;
                    titleImage = null;
                }
                break;

            // 主菜单
            case STATE_MAIN_MENU: {
                int itemGap = 15;
                int itemCount = 8;
                // The eight rows share the height left after two 15-pixel margins. Example on 320
                // pixels: the spacing is (320 - 30) / 8 = 36 and the first row is at (320 - 288) /
                // 2 - 5 = 11.
                int verticalSpacing = (screenHeight - itemGap * 2) / itemCount;
                int startY = (screenHeight - verticalSpacing * itemCount) / 2 - 5;

                if (isPressed(MASK_UP)) {
                    mainMenuChoice--;
                    if (mainMenuChoice < 0) {
                        mainMenuChoice = itemCount - 1;
                    }
                }
                if (isPressed(MASK_DOWN)) {
                    mainMenuChoice++;
                    if (mainMenuChoice > itemCount - 1) {
                        mainMenuChoice = 0;
                    }
                }
                // Entries 1 and 2 open their pages directly when already logged in. Otherwise they
                // store the wanted action in pendingAction and go to the network prompt first.
                if (isPressed(MASK_FIRE) || isPressed(MASK_SOFT_LEFT)) {
                    switch (mainMenuChoice) {
                        case 0:
                            setState(STATE_MODE_SELECT);
                            break;
                        case 1:
                            resetGame();
                            if (uploader.isLoggedIn()) {
                                uploader.openCommunity(MyMIDlet.instance);
                                break;
                            }
                            pendingAction = 1;
                            setState(STATE_CONNECTING);
                            break;
                        case 2:
                            if (uploader.isLoggedIn()) {
                                uploader.openGameList(MyMIDlet.instance);
                                break;
                            }
                            pendingAction = 2;
                            setState(STATE_CONNECTING);
                            break;
                        case 3:
                            setState(STATE_CREDITS);
                            break;
                        case 4:
                            setState(STATE_RANKING);
                            break;
                        case 5:
                            setState(STATE_INSTRUCTIONS);
                            TextPanel.reset();
                            break;
                        case 6:
                            setState(STATE_ABOUT);
                            TextPanel.reset();
                            break;
                        case 7:
                            state = STATE_HELP;
                            returnState = STATE_MAIN_MENU;
                            break;
                        default:
                            break;
                    }
                }

                boolean[] isSelected = new boolean[8];
                for (int i = 0; i < isSelected.length; i++) {
                    if (mainMenuChoice == i) {
                        isSelected[i] = true;
                    } else {
                        isSelected[i] = false;
                    }
                }
                // Each entry is a 90×26 slice of menuItemImage, chosen by its y offset in that
                // sheet. The order on screen differs from the order in the sheet.
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 0 * verticalSpacing, isSelected[0], false, 0, 186, 90, 26);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 1 * verticalSpacing, isSelected[1], false, 0, 316, 90, 26);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 2 * verticalSpacing, isSelected[2], false, 0, 342, 90, 26);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 3 * verticalSpacing, isSelected[3], false, 0, 290, 90, 26);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 4 * verticalSpacing, isSelected[4], false, 0, 134, 90, 26);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 5 * verticalSpacing, isSelected[5], false, 0, 264, 90, 26);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 6 * verticalSpacing, isSelected[6], false, 0, 238, 90, 26);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 7 * verticalSpacing, isSelected[7], false, 0, 212, 90, 26);
                break;
            }
            case STATE_MUSIC_SETTINGS:
                drawMusicSettings(g);
                break;

            // 模式选择
            case STATE_MODE_SELECT: {
                int itemGap = 40;
                int itemCount = 4;
                // Example on 320 pixels: the spacing is (320 - 80) / 4 = 60 and the first row is
                // at (320 - 240) / 2 + 5 = 45.
                int verticalSpacing = (screenHeight - itemGap * 2) / itemCount;
                int startY = (screenHeight - verticalSpacing * itemCount) / 2 + 5;

                if (isPressed(MASK_UP)) {
                    modeChoice--;
                    if (modeChoice < 0) {
                        modeChoice = 3;
                    }
                }
                if (isPressed(MASK_DOWN)) {
                    modeChoice++;
                    if (modeChoice > 3) {
                        modeChoice = 0;
                    }
                }

                if (isPressed(MASK_FIRE) || isPressed(MASK_SOFT_LEFT)) {
                    // Choice 0 is the untimed tutorial (stage 0), 1 is stage 98 with the time
                    // limit, and 2 is stage 99 without it. Each sets needStageInit, so the board
                    // is built on the first game frame.
                    savedChoice = modeChoice;
                    switch (modeChoice) {
                        case 0:
                            stage = 0;
                            needStageInit = true;
                            modeFlag = true;
                            noTimeLimit = true;
                            break;
                        case 1:
                            stage = 98;
                            needStageInit = true;
                            modeFlag = false;
                            noTimeLimit = false;
                            break;
                        case 2:
                            stage = 99;
                            needStageInit = true;
                            modeFlag = false;
                            noTimeLimit = true;
                            break;
                        case 3:
                            modeFlag = false;
                            noTimeLimit = false;
                            setState(STATE_LEVEL_SELECT);
                            // The level grid is entered with a return, which skips the switch to
                            // STATE_GAME below.
                            return;
                        default:
                            break;
                    }
                    setState(STATE_GAME);
                }

                if (isPressed(MASK_SOFT_RIGHT)) {
                    setState(STATE_MAIN_MENU);
                }

                boolean[] isSelected = new boolean[4];
                for (int i = 0; i < 4; i++) {
                    if (modeChoice == i) {
                        isSelected[i] = true;
                    } else {
                        isSelected[i] = false;
                    }
                }
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 0 * verticalSpacing, isSelected[0], false, 0, 54, 90, 27);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 1 * verticalSpacing, isSelected[1], false, 0, 27, 90, 27);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 2 * verticalSpacing, isSelected[2], false, 0, 0, 90, 27);
                drawMenuItem(g, (screenWidth - menuItemImage.getWidth()) / 2, startY + 3 * verticalSpacing, isSelected[3], false, 0, 81, 90, 27);
                drawOutlinedText(g, "返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                break;
            }

            // 游戏说明
            case STATE_INSTRUCTIONS: {
                // Shown through TextPanel, which pages the text inside the background. Down
                // advances while a next page exists, and up goes back.
                String helpText = "本游戏无声音。\n"
                        + "本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取。\n"
                        + "这是一款与众不同的消除益智游戏, 独特的玩法让你用竹签串连三个或以上的相同食材来进行消除。烤架上还会不时出现有着独特功能的特殊材料, 好好利用会让你玩的更得心应手!不过要注意别让你的竹签上串满了不相连的食材喔!"
                        + "\n操作说明：\n"
                        + "方向键或数字键2、4、6、8控制光标移动\n"
                        + "导航中键或数字键5控制竹签串食材\n"
                        + "数字键9为使用垃圾桶丢掉食材（闯关模式和无尽模式不可使用）\n"
                        + "左软键为系统菜单\n右软键为状态菜单";
                g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                TextPanel.drawText(g, helpText, 0xFFFFFF, (screenWidth - menuBg.getWidth()) / 2 + 20, (screenHeight - menuBg.getHeight()) / 2 + 30,
                        menuBg.getWidth() - 40, menuBg.getHeight() - 60);
                drawImageClip(g, jiaoImage, (screenWidth - jiaoImage.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2 + 10, 0, 0, jiaoImage.getWidth(),
                        jiaoImage.getHeight());
                drawImageAligned(g, jiaoImage, (screenWidth - jiaoImage.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() - 20, 0, 0,
                        jiaoImage.getWidth(), jiaoImage.getHeight(), 3);
                drawOutlinedText(g, "返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                if (isPressed(MASK_DOWN) && TextPanel.hasNextPage()) {
                    TextPanel.nextPage();
                }
                if (isPressed(MASK_UP)) {
                    TextPanel.previousPage();
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    // Back returns to the screen that opened this one through returnState and
                    // resets the pager, so the next visit starts on page one.
                    TextPanel.reset();
                    state = returnState;
                }
                break;
            }

            // 关于
            case STATE_ABOUT: {
                String text = "示例公司为《熊猫人串串烧》游戏的软件著作权人。示例公司授权样例科技公司在中国大陆从事本游戏的商业运营。样例科技公司同时负责处理本游戏运营的相关客户服务及技术支持。\n客服电话：000-00000000\n客服信箱：help@support.example";
                g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                TextPanel.drawText(g, text, 0xFFFFFF, (screenWidth - menuBg.getWidth()) / 2 + 20, (screenHeight - menuBg.getHeight()) / 2 + 30,
                        menuBg.getWidth() - 40, menuBg.getHeight() - 60);
                drawImageClip(g, jiaoImage, (screenWidth - jiaoImage.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2 + 10, 0, 0, jiaoImage.getWidth(),
                        jiaoImage.getHeight());
                drawImageAligned(g, jiaoImage, (screenWidth - jiaoImage.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() - 20, 0, 0,
                        jiaoImage.getWidth(), jiaoImage.getHeight(), 3);
                drawOutlinedText(g, "返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                if (isPressed(MASK_DOWN) && TextPanel.hasNextPage()) {
                    TextPanel.nextPage();
                }
                if (isPressed(MASK_UP)) {
                    TextPanel.previousPage();
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    TextPanel.reset();
                    state = returnState;
                }
                break;
            }

            // 系统菜单：返回游戏/重开本关/帮助/关于/回主菜单
            case STATE_PAUSE_MENU:
                // The highlight moves over five entries with wrap-around. A confirm copies it into
                // menuChoice, and the switch below acts on menuChoice in the same frame.
                if (isPressed(MASK_UP)) {
                    pauseMenuChoice--;
                    if (pauseMenuChoice < 0) {
                        pauseMenuChoice = 4;
                    }
                }
                if (isPressed(MASK_DOWN)) {
                    pauseMenuChoice++;
                    if (pauseMenuChoice > 4) {
                        pauseMenuChoice = 0;
                    }
                }
                if (isPressed(MASK_SOFT_LEFT) || isPressed(MASK_FIRE)) {
                    menuChoice = pauseMenuChoice;
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    state = STATE_GAME;
                    clockRunning = true;
                }
                // Entry 0 resumes and 1 restarts the stage through resetGame and needStageInit.
                // Entries 2 and 3 open help and about with returnState set to this menu, and 4
                // asks before leaving for the main menu.
                switch (menuChoice) {
                    case 0:
                        state = STATE_GAME;
                        clockRunning = true;
                        menuChoice = -1;
                        break;
                    case 1:
                        needStageInit = true;
                        resetGame();
                        setState(STATE_GAME);
                        break;
                    case 2:
                        setState(STATE_INSTRUCTIONS);
                        menuChoice = -1;
                        TextPanel.reset();
                        break;
                    case 3:
                        setState(STATE_ABOUT);
                        menuChoice = -1;
                        TextPanel.reset();
                        break;
                    case 4:
                        menuChoice = -1;
                        setState(STATE_CONFIRM_EXIT);
                        break;
                    default:
                        break;
                }
                g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                g.setColor(10207309);
                // The highlight sits at the screen centre plus (choice - 2) rows of font height +
                // 6, matching the labels drawn at offsets -2 to 2. Example with a 14-pixel font:
                // choice 0 puts the bar 40 pixels above centre, less the 4-pixel border.
                g.fillRect((screenWidth - font.stringWidth("返回游戏")) / 2 - 22, screenHeight / 2 + (font.getHeight() + 6) * (pauseMenuChoice - 2) - 4,
                        font.stringWidth("返回游戏") + 44, font.getHeight() + 8);
                g.setColor(15204277);
                g.fillRect((screenWidth - font.stringWidth("返回游戏")) / 2 - 20, screenHeight / 2 + (font.getHeight() + 6) * (pauseMenuChoice - 2) - 2,
                        font.stringWidth("返回游戏") + 40, font.getHeight() + 4);
                drawOutlinedText(g, "返回游戏", (screenWidth - font.stringWidth("返回游戏")) / 2, screenHeight / 2 - (font.getHeight() + 6) * 2, 0, 0xFFFFFF);
                drawOutlinedText(g, "重开本关", (screenWidth - font.stringWidth("返回游戏")) / 2, screenHeight / 2 - (font.getHeight() + 6) * 1, 0, 0xFFFFFF);
                drawOutlinedText(g, "帮    助", (screenWidth - font.stringWidth("帮    助")) / 2, screenHeight / 2 + (font.getHeight() + 6) * 0, 0, 0xFFFFFF);
                drawOutlinedText(g, "关    于", (screenWidth - font.stringWidth("帮    助")) / 2, screenHeight / 2 + (font.getHeight() + 6) * 1, 0, 0xFFFFFF);
                drawOutlinedText(g, "回主菜单", (screenWidth - font.stringWidth("回主菜单")) / 2, screenHeight / 2 + (font.getHeight() + 6) * 2, 0, 0xFFFFFF);
                break;

            // 状态菜单：显示当前关卡耗时或分数等级
            case STATE_STATUS:
                // The right soft key resumes the game and restarts the clock. Fixed stages show
                // the stage number and whole seconds used; the random-board stages show that
                // stage's best score, the current score and the level.
                if (isPressed(MASK_SOFT_RIGHT)) {
                    state = STATE_GAME;
                    clockRunning = true;
                }
                g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                if (stage <= 36) {
                    drawOutlinedText(g, "当前关卡", (screenWidth - font.stringWidth("当前关卡")) / 2, (screenHeight - menuBg.getHeight()) / 2 + 50, 0xFFFFFF, 0);
                    drawOutlinedText(g, "第" + stage + "关", (screenWidth - font.stringWidth("第" + stage + "关")) / 2,
                            (screenHeight - menuBg.getHeight()) / 2 + 70, 0xFFFFFF, 0);
                    drawOutlinedText(g, "耗时", (screenWidth - font.stringWidth("耗时")) / 2, (screenHeight - menuBg.getHeight()) / 2 + 100, 0xFFFFFF, 0);
                    drawOutlinedText(g, (int) (elapsedMillis / 1000L) + "秒", (screenWidth - font.stringWidth((int) (elapsedMillis / 1000L) + "秒")) / 2,
                            (screenHeight - menuBg.getHeight()) / 2 + 120, 0xFFFFFF, 0);
                } else {
                    drawOutlinedText(g, "最高分", (screenWidth - font.stringWidth("最高分")) / 2, (screenHeight - menuBg.getHeight()) / 2 + 30, 0xFFFFFF, 0);
                    if (stage == 98) {
                        drawOutlinedText(g, "" + bestTimedScores[0], (screenWidth - font.stringWidth("" + bestTimedScores[0])) / 2,
                                (screenHeight - menuBg.getHeight()) / 2 + 50, 0xFFFFFF, 0);
                    }
                    if (stage == 99) {
                        drawOutlinedText(g, "" + bestEndlessScores[0], (screenWidth - font.stringWidth("" + bestEndlessScores[0])) / 2,
                                (screenHeight - menuBg.getHeight()) / 2 + 50, 0xFFFFFF, 0);
                    }
                    drawOutlinedText(g, "当前分数", (screenWidth - font.stringWidth("当前分数")) / 2, (screenHeight - menuBg.getHeight()) / 2 + 80, 0xFFFFFF, 0);
                    drawOutlinedText(g, "" + score, (screenWidth - font.stringWidth("" + score)) / 2, (screenHeight - menuBg.getHeight()) / 2 + 100, 0xFFFFFF, 0);
                    drawOutlinedText(g, "当前等级", (screenWidth - font.stringWidth("当前等级")) / 2, (screenHeight - menuBg.getHeight()) / 2 + 130, 0xFFFFFF, 0);
                    drawOutlinedText(g, level + "级", (screenWidth - font.stringWidth(level + "级")) / 2, (screenHeight - menuBg.getHeight()) / 2 + 150, 0xFFFFFF, 0);
                }
                drawOutlinedText(g, "返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                break;

            // 排行榜
            case STATE_RANKING:
                // The top half of topScoreImage heads the best score of stage 98 and the bottom
                // half that of stage 99. Only the first entry of each table is shown.
                g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                drawImageClip(g, topScoreImage, (screenWidth - topScoreImage.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2 + 40, 0, 0,
                        topScoreImage.getWidth(), topScoreImage.getHeight() / 2);
                drawNumber(g, num3Image, bestTimedScores[0], screenWidth / 2, (screenHeight - menuBg.getHeight()) / 2 + 40 + topScoreImage.getHeight() - 10, 2);
                drawImageClip(g, topScoreImage, (screenWidth - topScoreImage.getWidth()) / 2, screenHeight / 2, 0, topScoreImage.getHeight() / 2,
                        topScoreImage.getWidth(), topScoreImage.getHeight() / 2);
                drawNumber(g, num3Image, bestEndlessScores[0], screenWidth / 2, screenHeight / 2 + topScoreImage.getHeight() - 10, 2);
                drawOutlinedText(g, "返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                if (isPressed(MASK_SOFT_RIGHT)) {
                    state = returnState;
                }
                break;

            // 关卡选择：4页，每页9关(3x3网格)
            case STATE_LEVEL_SELECT: {
                // The grid fills menuBg minus 30 pixels across and 50 down, split into three by
                // three cells.
                int gridLeft = (screenWidth - (menuBg.getWidth() - 30)) / 2;
                int gridTop = (screenHeight - (menuBg.getHeight() - 50)) / 2;
                int cellW = (screenWidth - 2 * gridLeft) / 3;
                int cellH = (screenHeight - 2 * gridTop) / 3;
                // Stage under the cursor is page * 9 + column + row * 3 + 1. Example: page 2,
                // column 1, row 2 gives 18 + 1 + 6 + 1 = 26, whose unlock flag is
                // levelUnlocked[25].
                hoverStage = pageIndex * 9 + menuCol + menuRow * 3 + 1;
                g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2 + slideOffset, (screenHeight - menuBg.getHeight()) / 2, 0);
                for (int col = 0; col < 3; col++) {
                    for (int row = 0; row < 3; row++) {
                        // Unlocked cells use the 43×43 star piece and locked cells the 38×45 piece
                        // of the same sheet.
                        if (levelUnlocked[pageIndex * 9 + col + row * 3]) {
                            drawImageClip(g, selLevelStar, gridLeft + cellW * col + cellW / 2 - 21 + slideOffset, gridTop + cellH * row + cellH / 2 - 21, 98, 9, 43,
                                    43);
                        } else {
                            drawImageClip(g, selLevelStar, gridLeft + cellW * col + cellW / 2 - 19 + slideOffset, gridTop + cellH * row + cellH / 2 - 22, 0, 9, 38,
                                    45);
                        }
                    }
                }
                // The cursor frame is hidden while a page slides.
                if (!slideLeft && !slideRight) {
                    if (levelUnlocked[pageIndex * 9 + menuCol + menuRow * 3]) {
                        drawImageClip(g, selLevelStar, gridLeft + cellW * menuCol + cellW / 2 - 30 + slideOffset, gridTop + cellH * menuRow + cellH / 2 - 31 - 1,
                                141, 0, 61, 63);
                    } else {
                        drawImageClip(g, selLevelStar, gridLeft + cellW * menuCol + cellW / 2 - 30 + slideOffset, gridTop + cellH * menuRow + cellH / 2 - 31 - 1,
                                38, 0, 60, 63);
                    }
                }
                // 翻到上一页的动画
                if (slideLeft) {
                    // Sliding left moves the current page right by 40 pixels a frame while the
                    // previous page comes in from the left. Input stays locked until the offset
                    // passes gridLeft plus the background width; only then does pageIndex drop by
                    // one.
                    inputLock = 10;
                    slideCount++;
                    slideOffset = slideCount * 40;
                    g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2 - screenWidth + slideOffset, (screenHeight - menuBg.getHeight()) / 2, 0);
                    for (int col = 0; col < 3; col++) {
                        for (int row = 0; row < 3; row++) {
                            if (levelUnlocked[(pageIndex - 1) * 9 + col + row * 3]) {
                                drawImageClip(g, selLevelStar, gridLeft + cellW * col + cellW / 2 - 21 - screenWidth + slideOffset, gridTop + cellH * row + cellH / 2 - 21,
                                        98, 9, 43, 43);
                            } else {
                                drawImageClip(g, selLevelStar, gridLeft + cellW * col + cellW / 2 - 19 - screenWidth + slideOffset, gridTop + cellH * row + cellH / 2 - 22,
                                        0, 9, 38, 45);
                            }
                        }
                    }
                    if (slideOffset >= gridLeft + menuBg.getWidth()) {
                        inputLock = 0;
                        slideCount = 0;
                        slideOffset = 0;
                        slideLeft = false;
                        pageIndex--;
                    }
                }
                // 翻到下一页的动画
                if (slideRight) {
                    // The mirror of the left slide. The next page comes in from the right, and
                    // pageIndex rises only when the slide ends.
                    inputLock = 10;
                    slideCount++;
                    slideOffset = -40 * slideCount;
                    g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2 + screenWidth + slideOffset, (screenHeight - menuBg.getHeight()) / 2, 0);
                    for (int col = 0; col < 3; col++) {
                        for (int row = 0; row < 3; row++) {
                            if (levelUnlocked[(pageIndex + 1) * 9 + col + row * 3]) {
                                drawImageClip(g, selLevelStar, gridLeft + cellW * col + cellW / 2 - 21 + screenWidth + slideOffset, gridTop + cellH * row + cellH / 2 - 21,
                                        98, 9, 43, 43);
                            } else {
                                drawImageClip(g, selLevelStar, gridLeft + cellW * col + cellW / 2 - 19 + screenWidth + slideOffset, gridTop + cellH * row + cellH / 2 - 22,
                                        0, 9, 38, 45);
                            }
                        }
                    }
                    if (slideOffset <= -(gridLeft + menuBg.getWidth())) {
                        inputLock = 0;
                        slideCount = 0;
                        slideOffset = 0;
                        slideRight = false;
                        pageIndex++;
                    }
                }
                // 页码指示器
                g.setColor(0x444444);
                // Page indicator: a highlight box sits behind the current page's digit, stepped
                // along by the width of "1 ".
                g.fillRect((screenWidth - font.stringWidth("1 2 3 4")) / 2 - 2, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() + 4,
                        font.stringWidth("1 2 3 4") + 4, font.getHeight() + 2);
                g.setColor(0xFF6600);
                g.fillRect((screenWidth - font.stringWidth("1 2 3 4")) / 2 - 2 + font.stringWidth("1 ") * pageIndex,
                        (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() + 4, font.stringWidth("1") + 4, font.getHeight() + 2);
                drawOutlinedText(g, "1 2 3 4", (screenWidth - font.stringWidth("1 2 3 4")) / 2, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() + 5, 0,
                        0xFFFFFF);
                drawImageAligned(g, arrowImage, gridLeft - arrowImage.getWidth() - 5, (screenHeight - arrowImage.getHeight()) / 2, 0, 0, arrowImage.getWidth(),
                        arrowImage.getHeight(), 0);
                drawImageAligned(g, arrowImage, screenWidth - gridLeft + 5, (screenHeight - arrowImage.getHeight()) / 2, 0, 0, arrowImage.getWidth(),
                        arrowImage.getHeight(), 2);
                drawOutlinedText(g, "返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                // Stepping left past column 0 wraps to column 2 of the previous page and starts
                // the slide; on the first page it stays at 0. Right does the same in the other
                // direction, up to page 3.
                if (isPressed(MASK_LEFT)) {
                    System.out.println(menuCol);
                    menuCol--;
                    if (menuCol < 0) {
                        if (pageIndex > 0) {
                            menuCol = 2;
                            slideLeft = true;
                        } else {
                            menuCol = 0;
                        }
                    }
                    System.out.println(menuCol);
                }
                if (isPressed(MASK_RIGHT)) {
                    System.out.println(pageIndex + "   " + menuCol);
                    menuCol++;
                    if (menuCol > 2) {
                        if (pageIndex < 3) {
                            menuCol = 0;
                            slideRight = true;
                        } else {
                            menuCol = 2;
                        }
                    }
                    System.out.println(pageIndex + " " + menuCol);
                }
                if (isPressed(MASK_UP)) {
                    menuRow--;
                    if (menuRow < 0) {
                        menuRow = 0;
                    }
                }
                if (isPressed(MASK_DOWN)) {
                    menuRow++;
                    if (menuRow > 2) {
                        menuRow = 2;
                    }
                }
                // Only unlocked stages start. The cursor goes back to the top-left for the next
                // visit.
                if ((isPressed(MASK_FIRE) || isPressed(MASK_SOFT_LEFT)) && levelUnlocked[hoverStage - 1]) {
                    stage = hoverStage;
                    menuCol = 0;
                    menuRow = 0;
                    needStageInit = true;
                    setState(STATE_GAME);
                }
                // setState first stores this screen as returnState, so returnState is then set
                // back to the main menu for later back keys.
                if (isPressed(MASK_SOFT_RIGHT)) {
                    menuCol = 0;
                    menuRow = 0;
                    pageIndex = 0;
                    setState(returnState);
                    returnState = STATE_MAIN_MENU;
                }
                break;
            }

            // 过关
            case STATE_WIN:
                if (stage <= 36) {
                    g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                    drawImageClip(g, winImage, (screenWidth - winImage.getWidth()) / 2, (screenHeight - winImage.getHeight()) / 2, 0, 0, winImage.getWidth(),
                            winImage.getHeight() / 2);
                    drawOutlinedText(g, "挑战下关", 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                    drawOutlinedText(g, "回主菜单", screenWidth - font.stringWidth("回主菜单") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                }
                // resetGame sets needStageInit, and the stage is raised before the next game frame
                // builds the board, so the next stage loads. From stage 36 the same stage repeats.
                if (isPressed(MASK_SOFT_LEFT)) {
                    setState(STATE_GAME);
                    resetGame();
                    if (stage < 36) {
                        stage++;
                    }
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    resetGame();
                    setState(STATE_MAIN_MENU);
                }
                break;

            // 失败/结算
            case STATE_LOSE:
                // The top-three insertion runs on every frame of this screen. Example with [500,
                // 300, 100] and score 400: index 1 is the first entry below 400, the copy shifts
                // 300 to index 2, and 400 goes into index 1; the equality test then breaks. On
                // later frames it breaks at index 1 before inserting again.
                if (stage == 98) {
                    for (int i = 0; i < 3; i++) {
                        if (bestTimedScores[i] < score) {
                            System.arraycopy(bestTimedScores, i, bestTimedScores, i + 1, 2 - i);
                            bestTimedScores[i] = score;
                            if (i == 0) {
                                newRecord = true;
                            }
                            saveProgress();
                        }
                        if (bestTimedScores[i] == score) break;
                    }
                    g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                    g.drawImage(scoreImage, (screenWidth - menuBg.getWidth()) / 2 + 20, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() / 3, 0);
                    drawNumber(g, num3Image, score, screenWidth / 2, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() / 2, 2);
                    if (newRecord) {
                        g.drawImage(topImage, screenWidth / 3, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() / 8, 0);
                    }
                }
                if (stage == 99) {
                    for (int i = 0; i < 3; i++) {
                        if (bestEndlessScores[i] < score) {
                            System.arraycopy(bestEndlessScores, i, bestEndlessScores, i + 1, 2 - i);
                            bestEndlessScores[i] = score;
                            if (i == 0) {
                                newRecord = true;
                            }
                            saveProgress();
                        }
                        if (bestEndlessScores[i] == score) break;
                    }
                    g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                    g.drawImage(scoreImage, (screenWidth - menuBg.getWidth()) / 2 + 20, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() / 3, 0);
                    drawNumber(g, num3Image, score, screenWidth / 2, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() / 2, 2);
                    if (newRecord) {
                        g.drawImage(topImage, screenWidth / 3, (screenHeight - menuBg.getHeight()) / 2 + menuBg.getHeight() / 8, 0);
                    }
                }
                // Fixed stages show the lower half of winImage.
                if (stage <= 36) {
                    g.drawImage(menuBg, (screenWidth - menuBg.getWidth()) / 2, (screenHeight - menuBg.getHeight()) / 2, 0);
                    drawImageClip(g, winImage, (screenWidth - winImage.getWidth()) / 2, (screenHeight - winImage.getHeight()) / 2, 0, winImage.getHeight() / 2,
                            winImage.getWidth(), winImage.getHeight() / 2);
                }
                // The left soft key retries, except in stage 99, where it uploads the score
                // instead and logs in first through the network prompt when needed.
                drawOutlinedText(g, stage != 99 ? "再次挑战" : "上传得分", 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                drawOutlinedText(g, "回主菜单", screenWidth - font.stringWidth("回主菜单") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
                if (isPressed(MASK_SOFT_LEFT)) {
                    if (stage != 99) {
                        setState(STATE_GAME);
                        resetGame();
                    } else if (uploader.isLoggedIn()) {
                        g.setColor(0xFFFFFF);
                        g.drawString("本次得分上传中", screenWidth / 2 - font.stringWidth("本次得分上传中") / 2, screenHeight / 2, 0);
                        state = STATE_SCORE_RESULT;
                        fillScreen(g, 0);
                        uploader.uploadScore(score);
                        uploader.unlockAchievements(score);
                    } else {
                        pendingAction = 0;
                        returnState = STATE_SCORE_RESULT;
                        state = STATE_CONNECTING;
                    }
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    resetGame();
                    setState(STATE_MAIN_MENU);
                }
                break;

            // Here the left key means no and returns to the previous state; the right key means
            // yes and destroys the MIDlet.
            case STATE_QUIT_CONFIRM:
                g.fillRect(0, screenHeight / 2 - 40, screenWidth, 80);
                drawOutlinedText(g, "确定退出？", (screenWidth - font.stringWidth("确定退出？")) / 2, screenHeight / 2 - 30, 0, 0xFFFFFF);
                drawOutlinedText(g, "否", 4, screenHeight / 2 + 40 - font.getHeight() - 4, 0, 0xFFFFFF);
                drawOutlinedText(g, "是", screenWidth - font.stringWidth("否") - 4, screenHeight / 2 + 40 - font.getHeight() - 4, 0, 0xFFFFFF);
                if (isPressed(MASK_SOFT_LEFT)) {
                    setState(returnState);
                }
                if (isPressed(MASK_SOFT_RIGHT)) {
                    System.out.println("退出");
                    quitApp();
                }
                break;

            // 暂停后按任意键恢复
            case STATE_PAUSED:
                fillScreen(g, 0);
                drawOutlinedText(g, "按任意键继续", (screenWidth - font.stringWidth("按任意键继续")) / 2, screenHeight / 2 - 30, 0, 0xFFFFFF);
                // Any key restores what pauseGame saved: the state, the clock and the sound
                // choice.
                if (isPressed(-1)) {
                    clockRunning = savedClock;
                    state = savedState;
                    soundOn = savedSoundOn;
                    setSound(soundOn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts or stops the looping music only when that changes musicPlaying, so calling it again
     * with the same value does nothing.
     */
    private void setSound(boolean on) {
        if (on) {
            if (!musicPlaying) {
                music.loop(-1);
                musicPlaying = true;
            }
        } else if (musicPlaying) {
            music.stop();
            musicPlaying = false;
        }
    }

    /**
     * 重置一局游戏的状态
     */
    private void resetGame() {
        // Clears everything tied to one round but keeps stage, level and the mode flags.
        // needStageInit makes the next game frame rebuild the board. clearEffect must already
        // exist, which holds once loading has passed step 70.
        TextPanel.reset();
        tutorialStep = 0;
        tutorialCounter = 0;
        dropPhase = 2;
        needStageInit = true;
        newRecord = false;
        score = 0;
        stick = new Vector();
        floatingScores = new Vector();
        elapsedMillis = 0L;
        clockRunning = true;
        boardReady = false;
        boardSettled = false;
        checkSettle = true;
        comboMillis = 0L;
        menuChoice = -1;
        clearEffect.setFrame(-1);
        clearEffectActive = false;
        trashCooldown = 0;
    }

    /**
     * 教程对话框：滑入、逐句显示、滑出；全部显示完后返回true
     */
    private boolean showDialog(Graphics g, String[] lines) {
        // Three phases driven by talkPhase: slide in, show the lines, slide out. talkTick,
        // talkPhase and talkLine are fields, so only one dialog runs at a time, and all three are
        // reset when it finishes.
        switch (talkPhase) {
            case 0: {
                // Slides up 30 pixels a frame until the panel's top edge. Example: a 100-pixel
                // panel on 320 pixels is drawn at 320, 290, 260 and 230; then 4 * 30 is more than
                // 100, so it lands on 220 and phase 1 starts.
                int y = talkTick * 30 > talkImage.getHeight() ? screenHeight - talkImage.getHeight() : screenHeight - talkTick * 30;
                g.drawImage(talkImage, 0, y, 0);
                if (y != screenHeight - talkImage.getHeight()) {
                    talkTick++;
                } else {
                    talkPhase = 1;
                }
                // Fire skips the slide-in.
                if (isPressed(MASK_FIRE)) {
                    talkPhase = 1;
                    clearKeys();
                }
                break;
            }
            case 1:
                g.drawImage(talkImage, 0, screenHeight - talkImage.getHeight(), 0);
                TextPanel.drawDialogText(g, lines[talkLine], 0, 0xFFFFFF, 15, screenHeight - 75, screenWidth - 80, 40);
                if (isPressed(MASK_FIRE)) {
                    // Fire first completes a half-typed page, then moves through the pages, then
                    // to the next line, and after the last line starts the slide-out.
                    if (TextPanel.isPageShown()) {
                        if (TextPanel.hasNextPage()) {
                            TextPanel.nextPage();
                        } else if (talkLine < lines.length - 1) {
                            talkLine++;
                            TextPanel.reset();
                        } else {
                            talkPhase = 2;
                            talkTick = 0;
                        }
                    } else {
                        TextPanel.showAll();
                    }
                    clearKeys();
                }
                break;
            case 2: {
                if (isPressed(MASK_FIRE)) {
                    clearKeys();
                }
                // The reverse of the slide-in: the panel moves 30 pixels down per frame until it
                // is off screen. Then every dialog field is reset and true is returned once.
                int y = talkTick * 30 > talkImage.getHeight() ? screenHeight : screenHeight - talkImage.getHeight() + talkTick * 30;
                g.drawImage(talkImage, 0, y, 0);
                if (y != screenHeight) {
                    talkTick++;
                    break;
                }
                talkPhase = 0;
                talkTick = 0;
                talkLine = 0;
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * 绘制连击条（随剩余连击时间缩短）
     */
    private void drawComboBar(Graphics g) {
        if (comboActive) {
            // The bar image is clipped to the share of combo time left. Example: with 2500 ms left
            // on a 240-wide screen, 240 * 2500 / 5000 = 120 pixels show.
            g.setClip(0, 0, (int) (screenWidth * comboMillis / 5000L), screenHeight);
            g.drawImage(lianjiBar, 0, 247, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Reports whether the stick holds no items, and prints its size to the console.
     */
    private boolean isStickEmpty() {
        System.out.println("stick=" + stick.size());
        if (stick.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 所有列都已清空
     */
    private boolean isBoardCleared() {
        // A column counts as cleared when all seven cells are null or type 0, so leftover type 0
        // tiles do not block a win.
        for (int col = 0; col < 6; col++) {
            if (countEmptyBelow(col) != 7) {
                return false;
            }
        }
        return true;
    }

    /**
     * 按当前关卡载入固定布局（0为教学关）
     */
    private void initStageBoard() {
        // Layouts indexed by stage. Each has seven rows of six types, written row by row as they
        // appear on screen. Cells written 0 become type 0 tiles, not empty cells.
        int[][][] layouts = {{{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {7, 5, 4, 4, 4, 4}, {5, 4, 7, 4, 5, 4},
                {5, 7, 7, 7, 4, 4}, {7, 5, 5, 5, 5, 7}, {7, 7, 7, 7, 7, 7}},
                {{0, 0, 7, 5, 0, 0}, {0, 0, 7, 5, 0, 0}, {0, 0, 7, 5, 0, 0}, {0, 0, 7, 5, 0, 0}, {0, 0, 7, 4, 0, 0},
                {0, 0, 7, 4, 0, 0}, {0, 0, 7, 4, 0, 0}},
                {{0, 0, 4, 8, 0, 0}, {0, 0, 4, 8, 0, 0}, {0, 0, 4, 8, 0, 0}, {0, 0, 7, 8, 0, 0}, {0, 0, 7, 5, 0, 0},
                {0, 0, 7, 5, 0, 0}, {0, 0, 7, 5, 0, 0}},
                {{0, 0, 1, 2, 0, 0}, {0, 0, 2, 2, 0, 0}, {0, 0, 8, 1, 0, 0}, {0, 0, 8, 1, 0, 0}, {0, 0, 4, 8, 0, 0},
                {0, 0, 4, 4, 0, 0}, {0, 0, 4, 4, 0, 0}},
                {{0, 0, 7, 7, 0, 0}, {0, 0, 8, 7, 0, 0}, {0, 0, 2, 7, 0, 0}, {0, 0, 4, 2, 0, 0}, {0, 0, 4, 2, 0, 0},
                {0, 0, 8, 8, 0, 0}, {0, 0, 7, 4, 0, 0}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 7, 7, 7, 5, 7},
                {7, 5, 5, 4, 4, 7}, {7, 7, 5, 4, 7, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 4, 5, 5, 7, 4},
                {5, 7, 7, 7, 5, 7}, {4, 7, 4, 5, 4, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 5, 7, 7, 4, 7},
                {4, 4, 4, 4, 7, 4}, {7, 5, 5, 4, 7, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 7, 7, 7, 7, 4},
                {4, 7, 7, 4, 4, 4}, {4, 5, 4, 5, 5, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 5, 7, 7, 4, 4},
                {7, 5, 5, 4, 7, 7}, {4, 7, 4, 4, 5, 7}},
                {{0, 0, 8, 7, 0, 0}, {0, 0, 5, 7, 0, 0}, {0, 0, 5, 7, 0, 0}, {0, 0, 4, 4, 0, 0}, {0, 0, 4, 5, 0, 0},
                {0, 0, 7, 8, 0, 0}, {0, 0, 7, 8, 0, 0}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {7, 7, 7, 5, 5, 7},
                {7, 5, 5, 4, 4, 5}, {7, 5, 4, 4, 5, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 5, 5, 4, 7, 4},
                {5, 4, 4, 5, 7, 5}, {4, 4, 5, 7, 7, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 4, 4, 4, 7, 4},
                {4, 7, 7, 7, 5, 4}, {4, 5, 7, 4, 7, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 7, 4, 5, 5, 5},
                {4, 4, 4, 4, 5, 7}, {5, 5, 7, 7, 7, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 5, 4, 5, 7, 7},
                {4, 7, 7, 4, 4, 5}, {7, 5, 5, 7, 5, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {7, 4, 7, 5, 4, 5}, {7, 4, 7, 5, 4, 5},
                {7, 4, 7, 5, 4, 5}, {7, 7, 7, 5, 5, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 7, 7, 7, 5, 5}, {4, 7, 4, 7, 5, 4},
                {4, 7, 7, 7, 5, 5}, {4, 4, 4, 7, 4, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 5, 5, 4, 7, 7}, {5, 4, 4, 4, 7, 7},
                {5, 4, 4, 4, 7, 4}, {5, 5, 5, 4, 4, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 4, 7, 4, 7, 5}, {7, 5, 7, 5, 4, 4},
                {7, 5, 5, 4, 7, 5}, {4, 4, 5, 5, 4, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {7, 5, 5, 7, 5, 5}, {4, 7, 7, 7, 7, 7},
                {7, 7, 7, 5, 7, 7}, {7, 4, 5, 4, 7, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {7, 7, 5, 7, 4, 7}, {7, 5, 5, 4, 4, 4},
                {7, 5, 5, 5, 5, 5}, {4, 5, 7, 7, 7, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 4, 5, 7, 5, 4}, {4, 4, 7, 4, 7, 5},
                {7, 5, 5, 5, 7, 5}, {5, 7, 4, 7, 5, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 5, 4, 4, 7, 5}, {4, 7, 5, 4, 4, 7},
                {7, 4, 4, 5, 4, 5}, {7, 4, 7, 7, 4, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {7, 7, 8, 4, 4, 4}, {7, 5, 8, 8, 8, 4},
                {7, 5, 8, 4, 7, 4}, {8, 4, 4, 5, 5, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {4, 4, 4, 5, 8, 7}, {7, 5, 7, 7, 8, 4},
                {4, 5, 8, 7, 4, 4}, {8, 7, 8, 4, 8, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {8, 4, 8, 8, 8, 4}, {8, 7, 5, 8, 5, 4}, {8, 5, 8, 8, 4, 4},
                {7, 7, 4, 4, 8, 4}, {8, 5, 8, 5, 5, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {8, 8, 8, 8, 8, 5}, {5, 4, 4, 5, 7, 5}, {5, 7, 5, 8, 5, 5},
                {7, 7, 5, 5, 5, 8}, {5, 7, 8, 5, 4, 8}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 8, 5, 4, 5, 8}, {4, 8, 8, 7, 8, 5}, {4, 8, 8, 5, 4, 8},
                {5, 8, 5, 5, 4, 8}, {4, 5, 7, 8, 8, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 7, 7, 4, 8, 4}, {8, 7, 8, 4, 7, 8}, {5, 7, 7, 7, 4, 7},
                {7, 4, 4, 8, 8, 7}, {7, 4, 5, 8, 7, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 4, 7, 4, 8, 5}, {5, 4, 5, 7, 8, 7}, {5, 5, 8, 7, 5, 4},
                {7, 4, 5, 7, 5, 4}, {8, 8, 4, 4, 8, 8}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {5, 8, 7, 4, 5, 7}, {4, 4, 7, 8, 4, 5}, {4, 7, 8, 8, 8, 5},
                {4, 4, 8, 5, 4, 8}, {5, 4, 4, 8, 4, 4}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {8, 8, 7, 7, 8, 7}, {7, 7, 5, 4, 8, 4}, {5, 7, 5, 4, 5, 4},
                {8, 5, 8, 4, 7, 5}, {8, 4, 5, 8, 7, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {7, 5, 5, 5, 5, 7}, {7, 5, 8, 4, 4, 4}, {8, 7, 8, 4, 5, 4},
                {8, 7, 8, 5, 5, 7}, {8, 8, 8, 7, 7, 7}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {8, 7, 8, 1, 1, 5}, {4, 8, 1, 1, 8, 1}, {8, 7, 8, 7, 1, 7},
                {7, 1, 1, 1, 4, 7}, {7, 4, 7, 5, 7, 5}},
                {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {8, 7, 4, 8, 1, 7}, {8, 5, 7, 1, 5, 4}, {4, 1, 5, 7, 7, 5},
                {8, 4, 4, 5, 8, 4}, {4, 5, 7, 4, 4, 8}},
                {{0, 0, 0, 0, 0, 0}, {4, 8, 4, 4, 4, 8}, {7, 8, 5, 5, 4, 8}, {5, 4, 5, 1, 8, 1}, {7, 8, 4, 8, 4, 4},
                {1, 7, 7, 5, 5, 4}, {8, 7, 4, 7, 4, 8}}};
        int[][] layout = null;
        // Only called when stage <= 36, which picks the matching layout.
        for (int i = 0; i < 37; i++) {
            if (stage == i) {
                layout = layouts[i];
                break;
            }
        }
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 7; row++) {
                // The layout is stored row first but the board column first, so the indices swap
                // here.
                board[col][row] = new Tile(col, row, layout[row][col]);
            }
        }
        // The cursor starts on column 3, at the top of that column's bottom run.
        selCol = 3;
        selRow = computeRowSlot(selCol);
    }

    /**
     * Draws one menu entry as a w×h slice of menuItemImage taken at (srcX, srcY), placed 8 pixels
     * below y. When selected, menuYumiImage is drawn 13 pixels to its left.
     */
    private void drawMenuItem(Graphics g, int x, int y, boolean selected, boolean alternate, int srcX, int srcY, int w, int h) {
        if (selected) {
            g.drawImage(menuYumiImage, x - 13, y - 1, 0);
        }
        drawImageClip(g, menuItemImage, x, y + 8, srcX, srcY, w, h);
    }

    /**
     * Every change made through here saves the old state in returnState, which the back keys later
     * restore. Direct writes to state leave returnState as it was.
     */
    private void setState(int newState) {
        returnState = state;
        state = newState;
    }

    /**
     * 音乐设置面板：落下、选择、升起
     */
    private void drawMusicSettings(Graphics g) {
        // Three phases: drop in, choose, rise out. Input stays locked while the panel moves.
        int width = musicSetBg.getWidth();
        int height = musicSetBg.getHeight();
        int x = (screenWidth - width) / 2;
        int y = 0;
        switch (musicSetPhase) {
            case 0: {
                inputLock = 10;
                musicSetTick++;
                // Falls with y = tick² * 4 - height until it reaches the centred position.
                // Example: a 160-pixel panel on 320 pixels targets 80; tick 7 gives 196 - 160 = 36
                // and tick 8 gives 96, which snaps to 80.
                int nextY = musicSetTick * musicSetTick * 4 - height;
                int targetY = (screenHeight - height) / 2;
                if (nextY >= targetY) {
                    y = targetY;
                    musicSetPhase = 1;
                    musicSetTick = 0;
                    break;
                }
                y = nextY;
                break;
            }
            case 1:
                // Left turns music on and right turns it off, each applied at once through
                // setSound.
                if (isPressed(MASK_LEFT)) {
                    soundOn = true;
                    setSound(soundOn);
                }
                if (isPressed(MASK_RIGHT)) {
                    soundOn = false;
                    setSound(soundOn);
                }
                // Any confirm or soft key starts the rise and clears the keys, so the press does
                // not reach the next state.
                if (isPressed(MASK_FIRE) || isPressed(MASK_SOFT_LEFT) || isPressed(MASK_SOFT_RIGHT)) {
                    musicSetPhase = 2;
                    lockInput(0);
                }
                y = (screenHeight - height) / 2;
                break;
            case 2:
                musicSetTick++;
                inputLock = 10;
                // Rises as y = centre - tick² * 4. Once the panel's bottom edge is above the
                // screen, the previous state comes back.
                y = (screenHeight - height) / 2 - musicSetTick * musicSetTick * 4;
                if (y + height < 0) {
                    musicSetPhase = 0;
                    musicSetTick = 0;
                    inputLock = 0;
                    setState(returnState);
                }
                break;
            default:
                break;
        }
        g.drawImage(musicSetBg, x, y, 0);
        // The mark and ring show only while the panel is at rest or rising: over the left option
        // when sound is on, the right one when off.
        if (musicSetPhase != 0) {
            if (soundOn) {
                drawImageClip(g, musicSetZi, x + 30, y + 58, 0, 0, 28, 29);
                drawImageClip(g, musicSetZi, x + 30 - 7, y + 58 - 7, 0, 29, 41, 41);
            } else {
                drawImageClip(g, musicSetZi, x + 124, y + 57, 28, 0, 29, 29);
                drawImageClip(g, musicSetZi, x + 124 - 7, y + 57 - 7, 0, 29, 41, 41);
            }
            drawOutlinedText(g, "返回", screenWidth - font.stringWidth("返回") - 4, screenHeight - font.getHeight() - 4, 0, 0xFFFFFF);
        }
    }

    /**
     * Starts a score value at the given board pixel, heading for the middle of the fire bar. The
     * score itself is added only when it arrives, in updateFloatingScores.
     */
    private void addFloatingScore(int x, int y, int value) {
        Projectile projectile = new Projectile(x, y, fireX, fireY + fireImage.getHeight() / 2, value);
        projectile.effects.setSheet(starAnim);
        floatingScores.addElement(projectile);
    }

    /**
     * 更新所有飘浮分数，返回true表示有分数被移除
     */
    private boolean updateFloatingScores(Graphics g) {
        boolean removed = false;
        for (int i = 0; i < floatingScores.size(); i++) {
            Projectile projectile = (Projectile) floatingScores.elementAt(i);
            // After the flight, the star effect plays at the bar and the entry is removed when it
            // finishes. i steps back so the element that moved into this index is not skipped.
            if (projectile.time > projectile.speed) {
                // 到达目标，播放星星效果
                projectile.effects.draw(g, fireX, fireY + fireImage.getHeight() / 2, false, false);
                projectile.effects.update();
                if (projectile.effects.isFinished()) {
                    floatingScores.removeElementAt(i);
                    i--;
                    removed = true;
                }
            } else {
                // The value is added only on the frame where time equals speed, so each projectile
                // adds its value once.
                if (projectile.time == projectile.speed) {
                    // 到达目标时加分数
                    score += projectile.getValue();
                }
                drawNumber(g, num3Image, projectile.getValue(), projectile.getX(), projectile.getY(), 0);
            }
            projectile.tick();
        }
        return removed;
    }

    private void drawStickCount(Graphics g) {
        int count = stick.size();
        // Draws the item count at the right edge, then up to six item icons stacked diagonally,
        // one per item, matching the six-item stick limit.
        drawNumber(g, num1Image, count, screenWidth - num1Image.getWidth() / 10 - 1, 140, 0);
        if (count >= 1) {
            g.drawImage(itemOnStickImage, 211, 137, 0);
        }
        if (count >= 2) {
            g.drawImage(itemOnStickImage, 214, 127, 0);
        }
        if (count >= 3) {
            g.drawImage(itemOnStickImage, 216, 117, 0);
        }
        if (count >= 4) {
            g.drawImage(itemOnStickImage, 219, 107, 0);
        }
        if (count >= 5) {
            g.drawImage(itemOnStickImage, 221, 97, 0);
        }
        if (count >= 6) {
            g.drawImage(itemOnStickImage, 224, 87, 0);
        }
    }

    /**
     * 绘制倒计时（不限时模式显示无穷符号）
     */
    private void drawCountdown(Graphics g) {
        if (noTimeLimit) {
            g.drawImage(wuqiongImage, screenWidth - 22 - wuqiongImage.getHeight() / 2, 60, 0);
        } else {
            // Remaining whole seconds, never below 0. Example: 12345 ms used of 200000 leaves
            // 187655 ms, shown as 187.
            int remaining = timeLimitMillis - elapsedMillis > 0L ? (int) (timeLimitMillis - elapsedMillis) / 1000 : 0;
            drawNumber(g, num1Image, remaining, screenWidth - 18, 60, 2);
        }
    }

    /**
     * 绘制垃圾桶冷却
     */
    private void drawTrashCan(Graphics g) {
        if (trashCooldown > 0) {
            int x = 211;
            int y = 205;
            // The bin is revealed from its top in tenths set by the cooldown. Example: cooldown 4
            // shows 40% of its height.
            g.setClip(x, y, tongImage.getWidth(), tongImage.getHeight() * trashCooldown / 10);
            g.drawImage(tongImage, x, y, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
            // Where the bin can never be used, the ban overlay is drawn on top.
            if (stage != 98 && stage != 0) {
                g.drawImage(jinzhiImage, x - 6, y - 4, 0);
            }
        }
    }

    /**
     * 绘制当前列的高亮背景
     */
    private void drawCursorFrame(Graphics g) {
        // The highlight spans the selected column from the board's top edge.
        g.drawImage(selBgImage, selCol * cellWidth + boardX, boardY, 0);
    }

    /**
     * 从竹签移除消除的物品
     */
    private void removeStickItems() {
        // Removes matchCount items from the end of the stick, which is the run that countMatching
        // measured.
        for (int i = 0; i < matchCount; i++) {
            stick.removeElementAt(stick.size() - 1);
        }
    }

    /**
     * 检查所有物品是否落到最终位置
     */
    private boolean checkAllSettled() {
        boolean allSettled = true;
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 7; y++) {
                // A tile whose y is still above the pixel top of its row counts as falling. Null
                // cells are skipped.
                if (board[x][y] != null && board[x][y].y < boardY + cellHeight * board[x][y].row) {
                    allSettled = false;
                }
            }
        }
        if (allSettled) {
            checkSettle = false;
        }
        return allSettled;
    }

    /**
     * 棋盘下移指定行数，顶部补充随机食材
     */
    private void appendRows(int count) {
        // Shifts every column down by count rows. It works from the bottom up, so each source row
        // is read before it is overwritten, and it updates each moved tile's row so the tile can
        // fall to it. Example with count 2: row 6 takes row 4, row 5 takes row 3, and so on until
        // row 2 takes row 0; rows 0 and 1 then get new random tiles.
        for (int row = 6; row >= count; row--) {
            for (int col = 0; col < 6; col++) {
                board[col][row] = board[col][row - count];
                System.out.println(col + "  " + row);
                if (board[col][row] != null) {
                    board[col][row].setCol(col);
                    board[col][row].setRow(row);
                }
            }
        }
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < count; row++) {
                board[col][row] = new Tile(col, row, randomItem());
            }
        }
    }

    /**
     * 从底部数起的全空行数
     */
    private int findTopRow() {
        int idx = 0;
        // Clearing the flag here makes the match check in the game state run once per pick.
        pickPending = false;
        for (int row = 6; row >= 0; row--) {
            for (int col = 0; col < 6; col++) {
                if (board[col][row] != null) {
                    // Scans from the bottom row up, left to right, counting null cells until the
                    // first occupied one; idx / 6 is the number of completely empty bottom rows.
                    // Example: rows 6 and 5 empty and a tile at row 4, column 2 give idx 14, so 2.
                    return idx / 6;
                }
                idx++;
            }
        }
        return 0;
    }

    /**
     * 绘制消除特效
     */
    private void drawClearEffect(Graphics g) {
        // The star effect plays centred on the selected column at dropRow. When it finishes, its
        // frame is set to -1 so it can play again on the next match.
        clearEffect.draw(g, selCol * cellWidth + boardX + cellWidth / 2, dropRow * cellHeight + boardY + cellHeight / 2, false, false);
        clearEffect.update();
        if (clearEffect.isFinished()) {
            clearEffect.setFrame(-1);
            clearEffectActive = false;
        }
    }

    /**
     * 计算竹签末端连续相同食材数
     */
    private int countMatching() {
        // Counts the run of equal types at the end of the stick, starting from 1 for the last
        // item. Example: types 4, 7, 7, 7 give 3. An empty stick also gives 1, which stays below
        // the clear threshold.
        int count = 1;
        for (int i = stick.size() - 1; i > 0; i--) {
            Tile curItem = (Tile) stick.elementAt(i);
            Tile prevItem = (Tile) stick.elementAt(i - 1);
            if (curItem.type != prevItem.type) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * 计算列底部的空格数
     */
    private int countEmptyBelow(int col) {
        int count = 0;
        // Counts upward from the bottom row while cells are null or type 0. Example: rows 6 and 5
        // null with row 4 occupied give 2. A fully empty column gives 7, which callers use as the
        // empty-column test.
        for (int row = 6; row >= 0 && (board[col][row] == null || board[col][row].type == 0); row--) {
            count++;
        }
        return count;
    }

    /**
     * 计算列底部连续相同食材的起始行
     */
    private int computeRowSlot(int col) {
        // Returns the top row of the run of equal types that ends at the lowest occupied cell. It
        // walks up from row 6: empty cells and equal neighbours add to depth, and the first change
        // of type stops at row 7 - depth. Example: row 6 empty, rows 5 and 4 type 7 and row 3 type
        // 5 bring depth to 3 at row 4, so 4 is returned. A column whose only tile is at row 0
        // returns 0.
        int depth = 1;
        for (int row = 6; row > 0; row--) {
            if (board[col][row] != null && board[col][row].type != 0) {
                if (board[col][row].type != board[col][row - 1].type) {
                    return 7 - depth;
                }
                depth++;
            } else {
                depth++;
            }
        }
        return 7 - depth;
    }

    /**
     * 绘制选中格的光标
     */
    private void drawSelection(Graphics g) {
        // The cursor image is offset 4 pixels up and left of the cell and appears only over a real
        // item.
        if (board[selCol][selRow] != null && board[selCol][selRow].type != 0) {
            g.drawImage(selImage, boardX + cellWidth * selCol - 4, boardY + cellHeight * selRow - 4, 0);
        }
    }

    /**
     * 随机生成整个棋盘
     */
    private void resetBoard() {
        // Fills all 42 cells with random items, then puts the cursor on column 3 at the top of its
        // bottom run.
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 7; y++) {
                board[x][y] = new Tile(x, y, randomItem());
            }
        }
        selCol = 3;
        selRow = computeRowSlot(selCol);
    }

    /**
     * 随机食材，种类数随等级增加，最多7种
     */
    private int randomItem() {
        // The number of kinds grows with level, from 4 at level 0, and is capped first at 9 and
        // then at 7, so level 3 and above use 7. (nextInt >>> 1) is never negative, so the result
        // runs from 1 to kinds. Example: level 1 gives types 1 to 5.
        int kinds = level + 4 > 9 ? 9 : level + 4;
        if (kinds > 7) {
            kinds = 7;
        }
        return (random.nextInt() >>> 1) % kinds + 1;
    }

    /**
     * 从棋盘转移物品到竹签
     */
    private void moveToStick(int col, int row) {
        // Takes the tiles from row down to the lowest occupied cell and appends them top first, so
        // the lowest one ends up last, where countMatching begins. Example: row 4 with one empty
        // cell below moves rows 4 and 5. The array is used only for its length.
        Tile[] selItems = new Tile[7 - row - countEmptyBelow(col)];
        for (int i = 0; i < selItems.length; i++) {
            stick.addElement(board[col][row + i]);
            board[col][row + i] = null;
        }
    }

    private void onIdleUnused() {}

    /**
     * 按消除数量计分，连击期间加成10%
     */
    private void addScore(int count) {
        int base = 0;
        // 3 items score 100, each extra item adds 50, up to 400 for 9. Any other count scores 0.
        switch (count) {
            case 3:
                base = 100;
                break;
            case 4:
                base = 150;
                break;
            case 5:
                base = 200;
                break;
            case 6:
                base = 250;
                break;
            case 7:
                base = 300;
                break;
            case 8:
                base = 350;
                break;
            case 9:
                base = 400;
                break;
            default:
                break;
        }
        // A combo adds 10% with integer division. Example: 5 items give 200 + 20 = 220. The score
        // starts at the picked cell's top-left.
        addFloatingScore(selCol * cellWidth + boardX, dropRow * cellHeight + boardY, comboActive ? base + base / 10 : base);
        System.out.println("SCORE=" + score);
    }

    /**
     * 绘制火焰分数条
     */
    private void drawScoreBar(Graphics g) {
        // When fireX is 0, the bar is placed flush with the right edge and fireY is set to 160.
        if (fireX == 0) {
            fireX = screenWidth - fireImage.getWidth();
            fireY = 160;
        }
        int barWidth = fireImage.getWidth();
        // The bar's height is this level's progress as a share of the image. Example: at level 1
        // with 30000 points, (30000 - 20000) * h / 20000 fills half, clipped from the bottom so
        // the fire rises.
        int barHeight = (score - scorePerLevel * level) * fireImage.getHeight() / scorePerLevel;
        g.setClip(fireX, fireY + (fireImage.getHeight() - barHeight), barWidth, barHeight);
        g.drawImage(fireImage, fireX, fireY, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * 升级处理
     */
    private void levelUp(Graphics g) {
        // Freezes game time for the banner. drawLevelUpBanner restores frameDelta and unlocks
        // input when the banner ends.
        level++;
        levelUpActive = true;
        frameDelta = 0L;
        bannerTick = 0;
        bannerPhase = 0;
    }

    /**
     * 绘制升级横幅动画
     */
    private void drawLevelUpBanner(Graphics g) {
        // Input is locked again on every frame while the banner is up.
        inputLock = 100;
        int imgX = 0;
        int imgY = 0;
        switch (bannerPhase) {
            case 0:     // 落下
                bannerTick++;
                imgX = (screenWidth - levelUpImage.getWidth()) / 2;
                // Falls with tick² * 3 until the centred y, then holds for 11 frames before
                // leaving.
                imgY = bannerTick * bannerTick * 3 > (screenHeight - levelUpImage.getHeight()) / 2 ? (screenHeight - levelUpImage.getHeight()) / 2
                        : bannerTick * bannerTick * 3;
                if (imgY == (screenHeight - levelUpImage.getHeight()) / 2) {
                    bannerPhase = 1;
                    bannerTick = 0;
                }
                break;
            case 1:     // 停留
                bannerTick++;
                imgX = (screenWidth - levelUpImage.getWidth()) / 2;
                imgY = (screenHeight - levelUpImage.getHeight()) / 2;
                if (bannerTick > 10) {
                    bannerPhase = 2;
                    bannerTick = 0;
                }
                break;
            case 2:     // 滑出
                bannerTick++;
                imgX = (screenWidth - levelUpImage.getWidth()) / 2;
                // Leaves along y = centre + 7t - 2t², which first dips below centre (+5, +6, +3
                // for t = 1 to 3) and then speeds upward until the banner is fully above the
                // screen.
                imgY = bannerTick * 7 + (screenHeight - levelUpImage.getHeight()) / 2 - bannerTick * bannerTick * 2;
                if (imgY + levelUpImage.getHeight() < 0) {
                    bannerPhase = 0;
                    bannerTick = 0;
                    levelUpActive = false;
                    inputLock = 0;
                    frameDelta = frameDelayMillis;
                }
                break;
            default:
                break;
        }
        g.drawImage(levelUpImage, imgX, imgY, 0);
    }

    private void drawPlaceholder(Graphics g) {}

    /**
     * 绘制竹签和食材：扎入 → 抽回 → 晃动
     */
    private void drawStick(Graphics g) {
        // Three phases set by dropPhase: 0 stabs into the picked cell, 1 pulls back below the
        // board, 2 sways at rest. A pick sets dropPhase and dropTick to 0.
        switch (dropPhase) {
            case 0:
                // Phase 0 lasts three frames, and the first is drawn 2 pixels higher as a jab.
                if (dropTick == 0) {
                    stickDrawY = boardY + dropRow * cellHeight + 10 - 2;
                } else {
                    stickDrawY = boardY + dropRow * cellHeight + 10;
                }
                dropTick++;
                if (dropTick > 2) {
                    dropTick = 0;
                    dropPhase = 1;
                }
                break;
            case 1:
                // The step is a quarter of the distance from the picked row to the rest position,
                // so the pull-back takes about the same number of frames for any row. Example with
                // 32-pixel cells and dropRow 4: the step is 24 and y runs 193, 217, 241, 265; then
                // 289 is clamped to 265 and the sway starts.
                dropTick += (7 - dropRow) * cellHeight / 4;
                stickDrawY = boardY + dropRow * cellHeight + 25 + dropTick;
                if (stickDrawY > boardY + 7 * cellHeight + 25) {
                    stickDrawY = boardY + 7 * cellHeight + 25;
                    dropPhase = 2;
                    dropTick = 0;
                }
                break;
            case 2:
                if (!levelUpActive) {
                    // The sway moves dropTick one pixel a frame back and forth between about -6
                    // and 6. It stops during the level-up banner.
                    dropTick += swayStep;
                    if (Math.abs(dropTick) > 5) {
                        swayStep = -swayStep;
                    }
                }
                stickDrawY = boardY + 7 * cellHeight + 25 + dropTick;
                break;
            default:
                break;
        }
        int segment = 0;
        // An empty stick is drawn as 46-pixel shaft pieces from stickDrawY to the screen bottom,
        // with the 12-pixel tip above. The shaft piece is taken from y 12 of stickImage and the
        // tip from its top.
        if (stick.size() == 0) {
            do {
                drawImageClip(g, stickImage, boardX + selCol * cellWidth + cellWidth / 2 - stickImage.getWidth() / 2, stickDrawY + segment * 46, 0, 12, 5, 46);
                segment++;
            } while (stickDrawY + segment * 46 < screenHeight);
            drawImageClip(g, stickImage, boardX + selCol * cellWidth + cellWidth / 2 - stickImage.getWidth() / 2, stickDrawY - 10, 0, 0, 5, 12);
        } else {
            // 先画竹签尖，再画食材，最后画竹签杆
            drawImageClip(g, stickImage, boardX + selCol * cellWidth + cellWidth / 2 - stickImage.getWidth() / 2, stickDrawY - 10, 0, 0, 5, 12);
            for (int i = stick.size() - 1; i >= 0; i--) {
                Tile item = (Tile) stick.elementAt(i);
                // The last item on the stick sits at the tip, and each earlier one is 3/4 of a
                // cell lower. Item type t uses itemSprites[t - 1]. The shaft then starts below the
                // last item drawn.
                itemSprites[item.type - 1].draw(g, boardX + cellWidth * selCol + cellWidth / 2, stickDrawY + (stick.size() - i - 1) * cellHeight * 3 / 4, false,
                        false);
            }
            do {
                drawImageClip(g, stickImage, boardX + selCol * cellWidth + cellWidth / 2 - stickImage.getWidth() / 2,
                        stick.size() * cellHeight * 3 / 4 + stickDrawY + segment * 46, 0, 12, 5, 46);
                segment++;
            } while (stick.size() * cellHeight * 3 / 4 + stickDrawY + segment * 46 < screenHeight);
        }
    }

    /**
     * 绘制棋盘
     */
    private void drawBoard(Graphics g) {
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 7; row++) {
                if (board[col][row] != null) {
                    // Type 0 cells draw the block image instead of a sprite.
                    if (board[col][row].type >= 1) {
                        itemSprites[board[col][row].type - 1].draw(g, board[col][row].getCenterX(), board[col][row].getY(), false, false);
                    } else {
                        // 方块
                        g.drawImage(blockImage, board[col][row].getCenterX() - cellWidth / 2, board[col][row].getY(), 0);
                    }
                }
            }
        }
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Graphics g) {
        // Loaded on first use and kept afterwards.
        if (gameBgImage == null) {
            try {
                gameBgImage = Image.createImage("/gamebg.png");
            } catch (IOException e) {}
        }
        g.drawImage(gameBgImage, 0, 0, 0);
    }

    /**
     * 按读取进度分批加载资源
     */
    private void loadImages(int progress) {
        // Each batch runs at one progress value and only while its first image is still null, so
        // calling this every loading frame costs little. A failed image leaves the rest of its
        // batch unloaded.
        try {
            if (progress == 5 && itemSheetImage == null) {
                itemSheetImage = Image.createImage("/f.png");
                stickImage = Image.createImage("/z.png");
                jinzhiImage = Image.createImage("/jinzhi.png");
            }
            if (progress == 10 && selImage == null) {
                selImage = Image.createImage("/sel.png");
                lianjiBar = Image.createImage("/lianji_bar.png");
            }
            if (progress == 15 && starImage == null) {
                starImage = Image.createImage("/star.png");
                selBgImage = Image.createImage("/selbg.png");
                talkImage = Image.createImage("/talk.png");
            }
            if (progress == 20 && tongImage == null) {
                tongImage = Image.createImage("/tong.png");
                num1Image = Image.createImage("/num1.png");
            }
            if (progress == 25 && num3Guard == null) {
                num3Image = Image.createImage("/num3.png");
                jiaoImage = Image.createImage("/jiao.png");
            }
            if (progress == 30 && fireImage == null) {
                fireImage = Image.createImage("/fire.png");
                topScoreImage = Image.createImage("/topscore.png");
            }
            if (progress == 35 && scoreImage == null) {
                scoreImage = Image.createImage("/score.png");
                levelUpImage = Image.createImage("/levelup.png");
                winImage = Image.createImage("/win.png");
            }
            if (progress == 40 && itemOnStickImage == null) {
                itemOnStickImage = Image.createImage("/itemOnStick.png");
                musicSetBg = Image.createImage("/musicset_bd.png");
                topImage = Image.createImage("/top.png");
            }
            if (progress == 45 && musicSetZi == null) {
                musicSetZi = Image.createImage("/musicset_zi.png");
                menuYumiImage = Image.createImage("/menu_yumi.png");
                sysImage = Image.createImage("/sys.png");
            }
            if (progress == 50 && menuItemImage == null) {
                menuItemImage = Image.createImage("/menu_zi.png");
                menuBg = Image.createImage("/menu_bg.png");
            }
            if (progress == 55 && selLevelStar == null) {
                selLevelStar = Image.createImage("/sel_level_star.png");
                arrowImage = Image.createImage("/arrow.png");
            }
            if (progress == 60 && wuqiongImage == null) {
                wuqiongImage = Image.createImage("/wuqiong.png");
                blockImage = Image.createImage("/block.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 加载动画资源（只加载一次）
        if (progress == 65 && itemSprites[0] == null) {
            // Nine sprite sheets are loaded from the same /f.anim over the item sheet, one per
            // item type, and each sprite plays the animation with its own index.
            for (int i = 0; i < 9; i++) {
                try {
                    animations[i] = new SpriteSheet();
                    animations[i].load("/f.anim", itemSheetImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                itemSprites[i] = new AnimationSprite();
                itemSprites[i].setSheet(animations[i]);
                itemSprites[i].setAnimation(i);
            }
        }
        // The clear effect plays animation 0 of the star sheet. Flying scores reuse the same sheet
        // for their arrival effect.
        if (progress == 70 && clearEffect == null) {
            try {
                clearEffect = new AnimationSprite();
                starAnim = new SpriteSheet();
                starAnim.load("/star.anim", starImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            clearEffect.setSheet(starAnim);
            clearEffect.setAnimation(0);
        }
        // Save data is read at step 99. The first stage's flag is then forced on, so it can be
        // chosen even with no save.
        if (progress == 99) {
            loadSaveData();
            levelUnlocked[0] = true;
        }
    }

    /**
     * Destroys the MIDlet unconditionally. A state-change exception is only printed.
     */
    public void quitApp() {
        try {
            MyMIDlet.instance.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the loop thread first. The loop requests no repaints until showNotify clears paused.
     * The first state is the network prompt, with returnState STATE_INIT and pendingAction -1, so
     * either answer continues to the splash.
     */
    public GameScreen() {
        setFullScreenMode(true);
        self = this;
        new Thread(this).start();
        fontHeight = font.getHeight();
        music = new SoundPlayer("panda1.mid");
        uploader = new ScoreUploader();
        state = STATE_CONNECTING;
        returnState = STATE_INIT;
    }

    /**
     * Returns a copy in which tint is added to each packed ARGB pixel, except pixels exactly equal
     * to 0x00FFFFFF, which are kept. If getRGB fails, the source array stays zero and every pixel
     * becomes the tint.
     */
    private Image tintImage(Image src, int tint) {
        int width = src.getWidth();
        int height = src.getHeight();
        int pixelCount = width * height;
        int[] srcPixels = new int[pixelCount];
        int[] dstPixels = new int[pixelCount];
        try {
            src.getRGB(srcPixels, 0, width, 0, 0, width, height);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        for (int idx = 0; idx < pixelCount; idx++) {
            if (srcPixels[idx] == 0xFFFFFF) {
                dstPixels[idx] = srcPixels[idx];
            } else {
                dstPixels[idx] = srcPixels[idx] + tint;
            }
        }
        return Image.createRGBImage(dstPixels, width, height, true);
    }

    /**
     * All input handling and state changes happen inside paint, so they run on the painting thread
     * once per repaint.
     */
    protected void paint(Graphics g) {
        renderState(g);
    }

    /**
     * Thread entry: sets up the font again, yields once, then runs the loop until it ends.
     */
    public void run() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        Thread.yield();
        gameLoop();
    }

    /**
     * 进入暂停状态并关闭声音
     */
    public void pauseGame() {
        // The state check keeps repeated hide events from overwriting the saved state with
        // STATE_PAUSED itself.
        paused = true;
        if (state != STATE_PAUSED) {
            savedClock = clockRunning;
            clockRunning = false;
            savedState = state;
            state = STATE_PAUSED;
            savedSoundOn = soundOn;
            soundOn = false;
            setSound(soundOn);
            // The jingle player is stopped and closed too, so no sound keeps playing while hidden.
            if (player != null) {
                try {
                    player.stop();
                    player.close();
                    player = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void gameLoop() {
        // Each pass lowers the input lock, requests a repaint, and then spins with yields until 50
        // ms have passed since the request. The spin also ends if the clock seems to go backwards
        // (negative elapsed time).
        while (state != 99) {
            Thread.yield();
            if (!paused) {
                if (inputLock > 0) {
                    inputLock--;
                }
                frameStartMillis = System.currentTimeMillis();
                repaint();
                if (!waitFrame) {
                    long elapsed;
                    do {
                        Thread.yield();
                    } while ((elapsed = System.currentTimeMillis() - frameStartMillis) < frameDelayMillis && elapsed >= 0L);
                }
            }
            // The site request and the end of the loop happen here on the loop thread, after the
            // frame that set the flag.
            if (exitRequested) {
                openWebsite();
                running = false;
            }
            // actionPending lets other code ask for the same connect-and-act sequence that
            // STATE_CONNECT runs inside paint, without waiting for a repaint.
            if (actionPending) {
                actionPending = false;
                if (!uploader.isLoggedIn()) {
                    uploader.login();
                }
                switch (pendingAction) {
                    case -1:
                        state = STATE_INIT;
                        break;
                    case 0:
                        state = STATE_SCORE_RESULT;
                        uploader.uploadScore(score);
                        uploader.unlockAchievements(score);
                        break;
                    case 1:
                        state = STATE_MAIN_MENU;
                        uploader.openCommunity(MyMIDlet.instance);
                        break;
                    case 2:
                        state = STATE_MAIN_MENU;
                        uploader.openGameList(MyMIDlet.instance);
                        break;
                    default:
                        break;
                }
                pendingAction = -1;
            }
            if (!running) {
                break;
            }
        }
        // Whichever way the loop ends, the MIDlet is destroyed afterwards.
        try {
            MyMIDlet.instance.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the clip first, so the fill always covers the whole screen.
     */
    public static void fillScreen(Graphics g, int color) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Copies a w×h region starting at (srcX, srcY) of img to (destX, destY) by clipping to the
     * destination and offsetting the whole image. The clip is reset to the full screen afterwards,
     * so callers need not restore it.
     */
    public void drawImageClip(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int w, int h) {
        g.setClip(destX, destY, w, h);
        g.drawImage(img, destX - srcX, destY - srcY, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * 绘制图像区域；x/y为999时居中，srcX/srcY为-1时取图像宽高
     */
    public static void drawImageAligned(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        if (x == 999) {
            // The shift binds after the subtraction, so this is (screenWidth - width) / 2.
            // Example: a 100-wide image on a 240-wide screen lands at 70.
            x = screenWidth - img.getWidth() >> 1;
        }
        if (y == 999) {
            y = screenHeight - img.getHeight() >> 1;
        }
        if (srcX == -1) {
            srcX = img.getWidth();
        }
        if (srcY == -1) {
            srcY = img.getHeight();
        }
        // transform is passed straight to drawRegion; the level grid uses 0 and 2 for the two
        // arrows.
        g.drawRegion(img, srcX, srcY, w, h, transform, x, y, 0);
    }

    /**
     * 绘制数字（按位拆解）；anchor 0左对齐，1右对齐，2居中
     */
    public void drawNumber(Graphics g, Image digitImg, int value, int x, int y, int anchor) {
        // digitImg is a strip of ten glyphs of equal width, 0 to 9 from the left.
        int digitWidth = digitImg.getWidth() / 10;
        int digitHeight = digitImg.getHeight();
        int digitCount = 0;
        int temp = value;
        // A do-while, so 0 still counts as one digit.
        do {
            temp /= 10;
            digitCount++;
        } while (temp > 0);
        // Digits come out least significant first, so i counts slots from the right. Each glyph is
        // shown by clipping to its slot and shifting the strip left by digit widths. Example: 305
        // with 10-pixel glyphs at x = 0 and anchor 0: the 5 goes in the slot from 20 to 30, with
        // the strip drawn at x = -30.
        for (int i = digitCount; i > 0; i--) {
            switch (anchor) {
                case 0:
                    g.setClip(x + (i - 1) * digitWidth, y, digitWidth, digitHeight);
                    g.drawImage(digitImg, x + (i - 1 - value % 10) * digitWidth, y, 0);
                    break;
                case 1:
                    // Anchor 1 puts the last digit in the slot just left of x, with the others
                    // further left.
                    g.setClip(x - (digitCount - i + 1) * digitWidth, y, digitWidth, digitHeight);
                    g.drawImage(digitImg, x - (digitCount - i + 1 - value % 10) * digitWidth, y, 0);
                    break;
                case 2:
                    // Anchor 2 shifts the left-aligned layout back by half the number's width.
                    g.setClip(x + (i - 1) * digitWidth - digitCount * digitWidth / 2, y, digitWidth, digitHeight);
                    g.drawImage(digitImg, x + (i - 1 - value % 10) * digitWidth - digitCount * digitWidth / 2, y, 0);
                    break;
                default:
                    g.setClip(x + (i - 1) * digitWidth, y, digitWidth, digitHeight);
                    g.drawImage(digitImg, x + (i - 1 - value % 10) * digitWidth, y, 0);
                    break;
            }
            value /= 10;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * The first colour is drawn at the four one-pixel offsets as the outline, and the second on
     * top as the face.
     */
    static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int bgColor) {
        g.setColor(color);
        g.drawString(text, x - 1, y, 0);
        g.drawString(text, x + 1, y, 0);
        g.drawString(text, x, y - 1, 0);
        g.drawString(text, x, y + 1, 0);
        g.setColor(bgColor);
        g.drawString(text, x, y, 0);
    }

    /**
     * 保存关卡解锁和最高分
     */
    public static void saveProgress() {
        // Record layout: 36 booleans, then the three stage-98 and three stage-99 scores as ints,
        // 60 bytes in all. loadSaveData reads them back in the same order, so the two must change
        // together.
        byte[] recordData = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i <= 35; i++) {
                dos.writeBoolean(levelUnlocked[i]);
            }
            dos.writeInt(bestTimedScores[0]);
            dos.writeInt(bestTimedScores[1]);
            dos.writeInt(bestTimedScores[2]);
            dos.writeInt(bestEndlessScores[0]);
            dos.writeInt(bestEndlessScores[1]);
            dos.writeInt(bestEndlessScores[2]);
            recordData = baos.toByteArray();
            dos.close();
            baos.close();
        } catch (Exception e) {}
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("gbll0", true);
            // Record 1 is overwritten once it exists, so the store keeps a single record. Every
            // error is silently dropped.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, recordData, 0, recordData.length);
            } else {
                rs.addRecord(recordData, 0, recordData.length);
            }
            rs.closeRecordStore();
            rs = null;
        } catch (Exception e) {}
    }

    /**
     * 读取存档
     */
    public boolean loadSaveData() {
        // Returns false when the store has no record or reading fails. Values read before a
        // failure stay in the arrays.
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("gbll0", true);
            if (store.getNumRecords() <= 0) {
                return false;
            }
            byte[] data = store.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i <= 35; i++) {
                levelUnlocked[i] = dis.readBoolean();
            }
            bestTimedScores[0] = dis.readInt();
            bestTimedScores[1] = dis.readInt();
            bestTimedScores[2] = dis.readInt();
            bestEndlessScores[0] = dis.readInt();
            bestEndlessScores[1] = dis.readInt();
            bestEndlessScores[2] = dis.readInt();
            dis.close();
            store.closeRecordStore();
            store = null;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the store when an early return or an exception left it open.
            try {
                if (store != null) store.closeRecordStore();
            } catch (Exception e) {}
        }
    }

    protected void hideNotify() {
        // Hiding the canvas pauses the game; it resumes only through a key on the pause screen.
        pauseGame();
    }

    protected void showNotify() {
        // Keys are cleared so a press made while hidden does not act, and the loop starts
        // repainting again.
        clearKeys();
        paused = false;
    }

    /**
     * 启动画面：小屏幕依次显示几张logo；其余先淡入、询问声音、播放logo动画
     */
    public void drawSplash(Graphics g) {
        // One step per frame. A 128-wide screen shows three images in timed slices. Other screens
        // run the fade, the optional sound question and the figure animation, then hold briefly
        // before loading.
        if (smallScreen) {
            splashTicks++;
            g.setClip(0, 0, screenWidth, screenHeight);
            System.out.println("sound_index= " + splashTicks);
            // Small-screen timeline: frames 1 to 20 show the logo on black, 21 to 40 logoFrames[2]
            // on white and 41 to 70 logoFrames[4]. After that the images are released and loading
            // starts.
            if (splashTicks > 70) {
                logoImage = null;
                logoFrames[4] = null;
                logoFrames[2] = null;
                state = STATE_LOADING;
                logoStep = 0;
            } else if (splashTicks > 40) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logoFrames[4], screenWidth / 2, screenHeight / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
            } else if (splashTicks > 20) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logoFrames[2], screenWidth / 2, screenHeight / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
            } else if (splashTicks > 0) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logoImage, screenWidth / 2, screenHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
            }
            return;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        // The logo stays on black for 21 frames before the next phase.
        if (logoFade) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
            if (logoFade) {
                splashTicks++;
                if (splashTicks > 20) {
                    logoFade = false;
                    splashTicks = 0;
                }
            }
            return;
        }
        // The left soft key turns sound on and plays the sound1 resource once with id 1
        // (audio/midi). The right soft key continues silently.
        if (soundAsk) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
            splashTicks++;
            g.setColor(0xFF0000);
            g.drawImage(logoSoundAsk, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            if (isPressed(MASK_SOFT_LEFT)) {
                soundOn = true;
                soundAccepted = true;
                logoPlaying = true;
                soundAsk = false;
                playMusic("sound1", false, 1);
            } else if (isPressed(MASK_SOFT_RIGHT)) {
                soundOn = false;
                soundAccepted = false;
                logoPlaying = true;
                soundAsk = false;
            }
            return;
        }
        if (logoPlaying) {
            logoAnimTicks++;
            // logoStep moves on every second frame. The animation stops when logoStep reaches
            // logoSequence.length - 1 (33 with 34 rows), so the last row stays on screen during
            // the hold.
            if (logoAnimTicks % 2 == 0) {
                logoStep++;
            }
            if (logoStep >= logoSequence.length - 1) {
                logoPlaying = false;
                splashTicks = 0;
            }
            drawLogoScene(g);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        drawLogoScene(g);
        splashTicks++;
        // After a 20-frame hold, the logo images are released and loading starts.
        if (splashTicks > 20) {
            if (soundAccepted) {
                if (player != null) {
                    // 等待logo音效播放完毕
                    int playerState = player.getState();
                    // With sound accepted, loading waits until the jingle player is back in
                    // PREFETCHED, which a started player returns to when it reaches the end of its
                    // media.
                    if (playerState == Player.PREFETCHED) {
                        state = STATE_LOADING;
                        logoImage = null;
                        logoSoundAsk = null;
                        logoBg = null;
                        logoFrames = null;
                        logoPart51 = null;
                        logoPart52 = null;
                        logoStep = 0;
                    }
                } else {
                    state = STATE_LOADING;
                    logoImage = null;
                    logoSoundAsk = null;
                    logoBg = null;
                    logoFrames = null;
                    logoPart51 = null;
                    logoPart52 = null;
                    logoStep = 0;
                }
            } else {
                state = STATE_LOADING;
                logoImage = null;
                logoSoundAsk = null;
                logoBg = null;
                logoFrames = null;
                logoPart51 = null;
                logoPart52 = null;
                logoStep = 0;
            }
        }
    }

    /**
     * 按动画序列绘制logo中的三个角色
     */
    public void drawLogoScene(Graphics g) {
        // For each of the three figures, entries part * 2 and part * 2 + 1 of the current row give
        // a frame index and a y offset; frame -1 hides the figure. Frames 3 and 4 are drawn at the
        // left and right figure positions, whatever slot they are in.
        g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.drawImage(logoBg, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        for (int part = 0; part < 3; part++) {
            if (logoSequence[logoStep][part * 2] != -1) {
                int x = logoX[part];
                if (logoSequence[logoStep][part * 2] == 3) {
                    x = logoX[0];
                } else if (logoSequence[logoStep][part * 2] == 4) {
                    x = logoX[2];
                }
                // Frame 5 picks its image from the offset: logo5Variants[0] draws logoPart51, [1]
                // draws logoFrames[5], [2] draws logoPart52, and [3] draws nothing. The small
                // offsets nudge the two split images into line for the middle and right figures.
                if (logoSequence[logoStep][part * 2] == 5) {
                    int[] offsets = {0, -1, -1};
                    if (logoSequence[logoStep][part * 2 + 1] == logo5Variants[0]) {
                        g.drawImage(logoPart51, x + offsets[part], logoY + 55, Graphics.TOP | Graphics.HCENTER);
                    } else if (logoSequence[logoStep][part * 2 + 1] == logo5Variants[1]) {
                        g.drawImage(logoFrames[logoSequence[logoStep][part * 2]], x, logoY + 28 + 55, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (logoSequence[logoStep][part * 2 + 1] == logo5Variants[2]) {
                        g.drawImage(logoPart52, x + offsets[part], logoY + 55, Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    // Other frames are centred on the figure's x, at logoY + 83 plus the row's
                    // offset. Example with logoY 80 and offset 16: y = 179.
                    g.drawImage(logoFrames[logoSequence[logoStep][part * 2]], x, logoSequence[logoStep][part * 2 + 1] + logoY + 28 + 55,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * 载入启动画面资源并按屏幕宽度布局
     */
    public void initLayout() {
        // A 128-wide screen loads only three images for the short splash. Other widths load the
        // full set, choosing the d_ or z_ background and question images by whether the width is
        // 240 or 360. Load errors are only printed, and the images that failed stay null.
        if (screenWidth == 128) {
            smallScreen = true;
            try {
                logoFrames = new Image[6];
                logoImage = Image.createImage("/logo/gameLogo.png");
                logoFrames[2] = Image.createImage("/logo/logo2.png");
                logoFrames[4] = Image.createImage("/logo/logo4.png");
            } catch (Exception e) {}
            return;
        }
        try {
            logoImage = Image.createImage("/logo/gameLogo.png");
            if (screenWidth != 240 && screenWidth != 360) {
                logoBg = Image.createImage("/logo/z_bg.png");
                logoSoundAsk = Image.createImage("/logo/z_soundAsk.png");
            } else {
                logoBg = Image.createImage("/logo/d_bg.png");
                logoSoundAsk = Image.createImage("/logo/d_soundAsk.png");
            }
            logoFrames = new Image[6];
            for (int i = 0; i < 6; i++) {
                logoFrames[i] = Image.createImage("/logo/logo" + i + ".png");
            }
            logoPart51 = Image.createImage("/logo/logo51.png");
            logoPart52 = Image.createImage("/logo/logo52.png");
        } catch (Exception e) {
            System.out.println("there is a error when init");
        }
        // The figures spread from the centre by 70 or 53 pixels. Example on a 240×320 screen: 120
        // - 72 = 48, then 120 and 190, and logoY = 160 - 80 = 80.
        int xInterval = screenWidth != 240 && screenWidth != 360 ? 53 : 70;
        logoX[0] = screenWidth / 2 - (xInterval + 2);
        logoX[1] = screenWidth / 2;
        logoX[2] = screenWidth / 2 + xInterval;
        logoY = screenHeight / 2 - 80;
    }

    public void playMusic(String name, boolean rep, int id) {
        // Delegates to startMusic.
        startMusic(name, rep, id);
    }

    public void createPlayer(String name, boolean rep, int id) {
        try {
            // Looks up /name.mid as a resource and creates a realized player with the MIME type
            // mimeTypes[id]; rep makes it loop without end. If the resource is missing, player
            // stays as it was.
            InputStream dataSource = getClass().getResourceAsStream("/" + name + ".mid");
            if (dataSource != null) {
                player = Manager.createPlayer(dataSource, mimeTypes[id]);
                player.realize();
                if (rep) {
                    player.setLoopCount(-1);
                }
            }
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startMusic(String name, boolean rep, int id) {
        // A request for the track already started is ignored. stopMusic empties currentMusic, so a
        // stopped track can be started again.
        if (currentMusic.equals(name)) {
            return;
        }
        stopMusic();
        createPlayer(name, rep, id);
        try {
            if (player != null) {
                player.realize();
                player.prefetch();
                player.start();
                // currentMusic is set only after start succeeds. On failure musicError is raised
                // instead.
                currentMusic = name;
            }
        } catch (Exception ex) {
            musicError = true;
            ex.printStackTrace();
        }
    }

    public static boolean isMusicPlaying() {
        // Only the STARTED state counts as playing; a realized or prefetched player returns false.
        if (player != null && player.getState() == Player.STARTED) {
            return true;
        }
        return false;
    }

    /**
     * Stops, releases and closes the shared player, then forgets the track name. Errors are
     * ignored.
     */
    public static void stopMusic() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
                currentMusic = "";
                System.gc();
            }
        } catch (Exception e) {}
    }

    /**
     * The two images are loaded once and kept in static fields shared with the help and credit
     * pages. Fire or the left soft key sets exitRequested, which the loop turns into a platform
     * request and a shutdown; the right soft key just ends the loop.
     */
    private void drawLastPage(Graphics g) {
        try {
            if (lastImage == null) {
                lastImage = Image.createImage("/last.png");
            }
            if (moreImage == null) {
                moreImage = Image.createImage("/more.png");
            }
        } catch (Exception e) {}
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(lastImage, screenWidth / 2 - lastImage.getWidth() / 2, screenHeight / 2 - lastImage.getHeight() / 2, 0);
        // Each clip window shows one piece of moreImage, and the image offset chooses which piece.
        g.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 48);
        g.drawImage(moreImage, screenWidth / 2 - 40 - 54, screenHeight / 2 - 36, 0);
        g.setClip(0, screenHeight - 14, 24, 12);
        g.drawImage(moreImage, 0, screenHeight - 14 - 90, 0);
        g.setClip(screenWidth - 24, screenHeight - 14, 24, 12);
        g.drawImage(moreImage, screenWidth - 24 - 48, screenHeight - 14 - 90, 0);
        if (isPressed(MASK_FIRE | MASK_SOFT_LEFT)) {
            exitRequested = true;
        } else if (isPressed(MASK_SOFT_RIGHT)) {
            running = false;
        }
    }

    private void drawConfirmExit(Graphics g) {
        fillScreen(g, 0);
        g.setColor(0xFFFFFF);
        g.drawString("返回主菜单？", screenWidth / 2 - font.stringWidth("返回主菜单？") / 2, screenHeight / 2, 0);
        g.drawString("确定", 2, screenHeight - font.getHeight() - 2, 0);
        g.drawString("取消", screenWidth - font.stringWidth("取消") - 2, screenHeight - font.getHeight() - 2, 0);
        // Confirming returns to the main menu and resets the round; cancelling goes back to the
        // pause menu, not to returnState.
        if (isPressed(MASK_FIRE | MASK_SOFT_LEFT)) {
            state = STATE_MAIN_MENU;
            resetGame();
        } else if (isPressed(MASK_SOFT_RIGHT)) {
            state = STATE_PAUSE_MENU;
        }
    }

    private void drawHelpScreen(Graphics g) {
        try {
            if (lastImage == null) {
                lastImage = Image.createImage("/last.png");
            }
            if (moreImage == null) {
                moreImage = Image.createImage("/more.png");
            }
        } catch (Exception e) {}
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(lastImage, screenWidth / 2 - lastImage.getWidth() / 2, screenHeight / 2 - lastImage.getHeight() / 2, 0);
        g.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 12);
        g.drawImage(moreImage, screenWidth / 2 - 40 - 54, screenHeight / 2 - 18, 0);
        g.setClip(0, screenHeight - 14, 12, 12);
        g.drawImage(moreImage, -72, screenHeight - 14 - 90, 0);
        g.setClip(screenWidth - 12, screenHeight - 14, 12, 12);
        g.drawImage(moreImage, screenWidth - 12 - 84, screenHeight - 14 - 90, 0);
        // Fire moves on to the last page. Back restores returnState and drops both images, which
        // are loaded again on the next visit.
        if (isPressed(MASK_FIRE | MASK_SOFT_LEFT)) {
            state = STATE_LAST_PAGE;
        } else if (isPressed(MASK_SOFT_RIGHT)) {
            state = returnState;
            lastImage = null;
            moreImage = null;
        }
    }

    public void drawCreditPage(Graphics g) {
        try {
            if (lastImage == null) {
                lastImage = Image.createImage("/last.png");
            }
            if (moreImage == null) {
                moreImage = Image.createImage("/more.png");
            }
        } catch (Exception e) {}
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(lastImage, screenWidth / 2 - lastImage.getWidth() / 2, screenHeight / 2 - lastImage.getHeight() / 2, 0);
        g.setClip(screenWidth / 2 - 60, screenHeight / 2, 120, 12);
        g.drawImage(moreImage, screenWidth / 2 - 60, screenHeight / 2, 0);
        g.setClip(screenWidth / 2 - 40, screenHeight / 2 + 20, 120, 12);
        g.drawImage(moreImage, screenWidth / 2 - 40 - 120, screenHeight / 2 + 20, 0);
        g.setClip(0, screenHeight - 14, 24, 12);
        g.drawImage(moreImage, 0, screenHeight - 14 - 90, 0);
        g.setClip(screenWidth - 24, screenHeight - 14, 24, 12);
        g.drawImage(moreImage, screenWidth - 24 - 24, screenHeight - 14 - 90, 0);
        // As on the last page, fire or the left soft key asks to leave through the platform
        // request. Back keeps the images loaded.
        if (isPressed(MASK_FIRE | MASK_SOFT_LEFT)) {
            exitRequested = true;
        } else if (isPressed(MASK_SOFT_RIGHT)) {
            state = returnState;
        }
    }

    private void openWebsite() {
        // Passes the url string held here to platformRequest. A refused connection is only
        // printed.
        String url = "  ";
        try {
            MyMIDlet.instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 询问是否联网；拒绝时按待处理操作返回相应界面
     */
    public void drawNetworkPrompt(Graphics g) {
        fillScreen(g, 0);
        // Shows one line when the message fits the width; otherwise TextPanel wraps it in a
        // 100-pixel box.
        if (font.stringWidth("需要联网才能使用互动功能，是否立即联网？") < screenWidth) {
            g.setColor(0xFFFFFF);
            g.drawString("需要联网才能使用互动功能，是否立即联网？", (screenWidth - font.stringWidth("需要联网才能使用互动功能，是否立即联网？")) / 2, screenHeight / 3, 0);
        } else {
            TextPanel.drawText(g, "需要联网才能使用互动功能，是否立即联网？", 0xFFFFFF, 20, screenHeight / 3, screenWidth - 40, 100);
        }
        g.setColor(0xFFFFFF);
        g.drawString("是", 3, screenHeight - font.getHeight() - 3, 0);
        g.drawString("否", screenWidth - font.stringWidth("否") - 3, screenHeight - font.getHeight() - 3, 0);
        // Yes switches to STATE_CONNECT, which logs in on the next frame. The connecting text
        // drawn here stays on screen until then.
        if (isPressed(MASK_SOFT_LEFT)) {
            TextPanel.reset();
            state = STATE_CONNECT;
            fillScreen(g, 0);
            g.setColor(0xFFFFFF);
            g.drawString("联网中，请稍后", screenWidth / 2 - font.stringWidth("联网中，请稍后") / 2, screenHeight / 2, 0);
        }
        // No returns according to pendingAction: -1 continues startup, 0 (score upload) resets the
        // round and opens mode select, and 1 or 2 go back to the main menu.
        if (isPressed(MASK_SOFT_RIGHT)) {
            TextPanel.reset();
            switch (pendingAction) {
                case -1:
                    state = STATE_INIT;
                    break;
                case 0:
                    resetGame();
                    state = STATE_MODE_SELECT;
                    break;
                case 1:
                case 2:
                    state = STATE_MAIN_MENU;
                    break;
                default:
                    break;
            }
            pendingAction = -1;
        }
    }

    public Image loadImage(String path) {
        // Returns null when the resource cannot be read, so callers must check before drawing.
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    public Image loadSubImage(String path, int startX, int startY, int w, int h, int transform) {
        // Cuts a w×h region at (startX, startY) with the given transform from a freshly loaded
        // image. Returns null on IOException.
        Image img = null;
        try {
            img = Image.createImage(Image.createImage(path), startX, startY, w, h, transform);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }
}
