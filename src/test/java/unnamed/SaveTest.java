package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class SaveTest {

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    @Test
    public void aSavedGameComesBackInANewMIDlet() throws Exception {
        // With files, record stores live under user.home; removing the emulator folder makes the
        // run start with no save.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        Player p = Player.boot(true);
        p.toMenu();
        // nothing saved yet
        p.choose(1);
        assertEquals(6, p.game.getHud().getMode());
        p.press(Player.FIRE);
        // on Мося's ranch: its first task rated 3 and the second one open, one wand used
        p.gridAt(2, 1);
        p.startTask();
        // Progress is changed between frames, so the loop does not read it half set.
        p.between(g -> {
            g.getInventory().updateThreshold(2, 2);
            g.getGameState().updateRecord(2, 0, 3);
        });
        p.press('1');
        // pause, Save, yes
        p.press(Player.RIGHT_SOFT);
        p.press(Player.LEFT_SOFT);
        assertEquals(14, p.game.getHud().getMode());
        p.press(Player.LEFT_SOFT);
        assertEquals(6, p.game.getHud().getMode());
        // Changed after saving, so the new MIDlet must show the saved 2, not 9.
        p.game.getGameState().setWands(9);

        // A second boot in the same JVM is a new MIDlet reading the same files.
        Player q = Player.boot(true);
        // the save is read as the MIDlet starts
        assertEquals(2, q.game.getInventory().getOpenChapter());
        // the last task of the game was not won
        assertEquals(0, q.game.getGameState().getCompleted());
        q.toMenu();
        q.choose(1);
        q.untilScreen(5);
        q.closeHint();
        LevelGoals goals = q.game.getInventory();
        assertEquals(2, goals.getChapter());
        // 7 comes from the table in gridAt for ranch 1, and 2 from updateThreshold(2, 2).
        assertEquals(7, goals.getThresholds()[0]);
        assertEquals(2, goals.getThresholds()[1]);
        assertEquals(3, q.game.getGameState().getRecords2()[0]);
        // 3 wands at the start minus the one used before saving.
        assertEquals(2, q.game.getGameState().getWands());
        assertEquals(3, q.game.getGameState().getShuffles());
        assertEquals(1, q.game.getGameState().getAmulets());
        // Load from the pause menu brings back the same
        q.between(g -> g.getInventory().setChapter(1));
        q.press(Player.RIGHT_SOFT);
        q.press(Player.DOWN);
        q.press(Player.LEFT_SOFT);
        assertEquals(6, q.game.getHud().getMode());
        q.press(Player.FIRE);
        q.untilScreen(5);
        assertEquals(2, goals.getChapter());
    }
}
