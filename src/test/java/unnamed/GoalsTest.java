/*
 * Checks goals, ratings, timeouts and ranch transitions by writing counters straight into the
 * running game between frames and then calling the goal check. The check helper repeats one task
 * twice, one short of its target and then exactly at it, and returns the two screen states so each
 * test can expect 1 and then 2. The other tests use key presses for the horizontal-row reset, the
 * time-up panel, the move to the next ranch, unlocking free play and the special figure.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GoalsTest {

    interface Counters {
        void set(GameScreen gameScreen, LevelGoals goals, int lack);
    }

    // sets the task and its counters one short of the goal, then at the goal; returns the two screen states
    private static int[] check(Player p, int chapter, int level, Counters counters) throws Exception {
        int[] states = new int[2];
        p.between(g -> {
            GameScreen gameScreen = g.getGameScreen();
            LevelGoals goals = g.getInventory();
            // lack runs 1 then 0, so states[0] records one short of the goal and states[1] records
            // the goal reached.
            for (int lack = 1; lack >= 0; lack--) {
                // Each pass starts from a reset screen, so the counters of the previous pass do
                // not carry into the next one.
                gameScreen.reset();
                goals.setChapter(chapter);
                goals.setLevel(level);
                counters.set(gameScreen, goals, lack);
                goals.runTaskCheck();
                states[1 - lack] = gameScreen.getScreenState();
            }
        });
        return states;
    }

    @Test
    public void eachKindOfGoalIsMetOnlyAtItsTarget() throws Exception {
        Player p = Player.boot(false);
        p.play(1, 2);
        // one animal: 20 of the fourth kind
        int[] one = check(p, 1, 5, (s, l, lack) -> s.getPlacedCounts()[3] = 20 - lack);
        assertEquals(1, one[0]);
        assertEquals(2, one[1]);
        // every animal: the scarcest one decides
        int[] all = check(p, 1, 3, (s, l, lack) -> {
            for (int i = 0; i < 6; i++) {
                s.getPlacedCounts()[i] = 20;
            }
            s.getPlacedCounts()[5] = 8 - lack;
        });
        assertEquals(1, all[0]);
        assertEquals(2, all[1]);
        // animals taken off the board
        int[] tallies = check(p, 2, 2, (s, l, lack) -> {
            for (int i = 0; i < 6; i++) {
                for (int n = 0; n < 12 - (i == 2 ? lack : 0); n++) {
                    l.countRemoved(i);
                }
            }
        });
        assertEquals(1, tallies[0]);
        assertEquals(2, tallies[1]);
        // chain points
        int[] combos = check(p, 4, 2, (s, l, lack) -> s.setScore(8 - lack));
        assertEquals(1, combos[0]);
        assertEquals(2, combos[1]);
        // vertical runs of three one after another, all kinds together
        int[] runs = check(p, 6, 3, (s, l, lack) -> s.getPieceCounts()[4] = 7 - lack);
        assertEquals(1, runs[0]);
        assertEquals(2, runs[1]);
        // moves that chained: counted by the check itself while the flag is up
        int[] repeats = check(p, 4, 3, (s, l, lack) -> {
            s.getPlacedCounts()[5] = 20;
            l.setPendingFlag(true);
            for (int i = 0; i < 2 - lack; i++) {
                l.runTaskCheck();
            }
        });
        assertEquals(1, repeats[0]);
        assertEquals(2, repeats[1]);
        // the special figure has to reach the bottom row
        int[] special = check(p, 6, 4, (s, l, lack) -> {
            Piece[] gems = p.game.getBoard().getGems();
            for (int i = 0; i < gems.length; i++) {
                if (gems[i].getType() == 6) {
                    gems[i].setType(0);
                }
            }
            for (int i = 0; i < gems.length; i++) {
                if (gems[i].getRow() == (lack == 1 ? 0 : 7 * 28)) {
                    gems[i].setType(6);
                    break;
                }
            }
        });
        assertEquals(1, special[0]);
        assertEquals(2, special[1]);
    }

    @Test
    public void aChainWithAHorizontalRowStartsTheCountOfRunsOver() throws Exception {
        Player p = Player.boot(false);
        p.play(6, 1);
        // one run short of the five 6-1 asks for; swapping columns 2 and 3 of the bottom row lines up three across
        p.between(g -> {
            // Task 6-1 needs 5 runs; starting at 4, one more vertical run would win the task.
            g.getGameScreen().getPieceCounts()[0] = 4;
            for (Piece gem : g.getBoard().getGems()) {
                int col = gem.getCol() / 28, row = gem.getRow() / 28;
                // (col + 2 * row) % 6 never repeats three times in a row or column; bottom-row
                // columns 0, 1 and 3 become 5, while column 2 holds (2 + 14) % 6 = 4, so swapping
                // columns 2 and 3 makes 5, 5, 5 across.
                gem.setType(row == 7 && col != 2 && col < 4 ? 5 : (col + row * 2) % 6);
            }
        });
        p.press(Player.UP);
        p.press(Player.RIGHT);
        p.press(Player.RIGHT);
        p.press(Player.FIRE);
        p.press(Player.RIGHT);
        // Summing slots 0 and 5 catches the reset whichever kind the counter was kept under.
        p.until("the count starts over", g -> g.getGameScreen().getPieceCounts()[0] + g.getGameScreen().getPieceCounts()[5] == 0);
        p.frames(10);
        // State 1 after the reset means the horizontal row did not win the task.
        assertEquals(1, p.game.getGameScreen().getScreenState());
    }

    @Test
    public void starsFollowTheTimeTakenAndTheBestRatingIsKept() throws Exception {
        Player p = Player.boot(false);
        p.play(1, 5);
        int[] stars = new int[3];
        // Against the 150-second limit of task 1-5, 10 s is under half, 100 s under three
        // quarters, and 140 s is neither.
        long[] seconds = {10, 100, 140};
        p.between(g -> {
            for (int i = 0; i < 3; i++) {
                g.getGameScreen().reset();
                g.getGameScreen().getPlacedCounts()[3] = 20;
                // Moving the start time back fakes the elapsed time without waiting.
                g.getBoard().setStartTime(System.currentTimeMillis() - seconds[i] * 1000);
                g.getInventory().runTaskCheck();
                stars[i] = g.getInventory().getStarsEarned();
            }
        });
        assertEquals(4, stars[0]);
        assertEquals(3, stars[1]);
        assertEquals(2, stars[2]);
        // Slot 4 still holds 4 after the later ratings of 3 and 2.
        assertEquals(4, p.game.getGameState().getRecords1()[4]);
    }

    @Test
    public void timeRunsOutAndTheTaskCanBePlayedAgainButNotInTheFirstTask() throws Exception {
        Player p = Player.boot(false);
        p.play(1, 2);
        // 151 seconds exceeds the 150-second limit of task 1-2 by one second.
        p.between(g -> g.getBoard().setStartTime(System.currentTimeMillis() - 151000));
        p.until("time-up panel", g -> g.getGameScreen().getScreenState() == 3);
        p.paint();
        p.press(Player.FIRE);
        p.until("play again?", g -> g.getHud().getMode() == 8);
        p.press(Player.LEFT_SOFT);
        p.untilScreen(6);
        assertEquals(1, p.game.getGameScreen().getScreenState());
        // A replay starts a fresh timer, so the start time is no longer zero.
        assertTrue(p.game.getBoard().getStartTime() > 0);
        // the tutorial task has no time limit
        long start = System.currentTimeMillis() - 1000000;
        p.between(g -> {
            g.getInventory().setLevel(1);
            g.getBoard().setStartTime(start);
        });
        p.frames(5);
        assertEquals(1, p.game.getGameScreen().getScreenState());
        assertEquals(start, p.game.getBoard().getStartTime());
    }

    @Test
    public void theLastTaskOfARanchOpensTheNextRanch() throws Exception {
        Player p = Player.boot(false);
        p.play(1, 7);
        p.between(g -> {
            // Task 1-7 needs 30 of kind 4, and level 7 is the last of ranch 1's seven tasks.
            g.getGameScreen().getPlacedCounts()[4] = 30;
            g.getInventory().runTaskCheck();
        });
        assertEquals(2, p.game.getGameScreen().getScreenState());
        assertTrue(p.game.getInventory().isChapterEnd());
        p.press(Player.RIGHT_SOFT);
        p.untilScreen(3);
        LevelGoals goals = p.game.getInventory();
        assertEquals(2, goals.getOpenChapter());
        assertEquals(2, goals.getChapter());
        // Ranch 2 opens with one task available.
        assertEquals(1, goals.getThresholds()[1]);
        // farewell, then the ranch select offers to save
        p.pressUntil(Player.FIRE, "save prompt", g -> g.getHud().getMode() == 10);
        p.press(Player.RIGHT_SOFT);
        p.untilScreen(4);
    }

    @Test
    public void theLastTaskOfTheGameAddsLevelsForFreePlay() throws Exception {
        Player p = Player.boot(false);
        p.play(6, 4);
        p.between(g -> {
            Piece[] gems = g.getBoard().getGems();
            for (int i = 0; i < gems.length; i++) {
                // Only the bottom-left cell holds the special piece; the rest get kinds 0..5 by
                // index, so the goal of flat task 25 is met.
                gems[i].setType(gems[i].getRow() == 7 * 28 && gems[i].getCol() == 0 ? 6 : i % 6);
            }
            g.getInventory().runTaskCheck();
        });
        assertEquals(2, p.game.getGameScreen().getScreenState());
        p.press(Player.RIGHT_SOFT);
        p.untilScreen(3);
        p.pressUntil(Player.FIRE, "main menu", g -> g.getScreenId() == 2);
        int[] levels = new int[1];
        p.between(g -> {
            g.getStorage().openSecondStore();
            levels[0] = g.getStorage().loadInt();
            g.getStorage().closeSecondStore();
        });
        // Finishing the game writes 1 into the second store, which is read back here.
        assertEquals(1, levels[0]);
        p.closeHint();
        // "Уровни": every ranch straight to its task grid, all tasks open
        p.choose(1);
        p.untilScreen(4);
        assertEquals(3, p.game.getMode());
        p.press(Player.FIRE);
        p.untilScreen(5);
        // In free play the first ranch has all 7 tasks open and the last all 4, the same counts as
        // SIZES.
        assertEquals(7, p.game.getInventory().getThresholds()[0]);
        assertEquals(4, p.game.getInventory().getThresholds()[5]);
    }

    @Test
    public void theSpecialFigureCanNeitherBeMovedNorTakenByTheDiamond() throws Exception {
        Player p = Player.boot(false);
        p.play(6, 4);
        Piece special = null;
        for (Piece gem : p.game.getBoard().getGems()) {
            if (gem.getType() == 6) {
                special = gem;
            }
        }
        assertEquals(0, special.getRow());
        // The cursor is moved right to the special piece's column in 28-pixel cell steps.
        for (int i = 0; i < special.getCol() / 28; i++) {
            p.press(Player.RIGHT);
        }
        p.press(Player.FIRE);
        p.press(Player.DOWN);
        p.frames(10);
        // Row 0 after ten frames means the attempted move did not shift the piece.
        assertEquals(0, special.getRow());
        p.press(Player.UP);
        p.game.getGameState().setDiamonds(1);
        p.press('9');
        // HUD mode 6 is the same mode the locked-ranch and used-up-item tests expect, and the
        // diamond count is unchanged.
        assertEquals(6, p.game.getHud().getMode());
        assertEquals(1, p.game.getGameState().getDiamonds());
    }
}
