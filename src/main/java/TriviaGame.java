/*
 * Runs a 16-rung multiple-choice quiz with lifelines, prize tiers and a penalty shootout mini-game
 * on a MIDP GameCanvas. Each screen is a number in screenState. paint calls renderScreen, which
 * draws that screen into a 128 by 116 offscreen image, copies it to the canvas, and then schedules
 * run() with callSerially. run() waits out the rest of a 66 ms frame, calls updateGameState and
 * repaints, so the loop keeps going until updateNeeded is cleared. keyPressed and keyReleased act
 * by screen on the same static fields, and setScreenState blocks keys until the new screen has
 * rendered once. Texts and questions come from a packed string table read by getString, sounds
 * from one packed MIDI blob, and progress lives in a single record-store record written by
 * saveGame and read by loadSavedGame.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Almost all game data is static. The instance receives the canvas callbacks (paint, keys, show
 * and hide) and is the Runnable that both the start-up thread and callSerially run.
 */
public final class TriviaGame extends GameCanvas implements Runnable {
    /**
     * setScreenState clears this and the end of renderScreen sets it again, so keyPressed ignores
     * every key until the screen just entered has been drawn at least once.
     */
    public static boolean inputReady = false;
    /**
     * True while the ladder still owes the scrolling reel animation at a milestone rung
     * (currentLevel 4, 8 or 12). drawLadderReel clears it when the scroll stops, and resetRound
     * and the win screen set it again.
     */
    static boolean reelPending = true;
    static Image reelImage = null;
    static Image splashBackground = null;
    static Graphics reelGraphics = null;
    /**
     * Scroll position of the milestone reel. drawLadderReel sets the start from currentLevel and
     * stops the scroll when the position reaches 41, 81 or 121, one 41 px group further on.
     */
    static int reelOffset = 0;
    /**
     * Vertical shift of the reel image inside its 41 px window, advanced together with reelOffset.
     * The static ladder view reuses it to redraw the last reel position after a resume.
     */
    static int reelY = 0;
    static boolean reelInit = true;
    /**
     * setScreenState(17) sets this, and drawLadderReel clears it when a reel finishes. While it is
     * false, drawLadder shows the one-row summary instead of the four-row page.
     */
    static boolean reelScrolling = true;
    /**
     * backBuffer caches static layouts (question panel, ladder page, tier-select art) that screens
     * copy into each frame. Several screens release it to save memory and recreate it when they
     * need it.
     */
    static Image backBuffer;
    /**
     * The whole frame is drawn here through currentGraphics and copied to the canvas at the end of
     * renderScreen. resetRound creates it the first time it runs.
     */
    static Image offscreenImage;
    static Image titleImage;
    static Image logoImage = null;
    static Image logoSplashImage = null;
    /**
     * Last countdown second that played the warning sound, so each of seconds 5..1 sounds only
     * once. The initial 31 matches none of them.
     */
    static int lastAlarmSecond = 31;
    static Graphics backBufferGraphics;
    static Graphics offscreenGraphics;
    /**
     * Asks the ladder and tier-select screens to rebuild their back buffer on the next frame.
     * Those screens clear it once they have redrawn.
     */
    static boolean repaintRequired;
    static boolean bonusUsed = false;
    /**
     * Number of lifeline reminder popups still allowed. It is saved with the game, set to 1 for a
     * new profile, and decremented each time the reminder appears.
     */
    static byte hintCount = 0;
    static boolean hintShown = true;
    /**
     * When set, startNewRound takes question records in order from questionNumber instead of
     * drawing them at random.
     */
    static boolean debugMode = false;
    /**
     * Next record index used in debugMode. It is saved as two little-endian bytes and can be set
     * from the ladder with the '#' code.
     */
    static int questionNumber = 0;
    static boolean cheatEnabled = false;
    /**
     * Last four key codes pressed on the menu and ladder screens, oldest first. The ladder reads
     * it to recognise '#' followed by three digits.
     */
    static int[] keyHistory = {0, 0, 0, 0};
    static boolean helpShown = false;
    static boolean trophyEarned = false;
    /**
     * While false, the next main-menu frame shows popup string 131 and sets this back to true.
     * Finishing tier 3 sets it to the previous trophyEarned, so only the first trophy triggers the
     * popup.
     */
    static boolean firstVisit = true;
    static byte[] soundData = null;
    static int helpPage = 0;
    static Image menuBackground;
    static Image answerCellImage;
    static Image questionCellImage;
    static Image clockImage;
    static Image helpCellImage;
    static Image arcadeIcon;
    static Image arcadeIconDisabled;
    static Image audienceIcon;
    static Image audienceIconDisabled;
    static Image coachIcon;
    static Image coachIconDisabled;
    static Image coinIcon;
    static Image coinIconDisabled;
    static Image lockIcon;
    static Image correctRedImage;
    static Image correctGreenImage;
    static Image correctFrameImage;
    static Image correctLineImage;
    static Image wrongRedImage;
    static Image wrongGreenImage;
    static Image timesUpRedImage;
    static Image timesUpGreenImage;
    static Image levelBarsImage;
    static Image levelBarsSelectImage;
    static Image turnFinalsImage;
    static Image splashImage;
    static Image bandaMenuImage;
    static Image arrowsMenuImage;
    static Image selectLeftImage;
    static Image selectRightImage;
    static boolean screenChanged;
    static boolean resourcesLoaded;
    /**
     * Entry 0..3 highlighted in the in-question options popup (sub-state 6): resume, sound, return
     * to menu, exit.
     */
    static int optionIndex;
    static int animTick;
    static boolean pendingResult;
    static BitmapFont cupSprite;
    /**
     * Tier 1..3 shown in the middle of the cup selection screen. setScreenState(24) starts it at
     * maxDifficulty, and the arrow keys wrap it within 1..3.
     */
    static byte difficultyChoice = 0;
    /**
     * Cursor on the question screen: 0 means nothing selected, 1..4 are answers A..D, and 5..8 are
     * the four lifeline icons from left to right.
     */
    static int answerCursor;
    static Image[] imageFrames;
    /**
     * Countdown for the current question in milliseconds. It starts at 31000 so the first whole
     * second shown is 30, and updateGameState times out once it falls to -1000 or below.
     */
    static long timeRemainingMs = 31000L;
    static String playerName = "DUMMY";
    static String savedName;
    static long prizeMoney = 0L;
    static byte roundCount = 1;
    /**
     * Questions still to climb: 16 before the first question of a run, decremented on each correct
     * answer, 0 after the last one. Rungs 12, 8 and 4 are milestones, and prizes are indexed by 16
     * minus this value.
     */
    static byte currentLevel = 16;
    /**
     * Highest tier the player may pick, derived from total prizeMoney by updateDifficulty.
     */
    static byte maxDifficulty = 1;
    /**
     * Tier being played, 1..3. It multiplies prizes by 1, 10 or 100, and each tier moves
     * getQuestionDifficulty three question blocks higher.
     */
    static byte difficultyTier = 1;
    /**
     * Entries 0..2 match cursor slots 5..7 (the three lifeline icons). The fourth icon is governed
     * by arcadeUsed and currentLevel instead.
     */
    static boolean[] lifelineAvailable = new boolean[4];
    static boolean arcadeUsed = false;
    static int selectedOption;
    /**
     * Answer 1..4 the player committed to, or 0. A non-zero value silences the warning beeps, and
     * at timeout it sends that answer to evaluation instead of the time-out feedback.
     */
    static int chosenAnswer;
    /**
     * Slot 1..4 holding the right answer. Records store it first, and shuffleAnswers keeps this in
     * step with every swap.
     */
    static int correctOption;
    /**
     * Option suggested by the phone lifeline, or 0. While it is non-zero, the question text is
     * replaced by the suggestion and is not scrolled.
     */
    static int phoneFriendAnswer = 0;
    /**
     * Time the phone lifeline was used. updateTimer stops deducting time for 5 s after it and then
     * resets it to 0.
     */
    static long phoneCallStart = 0L;
    /**
     * Entry 0 is set by the audience lifeline so that renderScreen stops scrolling the question
     * text over the poll graphic. startNewRound clears all entries.
     */
    static int[] lifelineFlags = new int[4];
    /**
     * Set when any lifeline is used and cleared only by startNewRound, so at most one lifeline can
     * be used per question.
     */
    static boolean lifelineBusy = false;
    /**
     * The two options removed by useFiftyFifty, or 0 when none are removed. Cursor movement skips
     * these, and usePhoneFriend never suggests them.
     */
    static int[] wrongOptions = new int[2];
    /**
     * One flag per question record; startNewRound and the profile reset use the first 787.
     * saveGame packs 98 bytes, so only flags 0..783 survive a restart.
     */
    static boolean[] questionSeen = new boolean[797];
    /**
     * Player slot last started by playSound, or -1 when none. stopSound and the pause and
     * sound-off paths pass it in.
     */
    static int currentSoundId = -1;
    public static Player[] soundPlayers = new Player[16];
    static InputStream[] soundStreams = new InputStream[16];
    static ByteArrayInputStream[] soundByteStreams = new ByteArrayInputStream[16];
    static boolean vibrateOn = true;
    static boolean soundEnabled = true;
    static boolean hasSavedGame = false;
    /**
     * Two bitmap fonts: index 0 is built from /fontmid and index 1 from /font5 during loading.
     * drawText ignores any higher index.
     */
    static BitmapFont[] fontSets;
    static int[] charCodeTable;
    /**
     * Progress of the stepwise loading on screen 3, one step per frame. -1 means loading has not
     * started, and step 7 hands over to the sound prompt.
     */
    static int loadStep = -1;
    static boolean skipAnimations = false;
    static Graphics currentGraphics;
    static boolean timerResumeFlag = true;
    /**
     * The first run() call subtracts that frame's elapsed time from this once, with a floor of 0.
     */
    static long timerBudgetMs = 180000L;
    static boolean pendingRestart = false;
    /**
     * Whole /l1 resource: two little-endian bytes with the string count, then the string table. It
     * is dropped right after the table is copied out.
     */
    public static byte[] rawResource;
    /**
     * Table read by getString. It holds a 2-byte start offset per string from byte 0, and the text
     * bytes from byte 10350 on.
     */
    public static byte[] stringTable;
    public static int stringCount;
    public static int menuPage;
    /**
     * topText and bottomText are the two softkey labels drawn by drawStatusText at y 108. topText
     * is left-aligned and may hold a '|' to split it over two lines; bottomText is right-aligned.
     */
    static String topText = "";
    static String bottomText = "";
    static Image resultImage;
    static long totalPlayedMs = 0L;
    static long lastTickMs = 0L;
    /**
     * Buffers filled by wrapText, one per lineIndex. Help pages use 0..2 and the question and
     * phone texts use 1.
     */
    static StringBuffer[] wrappedLines = new StringBuffer[10];
    static boolean textRendered = false;
    /**
     * Frames of the feedback animation. The question screen ends the animation once this passes
     * 18.
     */
    static long frameCounter = 0L;
    /**
     * Start time for the timed sub-states 4 and 5, each of which moves on after 1000 ms. A
     * shootout adds 1000 ms to lengthen sub-state 4.
     */
    static long stateStartMs = 0L;
    static String answerFeedback;
    /**
     * Where the feedback animation leads: 19 after a wrong answer or a timeout (loss screen), 5
     * after a correct answer (ladder).
     */
    static int returnState;
    static boolean timerRunning = true;
    /**
     * Frame count on the logo screen. The save is loaded at frame 10 and loading starts after
     * frame 43.
     */
    static int introTicks = -1;
    static Random random = new Random();
    /**
     * Set by shuffleAnswers. While it is true, startNewRound keeps the current question, so
     * redrawing screen 5 does not draw a new one. Screens that leave the question clear it.
     */
    static boolean questionReady = false;
    /**
     * First string index of each answer category used by 'A<n>' placeholders; category n reads
     * entry n-1. Zero entries mark categories with no strings.
     */
    static final int[] questionTextOffsets = {144, 150, 159, 174, 184, 199, 208, 215, 220, 224, 230, 235, 239, 247,
            250, 257, 262, 272, 276, 284, 288, 296, 306, 310, 320, 335, 339, 354, 362, 366, 370, 374, 376, 378, 382,
            386, 392, 402, 412, 0, 0, 0, 0, 416, 422, 434, 447};
    /**
     * Number of strings in each category, paired with questionTextOffsets. For example 'A3' picks
     * one of 15 strings starting at 159.
     */
    static final int[] questionTextLengths = {6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4, 8, 3, 7, 5, 10, 4, 8, 4, 8, 10,
            4, 10, 15, 4, 15, 8, 4, 4, 4, 2, 2, 4, 4, 6, 10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5};
    /**
     * Index 0 holds the question (with a trailing space) and 1..4 the answers, after placeholders
     * are resolved and the order is shuffled.
     */
    static String[] questionText = new String[5];
    static int questionLevel;
    static long timerStartMs = 0L;
    /**
     * Question records for difficulty 1..10, stored back to back from record 0. The sizes add up
     * to 787.
     */
    static final int[] questionBlockSizes = {121, 89, 55, 131, 89, 60, 94, 63, 46, 39};
    static boolean timedOut = false;
    static boolean timerFrozen = false;
    static int blinkCounter = 0;
    static long introStartMs = 0L;
    static int blinkPhase = 0;
    /**
     * Draws made while picking the current question. Once it reaches the block size minus one, the
     * whole block's seen flags are cleared.
     */
    static int randomStep = 0;
    static int lastQuestionBlock = -1;
    static int maxLineLength = 19;
    /**
     * Makes the next updateTimer call show 30 whatever time has passed; updateTimer then clears
     * it.
     */
    public static boolean timerJustReset;
    static String[] wrappedText = new String[10];
    /**
     * String ids of the entries in the current menu. When menuAltCount is non-zero, menuItemsAlt
     * holds a second string id appended to each entry.
     */
    static int[] menuItems;
    static int menuItemCount;
    /**
     * 0 is the main menu and 1 the submenu; -1 before buildMenu has run.
     */
    static int currentMenu = -1;
    static int menuCursor;
    static int[] menuItemsAlt;
    static int menuAltCount;
    static String helpText;
    static boolean confirmPending;
    static int confirmChoice;
    /**
     * Set at the end of renderScreen when the frame just drawn was the question screen.
     * drawCachedScreen then repaints that layout into backBuffer.
     */
    static boolean showHelpFrame;
    /**
     * Distance 0..6 the menu arrows are pushed outwards. shakeDirection flips whenever it reaches
     * either end.
     */
    public static byte shakeOffset;
    public static byte shakeDirection = 1;
    /**
     * Makes the menu paint its splash, logo and title on the next frame only; later frames redraw
     * just the band, text and arrows.
     */
    public static boolean needsFullRedraw = true;
    /**
     * Prize for rung index 0..16 in tier 1. getPrizeAmount multiplies these by 10 in tier 2 and by
     * 100 in tier 3.
     */
    static int[] prizeLevels = {0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000,
            100000, 200000, 300000, 500000};
    /**
     * Frames spent on the ladder. After 8 the highlight moves to the next rung. Entering from the
     * menu starts it at 30, which skips that first phase.
     */
    static long ladderTicks;
    static int barAnimTick = 0;
    /**
     * Set by hideNotify so that screens repaint their whole background, not just their changing
     * parts, once the app is shown again.
     */
    static boolean backgroundDirty = false;
    /**
     * False until all four answers have been revealed. While it is false, updateTimer keeps the
     * countdown at 31000 ms and answer keys are ignored.
     */
    static boolean inputAllowed = false;
    static boolean endingGame = false;
    /**
     * Current screen: 1..3 start-up, 5 question, 6 name entry, 7 intro text, 8 menu, 9 and 10
     * paged text, 12..16 answer evaluation, 17 ladder, 19 loss, 20 milestone or win, 21 shootout,
     * 23 popup, 24 tier select, 26 sound prompt. -1 makes run() save and exit.
     */
    static int screenState = 1;
    /**
     * Phase within screen 5: 0 answering, 2 feedback animation, 3 help text, 4 chosen answer
     * blinking, 5 correct answer shown after a loss, 6 options popup, 7 quit prompt, 8 answer
     * decided by a shootout.
     */
    static int subState = 0;
    /**
     * Screen shown when the app was hidden. showNotify restarts the question timer when it was the
     * shootout (21).
     */
    static int savedState = 0;
    static boolean paused = false;
    static int kickState = 0;
    static long lastPaintMs = 0L;
    /**
     * Screen 7 shows the title until the first key, and then the wrapped intro text.
     */
    public boolean helpDismissed = false;
    /**
     * Frames 4..1 of the cup rotation after a tier change, counted down each frame. 0 shows the
     * cups at rest with their labels.
     */
    public int cupAnimStep = 0;
    public boolean cupAnimLeft = false;
    /**
     * Characters of the tier ticker shown so far. typewriterX is the text's right edge, which
     * slides left once the whole text is shown.
     */
    static int typewriterPos = 0;
    static int typewriterX = 123;
    static int blinkFrame = 0;
    public static boolean updateNeeded = true;
    /**
     * Frames to pause the question scroll at each end. Revealing the last answer sets it to 5.
     */
    public static byte animDelay;
    public static boolean scrollingAnswer;
    public static boolean popupPending = false;
    static boolean showFps = false;
    /**
     * Counts shootout frames. It drives the blinking aim digits and the shooter's two-frame
     * reaction after the shot.
     */
    static int ballFrame = 0;
    static BitmapFont penPinkSprite = null;
    static BitmapFont penGreenSprite = null;
    static Image ballImage = null;
    /**
     * Sprite frames for the shooter (from pen_p) and the keeper (from pen_g). resetShotState sets
     * them back to 0 and 1.
     */
    static int kickerPose = 0;
    static int keeperPose = 1;
    /**
     * Shot power 0..5. On the player's shot it grows by one each frame while the aim key is held;
     * when the player keeps goal, rollAimStage picks it.
     */
    static int aimStage = 0;
    /**
     * Keeper's dive direction, using the digit-key layout 1, 2, 3 (top left to right) and 4, 6
     * (lower left and right). 0 means not chosen yet, and -1 is used on odd shots.
     */
    static int keeperAim = 0;
    /**
     * Shot direction, with the same encoding as keeperAim.
     */
    static int shotAim = 0;
    static int keeperX = 52;
    static int keeperY = 21;
    static int ballX = ScreenConfig.ballStartX;
    static int ballY = ScreenConfig.ballStartY;
    /**
     * Ball movement per frame, set by setAimOffsets from the shot direction and kickState.
     */
    static int offsetX = 0;
    static int offsetY = 0;
    /**
     * Frame of the kick sequence: -1 waits for input, 0..3 are the run-up, 4..10 the ball flight,
     * 11..23 the settling pose, 24 scores the shot, and 25 waits for the result popup to close.
     */
    static int kickIndex = -1;
    /**
     * Stops frame 24 from scoring the same shot twice.
     */
    static boolean kickResolved = false;
    /**
     * Screen the shootout was entered from: 5 when the arcade lifeline was used during a question,
     * 8 from the menu. The final popup returns there.
     */
    static int penaltyOrigin = -1;
    /**
     * Result of each shot: 1 goal, 2 miss, 0 not taken. Even indexes are the player's shots.
     */
    static int[] shotResults = new int[10];
    /**
     * Shots taken so far. An even value means the player shoots next, an odd value that the player
     * keeps goal.
     */
    static int shotCount;
    /**
     * True from pressing an aim key to releasing it on the player's shot. The run-up waits at
     * frame 2 and the power meter rises while it is set.
     */
    static boolean aimLocked = false;
    static int homeGoals = 0;
    static int awayGoals = 0;
    /**
     * Whether the intro popups for the first two shots have been shown. showNotify clears them to
     * repeat an intro that a pause interrupted.
     */
    static boolean homeIntroShown = false;
    static boolean awayIntroShown = false;
    /**
     * How far drawPenalties got in the last frame: 0 before the first intro, 1 before the second,
     * 2 playing. showNotify reads it.
     */
    public static byte teamIndex;
    /**
     * Set when a shootout started from a question ends. The question screen then reveals all
     * answers at once and answers by itself through sub-state 8.
     */
    public static boolean skipTurn;
    /**
     * Whether the player scored at least as many goals as the opponent in the finished shootout.
     */
    public static boolean playerWon;
    public static boolean matchOver;
    /**
     * Entries 1..4 record which answer rows have been revealed on the question screen. The ladder
     * and the shootout clear them.
     */
    static boolean[] intervalFlags = new boolean[5];
    private static boolean crowdFlag;
    private static boolean tickFlag = false;
    /**
     * Lines in the wrapped question. With more than 3, the question scrolls inside its panel.
     */
    static int wrappedLineCount = 0;
    /**
     * Vertical scroll of a long question, from 0 down to -8 per hidden line. textScrollStep is -2
     * or +2 and flips at either end.
     */
    static int textScrollY = 0;
    static int textScrollStep = -2;
    /**
     * Set when no save exists, so that popup string 43 appears on the first question screen.
     */
    static boolean pendingBanner = false;
    /**
     * False until the question text has been drawn into the back buffer for this question. Drawing
     * it also starts the reveal clock.
     */
    static boolean hudDrawn = true;
    static long lastVibrateMs = 0L;
    /**
     * Started in the constructor. playSoundIfEnabled passes sound ids under 16 to it.
     */
    private static EffectsHelper feedbackHelper;
    /**
     * Byte length of each MIDI clip, packed back to back in soundData. playSound adds up the
     * earlier sizes to find where a clip starts.
     */
    static final int[] audioClipSizes = {3606, 222, 1290, 80, 112, 353, 353, 353, 353, 854, 205, 205, 413, 525, 878,
            1397, 0};
    /**
     * Characters each digit key cycles through during name entry, indexed by key minus KEY_NUM0.
     * Row 10 holds the space typed by '*'.
     */
    static char[][] keypadChars = {{'0'}, {'1'},
            {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
            {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'},
            {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}, {' '}};
    /**
     * Name length limits: at most 10 characters, and at least 2 before select is accepted.
     */
    static int maxDigits = 10;
    static int minDigits = 2;
    static char[] typedChars = new char[10];
    static String typedText = "";
    static int typedLength = 0;
    /**
     * Time of the last new multi-tap key. Pressing the same key again within 2500 ms cycles its
     * letter instead of adding one.
     */
    static long keyTimeMs;
    static int lastKey;
    static int keyCycle;
    static int blinkTick = 0;
    /**
     * Softkey labels of the popup: 1 draws one label on the right, 2 draws labels on both sides,
     * and any other value draws none.
     */
    private static int footerMode;
    /**
     * Chooses the key handling of the popup, as listed in the screen 23 case of keyPressed.
     */
    private static int dialogKind;
    private static String dialogText;
    /**
     * Screen under the popup, returned to when the popup closes.
     */
    private static int previousState;
    /**
     * Horizontal scroll of each long answer row. rowSteps holds -1 or +1, and rowScrolling marks
     * the rows that must be redrawn every frame.
     */
    static int[] rowOffsets = {0, 0, 0, 0};
    static int[] rowSteps = {-1, -1, -1, -1};
    static boolean[] rowScrolling = {false, false, false, false};
    /**
     * Left softkey label on the shootout screen. It is empty unless the shootout was entered from
     * the menu.
     */
    public static String penaltySoftkey;
    /**
     * Set once a shot before the last one has been scored. Closing the result popup then advances
     * shotCount and resets the players.
     */
    public static boolean shotPending = false;

    /**
     * Drops the question-screen and feedback images before the loss picture is loaded, then asks
     * for a collection. Each of them is recreated by its loader when next needed.
     */
    final void releaseImages() {
        menuBackground = null;
        answerCellImage = null;
        questionCellImage = null;
        clockImage = null;
        helpCellImage = null;
        arcadeIcon = null;
        audienceIcon = null;
        coachIcon = null;
        coinIcon = null;
        arcadeIconDisabled = null;
        audienceIconDisabled = null;
        coachIconDisabled = null;
        coinIconDisabled = null;
        correctRedImage = null;
        correctGreenImage = null;
        correctFrameImage = null;
        correctLineImage = null;
        wrongRedImage = null;
        wrongGreenImage = null;
        timesUpRedImage = null;
        timesUpGreenImage = null;
        System.gc();
    }

    /**
     * Black frame with string 102 centred. A screen flagged by screenChanged shows this for one
     * frame and loads its resources on the next.
     */
    static final void drawTitleCard(Graphics graphics) {
        if (graphics != null) {
            fillBackground(graphics, 0);
            setFontColors(1, -16777216, -1);
            drawText(graphics, 1, 64, 58, getString(102), 2);
        }
    }

    /**
     * Puts a run back at its start: rung 16, all lifelines and the arcade available, bonus and
     * help flags cleared, the ladder reel armed again, and the typed name emptied. The first call
     * also creates the 128 by 116 offscreen image that every screen draws into.
     */
    static final void resetRound() {
        typedLength = 0;
        typedChars = new char[10];
        currentLevel = 16;
        for (int i = 0; i < 4; i++) {
            lifelineAvailable[i] = true;
        }
        helpShown = false;
        arcadeUsed = false;
        bonusUsed = false;
        reelPending = true;
        reelInit = true;
        reelScrolling = true;
        reelOffset = 1;
        typewriterPos = 0;
        if (offscreenGraphics == null) {
            offscreenImage = Image.createImage(128, 116);
            offscreenGraphics = offscreenImage.getGraphics();
        }
    }

    /**
     * Reads /l1 into a fixed 74113-byte buffer, calling read again until the buffer is full or
     * read returns -1. Any exception is swallowed, leaving whatever was read.
     */
    static final void loadRawData() {
        rawResource = new byte[74113];
        try {
            // Any class object can call getResourceAsStream. The leading slash makes the path
            // absolute inside the application's JAR.
            InputStream stream = "/l1".getClass().getResourceAsStream("/l1");
            for (int n = 0, r = 0; r >= 0 && n < rawResource.length; n += r) {
                r = stream.read(rawResource, n, rawResource.length - n);
            }
            stream.close();
            System.gc();
        } catch (Exception ex) {
        }
    }

    /**
     * Sets palette entries 1 and 2 of the font's first colour set, and entry 3 to the same value
     * as entry 2. Entry 3 is written inside a try, so an exception there is ignored.
     */
    static final void setFontColors(int index, int primary, int secondary) {
        fontSets[index].fontColors[0][1] = primary;
        fontSets[index].fontColors[0][2] = secondary;
        try {
            fontSets[index].fontColors[0][3] = secondary;
        } catch (Exception ex) {
        }
    }

    /**
     * Same as setFontColors, but with its own value for palette entry 3. The ladder uses it to
     * tint milestone rows differently from the others.
     */
    static final void setFontColorsWide(int fontSetIndex, int colorCode1, int colorCode2, int colorCode3) {
        fontSets[fontSetIndex].fontColors[0][1] = colorCode1;
        fontSets[fontSetIndex].fontColors[0][2] = colorCode2;
        try {
            fontSets[fontSetIndex].fontColors[0][3] = colorCode3;
        } catch (Exception ex) {
        }
    }

    /**
     * Draws both softkey labels along the bottom edge and does nothing when both are empty.
     */
    static final void drawStatusText(Graphics g) {
        if (topText.compareTo("") == 0 && bottomText.compareTo("") == 0) {
            return;
        }
        BitmapFont.targetGraphics = g;
        if (topText.compareTo("") != 0) {
            // A '|' in the left label puts its first part at y 98 and the rest at y 108.
            int newlinePos = topText.indexOf('|');
            if (newlinePos == -1) {
                drawText(g, 0, 1, 108, topText, 0);
            } else {
                drawText(g, 0, 1, 98, topText.substring(0, newlinePos), 0);
                drawText(g, 0, 1, 108, topText.substring(newlinePos + 1), 0);
            }
        }
        // The answering phase and the ladder show no right label even when bottomText is set.
        if (screenState == 5 && subState == 0) {
            return;
        }
        if (screenState == 17) {
            return;
        }
        if (bottomText.compareTo("") != 0) {
            drawText(g, 0, 127, 108, bottomText, 1);
        }
    }

    /**
     * Only runs the collector; the progress value passed by the loading steps has no effect.
     */
    static final void collectGarbage(Graphics g, int progress) {
        System.gc();
    }

    // Marks line breaks in the text with '\\' and returns the number of lines.
    static final int wrapText(String text, int maxColumns, int lineIndex) {
        // Copies text into wrappedLines[lineIndex] and writes breaks in place: at every maxColumns
        // the nearest space at or before that column becomes '\\', and the last character becomes
        // the final break, so callers append a space. Example: "ABC DEFG HI " with 5 columns;
        // column 5 holds 'E' and backs up to the space at 3, column 8 is a space, and column 13
        // passes the end, giving "ABC\DEFG\HI\" and a count of 3.
        int lineCount = 0;
        int pos = 0;
        int length = text.length();
        wrappedLines[lineIndex] = new StringBuffer(text);
        int done = 0;
        int lastBreak = 0;
        while (done == 0) {
            // The next column is at or past the last character, so the last character becomes the
            // final break and the loop ends.
            if ((pos += maxColumns) >= length - 1) {
                wrappedLines[lineIndex].setCharAt(length - 1, '\\');
                lineCount++;
                done = 1;
            }
            if (done == 0) {
                // A space exactly at the column is used as the break without searching backwards.
                if (wrappedLines[lineIndex].charAt(pos) == ' ') {
                    wrappedLines[lineIndex].setCharAt(pos, '\\');
                    lineCount++;
                    lastBreak = pos;
                    continue;
                }
                // Walks back to the nearest space, but not past the previous break.
                for (; wrappedLines[lineIndex].charAt(pos) != ' ' && pos > lastBreak; pos--) {
                }
                // No space in this stretch: a space is inserted maxColumns after the previous
                // break and immediately overwritten with '\\', splitting the word there. The text
                // grows by one character.
                if (lastBreak == pos) {
                    pos += maxColumns;
                    wrappedLines[lineIndex].insert(pos, ' ');
                    length++;
                }
                lastBreak = pos;
                wrappedLines[lineIndex].setCharAt(pos, '\\');
                lineCount++;
            }
        }
        return lineCount;
    }

    /**
     * Draws each segment that ends in '\\' at startX, 8 px below the previous one. Text after the
     * last '\\' is not drawn, which is why wrapText always marks the final character.
     */
    static final void drawWrappedText(Graphics g, String text, int startX, int startY, int fontIndex, boolean scrolling) {
        int lastPos = 0;
        int lineNumber = 0;
        for (int n = 0; n < text.length(); n++) {
            if (text.charAt(n) == '\\') {
                String line = text.substring(lastPos, n);
                lastPos = n + 1;
                drawText(g, fontIndex, startX, startY + lineNumber * 8, line, 0);
                lineNumber++;
            }
        }
    }

    /**
     * Draws two pairs of lines, one pair 6 px per index below y 42 and one pair 6 px per index
     * above y 70, then recurses down to index 0. Index 3 therefore draws all four positions and
     * index 0 only the outermost, so the lines pull back from the centre over frames 0..3.
     */
    final void drawFeedbackLines(int frameIndex) {
        currentGraphics.drawImage(correctLineImage, 5, 42 + frameIndex * 6, 20);
        currentGraphics.drawImage(correctLineImage, 5, 42 + frameIndex * 6 - 3, 20);
        currentGraphics.drawImage(correctLineImage, 5, 70 - frameIndex * 6, 20);
        currentGraphics.drawImage(correctLineImage, 5, 70 - frameIndex * 6 + 3, 20);
        if (frameIndex == 0) {
            return;
        }
        drawFeedbackLines(frameIndex - 1);
    }

    /**
     * Plays the result banner. feedbackType is compared with strings 35, 36 and 38, the values
     * updateGameState stores for a correct answer, a wrong answer and a timeout, to pick a pair of
     * images that are loaded on first use. Each 20-frame cycle sweeps the lines in frames 0..3 and
     * then alternates the two images.
     */
    final void drawFeedbackAnimation(String feedbackType) {
        frameCounter += 1L;
        if (feedbackType.compareTo(getString(35)) == 0) {
            if (correctRedImage == null) {
                try {
                    correctRedImage = Image.createImage("/corr_r.png");
                } catch (Exception ex) {
                }
            }
            if (correctGreenImage == null) {
                try {
                    correctGreenImage = Image.createImage("/corr_g.png");
                } catch (Exception ex) {
                }
            }
        }
        if (feedbackType.compareTo(getString(36)) == 0) {
            if (wrongRedImage == null) {
                try {
                    wrongRedImage = Image.createImage("/wrong_r.png");
                } catch (Exception ex) {
                }
            }
            if (wrongGreenImage == null) {
                try {
                    wrongGreenImage = Image.createImage("/wrong_g.png");
                } catch (Exception ex) {
                }
            }
        }
        if (feedbackType.compareTo(getString(38)) == 0) {
            if (timesUpRedImage == null) {
                try {
                    timesUpRedImage = Image.createImage("/timesup_r.png");
                } catch (Exception ex) {
                }
            }
            if (timesUpGreenImage == null) {
                try {
                    timesUpGreenImage = Image.createImage("/timesup_g.png");
                } catch (Exception ex) {
                }
            }
        }
        currentGraphics.drawImage(correctFrameImage, 0, 33, 20);
        Image firstImage = null;
        Image secondImage = null;
        int imageX = 0;
        int imageY = 0;
        if (feedbackType.compareTo(getString(35)) == 0) {
            firstImage = correctRedImage;
            secondImage = correctGreenImage;
            imageX = 12;
            imageY = 42;
        }
        if (feedbackType.compareTo(getString(36)) == 0) {
            firstImage = wrongRedImage;
            secondImage = wrongGreenImage;
            imageX = 9;
            imageY = 42;
        }
        if (feedbackType.compareTo(getString(38)) == 0) {
            firstImage = timesUpRedImage;
            secondImage = timesUpGreenImage;
            imageX = 8;
            imageY = 40;
        }
        try {
            // frameCounter is advanced on entry, so a freshly reset animation starts at frame 1.
            // Even frames from 4 show the second image and odd frames the first.
            switch ((int) (frameCounter % 20L)) {
                case 0:
                    drawFeedbackLines(3);
                    break;
                case 1:
                    drawFeedbackLines(2);
                    break;
                case 2:
                    drawFeedbackLines(1);
                    break;
                case 3:
                    drawFeedbackLines(0);
                    break;
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                case 18:
                    currentGraphics.drawImage(secondImage, imageX, imageY, 20);
                    break;
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                case 17:
                case 19:
                    currentGraphics.drawImage(firstImage, imageX, imageY, 20);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Restores both fonts' default palette: entry 1 opaque black and entry 2 white, plus entry 3
     * white for font 0. It is called after tinted drawing so later text is not affected.
     */
    static final void resetFontColors() {
        try {
            fontSets[1].fontColors[0][2] = -1;
            fontSets[1].fontColors[0][1] = -16777216;
            fontSets[0].fontColors[0][2] = -1;
            fontSets[0].fontColors[0][1] = -16777216;
            fontSets[0].fontColors[0][3] = -1;
        } catch (Exception ex) {
        }
    }

    /**
     * Returns string number index. The header stores a 2-byte little-endian start offset per
     * string, and the next string's start marks the end. Text bytes begin at byte 10350 and each
     * byte becomes one char. Indexes at or beyond stringCount return "DUMMY".
     */
    static final String getString(int index) {
        if (index < stringCount) {
            int headerSlot = index << 1;
            int startOffset = (stringTable[headerSlot + 0] & 0xFF) + ((stringTable[headerSlot + 1] & 0xFF) << 8);
            int nextOffset = (stringTable[headerSlot + 2] & 0xFF) + ((stringTable[headerSlot + 3] & 0xFF) << 8);
            // Offsets hold only 16 bits. A start below its own header position is taken to have
            // passed 65535 and gets bit 16 set, and an end below the start is treated the same
            // way. Example: header bytes 0x10 0x00 then 0x18 0x00 read text bytes 10366..10373,
            // eight chars.
            if (headerSlot > startOffset) {
                startOffset |= 0x10000;
            }
            if (startOffset > nextOffset) {
                nextOffset |= 0x10000;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = startOffset; i < nextOffset; i++) {
                sb.append((char) stringTable[10350 + i]);
            }
            return sb.toString();
        }
        return "DUMMY";
    }

    /**
     * Clears the frame to black and draws /logo1.png, loading it on the first call. Screen 2 drops
     * the image when the logo phase ends.
     */
    static final void drawLogoSplash() {
        if (logoImage == null) {
            try {
                logoImage = Image.createImage("/logo1.png");
            } catch (Exception ex) {
            }
        }
        if (logoImage != null) {
            fillBackground(currentGraphics, 0);
            currentGraphics.drawImage(logoImage, 12, 45, 0);
        }
    }

    /**
     * Draws page menuPage of screen 9 from string 18+menuPage over the splash and hatching. Lines
     * end with '*', and they are counted first to centre the block: with 2 lines the first y is
     * 90-22-15 = 53, then each line is 11 px lower. Anything after the last '*' is not drawn.
     */
    final void drawCredits() {
        topText = getString(81);
        bottomText = getString(82);
        if (menuPage == 16) {
            bottomText = getString(85);
        }
        String content = getString(18 + menuPage);
        int prevPos = -1;
        currentGraphics.drawImage(splashImage, 0, 0, 20);
        drawGridLines(currentGraphics);
        int lines = 0;
        // Counts the '*' characters. A string without any gives 0 lines and draws nothing.
        while (prevPos != content.lastIndexOf('*', content.length())) {
            prevPos = content.indexOf('*', prevPos + 1);
            lines++;
        }
        int yPos = 90 - lines * 11;
        if (lines < 5) {
            yPos -= 15;
        }
        int currentPos;
        for (int start = -1; start != content.lastIndexOf('*', content.length()); start = currentPos) {
            currentPos = content.indexOf('*', start + 1);
            // A line containing x.x.x after its first character is cut at x.x.x, and the
            // MIDlet-Version application property is appended.
            if (content.substring(start + 1, currentPos).indexOf("x.x.x") > 0) {
                drawText(currentGraphics, 0, 64, yPos,
                        content.substring(start + 1, content.indexOf("x.x.x"))
                                + cMIDlet.instance.getAppProperty("MIDlet-Version"), 2);
            } else {
                drawText(currentGraphics, 0, 64, yPos, content.substring(start + 1, currentPos), 2);
            }
            yPos += 11;
        }
    }

    /**
     * For each slot 1..4, swaps its answer with a random slot 1..4 and moves correctOption along
     * when either slot holds it. Example: correctOption 1, slot 1 swapped with 3, so correctOption
     * becomes 3. Setting questionReady fixes the question until a screen change clears it.
     */
    static final void shuffleAnswers() {
        for (int i = 1; i <= 4; i++) {
            int swapIndex = 1 + Math.abs(random.nextInt() % 4);
            if (i != swapIndex) {
                if (i == correctOption) {
                    correctOption = swapIndex;
                } else if (swapIndex == correctOption) {
                    correctOption = i;
                }
                String tempAnswer = questionText[i];
                questionText[i] = questionText[swapIndex];
                questionText[swapIndex] = tempAnswer;
            }
        }
        questionReady = true;
    }

    /**
     * Replaces placeholder answers in slots 1..4, in order, so each check against earlier answers
     * sees final text. Any other answer is kept as it is.
     */
    static final void resolveAnswerPlaceholders() {
        for (int i = 1; i < 5; i++) {
            // 'ACn': scans question records from string 452, six strings at a time, for the one
            // whose first field equals n, and copies that record's first (correct) answer.
            if (questionText[i].length() < 7 && questionText[i].indexOf("AC") == 0) {
                int templateNumber = Integer.parseInt(questionText[i].substring(2, questionText[i].length()));
                int offset = 0;
                int searching = 1;
                while (searching != 0) {
                    if (Integer.parseInt(getString(452 + offset)) == templateNumber) {
                        questionText[i] = getString(452 + offset + 2);
                        searching = 0;
                    }
                    offset += 6;
                }
            } else {
                // 'A' and a digit: a random string from category n, drawn again until it differs
                // from every earlier answer, ignoring case. Example 'A3': one of strings 159..173.
                if (questionText[i].length() < 4 && questionText[i].charAt(0) == 'A'
                        && Character.isDigit(questionText[i].charAt(1))) {
                    int category = Integer.parseInt(questionText[i].substring(1, questionText[i].length()));
                    int retry = 1;
                    while (retry != 0) {
                        int pick = Math.abs(random.nextInt() % questionTextLengths[category - 1]);
                        questionText[i] = getString(questionTextOffsets[category - 1] + pick);
                        retry = 0;
                        for (int j = 1; j < i; j++) {
                            if (questionText[i].toUpperCase().compareTo(questionText[j].toUpperCase()) == 0) {
                                retry = 1;
                            }
                        }
                    }
                    continue;
                }
                // 'rand': the text from index 5 on holds lo-hi, and the value is lo plus a random
                // 0 to hi-lo-1. For example 10-50 gives 10..49, drawn again while it equals an
                // earlier answer.
                if (questionText[i].indexOf("rand") == 0) {
                    String rangeText = questionText[i].substring(5, questionText[i].length());
                    int dashIndex = rangeText.indexOf("-");
                    String rangeStart = rangeText.substring(0, dashIndex);
                    String rangeEnd = rangeText.substring(dashIndex + 1, rangeText.length());
                    int retry = 1;
                    while (retry != 0) {
                        int value = Integer.parseInt(rangeStart)
                                + Math.abs(random.nextInt() % (Integer.parseInt(rangeEnd) - Integer.parseInt(rangeStart)));
                        questionText[i] = "" + value;
                        retry = 0;
                        for (int j = 1; j < i; j++) {
                            if (questionText[i].toUpperCase().compareTo(questionText[j].toUpperCase()) == 0) {
                                retry = 1;
                            }
                        }
                    }
                    // Append the unit suffix that follows the last digit of the first answer.
                    int digitPos;
                    // Finds the last digit of answer 1 and appends everything after it, so answer
                    // 1 "25 km" gives a random value followed by " km".
                    for (digitPos = questionText[1].length() - 1; digitPos > 0
                            && (questionText[1].charAt(digitPos) < '0' || questionText[1].charAt(digitPos) > '9'); digitPos--) {
                    }
                    questionText[i] = new StringBuffer().append(questionText[i])
                            .append(questionText[1].substring(digitPos + 1, questionText[1].length())).toString();
                    continue;
                }
                // 'R' and a digit: a random number in a fixed range per digit: 1 gives 1..15, 2
                // gives 15..40, 3 gives 45..120, 4 gives 1999..2005, 5 gives 1800..1995, 6 gives
                // 15000..65000, and any other digit gives 0. It is drawn again while it equals an
                // earlier answer.
                if (questionText[i].charAt(0) == 'R' && questionText[i].length() == 2) {
                    // Subtracting 48, the code of '0', turns the digit character into its value.
                    int randomType = questionText[i].charAt(1) - 48;
                    int randomResult = 0;
                    int continueLoop = 1;
                    while (continueLoop != 0) {
                        switch (randomType) {
                            case 1:
                                randomResult = 1 + Math.abs(random.nextInt() % 15);
                                break;
                            case 2:
                                randomResult = 15 + Math.abs(random.nextInt() % 26);
                                break;
                            case 3:
                                randomResult = 45 + Math.abs(random.nextInt() % 76);
                                break;
                            case 4:
                                randomResult = 1999 + Math.abs(random.nextInt() % 7);
                                break;
                            case 5:
                                randomResult = 1800 + Math.abs(random.nextInt() % 196);
                                break;
                            case 6:
                                randomResult = 15000 + Math.abs(random.nextInt() % 50001);
                                break;
                            default:
                                break;
                        }
                        questionText[i] = "" + randomResult;
                        continueLoop = 0;
                        for (int j = 1; j < i; j++) {
                            if (questionText[i].toUpperCase().compareTo(questionText[j].toUpperCase()) == 0) {
                                continueLoop = 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the real time since timerStartMs off the countdown and draws the seconds at the top
     * right. The shown value is clamped to 0..30, so 31000 ms shows 30, and it is forced to 30 on
     * the frame after a reset.
     */
    static final void updateTimer() {
        // Until all answers have been revealed, the countdown stays at its full value.
        if (!inputAllowed) {
            timeRemainingMs = 31000L;
        }
        if (timerRunning) {
            // Within 5 s of using the phone lifeline, unless the timer is frozen, no time is
            // deducted; timerStartMs just moves forward with the clock.
            if (phoneCallStart != 0L && System.currentTimeMillis() - phoneCallStart <= 5000L && !timerFrozen) {
                timerStartMs = System.currentTimeMillis();
            } else {
                timeRemainingMs -= System.currentTimeMillis() - timerStartMs;
                timerStartMs = System.currentTimeMillis();
                phoneCallStart = 0L;
            }
        }
        int totalSeconds = (int) (timeRemainingMs / 1000L);
        int minutesRemaining = totalSeconds / 60;
        int secondsRemaining;
        if ((secondsRemaining = totalSeconds % 60) >= 30) {
            secondsRemaining = 30;
        }
        if (secondsRemaining < 0) {
            secondsRemaining = 0;
        }
        if (timerJustReset) {
            secondsRemaining = 30;
            timerJustReset = false;
        }
        // Plays the warning sound once for each of the last five seconds, and only while no answer
        // has been chosen.
        if (secondsRemaining <= 5 && minutesRemaining == 0 && secondsRemaining > 0
                && lastAlarmSecond != secondsRemaining && chosenAnswer == 0) {
            playSoundIfEnabled(3, 1);
            lastAlarmSecond = secondsRemaining;
        }
        // Values of 10 and up are always drawn. Below that the number blinks, visible on two
        // frames out of every four. It is drawn in black at four 1 px offsets as an outline, then
        // in white, or red below 5.
        if (secondsRemaining >= 10 || secondsRemaining <= 10 && (blinkCounter++ >> 1) % 2 == 0) {
            currentGraphics.setColor(0);
            currentGraphics.drawString("" + secondsRemaining, 124, 15, 24);
            currentGraphics.drawString("" + secondsRemaining, 126, 15, 24);
            currentGraphics.drawString("" + secondsRemaining, 125, 14, 24);
            currentGraphics.drawString("" + secondsRemaining, 125, 16, 24);
            if (secondsRemaining < 5) {
                currentGraphics.setColor(-65536);
            } else {
                currentGraphics.setColor(-1);
            }
            currentGraphics.drawString("" + secondsRemaining, 125, 15, 24);
        }
    }

    /**
     * Restores the 23-character answer limit and returns false.
     */
    static final boolean resetLineLimit() {
        maxLineLength = 23;
        return false;
    }

    /**
     * Returns false for every level, so the retry loop around startNewRound in renderScreen never
     * repeats a draw.
     */
    static final boolean isLevelExcluded(int level) {
        return false;
    }

    /**
     * Sets up a new question for difficulty level 1..10 unless questionReady says one is already
     * set. It resets per-question state, picks an unseen record from that level's block, loads its
     * six strings, resolves placeholders, shuffles the answers and restarts the 31 s countdown.
     */
    static final void startNewRound(int level) {
        if (!questionReady) {
            answerCursor = 0;
            blinkPhase = 0;
            lifelineFlags[0] = 0;
            chosenAnswer = 0;
            timedOut = false;
            timerRunning = true;
            lifelineBusy = false;
            // The result is thrown away; the call only moves the random sequence on by one value.
            Math.abs(random.nextInt() % 5);
            inputAllowed = false;
            // Level 1..10 becomes block index 0..9.
            level--;
            if (lastQuestionBlock != level) {
                randomStep = 0;
            }
            int startingIndex = 0;
            int questionIndex = 0;
            // Adds up the earlier block sizes. Example: level 3 starts at 121+89 = 210 and draws
            // from the 55 records 210..264.
            for (int i = 0; i < level; i++) {
                startingIndex += questionBlockSizes[i];
            }
            int randomAttempts = 1;
            while (randomAttempts != 0) {
                randomAttempts = 0;
                randomStep++;
                questionIndex = startingIndex + Math.abs(random.nextInt() % questionBlockSizes[level]);
                // An already-seen record means drawing again. Once the attempts nearly reach the
                // block size, all of the block's flags are cleared so its questions can repeat.
                if (questionSeen[questionIndex]) {
                    randomAttempts = 1;
                    if (randomStep >= questionBlockSizes[level] - 1) {
                        randomStep = 0;
                        for (int i = 0; i < questionBlockSizes[level]; i++) {
                            questionSeen[startingIndex + i] = false;
                        }
                    }
                    continue;
                }
                questionSeen[questionIndex] = true;
            }
            try {
                if (debugMode) {
                    // Takes records in order instead, wrapping from 787 back to 1.
                    questionIndex = questionNumber++;
                    if (questionIndex >= 787) {
                        questionIndex = 1;
                        questionNumber = 1;
                    }
                }
                // Records list the correct answer first, in field 2, so slot 1 is right until the
                // shuffle.
                correctOption = 1;
                // Each record is six strings starting at 452 + 6 × index: level, question, then
                // four answers.
                questionLevel = Integer.parseInt(getString(452 + questionIndex * 6 + 0), 10);
                // The trailing space gives wrapText a last character to overwrite with its final
                // break.
                questionText[0] = getString(452 + questionIndex * 6 + 1) + " ";
                questionText[1] = getString(452 + questionIndex * 6 + 2);
                questionText[2] = getString(452 + questionIndex * 6 + 3);
                questionText[3] = getString(452 + questionIndex * 6 + 4);
                questionText[4] = getString(452 + questionIndex * 6 + 5);
                resolveAnswerPlaceholders();
                wrongOptions[0] = 0;
                wrongOptions[1] = 0;
                phoneFriendAnswer = 0;
                for (int i = 0; i < 4; i++) {
                    lifelineFlags[i] = 0;
                }
                shuffleAnswers();
            } catch (Exception ex) {
            }
            timerStartMs = System.currentTimeMillis();
            timeRemainingMs = 31000L;
            timerJustReset = true;
        }
    }

    /**
     * Maps the climb position and tier to question block 1..10. Each group of four rungs is one
     * level, with currentLevel 13..16 the easiest, and each tier adds 3. Example: tier 2 with
     * currentLevel 6 gives 6. Values outside 1..16 or tiers outside 1..3 give 1.
     */
    static final int getQuestionDifficulty() {
        if (difficultyTier == 1) {
            switch (currentLevel) {
                case 1:
                case 2:
                case 3:
                case 4:
                    return 4;
                case 5:
                case 6:
                case 7:
                case 8:
                    return 3;
                case 9:
                case 10:
                case 11:
                case 12:
                    return 2;
                case 13:
                case 14:
                case 15:
                case 16:
                    return 1;
                default:
                    break;
            }
        }
        if (difficultyTier == 2) {
            switch (currentLevel) {
                case 1:
                case 2:
                case 3:
                case 4:
                    return 7;
                case 5:
                case 6:
                case 7:
                case 8:
                    return 6;
                case 9:
                case 10:
                case 11:
                case 12:
                    return 5;
                case 13:
                case 14:
                case 15:
                case 16:
                    return 4;
                default:
                    break;
            }
        }
        if (difficultyTier == 3) {
            switch (currentLevel) {
                case 1:
                case 2:
                case 3:
                case 4:
                    return 10;
                case 5:
                case 6:
                case 7:
                case 8:
                    return 9;
                case 9:
                case 10:
                case 11:
                case 12:
                    return 8;
                case 13:
                case 14:
                case 15:
                case 16:
                    return 7;
                default:
                    break;
            }
        }
        return 1;
    }

    /**
     * Wraps helpText at seven words per line whatever their length, because each word counts 10
     * against a limit below 75. The text is drawn centred in the frame from y 79 with 7 px line
     * spacing.
     */
    final void drawWrappedHelp() {
        wrappedText[0] = "";
        int textPos = 0;
        int endPos = 0;
        int lineWidth = 0;
        if (helpText.charAt(helpText.length() - 1) != ' ') {
            helpText = helpText + " ";
        }
        // Words keep their leading space. When a line is full, the position steps past that space
        // and the same word becomes the first of the next line.
        while (textPos < helpText.length() - 1) {
            int spacePos = helpText.indexOf(" ", textPos + 1);
            String word = helpText.substring(textPos, spacePos);
            lineWidth += 10;
            if (lineWidth < 75) {
                wrappedText[endPos] = wrappedText[endPos] + word;
                textPos = spacePos;
                continue;
            }
            endPos++;
            wrappedText[endPos] = "";
            textPos++;
            lineWidth = 0;
        }
        int textYPosition = 64;
        if (correctFrameImage == null) {
            try {
                correctFrameImage = Image.createImage("/corr_fr.png");
            } catch (Exception ex) {
            }
        }
        currentGraphics.drawImage(correctFrameImage, 0, 33, 20);
        textYPosition += 15;
        setFontColors(0, -16777216, -12256);
        for (int lineNum = 0; lineNum <= endPos; lineNum++) {
            drawText(currentGraphics, 0, 64, textYPosition, wrappedText[lineNum], 2);
            textYPosition += 7;
        }
        setFontColors(1, -16777216, -12256);
        resetFontColors();
    }

    /**
     * Draws a box on the current frame without switching screens. It uses the same
     * seven-words-per-line wrap as drawWrappedHelp, with the text in font 1 from y 44 and the two
     * softkey labels at y 63.
     */
    final void drawDialog(String dialogContent, String leftSoftkey, String rightSoftkey) {
        wrappedText[0] = "";
        int nextChar = 0;
        int lineCount = 0;
        int charIndex = 0;
        if (dialogContent.charAt(dialogContent.length() - 1) != ' ') {
            dialogContent = dialogContent + " ";
        }
        while (nextChar < dialogContent.length() - 1) {
            int spaceIndex = dialogContent.indexOf(" ", nextChar + 1);
            String word = dialogContent.substring(nextChar, spaceIndex);
            charIndex += 10;
            if (charIndex < 75) {
                wrappedText[lineCount] = wrappedText[lineCount] + word;
                nextChar = spaceIndex;
                continue;
            }
            lineCount++;
            wrappedText[lineCount] = "";
            nextChar++;
            charIndex = 0;
        }
        int textY = 39;
        if (correctFrameImage == null) {
            try {
                correctFrameImage = Image.createImage("/corr_fr.png");
            } catch (Exception ex) {
            }
        }
        currentGraphics.setClip(0, 0, 128, 116);
        currentGraphics.drawImage(correctFrameImage, 0, 31, 20);
        currentGraphics.setClip(0, 0, 128, 116);
        textY += 5;
        setFontColors(0, -16777216, -12256);
        for (int lineNum = 0; lineNum <= lineCount; lineNum++) {
            drawText(currentGraphics, 1, 64, textY, wrappedText[lineNum], 2);
            textY += 7;
        }
        setFontColors(1, -16777216, -12256);
        drawText(currentGraphics, 1, 7, 63, leftSoftkey, 0);
        drawText(currentGraphics, 0, 111, 63, rightSoftkey, 1);
        resetFontColors();
    }

    /**
     * Fills menuItems with string ids for menu 0 (main) or 1 (submenu) and puts the cursor on the
     * first entry. Id 90 is offered only for a saved run that is mid-climb, with currentLevel
     * below 16. activateMenuItem switches on these ids.
     */
    static final void buildMenu(int menuType) {
        menuItemCount = 0;
        menuAltCount = 0;
        topText = getString(81);
        bottomText = getString(80);
        switch (menuType) {
            case 0:
                confirmPending = false;
                menuItems = new int[10];
                if (hasSavedGame && currentLevel < 16) {
                    menuItems[menuItemCount++] = 90;
                }
                menuItems[menuItemCount++] = 89;
                menuItems[menuItemCount++] = 96;
                menuItems[menuItemCount++] = 91;
                menuItems[menuItemCount++] = 93;
                menuItems[menuItemCount++] = 92;
                menuItems[menuItemCount++] = 94;
                topText = "";
                break;
            case 1:
                confirmPending = false;
                menuItems = new int[10];
                menuItems[menuItemCount++] = 98;
                menuItems[menuItemCount++] = 97;
                break;
            default:
                break;
        }
        currentMenu = menuType;
        menuCursor = 0;
    }

    /**
     * Shows the current menu entry between two oscillating arrows. Entering the menu frees the
     * back buffer and the ladder and question images and reloads the splash art when needed. The
     * splash is drawn only when needsFullRedraw is set; the band, text and arrows are drawn every
     * frame.
     */
    final void drawMainMenu() {
        if (currentMenu == 0) {
            topText = "";
        } else {
            topText = getString(81);
        }
        bottomText = getString(80);
        backBuffer = null;
        backBufferGraphics = null;
        releaseLevelImages();
        releaseQuestionImages();
        if (splashImage == null || titleImage == null) {
            try {
                splashImage = Image.createImage("/splash.png");
                titleImage = Image.createImage("/tittle.png");
                logoSplashImage = Image.createImage("/logo-Splash.png");
            } catch (Exception ex) {
            }
        }
        if (bandaMenuImage == null || arrowsMenuImage == null) {
            try {
                bandaMenuImage = Image.createImage("/banda_menu_splash.png");
                arrowsMenuImage = Image.createImage("/arws_menu_splash.png");
            } catch (Exception ex) {
            }
        }
        if (needsFullRedraw) {
            currentGraphics.drawImage(splashImage, 0, 0, 20);
            currentGraphics.drawImage(logoSplashImage, 64, 110, 3);
            currentGraphics.drawImage(titleImage, 0, 50, 20);
            needsFullRedraw = false;
        }
        currentGraphics.drawImage(bandaMenuImage, 0, 78, 20);
        String currentItem = getString(menuItems[menuCursor])
                + (menuAltCount != 0 ? getString(menuItemsAlt[menuCursor]) : "");
        // The sound entry gets the on or off string appended, depending on soundEnabled.
        if (currentItem.compareTo(getString(98)) == 0) {
            currentItem = currentItem + (soundEnabled ? getString(107) : getString(108));
        }
        drawText(currentGraphics, 1, 64, 85, currentItem, 2);
        fontSets[1].setText(currentItem);
        // The arrows are placed from the text width measured by setText: the left one ends 4 px
        // before the text and the right one starts 4 px after it.
        int leftArrowX = 64 - BitmapFont.textWidth / 2 - 9 - 4;
        int rightArrowX = 64 + BitmapFont.textWidth / 2 + 4;
        currentGraphics.setClip(leftArrowX - shakeOffset, 82, 9, 15);
        // The 9 px clips show the first nine columns of the arrow strip on the left and, because
        // of the 9 px shift, the next nine on the right.
        currentGraphics.drawImage(arrowsMenuImage, leftArrowX - shakeOffset, 82, 20);
        currentGraphics.setClip(rightArrowX + shakeOffset, 82, 9, 15);
        currentGraphics.drawImage(arrowsMenuImage, rightArrowX + shakeOffset - 9, 82, 20);
        currentGraphics.setClip(0, 0, 128, 116);
        shakeOffset += shakeDirection;
        if (shakeOffset == 6 || shakeOffset == 0) {
            shakeDirection = (byte) -shakeDirection;
        }
        // firstVisit is false only after the first full win; see the screen 20 case in keyPressed.
        if (!firstVisit) {
            firstVisit = true;
            drawDialog(currentGraphics, getString(131), 1, 101);
        }
        setFontColors(1, -16777216, -1);
    }

    /**
     * Back on the menus returns to the main menu and forces a full repaint.
     */
    static final void resetToMenu() {
        switch (currentMenu) {
            case 0:
            case 1:
                buildMenu(0);
                break;
            default:
                break;
        }
        needsFullRedraw = true;
    }

    /**
     * Acts on the selected entry id: 89 starts a run through tier select, 90 resumes on the
     * ladder, 91 opens the submenu, 92 the paged screen 9, 93 the help pages, 94 and 97
     * confirmation popups, 96 the shootout once a trophy is earned, and 98 toggles sound.
     */
    final void activateMenuItem() {
        switch (menuItems[menuCursor]) {
            case 89:
                updateDifficulty();
                returnState = 5;
                setScreenState(24);
                // Menu art is released before the next screen loads its own images.
                bandaMenuImage = null;
                arrowsMenuImage = null;
                System.gc();
                screenChanged = true;
                repaintRequired = true;
                questionReady = false;
                return;
            case 90:
                returnState = 5;
                splashImage = null;
                bandaMenuImage = null;
                arrowsMenuImage = null;
                System.gc();
                setScreenState(17);
                screenChanged = true;
                repaintRequired = true;
                questionReady = false;
                return;
            case 91:
                buildMenu(1);
                return;
            case 92:
                setScreenState(9);
                return;
            case 93:
                setScreenState(10);
                helpPage = 0;
                return;
            case 94:
                drawDialog(currentGraphics, getString(50), 2, 3);
                return;
            case 96:
                if (!trophyEarned && !cheatEnabled) {
                    drawDialog(currentGraphics, getString(140), 1, 101);
                    return;
                }
                splashImage = null;
                System.gc();
                setScreenState(25);
                return;
            case 97:
                drawDialog(currentGraphics, getString(51), 2, 2);
                return;
            case 98:
                soundEnabled = !soundEnabled;
                if (!soundEnabled) {
                    stopSound(currentSoundId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prize for rung index 0..16 scaled by tier. Index 16 pays 500000 in tier 1, 5000000 in tier 2
     * and 50000000 in tier 3.
     */
    static final int getPrizeAmount(int level) {
        if (difficultyTier == 2) {
            return prizeLevels[level] * 10;
        }
        if (difficultyTier == 3) {
            return prizeLevels[level] * 100;
        }
        return prizeLevels[level];
    }

    /**
     * Unlocks tiers from total prize money: 500000 opens tier 2 and 5000000 tier 3. If this call
     * raised the cap by exactly one while the win screen is showing, it moves straight to tier
     * select; the screen 20 code in keyPressed checks for that.
     */
    static final void updateDifficulty() {
        byte savedDiff = maxDifficulty;
        maxDifficulty = 1;
        if (prizeMoney >= 500000L) {
            maxDifficulty = 2;
        }
        if (prizeMoney >= 5000000L) {
            maxDifficulty = 3;
        }
        if (savedDiff == maxDifficulty - 1 && screenState == 20) {
            setScreenState(24);
            repaintRequired = true;
        }
    }

    /**
     * Drops the ladder's images and asks for a collection before the question screen loads its
     * own.
     */
    static final void releaseLevelImages() {
        levelBarsImage = null;
        levelBarsSelectImage = null;
        menuBackground = null;
        helpCellImage = null;
        turnFinalsImage = null;
        System.gc();
    }

    /**
     * Loads the ladder's images that are missing. The three bar and tab images load as a group,
     * keyed on levelBarsImage.
     */
    static final void loadLevelImages() {
        if (helpCellImage == null) {
            try {
                helpCellImage = Image.createImage("/help_cell.png");
            } catch (Exception ex) {
            }
        }
        if (levelBarsImage == null) {
            try {
                levelBarsImage = Image.createImage("/level_bars.png");
                levelBarsSelectImage = Image.createImage("/level_bars_select.png");
                turnFinalsImage = Image.createImage("/turn_finals.png");
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Top y of ladder row row % 4: 43, 53, 63 or 73.
     */
    static final int getRowY(int row) {
        return 43 + row % 4 * 10;
    }

    /**
     * Draws the prize ladder on screen 17 in one of three ways: the reel animation at milestone
     * rungs while reelPending is set; a one-row summary after that reel has stopped; or else a
     * four-row page around the current rung with a blinking highlight.
     */
    static final void drawLadder() {
        if (levelBarsImage == null) {
            try {
                levelBarsImage = Image.createImage("/level_bars.png");
            } catch (Exception ex) {
            }
        }
        if (levelBarsSelectImage == null) {
            try {
                levelBarsSelectImage = Image.createImage("/level_bars_select.png");
            } catch (Exception ex) {
            }
        }
        // The reel is used only at currentLevel 12, 8 or 4 and only while it is still pending.
        if (currentLevel != 12 && currentLevel != 8 && currentLevel != 4 || !reelPending) {
            if (!reelScrolling) {
                if (backgroundDirty) {
                    currentGraphics.setClip(0, 0, 128, 116);
                    currentGraphics.drawImage(splashBackground, 0, 0, 20);
                    currentGraphics.setClip(4, 43, 117, 41);
                    currentGraphics.drawImage(reelImage, 4, -77 + reelY - 1, 20);
                    currentGraphics.setClip(0, 0, 128, 116);
                    backgroundDirty = false;
                }
                // Summary view: the current rung sits in the bottom row and flashes on every
                // fourth frame, and the name and money are redrawn at the top. Example:
                // currentLevel 8 shows the prize for index 9.
                String bgTitle = currentLevel == 4 ? getString(111) : getString(110) + "1";
                String bgText;
                int prize;
                if ((prize = getPrizeAmount(16 - (currentLevel - 1))) >= 1000000) {
                    bgText = "" + (prize / 1000000) + "M " + getString(105);
                } else {
                    bgText = "" + prize + " " + getString(105);
                }
                barAnimTick++;
                int markerLevel = getRowY(3);
                currentGraphics.setClip(17, markerLevel, 104, 10);
                if (barAnimTick % 4 == 0) {
                    currentGraphics.drawImage(levelBarsSelectImage, 17, markerLevel - 10, 20);
                } else {
                    currentGraphics.drawImage(levelBarsImage, 17, markerLevel - 10, 20);
                }
                currentGraphics.setClip(0, 0, 128, 116);
                drawText(currentGraphics, 0, 19, markerLevel + 2, bgTitle, 0);
                drawText(currentGraphics, 0, 111, markerLevel + 2, bgText, 1);
                String softkeyText = currentLevel == 16 ? getString(89) : getString(90);
                drawText(currentGraphics, 0, 128, 108, softkeyText, 1);
                resetFontColors();
                String nameText = savedName + " " + getString(109);
                setFontColors(1, -16777216, -1);
                drawText(currentGraphics, 1, 9, 6, nameText, 0);
                drawText(currentGraphics, 1, 8, 5, nameText, 0);
                String moneyText = "" + prizeMoney + " " + getString(105);
                drawText(currentGraphics, 1, 9, 21, moneyText, 0);
                drawText(currentGraphics, 1, 9, 20, moneyText, 0);
                String moneyValue = "" + prizeMoney;
                setFontColors(1, -16777216, -12256);
                drawText(currentGraphics, 1, 9, 20, moneyValue, 0);
                return;
            }
            splashImage = null;
            // currentLevel is lowered for this view and raised again after the try, so an
            // exception while drawing cannot leave it changed.
            currentLevel--;
            int blinkLevel = currentLevel + 1;
            int topLevel;
            if ((topLevel = currentLevel + 2) > 16) {
                topLevel = 16;
            }
            int blinkPeriod = 4;
            // For about 9 frames the rung just reached blinks slowly. After that the highlight
            // moves one rung on, blinks twice as fast, and the page is rebuilt each frame.
            if (ladderTicks++ > 8L) {
                ladderTicks = 30L;
                blinkLevel = currentLevel;
                topLevel--;
                blinkPeriod = 2;
                repaintRequired = true;
            }
            try {
                // The static parts go into backBuffer only when repaintRequired is set. Other
                // frames copy the buffer and add only the highlight.
                if (repaintRequired) {
                    repaintRequired = false;
                    backBufferGraphics.setColor(2185802);
                    backBufferGraphics.fillRect(0, 0, 128, 116);
                    try {
                        releaseQuestionImages();
                        loadLevelImages();
                        resetFontColors();
                        menuBackground = Image.createImage("/splash.png");
                        backBufferGraphics.drawImage(menuBackground, 0, 0, 20);
                        if (turnFinalsImage == null) {
                            turnFinalsImage = Image.createImage("/turn_finals.png");
                        }
                    } catch (Exception ex) {
                    }
                    int firstRow;
                    int lastRow;
                    // Picks the four-row page from topLevel: 1..4 uses rows 0..3, 5..8 rows 4..7,
                    // 9..12 rows 8..11, 13..16 rows 12..15.
                    if (topLevel > 4 && topLevel <= 8) {
                        firstRow = 4;
                        lastRow = 8;
                    } else if (topLevel > 8 && topLevel <= 12) {
                        firstRow = 8;
                        lastRow = 12;
                    } else if (topLevel > 12 && topLevel <= 16) {
                        firstRow = 12;
                        lastRow = 16;
                    } else {
                        firstRow = 0;
                        lastRow = 4;
                    }
                    for (int row = firstRow; row < lastRow; row++) {
                        int rowY = getRowY(row);
                        if (0 == row % 4) {
                            backBufferGraphics.setClip(17, rowY, 104, 11);
                            backBufferGraphics.drawImage(levelBarsImage, 17, rowY, 20);
                        } else {
                            backBufferGraphics.setClip(17, rowY, 104, 11);
                            backBufferGraphics.drawImage(levelBarsImage, 17, rowY - 10, 20);
                        }
                        backBufferGraphics.setClip(0, 0, 128, 116);
                    }
                    // The side tab is cut from turn_finals.png with clips; which slice is shown
                    // depends on the page.
                    if (topLevel > 4) {
                        backBufferGraphics.setClip(4, 55, 14, 29);
                        backBufferGraphics.drawImage(turnFinalsImage, 4, 56, 20);
                        backBufferGraphics.setClip(4, 55, 14, 1);
                        backBufferGraphics.drawImage(turnFinalsImage, -10, 32, 20);
                    } else {
                        backBufferGraphics.setClip(4, 43, 14, 40);
                        backBufferGraphics.drawImage(turnFinalsImage, -24, 43, 20);
                    }
                    if (topLevel > 4 && topLevel <= 8) {
                        backBufferGraphics.setClip(4, 43, 14, 12);
                        backBufferGraphics.drawImage(turnFinalsImage, -10, 19, 20);
                    } else if (topLevel > 8 && topLevel <= 12) {
                        backBufferGraphics.setClip(4, 43, 14, 12);
                        backBufferGraphics.drawImage(turnFinalsImage, -10, 31, 20);
                    } else if (topLevel > 12 && topLevel <= 16) {
                        backBufferGraphics.setClip(4, 43, 14, 12);
                        backBufferGraphics.drawImage(turnFinalsImage, -10, 43, 20);
                    }
                    backBufferGraphics.setClip(0, 0, 128, 116);
                    resetFontColors();
                    // Name and money are drawn twice, 1 px apart, as a shadow, and the money
                    // digits are then drawn again in a second colour.
                    String nameText = savedName + " " + getString(109);
                    setFontColors(1, -16777216, -1);
                    drawText(backBufferGraphics, 1, 9, 6, nameText, 0);
                    drawText(backBufferGraphics, 1, 8, 5, nameText, 0);
                    String moneyText = "" + prizeMoney + " " + getString(105);
                    drawText(backBufferGraphics, 1, 9, 21, moneyText, 0);
                    drawText(backBufferGraphics, 1, 9, 20, moneyText, 0);
                    String moneyValue = "" + prizeMoney;
                    setFontColors(1, -16777216, -12256);
                    drawText(backBufferGraphics, 1, 9, 20, moneyValue, 0);
                    // Rows are labelled from the bottom up. Milestone rows get a different palette
                    // entry 2 from the others.
                    for (int row = 3; row >= 0; row--) {
                        int textOffsetY = getRowY(row) + 2;
                        String label = "";
                        if (row % 4 == 0) {
                            setFontColorsWide(0, -16777216, -2171145, -1);
                        } else {
                            setFontColorsWide(0, -16777216, -2635, -1);
                        }
                        if (16 - (firstRow + row) == 0) {
                            label = getString(110) + "1";
                        } else if (16 - (firstRow + row) <= 12) {
                            label = getString(110) + (4 - row);
                        } else if (16 - (firstRow + row) == 13) {
                            label = getString(111);
                        } else if (16 - (firstRow + row) == 14) {
                            label = getString(112);
                        } else if (16 - (firstRow + row) == 15) {
                            label = getString(113);
                        } else if (16 - (firstRow + row) == 16) {
                            label = getString(114);
                        }
                        drawText(backBufferGraphics, 0, 19, textOffsetY, label, 0);
                        String text;
                        int rowPrize;
                        if ((rowPrize = getPrizeAmount(16 - (firstRow + row))) >= 1000000) {
                            text = "" + (rowPrize / 1000000) + "M " + getString(105);
                        } else {
                            text = "" + rowPrize + " " + getString(105);
                        }
                        drawText(backBufferGraphics, 0, 111, textOffsetY, text, 1);
                    }
                    setFontColors(0, -4096, -1);
                }
            } catch (Exception ex) {
            }
            currentGraphics.drawImage(backBuffer, 0, 0, 20);
            // The highlight shows during the first half of each blinkPeriod. blinkLevel 16 has no
            // row, so nothing is highlighted.
            if (blinkLevel < 16 && blinkTick % blinkPeriod < blinkPeriod / 2) {
                int levelPosY = getRowY(blinkLevel % 4);
                currentGraphics.setClip(17, levelPosY, 104, 10);
                currentGraphics.drawImage(levelBarsSelectImage, 17, levelPosY - (0 == blinkLevel % 4 ? 0 : 10), 20);
                currentGraphics.setClip(0, 0, 128, 116);
                int newLevelIndex = 16 - blinkLevel;
                String label = "";
                if (newLevelIndex % 4 == 0) {
                    setFontColors(0, -16777216, -1);
                } else {
                    setFontColors(0, -16777216, -1);
                }
                if (newLevelIndex <= 12) {
                    // Labels per group of four rungs: index 1..12 uses string 110 plus 1..4, and
                    // 13..16 use strings 111..114. Example: blinkLevel 10 gives index 6 and label
                    // 110 plus "2".
                    label = getString(110) + ((newLevelIndex - 1) % 4 + 1);
                } else if (newLevelIndex == 13) {
                    label = getString(111);
                } else if (newLevelIndex == 14) {
                    label = getString(112);
                } else if (newLevelIndex == 15) {
                    label = getString(113);
                } else if (newLevelIndex == 16) {
                    label = getString(114);
                }
                int textY = 43 + blinkLevel % 4 * 10 + 1 + 1;
                drawText(currentGraphics, 0, 19, textY, label, 0);
                String prizeText;
                int prize;
                if ((prize = getPrizeAmount(newLevelIndex)) >= 1000000) {
                    prizeText = "" + (prize / 1000000) + "M " + getString(105);
                } else {
                    prizeText = "" + prize + " " + getString(105);
                }
                drawText(currentGraphics, 0, 111, textY, prizeText, 1);
            }
            currentLevel++;
            setFontColors(0, -16777216, -1);
            blinkTick++;
            String softkeyText = currentLevel == 16 ? getString(89) : getString(90);
            drawText(currentGraphics, 0, 128, 108, softkeyText, 1);
            return;
        }
        // Milestone rung with the reel still pending: the reel is drawn and framed with a black
        // outline.
        drawLadderReel(currentGraphics);
        currentGraphics.setClip(0, 0, 128, 116);
        currentGraphics.setColor(0);
        currentGraphics.drawRect(4, 43, 116, 40);
    }

    /**
     * Draws the four lifeline icons along y 96 at x 10, 40, 70 and 100, leaving out those already
     * used. An icon shows its normal image when isInputActive is true or its number matches
     * highlighted (1..3), and the disabled image otherwise. While currentLevel is above 8 the
     * fourth icon also gets a lock.
     */
    static final void drawLifelines(Graphics graphics, boolean isInputActive, int highlighted) {
        if (lifelineAvailable[0]) {
            if (isInputActive || highlighted == 1) {
                graphics.drawImage(coinIcon, 10, 96, 20);
            } else {
                graphics.drawImage(coinIconDisabled, 10, 96, 20);
            }
        }
        if (lifelineAvailable[1]) {
            if (isInputActive || highlighted == 2) {
                graphics.drawImage(coachIcon, 40, 96, 20);
            } else {
                graphics.drawImage(coachIconDisabled, 40, 96, 20);
            }
        }
        if (lifelineAvailable[2]) {
            if (isInputActive || highlighted == 3) {
                graphics.drawImage(audienceIcon, 70, 96, 20);
            } else {
                graphics.drawImage(audienceIconDisabled, 70, 96, 20);
            }
        }
        if (!arcadeUsed) {
            if (isInputActive) {
                graphics.drawImage(arcadeIcon, 100, 96, 20);
            } else {
                graphics.drawImage(arcadeIconDisabled, 100, 96, 20);
            }
            if (currentLevel > 8) {
                graphics.drawImage(lockIcon, 96, 102, 20);
            }
        }
    }

    /**
     * Builds a box of any size from corr_fr.png. The 5 px corners and edges are cut out with
     * clips, shifting the image by -128 and -49 to reach its right and bottom edges, so it serves
     * as a 128 by 49 frame. The sides are tiled in 39 px pieces and the inside is filled with
     * color.
     */
    static final void drawFramedBox(Graphics graphics, int color, int boxX, int boxY, int boxWidth, int boxHeight) {
        if (correctFrameImage == null) {
            try {
                correctFrameImage = Image.createImage("/corr_fr.png");
            } catch (Exception ex) {
            }
        }
        graphics.setClip(boxX, boxY, 5, 5);
        graphics.drawImage(correctFrameImage, boxX, boxY, 20);
        graphics.setClip(boxX + boxWidth - 5, boxY + boxHeight - 5, 5, 5);
        graphics.drawImage(correctFrameImage, boxX + boxWidth - 128, boxY + boxHeight - 49, 20);
        graphics.setClip(boxX, boxY + boxHeight - 5, 5, 5);
        graphics.drawImage(correctFrameImage, boxX, boxY + boxHeight - 49, 20);
        graphics.setClip(boxX + boxWidth - 5, boxY, 5, 5);
        graphics.drawImage(correctFrameImage, boxX + boxWidth - 128, boxY, 20);
        graphics.setClip(boxX + 5, boxY, boxWidth - 5 - 5, 5);
        graphics.drawImage(correctFrameImage, boxX, boxY, 20);
        graphics.setClip(boxX + 5, boxY + boxHeight - 5, boxWidth - 5 - 5, 5);
        graphics.drawImage(correctFrameImage, boxX, boxY + boxHeight - 49, 20);
        // Sides are copied from the frame's own side strip 39 px at a time, with the last piece
        // shortened to end 5 px above the bottom.
        for (int rowY = boxY + 5; rowY < boxY + 5 + boxHeight - 5 - 5; rowY += 39) {
            if (boxY + boxHeight - 5 - 5 - rowY < 39) {
                graphics.setClip(boxX, rowY, 5, boxY + boxHeight - rowY - 5);
            } else {
                graphics.setClip(boxX, rowY, 5, 39);
            }
            graphics.drawImage(correctFrameImage, boxX, rowY - 5, 20);
        }
        for (int rowY = boxY + 5; rowY < boxY + 5 + boxHeight - 5 - 5; rowY += 39) {
            if (boxY + boxHeight - 5 - 5 - rowY < 39) {
                graphics.setClip(boxX + boxWidth - 5, rowY, 5, boxY + boxHeight - rowY - 5);
            } else {
                graphics.setClip(boxX + boxWidth - 5, rowY, 5, 39);
            }
            graphics.drawImage(correctFrameImage, boxX + boxWidth - 128, rowY - 5, 20);
        }
        graphics.setClip(0, 0, 128, 116);
        graphics.setColor(color);
        graphics.fillRect(boxX + 5, boxY + 5, boxWidth - 5 - 5, boxHeight - 5 - 5);
    }

    /**
     * Drops every question-screen image and asks for a collection. loadQuestionImages and the lazy
     * loaders bring them back.
     */
    static final void releaseQuestionImages() {
        menuBackground = null;
        answerCellImage = null;
        questionCellImage = null;
        selectLeftImage = null;
        selectRightImage = null;
        clockImage = null;
        helpCellImage = null;
        coinIcon = null;
        coinIconDisabled = null;
        coachIcon = null;
        coachIconDisabled = null;
        audienceIcon = null;
        audienceIconDisabled = null;
        arcadeIcon = null;
        arcadeIconDisabled = null;
        lockIcon = null;
        correctFrameImage = null;
        correctLineImage = null;
        System.gc();
    }

    /**
     * Loads each question-screen image that is missing. The eight lifeline icons and the lock load
     * as a group, keyed on coinIcon. The first failure skips everything after it.
     */
    static final void loadQuestionImages() {
        try {
            if (answerCellImage == null) {
                answerCellImage = Image.createImage("/answer_cell.png");
            }
            if (selectLeftImage == null) {
                selectLeftImage = Image.createImage("/select_l.png");
                selectRightImage = Image.createImage("/select_r.png");
            }
            if (questionCellImage == null) {
                questionCellImage = Image.createImage("/quest_cell.png");
            }
            if (clockImage == null) {
                clockImage = Image.createImage("/clock.png");
            }
            if (helpCellImage == null) {
                helpCellImage = Image.createImage("/help_cell.png");
            }
            if (coinIcon == null) {
                coinIcon = Image.createImage("/coin_icon.png");
                coinIconDisabled = Image.createImage("/coin_icon_dsbl.png");
                coachIcon = Image.createImage("/coach_icon.png");
                coachIconDisabled = Image.createImage("/coach_icon_dsbl.png");
                audienceIcon = Image.createImage("/audience_icon.png");
                audienceIconDisabled = Image.createImage("/audience_icon_dsbl.png");
                arcadeIcon = Image.createImage("/arcade_icon.png");
                arcadeIconDisabled = Image.createImage("/arcade_icon_dsbl.png");
                lockIcon = Image.createImage("/lock_icon.png");
                Image.createImage("/arws_menu_splash.png");
            }
            if (correctFrameImage == null) {
                correctFrameImage = Image.createImage("/corr_fr.png");
            }
            if (correctLineImage == null) {
                correctLineImage = Image.createImage("/corr_line.png");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the frame. If the previous frame was the question screen, it also repaints the full
     * question layout into backBuffer so that buffer stays in step.
     */
    static final void drawCachedScreen() {
        fillBackground(currentGraphics, 0);
        if (showHelpFrame) {
            backBufferGraphics.drawImage(helpCellImage, 0, 95, 20);
            backBufferGraphics.drawImage(menuBackground, 0, 66, 20);
            backBufferGraphics.drawImage(answerCellImage, 1, 36, 20);
            backBufferGraphics.drawImage(answerCellImage, 1, 51, 20);
            backBufferGraphics.drawImage(answerCellImage, 1, 66, 20);
            backBufferGraphics.drawImage(answerCellImage, 1, 81, 20);
            backBufferGraphics.drawImage(questionCellImage, 0, 0, 20);
            backBufferGraphics.drawImage(clockImage, 105, 5, 20);
            drawLifelines(backBufferGraphics, false, 0);
            screenChanged = false;
            resetFontColors();
        }
    }

    static final void fillBackground(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 128, 116);
    }

    /**
     * Platform call when the canvas is hidden: saves the game, remembers the screen, pauses the
     * loop and the current sound, and flags backgrounds for a full repaint.
     */
    protected final void hideNotify() {
        saveGame();
        savedState = screenState;
        paused = true;
        backgroundDirty = true;
        stopSound(currentSoundId);
    }

    /**
     * When the canvas comes back, an unfinished question is abandoned. A loss in progress
     * (feedback with returnState 19, or sub-state 5) goes to the loss screen, returnState 20 goes
     * to the win screen, and anything else goes to the ladder. questionReady is cleared so the
     * next question is new.
     */
    protected final void showNotify() {
        paused = false;
        if (screenState == 5) {
            questionReady = false;
            if (subState == 2 && returnState == 19 || subState == 5) {
                setScreenState(19);
            } else if (subState == 2 && returnState == 20) {
                setScreenState(20);
            } else {
                setScreenState(17);
            }
        }
        // Returning to the shootout restarts the question timer from now.
        if (savedState == 21) {
            questionReady = true;
            timerRunning = true;
            timerFrozen = false;
            timerStartMs = System.currentTimeMillis();
        }
        // A popup over the shootout before any kick has been taken clears that intro's flag, so
        // the interrupted intro is shown again.
        if (screenState == 23 && previousState == 21 && kickIndex == -1) {
            if (homeIntroShown && shotCount == 0 && teamIndex == 0) {
                homeIntroShown = false;
            }
            if (awayIntroShown && shotCount == 1 && teamIndex == 1) {
                awayIntroShown = false;
            }
        }
        // Forces full repaints of cached buffers and the menu, and restarts the frame loop.
        repaintRequired = true;
        needsFullRedraw = true;
        updateNeeded = true;
        repaint();
    }

    /**
     * Gives characters consecutive codes: A..Z get 1..26, 0..9 get 27..36, the nine characters . ,
     * / = + ! : ? ' get 37..45, and a..z get 46..71. Every other character keeps 0.
     */
    final void buildCharTable() {
        charCodeTable = new int[256];
        int code = 0;
        for (int c = 65; c <= 90; c++) {
            charCodeTable[c] = ++code;
        }
        for (int c = 48; c <= 57; c++) {
            charCodeTable[c] = ++code;
        }
        charCodeTable[46] = ++code;
        charCodeTable[44] = ++code;
        charCodeTable[47] = ++code;
        charCodeTable[61] = ++code;
        charCodeTable[43] = ++code;
        charCodeTable[33] = ++code;
        charCodeTable[58] = ++code;
        charCodeTable[63] = ++code;
        charCodeTable[39] = ++code;
        for (int c = 97; c <= 122; c++) {
            charCodeTable[c] = ++code;
        }
    }

    /**
     * Draws with bitmap font 0 or 1 using alignment 0 left, 1 right, 2 centred; any other font
     * index draws nothing. BitmapFont.targetGraphics is swapped for the call and restored, so
     * drawing into a back buffer does not redirect later drawing.
     */
    static final void drawText(Graphics graphics, int fontSetIndex, int xPos, int yPos, String text, int alignment) {
        int anchor = Graphics.LEFT;
        if (fontSetIndex >= 2) {
            return;
        }
        switch (alignment) {
            case 0:
                anchor = Graphics.LEFT;
                break;
            case 1:
                anchor = Graphics.RIGHT;
                break;
            case 2:
                anchor = Graphics.HCENTER;
                break;
            default:
                break;
        }
        Graphics oldGraphics = BitmapFont.targetGraphics;
        BitmapFont.targetGraphics = graphics;
        fontSets[fontSetIndex].drawString(graphics, text, xPos, yPos, anchor);
        BitmapFont.targetGraphics = oldGraphics;
    }

    /**
     * Reads record 1 of the TriviaSoccer store in the layout saveGame writes. A first byte other
     * than 1 deletes the store. With no records it sets first-run defaults and queues the welcome
     * popup. Any exception keeps the fields read so far.
     */
    static final void loadSavedGame() {
        byte[] buffer = new byte[1000];
        try {
            RecordStore rs = RecordStore.openRecordStore("TriviaSoccer", true);
            if (rs.getNumRecords() > 0) {
                rs.getRecord(1, buffer, 0);
                int offset = 0;
                if (buffer[offset++] != 1) {
                    rs.closeRecordStore();
                    deleteSavedGame();
                    return;
                }
                hasSavedGame = true;
                soundEnabled = buffer[offset++] == 1;
                difficultyTier = buffer[offset++];
                helpShown = buffer[offset++] == 1;
                bonusUsed = buffer[offset++] == 1;
                currentLevel = buffer[offset++];
                trophyEarned = buffer[offset++] == 1;
                byte low = buffer[offset++];
                byte high = buffer[offset++];
                // 16-bit question number, low byte first.
                questionNumber = high << 8 | low & 0xFF;
                for (int i = 0; i < 4; i++) {
                    lifelineAvailable[i] = buffer[offset++] != 0;
                }
                arcadeUsed = buffer[offset++] != 0;
                for (int i = 0; i < 98; i++) {
                    for (int j = 0; j < 8; j++) {
                        // Seen flags, most significant bit first: bit 7-j of byte i belongs to
                        // record 8i+j.
                        questionSeen[i * 8 + j] = (buffer[offset] & 1 << 7 - j) == 1 << 7 - j;
                    }
                    offset++;
                }
                for (int i = 0; i < 4; i++) {
                    // Four reserved bytes are skipped.
                    offset++;
                }
                for (int i = 0; i < 4; i++) {
                    // Money is ORed into prizeMoney, which is 0 when this runs during start-up.
                    prizeMoney |= (buffer[offset++] & 0xff) << 8 * i;
                }
                updateDifficulty();
                for (int i = 0; i < 4; i++) {
                    offset++;
                }
                hintCount = buffer[offset++];
                byte nameLength = buffer[offset++];
                // Name bytes are decoded with the platform's default encoding.
                savedName = new String(buffer, offset, nameLength);
            } else {
                pendingBanner = true;
                hintCount = 1;
                hasSavedGame = false;
                soundEnabled = true;
                maxDifficulty = 1;
                difficultyTier = 1;
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the save: byte 0 version 1, 1 sound, 2 tier, 3 help shown, 4 bonus used, 5
     * currentLevel, 6 trophy, 7..8 question number, 9..12 lifelines, 13 arcade used, 14..111 seen
     * flags, 112..115 zero, 116..119 money, 120..123 zero, 124 hints, 125 name length, then the
     * name. Record 1 is added or overwritten, and any exception is ignored.
     */
    static final void saveGame() {
        byte[] buffer = new byte[1000];
        int offset = 0;
        buffer[offset++] = 1;
        try {
            buffer[offset++] = soundEnabled ? (byte) 1 : (byte) 0;
            buffer[offset++] = difficultyTier;
            buffer[offset++] = (byte) (helpShown ? 1 : 0);
            buffer[offset++] = (byte) (bonusUsed ? 1 : 0);
            buffer[offset++] = currentLevel;
            buffer[offset++] = (byte) (trophyEarned ? 1 : 0);
            buffer[offset++] = (byte) (questionNumber & 0xFF);
            buffer[offset++] = (byte) (questionNumber >> 8 & 0xFF);
            for (int i = 0; i < 4; i++) {
                buffer[offset++] = (byte) (lifelineAvailable[i] ? 1 : 0);
            }
            buffer[offset++] = (byte) (arcadeUsed ? 1 : 0);
            // Packs 784 flags into 98 bytes, the first flag of each group in bit 7.
            for (int i = 0; i < 784; i += 8) {
                byte packed = 0;
                for (int j = i; j < i + 8; j++) {
                    if (questionSeen[j]) {
                        packed += 1 << 8 - (j - i) - 1;
                    }
                }
                buffer[offset++] = packed;
            }
            for (int i = 0; i < 4; i++) {
                buffer[offset++] = 0;
            }
            long tempMoney = prizeMoney;
            // Stores the low 32 bits of the money, low byte first.
            for (int i = 0; i < 4; i++) {
                buffer[offset++] = (byte) (tempMoney & 0xffL);
                tempMoney >>= 8;
            }
            for (int i = 0; i < 4; i++) {
                buffer[offset++] = 0;
            }
            buffer[offset++] = hintCount;
            buffer[offset++] = (byte) savedName.length();
            for (int i = 0; i < savedName.length(); i++) {
                // Only the low 8 bits of each name char are kept.
                buffer[offset++] = (byte) savedName.charAt(i);
            }
            RecordStore rs = RecordStore.openRecordStore("TriviaSoccer", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(buffer, 0, offset);
            } else {
                rs.setRecord(1, buffer, 0, offset);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the whole store; an exception, such as when none exists, is ignored.
     */
    static final void deleteSavedGame() {
        try {
            RecordStore.deleteRecordStore("TriviaSoccer");
        } catch (Exception ex) {
        }
    }

    /**
     * super(false) keeps key events going to keyPressed. The constructor makes the canvas current,
     * starts a thread that runs run() once to start the frame loop, starts the effects helper and
     * switches to full screen.
     */
    TriviaGame() {
        super(false);
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
        new Thread(this).start();
        feedbackHelper = new EffectsHelper(this);
        feedbackHelper.start();
        setFullScreenMode(true);
    }

    /**
     * Logic run once per frame before the repaint: the question timeout, and the evaluation
     * screens 12..16, each of which passes straight on to the next screen.
     */
    final void updateGameState() {
        switch (screenState) {
            case 5:
                switch (subState) {
                    case 0:
                    case 2: {
                        // Integer division rounds toward zero, so the timeout fires only at -1000
                        // ms, a second after the display reached 0.
                        int elapsedSeconds = (int) (timeRemainingMs / 1000L);
                        if (elapsedSeconds < 0 && !timedOut) {
                            timedOut = true;
                            // With no answer chosen, the loss path starts with the timeout
                            // feedback; a chosen answer is evaluated instead.
                            if (chosenAnswer == 0) {
                                playSoundIfEnabled(11, 1);
                                topText = "";
                                bottomText = getString(83);
                                questionReady = false;
                                answerFeedback = getString(38);
                                frameCounter = 0L;
                                setScreenState(5);
                                subState = 2;
                                returnState = 19;
                                saveGame();
                                stateStartMs = System.currentTimeMillis();
                            } else {
                                selectedOption = chosenAnswer;
                                setScreenState(12);
                            }
                        }
                        // Called every frame so that sub-state 2 can end the feedback animation
                        // without a key being pressed.
                        keyPressed(0);
                        break;
                    }
                    default:
                        break;
                }
                return;
            case 12:
                // Screen 12 evaluates selectedOption: the right one leads to 13, a wrong one to
                // 14, and none to 15.
                if (selectedOption == correctOption) {
                    playSoundIfEnabled(10, 1);
                    setScreenState(13);
                    return;
                }
                if (selectedOption != 0) {
                    playSoundIfEnabled(11, 1);
                    setScreenState(14);
                    return;
                }
                setScreenState(15);
                return;
            case 13:
                topText = "";
                bottomText = getString(82);
                // Correct answer: one rung is climbed, then sub-state 2 of the question screen
                // plays the feedback. returnState 5 leads to the ladder or the milestone screen
                // afterwards.
                if (currentLevel > 0) {
                    currentLevel--;
                }
                if (roundCount < 16) {
                    roundCount++;
                }
                answerFeedback = getString(35);
                setScreenState(16);
                frameCounter = 0L;
                subState = 2;
                setScreenState(5);
                returnState = 5;
                saveGame();
                stateStartMs = System.currentTimeMillis();
                return;
            case 14:
                // Wrong answer: the feedback plays, then returnState 19 shows the correct answer
                // and the loss screen.
                topText = "";
                bottomText = getString(82);
                answerFeedback = getString(36);
                frameCounter = 0L;
                subState = 2;
                setScreenState(5);
                returnState = 19;
                saveGame();
                stateStartMs = System.currentTimeMillis();
                return;
            case 16:
                // Screen 16 ends on the ladder, or on the loss screen when returnState is 19.
                setScreenState(17);
                repaintRequired = true;
                if (returnState == 19) {
                    setScreenState(19);
                    returnState = 5;
                    stateStartMs = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a key for the current screen. Negative codes are made positive. Small codes share
     * cases with digits: 1 with 2 (up), 2 with 4 (left), 5 with 6 (right), 6 with 8 (down), 20 and
     * 22 with 5 (select), while 21 acts as back or menu. Keys are ignored until the current screen
     * has rendered once, and during a kick.
     */
    protected final void keyPressed(int keyCode) {
        System.gc();
        if (!updateNeeded) {
            repaint();
        }
        updateNeeded = true;
        if (!inputReady) {
            return;
        }
        if (keyCode < 0) {
            keyCode = -keyCode;
        }
        if (screenState == 21 && kickIndex >= 0) {
            return;
        }
        switch (screenState) {
            case 5:
                repaintRequired = true;
                switch (subState) {
                    case 0:
                        // Only these codes act, and only once answering is open.
                        if (keyCode != 21 && keyCode != KEY_NUM1 && keyCode != KEY_NUM6 && keyCode != KEY_NUM2 && keyCode != KEY_NUM3
                                && keyCode != KEY_NUM4 && keyCode != KEY_NUM0 && keyCode != 131072 && keyCode != 262144
                                && keyCode != KEY_NUM8 && keyCode != KEY_NUM5 && keyCode != 20 && keyCode != KEY_NUM9 && keyCode != 2
                                && keyCode != 5 && keyCode != 1 && keyCode != 6 && keyCode != 22 || !inputAllowed) {
                            break;
                        }
                        if (currentLevel > 8 && keyCode == 32768) {
                            return;
                        }
                        // Selecting an answer starts sub-state 4. chosenAnswer is set in the
                        // switch below, and sub-state 4 copies it into selectedOption when its
                        // second ends.
                        if ((keyCode == 22 || keyCode == KEY_NUM5 || keyCode == 20) && answerCursor >= 1 && answerCursor <= 4) {
                            setScreenState(5);
                            subState = 4;
                            selectedOption = chosenAnswer;
                            // After a shootout the blink lasts an extra second.
                            stateStartMs = System.currentTimeMillis() + (skipTurn ? 1000 : 0);
                            inputAllowed = false;
                        }
                        switch (keyCode) {
                            case 1:
                            case KEY_NUM2:
                                // From the lifeline row, up moves to the last answer not removed.
                                if (answerCursor > 4) {
                                    drawLifelines(backBufferGraphics, false, 0);
                                    answerCursor = 4;
                                    if (wrongOptions[0] == 4 || wrongOptions[1] == 4) {
                                        answerCursor--;
                                    }
                                    if (wrongOptions[0] == 3 || wrongOptions[1] == 3) {
                                        answerCursor--;
                                    }
                                    break;
                                }
                                if (answerCursor >= 0 && answerCursor <= 4) {
                                    answerCursor--;
                                    // Two passes let the cursor skip two removed answers. Example:
                                    // cursor 3 with 1 and 2 removed goes to 2, then 1, then 0, and
                                    // the second pass wraps it to 4.
                                    for (int i = 1; i <= 2; i++) {
                                        if (answerCursor < 1) {
                                            answerCursor = 4;
                                        }
                                        if (answerCursor == 4 && (wrongOptions[0] == 4 || wrongOptions[1] == 4)) {
                                            answerCursor--;
                                        }
                                        if (answerCursor == 3 && (wrongOptions[0] == 3 || wrongOptions[1] == 3)) {
                                            answerCursor--;
                                        }
                                        if (answerCursor == 2 && (wrongOptions[0] == 2 || wrongOptions[1] == 2)) {
                                            answerCursor--;
                                        }
                                        if (answerCursor == 1 && (wrongOptions[0] == 1 || wrongOptions[1] == 1)) {
                                            answerCursor--;
                                        }
                                    }
                                }
                                break;
                            case 2:
                            case KEY_NUM4:
                                // Left and right move along the lifeline row 5..8, skipping used
                                // icons and the arcade while it is locked or used. Left on answer
                                // 4 wraps to 8 and right on it goes to 5.
                                if (answerCursor >= 4 && answerCursor <= 8) {
                                    answerCursor--;
                                    for (int i = 1; i <= 2; i++) {
                                        if (answerCursor <= 4) {
                                            answerCursor = 8;
                                        }
                                        if (answerCursor == 8 && (currentLevel > 8 || arcadeUsed)) {
                                            answerCursor--;
                                        }
                                        if (answerCursor == 7 && !lifelineAvailable[2]) {
                                            answerCursor--;
                                        }
                                        if (answerCursor == 6 && !lifelineAvailable[1]) {
                                            answerCursor--;
                                        }
                                        if (answerCursor == 5 && !lifelineAvailable[0]) {
                                            answerCursor--;
                                        }
                                    }
                                }
                                break;
                            case 5:
                            case KEY_NUM6:
                                if (answerCursor >= 4 && answerCursor <= 8) {
                                    answerCursor++;
                                    for (int i = 1; i <= 2; i++) {
                                        if (answerCursor > 8) {
                                            answerCursor = 5;
                                        }
                                        if (answerCursor == 5 && !lifelineAvailable[0]) {
                                            answerCursor++;
                                        }
                                        if (answerCursor == 6 && !lifelineAvailable[1]) {
                                            answerCursor++;
                                        }
                                        if (answerCursor == 7 && !lifelineAvailable[2]) {
                                            answerCursor++;
                                        }
                                        if (answerCursor == 8 && (currentLevel > 8 || arcadeUsed)) {
                                            answerCursor++;
                                        }
                                    }
                                }
                                break;
                            case 6:
                            case KEY_NUM8:
                                // From the lifeline row, down moves to the first answer not
                                // removed.
                                if (answerCursor > 4) {
                                    drawLifelines(backBufferGraphics, false, 0);
                                    answerCursor = 1;
                                    if (wrongOptions[0] == 1 || wrongOptions[1] == 1) {
                                        answerCursor++;
                                    }
                                    if (wrongOptions[0] == 2 || wrongOptions[1] == 2) {
                                        answerCursor++;
                                    }
                                    break;
                                }
                                if (answerCursor >= 0 && answerCursor <= 4) {
                                    answerCursor++;
                                    for (int i = 1; i <= 2; i++) {
                                        if (answerCursor > 4) {
                                            answerCursor = 1;
                                        }
                                        if (answerCursor == 1 && (wrongOptions[0] == 1 || wrongOptions[1] == 1)) {
                                            answerCursor++;
                                        }
                                        if (answerCursor == 2 && (wrongOptions[0] == 2 || wrongOptions[1] == 2)) {
                                            answerCursor++;
                                        }
                                        if (answerCursor == 3 && (wrongOptions[0] == 3 || wrongOptions[1] == 3)) {
                                            answerCursor++;
                                        }
                                        if (answerCursor == 4 && (wrongOptions[0] == 4 || wrongOptions[1] == 4)) {
                                            answerCursor = 1;
                                        }
                                    }
                                }
                                break;
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                // Select on an answer records it. On a lifeline it uses that
                                // lifeline once, and only if no lifeline has been used on this
                                // question; the sound plays either way.
                                if (answerCursor >= 1 && answerCursor <= 4) {
                                    selectedOption = answerCursor;
                                    chosenAnswer = selectedOption;
                                    inputAllowed = false;
                                    break;
                                }
                                switch (answerCursor) {
                                    case 5:
                                        if (lifelineAvailable[0]) {
                                            playSoundIfEnabled(6, 1);
                                            if (!lifelineBusy) {
                                                lifelineBusy = true;
                                                useFiftyFifty();
                                                lifelineAvailable[0] = false;
                                                hintShown = true;
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (lifelineAvailable[1]) {
                                            playSoundIfEnabled(7, 1);
                                            if (!lifelineBusy) {
                                                lifelineBusy = true;
                                                usePhoneFriend();
                                                lifelineAvailable[1] = false;
                                                hintShown = true;
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (lifelineAvailable[2]) {
                                            playSoundIfEnabled(8, 1);
                                            if (!lifelineBusy) {
                                                lifelineBusy = true;
                                                useAudiencePoll();
                                                lifelineAvailable[2] = false;
                                                hintShown = true;
                                            }
                                        }
                                        break;
                                    case 8:
                                        // The arcade lifeline runs a shootout instead: screen 25
                                        // becomes 21 with penaltyOrigin 5, and the countdown is
                                        // frozen.
                                        if (!lifelineBusy && currentLevel <= 8 && !arcadeUsed) {
                                            lifelineBusy = true;
                                            playSoundIfEnabled(5, 1);
                                            arcadeUsed = true;
                                            setScreenState(25);
                                            subState = 0;
                                            questionReady = true;
                                            timerRunning = false;
                                            timerFrozen = true;
                                            updateTimer();
                                            hintShown = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 21:
                                setScreenState(5);
                                subState = 6;
                                optionIndex = 0;
                                break;
                            // 1 on the lifeline row returns to answer 1. With cheatEnabled it
                            // moves to the correct answer and selects it.
                            case KEY_NUM1:
                                if (answerCursor > 4) {
                                    drawLifelines(backBufferGraphics, false, 0);
                                    answerCursor = 1;
                                    break;
                                }
                                if (cheatEnabled) {
                                    answerCursor = correctOption;
                                    keyPressed(22);
                                }
                                break;
                            // 3 jumps from the answers to the first usable lifeline and back
                            // again. Nothing happens when no lifeline can be used.
                            case KEY_NUM3:
                                if (lifelineBusy) {
                                    break;
                                }
                                drawLifelines(backBufferGraphics, true, 0);
                                if (!lifelineAvailable[0] && !lifelineAvailable[2] && !lifelineAvailable[1]
                                        && (arcadeUsed || !arcadeUsed && currentLevel > 8)) {
                                    break;
                                }
                                if (answerCursor <= 4) {
                                    answerCursor = 5;
                                    if (!lifelineAvailable[0]) {
                                        answerCursor++;
                                        if (!lifelineAvailable[1]) {
                                            answerCursor++;
                                            if (!lifelineAvailable[2]) {
                                                answerCursor++;
                                            }
                                        }
                                    }
                                    break;
                                }
                                drawLifelines(backBufferGraphics, false, 0);
                                answerCursor = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // Ends the feedback after frame 18. A loss shows the correct answer in
                        // sub-state 5. A correct answer at rung 0, 4, 8, 12 or 16 goes to screen
                        // 20 with sound 15 for finishing tier 3, 14 for finishing another tier, or
                        // 13 for a milestone; otherwise the ladder stays.
                        if (frameCounter > 18L) {
                            subState = 0;
                            setScreenState(17);
                            if (returnState == 19) {
                                setScreenState(5);
                                subState = 5;
                                chosenAnswer = correctOption;
                                stateStartMs = System.currentTimeMillis();
                                break;
                            }
                            if (currentLevel != 0 && currentLevel != 4 && currentLevel != 8 && currentLevel != 12
                                    && currentLevel != 16) {
                                break;
                            }
                            setScreenState(20);
                            if (currentLevel == 0) {
                                if (difficultyTier != 1 && difficultyTier != 2) {
                                    if (difficultyTier == 3) {
                                        playSoundIfEnabled(15, 1);
                                    }
                                } else {
                                    playSoundIfEnabled(14, 1);
                                }
                            } else {
                                playSoundIfEnabled(13, 1);
                            }
                            pendingResult = true;
                        }
                        break;
                    case 3:
                        if (keyCode != 22 && keyCode != KEY_NUM5 && keyCode != 20 && keyCode != 21) {
                            break;
                        }
                        // With confirmPending, confirmChoice picks the ladder (7), exit (1), a new
                        // profile (2), the menu (3) or evaluating the chosen answer (4). Without
                        // it, choices 3 and 4 resume answering and anything else goes to the menu.
                        if (confirmPending) {
                            if (confirmChoice == 7) {
                                setScreenState(17);
                                screenChanged = true;
                                repaintRequired = true;
                            }
                            if (confirmChoice == 1) {
                                setScreenState(-1);
                            }
                            if (confirmChoice == 2) {
                                resetRound();
                                setScreenState(6);
                                hasSavedGame = false;
                            }
                            if (confirmChoice == 3) {
                                resetRound();
                                buildMenu(0);
                                setScreenState(8);
                                subState = 0;
                                saveGame();
                            }
                            if (confirmChoice == 4) {
                                setScreenState(5);
                                subState = 4;
                                selectedOption = chosenAnswer;
                                stateStartMs = System.currentTimeMillis();
                            }
                            break;
                        }
                        if (confirmChoice == 3) {
                            setScreenState(5);
                            subState = 0;
                        } else {
                            setScreenState(8);
                        }
                        if (confirmChoice == 4) {
                            setScreenState(5);
                            subState = 0;
                        }
                        break;
                    case 6:
                        // Options popup: left and right cycle the four entries, select resumes,
                        // toggles sound, or opens the return-to-menu or exit popup, and back
                        // resumes.
                        if (keyCode != 21 && keyCode != 2 && keyCode != 22 && keyCode != 5 && keyCode != KEY_NUM6
                                && keyCode != KEY_NUM4 && keyCode != KEY_NUM5 && keyCode != 20 || !inputAllowed) {
                            break;
                        }
                        switch (keyCode) {
                            case 2:
                            case KEY_NUM4:
                                optionIndex--;
                                if (optionIndex < 0) {
                                    optionIndex = 3;
                                }
                                break;
                            case 5:
                            case KEY_NUM6:
                                optionIndex = (optionIndex + 1) % 4;
                                break;
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                subState = 0;
                                switch (optionIndex) {
                                    case 0:
                                        setScreenState(5);
                                        subState = 0;
                                        break;
                                    case 1:
                                        soundEnabled = !soundEnabled;
                                        if (!soundEnabled) {
                                            stopSound(currentSoundId);
                                        }
                                        break;
                                    case 2:
                                        drawDialog(currentGraphics, getString(52), 2, 1);
                                        break;
                                    case 3:
                                        drawDialog(currentGraphics, getString(50), 2, 3);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 21:
                                setScreenState(5);
                                subState = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        // Quit prompt: select resumes the question and back exits the app.
                        switch (keyCode) {
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                subState = 0;
                                setScreenState(5);
                                break;
                            case 21:
                                setScreenState(-1);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                handleKeyInput(keyCode, null);
                return;
            case 7:
                // The first key reveals the intro text, and select then moves on to name entry.
                if (!helpDismissed) {
                    helpDismissed = true;
                    return;
                }
                if (keyCode != KEY_NUM5 && keyCode != 20 && keyCode != 22) {
                    break;
                }
                setScreenState(6);
                return;
            case 8:
                menuBackground = null;
                if (splashImage == null) {
                    try {
                        splashImage = Image.createImage("/splash.png");
                    } catch (IOException ex) {
                    }
                }
                keyHistory[0] = keyHistory[1];
                keyHistory[1] = keyHistory[2];
                keyHistory[2] = keyHistory[3];
                keyHistory[3] = keyCode;
                // Left and right cycle the menu entries, select acts on one, and back returns to
                // the main menu.
                switch (keyCode) {
                    case 2:
                    case KEY_NUM4:
                        menuCursor--;
                        if (menuCursor < 0) {
                            menuCursor = menuItemCount - 1;
                        }
                        break;
                    case 5:
                    case KEY_NUM6:
                        menuCursor++;
                        if (menuCursor >= menuItemCount) {
                            menuCursor = 0;
                        }
                        break;
                    case 20:
                    case 22:
                    case KEY_NUM5:
                        activateMenuItem();
                        break;
                    case 21:
                        resetToMenu();
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                switch (keyCode) {
                    case 2:
                    case 21:
                    case KEY_NUM4:
                        // Pages 0..16. Paging past either end returns to the main menu.
                        menuPage--;
                        if (menuPage < 0) {
                            menuPage = 0;
                            setScreenState(8);
                            buildMenu(0);
                        }
                        break;
                    case 5:
                    case 22:
                    case KEY_NUM6:
                        menuPage++;
                        if (menuPage >= 17) {
                            menuPage = 0;
                            setScreenState(8);
                            buildMenu(0);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 10:
                switch (keyCode) {
                    case 2:
                    case 21:
                    case KEY_NUM4:
                        // Help pages 0..5. Leaving that range returns to the menu.
                        helpPage--;
                        textRendered = false;
                        break;
                    case 5:
                    case 20:
                    case 22:
                    case KEY_NUM5:
                    case KEY_NUM6:
                        helpPage++;
                        textRendered = false;
                        break;
                    default:
                        break;
                }
                if (helpPage <= 5 && helpPage >= 0) {
                    break;
                }
                setScreenState(8);
                bottomText = getString(80);
                return;
            case 11:
                if (keyCode != 22 && keyCode != KEY_NUM5 && keyCode != 20 && keyCode != 21) {
                    break;
                }
                topText = "";
                bottomText = getString(80);
                // Back on screen 11 returns by confirmChoice: 10 stays, 8 goes to the loss screen,
                // 3 to the question, anything else to the menu. Select then acts: 1 exits, 2
                // restarts with the same name at tier 1, 3 returns to the menu.
                if (keyCode != 22 && keyCode != KEY_NUM5 && keyCode != 20) {
                    if (confirmChoice == 10) {
                        return;
                    }
                    if (confirmChoice == 8) {
                        setScreenState(19);
                        returnState = 5;
                        stateStartMs = System.currentTimeMillis();
                        return;
                    }
                    if (confirmChoice == 3) {
                        setScreenState(5);
                        return;
                    }
                    setScreenState(8);
                    return;
                }
                if (confirmChoice == 1) {
                    setScreenState(-1);
                }
                if (confirmChoice == 2) {
                    playerName = savedName;
                    resetRound();
                    setScreenState(6);
                    hasSavedGame = false;
                    bottomText = "";
                    prizeMoney = 0L;
                    difficultyTier = 1;
                    updateDifficulty();
                }
                if (confirmChoice == 3) {
                    resetRound();
                    buildMenu(0);
                    setScreenState(8);
                    return;
                }
                break;
            case 17:
                keyHistory[0] = keyHistory[1];
                keyHistory[1] = keyHistory[2];
                keyHistory[2] = keyHistory[3];
                keyHistory[3] = keyCode;
                if (cheatEnabled) {
                    int questionNum;
                    // '#' followed by three digits jumps to that question number
                    if (keyHistory[0] == KEY_POUND
                            && (questionNum = (keyHistory[1] - KEY_NUM0) * 100 + (keyHistory[2] - KEY_NUM0) * 10 + (keyHistory[3] - KEY_NUM0)) <= 787
                            && questionNum >= 1) {
                        drawDialog(currentGraphics, getString(118) + questionNum, 1, 101);
                        questionNumber = questionNum - 1;
                    }
                    // '*' toggles debugMode and reports the new setting in a popup.
                    if (keyCode == KEY_STAR) {
                        debugMode = !debugMode;
                        if (debugMode) {
                            drawDialog(currentGraphics, getString(119), 1, 101);
                        } else {
                            drawDialog(currentGraphics, getString(120), 1, 101);
                        }
                    }
                    // A 5 does not start the question while it is part of a '#' code being typed.
                    // When it ends a complete code, the history is cleared as well.
                    if (keyCode == KEY_NUM5) {
                        for (int i = 1; i < 4; i++) {
                            if (keyHistory[i] == KEY_POUND) {
                                return;
                            }
                        }
                        if (keyHistory[0] == KEY_POUND) {
                            for (int i = 0; i < 4; i++) {
                                keyHistory[i] = 0;
                            }
                            return;
                        }
                    }
                }
                if (keyCode != 22 && keyCode != KEY_NUM5 && keyCode != 20) {
                    if (keyCode == 21) {
                        if (endingGame) {
                            resetRound();
                        }
                        buildMenu(0);
                        setScreenState(8);
                        return;
                    }
                    break;
                }
                // Select starts the next question: a finished run (currentLevel 16) is reset
                // first, and the answer reveal flags are cleared.
                menuBackground = null;
                if (currentLevel == 16) {
                    resetRound();
                }
                if (!reelPending && !reelScrolling) {
                    reelScrolling = true;
                }
                hintShown = false;
                skipTurn = false;
                setScreenState(5);
                subState = 0;
                screenChanged = true;
                intervalFlags[1] = false;
                intervalFlags[2] = false;
                intervalFlags[3] = false;
                intervalFlags[4] = false;
                return;
            case 19:
                if (keyCode != 22 && keyCode != KEY_NUM5 && keyCode != 20) {
                    break;
                }
                resultImage = null;
                System.gc();
                timerStartMs = System.currentTimeMillis();
                // Select on the loss screen. The first loss in a run only uses up the bonus and
                // keeps the rung. A later one banks the prize of the milestone at or above
                // currentLevel and restarts the climb. Example: currentLevel 6 gives safe level 8,
                // index 8, 5000 in tier 1.
                if (currentLevel != 16) {
                    if (!bonusUsed) {
                        bonusUsed = true;
                    } else {
                        int safeLevel = 0;
                        switch (currentLevel) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                safeLevel = 4;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                safeLevel = 8;
                                break;
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                safeLevel = 12;
                                break;
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                                safeLevel = 16;
                                break;
                            default:
                                break;
                        }
                        prizeMoney += getPrizeAmount(16 - safeLevel);
                        currentLevel = 16;
                    }
                }
                updateDifficulty();
                saveGame();
                setScreenState(17);
                return;
            case 20:
                if (keyCode != KEY_NUM5 && keyCode != 22 && keyCode != 20) {
                    break;
                }
                // The first select only dismisses the result text.
                if (pendingResult) {
                    pendingResult = false;
                    return;
                }
                resultImage = null;
                helpCellImage = null;
                System.gc();
                // Screen 20 released the back buffer, so it is recreated before the next screen
                // uses it.
                backBuffer = Image.createImage(128, 116);
                backBufferGraphics = backBuffer.getGraphics();
                updateDifficulty();
                // Rung 0 completes the tier: the top prize is banked and the tier advances. After
                // tier 3 the trophy is earned and the menu follows; otherwise tier select.
                // updateDifficulty may already have switched to 24, hence the checks on
                // screenState.
                if (currentLevel == 0) {
                    resetRound();
                    prizeMoney += getPrizeAmount(16);
                    updateDifficulty();
                    difficultyTier++;
                    saveGame();
                    if (difficultyTier > 3) {
                        buildMenu(0);
                        firstVisit = trophyEarned;
                        trophyEarned = true;
                        if (screenState != 24) {
                            setScreenState(8);
                            return;
                        }
                        break;
                    }
                    if (screenState != 24) {
                        setScreenState(24);
                        screenChanged = true;
                        repaintRequired = true;
                        answerCursor = 5;
                        return;
                    }
                    break;
                }
                saveGame();
                setScreenState(17);
                screenChanged = true;
                repaintRequired = true;
                subState = 0;
                return;
            case 21:
                switch (keyCode) {
                    case 21:
                        // Back in a shootout started from the menu offers a popup to return to the
                        // menu.
                        if (penaltyOrigin == 8) {
                            drawDialog(currentGraphics, getString(52), 2, 1);
                            System.gc();
                        }
                        return;
                    case KEY_NUM1:
                    case KEY_NUM2:
                    case KEY_NUM3:
                    case KEY_NUM4:
                    case KEY_NUM6:
                        // Player shooting: the press locks the aim and starts the run-up, and
                        // keyReleased reads the direction. Player in goal: the key is the dive
                        // direction, and the computer's shot is rolled at once.
                        if (shotCount % 2 == 0) {
                            aimLocked = true;
                            kickIndex = 0;
                            return;
                        }
                        // KEY_NUM1..KEY_NUM6 become directions 1..6.
                        keeperAim = keyCode - KEY_NUM1 + 1;
                        rollAimStage();
                        chooseOpponentAim();
                        setAimOffsets(shotAim);
                        kickIndex = 0;
                        switch (keeperAim) {
                            case 1:
                                keeperPose = 3;
                                break;
                            case 2:
                                keeperPose = 5;
                                break;
                            case 3:
                                keeperPose = 4;
                                break;
                            case 4:
                                keeperPose = 3;
                                break;
                            case 5:
                                keeperPose = 2;
                                break;
                            case 6:
                                keeperPose = 4;
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            case 23:
                // Popup keys depend on dialogKind: 1 returns to the menu, 2 starts afresh with the
                // same name, 3 exits, 11 sets the tier, 12 answers the sound prompt, and 101 and
                // 102 close on any key.
                switch (dialogKind) {
                    case 1:
                        switch (keyCode) {
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                buildMenu(0);
                                setScreenState(8);
                                if (previousState == 21) {
                                    penGreenSprite = null;
                                    ballImage = null;
                                    penPinkSprite = null;
                                    System.gc();
                                }
                                break;
                            case 21:
                                setScreenState(previousState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (keyCode) {
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                playerName = savedName;
                                resetRound();
                                setScreenState(6);
                                hasSavedGame = false;
                                bottomText = "";
                                prizeMoney = 0L;
                                difficultyTier = 1;
                                updateDifficulty();
                                difficultyChoice = 1;
                                break;
                            case 21:
                                setScreenState(previousState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (keyCode) {
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                setScreenState(-1);
                                break;
                            case 21:
                                setScreenState(previousState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        switch (keyCode) {
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                setScreenState(previousState);
                                // answerCursor 1..3 maps to tier 3..1.
                                difficultyTier = (byte) (4 - (byte) answerCursor);
                                currentLevel = 16;
                                repaintRequired = true;
                                break;
                            case 21:
                                setScreenState(previousState);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 12: {
                        boolean dismissDialog = false;
                        switch (keyCode) {
                            case 20:
                            case 22:
                            case KEY_NUM5:
                                // Yes turns sound on and plays sound 0, no turns it off. Without a
                                // save the intro text follows; otherwise name entry, which moves
                                // straight on to the menu when a save exists.
                                soundEnabled = true;
                                dismissDialog = true;
                                playSoundIfEnabled(0, 1);
                                break;
                            case 21:
                                soundEnabled = false;
                                dismissDialog = true;
                                break;
                            default:
                                break;
                        }
                        if (dismissDialog) {
                            if (!hasSavedGame) {
                                setScreenState(7);
                                break;
                            }
                            setScreenState(6);
                        }
                        break;
                    }
                    case 101:
                    case 102:
                        setScreenState(previousState);
                        pendingResult = false;
                        // Closing the final result of a shootout returns to the screen it started
                        // from and frees its sprites.
                        if (previousState == 21 && matchOver) {
                            setScreenState(penaltyOrigin);
                            timerRunning = true;
                            timerStartMs = System.currentTimeMillis();
                            penGreenSprite = null;
                            ballImage = null;
                            penPinkSprite = null;
                            screenChanged = true;
                            System.gc();
                            break;
                        }
                        // Otherwise, after a scored shot, the next shot begins.
                        if (previousState == 21 && shotPending) {
                            shotCount++;
                            shotPending = false;
                            resetShotState();
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 24:
                // Tier select: left and up step back, right and down step forward, wrapping within
                // 1..3 and starting a 4-frame rotation. Back returns to the menu, and select
                // starts a run only on an unlocked tier.
                if (keyCode != 22 && keyCode != KEY_NUM5 && keyCode != 20) {
                    if (keyCode == 21) {
                        setScreenState(8);
                        repaintRequired = true;
                    }
                    if (keyCode == 2 || keyCode == KEY_NUM4 || keyCode == 1 || keyCode == KEY_NUM2) {
                        difficultyChoice--;
                        if (difficultyChoice <= 0) {
                            difficultyChoice = 3;
                        }
                        cupAnimStep = 4;
                        cupAnimLeft = true;
                        typewriterPos = 0;
                        typewriterX = 123;
                    }
                    if (keyCode != 5 && keyCode != KEY_NUM6 && keyCode != 6 && keyCode != KEY_NUM8) {
                        break;
                    }
                    difficultyChoice++;
                    if (difficultyChoice > 3) {
                        difficultyChoice = 1;
                    }
                    cupAnimStep = 4;
                    cupAnimLeft = false;
                    typewriterPos = 0;
                    typewriterX = 123;
                    return;
                }
                if (difficultyChoice > maxDifficulty) {
                    return;
                }
                arcadeUsed = false;
                endingGame = false;
                lifelineAvailable[0] = true;
                lifelineAvailable[1] = true;
                lifelineAvailable[2] = true;
                resetRound();
                reelPending = true;
                reelInit = true;
                setScreenState(17);
                splashImage = null;
                System.gc();
                repaintRequired = true;
                difficultyTier = difficultyChoice;
                return;
            default:
                break;
        }
    }

    /**
     * Picks the computer keeper's dive for the player's shot, once per shot, and sets kickState (1
     * on target, 2 or 3 off target). The dive starts random. Power 0 or 1 then matches the shot
     * 75% of the time and 2 matches it 40%; 3 stays random; 4 gives kickState 2 on rolls 0..24,
     * kickState 3 on 25..35, a save on 36..40 and a goal otherwise; 5 misses.
     */
    static final void chooseKeeperAim() {
        if (keeperAim == 0) {
            // % 5 + 1 gives 1..5, and 5 becomes 6, so the five aim keys are equally likely.
            keeperAim = shotCount % 2 != 0 ? -1 : Math.abs(random.nextInt()) % 5 + 1;
            if (keeperAim == 5) {
                keeperAim++;
            }
            switch (aimStage) {
                case 0:
                    aimStage = 1;
                    break;
                case 1:
                    break;
                case 2:
                    if (Math.abs(random.nextInt() % 100) < 40) {
                        keeperAim = shotCount % 2 != 0 ? -1 : shotAim;
                    }
                    kickState = 1;
                    return;
                case 3:
                    kickState = 1;
                    return;
                case 4: {
                    int roll = Math.abs(random.nextInt() % 100);
                    if (roll >= 0 && roll < 25) {
                        kickState = 2;
                        return;
                    }
                    if (roll >= 25 && roll <= 35) {
                        kickState = 3;
                        return;
                    }
                    if (roll >= 35 && roll <= 40) {
                        keeperAim = shotAim;
                        kickState = 1;
                        return;
                    }
                    keeperAim = shotAim;
                    // Draws again until the keeper dives the other way, which makes the shot a
                    // goal.
                    while (keeperAim == shotAim) {
                        keeperAim = shotCount % 2 != 0 ? -1 : Math.abs(random.nextInt()) % 5 + 1;
                        if (keeperAim == 5) {
                            keeperAim++;
                        }
                    }
                    kickState = 1;
                    return;
                }
                case 5:
                    kickState = 3;
                    return;
                default:
                    return;
            }
            if (Math.abs(random.nextInt() % 100) < 75) {
                keeperAim = shotCount % 2 != 0 ? -1 : shotAim;
            }
            kickState = 1;
        }
    }

    /**
     * Picks the computer's shot when the player keeps goal, after rollAimStage. Stage 1 shoots
     * where the player dived 75% of the time, stage 2 40% of the time, stage 3 at random, and
     * stages 4 and 5 miss the target with kickState 3.
     */
    static final void chooseOpponentAim() {
        shotAim = Math.abs(random.nextInt()) % 5 + 1;
        if (shotAim == 5) {
            shotAim++;
        }
        switch (aimStage) {
            case 0:
            case 1:
                if (Math.abs(random.nextInt() % 100) < 75) {
                    shotAim = keeperAim;
                }
                kickState = 1;
                return;
            case 2:
                if (Math.abs(random.nextInt() % 100) < 40) {
                    shotAim = keeperAim;
                }
                kickState = 1;
                return;
            case 3:
                kickState = 1;
                return;
            case 4:
            case 5:
                kickState = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Rolls 0..99: below 10 gives stage 1, 10..29 stage 2, 30..69 stage 3, 70..89 stage 4, and 90
     * and above stage 5.
     */
    static final void rollAimStage() {
        int roll = Math.abs(random.nextInt() % 100);
        if (roll < 10) {
            aimStage = 1;
            return;
        }
        if (roll >= 10 && roll < 30) {
            aimStage = 2;
            return;
        }
        if (roll >= 30 && roll < 70) {
            aimStage = 3;
            return;
        }
        if (roll >= 70 && roll < 90) {
            aimStage = 4;
            return;
        }
        if (roll >= 90) {
            aimStage = 5;
        }
    }

    /**
     * Ball movement per frame for each aim direction. kickState 2 adds 1 and kickState 3 adds 3
     * outwards, so off-target shots fly wider. Example: direction 1 with kickState 3 gives -9 and
     * -10. Direction 5 or 0 leaves the offsets as they were.
     */
    static final void setAimOffsets(int direction) {
        int spread = (kickState == 2 ? 1 : 0) + (kickState == 3 ? 3 : 0);
        switch (direction) {
            case 1:
                offsetX = -6 - spread;
                offsetY = -10;
                return;
            case 2:
                offsetX = 0;
                offsetY = -10 - spread;
                return;
            case 3:
                offsetX = 6 + spread;
                offsetY = -10;
                return;
            case 4:
                offsetX = -6 - spread;
                offsetY = -7;
                return;
            case 6:
                offsetX = 6 + spread;
                offsetY = -7;
                break;
            default:
                break;
        }
    }

    /**
     * On the player's shot, releasing the held key fixes the direction from that key, lets the
     * keeper choose, sets the ball path and the keeper's pose. The power is whatever aimStage
     * reached while the key was held.
     */
    protected final void keyReleased(int keyCode) {
        switch (screenState) {
            case 21:
                if (!aimLocked) {
                    return;
                }
                if (shotCount % 2 == 0) {
                    aimLocked = false;
                    kickIndex++;
                    switch (keyCode) {
                        case KEY_NUM1:
                            shotAim = 1;
                            break;
                        case KEY_NUM2:
                            shotAim = 2;
                            break;
                        case KEY_NUM3:
                            shotAim = 3;
                            break;
                        case KEY_NUM4:
                            shotAim = 4;
                            break;
                        case KEY_NUM6:
                            shotAim = 6;
                            break;
                        default:
                            break;
                    }
                    chooseKeeperAim();
                    setAimOffsets(shotAim);
                    switch (keeperAim) {
                        case 1:
                            keeperPose = 3;
                            return;
                        case 2:
                            keeperPose = 5;
                            return;
                        case 3:
                            keeperPose = 4;
                            return;
                        case 4:
                            keeperPose = 3;
                            return;
                        case 5:
                            keeperPose = 2;
                            return;
                        case 6:
                            keeperPose = 4;
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from outside to show the canvas again after a pause, then repaints, which restarts
     * the frame loop.
     */
    public final void resumeDisplay() {
        if (paused) {
            paused = false;
            Display.getDisplay(cMIDlet.instance).setCurrent(this);
        }
        repaint();
    }

    public final void pauseDisplay() {
        paused = true;
    }

    /**
     * run() saves and ends the app when it next sees -1.
     */
    public final void requestExit() {
        screenState = -1;
    }

    /**
     * One frame of the loop, run first by the constructor's thread and then by callSerially after
     * each paint. It sleeps until 66 ms after the previous frame, about 15 frames a second, then
     * updates and repaints unless paused or updateNeeded is false. Screen -1 saves and destroys
     * the MIDlet instead.
     */
    public final void run() {
        try {
            if (screenState == -1) {
                saveGame();
                cMIDlet.instance.destroyApp(true);
            } else {
                Thread.sleep(Math.max(0L, lastPaintMs + 66L - System.currentTimeMillis()));
                long now = System.currentTimeMillis();
                // One-time deduction of the first frame's elapsed time from timerBudgetMs.
                if (timerResumeFlag) {
                    int elapsed = (int) (now - lastPaintMs);
                    if (lastPaintMs == 0L) {
                        elapsed = 0;
                        lastPaintMs = System.currentTimeMillis();
                    }
                    timerBudgetMs -= elapsed;
                    if (timerBudgetMs < 0L) {
                        timerBudgetMs = 0L;
                    }
                    timerResumeFlag = false;
                }
                lastPaintMs = now;
                if (!paused && updateNeeded) {
                    updateGameState();
                    repaint();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * One block of a help page: the title string in a tinted font 0, then the body wrapped at 29
     * columns into wrappedLines[lineIndex] and drawn from textX, textY.
     */
    final void drawTitledText(int titleId, int textId, int titleX, int titleY, int textX, int textY, int lineIndex) {
        setFontColors(0, -16777216, -13310);
        drawText(currentGraphics, 0, titleX, titleY, getString(titleId), 0);
        setFontColors(0, -16777216, -1);
        wrapText(getString(textId) + " ", 29, lineIndex);
        String wrapped = new String(wrappedLines[lineIndex]);
        drawWrappedText(currentGraphics, wrapped, textX, textY, 0, false);
    }

    public final void drawGridLines(Graphics g) {
        g.setColor(5769224);
        for (int i = 0; i <= 128; i += 2) {
            g.drawLine(i, 0, 128, 128 - i);
        }
        for (int i = 0; i <= 116; i += 2) {
            g.drawLine(0, i, 116 - i, 116);
        }
        g.setColor(0);
    }

    /**
     * Renders the current screen and swallows exceptions, so one bad frame does not end the loop.
     * Scheduling run() here is what keeps the loop going; once updateNeeded is false it stops
     * until keyPressed repaints.
     */
    public final void paint(Graphics graphics) {
        try {
            renderScreen(graphics);
        } catch (Exception ex) {
        }
        if (!paused && updateNeeded) {
            Display.getDisplay(cMIDlet.instance).callSerially(this);
        }
    }

    /**
     * Draws the current screen into offscreenImage through currentGraphics, adds the softkey
     * labels and copies the frame to the canvas. Screen entry work also happens here. inputReady
     * is set at the end, which lets keyPressed act.
     */
    public final void renderScreen(Graphics g) {
        updateNeeded = true;
        switch (screenState) {
            case 1:
                // Screen 1 runs once: it creates the offscreen buffer, points drawing at it and
                // falls through into the logo screen.
                resetRound();
                currentGraphics = offscreenGraphics;
                BitmapFont.targetGraphics = currentGraphics;
                currentGraphics.setClip(0, 0, 128, 116);
                currentGraphics.setColor(16777215);
                currentGraphics.fillRect(0, 0, 128, 116);
                setScreenState(2);
            case 2:
                if (backgroundDirty) {
                    currentGraphics.setColor(12593);
                    currentGraphics.fillRect(0, 0, 128, 116);
                    backgroundDirty = false;
                }
                introTicks++;
                drawLogoSplash();
                // The save is read during the logo, on frame 10, before the strings are loaded.
                if (introTicks == 10) {
                    loadSavedGame();
                }
                if (introTicks > 43) {
                    setScreenState(3);
                    logoImage = null;
                }
                break;
            case 3:
                // Loading runs one step per frame, so the logo keeps repainting between steps.
                if (loadStep == -1) {
                    loadStep = 1;
                }
                currentGraphics.setColor(12593);
                currentGraphics.fillRect(0, 0, 128, 116);
                drawLogoSplash();
                switch (loadStep) {
                    case 1:
                        loadRawData();
                        // String count from the first two bytes, low byte first; the remaining
                        // 74111 bytes become stringTable.
                        stringCount = (short) ((rawResource[0] & 0xFF) + ((rawResource[1] & 0xFF) << 8));
                        stringTable = new byte[74111];
                        System.arraycopy(rawResource, 2, stringTable, 0, 74111);
                        rawResource = null;
                        System.gc();
                        collectGarbage(currentGraphics, 10);
                        loadStep++;
                        break;
                    case 2:
                        collectGarbage(currentGraphics, 20);
                        // Back buffer for cached layouts, created once loading is underway.
                        backBuffer = Image.createImage(128, 116);
                        backBufferGraphics = backBuffer.getGraphics();
                        loadStep++;
                        break;
                    case 3:
                        collectGarbage(currentGraphics, 30);
                        loadStep++;
                        break;
                    case 4:
                        collectGarbage(currentGraphics, 40);
                        if (fontSets == null) {
                            fontSets = new BitmapFont[2];
                            // Both fonts are built once, followed by the character code table.
                            fontSets[0] = new BitmapFont("/fontmid", 4, 6, true, true, false);
                            fontSets[1] = new BitmapFont("/font5", 4, 6, true, true, false);
                            buildCharTable();
                        }
                        loadStep++;
                        break;
                    case 5: {
                        collectGarbage(currentGraphics, 50);
                        int n = 20000;
                        // sounds.dat is read into a 20000-byte buffer, then copied to an array
                        // exactly as long as the bytes read.
                        byte[] soundBuffer = new byte[20000];
                        InputStream soundStream = "a".getClass().getResourceAsStream("/sounds.dat");
                        try {
                            n = soundStream.read(soundBuffer, 0, 20000);
                            for (int r = n; r > 0 && n < 20000; n += r) {
                                r = Math.max(0, soundStream.read(soundBuffer, n, 20000 - n));
                            }
                            soundStream.close();
                        } catch (Exception ex) {
                        }
                        soundData = new byte[n];
                        System.arraycopy(soundBuffer, 0, soundData, 0, n);
                        System.gc();
                        loadStep++;
                        break;
                    }
                    case 6:
                        collectGarbage(currentGraphics, 80);
                        try {
                            splashImage = Image.createImage("/splash.png");
                            titleImage = Image.createImage("/tittle.png");
                            logoSplashImage = Image.createImage("/logo-Splash.png");
                        } catch (Exception ex) {
                        }
                        loadStep++;
                        break;
                    case 7: {
                        collectGarbage(currentGraphics, 100);
                        loadStep++;
                        // Loading is done; the sound prompt follows.
                        setScreenState(26);
                        long now = System.currentTimeMillis();
                        // Swaps the two 32-bit halves of the current time before seeding the
                        // shared random generator.
                        long seed = (now & ~0L) << 32 | (now & ~0xffffffffL) >>> 32;
                        random.setSeed(seed);
                        break;
                    }
                    default:
                        break;
                }
                backgroundDirty = false;
                break;
            case 5: {
                topText = getString(85);
                bottomText = "";
                selectedOption = 0;
                // Entering screen 5 shows the blank title card for one frame. The next frame draws
                // a question and builds the layout.
                if (screenChanged) {
                    drawTitleCard(currentGraphics);
                    resourcesLoaded = false;
                    screenChanged = false;
                    return;
                }
                if (!resourcesLoaded) {
                    try {
                        if (!skipTurn) {
                            startNewRound(getQuestionDifficulty());
                            while (isLevelExcluded(questionLevel)) {
                                startNewRound(getQuestionDifficulty());
                            }
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        loadQuestionScreen();
                    } catch (Exception ex) {
                    }
                    hudDrawn = false;
                }
                // First a welcome popup on a first run, then the help popup while currentLevel is
                // 8 or less and it has not been shown.
                if (pendingBanner) {
                    currentGraphics.drawImage(backBuffer, 0, 0, 20);
                    drawDialog(currentGraphics, getString(43), 1, 101);
                    pendingBanner = false;
                    return;
                }
                if (currentLevel <= 8 && !helpShown && subState == 0) {
                    currentGraphics.drawImage(backBuffer, 0, 0, 20);
                    drawDialog(currentGraphics, getString(139), 1, 102);
                    helpShown = true;
                    return;
                }
                if (!hudDrawn) {
                    // The question text is drawn into the back buffer once, and the reveal clock
                    // starts then unless the answer comes from a shootout.
                    drawQuestionText(backBufferGraphics);
                    if (!skipTurn) {
                        playSoundIfEnabled(1, 1);
                        introStartMs = System.currentTimeMillis();
                    }
                    hudDrawn = true;
                }
                // Input and crowdFlag are recomputed every frame from the reveal clock.
                inputAllowed = false;
                crowdFlag = false;
                // Answers appear one per second after the question is shown.
                if (!intervalFlags[1] && System.currentTimeMillis() - introStartMs > 1000L || skipTurn) {
                    drawAnswerRow(backBufferGraphics, 1);
                    intervalFlags[1] = true;
                }
                if (!intervalFlags[2] && System.currentTimeMillis() - introStartMs > 2000L || skipTurn) {
                    drawAnswerRow(backBufferGraphics, 2);
                    intervalFlags[2] = true;
                }
                if (!intervalFlags[3] && System.currentTimeMillis() - introStartMs > 3000L || skipTurn) {
                    drawAnswerRow(backBufferGraphics, 3);
                    intervalFlags[3] = true;
                }
                if (!intervalFlags[4] && System.currentTimeMillis() - introStartMs > 4000L || skipTurn) {
                    drawAnswerRow(backBufferGraphics, 4);
                    intervalFlags[4] = true;
                    animDelay = 5;
                }
                // Answering opens 5 s after the question appears.
                if (System.currentTimeMillis() - introStartMs > 5000L || skipTurn) {
                    inputAllowed = true;
                    crowdFlag = true;
                }
                if (tickFlag) {
                    tickFlag = false;
                }
                currentGraphics.drawImage(backBuffer, 0, 0, 20);
                // Long answers are redrawn every frame so that they scroll.
                for (int i = 0; i < 4; i++) {
                    if (rowScrolling[i] && intervalFlags[i + 1]) {
                        drawAnswerRow(null, i + 1);
                    }
                }
                // Questions over three lines scroll in a 28 px window, pausing 5 frames at each
                // end, except while the phone or audience lifeline has replaced the text.
                if (wrappedLineCount > 3 && phoneFriendAnswer == 0 && lifelineFlags[0] == 0
                        && System.currentTimeMillis() - introStartMs > 0L) {
                    wrappedLineCount = wrapText(questionText[0], 23, 1);
                    String wrapped = new String(wrappedLines[1]);
                    resetFontColors();
                    currentGraphics.setClip(6, 4, 128, 28);
                    drawWrappedText(currentGraphics, wrapped, 6, 4 + textScrollY, 0, true);
                    currentGraphics.setClip(0, 0, 128, 116);
                    if (scrollingAnswer) {
                        if (animDelay > 0) {
                            animDelay--;
                        }
                        if (animDelay == 0) {
                            textScrollY += textScrollStep;
                        }
                        if (animDelay == 0 && (textScrollY >= 0 || textScrollY <= -8 * (wrappedLineCount - 3))) {
                            textScrollStep = -textScrollStep;
                            animDelay = 5;
                        }
                    }
                    textRendered = true;
                }
                updateTimer();
                long elapsedMs;
                // Between 20 s and 21 s a random lifeline icon flashes as a reminder.
                if ((elapsedMs = System.currentTimeMillis() - introStartMs) > 20000L && elapsedMs < 21000L
                        && blinkFrame++ % 2 == 0) {
                    drawLifelines(currentGraphics, false, Math.abs(random.nextInt()) % 3 + 1);
                }
                drawSelectionBar();
                switch (subState) {
                    case 0: {
                        scrollingAnswer = true;
                        String footerText;
                        switch (answerCursor) {
                            case 5:
                                footerText = getString(134);
                                break;
                            case 6:
                                footerText = getString(135);
                                break;
                            case 7:
                                footerText = getString(136);
                                break;
                            case 8:
                                footerText = getString(137);
                                break;
                            default:
                                // Footer: the name of the selected lifeline, or else totalPlayedMs
                                // alternates every second between the lifeline key hint (while any
                                // lifeline remains) and string 138.
                                totalPlayedMs += System.currentTimeMillis() - lastTickMs;
                                lastTickMs = System.currentTimeMillis();
                                if (totalPlayedMs % 2000L <= 1000L && (lifelineAvailable[0] || lifelineAvailable[1]
                                        || lifelineAvailable[2] || !arcadeUsed && currentLevel <= 8)) {
                                    footerText = getString(46) + " " + getString(47) + " " + getString(48) + " "
                                            + getString(49);
                                    break;
                                }
                                footerText = getString(138);
                                break;
                        }
                        drawText(currentGraphics, 0, 64, 108, footerText, 2);
                        break;
                    }
                    case 2:
                        scrollingAnswer = false;
                        timerRunning = false;
                        drawFeedbackAnimation(answerFeedback);
                        resetFontColors();
                        break;
                    case 3:
                        scrollingAnswer = false;
                        topText = getString(59);
                        bottomText = getString(60);
                        drawWrappedHelp();
                        break;
                    case 4:
                        // Sub-state 4: the chosen row blinks for 1 s before evaluation. After a
                        // lost shootout it moves on at once.
                        if (skipTurn && !playerWon) {
                            scrollingAnswer = false;
                            setScreenState(12);
                            selectedOption = chosenAnswer;
                            break;
                        }
                        playerWon = false;
                        scrollingAnswer = false;
                        if (blinkPhase++ % 2 == 0) {
                            setFontColors(0, -1, -12383906);
                        } else {
                            resetFontColors();
                        }
                        drawAnswerRow(currentGraphics, chosenAnswer);
                        resetFontColors();
                        if (System.currentTimeMillis() - stateStartMs > 1000L) {
                            setScreenState(12);
                            selectedOption = chosenAnswer;
                        }
                        break;
                    // Sub-state 5: the correct row blinks for 1 s, then the loss screen follows.
                    case 5:
                        scrollingAnswer = false;
                        if (blinkPhase++ % 2 == 0) {
                            setFontColors(0, -256, -16777216);
                        } else {
                            resetFontColors();
                        }
                        answerCursor = correctOption;
                        drawAnswerRow(currentGraphics, correctOption);
                        resetFontColors();
                        if (System.currentTimeMillis() - stateStartMs > 1000L) {
                            setScreenState(19);
                        }
                        break;
                    // Options popup with brackets that bounce out by 0, 1, 2, 3, 4, 3, 2, 1 px
                    // over eight frames.
                    case 6: {
                        scrollingAnswer = false;
                        String[] optionsString = {getString(141), getString(98), getString(142), getString(94)};
                        if (optionIndex == 1) {
                            optionsString[optionIndex] = getString(98) + (soundEnabled ? getString(107) : getString(108));
                        }
                        drawDialog(optionsString[optionIndex], "", getString(143));
                        animTick++;
                        int bounce;
                        if ((bounce = animTick % 8) == 5) {
                            bounce = 3;
                        }
                        if (bounce == 6) {
                            bounce = 2;
                        }
                        if (bounce == 7) {
                            bounce = 1;
                        }
                        fontSets[1].setText(optionsString[optionIndex]);
                        drawText(currentGraphics, 1, 64 - bounce - BitmapFont.textWidth / 2 - 7, 44, "((", 1);
                        fontSets[1].setText(optionsString[optionIndex]);
                        drawText(currentGraphics, 1, 64 + bounce + BitmapFont.textWidth / 2 + 7, 44, "))", 0);
                        break;
                    }
                    case 7:
                        scrollingAnswer = false;
                        drawDialog(getString(50), getString(132), getString(133));
                        break;
                    case 8:
                        // Sub-state 8 answers for the player after a shootout: the correct answer
                        // if the player won, otherwise the option next to it.
                        if (skipTurn && playerWon) {
                            subState = 0;
                            answerCursor = correctOption;
                            inputAllowed = true;
                            inputReady = true;
                            keyPressed(20);
                            break;
                        }
                        if (skipTurn && !playerWon) {
                            subState = 0;
                            answerCursor = correctOption == 1 ? correctOption + 1 : correctOption - 1;
                            inputAllowed = true;
                            inputReady = true;
                            keyPressed(20);
                        }
                        break;
                    default:
                        break;
                }
                // Reminder popup once past 20 s, while hints remain, none has been shown for this
                // question and a lifeline can still be used.
                if (elapsedMs > 20000L && hintCount > 0 && !hintShown && 0 == subState
                        && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2]
                        || !arcadeUsed && currentLevel <= 8)) {
                    drawDialog(currentGraphics, getString(44), 1, 101);
                    hintCount--;
                    hintShown = true;
                }
                break;
            }
            case 6: {
                drawCachedScreen();
                // Name entry while no save exists; otherwise straight on to the main menu.
                if (!hasSavedGame) {
                    try {
                        currentGraphics.drawImage(splashImage, 0, 0, 20);
                        currentGraphics.drawImage(logoSplashImage, 64, 110, 3);
                        drawGridLines(currentGraphics);
                    } catch (Exception ex) {
                    }
                    String promptText = getString(17);
                    int markerPos = promptText.indexOf('|');
                    if (markerPos == -1) {
                        drawText(currentGraphics, 0, 64, 35, promptText, 2);
                    } else {
                        drawText(currentGraphics, 0, 64, 25, promptText.substring(0, markerPos), 2);
                        drawText(currentGraphics, 0, 64, 35, promptText.substring(markerPos + 1), 2);
                    }
                    drawFramedBox(currentGraphics, 0, 19, 51, 90, 24);
                    drawText(currentGraphics, 0, 64, 60, typedText, 2);
                    drawTypingCursor(currentGraphics);
                    // With an earlier name (playerName not DUMMY), the left label shows even on an
                    // empty field, because back keeps that name.
                    if (playerName.compareTo("DUMMY") != 0) {
                        drawStatus(currentGraphics, typedLength > 0 ? getString(84) : getString(88),
                                typedLength >= minDigits ? getString(82) : "");
                        break;
                    }
                    drawStatus(currentGraphics, typedLength > 0 ? getString(84) : "",
                            typedLength >= minDigits ? getString(82) : "");
                    break;
                }
                setScreenState(8);
                buildMenu(0);
                break;
            }
            case 7: {
                drawCachedScreen();
                try {
                    currentGraphics.drawImage(splashImage, 0, 0, 20);
                    currentGraphics.drawImage(logoSplashImage, 64, 110, 3);
                    currentGraphics.drawImage(titleImage, 0, 50, 20);
                } catch (Exception ex) {
                }
                // After the first key: the wrapped intro text, wrapped once and then redrawn from
                // the buffer.
                if (helpDismissed) {
                    drawGridLines(currentGraphics);
                    topText = "";
                    bottomText = getString(83);
                    if (!textRendered) {
                        wrapText(getString(1) + " ", 30, 0);
                    }
                    String wrapped = new String(wrappedLines[0]);
                    drawWrappedText(currentGraphics, wrapped, 2, 8, 0, false);
                    textRendered = true;
                    break;
                }
                int lineNum = getString(100).indexOf('|');
                if (lineNum == -1) {
                    drawText(currentGraphics, 0, 64, 86, getString(100), 2);
                    break;
                }
                drawText(currentGraphics, 0, 64, 81, getString(100).substring(0, lineNum), 2);
                drawText(currentGraphics, 0, 64, 91, getString(100).substring(lineNum + 1), 2);
                break;
            }
            case 8:
                drawMainMenu();
                break;
            case 9:
                drawCredits();
                // A static page: the loop stops until a key is pressed.
                updateNeeded = false;
                break;
            case 10:
                currentGraphics.drawImage(splashImage, 0, 0, 20);
                currentGraphics.drawImage(logoSplashImage, 64, 110, 3);
                drawGridLines(currentGraphics);
                topText = getString(81);
                bottomText = getString(82);
                switch (helpPage) {
                    case 0:
                        drawTitledText(0, 1, 2, 10, 2, 25, 0);
                        break;
                    case 1:
                        drawTitledText(2, 3, 2, 20, 2, 35, 0);
                        break;
                    case 2:
                        drawTitledText(2, 4, 2, 10, 2, 25, 0);
                        break;
                    case 3:
                        drawTitledText(5, 6, 2, 4, 2, 14, 0);
                        drawTitledText(7, 8, 2, 59, 2, 69, 1);
                        break;
                    case 4:
                        drawTitledText(9, 10, 2, 2, 2, 12, 0);
                        drawTitledText(11, 12, 2, 30, 2, 40, 1);
                        drawTitledText(13, 14, 2, 75, 2, 85, 2);
                        break;
                    case 5:
                        drawTitledText(15, 16, 2, 12, 2, 22, 0);
                        bottomText = getString(85);
                        break;
                    default:
                        break;
                }
                textRendered = true;
                updateNeeded = false;
                break;
            case 11:
                currentGraphics.setColor(3381555);
                currentGraphics.fillRect(0, 106, 128, 10);
                topText = getString(59);
                bottomText = getString(60);
                drawWrappedHelp();
                break;
            case 16:
                drawFeedbackAnimation(answerFeedback);
                resetFontColors();
                break;
            case 17:
                // The ladder needs the back buffer, which screen 20 may have released.
                if (backBuffer == null) {
                    backBuffer = Image.createImage(128, 116);
                    backBufferGraphics = backBuffer.getGraphics();
                }
                questionReady = false;
                if (screenChanged) {
                    drawTitleCard(currentGraphics);
                    repaintRequired = true;
                    screenChanged = false;
                    return;
                }
                topText = getString(85);
                bottomText = "";
                // Right label: string 83 mid-climb and 87 at the start of a run.
                if (!endingGame) {
                    if (currentLevel != 16) {
                        bottomText = getString(83);
                    } else {
                        bottomText = getString(87);
                    }
                }
                drawLadder();
                break;
            case 19:
                subState = 0;
                questionReady = false;
                topText = "";
                bottomText = getString(82);
                // Loss screen: the picture is loaded once, after freeing the question images,
                // along with a popup whose text depends on whether the bonus chance is still open.
                if (resultImage == null) {
                    try {
                        releaseImages();
                        resultImage = Image.createImage("/lose.png");
                    } catch (Exception ex) {
                    }
                    currentGraphics.drawImage(resultImage, 0, 0, 0);
                    if (!bonusUsed && currentLevel != 16) {
                        drawDialog(currentGraphics, getString(45), 1, 101);
                    } else {
                        drawDialog(currentGraphics, getString(66), 1, 101);
                    }
                    playSoundIfEnabled(2, 1);
                } else {
                    currentGraphics.drawImage(resultImage, 0, 0, 0);
                }
                resetFontColors();
                textRendered = false;
                textRendered = true;
                break;
            case 20:
                topText = "";
                bottomText = getString(82);
                // Win or milestone screen: every large image is freed first, then /winners.png is
                // loaded at rung 0, or /gool.png otherwise, which also re-arms the ladder reel.
                if (resultImage == null) {
                    try {
                        backBufferGraphics = null;
                        backBuffer = null;
                        helpCellImage = null;
                        releaseLevelImages();
                        releaseQuestionImages();
                        System.gc();
                        if (currentLevel == 0) {
                            resultImage = Image.createImage("/winners.png");
                        } else {
                            resultImage = Image.createImage("/gool.png");
                            reelPending = true;
                            reelInit = true;
                        }
                    } catch (Exception ex) {
                    }
                }
                currentGraphics.drawImage(resultImage, 0, 0, 0);
                resetFontColors();
                // Result popup text: string 121 plus the tier's name and "!" at rung 0, otherwise
                // string 130.
                if (pendingResult) {
                    String resultText = "";
                    if (currentLevel == 0) {
                        resultText += getString(121);
                        switch (difficultyTier) {
                            case 1:
                                resultText += getString(123);
                                break;
                            case 2:
                                resultText += getString(124);
                                break;
                            case 3:
                                resultText += getString(125);
                                break;
                            default:
                                break;
                        }
                        resultText += "!";
                    } else {
                        resultText = getString(130);
                    }
                    drawDialog(currentGraphics, resultText, 1, 101);
                    return;
                }
                break;
            case 21:
                drawPenalties(currentGraphics);
                break;
            case 23:
                // A popup over an active question keeps the clock drawn and counting.
                if (previousState == 5 && subState == 0) {
                    if (clockImage != null) {
                        currentGraphics.drawImage(clockImage, 105, 5, 20);
                    }
                    updateTimer();
                }
                // Kind 102 holds the countdown while it is shown.
                if (dialogKind == 102) {
                    timerStartMs = System.currentTimeMillis();
                }
                if (previousState == 21) {
                    updateNeeded = false;
                }
                // After a resume, this frame switches back to the screen underneath, and
                // popupPending reopens the popup once that screen has been redrawn.
                if (backgroundDirty) {
                    screenState = previousState;
                    popupPending = true;
                    backgroundDirty = false;
                    repaint();
                }
                drawDialogText(currentGraphics);
                topText = "";
                bottomText = "";
                break;
            case 24:
                if (splashImage == null) {
                    repaintRequired = true;
                }
                try {
                    if (repaintRequired) {
                        repaintRequired = false;
                        if (backBufferGraphics == null) {
                            backBuffer = Image.createImage(128, 116);
                            backBufferGraphics = backBuffer.getGraphics();
                        }
                        if (cupSprite == null) {
                            cupSprite = new BitmapFont();
                            cupSprite.load("/cupe", 1, 1, true, true, true);
                        }
                        if (splashImage == null) {
                            try {
                                splashImage = Image.createImage("/splash.png");
                                titleImage = Image.createImage("/tittle.png");
                                logoSplashImage = Image.createImage("/logo-Splash.png");
                            } catch (Exception ex) {
                            }
                        }
                        backBufferGraphics.drawImage(splashImage, 0, 0, 20);
                        backBufferGraphics.drawImage(logoSplashImage, 64, 110, 3);
                        backBufferGraphics.drawImage(titleImage, 0, 50, 20);
                        System.gc();
                    }
                    currentGraphics.drawImage(backBuffer, 0, 0, 20);
                    BitmapFont.targetGraphics = currentGraphics;
                    // Cup layout: the chosen tier's large frame (choice minus 1) in the centre,
                    // small frames 3..5 at the sides, showing tier choice%3+1 on the left and
                    // (choice+1)%3+1 on the right. Example: choice 1 puts frame 0 in the centre, 4
                    // (tier 2) on the left and 5 (tier 3) on the right. Steps 4..1 move them
                    // towards these spots.
                    switch (cupAnimStep) {
                        case 0:
                            cupSprite.draw(difficultyChoice - 1, 64, 50, 0);
                            cupSprite.draw((difficultyChoice + 1) % 3 + 3, 98, 40, 0);
                            cupSprite.draw(difficultyChoice % 3 + 3, 30, 40, 0);
                            switch (difficultyChoice) {
                                case 1:
                                    drawText(currentGraphics, 1, 64, 65, getString(123), 2);
                                    break;
                                case 2:
                                    drawText(currentGraphics, 1, 64, 65, getString(124), 2);
                                    break;
                                case 3:
                                    drawText(currentGraphics, 1, 64, 65, getString(125), 2);
                                    break;
                                default:
                                    break;
                            }
                            // Locked tiers get string 101 drawn five times, four offsets and then
                            // the middle, for an outlined label.
                            if (difficultyChoice > maxDifficulty) {
                                setFontColors(1, -1, -65536);
                                drawText(currentGraphics, 1, 64, 44, getString(101), 2);
                                drawText(currentGraphics, 1, 64, 46, getString(101), 2);
                                drawText(currentGraphics, 1, 63, 45, getString(101), 2);
                                drawText(currentGraphics, 1, 65, 45, getString(101), 2);
                                drawText(currentGraphics, 1, 64, 45, getString(101), 2);
                                resetFontColors();
                            }
                            if (difficultyChoice % 3 + 1 > maxDifficulty) {
                                setFontColors(0, -1, -65536);
                                drawText(currentGraphics, 0, 30, 39, getString(101), 2);
                                drawText(currentGraphics, 0, 30, 41, getString(101), 2);
                                drawText(currentGraphics, 0, 29, 40, getString(101), 2);
                                drawText(currentGraphics, 0, 31, 40, getString(101), 2);
                                drawText(currentGraphics, 0, 30, 40, getString(101), 2);
                                resetFontColors();
                            }
                            if ((difficultyChoice + 1) % 3 + 1 > maxDifficulty) {
                                setFontColors(0, -1, -65536);
                                drawText(currentGraphics, 0, 98, 39, getString(101), 2);
                                drawText(currentGraphics, 0, 98, 41, getString(101), 2);
                                drawText(currentGraphics, 0, 97, 40, getString(101), 2);
                                drawText(currentGraphics, 0, 99, 40, getString(101), 2);
                                drawText(currentGraphics, 0, 98, 40, getString(101), 2);
                                resetFontColors();
                            }
                            break;
                        case 1:
                            cupSprite.draw(difficultyChoice - 1, 64, 50, 0);
                            cupSprite.draw((difficultyChoice + 1) % 3 + 3, 98, 40, 0);
                            cupSprite.draw(difficultyChoice % 3 + 3, 30, 40, 0);
                            break;
                        case 2:
                            if (cupAnimLeft) {
                                cupSprite.draw(difficultyChoice % 3 + 3, 38, 42, 0);
                                cupSprite.draw((difficultyChoice + 1) % 3 + 3, 81, 30, 0);
                                cupSprite.draw(difficultyChoice - 1 + 3, 85, 47, 0);
                                break;
                            }
                            cupSprite.draw(difficultyChoice % 3 + 3, 47, 30, 0);
                            cupSprite.draw((difficultyChoice + 1) % 3 + 3, 102, 42, 0);
                            cupSprite.draw(difficultyChoice - 1 + 3, 55, 47, 0);
                            break;
                        case 3:
                            if (cupAnimLeft) {
                                cupSprite.draw(difficultyChoice % 3 + 3, 47, 45, 0);
                                cupSprite.draw((difficultyChoice + 1) % 3 + 3, 64, 25, 0);
                                cupSprite.draw(difficultyChoice - 1 + 3, 94, 45, 0);
                                break;
                            }
                            cupSprite.draw(difficultyChoice % 3 + 3, 64, 25, 0);
                            cupSprite.draw((difficultyChoice + 1) % 3 + 3, 94, 45, 0);
                            cupSprite.draw(difficultyChoice - 1 + 3, 47, 45, 0);
                            break;
                        case 4:
                            if (cupAnimLeft) {
                                cupSprite.draw(difficultyChoice % 3 + 3, 55, 47, 0);
                                cupSprite.draw((difficultyChoice + 1) % 3 + 3, 47, 30, 0);
                                cupSprite.draw(difficultyChoice - 1 + 3, 102, 42, 0);
                                break;
                            }
                            cupSprite.draw(difficultyChoice % 3 + 3, 81, 30, 0);
                            cupSprite.draw((difficultyChoice + 1) % 3 + 3, 85, 47, 0);
                            cupSprite.draw(difficultyChoice - 1 + 3, 38, 42, 0);
                            break;
                        default:
                            break;
                    }
                    if (cupAnimStep > 0) {
                        cupAnimStep--;
                    }
                    // The ticker text depends on the choice and maxDifficulty; some cases show
                    // string 129 only up to its first '.'.
                    String tickerText = "";
                    switch (difficultyChoice) {
                        case 1: {
                            if (maxDifficulty == 1) {
                                tickerText = getString(126);
                                break;
                            }
                            String fullText = getString(129);
                            int cutIndex = fullText.indexOf('.') + 1;
                            tickerText = fullText.substring(0, cutIndex);
                            break;
                        }
                        case 2: {
                            if (maxDifficulty == 1) {
                                tickerText = getString(127);
                                break;
                            }
                            if (maxDifficulty == 2) {
                                tickerText = getString(126);
                                break;
                            }
                            String fullText = getString(129);
                            int cutIndex = fullText.indexOf('.') + 1;
                            tickerText = fullText.substring(0, cutIndex);
                            break;
                        }
                        case 3:
                            tickerText = maxDifficulty == 3 ? getString(129) : getString(128);
                            break;
                        default:
                            break;
                    }
                    currentGraphics.setClip(5, 0, 118, 116);
                    drawText(currentGraphics, 1, typewriterX, 90, tickerText.substring(0, typewriterPos), 1);
                    currentGraphics.setClip(0, 0, 128, 116);
                    // Types one character per frame at the right edge, then slides left 5 px per
                    // frame, and starts again at 128 once off screen.
                    if (typewriterX < 0) {
                        typewriterPos = 0;
                        typewriterX = 128;
                    } else if (typewriterPos < tickerText.length()) {
                        typewriterPos++;
                    } else {
                        typewriterX -= 5;
                    }
                    topText = getString(81);
                } catch (Exception ex) {
                }
                break;
            case 26:
                // Sound prompt on a black background; its answer leads to the intro or to name
                // entry.
                fillBackground(currentGraphics, -16777216);
                drawDialog(currentGraphics, getString(99), 2, 12);
                break;
            default:
                break;
        }
        // The question screen marks showHelpFrame for drawCachedScreen on the next frame.
        if (screenState == 5) {
            showHelpFrame = true;
        } else {
            showHelpFrame = false;
        }
        resetFontColors();
        drawStatusText(currentGraphics);
        g.drawImage(offscreenImage, 0, 0, 20);
        // The memory readout is drawn into the offscreen buffer after the copy, so it appears on
        // the next frame.
        if (showFps) {
            currentGraphics.setColor(0);
            currentGraphics.fillRect(0, 0, 50, 15);
            currentGraphics.setColor(16777215);
            currentGraphics.drawString((Runtime.getRuntime().freeMemory() / 1024L) + " KB", 0, 0, 20);
        }
        // A popup deferred by screen 23 after a resume reopens now, and inputReady stays false
        // until it renders.
        if (popupPending) {
            popupPending = false;
            setScreenState(23);
            return;
        }
        inputReady = true;
    }

    /**
     * Power bar on the left. aimStage rises by one per frame while the key is held, up to 5, drawn
     * as stacked 8 px red blocks that get brighter towards the top.
     */
    final void drawPowerMeter(Graphics graphics) {
        graphics.drawRect(4, 66, 7, 40);
        if (aimLocked) {
            aimStage++;
        }
        if (aimStage >= 5) {
            aimStage = 5;
        }
        for (int i = 0; i <= aimStage; i++) {
            graphics.setColor(51 * i, 0, 0);
            graphics.fillRect(5, 67 + (5 - i) * 8, 6, i == 0 ? 0 : 8);
        }
    }

    /**
     * Two columns of five cells, the player on the left and the opponent on the right, filled from
     * the bottom. Shot i sits in column i%2, row i/2, so shot 3 is at 118, 90. 'o' marks a goal
     * and 'x' a miss; the total score is shown below.
     */
    final void drawScoreboard(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.drawRect(108, 65, 16, 40);
        graphics.drawLine(116, 65, 116, 105);
        graphics.drawLine(108, 73, 124, 73);
        graphics.drawLine(108, 81, 124, 81);
        graphics.drawLine(108, 89, 124, 89);
        graphics.drawLine(108, 97, 124, 97);
        for (int i = 0; i < shotCount; i++) {
            int markX;
            int markY;
            if (i % 2 == 0) {
                markX = 109;
                markY = 98 - i / 2 * 8;
            } else {
                markX = 118;
                markY = 98 - i / 2 * 8;
            }
            switch (shotResults[i]) {
                case 1:
                    drawText(graphics, 0, markX, markY, "o", 0);
                    break;
                case 2:
                    drawText(graphics, 0, markX, markY, "x", 0);
                    break;
                default:
                    break;
            }
        }
        drawText(graphics, 0, 117, 108, "" + homeGoals + "-" + awayGoals, 2);
    }

    /**
     * Puts shooter, keeper and ball back for the next shot and clears both aims. kickIndex -1
     * waits for input again.
     */
    static final void resetShotState() {
        kickerPose = 0;
        keeperPose = 1;
        aimStage = 0;
        keeperX = 52;
        keeperY = 43;
        ballX = ScreenConfig.ballStartX;
        ballY = ScreenConfig.ballStartY;
        offsetX = 0;
        offsetY = 0;
        kickIndex = -1;
        kickResolved = false;
        keeperAim = 0;
        shotAim = 0;
    }

    static final int getHomeGoals() {
        return homeGoals;
    }

    static final int getAwayGoals() {
        return awayGoals;
    }

    /**
     * A goal needs the keeper to dive a different way and the shot to be on target (kickState 1).
     */
    static final boolean isGoal() {
        if (keeperAim != shotAim && kickState == 1) {
            return true;
        }
        return false;
    }

    /**
     * Shootout screen, one frame per call. The first frames show the title card, then load the
     * background into backBuffer with the sprites, then one intro popup for each of the first two
     * shots. After that kickIndex drives the sequence: break moveBall runs the flight code, break
     * settleKeeper the end pose, and break frameDone skips to drawing.
     */
    final void drawPenalties(Graphics graphics) {
        int showResult = 0;
        String message = "";
        teamIndex = 0;
        bottomText = "";
        topText = penaltySoftkey;
        if (screenChanged) {
            drawTitleCard(graphics);
            screenChanged = false;
            resourcesLoaded = false;
            return;
        }
        if (!resourcesLoaded) {
            try {
                resultImage = Image.createImage("/desbkg.png");
            } catch (Exception ex) {
            }
            if (backBuffer == null) {
                backBuffer = Image.createImage(128, 116);
                backBufferGraphics = backBuffer.getGraphics();
            }
            backBufferGraphics.drawImage(resultImage, 0, 0, 20);
            resultImage = null;
            System.gc();
            penPinkSprite = new BitmapFont();
            penPinkSprite.load("pen_p", 1, 1, true, true, true);
            penGreenSprite = new BitmapFont();
            penGreenSprite.load("pen_g", 1, 1, true, true, true);
            try {
                ballImage = Image.createImage("/ball.png");
            } catch (Exception ex) {
            }
            if (penaltyOrigin == 8) {
                topText = getString(85);
                penaltySoftkey = topText;
            }
            matchOver = false;
            resourcesLoaded = true;
            graphics.drawImage(backBuffer, 0, 0, 20);
            return;
        }
        if (!homeIntroShown && shotCount == 0) {
            graphics.drawImage(backBuffer, 0, 0, 20);
            drawDialog(currentGraphics, getString(75), 1, 101);
            homeIntroShown = true;
            return;
        }
        teamIndex = 1;
        if (!awayIntroShown && shotCount == 1) {
            graphics.drawImage(backBuffer, 0, 0, 20);
            drawDialog(currentGraphics, getString(76), 1, 101);
            awayIntroShown = true;
            return;
        }
        teamIndex = 2;
        graphics.drawImage(backBuffer, 0, 0, 20);
        ballFrame++;
        // The aim digits blink at their goal positions while waiting for input.
        if (ballFrame % 2 == 0 && kickIndex < 0) {
            drawText(graphics, 0, 9, 25, "1", 0);
            drawText(graphics, 0, 65, 25, "2", 2);
            drawText(graphics, 0, 120, 25, "3", 1);
            drawText(graphics, 0, 9, 54, "4", 0);
            drawText(graphics, 0, 120, 54, "6", 1);
        }
        frameDone: {
            moveBall: {
                settleKeeper: {
                    switch (kickIndex) {
                        case -1:
                            kickerPose = 0;
                            keeperPose = 1;
                            if (shotCount % 2 == 0) {
                                drawText(graphics, 1, 64, 5, getString(78), 2);
                                break frameDone;
                            }
                            drawText(graphics, 1, 64, 5, getString(77), 2);
                            break frameDone;
                        case 0:
                            kickerPose = 0;
                            keeperPose = 0;
                            kickIndex++;
                            break frameDone;
                        case 1:
                            kickerPose = 1;
                            keeperPose = 0;
                            kickIndex++;
                            break frameDone;
                        case 2:
                            kickerPose = 2;
                            keeperPose = 0;
                            // The run-up holds here until the aim key is released.
                            if (!aimLocked) {
                                kickIndex++;
                            }
                            break frameDone;
                        case 3:
                            kickerPose = 3;
                            keeperPose = 0;
                            kickIndex++;
                            break frameDone;
                        case 4:
                            switch (keeperAim) {
                                case 1:
                                    keeperPose = 2;
                                    break;
                                case 2:
                                    keeperPose = 4;
                                    break;
                                case 3:
                                    keeperPose = 3;
                                    break;
                                case 4:
                                    keeperPose = 2;
                                    break;
                                case 6:
                                    keeperPose = 3;
                                    break;
                                default:
                                    break;
                            }
                            break moveBall;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            break moveBall;
                        case 11:
                        case 12:
                            // Off-target shots not aimed at the centre drift one extra step.
                            if (kickState == 2 && shotAim != 2) {
                                ballX += offsetX;
                                ballY -= offsetY;
                            }
                            break settleKeeper;
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            break settleKeeper;
                        case 24:
                            kickIndex++;
                            // Frame 24 scores the shot once: it stores the result, counts the goal
                            // for the side given by parity and builds the popup text.
                            if (!kickResolved) {
                                if (shotCount <= 9) {
                                    shotResults[shotCount] = isGoal() ? 1 : 2;
                                    if (isGoal()) {
                                        if (shotCount % 2 == 0) {
                                            homeGoals++;
                                        } else {
                                            awayGoals++;
                                        }
                                    }
                                }
                                if (shotCount % 2 == 0) {
                                    String result = isGoal() ? getString(67) : getString(68);
                                    String score = "" + getHomeGoals() + "-" + getAwayGoals();
                                    message = result + "|" + getString(69) + ": " + score;
                                    showResult = 1;
                                } else {
                                    String score = "" + getHomeGoals() + "-" + getAwayGoals();
                                    message = "";
                                    switch (kickState) {
                                        case 1:
                                            message = !isGoal() ? getString(70) : getString(71);
                                            break;
                                        case 2:
                                        case 3:
                                            message = getString(79);
                                            break;
                                        default:
                                            break;
                                    }
                                    // On the tenth shot, a win or a loss adds string 73 or 74 with
                                    // the final score.
                                    if (shotCount == 9) {
                                        if (homeGoals == awayGoals) {
                                            // A draw adds another pair of sudden-death shots.
                                            for (int i = 0; i <= 7; i++) {
                                                shotResults[i] = shotResults[i + 2];
                                            }
                                            shotResults[8] = 0;
                                            shotResults[9] = 0;
                                            shotCount = 7;
                                        } else if (homeGoals < awayGoals) {
                                            message = message + "|" + getString(74) + "|" + getString(69) + ": " + score;
                                        } else {
                                            message = message + "|" + getString(73) + "|" + getString(69) + ": " + score;
                                        }
                                    } else {
                                        message = message + "|" + getString(69) + ": " + score;
                                    }
                                    showResult = 1;
                                }
                                kickResolved = true;
                                if (shotCount < 9) {
                                    shotPending = true;
                                }
                            }
                            break;
                        case 25:
                            break;
                        default:
                            break frameDone;
                    }
                    // After the tenth shot the match is over. If it was started from a question,
                    // the result answers that question through sub-state 8 with skipTurn set.
                    if (shotCount == 9) {
                        matchOver = true;
                        if (penaltyOrigin == 5) {
                            playerWon = getHomeGoals() >= getAwayGoals();
                            skipTurn = true;
                            if (playerWon) {
                                subState = 8;
                            } else {
                                subState = 8;
                            }
                            intervalFlags[1] = false;
                            intervalFlags[2] = false;
                            intervalFlags[3] = false;
                            intervalFlags[4] = false;
                            answerCursor = 0;
                            timerFrozen = false;
                        }
                        kickIndex++;
                    }
                    break frameDone;
                }
                // Settle pose: the shooter alternates frames 4 and 5 after a goal, or 6 and 7
                // after a miss.
                if (kickIndex >= 9) {
                    if (!isGoal()) {
                        kickerPose = ballFrame % 4 < 2 ? 6 : 7;
                    } else {
                        kickerPose = ballFrame % 4 >= 2 ? 4 : 5;
                    }
                }
                // On a save the keeper takes pose 5 and the ball is held at his position.
                if (keeperAim == shotAim && kickState == 1) {
                    keeperPose = 5;
                    keeperY = 37;
                    ballX = keeperX + 8;
                    ballY = keeperY + 4;
                } else {
                    keeperPose = 0;
                    keeperY = 44;
                }
                kickIndex++;
                break frameDone;
            }
            // Flight frame: the ball moves by its offsets and the keeper slides according to his
            // pose.
            ballX += offsetX;
            ballY += offsetY;
            switch (keeperPose) {
                case 1:
                    keeperY -= 76;
                    break;
                case 2:
                    keeperX -= 5;
                    if (keeperAim == 1) {
                        keeperY -= 3;
                    }
                    break;
                case 3:
                    keeperX += 5;
                    if (keeperAim == 3) {
                        keeperY -= 3;
                    }
                    break;
                case 4:
                    keeperY -= 2;
                    break;
                default:
                    break;
            }
            kickerPose = 4;
            kickIndex++;
        }
        // The ball is never drawn above y 5.
        if (ballY < 5) {
            ballY = 5;
        }
        // On a save the ball is drawn over the keeper, otherwise under him.
        if (keeperAim == shotAim) {
            penGreenSprite.draw(keeperPose, keeperX, keeperY, 0);
            graphics.drawImage(ballImage, ballX, ballY, 3);
        } else {
            graphics.drawImage(ballImage, ballX, ballY, 3);
            penGreenSprite.draw(keeperPose, keeperX, keeperY, 0);
        }
        penPinkSprite.draw(kickerPose, 35, 49, 0);
        if (shotCount % 2 == 0) {
            drawPowerMeter(graphics);
        }
        drawScoreboard(graphics);
        // The result popup stops the frame loop until a key is pressed.
        if (showResult != 0) {
            drawDialog(graphics, message, 1, 101);
            updateNeeded = false;
        }
    }

    /**
     * Frames answer row answerCursor (rows 15 px apart from y 36) with the selector caps on both
     * ends and two lines above and below.
     */
    static final void drawAnswerSelector() {
        currentGraphics.drawImage(selectLeftImage, 1, 36 + 15 * (answerCursor - 1), 20);
        currentGraphics.drawImage(selectRightImage, 118, 36 + 15 * (answerCursor - 1), 20);
        currentGraphics.setColor(8080017);
        currentGraphics.drawLine(9, 36 + 15 * (answerCursor - 1) - 1, 117, 36 + 15 * (answerCursor - 1) - 1);
        currentGraphics.drawLine(9, 51 + 15 * (answerCursor - 1) - 1, 117, 51 + 15 * (answerCursor - 1) - 1);
        currentGraphics.setColor(16246783);
        currentGraphics.drawLine(8, 36 + 15 * (answerCursor - 1), 118, 36 + 15 * (answerCursor - 1));
        currentGraphics.drawLine(8, 49 + 15 * (answerCursor - 1), 118, 49 + 15 * (answerCursor - 1));
    }

    /**
     * Draws the selector around the answer row or the lifeline icon under the cursor. Icon slots
     * start at x 3 and step 30.
     */
    static final void drawSelectionBar() {
        if (answerCursor > 0) {
            if (answerCursor > 0 && answerCursor < 5) {
                drawAnswerSelector();
            } else {
                currentGraphics.setClip(0, 0, 128, 116);
                int iconX = -100;
                switch (answerCursor) {
                    case 5:
                        iconX = 3;
                        break;
                    case 6:
                        iconX = 33;
                        break;
                    case 7:
                        iconX = 63;
                        break;
                    case 8:
                        iconX = 93;
                        break;
                    default:
                        break;
                }
                if (iconX != -100) {
                    currentGraphics.drawImage(selectLeftImage, iconX + 2, 96, 20);
                    currentGraphics.drawImage(selectRightImage, iconX + 18, 96, 20);
                }
            }
        }
        currentGraphics.setClip(0, 0, 128, 116);
    }

    /**
     * Draws the question into the given back buffer when it fits in three 23-column lines. Longer
     * questions are left to the per-frame scroll in renderScreen, which reads wrappedLineCount set
     * here. While the phone lifeline is active, its suggestion text is drawn instead.
     */
    static final void drawQuestionText(Graphics graphics) {
        textRendered = false;
        resetFontColors();
        textScrollY = 0;
        textScrollStep = -2;
        scrollingAnswer = true;
        if (phoneFriendAnswer == 0 && lifelineFlags[0] == 0) {
            if (!textRendered) {
                wrappedLineCount = wrapText(questionText[0], 23, 1);
            }
            if (wrappedLineCount <= 3) {
                String wrapped = new String(wrappedLines[1]);
                resetFontColors();
                drawWrappedText(graphics, wrapped, 2, 2, 0, true);
                textRendered = true;
                return;
            }
        } else if (phoneFriendAnswer != 0) {
            setFontColors(0, -16777216, -16737793);
            String infoStr = getString(61) + " " + getString(62) + phoneFriendAnswer + "," + getString(63) + " ";
            try {
                wrapText(infoStr, 23, 1);
            } catch (Exception ex) {
            }
            drawWrappedText(graphics, new String(wrappedLines[1]), 2, -3, 0, true);
            resetFontColors();
        }
    }

    /**
     * Swaps the ladder images for the question images and paints the fixed layout into backBuffer.
     * Answer rows are added later as they are revealed.
     */
    static final void loadQuestionScreen() {
        try {
            releaseLevelImages();
            loadQuestionImages();
        } catch (Exception ex) {
        }
        backBufferGraphics.setColor(0);
        backBufferGraphics.fillRect(0, 0, 128, 116);
        backBufferGraphics.drawImage(helpCellImage, 0, 95, 20);
        backBufferGraphics.drawImage(answerCellImage, 1, 36, 20);
        backBufferGraphics.drawImage(questionCellImage, 0, 0, 20);
        backBufferGraphics.drawImage(clockImage, 105, 5, 20);
        try {
            drawLifelines(backBufferGraphics, false, 0);
        } catch (Exception ex) {
        }
        screenChanged = false;
        resourcesLoaded = true;
    }

    // Ids below 16 are sounds; ids 16..30 vibrate instead.
    static final void playSoundIfEnabled(int soundId, int repeat) {
        // Vibration lasts 500 ms and is skipped when the previous one began less than 500 ms ago.
        if (soundEnabled && !paused) {
            if (soundId < 16) {
                if (soundEnabled && !paused) {
                    feedbackHelper.playEffect(soundId);
                    return;
                }
            } else {
                if (soundId > 30 || !vibrateOn) {
                    return;
                }
                if (System.currentTimeMillis() - lastVibrateMs > 500L) {
                    Display.getDisplay(cMIDlet.instance).vibrate(500);
                    lastVibrateMs = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Stops the current sound, then plays MIDI clip soundId from soundData. Its offset is the sum
     * of the earlier clip sizes; for example clip 2 starts at 3606+222 = 3828 and is 1290 bytes
     * long. The player is realized, set to volume 50, prefetched and started, and the method
     * returns true in every case.
     */
    static final boolean playSound(int soundId) {
        if (soundId < 16) {
            try {
                stopSound(currentSoundId);
                synchronized (soundPlayers) {
                    if (soundId != 400 && soundId != 200 && soundId != 500) {
                        int offset = 0;
                        for (int i = 0; i < soundId; i++) {
                            offset += audioClipSizes[i];
                        }
                        soundByteStreams[soundId] = new ByteArrayInputStream(soundData, offset, audioClipSizes[soundId]);
                        soundPlayers[soundId] = Manager.createPlayer(soundByteStreams[soundId], "audio/midi");
                    } else {
                        soundPlayers[soundId] = Manager.createPlayer(soundStreams[soundId], "audio/x-wav");
                    }
                    if (soundPlayers[soundId] != null) {
                        soundPlayers[soundId].realize();
                        VolumeControl vc;
                        if ((vc = (VolumeControl) soundPlayers[soundId].getControl("VolumeControl")) != null) {
                            vc.setLevel(50);
                        }
                        currentSoundId = soundId;
                        soundPlayers[soundId].prefetch();
                        soundPlayers[soundId].start();
                        currentSoundId = soundId;
                        soundPlayers[soundId].getDuration();
                    }
                }
            } catch (IOException ex) {
            } catch (MediaException ex) {
            }
        }
        return true;
    }

    /**
     * Stops, deallocates and closes the player in that slot and empties the slot. Negative ids
     * such as -1 do nothing.
     */
    public static final void stopSound(int soundId) {
        if (soundId <= 30 && soundId >= 0) {
            try {
                synchronized (soundPlayers) {
                    if (soundPlayers[soundId] != null) {
                        soundPlayers[soundId].stop();
                        soundPlayers[soundId].deallocate();
                        currentSoundId = -1;
                        soundPlayers[soundId].close();
                        soundPlayers[soundId] = null;
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Draws an 'I' after the centred name when the blink counter is a multiple of 5, no multi-tap
     * cycle is pending (2.5 s since the last new key) and there is room for another character. The
     * counter wraps after 1000.
     */
    final void drawTypingCursor(Graphics graphics) {
        fontSets[1].setText(typedText);
        int textWidth = BitmapFont.textWidth;
        if (blinkTick % 5 == 0 && System.currentTimeMillis() - keyTimeMs >= 2500L && typedLength < maxDigits) {
            fontSets[1].drawString(graphics, "I", 64 + textWidth / 2 + 1, 60, 0);
        }
        if (blinkTick > 1000) {
            blinkTick = 0;
            return;
        }
        blinkTick++;
    }

    /**
     * Sets both softkey labels and draws them at once.
     */
    static final void drawStatus(Graphics graphics, String leftText, String rightText) {
        topText = leftText;
        bottomText = rightText;
        drawStatusText(graphics);
    }

    // Multi-tap text entry: repeated presses of the same key cycle through its letters.
    private void handleKeyInput(int key, Graphics graphics) {
        // Keys from KEY_NUM0 up to 58 type; '*' becomes 58, the space row. The same multi-letter
        // key again within 2500 ms replaces the last character with its next one, so 2 pressed
        // four times gives a, b, c, 2 and a fifth press gives a again. At the 10-character limit
        // only this cycling is allowed.
        if (key == 0) {
            return;
        }
        if (key == KEY_STAR) {
            key = 58;
        }
        if (key >= KEY_NUM0 && (typedLength < maxDigits && key >= KEY_NUM0 && key <= 58
                || typedLength == maxDigits && lastKey == key && keypadChars[lastKey - KEY_NUM0].length > 1
                && System.currentTimeMillis() - keyTimeMs < 2500L)) {
            if (lastKey == key && keypadChars[lastKey - KEY_NUM0].length > 1 && System.currentTimeMillis() - keyTimeMs < 2500L) {
                keyCycle++;
                if (keyCycle >= keypadChars[lastKey - KEY_NUM0].length) {
                    keyCycle = 0;
                    keyTimeMs = System.currentTimeMillis();
                    typedLength--;
                }
            } else {
                keyTimeMs = System.currentTimeMillis();
                keyCycle = 0;
            }
            lastKey = key;
            if (keyCycle > 0) {
                typedLength--;
            }
            typedChars[typedLength] = keypadChars[lastKey - KEY_NUM0][keyCycle];
            typedLength++;
            typedText = new String(typedChars, 0, typedLength);
        }
        // Back deletes the last character. On an empty field with an earlier name, it keeps that
        // name and starts a fresh profile with no money.
        if (key == 21) {
            if (typedLength > 0) {
                if (typedLength >= maxDigits) {
                    typedChars[typedLength = maxDigits - 1] = '\0';
                } else {
                    typedChars[typedLength--] = '\0';
                }
                typedText = new String(typedChars, 0, typedLength);
                keyTimeMs = 0L;
                return;
            }
            if (playerName.compareTo("DUMMY") != 0) {
                savedName = playerName;
                topText = "";
                bottomText = getString(82);
                for (int i = 0; i < 787; i++) {
                    questionSeen[i] = false;
                }
                prizeMoney = 0L;
                updateDifficulty();
                hintCount = 1;
                hasSavedGame = true;
                saveGame();
                setScreenState(8);
                buildMenu(0);
                return;
            }
        } else if (typedLength >= minDigits && (key == 22 || key == 20)) {
            savedName = typedText;
            topText = "";
            bottomText = getString(82);
            for (int i = 0; i < 787; i++) {
                questionSeen[i] = false;
            }
            hasSavedGame = true;
            hintCount = 1;
            saveGame();
            setScreenState(8);
            buildMenu(0);
        }
    }

    /**
     * Removes two different random wrong options, redraws the answer panel with only the other
     * two, and puts the cursor on the first remaining option. Example: correct 3, with 1 and 2
     * removed, puts the cursor on 3.
     */
    static final void useFiftyFifty() {
        int found = 0;
        while (found < 2) {
            int randomWrong;
            // Draws 1..4 until it gets a wrong option; a second pick equal to the first is thrown
            // away.
            if ((randomWrong = 1 + Math.abs(random.nextInt() % 4)) != correctOption) {
                wrongOptions[found] = randomWrong;
                if (++found == 2 && wrongOptions[0] == wrongOptions[1]) {
                    found--;
                }
            }
        }
        if (answerCellImage == null) {
            try {
                answerCellImage = Image.createImage("/answer_cell.png");
            } catch (Exception ex) {
            }
        }
        backBufferGraphics.drawImage(answerCellImage, 1, 36, 20);
        for (int option = 1; option <= 4; option++) {
            if (wrongOptions[0] != option && wrongOptions[1] != option) {
                drawAnswerRow(backBufferGraphics, option);
            }
        }
        lifelineAvailable[0] = false;
        backBufferGraphics.drawImage(helpCellImage, 0, 95, 20);
        drawLifelines(backBufferGraphics, false, 0);
        answerCursor = 1;
        if (wrongOptions[0] == 1 || wrongOptions[1] == 1) {
            answerCursor++;
            if (wrongOptions[0] == 2 || wrongOptions[1] == 2) {
                answerCursor++;
            }
        }
    }

    /**
     * Suggests the correct option unless the roll is 91..99, 9 out of 100, in which case it
     * suggests the highest-numbered option that is neither correct nor removed. The letter (64+n
     * gives A..D) replaces the question text, the countdown pauses for 5 s and the cursor moves to
     * the suggestion.
     */
    static final void usePhoneFriend() {
        if (Math.abs(random.nextInt() % 100) > 90) {
            for (int option = 1; option < 5; option++) {
                if (option != correctOption && option != wrongOptions[0] && option != wrongOptions[1]) {
                    phoneFriendAnswer = option;
                }
            }
        } else {
            phoneFriendAnswer = correctOption;
        }
        phoneCallStart = System.currentTimeMillis();
        String message = getString(62) + (char) (64 + phoneFriendAnswer) + getString(63) + " ";
        int lineCount = 0;
        try {
            lineCount = wrapText(message, 21, 1);
        } catch (Exception ex) {
        }
        String infoStr = new String(wrappedLines[1]);
        backBufferGraphics.drawImage(questionCellImage, 0, 0, 20);
        backBufferGraphics.drawImage(clockImage, 105, 5, 20);
        backBufferGraphics.drawImage(coachIcon, 85, 18, 20);
        resetFontColors();
        if (lineCount >= 4) {
            drawWrappedText(backBufferGraphics, infoStr, 4, 3, 0, true);
        } else {
            drawWrappedText(backBufferGraphics, infoStr, 4, 3, 0, true);
        }
        lifelineAvailable[1] = false;
        backBufferGraphics.drawImage(helpCellImage, 0, 95, 20);
        drawLifelines(backBufferGraphics, false, 0);
        answerCursor = phoneFriendAnswer;
    }

    /**
     * Random option 1..4 other than excludeOption.
     */
    static final int pickOtherOption(int excludeOption) {
        int option;
        while ((option = Math.abs(random.nextInt()) % 4 + 1) == excludeOption) {
        }
        return option;
    }

    /**
     * Overlays the crowd graphic on the question panel and writes four letters, each chosen on its
     * own as either the correct letter or a random other one. lifelineFlags[0] stops the question
     * scrolling over it.
     */
    static final void useAudiencePoll() {
        Image fans = null;
        Image cell = null;
        try {
            fans = Image.createImage("/fans.png");
            cell = Image.createImage("/quest_cell.png");
        } catch (Exception ex) {
        }
        backBufferGraphics.drawImage(cell, 0, 0, 20);
        backBufferGraphics.drawImage(clockImage, 105, 5, 20);
        backBufferGraphics.drawImage(fans, 0, 0, 20);
        int barsA = random.nextInt() % 100 < 60 ? correctOption : pickOtherOption(correctOption);
        drawText(backBufferGraphics, 1, 6, 5, "" + (char) (64 + barsA), 0);
        int barsB = random.nextInt() % 100 < 60 ? correctOption : pickOtherOption(correctOption);
        drawText(backBufferGraphics, 1, 32, 5, "" + (char) (64 + barsB), 0);
        int barsC = random.nextInt() % 100 < 60 ? correctOption : pickOtherOption(correctOption);
        drawText(backBufferGraphics, 1, 57, 5, "" + (char) (64 + barsC), 0);
        int barsD = random.nextInt() % 100 < 60 ? correctOption : pickOtherOption(correctOption);
        drawText(backBufferGraphics, 1, 80, 5, "" + (char) (64 + barsD), 0);
        System.gc();
        lifelineAvailable[2] = false;
        backBufferGraphics.drawImage(helpCellImage, 0, 95, 20);
        drawLifelines(backBufferGraphics, false, 0);
        answerCursor = 1;
        lifelineFlags[0] = 1;
    }

    /**
     * Hatches a rectangle with vertical and horizontal lines every 3 px.
     */
    static final void drawGrid(Graphics g, int color, int xpos, int ypos, int width, int height) {
        g.setColor(color);
        for (int x = xpos + 1; x < xpos + width; x += 3) {
            g.drawLine(x, ypos, x, ypos + height);
        }
        for (int y = ypos + 1; y < ypos + height; y += 3) {
            g.drawLine(xpos, y, xpos + width, y);
        }
    }

    /**
     * Lays out dialogText for the popup: '|' forces a new line, and a line over 27 columns breaks
     * at the last space. The framed box is 35 px plus 9 per line high and centred; 2 lines give a
     * 53 px box at y 31, text at 44 and 53, and the softkey labels at y 68.
     */
    static final void drawDialogText(Graphics g) {
        String[] lines = new String[10];
        int lineCount = 0;
        int lineStart = -1;
        int column = 0;
        int wrapIndex = -1;
        for (int i = 0; i < dialogText.length(); i++) {
            if (dialogText.charAt(i) == '|') {
                lines[lineCount] = dialogText.substring(lineStart + 1, i);
                lineStart = i;
                lineCount++;
                column = 0;
            }
            if (dialogText.charAt(i) == ' ') {
                wrapIndex = i;
            }
            // The loop index jumps back to the last space, so counting for the next line restarts
            // just after it.
            if (column > 27) {
                lines[lineCount] = dialogText.substring(lineStart + 1, wrapIndex);
                lineStart = wrapIndex;
                i = wrapIndex;
                lineCount++;
                column = 0;
            }
            column++;
        }
        lines[lineCount++] = dialogText.substring(lineStart + 1);
        int boxHeight = 35 + lineCount * 9;
        drawFramedBox(g, 5397, 0, (116 - boxHeight) / 2, 128, boxHeight);
        drawGrid(g, 4392034, 5, (116 - boxHeight) / 2 + 5, 118, boxHeight - 10);
        resetFontColors();
        for (int i = 0; i < lineCount; i++) {
            drawText(g, 0, 64, (116 - boxHeight) / 2 + 13 + 9 * i, lines[i], 2);
        }
        setFontColors(0, -16777216, -2440963);
        switch (footerMode) {
            case 1:
                drawText(g, 0, 118, 116 - (116 - boxHeight) / 2 - 17, getString(106), 1);
                break;
            case 2:
                drawText(g, 0, 118, 116 - (116 - boxHeight) / 2 - 17, getString(132), 1);
                drawText(g, 0, 10, 116 - (116 - boxHeight) / 2 - 17, getString(133), 0);
                break;
            default:
                break;
        }
        resetFontColors();
    }

    /**
     * Opens a popup: remembers the current screen, switches to 23 and draws the popup at once.
     * keyPressed then acts according to kind.
     */
    static final void drawDialog(Graphics graphics, String text, int footer, int kind) {
        previousState = screenState;
        setScreenState(23);
        dialogText = text;
        footerMode = footer;
        dialogKind = kind;
        drawDialogText(graphics);
    }

    /**
     * Draws answer option 1..4 in its row (y 38, 53, 68 or 83) with its letter in front. Short
     * answers go to graphics as a still row. Longer ones go to currentGraphics, clipped to the row
     * and moved 1 px per call, turning at the start and when the text's end comes inside the right
     * limit.
     */
    static final void drawAnswerRow(Graphics graphics, int option) {
        int rowY = 0;
        switch (option) {
            case 1:
                rowY = 38;
                break;
            case 2:
                rowY = 53;
                break;
            case 3:
                rowY = 68;
                break;
            case 4:
                rowY = 83;
                break;
            default:
                break;
        }
        try {
            if (questionText[option].startsWith("http://www")) {
                maxLineLength = 20;
            } else {
                resetLineLimit();
            }
            if (questionText[option].length() <= maxLineLength) {
                rowScrolling[option - 1] = false;
                drawText(graphics, 0, 6, rowY + 2, "" + (char) (65 + option - 1) + "  " + questionText[option], 0);
            } else {
                // Long answers scroll back and forth inside their row.
                rowScrolling[option - 1] = true;
                fontSets[0].setText(questionText[option]);
                rowOffsets[option - 1] += rowSteps[option - 1];
                // Moving right past the start: the row stops at 0 and turns round.
                if (rowOffsets[option - 1] > 0 && rowSteps[option - 1] > 0) {
                    rowOffsets[option - 1] = 0;
                    rowSteps[option - 1] *= -1;
                } else if (rowSteps[option - 1] < 0) {
                    // Moving left: the row turns once the text's end is inside x 115 for rows A
                    // and B while a lifeline can still be used, or x 110 otherwise.
                    if (option <= 2 && !lifelineBusy && (lifelineAvailable[0] || lifelineAvailable[1]
                            || lifelineAvailable[2] || !arcadeUsed && currentLevel <= 8)) {
                        if (6 + rowOffsets[option - 1] + BitmapFont.textWidth < 115) {
                            rowSteps[option - 1] *= -1;
                            rowOffsets[option - 1] += rowSteps[option - 1];
                        }
                    } else if (6 + rowOffsets[option - 1] + BitmapFont.textWidth < 110) {
                        rowSteps[option - 1] *= -1;
                        rowOffsets[option - 1] += rowSteps[option - 1];
                    }
                }
                currentGraphics.setClip(2, rowY, 124, 15);
                drawText(currentGraphics, 0, 6 + rowOffsets[option - 1], rowY + 4,
                        "" + (char) (65 + option - 1) + "  " + questionText[option], 0);
                currentGraphics.setClip(0, 0, 128, 116);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Every screen change goes through here: per-screen entry setup, then inputReady is cleared so
     * no key acts on the new screen before it has been drawn.
     */
    static final void setScreenState(int newState) {
        switch (newState) {
            case 8:
                needsFullRedraw = true;
                shakeOffset = 0;
                shakeDirection = 1;
                break;
            case 17:
                repaintRequired = true;
                reelScrolling = true;
                // Coming from a question, the ladder first shows the rung just reached; coming
                // from the menu it starts past that phase.
                if (screenState != 8) {
                    ladderTicks = 0L;
                    break;
                }
                ladderTicks = 30L;
                break;
            case 24:
                typewriterPos = 0;
                typewriterX = 123;
                difficultyChoice = maxDifficulty;
                break;
            case 25:
                // Screen 25 is only an entry point: it records the source screen, resets the whole
                // shootout and becomes 21.
                penaltyOrigin = screenState;
                screenChanged = true;
                shotCount = 0;
                releaseQuestionImages();
                newState = 21;
                penaltySoftkey = "";
                resetShotState();
                homeIntroShown = false;
                awayIntroShown = false;
                shotPending = false;
                homeGoals = 0;
                awayGoals = 0;
                for (int i = 0; i < 10; i++) {
                    shotResults[i] = 0;
                }
                break;
            default:
                break;
        }
        inputReady = false;
        screenState = newState;
    }

    /**
     * Milestone animation. The first call builds a tall image holding all 16 rungs with labels,
     * prizes and side tabs, and sets the start from currentLevel as 41 × ((16 - currentLevel) / 4
     * - 1): 0 for rung 12, 41 for 8, 82 for 4. Each later call draws the image 1 px further
     * through the 41 px window and stops at 41, 81 or 121, clearing reelPending and reelScrolling.
     */
    static final void drawLadderReel(Graphics g) {
        if (reelInit) {
            reelInit = false;
            reelOffset = 41 * ((16 - currentLevel >> 2) - 1);
            reelY = reelOffset;
            if (reelImage == null) {
                reelImage = Image.createImage(ScreenConfig.reelWidth, ScreenConfig.reelHeight);
                reelGraphics = reelImage.getGraphics();
                fillBackground(reelGraphics, -16777216);
                try {
                    splashBackground = Image.createImage("/splash.png");
                } catch (Exception ex) {
                }
            }
            if (turnFinalsImage == null) {
                try {
                    turnFinalsImage = Image.createImage("/turn_finals.png");
                } catch (Exception ex) {
                }
            }
            reelGraphics.setClip(0, 0, 14, 40);
            reelGraphics.drawImage(turnFinalsImage, -28, 0, 20);
            reelGraphics.setClip(0, 40, 14, 12);
            reelGraphics.drawImage(turnFinalsImage, -14, 16, 20);
            reelGraphics.setClip(0, 52, 14, 28);
            reelGraphics.drawImage(turnFinalsImage, 0, 52, 20);
            reelGraphics.setClip(0, 80, 14, 12);
            reelGraphics.drawImage(turnFinalsImage, -14, 68, 20);
            reelGraphics.setClip(0, 92, 14, 28);
            reelGraphics.drawImage(turnFinalsImage, 0, 92, 20);
            reelGraphics.setClip(0, 120, 14, 12);
            reelGraphics.drawImage(turnFinalsImage, -14, 120, 20);
            reelGraphics.setClip(0, 132, 14, 28);
            reelGraphics.drawImage(turnFinalsImage, 0, 132, 20);
            for (int row = 0; row < 16; row++) {
                int y = row * 10;
                reelGraphics.setClip(13, y, 104, 11);
                if (0 == row % 4) {
                    reelGraphics.drawImage(levelBarsImage, 13, y, 20);
                } else {
                    reelGraphics.drawImage(levelBarsImage, 13, y - 10, 20);
                }
            }
            reelGraphics.setClip(0, 0, ScreenConfig.reelWidth, ScreenConfig.reelHeight);
            for (int level = 16; level > 0; level--) {
                // Reel rows run from rung 16 at the top, 10 px each.
                int y = (16 - level) * 10;
                String labelText = "";
                if (level % 4 == 0) {
                    setFontColorsWide(0, -16777216, -2171145, -1);
                } else {
                    setFontColorsWide(0, -16777216, -2635, -1);
                }
                if (level <= 12) {
                    labelText = getString(110) + ((level - 1) % 4 + 1);
                } else if (level == 13) {
                    labelText = getString(111);
                } else if (level == 14) {
                    labelText = getString(112);
                } else if (level == 15) {
                    labelText = getString(113);
                } else if (level == 16) {
                    labelText = getString(114);
                }
                drawText(reelGraphics, 0, 15, y + 2, labelText, 0);
                String prizeText;
                int prize;
                if ((prize = getPrizeAmount(level)) >= 1000000) {
                    prizeText = "" + (prize / 1000000) + "M " + getString(105);
                } else {
                    prizeText = "" + prize + " " + getString(105);
                }
                drawText(reelGraphics, 0, 107, y + 2, prizeText, 1);
            }
            g.setClip(0, 0, 128, 116);
            g.drawImage(splashBackground, 0, 0, 20);
            g.setClip(4, 43, 117, 41);
            g.drawImage(reelImage, 4, -77, 20);
            g.drawImage(reelImage, 4, 43, 20);
            return;
        }
        if (reelOffset <= 123) {
            g.setClip(0, 0, 128, 116);
            g.drawImage(splashBackground, 0, 0, 20);
            g.setClip(4, 43, 117, 41);
            g.drawImage(reelImage, 4, -77 + reelY, 20);
            reelOffset++;
            reelY++;
            if (reelOffset == 41 || reelOffset == 81 || reelOffset == 121) {
                reelPending = false;
                reelScrolling = false;
                g.setClip(0, 0, 128, 116);
            }
        } else {
            reelPending = false;
            reelOffset = 0;
            reelY = 0;
        }
    }
}
