package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: boots one.Main in MicroEmulator (headless) and plays it as a player does,
 * with the key codes and taps that the device delivers, between two frames of the game loop.
 */
public class Player {
    /**
     * Key codes as the device delivers them for the soft keys and the joystick; digit keys and '*'
     * are pressed by their character codes.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    public interface Check {
        boolean ok(GameCanvas game);
    }

    public interface Step {
        void run(GameCanvas game);
    }

    public final GameCanvas game;
    private final Thread loop;

    private Player(GameCanvas game, Thread loop) {
        this.game = game;
        this.loop = loop;
    }

    // starts the MIDlet; with files, its record stores are files that outlive it (under user.home)
    public static Player boot(boolean files) throws Exception {
        // The MIDlet and threads that exist before booting are remembered, so a later boot in the
        // same JVM never picks up an earlier canvas or loop.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        String[] args = files ? new String[] {"--rms", "file", "--usesystemclassloader", "one.Main"}
                : new String[] {"--usesystemclassloader", "one.Main"};
        // Headless.main keeps running the emulator, so it gets its own thread.
        new Thread(() -> Headless.main(args)).start();
        long end = System.currentTimeMillis() + 20000;
        Object current = null;
        Thread loop = null;
        // Polls for up to 20 s until the current displayable is a GameCanvas and a new thread is
        // inside GameCanvas.run.
        while (loop == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            current = midlet == null || midlet == before ? null : Display.getDisplay(midlet).getCurrent();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (current instanceof GameCanvas && !old.contains(t) && runs(t)) {
                    loop = t;
                }
            }
        }
        assertTrue("the MIDlet shows its canvas and runs its loop", loop != null);
        Player player = new Player((GameCanvas) current, loop);
        // the ImageBank is built on the loop's second frame
        player.until("images loaded", g -> g.getSpriteSheet() != null);
        return player;
    }

    private static boolean runs(Thread t) {
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")) {
                return true;
            }
        }
        return false;
    }

    // waits until the game loop sleeps between two frames, then runs the step there
    public void between(Step step) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            StackTraceElement[] stack = loop.getStackTrace();
            // A timed wait in a sleep called directly from GameCanvas means the loop is between
            // frames, so the step starts while no update or paint is under way.
            if (loop.getState() == Thread.State.TIMED_WAITING && stack.length > 1
                    && stack[0].getMethodName().startsWith("sleep")
                    && stack[1].getClassName().equals(GameCanvas.class.getName())) {
                step.run(game);
                return;
            }
            // yield rather than sleep, so a short pause between frames is not missed.
            Thread.yield();
        }
        throw new AssertionError("the game loop never paused");
    }

    public void frames(int n) throws InterruptedException {
        // Returns quietly after 10 s even if fewer frames passed, leaving the next assertion to
        // fail.
        int start = GameCanvas.frameCount;
        long end = System.currentTimeMillis() + 10000;
        while (GameCanvas.frameCount - start < n && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    // a key is read at the end of the next frame, and a prompt acts on it in the update of the one after
    public void press(int key) throws InterruptedException {
        between(g -> g.keyPressed(key));
        frames(3);
    }

    public void tap(int x, int y) throws InterruptedException {
        between(g -> g.pointerPressed(x, y));
        frames(3);
    }

    public void until(String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok(game)) {
            // Fails with the description once 15 s have passed.
            assertTrue("waited for: " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public void untilScreen(int id) throws InterruptedException {
        until("canvas screen " + id, g -> g.getScreenId() == id);
        frames(2);
    }

    // presses the key, a frame at a time, until the check holds; no key while a loading screen shows
    public void pressUntil(int key, String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok(game) && System.currentTimeMillis() < end) {
            if (game.getScreenId() == 1000) {
                frames(1);
            } else {
                press(key);
            }
        }
        // The loop above can end on its timeout; this then fails with the description instead of
        // going on.
        until(what, check);
        frames(2);
    }

    // paints one frame of the canvas into an image, between two frames of the loop; an exception fails the test
    public Image paint() throws InterruptedException {
        // 240 by 320 is the screen size that all taps and pixel checks use.
        Image image = Image.createImage(240, 320);
        between(g -> g.paint(image.getGraphics()));
        return image;
    }

    // paints now, for a screen whose loop is busy in its own animation
    public Image paintNow() {
        Image image = Image.createImage(240, 320);
        game.paint(image.getGraphics());
        return image;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    // answers the start-up sound prompt with "Нет" and waits for the main menu after the logo
    public void toMenu() throws InterruptedException {
        press(RIGHT_SOFT);
        untilScreen(2);
    }

    // main menu item (counted from the top), then fire
    public void choose(int item) throws InterruptedException {
        // Eight UP presses bring the selection to the top first, whatever entry was selected
        // before.
        for (int i = 0; i < 8; i++) {
            press(UP);
        }
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    // New game: reads the intro through to the ranch select
    public void newGame() throws InterruptedException {
        toMenu();
        choose(0);
        untilScreen(3);
        pressUntil(FIRE, "ranch select", g -> g.getScreenId() == 4);
    }

    // opens the selected ranch, reads its intro and closes the items hint, on the task grid
    public void openRanch() throws InterruptedException {
        press(FIRE);
        pressUntil(FIRE, "task grid", g -> g.getScreenId() == 5);
        closeHint();
    }

    // the items hint shows when a ranch's task grid opens on its first task
    public void closeHint() throws InterruptedException {
        if (game.getHud().getMode() == 6) {
            press(FIRE);
        }
        until("no prompt", g -> g.getHud().getScreen() == null);
    }

    // opens the tasks of the ranches up to the given task and shows its task grid with that task highlighted
    public void gridAt(int chapter, int level) throws InterruptedException {
        between(g -> {
            g.getInventory().setOpenChapter(chapter);
            for (int c = 1; c < chapter; c++) {
                // Earlier ranches get their thresholds from the table, indexed by ranch minus one;
                // for gridAt(2, 2) ranch 1 gets 7 and ranch 2 gets 2.
                g.getInventory().updateThreshold(c, new int[] {7, 2, 3, 6, 3, 4}[c - 1]);
            }
            g.getInventory().updateThreshold(chapter, level);
            LevelMap map = new LevelMap(g);
            map.setLevel(chapter);
            map.setSelection(level);
            // Setting the panel directly reaches the task grid from any screen without reading the
            // intros.
            g.setPanel(map);
        });
        untilScreen(5);
        closeHint();
    }

    // toMenu, gridAt and startTask
    public void play(int chapter, int level) throws InterruptedException {
        toMenu();
        gridAt(chapter, level);
        startTask();
    }

    // confirms the highlighted task and its instructions: the task starts
    public void startTask() throws InterruptedException {
        press(FIRE);
        until("task instructions", g -> g.getHud().getMode() == 12);
        press(LEFT_SOFT);
        untilScreen(6);
        // a task may open with ice or fog, which lasts five seconds
        until("no weather", g -> g.getGameScreen().getScreenState() < 4);
    }
}
