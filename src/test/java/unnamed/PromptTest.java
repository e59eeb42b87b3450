/*
 * Paints prompts and the About page into images and checks them by pixels: a panel's corner must
 * match the first pixel of its sprite, and a region must hold enough text-coloured pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PromptTest {

    // pixels of the colour inside the rectangle
    private static int count(Image image, int color, int x, int y, int w, int h) {
        // Reads each pixel of the w by h block singly, so a 190 by 100 block costs 19000 reads.
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (Player.pixel(image, i, j) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void promptsPaintTheirPanelAndTextInBothLayouts() throws Exception {
        Player p = Player.boot(false);
        p.toMenu();
        // Continue with no saved game: a tip
        p.choose(1);
        assertEquals(6, p.game.getHud().getMode());
        Image tip = p.paint();
        // The tip panel's top-left corner lands at (25, 55).
        assertEquals(Player.pixel(p.game.getSpriteSheet().tip, 0, 0), Player.pixel(tip, 25, 55));
        assertTrue(count(tip, 0x472001, 26, 120, 190, 100) > 20);
        p.press(Player.FIRE);
        // a task's instructions
        p.gridAt(1, 1);
        p.press(Player.FIRE);
        assertEquals(12, p.game.getHud().getMode());
        Image task = p.paint();
        // Same check as for the tip, with the task panel at (20, 35).
        assertEquals(Player.pixel(p.game.getSpriteSheet().task, 0, 0), Player.pixel(task, 20, 35));
        assertTrue(count(task, 0x472001, 30, 90, 170, 150) > 20);
    }

    @Test
    public void aboutPaintsItsPage() throws Exception {
        Player p = Player.boot(false);
        p.toMenu();
        p.choose(5);
        Image about = p.paint();
        // The background colour at the left edge, then black text in the block below.
        assertEquals(0xE8D998, Player.pixel(about, 5, 200));
        assertTrue(count(about, 0x000000, 25, 30, 190, 100) > 20);
    }
}
