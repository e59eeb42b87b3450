/*
 * Checks that the sound prompt (mode 3) shows after boot and that answering it by either soft key
 * or by a tap leads through the logo to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundPromptIsAnsweredThenTheLogoLeadsToTheMainMenu() throws Exception {
        Player p = Player.boot(false);
        assertTrue(p.game.getHud().getScreen() instanceof SoundPromptScreen);
        assertEquals(3, p.game.getHud().getMode());
        p.press(Player.RIGHT_SOFT);
        // Screen 1 is the logo, screen 2 the main menu.
        p.untilScreen(1);
        p.untilScreen(2);
        assertEquals(null, p.game.getHud().getScreen());
    }

    @Test
    public void yesTurnsTheMusicOnAfterTheLogo() throws Exception {
        Player p = Player.boot(false);
        p.press(Player.LEFT_SOFT);
        p.untilScreen(2);
        // Yes sets music to 1 and the player's volume to 100.
        assertEquals(1, p.game.getGameState().getMusic());
        assertEquals(100, SoundPlayer.getVolume());
    }

    @Test
    public void aTapOnYesNearNoStillTurnsTheMusicOn() throws Exception {
        Player p = Player.boot(false);
        p.tap(35, 300);
        p.untilScreen(2);
        assertEquals(1, p.game.getGameState().getMusic());
        assertEquals(100, SoundPlayer.getVolume());
    }
}
