/*
 * Asks whether to visit the game's site, drawing three centered lines over the exit background
 * with "Да" at bottom left and "Выход" at bottom right. Both choices lead to exitApp: the left one
 * goes through openSiteAndExit, and the right one calls it directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SitePromptScreen extends Screen {
  private GameCanvas canvas;
  private GameProgress state;

  String headLine = "Хотите";
  String visitLine = "посетить сайт";
  String tailLine = "игры?";

  public SitePromptScreen(GameCanvas canvas) {
    super(canvas);
    this.canvas = canvas;
    this.state = canvas.getGameState();
  }

  @Override
  public void update() {
  }

  @Override
  public void paint(Graphics g) {
    g.setClip(0, 0, 240, 320);

    // Заливаем фон
    g.setColor(0x00000000);
    g.fillRect(0, 0, 240, 320);

    // Отрисовываем фоновую картинку
    g.drawImage(canvas.getSpriteSheet().bgExit, (240 - canvas.getSpriteSheet().bgExit.getWidth()) / 2,
        (320 - canvas.getSpriteSheet().bgExit.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

    // Текст вопроса
    g.setColor(0xFFFFFF);
    // The three lines are stacked one font height apart, with the middle line's top at y 160.
    g.drawString(headLine, (240 - g.getFont().stringWidth(headLine)) / 2, 320 / 2 - g.getFont().getHeight(),
        Graphics.TOP | Graphics.LEFT);
    g.drawString(visitLine, (240 - g.getFont().stringWidth(visitLine)) / 2, 320 / 2, Graphics.TOP
        | Graphics.LEFT);
    g.drawString(tailLine, (240 - g.getFont().stringWidth(tailLine)) / 2, 320 / 2 + g.getFont().getHeight(),
        Graphics.TOP | Graphics.LEFT);

    // Отрисовываем кнопку подтверждения
    g.drawString("Да", 10, 320 - g.getFont().getHeight() - 5, Graphics.TOP | Graphics.LEFT);

    // Отрисовываем кнопку выхода
    g.drawString("Выход", 240 - 10 - g.getFont().stringWidth("Выход"), 320 - g.getFont().getHeight() - 5,
        Graphics.TOP | Graphics.LEFT);

    g.setClip(0, 0, 240, 320);
  }

  public final void openSite() {
    try {
      canvas.main.platformRequest("http://game-site.example/");
    } catch (Exception e) {
      System.out.println("url error! " + e);
    }
  }

  /**
   * The exit runs only when platformRequest returns normally; if it throws, the error is printed
   * and the method returns without exiting.
   */
  public final void openSiteAndExit() {
    try {
      canvas.main.platformRequest("http://game-site.example/");
    } catch (Exception e) {
      System.out.println("url error! " + e);
      return;
    }
    canvas.main.exitApp();
  }

  @Override
  public void handleKey() {
    int arg = state.getChoice();

    // Codes other than -6 and -7 are ignored, so the prompt stays up until one of them arrives.
    if (arg == -6) {
      // Идем на сайт
      openSiteAndExit();
      super.setClosed(true);
    } else if (arg == -7) {
      super.setClosed(true);
      canvas.main.exitApp();
    }
  }

  @Override
  public void handlePointer(int pointerX, int pointerY) {
    super.handlePointer(pointerX, pointerY);
    // Uses the same key-image-sized corner hit areas with strict bounds as the exit menu; only the
    // right-corner branch marks the screen closed.
    if (pointerX > 0 && pointerX < canvas.getSpriteSheet().key.getWidth() && pointerY > 320
        - canvas.getSpriteSheet().key.getHeight() && pointerY < 320) {
      openSiteAndExit();
    } else if (pointerX > 240 - canvas.getSpriteSheet().key.getWidth() && pointerX < 240 && pointerY > 320
        - canvas.getSpriteSheet().key.getHeight() && pointerY < 320) {
      canvas.main.exitApp();
      super.setClosed(true);
    }
  }
}
