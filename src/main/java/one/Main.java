/*
 * MIDlet entry point that builds one GameCanvas and shows it on start; exitApp stops the canvas
 * sound player when one exists, runs the garbage collector, then reports the MIDlet destroyed.
 */
package one;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class Main extends MIDlet {
  private GameCanvas canvas;
  private Display display = Display.getDisplay(this);

  public Main() {
    this.canvas = new GameCanvas(this);
  }

  protected void startApp() {
    this.display.setCurrent(this.canvas);
  }

  protected void destroyApp(boolean unconditional) {
  }

  protected void pauseApp() {
  }

  public void exitApp() {
    if (this.canvas.getSoundPlayer() != null) {
      this.canvas.getSoundPlayer().stop();
    }

    System.gc();
    this.notifyDestroyed();
  }
}
