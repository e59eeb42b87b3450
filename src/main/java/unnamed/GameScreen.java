/*
 * Runs one match-three level on a 240x320 screen. It turns key and touch input into a cursor, a
 * selected piece and an animated swap with a neighbour, resolves matches, keeps per-type tallies
 * and a chain score, and draws the cursor, the countdown, hint markers, the tutorial dialog and
 * the end-of-level panels. update is the per-tick driver: it advances popup or banner events, runs
 * the scripted tutorial of chapter 1 level 1, rolls random events, then calls applyPending and
 * updateMovement, whose swap animation hands off to resolveMatches. The shared flag busy locks
 * input while any of this runs, and screenState picks which drawing and input branch is active.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {
    /**
     * Values set in this class: 1 by resolveMatches, 2 by applyPending, 3 by markMatches, and 4 to
     * 11 by handleKey, one per swap direction key.
     */
    public int stateCode = 0; // 最近一次操作的类型代码
    /**
     * Top edge of the touch item bar; handleTouch treats y strictly between this and this plus
     * bottomBarHeight (300 to 320) as the bar.
     */
    private int bottomBarY = 300;
    private int bottomBarHeight = 20;
    /**
     * Right edge of the clock icon and the x where the countdown text starts; the menu icon and
     * its wider touch box are placed to the left of it.
     */
    private int hudRight = 150;
    private int portraitX = 135; // 结算面板中星级图的偏移
    private int portraitY = 70; // 结算面板中星级图的偏移
    /**
     * Top y of the rounded message panel in drawDialogBox; the dialog text starts 10 pixels below
     * it.
     */
    private int messageY = 230;
    /**
     * Wrap width used both when measuring tutorial lines into lineScroll and when drawing them, so
     * paging only matches the drawn text while both use this same value.
     */
    private int textWidth = 220;
    /**
     * Height kept free at the bottom of the screen for the dialog; panelHeight, the name plate and
     * the portraits are all placed from it.
     */
    private int bottomOffset = 90;
    /**
     * Fixed screen position of the blinking arrow in tutorial phase 4, together with buttonY; it
     * is not relative to the board origin.
     */
    private int buttonX = 70;
    private int buttonY = 100;
    /**
     * Index into the board's gem array of the gem that blinks in tutorial phase 2; update makes it
     * visible again when the player selects the target cell.
     */
    private int cardIndex = 18;
    /**
     * Row multiplier for the tutorial target cell: with 2 the target lies two cells below boardY.
     */
    private int gridScale = 2;
    /**
     * Tutorial step for chapter 1 level 1: 0 not started, 1 intro dialog, 2 waiting for the target
     * cell, 3 task dialog, 4 arrow waiting for the move, 5 play until a move settles, 6 load the
     * closing lines, 7 closing dialog, 8 done. Any non-zero value blocks items until reset.
     */
    private int phase = 0;
    /**
     * Example: with cellSize 30 and divisor 2 each tick moves a piece 15 pixels, so a swap between
     * neighbours arrives after two ticks.
     */
    private int moveDivisor = 2; // 交换动画每次移动的步长除数（越大越慢）
    /**
     * Sprite column of the cursor frame: flips between 0 and 1 in cursor mode and is held at 0
     * once a piece is selected.
     */
    private int blinkState;
    /**
     * Time the current amulet period began; drawCountdown and update measure the remaining
     * protection from it together with amuletDuration.
     */
    private long amuletStartTime = 0;
    /**
     * While true no random event is rolled; useAmulet sets it, update clears it when the amulet
     * runs out, and the tutorial level forces it on every tick.
     */
    private boolean weatherOff = false;
    private long lastEventTime = 0; // 上次触发随机事件的时间
    private Random random; // 随机数生成器
    private int amuletDuration = 0; // 额外时间（毫秒）
    /**
     * Only rolls of 9 and 10 out of 0 to 19 start an event, so each roll has a 2 in 20 chance.
     */
    private int randomRange = 20; // 随机事件范围
    private int eventInterval = 20000; // 随机事件间隔（毫秒）
    /**
     * 1 normal play, 2 and 3 the two end-of-level states, 4 a TimerOverlay popup, 5 a
     * TiledTimerScreen banner; update and useAmulet assign it directly, other callers go through
     * setScreenState.
     */
    private int screenState = 1;
    /**
     * Only stored and returned through the accessors at the end of this class.
     */
    private int pendingAction = -1;
    /**
     * Frames the hint markers have been shown; render turns the markers off once it passes 20, so
     * they stay for 21 frames.
     */
    private int animationTimer;
    private boolean effectVisible;
    /**
     * Holds x1, y1, x2, y2 relative to the board; setEffectOffsets replaces it with the array
     * returned by the hint search.
     */
    private int[] effectOffsets = new int[4]; // 提示标记位置
    /**
     * Rounds of the current move in which resolveMatches found a match, cascades included; turned
     * into chain score when a round finds none.
     */
    private int placedThisTurn = 0;
    private int score = 0; // 当前得分
    /**
     * Indexed by piece type 0 to 5 over the whole level; rounds run while skipScoring is set are
     * not counted.
     */
    private int[] placedCounts = new int[6]; // 各类型消除数量
    /**
     * Per type, rounds in which four or more pieces of that type matched together.
     */
    private int[] matchCounts = new int[6];
    /**
     * Per type, rounds with three or more of that type; all entries are zeroed when a move ends
     * with horizontalMatched above zero.
     */
    private int[] pieceCounts = new int[6];
    /**
     * Raised at the end of every settled move and set back to 0 when that move chained more than
     * one matching round.
     */
    private int cycleCount = 0;
    /**
     * Rounds in which any single type matched four or more pieces; one round can add several if
     * several types qualify.
     */
    private int totalMatches;
    /**
     * Number of moves that ended with horizontalMatched, and for verticalTurns verticalMatched,
     * above zero; the matched counters come in through setters and are zeroed each move.
     */
    private int horizontalTurns;
    private int verticalTurns;
    private int horizontalMatched;
    private int verticalMatched;
    /**
     * Set by applyTool; resolveMatches clears it once a round finds no match, so it covers every
     * round of that move.
     */
    private boolean skipScoring; // 是否跳过计分
    /**
     * State 3 lasts only inside the tick that reaches it, because resolveMatches immediately moves
     * it to 0 or 2.
     */
    private int animState = 0; // 0=无动画,1=交换动画,2=还原动画,3=交换完成
    /**
     * Raised through setPendingRefresh and consumed by applyPending at the next update;
     * resolveMatches clears it at the start of each round.
     */
    boolean pendingRefresh; // 是否需要刷新
    /**
     * True while flagged pieces wait to be respawned; it keeps the watchdog in update from
     * releasing busy.
     */
    boolean hasChanges = false; // 是否有变化
    private Piece selectedPiece = null; // 选中棋子
    private Piece targetPiece = null; // 目标棋子
    private int savedX; // 选中棋子原始X坐标
    private int savedY; // 选中棋子原始Y坐标
    /**
     * During a swap-back resolveMatches exchanges this pair with savedX and savedY, so the same
     * stepping code sends both pieces home.
     */
    private int targetX; // 目标X坐标
    private int targetY; // 目标Y坐标
    /**
     * Input lock. Set when a swap, resolve, tool or refresh starts; cleared when a swap-back ends,
     * when a move settles, in the end states, when a swap finds no neighbour, or by the watchdog.
     */
    private boolean busy = false;
    private boolean usedHint = false;
    private int inputMode = 1; // 1=移动光标, 2=已选中棋子等待交换
    private GameCanvas game; // 所属游戏画布
    private int cursorX; // 光标X坐标
    private int cursorY; // 光标Y坐标
    /**
     * Only touch selection writes these; handleTouch tests the next tap for adjacency against
     * them, while key selection leaves them unchanged.
     */
    private int lastX; // 上一次选中的X位置
    private int lastY; // 上一次选中的Y位置
    private int cellSize; // 格子大小（像素）
    private int boardX; // 棋盘起始X
    private int boardY; // 棋盘起始Y
    /**
     * Screen-space x of the tutorial target cell, two cells right of boardX; update compares
     * cursor plus origin against it.
     */
    private int boardRight; // 教程目标格X
    private int boardBottom; // 教程目标格Y
    /**
     * Active popup event, held only while screenState is 4; dropped when it expires, when an
     * amulet is used or when an end state begins.
     */
    private TimerOverlay popup;
    /**
     * Active banner event, held only while screenState is 5, with the same ways of being dropped
     * as popup.
     */
    private TiledTimerScreen banner;
    /**
     * Flipped every 5 frames to alternate the two arrow images in tutorial phase 4.
     */
    private boolean blinkToggle;
    /**
     * Gates the score board image in state 3; cleared once the player dismisses that state and set
     * again by reset.
     */
    public boolean introVisible = true;
    private int timeoutCounter = 0; // 动画超时计数
    /**
     * Set in drawDialogBox from bottomOffset, so dialog paging in the input handlers depends on at
     * least one dialog frame having been drawn.
     */
    private int panelHeight = 0; // 对话框高度
    private int lineIndex = 0; // 当前行号
    /**
     * Points at one of the tutorial line arrays; lineIndex indexes it and lineScroll has one entry
     * per element.
     */
    private String[] currentLines; // 当前显示文本
    /**
     * Escaped dialogue loaded in tutorial phase 0 and shown in phase 1.
     */
    private String[] introLines = {
        "\u0421\u0430\u043d\u0435\u043a: \u0418\u0442\u0430\u043a, \u042d\u043b\u0438\u0437\u0430. \u0422\u0432\u043e\u0435\u0439 \u043f\u0435\u0440\u0432\u043e\u0439 \u0437\u0430\u0434\u0430\u0447\u0435\u0439 \u0431\u0443\u0434\u0435\u0442, \u0441\u043e\u0431\u0440\u0430\u0442\u044c \u0432\u0435\u0440\u0442\u0438\u043a\u0430\u043b\u044c\u043d\u044b\u0439 \u0440\u044f\u0434 \u0438\u0437 \u0442\u0440\u0435\u0445 \u043b\u044f\u0433\u0443\u0448\u0435\u043a. \u041f\u043e\u0441\u043c\u043e\u0442\u0440\u0438 \u043d\u0430 \u043c\u0435\u0441\u0442\u043e, \u0433\u0434\u0435 \u043c\u0438\u0433\u0430\u0435\u0442 \u0443\u043a\u0430\u0437\u0430\u0442\u0435\u043b\u044c \u0438 \u043f\u0435\u0440\u0435\u043c\u0435\u0441\u0442\u0438 \u044d\u0442\u0443 \u043b\u044f\u0433\u0443\u0448\u043a\u0443 \u0432\u043d\u0438\u0437 \u043a \u043e\u0441\u0442\u0430\u043b\u044c\u043d\u044b\u043c \u0434\u0432\u0443\u043c."
    };
    /**
     * Escaped dialogue shown in phase 3, after the player has selected the target cell.
     */
    private String[] taskLines = {
        "\u0421\u0430\u043d\u0435\u043a: \u0414\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u0442\u0435\u0431\u0435 \u043d\u0443\u0436\u043d\u043e \u043d\u0430\u0436\u0430\u0442\u044c \u043d\u0430 \u043c\u0435\u0441\u0442\u043e \u0441 \u043c\u0438\u0433\u0430\u044e\u0449\u0438\u043c \u0443\u043a\u0430\u0437\u0430\u0442\u0435\u043b\u0435\u043c, \u043f\u043e\u0442\u043e\u043c \u043f\u0435\u0440\u0435\u043c\u0435\u0441\u0442\u0438\u0442\u044c \u043a\u0443\u0440\u0441\u043e\u0440 \u043d\u0430 \u043e\u0434\u043d\u0443 \u043a\u043b\u0435\u0442\u043a\u0443 \u043d\u0438\u0436\u0435 \u0438 \u043d\u0430\u0436\u0430\u0442\u044c \u043d\u0430 \u043d\u0435\u0435 (\u0438\u043b\u0438 \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443 5, \u0435\u0441\u043b\u0438 \u0443 \u0442\u0435\u0431\u044f \u043d\u0435 \u0441\u0435\u043d\u0441\u043e\u0440\u043d\u044b\u0439 \u0442\u0435\u043b\u0435\u0444\u043e\u043d). \u041a\u0430\u043a \u0442\u043e\u043b\u044c\u043a\u043e \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0435 \u043e\u0431\u044a\u0435\u0434\u0438\u043d\u044f\u0442\u0441\u044f \u0432 \u043b\u0438\u043d\u0438\u044e \u0438\u0437 \u0442\u0440\u0435\u0445 \u0448\u0442\u0443\u043a \u0438\u043b\u0438 \u0431\u043e\u043b\u044c\u0448\u0435, \u043e\u043d\u0438 \u0431\u0443\u0434\u0443\u0442 \u0441\u043e\u0431\u0440\u0430\u043d\u044b."
    };
    /**
     * Escaped dialogue shown in phase 7; drawDialogBox picks the portrait separately for each
     * element.
     */
    private String[] finishLines = {
        "\u0421\u0430\u043d\u0435\u043a: \u041c\u043e\u043b\u043e\u0434\u0435\u0446, \u042d\u043b\u0438\u0437\u0430! \u0422\u044b \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u043b\u0430 \u043f\u0435\u0440\u0432\u0443\u044e \u0437\u0430\u0434\u0430\u0447\u0443 \u0438 \u0443\u0437\u043d\u0430\u043b\u0430 \u043e\u0441\u043d\u043e\u0432\u044b \u043a\u043e\u0440\u043c\u043b\u0435\u043d\u0438\u044f \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0445. \u0422\u0435\u043f\u0435\u0440\u044c \u0432\u043f\u0435\u0440\u0435\u0434 \u043a\u043e \u0432\u0442\u043e\u0440\u043e\u043c\u0443 \u0437\u0430\u0434\u0430\u043d\u0438\u044e!",
        "\u042d\u043b\u0438\u0437\u0430: \u042f \u0433\u043e\u0442\u043e\u0432\u0430, \u0434\u044f\u0434\u044f \u0421\u0430\u043d\u0435\u043a.",
        "\u0421\u0430\u043d\u0435\u043a: \u042d\u043b\u0438\u0437\u0430, \u044f \u0445\u043e\u0447\u0443 \u0442\u0435\u0431\u0435 \u043d\u0430\u043f\u043e\u043c\u043d\u0438\u0442\u044c, \u0447\u0442\u043e \u0442\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u0435\u0449\u0438, \u0435\u0441\u043b\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u0435 \u043f\u043e\u043a\u0430\u0436\u0435\u0442\u0441\u044f \u043e\u0447\u0435\u043d\u044c \u0441\u043b\u043e\u0436\u043d\u044b\u043c."
    };
    /**
     * Replaces the star-based closing dialog in the result state when the tutorial has reached
     * phase 8.
     */
    private String[] hintLines = {
        "\u0421\u0430\u043d\u0435\u043a: \u0423 \u0442\u0435\u0431\u044f \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u044b\u0442\u044c \u0445\u043e\u0440\u043e\u0448\u0438\u0435 \u043f\u043e\u043a\u0430\u0437\u0430\u0442\u0435\u043b\u0438, \u0447\u0442\u043e\u0431\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0432\u044b\u0441\u043e\u043a\u0443\u044e \u043e\u0446\u0435\u043d\u043a\u0443, \u043a\u043e\u0442\u043e\u0440\u0443\u044e \u0442\u0435\u0431\u0435 \u0431\u0443\u0434\u0443\u0442 \u0434\u0430\u0432\u0430\u0442\u044c \u043f\u043e \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u044e \u0443\u0440\u043e\u0432\u043d\u044f."
    };
    /**
     * For each current line, wrapped text rows still to page through; each page turn subtracts one
     * panel's worth of rows.
     */
    private int[] lineScroll;
    /**
     * Left x of the dialog text inside the message panel.
     */
    private int textX = 10;
    /**
     * Non-positive pixel shift passed to drawRichText so later pages of a long line move up into
     * view; back to 0 at each new line.
     */
    private int scrollOffset = 0;

    /**
     * Board geometry is copied once here, so later changes to the board's cell size or origin are
     * not seen by this screen.
     */
    public GameScreen(GameCanvas g) {
        game = g;
        cellSize = game.getBoard().getCellSize();
        boardX = game.getBoard().getBoardX();
        boardY = game.getBoard().getBoardY();
        // 教程中目标格的位置
        boardRight = boardX + cellSize * 2;
        boardBottom = boardY + cellSize * gridScale;
        random = new Random();
    }

    //--------------------绘制方法--------------------
    private void drawClipImage(Graphics graphics, int startX, int startY, int width, int height, int frameRow, int frameCol) {
        // The clip limits drawing to one cell while the sheet is shifted left by frameCol cells
        // and up by frameRow cells, so only that frame shows; anchor 20 is TOP|LEFT. Resetting the
        // clip to the full screen afterwards lets later drawing appear anywhere.
        graphics.setClip(startX, startY, width, height);
        graphics.drawImage(game.getSpriteSheet().select, startX - frameCol * cellSize, startY - frameRow * cellSize, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    // 绘制整个游戏画面
    public void render(Graphics graphics) {
        // 光标每8帧切换一次
        if (inputMode == 1 && GameCanvas.frameCount % 8 == 0) {
            // Only frames whose count is a multiple of 8 flip the state, so in cursor mode the
            // cursor alternates between sprite columns 0 and 1 every 8 frames.
            if (blinkState == 1) blinkState = 0;
            else blinkState = 1;

        } else if (inputMode != 1) {
            blinkState = 0;
        }
        // The cursor is hidden during any swap animation; its coordinates are board-relative, so
        // the board origin is added here.
        if (animState == 0)
            drawClipImage(graphics, cursorX + boardX, cursorY + boardY, cellSize, cellSize, 0, blinkState);
        // The countdown draws nothing once the amulet time has run out, so outside protection only
        // the menu icon shows here.
        drawCountdown(graphics, hudRight, 0, true);
        // The menu icon sits left of the clock with a 10 pixel gap; handleTouch accepts a box 20
        // pixels wider on each side of it.
        graphics.drawImage(game.getSpriteSheet().cmIcon, hudRight - game.getSpriteSheet().clock2.getWidth() - (game.getSpriteSheet().cmIcon.getWidth()) - 10, 0, 20);
        // Hint markers take priority over every screenState panel while they are shown, because
        // the panels sit in the else branches below.
        if (effectVisible) {
            animationTimer++;

            if (animationTimer > 20) {
                effectVisible = false;
                animationTimer = 0;
            }
            // Offsets are board-relative, so the origin is added to both marker positions.
            graphics.drawImage(game.getSpriteSheet().hintMarker, effectOffsets[0] + boardX, effectOffsets[1] + boardY, 20);
            graphics.drawImage(game.getSpriteSheet().hintMarker, effectOffsets[2] + boardX, effectOffsets[3] + boardY, 20);
        } else if (screenState == 2) {
            // The pairs tested are each chapter's last level as listed in positionCursor (1/7,
            // 2/2, 3/3, 4/6, 5/3, 6/4); on those soundEnabled is switched off while the result
            // panel shows, and on for all other levels.
            if (game.getInventory().getChapter() == 1 && game.getInventory().getLevel() == 7 || game.getInventory().getLevel() == 2 && game.getInventory().getChapter() == 2 || game.getInventory().getChapter() == 3 && game.getInventory().getLevel() == 3 || game.getInventory().getChapter() == 4 && game.getInventory().getLevel() == 6
                    || game.getInventory().getChapter() == 5 && game.getInventory().getLevel() == 3 || game.getInventory().getChapter() == 6 && game.getInventory().getLevel() == 4) {
                game.soundEnabled = false;
            } else {
                game.soundEnabled = true;
            }
            // Centered on the 240x320 screen; the star image below is offset by portraitX and
            // portraitY from the same top-left corner.
            graphics.drawImage(game.getSpriteSheet().clearedPanel, (240 - game.getSpriteSheet().clearedPanel.getWidth()) / 2, (320 - game.getSpriteSheet().clearedPanel.getHeight()) / 2, 20);
            int stars = game.getInventory().getStarsEarned();
            // Only star counts 2 to 4 draw an image; 4 maps to frame 2, 3 to frame 0 and 2 to
            // frame 1 of a sheet holding three frames side by side.
            if (stars >= 2 && stars <= 4) {
                int frameIndex = 0;
                if (stars == 4) frameIndex = 2;
                if (stars == 3) frameIndex = 0;
                if (stars == 2) frameIndex = 1;
                // Each frame is a third of the sheet's width and its full height.
                game.drawHorizontalFrames(
                        game.getSpriteSheet().levelBig,
                        graphics,
                        portraitX + (240 - game.getSpriteSheet().clearedPanel.getWidth()) / 2,
                        portraitY + (320 - game.getSpriteSheet().clearedPanel.getHeight()) / 2,
                        game.getSpriteSheet().levelBig.getWidth() / 3,
                        game.getSpriteSheet().levelBig.getHeight(),
                        frameIndex,
                        3);
            }
        } else if (screenState == 3) {
            // Drawn only while the image is loaded, not yet dismissed and the board's start time
            // is 0; the input handlers clear introVisible and may drop the image.
            if (game.getSpriteSheet().scoreBoard != null && introVisible && game.getBoard().getStartTime() == 0) {
                graphics.drawImage(game.getSpriteSheet().scoreBoard, (240 - game.getSpriteSheet().scoreBoard.getWidth()) / 2, (320 - game.getSpriteSheet().scoreBoard.getHeight()) / 2, 20);
            }
        } else if (screenState == 4) {
            // The event objects draw themselves; update creates them and drops them when they
            // expire.
            if (popup != null) {
                popup.draw(graphics);
            }
        } else if (screenState == 5) {
            if (banner != null) {
                banner.draw(graphics);
            }
        }

    }

    // 绘制画面及教程提示
    public void renderFrame(Graphics graphics) {
        // The base frame is drawn first so the tutorial dialog and arrow land on top; tutorial
        // extras only appear in normal play, not during events or end states.
        render(graphics);
        if (screenState == 1) {
            // Phases 1, 3 and 7 draw the dialog, 2 blinks the target gem, 4 the arrow; 0, 5, 6 and
            // 8 add nothing.
            switch (phase) {
                case 1:
                    drawDialogBox(graphics);
                    break; // 对话框阶段
                case 2:
                    graphics.setColor(16777215);
                    // Every tenth frame flips the gem's visibility so it blinks; update forces it
                    // visible when phase 2 ends, whatever state the blink left it in.
                    if (GameCanvas.frameCount % 10 == 0) {
                        game.getBoard().getGems()[cardIndex].setVisible(!game.getBoard().getGems()[cardIndex].isVisible());
                    }

                    break;
                case 3:
                    drawDialogBox(graphics);
                    break;
                case 4:
                    if (GameCanvas.frameCount % 5 == 0) {
                        // Flips every 5 frames, switching between the two arrow images.
                        blinkToggle = blinkToggle == false;
                    }
                    if (blinkToggle) {
                        // The arrow uses fixed screen coordinates, so moving the board would need
                        // buttonX and buttonY adjusted too.
                        graphics.drawImage(game.getSpriteSheet().arrowSide1, buttonX, buttonY, 20);
                    } else {
                        graphics.drawImage(game.getSpriteSheet().arrowSide2, buttonX, buttonY, 20);

                    }
                    break;
                case 7:
                    drawDialogBox(graphics);
                    break;
                default:
                    break;
            }
        }
    }

    // 查找光标下的棋子
    private Piece findPieceAtCursor() {
        // Scans every gem and keeps the last one whose position equals the cursor; gem positions
        // and cursor are both board-relative pixels. Returns null when no gem sits there.
        Piece found = null;
        Piece[] pieces = game.getBoard().getGems();
        int size = pieces.length;

        for (int i = 0; i < size; ++i) {
            if (this.cursorX == pieces[i].getCol() && this.cursorY == pieces[i].getRow()) {
                found = pieces[i];
            }
        }

        return found;
    }

    // 按方向查找相邻棋子
    private Piece findNeighbor(int direction) {
        // Direction 1 finds the gem one cell above the cursor, 2 below, 3 left, 4 right: the
        // offset is added to each gem's position before comparing, so offsetY plus cellSize
        // matches a gem at cursorY minus cellSize. Other values give the gem under the cursor;
        // null at a board edge.
        int offsetX = 0;
        int offsetY = 0;
        switch (direction) {
            case 1:
                offsetY += this.cellSize; break;
            case 2:
                offsetY -= this.cellSize; break;
            case 3:
                offsetX += this.cellSize; break;
            case 4:
                offsetX -= this.cellSize;
        }

        Piece found = null;
        Piece[] pieces = game.getBoard().getGems();
        int size = pieces.length;

        for (int i = 0; i < size; ++i) {
            if (this.cursorX == pieces[i].getCol() + offsetX && this.cursorY == pieces[i].getRow() + offsetY) {
                found = pieces[i];
            }
        }

        return found;
    }

    // 逻辑更新入口
    public void update() {
        // While an event runs only the event itself is advanced; when it expires play resumes and
        // lastEventTime restarts, so the next roll is at least eventInterval away. Refresh and
        // swap animation below still run during events.
        if (screenState == 5) {
            if (banner != null) {
                banner.update();
                if (banner.isExpired()) {
                    banner = null;
                    screenState = 1;
                    lastEventTime = System.currentTimeMillis();
                }
            }
        } else if (screenState == 4) {
            if (popup != null) {
                popup.update();
                if (popup.isExpired()) {
                    popup = null;
                    screenState = 1;
                    lastEventTime = System.currentTimeMillis();
                }
            }
        } else {
            // The end states return before applyPending and updateMovement, so the board stands
            // still; busy is cleared so their input handlers respond.
            if (screenState != 1) {
                if (screenState == 2 || screenState == 3) {
                    busy = false;
                }

                return;
            }

            // Both event references are null whenever screenState is 1 as set by update or
            // useAmulet; only this branch runs the tutorial script and random events.
            if (screenState == 1 && popup == null && banner == null) {
                // 第一章第一关为教程
                if (game.getInventory().getChapter() == 1 && game.getInventory().getLevel() == 1) {
                    // Forcing weatherOff every tick means the amulet branch below can switch it
                    // off for one tick only, so no random event is ever rolled in the tutorial
                    // level.
                    this.weatherOff = true;
                    // Phase 0 loads the intro lines, measures how many wrapped rows each needs and
                    // moves to phase 1, which waits for the input handlers to page through them.
                    if (this.phase == 0) {
                        this.currentLines = this.introLines;
                        this.lineScroll = new int[this.currentLines.length];

                        for (int i = 0; i < this.lineScroll.length; ++i) {
                            // Measured pixel height divided by font height gives the row count;
                            // e.g. 70 pixels with a 14 pixel font is 5 rows.
                            this.lineScroll[i] = this.game.measureTextHeight(this.currentLines[i], this.textWidth, GameProgress.smallFont) / GameProgress.smallFont.getHeight();
                        }

                        this.phase = 1;
                        return;
                    }

                    if (this.phase == 1) {
                        return;
                    }

                    // Phase 2 reacts only once a piece is selected: selecting the target cell
                    // unhides the blinking gem and starts the task dialog, while selecting any
                    // other cell drops the selection so the player tries again.
                    if (this.phase == 2) {
                        if (this.inputMode == 2) {
                            // Cursor is board-relative and the target cell is in screen
                            // coordinates, so the origin is added before comparing.
                            if (this.cursorX + this.boardX == this.boardRight && this.cursorY + this.boardY == this.boardBottom) {
                                this.game.getBoard().getGems()[this.cardIndex].setVisible(true);
                                this.phase = 3;
                                this.currentLines = this.taskLines;
                                this.lineScroll = new int[this.currentLines.length];

                                for (int i = 0; i < this.lineScroll.length; ++i) {
                                    this.lineScroll[i] = this.game.measureTextHeight(this.currentLines[i], this.textWidth, GameProgress.smallFont) / GameProgress.smallFont.getHeight();
                                }
                            } else {
                                this.inputMode = 1;
                            }
                        }

                        return;
                    }

                    // Phases 1 to 4 all return before applyPending and updateMovement; they wait
                    // for handleKey or handleTouch to move them on.
                    if (this.phase == 3) {
                        return;
                    }

                    if (this.phase == 4) {
                        return;
                    }

                    // resolveMatches sets phase 6 once the tutorial move has settled; here the
                    // closing lines are loaded and phase 7 begins. Phases 5, 7 and 8 fall through
                    // to the event and animation code below.
                    if (this.phase == 6) {
                        this.currentLines = this.finishLines;
                        this.lineScroll = new int[this.currentLines.length];

                        for (int i = 0; i < this.lineScroll.length; ++i) {
                            this.lineScroll[i] = this.game.measureTextHeight(this.currentLines[i], this.textWidth, GameProgress.smallFont) / GameProgress.smallFont.getHeight();
                        }

                        this.phase = 7;
                        this.busy = false;
                        return;
                    }
                }

                // One roll per eventInterval: r is 0 to 19, 9 opens a popup (state 4) and 10 a
                // banner (state 5). Example: a roll of 13 starts nothing and the next roll comes
                // 20000 ms later.
                if (!this.weatherOff) {
                    long now = System.currentTimeMillis();
                    if (now - this.lastEventTime > this.eventInterval) {
                        this.lastEventTime = now;
                        // nextInt can be negative, so the remainder lies in -19 to 19 and Math.abs
                        // folds it to 0 to 19.
                        int r = Math.abs(this.random.nextInt() % this.randomRange);
                        if (r == 9) {
                            this.popup = new TimerOverlay(this.game);
                            this.screenState = 4;
                        }

                        if (r == 10) {
                            this.banner = new TiledTimerScreen(this.game);
                            this.screenState = 5;
                        }
                    }
                } else if (System.currentTimeMillis() - this.amuletStartTime > this.amuletDuration) {
                    // The amulet expires once elapsed time exceeds amuletDuration; zeroing the
                    // duration makes the next amulet start a fresh hour instead of adding to the
                    // spent one.
                    this.weatherOff = false;
                    this.amuletDuration = 0;
                }
            }
        }

        // Pending respawns are applied before the swap animation advances, and the watchdog below
        // judges the state both of them leave.
        this.applyPending();
        this.updateMovement();
        // Watchdog: if busy stays set for more than 20 consecutive ticks with no flagged pieces
        // and no animation, input is released and the selection dropped; any tick with changes or
        // animation restarts the count.
        if (!this.hasChanges && this.animState == 0) {
            if (this.busy) {
                ++this.timeoutCounter;
                if (this.timeoutCounter > 20) {
                    this.inputMode = 1;
                    this.busy = false;
                    this.timeoutCounter = 0;
                }
            }
        } else {
            this.timeoutCounter = 0;
        }
    }

    // 绘制底部对话框
    private void drawDialogBox(Graphics graphics) {
        // Example: bottomOffset 90 and a 20 pixel indicator give panelHeight 67; the text area
        // then holds (67 - 10) / font height whole rows.
        this.panelHeight = this.bottomOffset - 3 - game.getSpriteSheet().nuImage1.getHeight();
        // Past the last line only the indicator below is drawn.
        if (lineIndex < currentLines.length && currentLines[lineIndex] != null) {
            Image texture = game.getSpriteSheet().blackBackground;
            int tileWidth = texture.getWidth();
            int tileHeight = texture.getHeight();
            int maxX = 240 / tileWidth;
            int y = 320 / tileHeight;

            // The background texture is repeated over the screen before the portraits, name plate
            // and panel are drawn on top.
            for (int row = 0; row < maxX + 1; ++row) {
                for (int col = 0; col < y + 1; ++col) {
                    graphics.drawImage(texture, row * 40, col * 40, 20);
                }
            }

            // The name plate sits at the left edge directly above the area reserved by
            // bottomOffset.
            graphics.drawImage(game.getSpriteSheet().xmImage, 0, 320 - this.bottomOffset - game.getSpriteSheet().xmImage.getHeight(), 20);
            // 按说话人名字的第三个字符区分说话人
            if (currentLines[lineIndex].charAt(2) == "\u042d\u043b\u0438\u0437\u0430".charAt(2)) {
                graphics.drawImage(game.getSpriteSheet().player1, 240 - game.getSpriteSheet().player1.getWidth(), 320 - this.bottomOffset - game.getSpriteSheet().player1.getHeight(), 20);
                // The name is centered on the plate both ways using the current Graphics font, not
                // smallFont.
                this.game.drawOutlinedText(graphics, "\u042d\u043b\u0438\u0437\u0430", (game.getSpriteSheet().xmImage.getWidth() - graphics.getFont().stringWidth("\u042d\u043b\u0438\u0437\u0430")) / 2, 320 - this.bottomOffset - game.getSpriteSheet().xmImage.getHeight() + (game.getSpriteSheet().xmImage.getHeight() - graphics.getFont().getHeight()) / 2, 0, 16777215);
            } else {
                graphics.drawImage(game.getSpriteSheet().npc2, 0, 320 - this.bottomOffset - game.getSpriteSheet().npc2.getHeight() - game.getSpriteSheet().xmImage.getHeight(), 20);
                this.game.drawOutlinedText(graphics, GameProgress.playerNames[1], (game.getSpriteSheet().xmImage.getWidth() - graphics.getFont().stringWidth(GameProgress.playerNames[1])) / 2, 320 - this.bottomOffset - game.getSpriteSheet().xmImage.getHeight() + (game.getSpriteSheet().xmImage.getHeight() - graphics.getFont().getHeight()) / 2, 0, 16777215);
            }

            // A filled rounded panel 237 pixels wide at messageY, panelHeight plus 23 high, framed
            // by two inset outlines in different colors.
            graphics.setColor(16711613);
            graphics.fillRoundRect(1, this.messageY, 240 - 3, this.panelHeight + 23, 14, 14);
            graphics.setColor(3350292);
            graphics.drawRoundRect(1, this.messageY, 240 - 3, this.panelHeight + 23, 14, 14);
            graphics.setColor(15840656);
            graphics.drawRoundRect(2, this.messageY + 1, 240 - 5, this.panelHeight + 23 - 2, 14, 14);
            graphics.setColor(4727044);
            // Text height is rounded down to whole smallFont rows, e.g. 57 with a 14 pixel font
            // gives 56, so no row is cut; scrollOffset moves the text up to show later rows.
            int textHeight = ((this.panelHeight - 10) / GameProgress.smallFont.getHeight()) * GameProgress.smallFont.getHeight();
            this.game.drawRichText(graphics, this.textX, this.messageY + 10, this.textWidth, textHeight, this.currentLines[this.lineIndex], GameProgress.smallFont, this.scrollOffset, 0);
        }
        // The indicator shows nuImage1 on one frame in ten and nuImage2 otherwise, both placed by
        // nuImage1's size 3 pixels in from the bottom-right corner.
        if (GameCanvas.frameCount % 10 == 0) {
            graphics.drawImage(game.getSpriteSheet().nuImage1, 240 - game.getSpriteSheet().nuImage1.getWidth() - 3, 320 - game.getSpriteSheet().nuImage1.getHeight() - 3, 20);
        } else {
            graphics.drawImage(game.getSpriteSheet().nuImage2, 240 - game.getSpriteSheet().nuImage1.getWidth() - 3, 320 - game.getSpriteSheet().nuImage1.getHeight() - 3, 20);
        }
    }

    // 倒计时器绘制
    public void drawCountdown(Graphics graphics, int startX, int baseY, boolean bgcolor) {
        // Remaining time is amuletDuration minus time since amuletStartTime; at zero or below
        // nothing is drawn, which includes the case where no amulet has been used.
        graphics.setColor(13650733);
        long now = System.currentTimeMillis();
        long elapsed = now - this.amuletStartTime;
        long remain = this.amuletDuration - elapsed;
        if (remain <= 0L) {
            return;
        }

        // Hours are not wrapped at 24. Example: 3723000 ms left gives 1 h, 2 min, 3 s, printed as
        // 01:02:03.
        int hours = (int) (remain / 3600000L);
        int minutes = (int) (remain / 60000L % 60L);
        int second = (int) (remain / 1000L % 60L);
        String h = hours < 10 ? "0" + hours : hours + "";
        String s = second < 10 ? "0" + second : second + "";
        String m = minutes < 10 ? "0" + minutes : minutes + "";
        String txt = h + ":" + m + ":" + s;
        // With bgcolor a strip the height of the clock is filled from 5 pixels left of the clock
        // to the end of the text, and the clock icon is drawn over it after the text.
        if (bgcolor) {
            graphics.setColor(13650733);
            graphics.fillRect(startX - 5 - game.getSpriteSheet().clock2.getWidth(), 0, graphics.getFont().stringWidth(txt) + game.getSpriteSheet().clock2.getWidth() + 5, game.getSpriteSheet().clock2.getHeight());
        }

        graphics.setColor(16707401);
        // Text uses an outline color with a fill matching the color set just before.
        this.game.drawOutlinedText(graphics, txt, startX, baseY, 9718274, 16707401);
        if (bgcolor) {
            graphics.drawImage(game.getSpriteSheet().clock2, startX - game.getSpriteSheet().clock2.getWidth(), 0, 20);
        }

    }

    // 处理动画移动
    public void updateMovement() {
        // Only states 1 and 2 animate. Each tick moves the selected piece one step toward targetX
        // and targetY and the target piece one step toward savedX and savedY on each axis, so the
        // two slide past each other; arrival is judged by the selected piece alone.
        if (this.animState != 0 && this.animState != 3) {
            if (this.animState == 1) {
                if (this.selectedPiece.getCol() < this.targetX) {
                    this.selectedPiece.setCol(this.selectedPiece.getCol() + this.cellSize / this.moveDivisor);
                }

                if (this.selectedPiece.getCol() > this.targetX) {
                    this.selectedPiece.setCol(this.selectedPiece.getCol() - this.cellSize / this.moveDivisor);
                }

                if (this.selectedPiece.getRow() < this.targetY) {
                    this.selectedPiece.setRow(this.selectedPiece.getRow() + this.cellSize / this.moveDivisor);
                }

                if (this.selectedPiece.getRow() > this.targetY) {
                    this.selectedPiece.setRow(this.selectedPiece.getRow() - this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getCol() < this.savedX) {
                    this.targetPiece.setCol(this.targetPiece.getCol() + this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getCol() > this.savedX) {
                    this.targetPiece.setCol(this.targetPiece.getCol() - this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getRow() < this.savedY) {
                    this.targetPiece.setRow(this.targetPiece.getRow() + this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getRow() > this.savedY) {
                    this.targetPiece.setRow(this.targetPiece.getRow() - this.cellSize / this.moveDivisor);
                }

                // On arrival the target is snapped exactly onto the selected piece's old spot,
                // state 3 marks the swap as done, and resolveMatches decides whether it stands or
                // is reversed.
                if (this.selectedPiece.getCol() == this.targetX && this.selectedPiece.getRow() == this.targetY) {
                    this.targetPiece.setCol(this.savedX);
                    this.targetPiece.setRow(this.savedY);
                    this.animState = 3;
                    this.resolveMatches(this.game.getBoard().getGems());
                }
            } else if (this.animState == 2) {
                // In state 2 resolveMatches has already exchanged the coordinate pairs, so the
                // same stepping carries both pieces back to where they started.
                if (this.selectedPiece.getCol() < this.targetX) {
                    this.selectedPiece.setCol(this.selectedPiece.getCol() + this.cellSize / this.moveDivisor);
                }

                if (this.selectedPiece.getCol() > this.targetX) {
                    this.selectedPiece.setCol(this.selectedPiece.getCol() - this.cellSize / this.moveDivisor);
                }

                if (this.selectedPiece.getRow() < this.targetY) {
                    this.selectedPiece.setRow(this.selectedPiece.getRow() + this.cellSize / this.moveDivisor);
                }

                if (this.selectedPiece.getRow() > this.targetY) {
                    this.selectedPiece.setRow(this.selectedPiece.getRow() - this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getCol() < this.savedX) {
                    this.targetPiece.setCol(this.targetPiece.getCol() + this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getCol() > this.savedX) {
                    this.targetPiece.setCol(this.targetPiece.getCol() - this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getRow() < this.savedY) {
                    this.targetPiece.setRow(this.targetPiece.getRow() + this.cellSize / this.moveDivisor);
                }

                if (this.targetPiece.getRow() > this.savedY) {
                    this.targetPiece.setRow(this.targetPiece.getRow() - this.cellSize / this.moveDivisor);
                }

                if (this.selectedPiece.getCol() == this.targetX && this.selectedPiece.getRow() == this.targetY) {
                    this.targetPiece.setCol(this.savedX);
                    this.targetPiece.setRow(this.savedY);
                    // End of a swap-back: the coordinate pairs are zeroed and input is released.
                    this.animState = 0;
                    this.savedY = this.savedX = 0;
                    this.targetY = this.targetX = 0;
                    this.busy = false;
                }
            }
        }
    }

    // 查找可交换提示
    public int[] findRowMatch(Piece[] pieces) {
        // Returns the first hint found while asking each gem's findSwapHint in array order, and
        // null only when no gem yields one; checkPlacement refills the board on null and the wand
        // item shows the result as markers.
        int[] hint = null;

        for (int i = 0; i < pieces.length; ++i) {
            hint = pieces[i].findSwapHint(pieces, pieces[i]);
            if (hint != null) {
                return hint;
            }
        }

        return null;
    }

    // 查找可交换提示（另一种规则）
    public int[] findColumnMatch(Piece[] pieces) {
        // Same scan through findAltSwapHint; checkPlacement uses this one only for chapter 6
        // levels below 4.
        int[] hint = null;

        for (int i = 0; i < pieces.length; ++i) {
            hint = pieces[i].findAltSwapHint(pieces, pieces[i]);
            if (hint != null) {
                return hint;
            }
        }

        return null;
    }

    // 执行消除与计分流程
    public void resolveMatches(Piece[] pieces) {
        // One resolve round. Every gem reporting a match is reset to frame 0, flagged selected and
        // animating, counted per type unless skipScoring, and reported to the inventory. A round
        // with matches waits for applyPending; a round without matches ends the move.
        this.busy = true;
        this.stateCode = 1;
        // Counts this round only, per type; the loop at the end turns it into the three- and
        // four-match statistics.
        int[] localMatch = new int[6];
        // Cleared at the start of each round, so respawning this round's matches needs a fresh
        // setPendingRefresh(true).
        this.pendingRefresh = false;

        for (int i = 0; i < pieces.length; ++i) {
            if (pieces[i].checkMatch(pieces, this.cellSize)) {
                pieces[i].setFrame(0);
                pieces[i].setSelected(true);
                pieces[i].setAnimating(true);
                if (!this.skipScoring) {
                    this.placedCounts[pieces[i].getType()]++;
                    ++localMatch[pieces[i].getType()];
                }

                this.hasChanges = true;
                this.game.getInventory().countRemoved(pieces[i].getType());
            }
        }

        // A matching round ends any animation, including the swap's state 3, adds one chain round
        // and plays 2.mid once when music is on; busy stays set for the refresh.
        if (this.hasChanges) {
            this.animState = 0;
            if (!this.skipScoring) {
                ++this.placedThisTurn;
            }

            if (this.game.getGameState().getMusic() == 1) {
                this.game.getSoundPlayer().play("2.mid", 1);
            }
        } else {
            if (this.animState == 3) {
                // 无消除时换回原位
                this.animState = 2;
                // Exchanging the pairs makes updateMovement send each piece back to its starting
                // spot.
                int tx = this.savedX;
                int ty = this.savedY;
                this.savedX = this.targetX;
                this.savedY = this.targetY;
                this.targetX = tx;
                this.targetY = ty;
            }

            // Chain scoring: a move whose matching rounds number n, n above 1, adds n - 1 points,
            // e.g. three cascading rounds add 2. Such a move also clears cycleCount and raises the
            // inventory's pending flag, which is lowered below after runTaskCheck.
            ++this.cycleCount;
            if (this.placedThisTurn > 1 && !this.skipScoring) {
                this.cycleCount = 0;
                this.game.getInventory().setPendingFlag(true);
                this.score += this.placedThisTurn - 1;
            }

            // A move that ended with horizontal matches counts a turn and zeroes every pieceCounts
            // entry.
            if (this.horizontalMatched > 0) {
                ++this.horizontalTurns;

                for (int i = 0; i < this.placedCounts.length; ++i) {
                    this.pieceCounts[i] = 0;
                }
            }

            if (this.verticalMatched > 0) {
                ++this.verticalTurns;
            }

            // Per-move counters and skipScoring are cleared so the next move starts fresh.
            this.horizontalMatched = 0;
            this.verticalMatched = 0;
            this.placedThisTurn = 0;
            this.skipScoring = false;
            // May refill the board when pieces overlap or no move is left; the current chapter
            // selects the rule.
            this.checkPlacement(this.game.getInventory().getChapter());
            System.out.println("*****************************************");
            // Tutorial phase 5 ends at the first settled move: phase 6 lets update load the
            // closing dialog, and runTaskCheck and the pending flag reset below are skipped for
            // this move.
            if (this.phase == 5) {
                this.phase = 6;
                if (this.busy) {
                    this.busy = false;
                }

                return;
            }

            // With a swap-back running (state 2) busy stays set until updateMovement finishes it.
            this.game.getInventory().runTaskCheck();
            this.game.getInventory().setPendingFlag(false);
            if (this.animState == 0) {
                this.busy = false;
            }
        }

        // Runs after either branch, but in a round without matches localMatch is all zero.
        // Example: four pieces of type 2 in one round add one to totalMatches, matchCounts[2] and
        // pieceCounts[2].
        for (int i = 0; i < localMatch.length; ++i) {
            if (localMatch[i] >= 4) {
                ++this.totalMatches;
                ++this.matchCounts[i];
            }

            if (localMatch[i] >= 3) {
                ++this.pieceCounts[i];
            }
        }

    }

    // 判断两个棋子是否重叠
    private boolean overlaps(Piece a, Piece b) {
        // Strict comparisons mean touching edges do not count: a at 0 and b at 30 with cellSize 30
        // gives 30 > 30, false.
        return a.getCol() + this.cellSize > b.getCol() && a.getCol() < b.getCol() + this.cellSize && a.getRow() + this.cellSize > b.getRow() && a.getRow() < b.getRow() + this.cellSize;
    }

    // 检查任意重叠
    private boolean anyOverlap() {
        // Compares every ordered pair of gems and returns on the first overlapping one, so cost
        // grows with the square of the gem count.
        Piece[] gems = this.game.getBoard().getGems();
        int cnt = gems.length;

        for (int i = 0; i < cnt; ++i) {
            for (int j = 0; j < cnt; ++j) {
                if (i != j && this.overlaps(gems[i], gems[j])) {
                    return true;
                }
            }
        }

        return false;
    }

    // 棋盘重叠或无可走步时重新填充
    private void checkPlacement(int stage) {
        // Overlap forces a refill regardless of available moves. Otherwise chapter 6 levels below
        // 4 use the alternate hint search, other chapters the standard one, and chapter 6 level 4
        // the standard one with fillRandom; higher chapter 6 levels are not refilled here. A
        // refill from the hint checks also resets cursor mode and animation.
        System.out.println("jian ce yi ci");
        if (this.anyOverlap()) {
            if (this.game.getInventory().getChapter() == 6 && this.game.getInventory().getLevel() == 4) {
                this.game.getBoard().fillRandom(false);
            } else {
                this.game.getBoard().fillBoard(false);
            }

        } else {
            if (stage == 6 && this.game.getInventory().getLevel() < 4) {
                if (this.findColumnMatch(this.game.getBoard().getGems()) == null) {
                    this.game.getBoard().fillBoard(false);
                    this.inputMode = 1;
                    this.animState = 0;
                }
            } else if (stage != 6) {
                if (this.findRowMatch(this.game.getBoard().getGems()) == null) {
                    this.game.getBoard().fillBoard(false);
                    this.inputMode = 1;
                    this.animState = 0;
                }
            } else if (stage == 6 && this.game.getInventory().getLevel() == 4 && this.findRowMatch(this.game.getBoard().getGems()) == null) {
                this.game.getBoard().fillRandom(false);
                this.inputMode = 1;
                this.animState = 0;
            }

        }
    }

    // 处理待刷新逻辑
    public void applyPending() {
        // Handles one request: with flagged pieces it respawns them and clears hasChanges, without
        // them it just drops the request. busy is set either way; a later resolve round or the
        // watchdog releases it.
        if (this.pendingRefresh) {
            this.busy = true;
            this.stateCode = 2;
            if (this.hasChanges) {
                this.game.getBoard().respawnMatched();
                this.hasChanges = false;
                this.pendingRefresh = false;
            } else {
                this.pendingRefresh = false;
            }

        }
    }

    // 使用道具清除光标下同类型的棋子
    public void applyTool() {
        // Flags every gem of the type under the cursor and expects a gem there; skipScoring keeps
        // the following resolve rounds out of the per-type tallies and chain score until a round
        // finds no match.
        Piece target = this.findPieceAtCursor();
        this.markMatches(target.getType(), this.game.getBoard().getGems());
        this.skipScoring = true;
    }

    // 设置待刷新标记
    public void setPendingRefresh(boolean value) {
        // Consumed by applyPending during the next update.
        this.pendingRefresh = value;
    }

    // 获取当前分数
    public int getScore() {
        return this.score;
    }

    // 设置当前分数
    public void setScore(int score) {
        this.score = score;
    }

    // 标记指定类型的全部棋子
    public void markMatches(int type, Piece[] pieces) {
        // Flags every gem of the given type without counting it anywhere, and unlike
        // resolveMatches does not reset frames; hasChanges then holds off the watchdog until
        // applyPending respawns them.
        this.busy = true;
        this.stateCode = 3;

        for (int i = 0; i < pieces.length; ++i) {
            if (pieces[i].getType() == type) {
                pieces[i].setSelected(true);
                pieces[i].setAnimating(true);
                this.hasChanges = true;
            }
        }

    }

    // 重置关卡初始状态
    public void reset() {
        // Returns per-level state to its start: tutorial phase, dialog paging, tallies, score,
        // selection, events and end-state flags. Amulet time, weatherOff, lastEventTime, the
        // cursor blink and lineScroll are kept, so an active amulet carries into the next level.
        // System.gc only requests a collection.
        game.getInventory().resetTallies();
        this.scrollOffset = 0;
        this.lineIndex = 0;
        this.phase = 0;
        this.placedThisTurn = 0;
        this.score = 0;

        int i;
        for (i = 0; i < this.placedCounts.length; ++i) {
            this.placedCounts[i] = 0;
            this.matchCounts[i] = 0;
            this.pieceCounts[i] = 0;
        }

        this.cycleCount = 0;
        this.horizontalMatched = 0;
        this.verticalMatched = 0;
        this.horizontalTurns = 0;
        this.verticalTurns = 0;
        this.skipScoring = false;
        this.totalMatches = 0;
        this.busy = false;
        this.cursorX = this.cursorY = 0;
        this.inputMode = 1;
        this.hasChanges = false;
        this.lastX = this.lastY = 0;
        this.pendingRefresh = false;
        this.selectedPiece = null;
        this.animationTimer = 0;
        this.targetY = this.targetX = this.savedY = this.savedX = 0;
        this.usedHint = false;
        this.targetPiece = null;
        this.effectVisible = false;
        this.screenState = 1;
        this.popup = null;
        this.banner = null;
        this.game.getInventory().resetRepeats();
        this.animState = 0;
        this.introVisible = true;
        System.gc();
    }

    // 判断教程阶段是否仍在进行
    private boolean isPhaseActive() {
        // phase leaves 0 only in the tutorial level and stays at 8 after it, so items stay blocked
        // for the rest of that level.
        return phase != 0;
    }

    private boolean blockIfBusy() {
        // Shows a refusal prompt with return id 6 while the tutorial is active and returns true so
        // the caller skips the item.
        if (isPhaseActive()) {
            PromptScreen promptScreen = new PromptScreen(game);
            promptScreen.setReturnId(6);
            promptScreen.setText("\u041d\u0435\u043b\u044c\u0437\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u0435\u0449\u0438 \u043d\u0430 \u043d\u0430\u0447\u0430\u043b\u044c\u043d\u043e\u043c \u044d\u0442\u0430\u043f\u0435.");
            game.getHud().setScreen(promptScreen, 6);
            return true;
        }
        return false;
    }

    // 按键处理
    public void handleKey() {
        // All input is ignored while busy; the key choice is not even read.
        if (busy) {
            return;
        }
        // Keys: 49, 42, 51, 55 and 57 are the keypad characters 1, *, 3, 7 and 9 used for items;
        // -1 to -4 and their alternates move the cursor; -5 and 13 select; -7, -22 and 57346 open
        // the menu; 0 counts as no key.
        int key = game.getGameState().getChoice();

        // During a popup only the menu keys respond, so the board cannot be played until the popup
        // expires.
        if (screenState == 4) {
            if (key == -7) {
                MenuScreen menuScreen = new MenuScreen(game, 0);
                menuScreen.setReturnId(game.getScreenId());
                game.getHud().setScreen(menuScreen, 2);
            } else if (key == -22 || key == 57346) {
                MenuScreen menuScreen = new MenuScreen(game, 0);
                menuScreen.setReturnId(game.getScreenId());
                game.getHud().setScreen(menuScreen, 2);
            }
            return;
        }
        // A banner does not block play: input in state 5 takes the same path as normal play.
        if (screenState == 1 || screenState == 5) {
            // Phase 4 accepts only the down key and just moves to phase 5; the selection from
            // phase 2 stays, so the next down key performs the swap.
            if (phase == 4) {
                if (key != -2) {
                    return;
                }
                phase = 5;
                return;
            }
            // Paging: if the current line still has more wrapped rows than one panel shows, a page
            // is turned; otherwise the next line begins. Example: 7 rows with a 4-row panel and a
            // 14 pixel font become 3 rows and scrollOffset -56, and the next key moves to the next
            // line.
            if (phase == 1 || phase == 3 || phase == 7) {
                if (key == 0) {
                    return;
                }
                if (lineScroll[lineIndex] > (panelHeight - 10) / GameProgress.smallFont.getHeight()) {
                    lineScroll[lineIndex] -= (panelHeight - 10) / GameProgress.smallFont.getHeight();
                    scrollOffset -= GameProgress.smallFont.getHeight() * ((panelHeight - 10) / GameProgress.smallFont.getHeight());
                } else {
                    scrollOffset = 0;
                    lineIndex++;
                }
                // After the last line phase 1 moves to 2 and phase 3 to 4; phase 7 ends the
                // tutorial at 8 and runs the inventory's task check.
                if (lineIndex >= lineScroll.length) {
                    if (phase == 1) {
                        phase = 2;
                    } else if (phase == 3) {
                        phase = 4;
                    } else if (phase == 7) {
                        phase = 8;
                        scrollOffset = 0;
                        lineIndex = 0;
                        game.getInventory().runTaskCheck();
                        return;
                    }
                    scrollOffset = 0;
                    lineIndex = 0;
                }
                return;
            }
            // The menu gets the current screen id as its return target.
            if (key == -7 || key == -22 || key == 57346) {
                MenuScreen menuScreen = new MenuScreen(game, 0);
                menuScreen.setReturnId(game.getScreenId());
                game.getHud().setScreen(menuScreen, 2);
            } else if (key == 49) {
                if (blockIfBusy()) {
                    return;
                }
                // A wand is consumed only when a hint exists, though game.setScreen(6, 1) runs
                // first either way. Item counts are persisted by opening the store, loading the
                // array, setting one slot, saving and closing: wands use slot 5, shuffles 6,
                // amulets 7, hourglasses 8, diamonds 9.
                if (game.getGameState().getWands() > 0) {
                    game.setScreen(6, 1);
                    int[] hint = findRowMatch(game.getBoard().getGems());
                    if (hint == null) {
                        return;
                    }
                    setEffectOffsets(hint);
                    setEffectVisible(true);
                    game.getGameState().setWands(game.getGameState().getWands() - 1);
                    game.getStorage().openStore();
                    game.setSaveData(game.getStorage().loadArray());
                    game.setSaveValue(5, game.getGameState().getWands());
                    game.getStorage().saveArray(game.getSaveData());
                    game.getStorage().closeStore();
                } else {
                    PromptScreen promptScreen = new PromptScreen(game);
                    promptScreen.setReturnId(6);
                    promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                    game.getHud().setScreen(promptScreen, 6);
                }
            } else if (key == 42) {
                if (blockIfBusy()) {
                    return;
                }
                // useAmulet repeats the tutorial check, applies the effect and saves the new count
                // itself.
                if (game.getGameState().getAmulets() > 0) {
                    useAmulet();
                } else {
                    PromptScreen promptScreen = new PromptScreen(game);
                    promptScreen.setReturnId(6);
                    promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                    game.getHud().setScreen(promptScreen, 6);
                }
            } else if (key == 51) {
                if (blockIfBusy()) {
                    return;
                }
                // An hourglass restarts the board timer from the current time.
                if (game.getGameState().getHourglasses() > 0) {
                    long now = System.currentTimeMillis();
                    game.getBoard().setStartTime(now);
                    game.getGameState().setHourglasses(game.getGameState().getHourglasses() - 1);
                    game.getStorage().openStore();
                    game.setSaveData(game.getStorage().loadArray());
                    game.setSaveValue(8, game.getGameState().getHourglasses());
                    game.getStorage().saveArray(game.getSaveData());
                    game.getStorage().closeStore();
                } else {
                    PromptScreen promptScreen = new PromptScreen(game);
                    promptScreen.setReturnId(6);
                    promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                    game.getHud().setScreen(promptScreen, 6);
                }
            } else if (key == 55) {
                if (blockIfBusy()) {
                    return;
                }
                // Chapter 6 level 4 refills with fillRandom, every other level with fillBoard,
                // matching checkPlacement.
                if (game.getGameState().getShuffles() > 0) {
                    if (game.getInventory().getChapter() == 6 && game.getInventory().getLevel() == 4) {
                        game.getBoard().fillRandom(false);
                    } else {
                        game.getBoard().fillBoard(false);
                    }
                    game.getGameState().setShuffles(game.getGameState().getShuffles() - 1);
                    game.getStorage().openStore();
                    game.setSaveData(game.getStorage().loadArray());
                    game.setSaveValue(6, game.getGameState().getShuffles());
                    game.getStorage().saveArray(game.getSaveData());
                    game.getStorage().closeStore();
                } else {
                    PromptScreen promptScreen = new PromptScreen(game);
                    promptScreen.setReturnId(6);
                    promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                    game.getHud().setScreen(promptScreen, 6);
                }
            } else if (key == 57) {
                if (blockIfBusy()) {
                    return;
                }
                // Any selection is dropped first; a type 6 piece under the cursor is refused with
                // a prompt, other types are cleared through applyTool before the count is saved.
                inputMode = 1;
                Piece target = findPieceAtCursor();
                if (target.getType() == 6) {
                    PromptScreen promptScreen = new PromptScreen(game);
                    promptScreen.setReturnId(6);
                    promptScreen.setText("\u0421\u0435\u0439\u0447\u0430\u0441 \u0432\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u0432\u0435\u0449\u0438.");
                    game.getHud().setScreen(promptScreen, 6);
                } else if (game.getGameState().getDiamonds() > 0) {
                    applyTool();
                    game.getGameState().setDiamonds(game.getGameState().getDiamonds() - 1);
                    game.getStorage().openStore();
                    game.setSaveData(game.getStorage().loadArray());
                    game.setSaveValue(9, game.getGameState().getDiamonds());
                    game.getStorage().saveArray(game.getSaveData());
                    game.getStorage().closeStore();
                } else {
                    PromptScreen promptScreen = new PromptScreen(game);
                    promptScreen.setReturnId(6);
                    promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                    game.getHud().setScreen(promptScreen, 6);
                }
            } else if (inputMode == 1) {
                // Cursor moves one cell and wraps at the edges. Example: 8 rows and cellSize 30,
                // moving down from 210 gives 240, past the last row at 210, so the cursor wraps to
                // 0.
                int rowCount = game.getBoard().getRows();
                int colCount = game.getBoard().getCols();
                switch (key) {
                    case -57378:
                    case -2: {
                        cursorY += cellSize;
                        if (cursorY > (rowCount - 1) * cellSize) {
                            cursorY = 0;
                        }
                        break;
                    }
                    case -57377:
                    case -1: {
                        cursorY -= cellSize;
                        if (cursorY < 0) {
                            cursorY = cellSize * (rowCount - 1);
                        }
                        break;
                    }
                    case -4:
                    case 65536: {
                        cursorX += cellSize;
                        if (cursorX > (colCount - 1) * cellSize) {
                            cursorX = 0;
                        }
                        break;
                    }
                    case -3:
                    case 32768: {
                        cursorX -= cellSize;
                        if (cursorX < 0) {
                            cursorX = (colCount - 1) * cellSize;
                        }
                        break;
                    }
                    case -5:
                    case 13: {
                        // Selecting stores the piece's position as the swap's return point and
                        // enters mode 2; type 6 pieces cannot be selected. lastX and lastY are not
                        // updated here.
                        selectedPiece = findPieceAtCursor();
                        if (selectedPiece.getType() == 6) {
                            inputMode = 1;
                            return;
                        }
                        savedX = selectedPiece.getCol();
                        savedY = selectedPiece.getRow();
                        inputMode = 2;
                        break;
                    }
                    default:
                        break;
                }
            } else if (inputMode == 2) {
                // Each arrow names the neighbour to swap with: -2 and -57378 below, -1 and -57377
                // above, -4 and 65536 right, -3 and 32768 left. busy is released again when there
                // is no neighbour or it is type 6; otherwise animState 1 starts the swap toward
                // the neighbour's position. Every outcome returns to cursor mode.
                switch (key) {
                    case -57378: {
                        busy = true;
                        // stateCode records which key started the swap, one value from 4 to 11 per
                        // case.
                        stateCode = 9;
                        targetPiece = findNeighbor(2);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    case -57377: {
                        busy = true;
                        stateCode = 8;
                        targetPiece = findNeighbor(1);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    case -4: {
                        busy = true;
                        stateCode = 7;
                        targetPiece = findNeighbor(4);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    case -3: {
                        busy = true;
                        stateCode = 6;
                        targetPiece = findNeighbor(3);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    case -2: {
                        busy = true;
                        stateCode = 5;
                        targetPiece = findNeighbor(2);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    case -1: {
                        busy = true;
                        stateCode = 4;
                        targetPiece = findNeighbor(1);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    case 32768: {
                        busy = true;
                        stateCode = 10;
                        targetPiece = findNeighbor(3);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    case 65536: {
                        busy = true;
                        stateCode = 11;
                        targetPiece = findNeighbor(4);
                        if (targetPiece == null) {
                            busy = false;
                        } else {
                            if (targetPiece.getType() == 6) {
                                busy = false;
                                inputMode = 1;
                                return;
                            }
                            animState = 1;
                            targetX = targetPiece.getCol();
                            targetY = targetPiece.getRow();
                        }
                        inputMode = 1;
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (screenState == 2) {
            // Confirm keys leave the result panel. Replayed chapters and mode 3 go back to the
            // level map; otherwise a closing dialog is chosen by star count and passed to
            // setCutscene.
            busy = false;
            if (key == -7 || key == -22 || key == -5 || key == 57346 || key == 13) {
                if (game.getGameState().getMusic() == 1) {
                    game.getSoundPlayer().play("1.mid", -1);
                }
                // A chapter below the furthest opened one is a replay, so progress is not
                // advanced.
                if (game.getInventory().getChapter() < game.getInventory().getOpenChapter()) {
                    LevelMap levelMap = new LevelMap(game);
                    positionCursor(levelMap);
                    levelMap.setLevel(game.getInventory().getChapter());
                    game.setPanel(levelMap);
                    return;
                }
                if (game.getMode() == 3) {
                    LevelMap levelMap = new LevelMap(game);
                    positionCursor(levelMap);
                    levelMap.setLevel(game.getInventory().getChapter());
                    game.setPanel(levelMap);
                    return;
                }
                String[] dialogLines;
                int starId;
                TextDialog dialog;
                // Finishing chapter 6 level 4 marks the game as completed in save slot 45 before
                // the dialog is built.
                if (game.getInventory().getChapter() == 6 && game.getInventory().getLevel() == 4) {
                    game.getGameState().setCompleted(1);
                    game.getStorage().openStore();
                    game.setSaveData(game.getStorage().loadArray());
                    game.setSaveValue(45, game.getGameState().getCompleted());
                    System.out.println("control 1 tiao zhan:" + game.getGameState().getCompleted());
                    game.getStorage().saveArray(game.getSaveData());
                    game.getStorage().closeStore();
                    game.getInventory().loadThresholds();
                    starId = game.getInventory().getStarsEarned();
                    dialogLines = null;
                    if (starId == 4) {
                        dialogLines = game.getInventory().getPraiseDialogs();
                    } else if (starId == 3) {
                        dialogLines = game.getInventory().getContinueDialogs();
                    } else if (starId == 2) {
                        dialogLines = game.getInventory().getWarningDialogs();
                    }
                    String[] farewell = game.getInventory().getFarewellDialogs();
                    // Star lines come first, then the farewell lines: e.g. 2 and 3 lines give a
                    // 5-element array with the farewell lines at indices 2 to 4.
                    String[] merged = new String[dialogLines.length + farewell.length];
                    int idx = 0;
                    for (int i = 0; i < merged.length; ++i) {
                        if (i < dialogLines.length) {
                            merged[i] = dialogLines[i];
                        } else {
                            merged[i] = farewell[idx];
                            ++idx;
                        }
                    }
                    dialog = new TextDialog(game);
                    dialog.setTexts(merged);
                    dialog.setTextCount(merged.length);
                    // Chapter-ending dialogs use stage 10 plus the chapter; ordinary levels below
                    // use 20 plus the chapter.
                    dialog.setStage(10 + game.getInventory().getChapter());
                    game.setCutscene(dialog);
                } else {
                    int chapter = game.getInventory().getChapter();
                    int level = game.getInventory().getLevel();
                    if (game.getInventory().isChapterEnd()) {
                        int starsEarned = game.getInventory().getStarsEarned();
                        dialogLines = null;
                        if (starsEarned == 4) {
                            dialogLines = game.getInventory().getPraiseDialogs();
                        } else if (starsEarned == 3) {
                            dialogLines = game.getInventory().getContinueDialogs();
                        } else if (starsEarned == 2) {
                            dialogLines = game.getInventory().getWarningDialogs();
                        }
                        String[] farewell = game.getInventory().getFarewellDialogs();
                        String[] merged = new String[dialogLines.length + farewell.length];
                        int idx = 0;
                        for (int i = 0; i < merged.length; ++i) {
                            if (i < dialogLines.length) {
                                merged[i] = dialogLines[i];
                            } else {
                                merged[i] = farewell[idx];
                                ++idx;
                            }
                        }
                        dialog = new TextDialog(game);
                        dialog.setTexts(merged);
                        dialog.setTextCount(merged.length);
                        dialog.setStage(10 + game.getInventory().getChapter());
                        // Progress moves only when the finished chapter is the furthest opened
                        // one: the next chapter is opened, its threshold set for level 1 and the
                        // current position moved there.
                        if (game.getInventory().getChapter() == game.getInventory().getOpenChapter()) {
                            game.getInventory().setOpenChapter(1 + game.getInventory().getChapter());
                            game.getInventory().updateThreshold(1 + game.getInventory().getChapter(), 1);
                            game.getInventory().setChapter(1 + game.getInventory().getChapter());
                            game.getInventory().setLevel(1);
                        }
                        game.setCutscene(dialog);
                    } else {
                        // A mid-chapter level raises the threshold to the next level before stars
                        // are read.
                        game.getInventory().updateThreshold(chapter, level + 1);
                        starId = game.getInventory().getStarsEarned();
                        dialogLines = null;
                        if (starId == 4) {
                            dialogLines = game.getInventory().getPraiseDialogs();
                        } else if (starId == 3) {
                            dialogLines = game.getInventory().getContinueDialogs();
                        } else if (starId == 2) {
                            dialogLines = game.getInventory().getWarningDialogs();
                        }
                        // After the tutorial the star dialog is replaced by hintLines.
                        if (phase == 8) {
                            dialogLines = hintLines;
                        }

                        // Chapter 1 levels 1 to 5 get one extra escaped line appended, a different
                        // one for each level.
                        if (game.getInventory().getChapter() == 1 && game.getInventory().getLevel() <= 5) {
                            String[] extended = new String[dialogLines.length + 1];
                            int i;
                            for (i = 0; i < dialogLines.length; ++i) {
                                extended[i] = dialogLines[i];
                            }
                            if (game.getInventory().getLevel() == 1) {
                                extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u0423 \u0442\u0435\u0431\u044f \u0431\u0443\u0434\u0435\u0442 \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u0432\u0435\u0449\u0435\u0439, \u043a\u043e\u0442\u043e\u0440\u044b\u0435 \u043f\u043e\u043c\u043e\u0433\u0443\u0442 \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c \u0443\u0440\u043e\u0432\u0435\u043d\u044c. \u041d\u0430\u043f\u0440\u0438\u043c\u0435\u0440, \u043f\u0435\u0441\u043e\u0447\u043d\u044b\u0435 \u0447\u0430\u0441\u044b. \u041e\u043d\u0438 \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u044e\u0442 \u0432\u0440\u0435\u043c\u044f \u043d\u0430 \u0441\u0447\u0435\u0442\u0447\u0438\u043a\u0435, \u0435\u0441\u043b\u0438 \u0442\u0435\u0431\u0435 \u0435\u0433\u043e \u0432\u0434\u0440\u0443\u0433 \u0441\u0442\u0430\u043d\u0435\u0442 \u043d\u0435\u0445\u0432\u0430\u0442\u0430\u0442\u044c.";
                            } else if (game.getInventory().getLevel() == 2) {
                                extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u041f\u0440\u0438 \u0440\u0430\u0431\u043e\u0442\u0435 \u043d\u0430 \u0440\u0430\u043d\u0447\u043e, \u0447\u0430\u0441\u0442\u043e \u043c\u043e\u0436\u0435\u0442 \u043c\u0435\u0448\u0430\u0442\u044c \u043f\u043b\u043e\u0445\u0430\u044f \u043f\u043e\u0433\u043e\u0434\u0430. \u0412 \u044d\u0442\u043e\u043c \u0441\u043b\u0443\u0447\u0430\u0435, \u0432 \u0432\u0435\u0449\u0430\u0445 \u0435\u0441\u0442\u044c \u0430\u043c\u0443\u043b\u0435\u0442, \u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u0437\u0430\u0449\u0438\u0442\u0438\u0442 \u043e\u0442 \u043d\u0435\u0435.";
                            } else if (game.getInventory().getLevel() == 3) {
                                extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u041a\u043e\u0433\u0434\u0430 \u0443 \u0442\u0435\u0431\u044f \u0434\u043e\u043b\u0433\u043e \u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442\u0441\u044f \u043d\u0430\u0439\u0442\u0438 \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0445, \u043a\u043e\u0442\u043e\u0440\u044b\u0445 \u043d\u0443\u0436\u043d\u043e \u0443\u0434\u0430\u043b\u044f\u0442\u044c, \u0442\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u043e\u043b\u0448\u0435\u0431\u043d\u0443\u044e \u043f\u0430\u043b\u043e\u0447\u043a\u0443 \u0432 \u0432\u0435\u0449\u0430\u0445. \u041e\u043d\u0430 \u043f\u043e\u0437\u0432\u043e\u043b\u044f\u0435\u0442 \u043b\u0435\u0433\u043a\u043e \u0438\u0445 \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0438\u0442\u044c. ";
                            } else if (game.getInventory().getLevel() == 4) {
                                extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u041f\u0435\u0440\u0435\u043c\u0435\u0448\u0438\u0432\u0430\u043d\u0438\u0435 - \u043a\u043d\u043e\u043f\u043a\u0430 \u0441 \u0437\u0435\u043b\u0435\u043d\u044b\u043c\u0438 \u0441\u0442\u0440\u0435\u043b\u043a\u0430\u043c\u0438. \u042d\u0442\u0430 \u0432\u0435\u0449\u044c \u0442\u0435\u0431\u0435 \u043f\u0440\u0438\u0433\u043e\u0434\u0438\u0442\u0441\u044f, \u0435\u0441\u043b\u0438 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u044b\u0445 \u0445\u043e\u0434\u043e\u0432 \u0441\u043e\u0432\u0441\u0435\u043c \u043d\u0435 \u043e\u0441\u0442\u0430\u043d\u0435\u0442\u0441\u044f.";
                            } else if (game.getInventory().getLevel() == 5) {
                                extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u0415\u0449\u0435 \u0432 \u0432\u0435\u0449\u0430\u0445 \u0435\u0441\u0442\u044c \u0430\u043b\u043c\u0430\u0437. \u0412\u044b\u0431\u0435\u0440\u0438 \u044d\u0442\u043e\u0442 \u0437\u043d\u0430\u0447\u043e\u043a, \u0435\u0441\u043b\u0438 \u0445\u043e\u0447\u0435\u0448\u044c, \u0447\u0442\u043e\u0431\u044b \u0432\u0441\u0435 \u043d\u0435 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u044b\u0435 \u043d\u0430 \u0434\u0430\u043d\u043d\u044b\u0439 \u043c\u043e\u043c\u0435\u043d\u0442 \u0445\u043e\u0434\u044b \u0431\u044b\u043b\u0438 \u0441\u0434\u0435\u043b\u0430\u043d\u044b \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438.";
                            }
                            dialogLines = extended;
                        }
                        dialog = new TextDialog(game);
                        dialog.setTexts(dialogLines);
                        dialog.setTextCount(dialogLines.length);
                        dialog.setStage(20 + game.getInventory().getChapter());
                        game.setCutscene(dialog);
                    }
                }
            }
        } else if (screenState == 3 && key != 0) {
            // Any non-zero key dismisses this state; mode 3 returns to the level map, other modes
            // drop the score board image and show a prompt whose return id is 8.
            introVisible = false;
            busy = false;
            if (game.getMode() == 3) {
                LevelMap levelMap = new LevelMap(game);
                positionCursor(levelMap);
                levelMap.setLevel(game.getInventory().getChapter());
                game.setPanel(levelMap);
                if (game.getGameState().getMusic() == 1) {
                    game.getSoundPlayer().play("1.mid", -1);
                }
            } else {
                game.getSpriteSheet().scoreBoard = null;
                game.getHud().clearScreen();
                PromptScreen promptScreen = new PromptScreen(game);
                promptScreen.setText("\u041a \u0441\u043e\u0436\u0430\u043b\u0435\u043d\u0438\u044e, \u0432\u0430\u043c \u043d\u0435 \u0443\u0434\u043e\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0437\u0430\u0434\u0430\u043d\u0438\u0435 \u0437\u0430 \u043e\u0442\u0432\u0435\u0434\u0435\u043d\u043d\u043e\u0435 \u0432\u0440\u0435\u043c\u044f. \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u0435\u0440\u0435\u0438\u0433\u0440\u0430\u0442\u044c \u0443\u0440\u043e\u0432\u0435\u043d\u044c, \u043d\u0430\u0436\u0430\u0432 \u043d\u0430 \u043b\u0435\u0432\u0443\u044e \u0441\u043e\u0444\u0442 \u043a\u043b\u0430\u0432\u0438\u0448\u0443. \u0425\u043e\u0442\u0438\u0442\u0435 \u0441\u044b\u0433\u0440\u0430\u0442\u044c \u0435\u0449\u0435 \u0440\u0430\u0437?");
                game.getHud().setScreen(promptScreen, 8);
                if (game.getGameState().getMusic() == 1) {
                    game.getSoundPlayer().play("1.mid", -1);
                }
            }
        }
    }

    // 处理触屏输入
    public void handleTouch(int touchX, int touchY) {
        // Mirrors handleKey by position: any touch pages the dialog, while the menu icon, a board
        // cell or one of five bar slots is picked by where the touch lands.
        if (busy) {
            return;
        }
        int cellX;
        int cellY;
        Piece target;
        if (screenState == 1 || screenState == 5) {
            if (phase == 4) {
                // Phase 4 continues only for a touch strictly inside the cell directly below the
                // cursor; e.g. cursor at board (60, 60), boardY 40, cellSize 30 accepts y from 131
                // to 159.
                if (touchX <= cursorX + boardX || touchX >= cursorX + boardX + cellSize || touchY <= cursorY + boardY + cellSize || touchY >= cursorY + boardY + 2 * cellSize) {
                    return;
                }
                phase = 5;
            } else if (phase == 1 || phase == 3 || phase == 7) {
                // Same paging rule as in handleKey, but any touch turns the page.
                if (lineScroll[lineIndex] > (panelHeight - 10) / GameProgress.smallFont.getHeight()) {
                    lineScroll[lineIndex] -= (panelHeight - 10) / GameProgress.smallFont.getHeight();
                    scrollOffset -= GameProgress.smallFont.getHeight() * ((panelHeight - 10) / GameProgress.smallFont.getHeight());
                } else {
                    scrollOffset = 0;
                    lineIndex++;
                }
                if (lineIndex >= lineScroll.length) {
                    if (phase == 1) {
                        phase = 2;
                    } else if (phase == 3) {
                        phase = 4;
                    } else if (phase == 7) {
                        phase = 8;
                        scrollOffset = 0;
                        lineIndex = 0;
                        game.getInventory().runTaskCheck();
                        return;
                    }
                    scrollOffset = 0;
                    lineIndex = 0;
                }
                return;
            }
            // The box reaches 20 pixels past the menu icon on each side and spans from the top of
            // the screen to the icon's height.
            if (touchX > hudRight - game.getSpriteSheet().clock2.getWidth() - game.getSpriteSheet().cmIcon.getWidth() - 20 - 10 && touchX < hudRight - game.getSpriteSheet().clock2.getWidth() - 10 + 20 && touchY > 0 && touchY < (game.getSpriteSheet().cmIcon.getHeight())) {
                MenuScreen menuScreen = new MenuScreen(game, 0);
                menuScreen.setReturnId(game.getScreenId());
                game.getHud().setScreen(menuScreen, 2);
                return;
            }
            // Touches snap to the cell's top-left corner, e.g. boardX 0, cellSize 30 and touchX 95
            // give 90; the strict bounds below ignore the board's first pixel row and column.
            cellX = ((touchX - boardX) / cellSize) * cellSize;
            cellY = ((touchY - boardY) / cellSize) * cellSize;
            if (touchX - boardX > 0 && touchX - boardX < game.getBoard().getCols() * cellSize && touchY - boardY > 0 && touchY - boardY < game.getBoard().getRows() * cellSize) {
                cursorX = cellX;
                cursorY = cellY;
                // Touch selection also records lastX and lastY, the reference for the adjacency
                // test on the next tap.
                if (inputMode == 1) {
                    lastX = cursorX;
                    lastY = cursorY;
                    selectedPiece = findPieceAtCursor();
                    if (selectedPiece.getType() == 6) {
                        inputMode = 1;
                        System.out.println("zhu  1");
                        busy = false;
                        return;
                    }
                    savedX = selectedPiece.getCol();
                    savedY = selectedPiece.getRow();
                    inputMode = 2;
                } else if (inputMode == 2) {
                    // A tap on one of the four cells sharing an edge with the selection starts the
                    // swap; any other tap, including the selected cell itself, makes that cell the
                    // new selection and keeps mode 2.
                    target = findPieceAtCursor();
                    if (target.getType() == 6) {
                        busy = false;
                        inputMode = 1;
                        System.out.println("zhu  2");
                        return;
                    }
                    // busy is set before the adjacency test and released again when the tap only
                    // reselects.
                    busy = true;
                    boolean adjacent = false;
                    if (cursorX == lastX - cellSize && cursorY == lastY) {
                        adjacent = true;
                    } else if (cursorX == lastX + cellSize && cursorY == lastY) {
                        adjacent = true;
                    } else if (cursorX == lastX && cursorY == lastY - cellSize) {
                        adjacent = true;
                    } else if (cursorX == lastX && cursorY == lastY + cellSize) {
                        adjacent = true;
                    }
                    if (adjacent) {
                        targetPiece = findPieceAtCursor();
                        if (targetPiece == null) {
                            busy = false;
                            inputMode = 1;
                            return;
                        }
                        animState = 1;
                        targetX = targetPiece.getCol();
                        targetY = targetPiece.getRow();
                        inputMode = 1;
                    } else {
                        lastX = cursorX;
                        lastY = cursorY;
                        selectedPiece = findPieceAtCursor();
                        savedX = selectedPiece.getCol();
                        savedY = selectedPiece.getRow();
                        inputMode = 2;
                        busy = false;
                    }
                }
            } else {
                // 底部道具栏分为5格
                int cols = 240 / 5;
                // Slots are 48 pixels wide, left to right wand, hourglass, shuffle, diamond,
                // amulet; e.g. x 100 lies between 96 and 144, the shuffle slot. Strict bounds make
                // x values that are exact multiples of 48 hit no slot.
                int innerHeight = bottomBarY;
                int barHeight = bottomBarHeight;
                int slotHeight = innerHeight + barHeight;
                if (touchX > 0 && touchX < cols && touchY > innerHeight && touchY < slotHeight) {
                    if (blockIfBusy()) {
                        return;
                    }
                    if (game.getGameState().getWands() > 0) {
                        game.setScreen(6, 1);
                        int[] hint = findRowMatch(game.getBoard().getGems());
                        if (hint == null) {
                            return;
                        }
                        setEffectOffsets(hint);
                        setEffectVisible(true);
                        game.getGameState().setWands(game.getGameState().getWands() - 1);
                        game.getStorage().openStore();
                        game.setSaveData(game.getStorage().loadArray());
                        game.setSaveValue(5, game.getGameState().getWands());
                        game.getStorage().saveArray(game.getSaveData());
                        game.getStorage().closeStore();
                    } else {
                        PromptScreen promptScreen = new PromptScreen(game);
                        promptScreen.setReturnId(6);
                        promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                        game.getHud().setScreen(promptScreen, 6);
                    }
                } else if (touchX > cols && touchX < cols * 2 && touchY > innerHeight && touchY < slotHeight) {
                    if (blockIfBusy()) {
                        return;
                    }
                    if (game.getGameState().getHourglasses() > 0) {
                        long now = System.currentTimeMillis();
                        game.getBoard().setStartTime(now);
                        game.getGameState().setHourglasses(game.getGameState().getHourglasses() - 1);
                        game.getStorage().openStore();
                        game.setSaveData(game.getStorage().loadArray());
                        game.setSaveValue(8, game.getGameState().getHourglasses());
                        game.getStorage().saveArray(game.getSaveData());
                        game.getStorage().closeStore();
                    } else {
                        PromptScreen promptScreen = new PromptScreen(game);
                        promptScreen.setReturnId(6);
                        promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                        game.getHud().setScreen(promptScreen, 6);
                    }
                } else if (touchX > cols * 2 && touchX < cols * 3 && touchY > innerHeight && touchY < slotHeight) {
                    if (blockIfBusy()) {
                        return;
                    }
                    if (game.getGameState().getShuffles() > 0) {
                        if (game.getInventory().getChapter() == 6 && game.getInventory().getLevel() == 4) {
                            game.getBoard().fillRandom(false);
                        } else {
                            game.getBoard().fillBoard(false);
                        }
                        game.getGameState().setShuffles(game.getGameState().getShuffles() - 1);
                        game.getStorage().openStore();
                        game.setSaveData(game.getStorage().loadArray());
                        game.setSaveValue(6, game.getGameState().getShuffles());
                        game.getStorage().saveArray(game.getSaveData());
                        game.getStorage().closeStore();
                    } else {
                        PromptScreen promptScreen = new PromptScreen(game);
                        promptScreen.setReturnId(6);
                        promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                        game.getHud().setScreen(promptScreen, 6);
                    }
                } else if (touchX > cols * 3 && touchX < cols * 4 && touchY > innerHeight && touchY < slotHeight) {
                    if (blockIfBusy()) {
                        return;
                    }
                    inputMode = 1;
                    target = findPieceAtCursor();
                    if (target.getType() == 6) {
                        PromptScreen promptScreen = new PromptScreen(game);
                        promptScreen.setReturnId(6);
                        promptScreen.setText("\u0421\u0435\u0439\u0447\u0430\u0441 \u0432\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u0432\u0435\u0449\u0438.");
                        game.getHud().setScreen(promptScreen, 6);
                    } else if (game.getGameState().getDiamonds() > 0) {
                        applyTool();
                        game.getGameState().setDiamonds(game.getGameState().getDiamonds() - 1);
                        game.getStorage().openStore();
                        game.setSaveData(game.getStorage().loadArray());
                        game.setSaveValue(9, game.getGameState().getDiamonds());
                        game.getStorage().saveArray(game.getSaveData());
                        game.getStorage().closeStore();
                    } else {
                        PromptScreen promptScreen = new PromptScreen(game);
                        promptScreen.setReturnId(6);
                        promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                        game.getHud().setScreen(promptScreen, 6);
                    }
                } else if (touchX > cols * 4 && touchX < cols * 5 && touchY > innerHeight && touchY < slotHeight) {
                    if (blockIfBusy()) {
                        return;
                    }
                    if (game.getGameState().getAmulets() > 0) {
                        useAmulet();
                    } else {
                        PromptScreen promptScreen = new PromptScreen(game);
                        promptScreen.setReturnId(6);
                        promptScreen.setText("\u0423 \u0432\u0430\u0441 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435\u0442 \u044d\u0442\u043e\u0439 \u0432\u0435\u0449\u0438.");
                        game.getHud().setScreen(promptScreen, 6);
                    }
                }
            }
        } else if (screenState == 2) {
            // Any touch acts like a confirm key in handleKey, with the same branches.
            if (game.getGameState().getMusic() == 1) {
                game.getSoundPlayer().play("1.mid", -1);
            }
            if (game.getInventory().getChapter() < game.getInventory().getOpenChapter()) {
                LevelMap levelMap = new LevelMap(game);
                positionCursor(levelMap);
                levelMap.setLevel(game.getInventory().getChapter());
                game.setPanel(levelMap);
                return;
            }
            if (game.getMode() == 3) {
                LevelMap levelMap = new LevelMap(game);
                positionCursor(levelMap);
                levelMap.setLevel(game.getInventory().getChapter());
                game.setPanel(levelMap);
                return;
            }
            String[] dialogLines;
            int points;
            TextDialog dialog;
            if (game.getInventory().getChapter() == 6 && game.getInventory().getLevel() == 4) {
                game.getGameState().setCompleted(1);
                game.getStorage().openStore();
                game.setSaveData(game.getStorage().loadArray());
                game.setSaveValue(45, game.getGameState().getCompleted());
                game.getStorage().saveArray(game.getSaveData());
                game.getStorage().closeStore();
                game.getInventory().loadThresholds();
                points = game.getInventory().getStarsEarned();
                dialogLines = null;
                if (points == 4) {
                    dialogLines = game.getInventory().getPraiseDialogs();
                } else if (points == 3) {
                    dialogLines = game.getInventory().getContinueDialogs();
                } else if (points == 2) {
                    dialogLines = game.getInventory().getWarningDialogs();
                }
                String[] farewell = game.getInventory().getFarewellDialogs();
                // idx walks the farewell array once the star lines are used up.
                String[] dialogTexts = new String[dialogLines.length + farewell.length];
                int idx = 0;
                for (int i = 0; i < dialogTexts.length; ++i) {
                    if (i < dialogLines.length) {
                        dialogTexts[i] = dialogLines[i];
                    } else {
                        dialogTexts[i] = farewell[idx];
                        ++idx;
                    }
                }
                dialog = new TextDialog(game);
                dialog.setTexts(dialogTexts);
                dialog.setTextCount(dialogTexts.length);
                dialog.setStage(10 + game.getInventory().getChapter());
                game.setCutscene(dialog);
            } else {
                int chapter = game.getInventory().getChapter();
                int level = game.getInventory().getLevel();
                if (game.getInventory().isChapterEnd()) {
                    points = game.getInventory().getStarsEarned();
                    dialogLines = null;
                    if (points == 4) {
                        dialogLines = game.getInventory().getPraiseDialogs();
                    } else if (points == 3) {
                        dialogLines = game.getInventory().getContinueDialogs();
                    } else if (points == 2) {
                        dialogLines = game.getInventory().getWarningDialogs();
                    }
                    String[] farewell = game.getInventory().getFarewellDialogs();
                    String[] merged = new String[dialogLines.length + farewell.length];
                    int idx = 0;
                    for (int i = 0; i < merged.length; ++i) {
                        if (i < dialogLines.length) {
                            merged[i] = dialogLines[i];
                        } else {
                            merged[i] = farewell[idx];
                            ++idx;
                        }
                    }
                    dialog = new TextDialog(game);
                    dialog.setTexts(merged);
                    dialog.setTextCount(merged.length);
                    dialog.setStage(10 + game.getInventory().getChapter());
                    if (game.getInventory().getChapter() == game.getInventory().getOpenChapter()) {
                        game.getInventory().setOpenChapter(1 + game.getInventory().getChapter());
                        game.getInventory().updateThreshold(1 + game.getInventory().getChapter(), 1);
                        game.getInventory().setChapter(1 + game.getInventory().getChapter());
                        game.getInventory().setLevel(1);
                    }
                    game.setCutscene(dialog);
                } else {
                    game.getInventory().updateThreshold(chapter, level + 1);
                    points = game.getInventory().getStarsEarned();
                    dialogLines = null;
                    if (points == 4) {
                        dialogLines = game.getInventory().getPraiseDialogs();
                    } else if (points == 3) {
                        dialogLines = game.getInventory().getContinueDialogs();
                    } else if (points == 2) {
                        dialogLines = game.getInventory().getWarningDialogs();
                    }
                    if (phase == 8) {
                        dialogLines = hintLines;
                    }
                    // The star lines are copied and the last slot receives the level's escaped
                    // line.
                    if (game.getInventory().getChapter() == 1 && game.getInventory().getLevel() <= 5) {
                        String[] extended = new String[dialogLines.length + 1];
                        int idx = 0;
                        for (idx = 0; idx < dialogLines.length; ++idx) {
                            extended[idx] = dialogLines[idx];
                        }
                        if (game.getInventory().getLevel() == 1) {
                            extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u0423 \u0442\u0435\u0431\u044f \u0431\u0443\u0434\u0435\u0442 \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u0432\u0435\u0449\u0435\u0439, \u043a\u043e\u0442\u043e\u0440\u044b\u0435 \u043f\u043e\u043c\u043e\u0433\u0443\u0442 \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u044c \u0443\u0440\u043e\u0432\u0435\u043d\u044c. \u041d\u0430\u043f\u0440\u0438\u043c\u0435\u0440, \u043f\u0435\u0441\u043e\u0447\u043d\u044b\u0435 \u0447\u0430\u0441\u044b. \u041e\u043d\u0438 \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u044e\u0442 \u0432\u0440\u0435\u043c\u044f \u043d\u0430 \u0441\u0447\u0435\u0442\u0447\u0438\u043a\u0435, \u0435\u0441\u043b\u0438 \u0442\u0435\u0431\u0435 \u0435\u0433\u043e \u0432\u0434\u0440\u0443\u0433 \u0441\u0442\u0430\u043d\u0435\u0442 \u043d\u0435\u0445\u0432\u0430\u0442\u0430\u0442\u044c.";
                        } else if (game.getInventory().getLevel() == 2) {
                            extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u041f\u0440\u0438 \u0440\u0430\u0431\u043e\u0442\u0435 \u043d\u0430 \u0440\u0430\u043d\u0447\u043e, \u0447\u0430\u0441\u0442\u043e \u043c\u043e\u0436\u0435\u0442 \u043c\u0435\u0448\u0430\u0442\u044c \u043f\u043b\u043e\u0445\u0430\u044f \u043f\u043e\u0433\u043e\u0434\u0430. \u0412 \u044d\u0442\u043e\u043c \u0441\u043b\u0443\u0447\u0430\u0435, \u0432 \u0432\u0435\u0449\u0430\u0445 \u0435\u0441\u0442\u044c \u0430\u043c\u0443\u043b\u0435\u0442, \u043a\u043e\u0442\u043e\u0440\u044b\u0439 \u0437\u0430\u0449\u0438\u0442\u0438\u0442 \u043e\u0442 \u043d\u0435\u0435.";
                        } else if (game.getInventory().getLevel() == 3) {
                            extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u041a\u043e\u0433\u0434\u0430 \u0443 \u0442\u0435\u0431\u044f \u0434\u043e\u043b\u0433\u043e \u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442\u0441\u044f \u043d\u0430\u0439\u0442\u0438 \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0445, \u043a\u043e\u0442\u043e\u0440\u044b\u0445 \u043d\u0443\u0436\u043d\u043e \u0443\u0434\u0430\u043b\u044f\u0442\u044c, \u0442\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u043e\u043b\u0448\u0435\u0431\u043d\u0443\u044e \u043f\u0430\u043b\u043e\u0447\u043a\u0443 \u0432 \u0432\u0435\u0449\u0430\u0445. \u041e\u043d\u0430 \u043f\u043e\u0437\u0432\u043e\u043b\u044f\u0435\u0442 \u043b\u0435\u0433\u043a\u043e \u0438\u0445 \u043e\u0431\u043d\u0430\u0440\u0443\u0436\u0438\u0442\u044c. ";
                        } else if (game.getInventory().getLevel() == 4) {
                            extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u041f\u0435\u0440\u0435\u043c\u0435\u0448\u0438\u0432\u0430\u043d\u0438\u0435 - \u043a\u043d\u043e\u043f\u043a\u0430 \u0441 \u0437\u0435\u043b\u0435\u043d\u044b\u043c\u0438 \u0441\u0442\u0440\u0435\u043b\u043a\u0430\u043c\u0438. \u042d\u0442\u0430 \u0432\u0435\u0449\u044c \u0442\u0435\u0431\u0435 \u043f\u0440\u0438\u0433\u043e\u0434\u0438\u0442\u0441\u044f, \u0435\u0441\u043b\u0438 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u044b\u0445 \u0445\u043e\u0434\u043e\u0432 \u0441\u043e\u0432\u0441\u0435\u043c \u043d\u0435 \u043e\u0441\u0442\u0430\u043d\u0435\u0442\u0441\u044f.";
                        } else if (game.getInventory().getLevel() == 5) {
                            extended[extended.length - 1] = "\u0421\u0430\u043d\u0435\u043a: \u0415\u0449\u0435 \u0432 \u0432\u0435\u0449\u0430\u0445 \u0435\u0441\u0442\u044c \u0430\u043b\u043c\u0430\u0437. \u0412\u044b\u0431\u0435\u0440\u0438 \u044d\u0442\u043e\u0442 \u0437\u043d\u0430\u0447\u043e\u043a, \u0435\u0441\u043b\u0438 \u0445\u043e\u0447\u0435\u0448\u044c, \u0447\u0442\u043e\u0431\u044b \u0432\u0441\u0435 \u043d\u0435 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u044b\u0435 \u043d\u0430 \u0434\u0430\u043d\u043d\u044b\u0439 \u043c\u043e\u043c\u0435\u043d\u0442 \u0445\u043e\u0434\u044b \u0431\u044b\u043b\u0438 \u0441\u0434\u0435\u043b\u0430\u043d\u044b \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438.";
                        }
                        dialogLines = extended;
                    }
                    dialog = new TextDialog(game);
                    dialog.setTexts(dialogLines);
                    dialog.setTextCount(dialogLines.length);
                    dialog.setStage(20 + game.getInventory().getChapter());
                    game.setCutscene(dialog);
                }
            }
        } else if (screenState == 3) {
            // Any touch dismisses this state; busy is left as update set it.
            introVisible = false;
            if (game.getMode() == 3) {
                LevelMap levelMap = new LevelMap(game);
                levelMap.setLevel(game.getInventory().getChapter());
                positionCursor(levelMap);
                game.setPanel(levelMap);
                if (game.getGameState().getMusic() == 1) {
                    game.getSoundPlayer().play("1.mid", -1);
                }
            } else {
                game.getHud().clearScreen();
                game.getSpriteSheet().scoreBoard = null;
                PromptScreen promptScreen = new PromptScreen(game);
                promptScreen.setText("\u041a \u0441\u043e\u0436\u0430\u043b\u0435\u043d\u0438\u044e, \u0432\u0430\u043c \u043d\u0435 \u0443\u0434\u043e\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0437\u0430\u0434\u0430\u043d\u0438\u0435 \u0437\u0430 \u043e\u0442\u0432\u0435\u0434\u0435\u043d\u043d\u043e\u0435 \u0432\u0440\u0435\u043c\u044f. \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u0435\u0440\u0435\u0438\u0433\u0440\u0430\u0442\u044c \u0443\u0440\u043e\u0432\u0435\u043d\u044c, \u043d\u0430\u0436\u0430\u0432 \u043d\u0430 \u043b\u0435\u0432\u0443\u044e \u0441\u043e\u0444\u0442 \u043a\u043b\u0430\u0432\u0438\u0448\u0443. \u0425\u043e\u0442\u0438\u0442\u0435 \u0441\u044b\u0433\u0440\u0430\u0442\u044c \u0435\u0449\u0435 \u0440\u0430\u0437?");
                game.getHud().setScreen(promptScreen, 8);
                if (game.getGameState().getMusic() == 1) {
                    game.getSoundPlayer().play("1.mid", -1);
                }
            }
        }
    }

    // 设置提示标记位置
    public void setEffectOffsets(int[] offsets) {
        // Stores the array itself, so render reads the hint search's array directly.
        effectOffsets = offsets;
    }

    // 返回是否显示提示标记
    public boolean isEffectVisible() {
        return effectVisible;
    }

    // 设置是否显示提示标记
    public void setEffectVisible(boolean value) {
        // render clears this again after 21 frames.
        effectVisible = value;
    }

    public int getHorizontalMatched() {
        return horizontalMatched;
    }

    /**
     * resolveMatches reads this at the end of a move and then zeroes it; the vertical counter
     * works the same way.
     */
    public void setHorizontalMatched(int val) {
        horizontalMatched = val;
    }

    // 判断是否跳过计分
    public boolean isSkipScoring() {
        return skipScoring;
    }

    // 清除各类型消除数量
    public void clearPlacements() {
        // Only placedCounts is cleared; matchCounts and pieceCounts keep their values.
        for (int i = 0; i < placedCounts.length; ++i) {
            placedCounts[i] = 0;
        }
    }

    // 读取各类型消除数量
    public int[] getPlacedCounts() {
        // Returns the field's array itself, so callers see later tallies and any change they make
        // alters them.
        return placedCounts;
    }

    // 统计总消除数量
    public int getTotalPlaced() {
        // Example: counts {3, 0, 6, 0, 0, 3} sum to 12.
        int sum = 0;
        for (int i = 0; i < placedCounts.length; ++i) {
            sum += placedCounts[i];
        }

        return sum;
    }

    // 读取四个以上同时消除的次数
    public int getTotalMatches() {
        return totalMatches;
    }

    public int getHorizontalTurns() {
        return horizontalTurns;
    }

    public void setHorizontalTurns(int value) {
        horizontalTurns = value;
    }

    public void setVerticalTurns(int value) {
        verticalTurns = value;
    }

    public int getVerticalMatched() {
        return verticalMatched;
    }

    public void setVerticalMatched(int verticalMatched) {
        this.verticalMatched = verticalMatched;
    }

    // 获取当前画面
    public int getScreenState() {
        return screenState;
    }

    // 设置当前画面
    public void setScreenState(int state) {
        // Entering either end state clears the HUD screen and overlay and drops any event. On
        // state 2 in mode 3 the six record arrays are written to save slots 10 to 34 with 7, 2, 3,
        // 6, 3 and 4 entries, the same counts as the chapter limits in positionCursor.
        screenState = state;
        if (screenState == 3 || screenState == 2) {
            game.getHud().clearScreen();
            game.getHud().clearOverlay();
            popup = null;
            banner = null;
            if (screenState == 2 && game.getMode() == 3) {
                game.getStorage().openStore();
                game.setSaveData(game.getStorage().loadArray());

                for (int slot = 10; slot < 35; ++slot) {
                    int recordValue = 0;
                    // Each range maps back to its array start, e.g. slot 20 falls in 19 to 21 and
                    // reads getRecords3()[1].
                    if (slot < 17) {
                        recordValue = game.getGameState().getRecords1()[slot - 10];
                    } else if (slot < 19) {
                        recordValue = game.getGameState().getRecords2()[slot - 17];
                    } else if (slot < 22) {
                        recordValue = game.getGameState().getRecords3()[slot - 19];
                    } else if (slot < 28) {
                        recordValue = game.getGameState().getRecords4()[slot - 22];
                    } else if (slot < 31) {
                        recordValue = game.getGameState().getRecords5()[slot - 28];
                    } else if (slot < 35) {
                        recordValue = game.getGameState().getRecords6()[slot - 31];
                    }

                    game.setSaveValue(slot, recordValue);
                }

                game.getStorage().saveArray(game.getSaveData());
                game.getStorage().closeStore();
            }

        }
    }

    // 根据进度定位关卡选择光标
    public void positionCursor(LevelMap map) {
        // While the level is below its chapter's last (7, 2, 3, 6, 3, 4 for chapters 1 to 6) the
        // next level is selected, otherwise the current one; an unknown chapter has limit 0. The
        // cursor index is the selected level minus one.
        int chapterLimit = 0;
        int targetIndex = game.getInventory().getLevel();
        switch (game.getInventory().getChapter()) {
            case 1:
                chapterLimit = 7;
                break;
            case 2:
                chapterLimit = 2;
                break;
            case 3:
                chapterLimit = 3;
                break;
            case 4:
                chapterLimit = 6;
                break;
            case 5:
                chapterLimit = 3;
                break;
            case 6:
                chapterLimit = 4;
                break;
            default:
                break;
        }

        if (game.getInventory().getLevel() < chapterLimit) {
            map.setSelection(game.getInventory().getLevel() + 1);
        } else {
            map.setSelection(game.getInventory().getLevel());
            --targetIndex;
        }

        // Two-column layout: odd indexes sit one cell right of the origin, even ones at the left,
        // each pair one row lower. Example: chapter 1 level 3 selects 4, index 3, one cell right
        // and one down. Index 0 leaves the cursor where LevelMap put it.
        switch (targetIndex) {
            case 1:
                map.setCursor(map.getOriginX() + map.getCellWidth(), map.getOriginY());
                break;
            case 2:
                map.setCursor(map.getOriginX(), map.getOriginY() + map.getCellHeight());
                break;
            case 3:
                map.setCursor(map.getOriginX() + map.getCellWidth(), map.getOriginY() + map.getCellHeight());
                break;
            case 4:
                map.setCursor(map.getOriginX(), map.getOriginY() + map.getCellHeight() * 2);
                break;
            case 5:
                map.setCursor(map.getOriginX() + map.getCellWidth(), map.getOriginY() + map.getCellHeight() * 2);
                break;
            case 6:
                map.setCursor(map.getOriginX(), map.getOriginY() + map.getCellHeight() * 3);
                break;
            case 7:
                map.setCursor(map.getOriginX(), map.getOriginY() + map.getCellHeight() * 3);
        }

    }

    // 获取待执行动作
    public int getPendingAction() {
        // Only stored and returned in this class.
        return pendingAction;
    }

    // 设置待执行动作
    public void setPendingAction(int actionId) {
        pendingAction = actionId;
    }

    // 使用增加时间的道具
    public void useAmulet() {
        // Refused during the tutorial, with the prompt placed through setOverlay instead of
        // setScreen.
        if (phase != 0) {
            PromptScreen promptScreen = new PromptScreen(game);
            promptScreen.setReturnId(6);
            promptScreen.setText("\u041d\u0435\u043b\u044c\u0437\u044f \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u0435\u0449\u0438 \u043d\u0430 \u043d\u0430\u0447\u0430\u043b\u044c\u043d\u043e\u043c \u044d\u0442\u0430\u043f\u0435.");
            game.getHud().setOverlay(promptScreen, 6);
            return;
        }
        // The start time is reset only when no protection runs, so a second amulet extends the
        // first: used 10 minutes apart they leave 1 h 50 min on the countdown.
        amuletDuration += 3600000; // 1小时
        if (!weatherOff) {
            amuletStartTime = System.currentTimeMillis();
        }
        weatherOff = true;
        // Any running event is dismissed at once and play resumes.
        popup = null;
        banner = null;
        screenState = 1;
        // The new count is saved to slot 7 with the usual open, load, set, save, close sequence.
        game.getGameState().setAmulets(game.getGameState().getAmulets() - 1);
        game.getStorage().openStore();
        game.setSaveData(game.getStorage().loadArray());
        game.setSaveValue(7, game.getGameState().getAmulets());
        game.getStorage().saveArray(game.getSaveData());
        game.getStorage().closeStore();
    }

    // 各类型四个以上同时消除的次数
    public int[] getMatchCounts() {
        return matchCounts;
    }

    // 各类型三个以上同时消除的次数
    public int[] getPieceCounts() {
        return pieceCounts;
    }

    public int getCycleCount() {
        // Settled moves since the last move that chained more than one matching round.
        return cycleCount;
    }

}
