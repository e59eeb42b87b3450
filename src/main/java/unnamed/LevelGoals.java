/*
 * Tracks the player's place in a campaign of six ranches holding 25 tasks and decides when the
 * current task is won or has run out of time. Chapter and level, both 1-based, map through SIZES
 * to a flat task index, which picks the time limit, the instruction text and the goal case in
 * isGoalMet. setupChapter clears the per-task state before a task. runTaskCheck tests the goal
 * against counters kept by GameScreen and the removal tallies kept here, rates a win by elapsed
 * time, stores the record and sets screen state 2, while checkTimeout sets state 3 once the limit
 * passes. thresholds holds how many tasks of each ranch are open, and the remaining methods return
 * dialog lines.
 */
package unnamed;

/**
 * Прогресс игрока и цели заданий: текущее ранчо и задание, открытые ранчо и задания,
 * проверка цели задания, время, оценка и тексты диалогов
 */
public class LevelGoals {
    // число заданий на каждом ранчо
    private static final int[] SIZES = {7, 2, 3, 6, 3, 4};
    // время на каждое задание в секундах (по порядку всех 25 заданий)
    private static final int[] TIME_LIMITS = {300, 150, 180, 200, 150, 170, 190, 200, 220, 150, 180, 210, 180,
            210, 200, 240, 210, 230, 200, 230, 250, 200, 220, 240, 240};

    // описание каждого задания (по порядку всех 25 заданий)
    public static String[] taskInstructions = {
            "Задание 1-1. Собери вертикальный ряд из >>1трех>>0 лягушек <<0 и узнай основы игры. Время не ограничено.",
            "Задание 1-2. Собери по >>15>>0 животных каждого вида.",
            "Задание 1-3. Собери по >>18>>0 животных каждого вида.",
            "Задание 1-4. Собери по >>110>>0 животных каждого вида.",
            "Задание 1-5. Собери >>120>>0 животных <<3 .",
            "Задание 1-6. Собери >>125>>0 животных <<2 .",
            "Задание 1-7. Собери >>130>>0 животных <<4 .",
            "Задание 2-1. Убери с поля по >>110>>0 животных каждого вида.",
            "Задание 2-2. Убери с поля по >>112>>0 животных каждого вида.",
            "Задание 3-1. Собери >>12>>0 раза ряд из четырех и более одинаковых животных.",
            "Задание 3-2. Собери >>13>>0 раза ряд из четырех и более одинаковых животных.",
            "Задание 3-3. Собери >>14>>0 раза ряд из четырех и более одинаковых животных.",
            "Задание 4-1. Набери >>15>>0 очков цепочек: очко дается за каждый ряд, который соберется сам после падения животных.",
            "Задание 4-2. Набери >>18>>0 очков цепочек: очко дается за каждый ряд, который соберется сам после падения животных.",
            "Задание 4-3. Собери >>120>>0 животных <<5 и сделай >>13>>0 хода, после которых ряды соберутся сами.",
            "Задание 4-4. Собери по >>18>>0 животных каждого вида и сделай >>15>>0 ходов подряд без цепочек.",
            "Задание 4-5. Собери >>125>>0 животных <<4 и сделай >>16>>0 ходов подряд без цепочек.",
            "Задание 4-6. Собери >>125>>0 животных <<3 и сделай >>17>>0 ходов подряд без цепочек.",
            "Задание 5-1. Собери по >>120>>0 животных <<3 и <<2 .",
            "Задание 5-2. Собери по >>125>>0 животных <<4 и <<5 .",
            "Задание 5-3. Собери по >>130>>0 животных <<0 и <<1 .",
            "Задание 6-1. Собери подряд >>15>>0 вертикальных рядов из трех и более животных. Горизонтальный ряд начинает счет заново.",
            "Задание 6-2. Собери подряд >>16>>0 вертикальных рядов из трех и более животных. Горизонтальный ряд начинает счет заново.",
            "Задание 6-3. Собери подряд >>17>>0 вертикальных рядов из трех и более животных. Горизонтальный ряд начинает счет заново.",
            "Задание 6-4. Опусти особую фигуру с верхнего ряда на самый нижний ряд поля."
    };

