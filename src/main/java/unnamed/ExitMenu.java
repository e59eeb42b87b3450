/*
 * Shows a confirmation screen with a centered question over the exit background, "Нет" at bottom
 * left and "Да" at bottom right. Keys and taps map to those corners. The left choice marks the
 * screen closed through the base class. The right choice clears the HUD and installs a
 * SitePromptScreen with return id 2 under screen id 21, and both handlers repeat that handoff.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ExitMenu extends Screen {
  private GameCanvas canvas;
  private GameProgress state;
  String questionText = "Покинуть игру?";

  public ExitMenu(GameCanvas canvas) {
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
    // Centers the question by subtracting its pixel width from the 240-pixel width; its top edge
    // sits at the vertical middle, y 160.
    g.drawString(questionText, (240 - g.getFont().stringWidth(questionText)) / 2, 320 / 2, Graphics.TOP | Graphics.LEFT);

    // Отрисовываем кнопку отмены
    g.drawString("Нет", 10, 320 - g.getFont().getHeight() - 5, Graphics.TOP | Graphics.LEFT);

    // Отрисовываем кнопку подтверждения
    g.drawString("Да", 240 - 10 - g.getFont().stringWidth("Да"), 320 - g.getFont().getHeight() - 5, Graphics.TOP
        | Graphics.LEFT);

    g.setClip(0, 0, 240, 320);
  }

  @Override
  public void handleKey() {
    // The choice is read before super.handleKey() runs, so the branch acts on the value stored
    // before the base handling.
    int arg = state.getChoice();

    super.handleKey();

    if (arg == -6) {
      super.setClosed(true);
    } else if (arg == -7) {
      // Показываем предложение посетить сайт
      canvas.getHud().clearScreen();
      SitePromptScreen sitePrompt = new SitePromptScreen(canvas);
      sitePrompt.setReturnId(2);
      canvas.getHud().setScreen(sitePrompt, 21);
    }
  }

  @Override
  public void handlePointer(int pointerX, int pointerY) {
    super.handlePointer(pointerX, pointerY);
    // Each hit area is a rectangle the size of the key image in a bottom corner, with strict
    // bounds, so a tap exactly on an edge pixel matches neither branch.
    if (pointerX > 0 && pointerX < canvas.getSpriteSheet().key.getWidth() && pointerY > 320
        - canvas.getSpriteSheet().key.getHeight() && pointerY < 320) {
      super.setClosed(true);
    } else if (pointerX > 240 - canvas.getSpriteSheet().key.getWidth() && pointerX < 240 && pointerY > 320
        - canvas.getSpriteSheet().key.getHeight() && pointerY < 320) {
      canvas.getHud().clearScreen();
      SitePromptScreen sitePrompt = new SitePromptScreen(canvas);
      sitePrompt.setReturnId(2);
      canvas.getHud().setScreen(sitePrompt, 21);
    }
  }
}
