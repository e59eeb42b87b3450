/*
 * Checks the item stock handed out on a ranch's first task, each item key's effect and count, what
 * is saved, and when an item is refused. The saved helper reads the whole stored array inside a
 * frame gap so the store is opened and closed around a single load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemsTest {

    private static int[] saved(Player p) throws Exception {
        // One-slot holder so the lambda can return the loaded array.
        int[][] data = new int[1][];
        p.between(g -> {
            g.getStorage().openStore();
            data[0] = g.getStorage().loadArray();
            g.getStorage().closeStore();
        });
        return data[0];
    }

    @Test
    public void theFirstTaskOfARanchGivesTheItemsAndEachUseIsCountedAndSaved() throws Exception {
        Player p = Player.boot(false);
        // Task 2-1 is the first of ranch 2, so setupChapter writes the fixed item stock.
        p.play(2, 1);
        GameProgress items = p.game.getGameState();
        // 3 wands, 1 hourglass, 3 shuffles, 1 diamond, 1 amulet, in the order of the bar
        assertEquals(3, items.getWands());
        assertEquals(1, items.getHourglasses());
        assertEquals(3, items.getShuffles());
        assertEquals(1, items.getDiamonds());
        assertEquals(1, items.getAmulets());
        p.press('1');
        assertEquals(2, items.getWands());
        assertTrue(p.game.getGameScreen().isEffectVisible());
        long before = p.game.getBoard().getStartTime();
        // The pause makes a fresh start time measurably later than the one recorded before.
        Thread.sleep(50);
        p.press('3');
        // Using the hourglass pushes the start time forward, which is what the next assert checks.
        assertEquals(0, items.getHourglasses());
        assertTrue(p.game.getBoard().getStartTime() > before);
        p.press('7');
        assertEquals(2, items.getShuffles());
        p.press('*');
        assertEquals(0, items.getAmulets());
        p.press('9');
        assertEquals(0, items.getDiamonds());
        p.paint();
        int[] data = saved(p);
        // Slots 5 and 6 hold the two counts left at 2, and 7 to 9 the three used up.
        assertEquals(2, data[5]);
        assertEquals(2, data[6]);
        assertEquals(0, data[7]);
        assertEquals(0, data[8]);
        assertEquals(0, data[9]);
        // the next task of the ranch goes on with what is left
        p.gridAt(2, 2);
        p.startTask();
        assertEquals(2, items.getWands());
        assertEquals(2, items.getShuffles());
    }

    @Test
    public void anItemIsRefusedWhenUsedUpAndInTheFirstTask() throws Exception {
        Player p = Player.boot(false);
        p.play(2, 1);
        p.press('*');
        // One amulet was stocked, so the second press finds none and is refused.
        p.press('*');
        assertEquals(6, p.game.getHud().getMode());
        p.paint();
        p.press(Player.FIRE);
        p.until("back to the task", g -> g.getHud().getScreen() == null);
        assertEquals(6, p.game.getScreenId());
        // the tutorial: after Санек's first words the items stay locked
        p.between(g -> {
            g.getInventory().setChapter(1);
            g.getInventory().setLevel(1);
            // Switching to 1-1 in place rebuilds the layout for the tutorial without changing the
            // stock, so wands are still 3.
            g.getBoard().initLayout(true);
        });
        for (int i = 0; i < 6; i++) {
            p.press(Player.FIRE);
        }
        p.press('1');
        assertEquals(6, p.game.getHud().getMode());
        assertEquals(3, p.game.getGameState().getWands());
    }
}
