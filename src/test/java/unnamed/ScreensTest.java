/*
 * Walks from boot to a running task, painting each screen and popup so that any exception in
 * painting fails the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScreensTest {

    @Test
    public void everyScreenPaintsAfterItsLoadingStepAndEveryPopupOverIt() throws Exception {
        Player p = Player.boot(false);
        p.paint();
        Image image = Image.createImage(240, 320);
        // Built directly and painted into a spare image.
        new LoadingScreen(p.game, 2).paint(image.getGraphics());
        p.press(Player.RIGHT_SOFT);
        p.until("logo", g -> g.getScreenId() == 1);
        // The logo's loop is busy in its own animation, so it is painted at once.
        p.paintNow();
        p.untilScreen(2);
        p.paint();
        // Main menu items 2, 4 and 5 each open a popup, painted and then closed by the right soft
        // key.
        for (int item : new int[] {2, 4, 5}) {
            p.choose(item);
            p.paint();
            p.press(Player.RIGHT_SOFT);
            p.until("menu", g -> g.getHud().getScreen() == null);
        }
        p.choose(0);
        p.untilScreen(3);
        p.paint();
        p.pressUntil(Player.FIRE, "ranch select", g -> g.getScreenId() == 4);
        p.paint();
        p.press(Player.RIGHT_SOFT);
        p.paint();
        p.press(Player.RIGHT_SOFT);
        p.press(Player.FIRE);
        p.pressUntil(Player.FIRE, "task grid", g -> g.getScreenId() == 5);
        p.paint();
        p.closeHint();
        p.press(Player.FIRE);
        p.paint();
        p.press(Player.LEFT_SOFT);
        p.untilScreen(6);
        p.paint();
        // the weather events of a task
        p.between(g -> {
            // Weather is drawn directly, since a task opens with it only sometimes.
            new TimerOverlay(g).draw(image.getGraphics());
            new TiledTimerScreen(g).draw(image.getGraphics());
        });
        assertEquals(6, p.game.getScreenId());
    }
}
