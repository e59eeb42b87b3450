/*
 * Lets the player set music volume in six steps, 0 to 5, with arrow keys or taps, and draws a
 * panel with a five-bar meter. Each step writes the music state into the game state (2 when muted,
 * 1 otherwise) and sets the SoundPlayer volume to level times 20. It then restarts playback, using
 * "2.mid" when the canvas screen id is 6 and "1.mid" otherwise. The handlers nudge the arrow
 * positions and paint resets them, so a press shows for one repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MusicMenu extends Screen {
  private final int leftTapX = 25;
  private final int rightTapX = 205;
  /**
   * level counts filled bars, 0 to 5, and times 20 gives the volume percent, so level 5 sets 100.
   */
  private int leftArrowX = leftTapX, rightArrowX = rightTapX, arrowY = 150, barsX = 70, barsBaseY = 180, barWidth = 15, barHeight = 12,
      barSpacing = 20, barStep = 6, level = 0;
  private int[] barColors = new int[] { 0xD97321, 0xCE6514, 0xC05C10, 0xB35610, 0xA44F0F };
  private GameCanvas canvas;

  public MusicMenu(GameCanvas canvas) {
    super(canvas);
    this.canvas = canvas;
  }

  @Override
  public void update() {
  }

  @Override
  public void paint(Graphics g) {
    // Заливаем фон
    g.setColor(0xE8D998);
    g.fillRect(0, 0, 240, 320);

    // Заливаем основной фон основного квадрата
    g.setColor(0xFFFFFF);
    // The panel runs from the bottom of the header to a bottom strip one seventh of the key image
    // tall, with a 14-pixel side margin; the inner fill is inset 6 pixels on every side.
    g.fillRect(14, canvas.getSpriteSheet().headerImage.getHeight(), 240 - 28,
        320 - canvas.getSpriteSheet().headerImage.getHeight() - canvas.getSpriteSheet().key.getHeight() / 7);
    // Рисуем внешнюю рамку основного квадрата
    g.setColor(0x00000000);
    g.drawRect(14, canvas.getSpriteSheet().headerImage.getHeight(), 240 - 28,
        320 - canvas.getSpriteSheet().headerImage.getHeight() - canvas.getSpriteSheet().key.getHeight() / 7);
    // Рисуем внутреннюю рамку основного квадрата
    g.drawRect(15, canvas.getSpriteSheet().headerImage.getHeight() + 1, 240 - 28 - 2,
        320 - canvas.getSpriteSheet().headerImage.getHeight() - canvas.getSpriteSheet().key.getHeight() / 7 - 2);
    // Рисуем внутреннюю область
    g.setColor(0xFEFFBD);
    g.fillRect(20, canvas.getSpriteSheet().headerImage.getHeight() + 6, 240 - 40,
        320 - canvas.getSpriteSheet().headerImage.getHeight() - canvas.getSpriteSheet().key.getHeight() / 7 - 12);

    // Заглавие
    g.drawImage(canvas.getSpriteSheet().headerImage, (240 - canvas.getSpriteSheet().headerImage.getWidth()) / 2, 0, Graphics.TOP
        | Graphics.LEFT);
    canvas.drawOutlinedText(g, "Музыка", (240 - g.getFont().stringWidth("Музыка")) / 2, 3, 0, 0xFFFFFF);

    // Отрисовка логотипа
    g.drawImage(canvas.getSpriteSheet().soundLogo, (240 - canvas.getSpriteSheet().soundLogo.getWidth()) / 2, 60,
        Graphics.TOP | Graphics.LEFT);

    // Отрисовка стрелок
    canvas.drawHorizontalFrames(canvas.getSpriteSheet().arrowImage, g, leftArrowX, arrowY,
        canvas.getSpriteSheet().arrowImage.getWidth() / 2, canvas.getSpriteSheet().arrowImage.getHeight(), 0, 2);
    canvas.drawHorizontalFrames(canvas.getSpriteSheet().arrowImage, g, rightArrowX, arrowY,
        canvas.getSpriteSheet().arrowImage.getWidth() / 2, canvas.getSpriteSheet().arrowImage.getHeight(), 1, 2);

    // Resetting after the draw means an arrow pushed 5 pixels outward by a press appears for a
    // single frame before snapping back.
    if (leftArrowX != leftTapX)
      leftArrowX = leftTapX;
    if (rightArrowX != rightTapX)
      rightArrowX = rightTapX;

    // Отрисовываем столбики уровня звука
    for (int i = 0; i < (barColors.length - (5 - level)); i++) {
      g.setColor(barColors[i]);
      g.fillRect(barsX + i * barSpacing, barsBaseY - i * barStep, barWidth, barHeight + i * barStep);
    }

    for (int i = 0; i < barColors.length; i++) {
      g.setColor(barColors[i]);
      g.drawRect(barsX + i * barSpacing, barsBaseY - i * barStep, barWidth, barHeight + i * barStep);
    }

    // Отрисовываем нижнюю панель
    g.setClip(0, 320 - (canvas.getSpriteSheet().key.getHeight() / 7), 240, (canvas.getSpriteSheet().key
        .getHeight() / 7));
    // The clip exposes only a bottom strip of height s, one seventh of the key image; the left
    // draw shows the image's top strip, and the right draw, placed 4*s up, shows rows 3s to 4s.
    g.drawImage(canvas.getSpriteSheet().key, 0, 320 - (canvas.getSpriteSheet().key.getHeight() / 7), Graphics.TOP
        | Graphics.LEFT);
    g.drawImage(canvas.getSpriteSheet().key, 240 - canvas.getSpriteSheet().key.getWidth(), 320
        - ((canvas.getSpriteSheet().key.getHeight() / 7)) * 4, Graphics.TOP | Graphics.LEFT);

    g.setClip(0, 0, 240, 320);
  }

  @Override
  public void handleKey() {
    int keyCode = canvas.getGameState().getChoice();
    if (keyCode == -3) {
      leftArrowX -= 5;
      level--;

      // Going below 1 mutes: level clamps at 0, music state 2 is stored and the player stops, so
      // pressing left at level 1 silences instead of playing at volume 0.
      if (level < 1) {
        level = 0;
        canvas.getGameState().setMusic(2);
        SoundPlayer.setVolume(0);
        canvas.getSoundPlayer().stop();
      } else {
        canvas.getGameState().setMusic(1);
        SoundPlayer.setVolume(level * 20);
        if (canvas.getScreenId() == 6) {
          canvas.getSoundPlayer().play("2.mid", 1);
        } else {
          canvas.getSoundPlayer().play("1.mid", -1);
        }
      }
    } else if (keyCode == -4) {
      rightArrowX += 5;
      level++;

      if (level > 5) {
        level = 5;
      }

      if (level >= 0) {
        canvas.getGameState().setMusic(1);
        SoundPlayer.setVolume(level * 20);

        if (canvas.getScreenId() == 6) {
          canvas.getSoundPlayer().play("2.mid", 0);
        } else {
          canvas.getSoundPlayer().play("1.mid", -1);
        }
      }
    } else if (keyCode == -7 || keyCode == -6 || keyCode == 57346) {
      super.setClosed(true);
    } else if (keyCode == -22 || keyCode == -21 || keyCode == 57345) {
      super.setClosed(true);
    } else if (keyCode == -5 || keyCode == 13) {
      super.setClosed(true);
    }
  }

  @Override
  public void handlePointer(int pointerX, int pointerY) {
    super.handlePointer(pointerX, pointerY);
    // Tap zones start at the fixed tap positions and span half the arrow image width, one frame of
    // its two-frame strip; the branches repeat the key handler's level logic.
    if (pointerX > leftTapX && pointerX < leftTapX + canvas.getSpriteSheet().arrowImage.getWidth() / 2 && pointerY > arrowY
        && pointerY < arrowY + canvas.getSpriteSheet().arrowImage.getHeight()) {
      leftArrowX -= 5;
      level--;

      if (level < 1) {
        level = 0;
        canvas.getGameState().setMusic(2);
        SoundPlayer.setVolume(0);
        canvas.getSoundPlayer().stop();
      } else {
        canvas.getGameState().setMusic(1);
        SoundPlayer.setVolume(level * 20);
        if (canvas.getScreenId() == 6) {
          canvas.getSoundPlayer().play("2.mid", 1);
        } else {
          canvas.getSoundPlayer().play("1.mid", -1);
        }
      }
    } else if (pointerX > rightTapX && pointerX < rightTapX + canvas.getSpriteSheet().arrowImage.getWidth() / 2 && pointerY > arrowY
        && pointerY < arrowY + canvas.getSpriteSheet().arrowImage.getHeight()) {
      rightArrowX += 5;
      level++;

      if (level > 5) {
        level = 5;
      }

      if (level >= 0) {
        canvas.getGameState().setMusic(1);
        SoundPlayer.setVolume(level * 20);

        if (canvas.getScreenId() == 6) {
          canvas.getSoundPlayer().play("2.mid", 0);
        } else {
          canvas.getSoundPlayer().play("1.mid", -1);
        }
      }
    }
  }

  /**
   * Music state 2, the value stored when muted, forces the level to 0 whatever is passed, so the
   * meter matches silence.
   */
  public void setLevel(int level) {
    this.level = level;
    if (canvas.getGameState().getMusic() == 2) {
      this.level = 0;
    }
  }

}
