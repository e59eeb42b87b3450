/*
 * Runs a five-second countdown over a tiled background that fills the screen, and reports when
 * time has run out. update must be called repeatedly, because it both steps the displayed seconds
 * and sets the expired flag. draw shows the current second as one frame of the number strip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledTimerScreen {
    private GameCanvas game;
    private long startTime;
    private long lastTick;
    private int secondsLeft = 5;
    private int duration = 5000; // ms
    private boolean expired;

    public TiledTimerScreen(GameCanvas game) {
        this.game = game;
        startTime = System.currentTimeMillis();
        lastTick = startTime;
    }

    /**
     * Steps secondsLeft at most once per call, when more than 1000 ms have passed since lastTick.
     * lastTick moves by exactly 1000, so ticks do not drift, and a late call catches up over the
     * following calls. Expiry is separate: it becomes true once more than 5000 ms have passed
     * since construction, for example at 5001 ms, and never resets.
     */
    public void update() {
        long now = System.currentTimeMillis();
        if (now - lastTick > 1000) {
            secondsLeft--;
            if (secondsLeft < 0) secondsLeft = 0;
            lastTick += 1000;
        }
        if (now - startTime > duration) {
            expired = true;
        }
    }

    public void draw(Graphics g) {
        // draw tiled background
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        Image tile = game.getSpriteSheet().blackBackground;
        int tileW = tile.getWidth();
        int tileH = tile.getHeight();
        // One extra column and one extra row cover the partial tile left at the right and bottom
        // edges.
        int cols = game.screenWidth / tileW + 1;
        int rows = game.screenHeight / tileH + 1;
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                g.drawImage(tile, x * 40, y * 40, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(game.getSpriteSheet().sprite71, (game.screenWidth - game.getSpriteSheet().sprite71.getWidth()) / 2,
                (game.screenHeight - game.getSpriteSheet().sprite71.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        // countdown value as one of 6 frames
        game.drawHorizontalFrames(game.getSpriteSheet().number, g,
                ((game.screenWidth - game.getSpriteSheet().number.getWidth() / 6) / 2),
                (game.screenHeight - game.getSpriteSheet().number.getHeight()) / 2 +10, 18, 21, secondsLeft, 6);
    }

    public boolean isExpired() {
        return expired;
    }
}
