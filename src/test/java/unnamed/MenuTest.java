/*
 * Drives the main menu through the Player helper and the emulator's bridge, opening each entry by
 * key or tap and checking which screen or HUD mode appears. The tests cover the exit confirmation
 * in two steps that ends the MIDlet, the request to open the game's web site, the music level
 * reaching the sound player, help and about, and touch selection that follows the menu's scroll
 * position and the extra entry added once the game has been won.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MenuTest {

    @Test
    public void theKeysReachEveryEntryDownToExit() throws Exception {
        Player p = Player.boot(false);
        p.toMenu();
        p.choose(6);
        assertTrue(p.game.getHud().getScreen() instanceof ExitMenu);
        // "Нет" goes back
        p.press(Player.LEFT_SOFT);
        p.until("menu", g -> g.getHud().getScreen() == null);
        assertEquals(2, p.game.getScreenId());
    }

    @Test
    public void exitAsksTwiceThenTheMIDletEnds() throws Exception {
        Player p = Player.boot(false);
        p.toMenu();
        // The current MIDlet is kept so a change of instance can show the old one has ended.
        Object midlet = MIDletBridge.getCurrentMIDlet();
        p.choose(6);
        p.press(Player.RIGHT_SOFT);
        assertTrue(p.game.getHud().getScreen() instanceof SitePromptScreen);
        assertEquals(21, p.game.getHud().getMode());
        p.paint();
        // The second confirmation comes from the prompt screen in HUD mode 21.
        p.press(Player.RIGHT_SOFT);
        p.until("MIDlet ended", g -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void theGameSiteIsAskedOfTheDevice() throws Exception {
        List<String> messages = new ArrayList<String>();
        // Emulator messages are collected so the request to open the site can be seen without a
        // real device.
        Message.addListener((level, title, text, error) -> messages.add(title + " " + text));
        Player p = Player.boot(false);
        p.toMenu();
        p.choose(3);
        p.until("URL request", g -> messages.toString().contains("http://game-site.example/"));
    }

    @Test
    public void theMusicLevelReachesTheSoundPlayer() throws Exception {
        Player p = Player.boot(false);
        p.toMenu();
        p.choose(2);
        assertTrue(p.game.getHud().getScreen() instanceof MusicMenu);
        p.paint();
        p.press(Player.RIGHT);
        p.press(Player.RIGHT);
        // Two steps right bring the player volume to 40 and store music setting 1.
        assertEquals(40, SoundPlayer.getVolume());
        assertEquals(1, p.game.getGameState().getMusic());
        p.press(Player.LEFT);
        p.press(Player.LEFT);
        assertEquals(0, SoundPlayer.getVolume());
        // Two steps back left bring the volume to 0, stored as music setting 2.
        assertEquals(2, p.game.getGameState().getMusic());
        p.press(Player.RIGHT_SOFT);
        p.until("menu", g -> g.getHud().getScreen() == null);
        assertEquals(2, p.game.getScreenId());
    }

    @Test
    public void helpAndAboutOpenAndCloseOverTheMenu() throws Exception {
        Player p = Player.boot(false);
        p.toMenu();
        p.choose(4);
        assertTrue(p.game.getHud().getScreen() instanceof HelpScreen);
        p.press(Player.DOWN);
        p.paint();
        p.press(Player.RIGHT_SOFT);
        p.until("menu", g -> g.getHud().getScreen() == null);
        p.choose(5);
        assertTrue(p.game.getHud().getScreen() instanceof ScrollView);
        p.press(Player.RIGHT_SOFT);
        p.until("menu", g -> g.getHud().getScreen() == null);
        assertEquals(2, p.game.getScreenId());
    }

    @Test
    public void aTapOnARowOpensTheEntryDrawnThere() throws Exception {
        Player p = Player.boot(false);
        p.toMenu();
        // the third row, Music, is drawn at y 167..203
        p.tap(120, 200);
        assertTrue(p.game.getHud().getScreen() instanceof MusicMenu);
        p.press(Player.RIGHT_SOFT);
        p.until("menu", g -> g.getHud().getScreen() == null);
        // scrolled down, the third row is About
        p.choose(4);
        p.press(Player.RIGHT_SOFT);
        p.until("menu", g -> g.getHud().getScreen() == null);
        p.tap(120, 200);
        assertTrue(p.game.getHud().getScreen() instanceof ScrollView);
        p.press(Player.RIGHT_SOFT);
        p.until("menu", g -> g.getHud().getScreen() == null);
        // once the game has been won the menu has free play too; scrolled, its third row is About again
        p.between(g -> {
            g.getStorage().openSecondStore();
            // Writing 1 into the second store marks the game as won, and updateSaveState rebuilds
            // the menu with the free-play entry.
            g.getStorage().saveInt(1);
            g.getStorage().closeSecondStore();
            g.updateSaveState();
        });
        p.tap(120, 200);
        assertTrue(p.game.getHud().getScreen() instanceof ScrollView);
    }
}
