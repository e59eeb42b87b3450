/*
 * Runs the same five-second countdown as the tiled screen but draws it as an overlay: a header at
 * y 20 and the centred number, with no background of its own, so whatever was painted before stays
 * visible. update must be called repeatedly for the seconds and expiry to advance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TimerOverlay {
    private GameCanvas game;
    private long startTime;
    private long lastTick;
    private int secondsLeft = 5;
    public final int limit = 20;
    private int duration = 5000;
    private boolean expired;

    public TimerOverlay(GameCanvas game) {
        this.game = game;
        startTime = System.currentTimeMillis();
        lastTick = startTime;
    }

    /**
     * Decrements at most once per call, clamped at 0, and advances lastTick by whole seconds;
     * expired becomes true after more than 5000 ms and stays true.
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
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        g.drawImage(game.getSpriteSheet().headerImage, (game.screenWidth - game.getSpriteSheet().headerImage.getWidth()) / 2,20, Graphics.TOP | Graphics.LEFT);
        // Below this, the number strip's x is set so that one sixth of its width, a single frame,
        // is centred, and its y is 10 pixels below centre.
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