    // игра
    private GameCanvas game;
    // текущее ранчо (1..6) и задание на нем
    private int chapter = 1;
    private int level = 1;
    // последнее открытое ранчо
    private int openChapter = 1;
    // число открытых заданий на каждом ранчо
    private int[] thresholds = new int[6];
    // сколько животных каждого вида убрано с поля
    private int[] matchCounts = new int[6];
    // ходы, после которых ряды собирались сами
    private int repeats;
    /**
     * While set, each runTaskCheck call adds one to repeats, before and regardless of the goal
     * test; reset clears it.
     */
    private boolean pendingFlag;
    // оценка последнего выполненного задания
    private int stars;

    /**
     * Конструктор
     *
     * @param game игра
     */
    public LevelGoals(GameCanvas game) {
        // The game object is the only source of the board, the screen and the saved progress used
        // by the checks below, so it must be non-null before any of them run.
        this.game = game;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOpenChapter() {
        return openChapter;
    }

    public void setOpenChapter(int openChapter) {
        this.openChapter = openChapter;
    }

    // закрываем задания всех ранчо
    public void clearThresholds() {
        // Sets every ranch to zero open tasks; it does not touch openChapter, chapter or level.
        for (int i = 0; i < thresholds.length; i++) {
            thresholds[i] = 0;
        }
    }

    // открываем задания ранчо до указанного
    public void updateThreshold(int chapter, int level) {
        // Only ever raises the count, so replaying an earlier task cannot close later ones;
        // chapter must be 1..6, since it indexes the six-slot array.
        if (thresholds[chapter - 1] < level) {
            thresholds[chapter - 1] = level;
        }
    }

    public int[] getThresholds() {
        // Returns the stored array itself, so writes by the caller change the open-task counts
        // held here.
        return thresholds;
    }

    // открываем все задания всех ранчо
    public void loadThresholds() {
        for (int i = 0; i < thresholds.length; i++) {
            // Copies each ranch's task count, so every task of every ranch becomes open, for
            // example 7 on the first ranch and 4 on the last.
            thresholds[i] = SIZES[i];
        }
    }

    // номер задания среди всех 25
    public int getLevelIndex() {
        // Adds the sizes of all earlier ranches to the 0-based level; for chapter 4, level 3 that
        // is 2 + 7 + 2 + 3 = 14, the fifteenth task.
        int index = level - 1;
        for (int i = 0; i < chapter - 1; i++) {
            index += SIZES[i];
        }
        return index;
    }

    // вид цели задания для нижней панели (1..25)
    public int getTaskId() {
        return getLevelIndex() + 1;
    }

    // последнее задание ранчо
    public boolean isChapterEnd() {
        // True when level equals the ranch's task count, for example level 7 on ranch 1 or level 4
        // on ranch 6.
        return level == SIZES[chapter - 1];
    }

    public int getStarsEarned() {
        return stars;
    }

    // животное убрано с поля
    public void countRemoved(int type) {
        // type must be 0..5, because it indexes the six-slot tally array.
        matchCounts[type]++;
    }

    public int[] getMatchCounts() {
        return matchCounts;
    }

    public void resetTallies() {
        // Clears only the removal tallies; repeats, the flag and the rating are cleared separately
        // by reset.
        for (int i = 0; i < matchCounts.length; i++) {
            matchCounts[i] = 0;
        }
    }

    public int getRepeats() {
        return repeats;
    }

    public void resetRepeats() {
        repeats = 0;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    // сбрасываем состояние задания
    public void reset() {
        // Clears every per-task value held here; open thresholds, chapter and level are kept.
        resetTallies();
        resetRepeats();
        pendingFlag = false;
        stars = 0;
    }

    // начало задания: сбрасываем счетчики; первое задание ранчо выдает вещи этапа,
    // прежние вещи не сохраняются
    public void setupChapter() {
        // The reset runs for every task, while the item stock is written only on a ranch's first
        // level, so later levels continue with whatever was left.
        reset();
        if (level != 1) {
            return;
        }
        GameProgress state = game.getGameState();
        // 3 волшебные палочки, 3 перемешивания, 1 песочные часы, 1 алмаз, 1 амулет
        state.setWands(3);
        state.setShuffles(3);
        state.setHourglasses(1);
        state.setDiamonds(1);
        state.setAmulets(1);
    }

    // проверяем, не вышло ли время задания (в первом задании время не ограничено)
    public void checkTimeout() {
        GameBoard board = game.getBoard();
        // No timeout on task 1-1, while the result panel (state 2) is showing, or while the start
        // time is still 0.
        if (chapter == 1 && level == 1 || game.getGameScreen().getScreenState() == 2 || board.getStartTime() == 0) {
            return;
        }
        // The limit is looked up by flat index, so task 1-2 (index 1) times out after 150 seconds.
        if (board.isTimeExpired(TIME_LIMITS[getLevelIndex()])) {
            game.getGameScreen().setScreenState(3);
        }
    }

    // после хода проверяем цель задания; при выполнении ставим оценку и показываем итог
    public void runTaskCheck() {
        // The increment happens before the early return, so a move is counted even when the goal
        // is not yet met or a panel is showing.
        if (pendingFlag) {
            repeats++;
        }
        GameScreen gameScreen = game.getGameScreen();
        // An already won (2) or timed-out (3) task is not re-rated, so the record is written once
        // per win.
        if (gameScreen.getScreenState() == 2 || gameScreen.getScreenState() == 3 || !isGoalMet(gameScreen)) {
            return;
        }
        // оценка по затраченному времени
        long elapsed = System.currentTimeMillis() - game.getBoard().getStartTime();
        // Seconds are turned into milliseconds to compare with elapsed; for task 1-5 the limit is
        // 150 s, that is 150000 ms.
        long limit = TIME_LIMITS[getLevelIndex()] * 1000L;
        // Under half the limit earns 4: at 10 s, 20000 * 2 = 40000 < 150000.
        if (elapsed * 2 < limit) {
            stars = 4;
        } else if (elapsed * 4 < limit * 3) {
            stars = 3;
        } else {
            stars = 2;
        }
        // The record is addressed by ranch and 0-based level, so task 1-5 goes to slot 4.
        game.getGameState().updateRecord(chapter, level - 1, stars);
        gameScreen.setScreenState(2);
    }

    // цель задания, по тем же счетчикам, что показывает нижняя панель
    private boolean isGoalMet(GameScreen gameScreen) {
        // Placed counts come from the screen, one slot per animal kind 0..5; the switch reads the
        // flat task number 1..25.
        int[] placed = gameScreen.getPlacedCounts();
        switch (getTaskId()) {
            case 1:
                return placed[0] >= 3;
            case 2:
                // Goals on every kind use the smallest count, so one scarce kind holds back the
                // whole task.
                return min(placed) >= 5;
            case 3:
                return min(placed) >= 8;
            case 4:
                return min(placed) >= 10;
            case 5:
                return placed[3] >= 20;
            case 6:
                return placed[2] >= 25;
            case 7:
                return placed[4] >= 30;
            case 8:
                // Ranch 2 counts animals removed from the board through countRemoved, not the
                // placed counts.
                return min(matchCounts) >= 10;
            case 9:
                return min(matchCounts) >= 12;
            case 10:
            case 11:
            case 12:
                // Tasks 10, 11 and 12 need 2, 3 and 4 runs of four or more, the target being the
                // task number minus 8.
                return gameScreen.getTotalMatches() >= getTaskId() - 8;
            case 13:
                return gameScreen.getScore() >= 5;
            case 14:
                return gameScreen.getScore() >= 8;
            case 15:
                // Combines a placed count with the moves counted by the pending flag in
                // runTaskCheck; both must reach their targets in the same check.
                return placed[5] >= 20 && repeats >= 3;
            case 16:
                // Tasks 16 to 18 add a cycle count kept by the screen, with targets 5, 6 and 7.
                return min(placed) >= 8 && gameScreen.getCycleCount() >= 5;
            case 17:
                return placed[4] >= 25 && gameScreen.getCycleCount() >= 6;
            case 18:
                return placed[3] >= 25 && gameScreen.getCycleCount() >= 7;
            case 19:
                return placed[3] >= 20 && placed[2] >= 20;
            case 20:
                return placed[4] >= 25 && placed[5] >= 25;
            case 21:
                return placed[0] >= 30 && placed[1] >= 30;
            case 22:
            case 23:
            case 24:
                // The vertical-run counts of all kinds are summed, so any mix of kinds reaches the
                // target; tasks 22 to 24 need 5, 6 and 7, the task number minus 17.
                int[] runs = gameScreen.getPieceCounts();
                int total = 0;
                for (int i = 0; i < runs.length; i++) {
                    total += runs[i];
                }
                return total >= getTaskId() - 17;
            default:
                // особая фигура дошла до нижнего ряда
                Piece[] gems = game.getBoard().getGems();
                // Task 25 and any number outside 1..24 end here; only the first type-6 piece found
                // is tested, and false comes back when none is on the board.
                for (int i = 0; i < gems.length; i++) {
                    if (gems[i].getType() == 6) {
                        // Rows are compared in pixels, so the bottom row is (rows - 1) * cell
                        // size.
                        return gems[i].getRow() == (game.getBoard().getRows() - 1) * game.getBoard().getCellSize();
                    }
                }
                return false;
        }
    }

    private static int min(int[] counts) {
        // Expects at least one element, since it starts from counts[0].
        int min = counts[0];
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] < min) {
                min = counts[i];
            }
        }
        return min;
    }

    // хозяин текущего ранчо
    private String owner() {
        // The owner's name is taken at chapter % 6, so chapter 6 uses slot 0 and chapters 1..5
        // slots 1..5.
        return GameProgress.playerNames[chapter % 6] + ": ";
    }

    // вступление новой игры
    public String[] getIntroTexts() {
        return new String[]{
                "Митяй: Элиза, у нас на ранчо переполох! Животные совсем отбились от рук, и хозяевам нужна помощь.",
                "Элиза: Я с радостью помогу! С чего мне начать?",
                "Митяй: Начни с ранчо дяди Санька. Он научит тебя ухаживать за животными. А когда поможешь всем, приходи ко мне."
        };
    }

    public String[] getLevel1Texts() {
        return new String[]{
                "Санек: Здравствуй, Элиза! Добро пожаловать на мое ранчо. Работы здесь много.",
                "Элиза: Я готова, дядя Санек!"
        };
    }

    public String[] getLevel2Texts() {
        return new String[]{
                "Мося: Привет, Элиза! Санек говорит, ты отлично справилась. Поможешь и мне?",
                "Элиза: Конечно, Мося!"
        };
    }

    public String[] getLevel3Texts() {
        return new String[]{
                "Хаген: Элиза, мои животные никак не хотят собираться вместе. Выручай!",
                "Элиза: Сейчас разберемся."
        };
    }

    public String[] getLevel4Texts() {
        return new String[]{
                "Росси: Добро пожаловать, Элиза! На моем ранчо заданий больше всего.",
                "Элиза: Тем интереснее!"
        };
    }

    public String[] getLevel5Texts() {
        return new String[]{
                "Ронал: Элиза, погода у нас капризная. Береги амулет.",
                "Элиза: Спасибо, Ронал, буду осторожна."
        };
    }

    public String[] getLevel6Texts() {
        return new String[]{
                "Митяй: Вот ты и добралась до моего ранчо, Элиза. Здесь самые трудные задания.",
                "Элиза: Я не подведу!"
        };
    }

    // ранчо Митяя еще закрыто
    public String[] getFinaleTexts() {
        return new String[]{
                "Митяй: Мое ранчо пока закрыто, Элиза. Сначала помоги остальным хозяевам.",
                "Элиза: Хорошо, я вернусь позже."
        };
    }

    // оценка 4
    public String[] getPraiseDialogs() {
        // The owner() prefix follows the current chapter, so these lines must be built after
        // chapter is set for the finished task.
        return new String[]{
                owner() + "Превосходно, Элиза! Лучше и быть не может.",
                "Элиза: Спасибо!"
        };
    }

    // оценка 3
    public String[] getContinueDialogs() {
        return new String[]{
                owner() + "Хорошая работа, Элиза. Продолжай в том же духе."
        };
    }

    // оценка 2
    public String[] getWarningDialogs() {
        return new String[]{
                owner() + "Задание выполнено, но можно и быстрее. Постарайся в следующий раз."
        };
    }

    // прощание в конце ранчо
    public String[] getFarewellDialogs() {
        // Ranch 6 gets its own closing lines with no owner prefix; every other ranch gets the
        // common farewell.
        if (chapter == 6) {
            return new String[]{
                    "Митяй: Ты помогла всем ранчо, Элиза! Переполох закончился, животные сыты и довольны.",
                    "Элиза: Это было здорово!"
            };
        }
        return new String[]{
                owner() + "Спасибо за помощь на моем ранчо! Ты заслужила признание. Тебя ждут на следующем ранчо.",
                "Элиза: До свидания!"
        };
    }
}
