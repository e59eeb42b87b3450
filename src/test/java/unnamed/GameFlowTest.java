/*
 * Plays whole sequences of the game through the Player helper with key presses, taps and frame
 * waits, and checks the state that results. The first test wins the tutorial, checks that the
 * rating lands in the records and that a second task opens. The second shows that a locked ranch
 * is refused until it is opened. The third makes a real swap found by the screen's own hint search
 * and waits for the collected animals to be replaced.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameFlowTest {

    @Test
    public void tutorialTaskIsWonRatedAndOpensTheNextTask() throws Exception {
        Player p = Player.boot(false);
        p.newGame();
        p.openRanch();
        p.startTask();
        // The goals object is held across the run, so later asserts see the counters as the game
        // updated them.
        LevelGoals goals = p.game.getInventory();
        assertEquals(1, goals.getTaskId());
        // Санек's first dialog, then the blinking frog at column 2, row 2
        for (int i = 0; i < 6; i++) {
            p.press(Player.FIRE);
        }
        p.press(Player.RIGHT);
        p.press(Player.RIGHT);
        p.press(Player.DOWN);
        p.press(Player.DOWN);
        p.press(Player.FIRE);
        // second dialog, then the frog goes down to the other two
        for (int i = 0; i < 8; i++) {
            p.press(Player.FIRE);
        }
        p.press(Player.DOWN);
        p.press(Player.DOWN);
        p.pressUntil(Player.FIRE, "result panel", g -> g.getGameScreen().getScreenState() == 2);
        int stars = goals.getStarsEarned();
        // Elapsed time decides the rating, so only its range from 2 to 4 is checked.
        assertTrue(stars >= 2 && stars <= 4);
        // Slot 0 of the first record array belongs to task 1-1, the slot runTaskCheck writes as
        // level - 1.
        assertEquals(stars, p.game.getGameState().getRecords1()[0]);
        p.paint();
        p.press(Player.RIGHT_SOFT);
        p.untilScreen(3);
        p.pressUntil(Player.FIRE, "task grid", g -> g.getScreenId() == 5);
        // Winning 1-1 has raised ranch 1 from one open task to two.
        assertEquals(2, goals.getThresholds()[0]);
    }

    @Test
    public void lockedRanchesAndTasksAreRefused() throws Exception {
        Player p = Player.boot(false);
        p.newGame();
        p.press(Player.RIGHT);
        p.press(Player.FIRE);
        assertEquals(6, p.game.getHud().getMode());
        p.press(Player.FIRE);
        p.until("ranch select", g -> g.getHud().getScreen() == null && g.getScreenId() == 4);
        // Митяй's ranch, the last one, tells why it is closed; the cursor wraps to it, and the next frame paints
        p.press(Player.LEFT);
        // The cursor move is also sent directly between frames, after the key press.
        p.between(g -> g.keyPressed(Player.LEFT));
        p.frames(1);
        p.paint();
        p.press(Player.FIRE);
        p.untilScreen(3);
        p.pressUntil(Player.FIRE, "ranch select", g -> g.getScreenId() == 4);
        p.openRanch();
        p.press(Player.RIGHT);
        p.press(Player.FIRE);
        assertEquals(6, p.game.getHud().getMode());
        p.press(Player.FIRE);
        p.until("task grid", g -> g.getHud().getScreen() == null && g.getScreenId() == 5);
    }

    @Test
    public void aSwapThatLinesUpThreeCollectsThemAndTheBoardFillsAgain() throws Exception {
        Player p = Player.boot(false);
        p.play(1, 2);
        // A one-slot holder lets the lambda pass back the four hint coordinates: first cell x, y,
        // then second cell x, y, in pixels.
        int[][] hint = new int[1][];
        p.between(g -> hint[0] = g.getGameScreen().findRowMatch(g.getBoard().getGems()));
        // 28 is the cell size in pixels, so dividing turns the hint's coordinates into cursor
        // steps from the top left.
        for (int i = 0; i < hint[0][0] / 28; i++) {
            p.press(Player.RIGHT);
        }
        for (int i = 0; i < hint[0][1] / 28; i++) {
            p.press(Player.DOWN);
        }
        p.press(Player.FIRE);
        int dx = hint[0][2] - hint[0][0];
        int dy = hint[0][3] - hint[0][1];
        // The key follows the sign of the offset, with horizontal taken first: dx > 0 is right, dx
        // < 0 left, else dy > 0 down, otherwise up.
        p.press(dx > 0 ? Player.RIGHT : dx < 0 ? Player.LEFT : dy > 0 ? Player.DOWN : Player.UP);
        p.until("three collected", g -> g.getGameScreen().getTotalPlaced() >= 3);
        p.until("board full again", g -> {
            int onBoard = 0;
            for (Piece gem : g.getBoard().getGems()) {
                // A gem counts only when it rests within rows 0 to 7 * 28 and is not selected, so
                // 64 means all of the 8 by 8 cells are filled again.
                onBoard += gem.getRow() >= 0 && gem.getRow() <= 7 * 28 && !gem.isSelected() ? 1 : 0;
            }
            return onBoard == 64;
        });
        p.paint();
    }
}
