/*
 * Both tests start task 2 of ranch 1 with Player.play, open the pause menu by the right soft key
 * and check the HUD after each press, which waits three frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void thePauseMenuOpensOverATaskAndGoesBackToIt() throws Exception {
        Player p = Player.boot(false);
        p.play(1, 2);
        p.press(Player.RIGHT_SOFT);
        assertTrue(p.game.getHud().getScreen() instanceof MenuScreen);
        // The selection moves from index 0 to 1.
        p.press(Player.DOWN);
        assertEquals(1, ((MenuScreen) p.game.getHud().getScreen()).getSelectedIndex());
        p.paint();
        p.press(Player.RIGHT_SOFT);
        // Polled, not counted in frames; screen 6 is the task.
        p.until("back to the task", g -> g.getHud().getScreen() == null);
        assertEquals(6, p.game.getScreenId());
        // fire on Save opens the save prompt, which waits for its answer
        p.press(Player.RIGHT_SOFT);
        p.press(Player.FIRE);
        p.frames(5);
        assertEquals(14, p.game.getHud().getMode());
        p.press(Player.LEFT_SOFT);
        assertEquals(6, p.game.getHud().getMode());
    }

    @Test
    public void leavingATaskForTheMainMenuWarnsTwice() throws Exception {
        Player p = Player.boot(false);
        p.play(1, 2);
        p.press(Player.RIGHT_SOFT);
        p.press(Player.UP);
        // Two warnings follow, modes 11 then 16; the third answer reaches the main menu, screen 2.
        p.press(Player.LEFT_SOFT);
        assertEquals(11, p.game.getHud().getMode());
        p.press(Player.LEFT_SOFT);
        assertEquals(16, p.game.getHud().getMode());
        p.press(Player.LEFT_SOFT);
        p.untilScreen(2);
    }
}
