/*
 * Level-select screen with six entries, drawn over six stacked background strips with a title
 * frame, a blinking cursor and soft-key bar. Key codes and taps move the 1-based selected entry,
 * wrapped to 1..6, or activate it. Activation compares the entry with the inventory's open
 * chapter. An entry above the open chapter shows a prompt with a fixed message, or the finale
 * dialog for entry 6. A lower entry opens a LevelMap. The open chapter itself gets an intro
 * TextDialog, except in mode 3, which opens the map directly. setActive drives an extra blinking
 * highlight drawn after the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelMenu {
  private boolean active;
  private int activeIndex;
  /**
   * Kept in 1..6 by wrapSelection; every per-entry array is indexed with selected - 1, so a value
   * outside that range makes paintCursor throw.
   */
  private int selected = 1;
  private GameCanvas canvas;
  private GameProgress input;
  /**
   * Six positions, one per entry, at index entry - 1: the cursor arrays place the blinking cursor,
   * the option arrays give the top-left of the locked marker, which also serves as the tap box.
   */
  private int[] cursorX = new int[]{67, 79, 77, 174, 179, 140};
  private int[] cursorY = new int[]{50, 124, 199, 173, 110, 60};
  private int[] optionX = new int[]{61, 73, 71, 168, 172, 134};
  private int[] optionY = new int[]{66, 141, 215, 190, 127, 77};
  /**
   * Five highlight positions, used by activeIndex 2..6 at index activeIndex - 2.
   */
  private int[] buttonX = new int[]{48, 66, 176, 198, 156};
  private int[] buttonY = new int[]{123, 198, 236, 170, 121};
  private boolean blink;
  /**
   * Top-left of the title frame; the star is drawn flush against its left edge.
   */
  private int panelX = 80;
  private int panelY = 17;
  /**
   * Each rowOffsetN is the summed height of the first N background strips, so strip N+1 starts
   * right below; heights 50 and 60 give rowOffset1 50 and rowOffset2 110.
   */
  private int rowOffset1;
  private int rowOffset2;
  private int rowOffset3;
  private int rowOffset4;
  private int rowOffset5;
  /**
   * Reaches 1 only on the first paint, which fills the row offsets; after that it is pinned at 2,
   * so the offsets are never recomputed and the counter cannot overflow.
   */
  private int frameCount = 0;

  public LevelMenu(GameCanvas canvas) {
    this.canvas = canvas;
    this.input = canvas.getGameState();
  }

  /**
   * Needs the sprite sheet images to be loaded, since it reads their heights; paint calls it once,
   * on the first frame.
   */
  public void computeRowOffsets() {
    this.rowOffset1 = this.canvas.getSpriteSheet().bigBg1.getHeight();
    this.rowOffset2 = this.canvas.getSpriteSheet().bigBg1.getHeight() + this.canvas.getSpriteSheet().bigBg2.getHeight();
    this.rowOffset3 = this.canvas.getSpriteSheet().bigBg1.getHeight() + this.canvas.getSpriteSheet().bigBg2.getHeight() + this.canvas.getSpriteSheet().bigBg3.getHeight();
    this.rowOffset4 = this.canvas.getSpriteSheet().bigBg1.getHeight() + this.canvas.getSpriteSheet().bigBg2.getHeight() + this.canvas.getSpriteSheet().bigBg3.getHeight() + this.canvas.getSpriteSheet().bigBg4.getHeight();
    this.rowOffset5 = this.canvas.getSpriteSheet().bigBg1.getHeight() + this.canvas.getSpriteSheet().bigBg2.getHeight() + this.canvas.getSpriteSheet().bigBg3.getHeight() + this.canvas.getSpriteSheet().bigBg4.getHeight() + this.canvas.getSpriteSheet().bigBg5.getHeight();
  }

  public void paint(Graphics graphics) {
    // Offsets are still zero before the first paint, so they are computed here, before any strip
    // is drawn.
    ++this.frameCount;
    if (this.frameCount == 1) {
      this.computeRowOffsets();
    } else {
      this.frameCount = 2;
    }

    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y are the image's top-left corner.
    graphics.drawImage(this.canvas.getSpriteSheet().bigBg1, 0, 0, 20);
    graphics.drawImage(this.canvas.getSpriteSheet().bigBg2, 0, this.rowOffset1, 20);
    graphics.drawImage(this.canvas.getSpriteSheet().bigBg3, 0, this.rowOffset2, 20);
    graphics.drawImage(this.canvas.getSpriteSheet().bigBg4, 0, this.rowOffset3, 20);
    graphics.drawImage(this.canvas.getSpriteSheet().bigBg5, 0, this.rowOffset4, 20);
    graphics.drawImage(this.canvas.getSpriteSheet().bigBg6, 0, this.rowOffset5, 20);
    // The title image holds six frames stacked vertically; frame selected - 1 is shown, so the
    // title follows the cursor.
    this.canvas.drawVerticalFramesClipped(this.canvas.getSpriteSheet().title, graphics, this.panelX, this.panelY, this.canvas.getSpriteSheet().title.getWidth(), this.canvas.getSpriteSheet().title.getHeight() / 6, this.selected - 1, 6);
    // Restores the full 240x320 clip, which the framed draw above may have narrowed; without it
    // the star and later images would be cut off.
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(this.canvas.getSpriteSheet().star, this.panelX - this.canvas.getSpriteSheet().star.getWidth(), this.panelY, 0);
    graphics.setColor(0);
    // soft key bar: one of seven stacked frames
    graphics.setClip(0, 320 - this.canvas.getSpriteSheet().key.getHeight() / 7, 240, this.canvas.getSpriteSheet().key.getHeight() / 7);
    // With the clip at the bottom h/7 rows, this draw shows the key image's first frame at
    // bottom-left. The next draw sits two frame heights up, so its second frame lands in the clip,
    // right-aligned.
    graphics.drawImage(this.canvas.getSpriteSheet().key, 0, 320 - this.canvas.getSpriteSheet().key.getHeight() / 7, 20);
    graphics.drawImage(this.canvas.getSpriteSheet().key, 240 - this.canvas.getSpriteSheet().key.getWidth(), 320 - this.canvas.getSpriteSheet().key.getHeight() / 7 * 2, 20);
    graphics.setClip(0, 0, 240, 320);
    this.paintLevelMarkers(graphics);
    this.paintCursor(graphics);
    // activeIndex 2 and 3 use jungle1 and jungle2, while 4 to 6 use jungle3 and jungle4, at
    // buttonX/Y index activeIndex - 2. The blink flag set by paintCursor this frame picks the
    // image, and any other activeIndex draws nothing.
    if (this.active) {
      switch(this.activeIndex) {
      case 2:
        if (this.blink) {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle2, this.buttonX[0], this.buttonY[0], 20);
        } else {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle1, this.buttonX[0], this.buttonY[0], 20);
        }
        break;
      case 3:
        if (this.blink) {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle2, this.buttonX[1], this.buttonY[1], 20);
        } else {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle1, this.buttonX[1], this.buttonY[1], 20);
        }
        break;
      case 4:
        if (this.blink) {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle4, this.buttonX[2], this.buttonY[2], 20);
        } else {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle3, this.buttonX[2], this.buttonY[2], 20);
        }
        break;
      case 5:
        if (this.blink) {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle4, this.buttonX[3], this.buttonY[3], 20);
        } else {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle3, this.buttonX[3], this.buttonY[3], 20);
        }
        break;
      case 6:
        if (this.blink) {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle4, this.buttonX[4], this.buttonY[4], 20);
        } else {
          graphics.drawImage(this.canvas.getSpriteSheet().jungle3, this.buttonX[4], this.buttonY[4], 20);
        }
      }
    }

  }

  // marks every level above the opened one as locked
  private void paintLevelMarkers(Graphics graphics) {
    // Open chapter N draws markers on option indices N..5, i.e. entries N+1..6; open chapter 3
    // marks entries 4, 5 and 6, while 6 or any other value marks none.
    switch(this.canvas.getInventory().getOpenChapter()) {
    case 1:
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[1], this.optionY[1], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[2], this.optionY[2], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[3], this.optionY[3], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[4], this.optionY[4], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[5], this.optionY[5], 20);
      break;
    case 2:
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[2], this.optionY[2], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[3], this.optionY[3], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[4], this.optionY[4], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[5], this.optionY[5], 20);
      break;
    case 3:
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[3], this.optionY[3], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[4], this.optionY[4], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[5], this.optionY[5], 20);
      break;
    case 4:
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[4], this.optionY[4], 20);
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[5], this.optionY[5], 20);
      break;
    case 5:
      graphics.drawImage(this.canvas.getSpriteSheet().lockedMarker, this.optionX[5], this.optionY[5], 20);
    }

  }

  private void paintCursor(Graphics graphics) {
    // Toggles once each time the shared frame counter is a multiple of 5, so cursor and highlight
    // switch images every five frames.
    if (GameCanvas.frameCount % 5 == 0) {
      this.blink = !this.blink;
    }

    if (this.blink) {
      graphics.drawImage(this.canvas.getSpriteSheet().index2, this.cursorX[this.selected - 1], this.cursorY[this.selected - 1], 20);
    } else {
      graphics.drawImage(this.canvas.getSpriteSheet().index1, this.cursorX[this.selected - 1], this.cursorY[this.selected - 1], 20);
    }

  }

  /**
   * Any value below 1 becomes 6 and any above 6 becomes 1, so one step past either end wraps
   * around; 0 gives 6 and 7 gives 1.
   */
  public void wrapSelection() {
    if (this.selected < 1) {
      this.selected = 6;
    }

    if (this.selected > 6) {
      this.selected = 1;
    }

  }

  /**
   * With open chapter 3: entry 5 shows the prompt, entry 6 the finale dialog at stage 30, entry 2
   * the map for level 2, and entry 3 an intro dialog with level 3 texts at stage 3. In mode 3, an
   * entry at or below 3 goes straight to its map.
   */
  private void activateSelection() {
    if (this.canvas.getInventory().getOpenChapter() < this.selected) {
      if (this.selected == 6) {
        TextDialog dialog = new TextDialog(this.canvas);
        dialog.setTexts(this.canvas.getInventory().getFinaleTexts());
        dialog.setTextCount(this.canvas.getInventory().getFinaleTexts().length);
        this.canvas.setCutscene(dialog);
        dialog.setStage(30);
        return;
      }

      PromptScreen prompt = new PromptScreen(this.canvas);
      prompt.setText("\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u0434\u043e\u043f\u0443\u0441\u043a\u0430");
      // The prompt gets the current screen id as its return id and is placed in HUD slot 6.
      prompt.setReturnId(this.canvas.getScreenId());
      this.canvas.getHud().setScreen(prompt, 6);
    } else if (this.canvas.getMode() != 3) {
      LevelMap map;
      if (this.selected < this.canvas.getInventory().getOpenChapter()) {
        map = new LevelMap(this.canvas);
        this.canvas.getInventory().setChapter(this.selected);
        map.setLevel(this.selected);
        this.canvas.setPanel(map);
      } else {
        // Clears the highlight before the intro dialog takes over.
        this.active = false;
        TextDialog dialog = new TextDialog(this.canvas);
        dialog.setTexts(this.getItemsForSelection());
        // getItemsForSelection returns null outside 1..6, so this relies on selected being in
        // range, else length throws.
        dialog.setTextCount(this.getItemsForSelection().length);
        // The chapter is stored before the cutscene starts, so the dialog's stage matches the
        // inventory chapter.
        this.canvas.getInventory().setChapter(this.selected);
        this.canvas.setCutscene(dialog);
        dialog.setStage(this.selected);
      }
    } else if (this.canvas.getMode() == 3) {
      LevelMap map = new LevelMap(this.canvas);
      this.canvas.getInventory().setChapter(this.selected);
      map.setLevel(this.selected);
      this.canvas.setPanel(map);
    }

  }

  // key codes cover the soft keys and navigation keys of several handset families
  public void handleKeyEvent() {
    // The choice is read once. Codes -57378, -4, -2 and 65536 step forward, and -57377, -3, -1 and
    // 32768 step back. Codes -21, -6, -5, 13 and 57345 activate, while -22, -7 and 57346 open the
    // menu. Other codes change nothing.
    switch(this.input.getChoice()) {
    case -57378:
      ++this.selected;
      break;
    case -57377:
      --this.selected;
      break;
    case -22:
      // Menu type 2 goes to HUD slot 2 with the current screen id as its return id; the other two
      // menu cases do the same.
      MenuScreen menu1 = new MenuScreen(this.canvas, 2);
      menu1.setReturnId(this.canvas.getScreenId());
      this.canvas.getHud().setScreen(menu1, 2);
      break;
    case -21:
      this.activateSelection();
      break;
    case -7:
      MenuScreen menu2 = new MenuScreen(this.canvas, 2);
      menu2.setReturnId(this.canvas.getScreenId());
      this.canvas.getHud().setScreen(menu2, 2);
      break;
    case -6:
      this.activateSelection();
      break;
    case -5:
      this.activateSelection();
      break;
    case -4:
      ++this.selected;
      break;
    case -3:
      --this.selected;
      break;
    case -2:
      ++this.selected;
      break;
    case -1:
      --this.selected;
      break;
    case 13:
      this.activateSelection();
      break;
    case 32768:
      --this.selected;
      break;
    case 57345:
      this.activateSelection();
      break;
    case 57346:
      MenuScreen menu3 = new MenuScreen(this.canvas, 2);
      menu3.setReturnId(this.canvas.getScreenId());
      this.canvas.getHud().setScreen(menu3, 2);
      break;
    case 65536:
      ++this.selected;
    }
    // Runs after every key, so a step past either end wraps at once and paint never sees 0 or 7.
    this.wrapSelection();

  }

  /**
   * Checks in order the left soft key, the right soft key, then the six entry boxes. Each matching
   * branch returns, so a tap triggers at most one action. All bounds are strict, so a tap exactly
   * on an edge misses.
   */
  public void handlePointerPress(int x, int y) {
    // left soft key
    if (x > 0 && x < this.canvas.getSpriteSheet().key.getWidth()) {
      // Left key area: x inside (0, key width), y inside the bar strip (320 - h/7, 320); it
      // repeats activateSelection's decisions for the current entry.
      if (y < 320) {
        if (y > 320 - this.canvas.getSpriteSheet().key.getHeight() / 7) {
          if (this.canvas.getInventory().getOpenChapter() < this.selected) {
            if (this.selected == 6) {
              TextDialog dialog = new TextDialog(this.canvas);
              dialog.setTexts(this.canvas.getInventory().getFinaleTexts());
              dialog.setTextCount(this.canvas.getInventory().getFinaleTexts().length);
              dialog.setStage(30);
              this.canvas.setCutscene(dialog);
              return;
            }

            PromptScreen prompt = new PromptScreen(this.canvas);
            prompt.setText("\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u0434\u043e\u043f\u0443\u0441\u043a\u0430");
            prompt.setReturnId(this.canvas.getScreenId());
            this.canvas.getHud().setScreen(prompt, 6);
            return;
          }

          if (this.canvas.getMode() != 3) {
            if (this.selected < this.canvas.getInventory().getOpenChapter()) {
              LevelMap map = new LevelMap(this.canvas);
              this.canvas.getInventory().setChapter(this.selected);
              map.setLevel(this.selected);
              this.canvas.setPanel(map);
              return;
            }

            this.active = false;
            TextDialog dialog = new TextDialog(this.canvas);
            dialog.setTexts(this.getItemsForSelection());
            dialog.setTextCount(this.getItemsForSelection().length);
            this.canvas.getInventory().setChapter(this.selected);
            dialog.setStage(this.selected);
            this.canvas.setCutscene(dialog);
          } else if (this.canvas.getMode() == 3) {
            LevelMap map = new LevelMap(this.canvas);
            this.canvas.getInventory().setChapter(this.selected);
            map.setLevel(this.selected);
            this.canvas.setPanel(map);
          }

          return;
        }
      }
    }

    // right soft key
    if (x > 240 - this.canvas.getSpriteSheet().key.getWidth()) {
      // Right key area: x inside (240 - key width, 240) on the same bar strip; it opens the same
      // menu as the menu keys.
      if (x < 240) {
        if (y < 320) {
          if (y > 320 - this.canvas.getSpriteSheet().key.getHeight() / 7) {
            MenuScreen menu = new MenuScreen(this.canvas, 2);
            menu.setReturnId(this.canvas.getScreenId());
            this.canvas.getHud().setScreen(menu, 2);
            return;
          }
        }
      }
    }

    // first tap selects a level, a second tap on it opens it
    for (int index = 0; index < 6; index++) {
      // The locked marker's size serves as the hit box at every option position, whether or not a
      // marker is drawn there. Entry 1's box starts at (61, 66), so a tap at (70, 80) hits it only
      // if the marker is wider than 9 and taller than 14.
      if (x > this.optionX[index] && x < this.optionX[index] + this.canvas.getSpriteSheet().lockedMarker.getWidth() && y > this.optionY[index] && y < this.optionY[index] + this.canvas.getSpriteSheet().lockedMarker.getHeight()) {
        if (this.selected == index + 1) {
          if (this.canvas.getInventory().getOpenChapter() < this.selected) {
            if (this.selected == 6) {
              TextDialog dialog = new TextDialog(this.canvas);
              dialog.setTexts(this.canvas.getInventory().getFinaleTexts());
              dialog.setTextCount(this.canvas.getInventory().getFinaleTexts().length);
              dialog.setStage(30);
              this.canvas.setCutscene(dialog);
              // Leaves the loop after the finale dialog, which also ends the method.
              break;
            }

            PromptScreen prompt = new PromptScreen(this.canvas);
            prompt.setText("\u0423 \u0432\u0430\u0441 \u043d\u0435\u0442 \u0434\u043e\u043f\u0443\u0441\u043a\u0430");
            prompt.setReturnId(this.canvas.getScreenId());
            this.canvas.getHud().setScreen(prompt, 6);
            return;
          }

          if (this.canvas.getMode() != 3) {
            if (this.selected < this.canvas.getInventory().getOpenChapter()) {
              LevelMap map = new LevelMap(this.canvas);
              this.canvas.getInventory().setChapter(this.selected);
              map.setLevel(this.selected);
              this.canvas.setPanel(map);
              return;
            }

            this.active = false;
            TextDialog dialog = new TextDialog(this.canvas);
            dialog.setTexts(this.getItemsForSelection());
            dialog.setTextCount(this.getItemsForSelection().length);
            this.canvas.getInventory().setChapter(this.selected);
            dialog.setStage(this.selected);
            this.canvas.setCutscene(dialog);
          } else if (this.canvas.getMode() == 3) {
            LevelMap map = new LevelMap(this.canvas);
            this.canvas.getInventory().setChapter(this.selected);
            map.setLevel(this.selected);
            this.canvas.setPanel(map);
          }

          return;
        }

        // A tap on a different entry only moves the selection; index + 1 is always 1..6, so no
        // wrap is needed.
        this.selected = index + 1;
      }
    }

  }

  /**
   * Maps entries 1..6 to that level's inventory texts and anything else to null.
   */
  private String[] getItemsForSelection() {
    String[] items = null;
    switch(this.selected) {
    case 1:
      items = this.canvas.getInventory().getLevel1Texts();
      break;
    case 2:
      items = this.canvas.getInventory().getLevel2Texts();
      break;
    case 3:
      items = this.canvas.getInventory().getLevel3Texts();
      break;
    case 4:
      items = this.canvas.getInventory().getLevel4Texts();
      break;
    case 5:
      items = this.canvas.getInventory().getLevel5Texts();
      break;
    case 6:
      items = this.canvas.getInventory().getLevel6Texts();
      break;
    default:
      items = null;
    }

    return items;
  }

  /**
   * Not range-checked: paint indexes the position arrays with selected - 1, so callers must pass
   * 1..6 or call wrapSelection.
   */
  public void setSelected(int selected) {
    this.selected = selected;
  }

  /**
   * paint draws a highlight for activeIndex 2..6 while active is true; activating the open
   * chapter's intro clears active again.
   */
  public void setActive(boolean active, int activeIndex) {
    this.active = active;
    this.activeIndex = activeIndex;
  }
}
