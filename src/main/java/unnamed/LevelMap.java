/*
 * Draws a level-select screen for one chapter and turns key and pointer input into a chosen task.
 * The screen shows a background, a chapter title frame, a soft-key strip along the bottom, and a
 * two-column grid of slots with a lock on each slot past the inventory's unlock threshold. A
 * highlight panel sits at cursorX/cursorY, and selection tracks the same cell as a 1-based number.
 * The key, pointer and confirm paths compare selection with that threshold. They then show either
 * a refusal prompt or an instruction prompt, after writing chapter and level into the inventory.
 * startLevel then fills the board and switches to the play screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelMap {

   /**
    * Grid origin. The cell for 1-based selection n is at originX + ((n-1) % 2) * cellWidth,
    * originY + ((n-1) / 2) * cellHeight; for example, n = 4 gives (122, 115).
    */
   private int originX = 17;
   private int originY = 73;
   private int cursorX = originX;
   private int cursorY = originY;
   private int cellWidth = 105;
   private int cellHeight = 42;
   /**
    * Position of the chapter title frame; the star is drawn just to its left.
    */
   private int arrowX = 80;
   private int arrowY = 22;
   /**
    * Chapter shown, 1 to 6. It stays 0 until setLevel runs, and paint, handleKey and handlePointer
    * read thresholds[levelIndex - 1], so calling them first throws ArrayIndexOutOfBoundsException.
    */
   private int levelIndex = 0;
   private int slotCount = 0;
   /**
    * Numbered row by row from 1, so one column right adds 1 and one row down adds 2; it must stay
    * consistent with cursorX/cursorY.
    */
   private int selection = 1;
   private GameCanvas game;
   private GameProgress keys;
   /**
    * Counts the calls to showIntroHint while the level is 1; the hint depends on this count being
    * exactly 1.
    */
   private int pressCount;

   public LevelMap(GameCanvas game) {
      this.game = game;
      this.keys = game.getGameState();
   }

   // Shows the items hint once, when the first level of a chapter is selected
   public void showIntroHint() {
      label0: {
         switch (this.game.getInventory().getChapter()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               if (this.game.getInventory().getLevel() == 1) {
                  // The first qualifying call makes the count 1 and may show the hint. Any later
                  // call makes it 2 and pins it there, so the hint cannot come back. The prompt is
                  // built only when soundEnabled is false.
                  ++this.pressCount;
                  if (this.pressCount == 1) {
                     if (!this.game.soundEnabled) {
                        PromptScreen prompt = new PromptScreen(this.game);
                        prompt.setText("Хорошие новости: на каждом этапе, вы будете получать вещи, которые помогут в прохождении. Вам достается >>13>>0 подсказки, >>13>>0 перемешивания, а также  >>11>>0 песочные часы, >>11 >>0алмаз и  >>11 >>0амулет. При переходе на следующий этап, полученные ранее вещи не сохраняются.  Пользуйтесь ими с умом. ");
                        prompt.setReturnId(5);
                        // The prompt returns to screen id 5 when dismissed.
                        this.game.getHud().setScreen(prompt, 6);
                     }
                     break label0;
                  }

                  this.pressCount = 2;
               }
            default:
         }
      }

   }

   /**
    * Maps the chapter to its number of grid slots. A levelIndex outside 1 to 6 leaves the previous
    * count in place.
    */
   private void updateSlotCount() {
      switch (this.levelIndex) {
         case 1:
            this.slotCount = 7;
            break;
         case 2:
            this.slotCount = 2;
            break;
         case 3:
            this.slotCount = 3;
            break;
         case 4:
            this.slotCount = 6;
            break;
         case 5:
            this.slotCount = 3;
            break;
         case 6:
            this.slotCount = 4;
      }

   }

   public void paint(Graphics g) {
      g.setColor(16777215);
      g.fillRect(0, 0, 240, 320);
      // Anchor 20 is TOP|LEFT. The left and right side images start below bgUp, and bgDown starts
      // below bgUp plus bgLeft.
      g.drawImage(this.game.getSpriteSheet().bgUp, 0, 0, 20);
      g.drawImage(this.game.getSpriteSheet().bgLeft, 0, this.game.getSpriteSheet().bgUp.getHeight(), 20);
      Image rightImage = this.game.getSpriteSheet().bgRight;
      g.drawImage(rightImage, 240 - this.game.getSpriteSheet().bgRight.getWidth(), this.game.getSpriteSheet().bgUp.getHeight(), 20);
      g.drawImage(this.game.getSpriteSheet().bgDown, 0, this.game.getSpriteSheet().bgUp.getHeight() + this.game.getSpriteSheet().bgLeft.getHeight(), 20);
      // The title sheet holds six stacked frames, and frame levelIndex - 1 picks this chapter's
      // title.
      this.game.drawVerticalFramesClipped(this.game.getSpriteSheet().title, g, this.arrowX, this.arrowY, this.game.getSpriteSheet().title.getWidth(), this.game.getSpriteSheet().title.getHeight() / 6, this.levelIndex - 1, 6);
      g.drawImage(this.game.getSpriteSheet().star, this.arrowX - this.game.getSpriteSheet().star.getWidth(), this.arrowY, 0);
      // The key image is seven frames tall. The clip limits drawing to a strip one frame high at
      // the bottom of the 320-pixel screen.
      int barY = 320 - this.game.getSpriteSheet().key.getHeight() / 7;
      g.setClip(0, barY, 240, this.game.getSpriteSheet().key.getHeight() / 7);
      Image keyImage = this.game.getSpriteSheet().key;
      g.drawImage(keyImage, 0, 320 - this.game.getSpriteSheet().key.getHeight() / 7, 20);
      keyImage = this.game.getSpriteSheet().key;
      int rightX = 240 - this.game.getSpriteSheet().key.getWidth();
      // The right copy is drawn one frame higher, so the clip shows its second frame instead of
      // the first.
      g.drawImage(keyImage, rightX, 320 - this.game.getSpriteSheet().key.getHeight() / 7 * 2, 20);
      g.setClip(0, 0, 240, 320);
      // The grid is drawn before the selector so the highlight panel covers its cell. The clip is
      // reset afterwards because the frame helpers narrow it.
      this.paintGrid(g);
      this.paintSelector(g);
      g.setClip(0, 0, 240, 320);
   }

   private void paintSelector(Graphics g) {
      g.drawImage(this.game.getSpriteSheet().xkPanel, this.cursorX, this.cursorY, 0);
      // Frame selection - 1 of the eight-frame text sheet is centred inside the panel.
      this.game.drawVerticalFramesClipped(this.game.getSpriteSheet().text, g, this.cursorX + (this.game.getSpriteSheet().xkPanel.getWidth() - this.game.getSpriteSheet().text.getWidth()) / 2, this.cursorY + (this.game.getSpriteSheet().xkPanel.getHeight() - this.game.getSpriteSheet().text.getHeight() / 8) / 2, this.game.getSpriteSheet().text.getWidth(), this.game.getSpriteSheet().text.getHeight() / 8, this.selection - 1, 8);
      g.setClip(0, 0, 240, 320);
      int unlock = this.game.getInventory().getThresholds()[this.levelIndex - 1];
      // The result badge appears for a cleared slot below the threshold or for the last slot.
      // getStat takes a 0-based index, hence selection - 1.
      if (this.selection <= unlock - 1 || this.selection == this.slotCount) {
         int frame = 0;
         int stat = this.getStat(this.selection - 1);
         // Only stats 2 to 4 draw a badge: 4 gives frame 0, 3 gives frame 1 and 2 gives frame 2.
         // Any other value draws nothing.
         if (stat >= 2 && stat <= 4) {
            if (stat == 4) {
               frame = 0;
            }

            if (stat == 3) {
               frame = 1;
            }

            if (stat == 2) {
               frame = 2;
            }

            // The badge sits just right of the text frame and is centred vertically in the panel.
            // It is one third of the level sheet's width, because the sheet holds three
            // side-by-side frames.
            this.game.drawHorizontalFrames(this.game.getSpriteSheet().level, g, this.cursorX + (this.game.getSpriteSheet().xkPanel.getWidth() - this.game.getSpriteSheet().text.getWidth()) / 2 + this.game.getSpriteSheet().text.getWidth(), this.cursorY + (this.game.getSpriteSheet().xkPanel.getHeight() - this.game.getSpriteSheet().level.getHeight()) / 2, this.game.getSpriteSheet().level.getWidth() / 3, this.game.getSpriteSheet().level.getHeight(), frame, 3);
         }
      }

   }

   private void paintGrid(Graphics g) {
      g.setFont(GameProgress.boldFont);
      int col = 0;
      int row = 0;
      // Slots are 0-based here, so slot s counts as locked when s + 1 exceeds this threshold.
      int unlock = this.game.getInventory().getThresholds()[this.levelIndex - 1];

      for(int slot = 0; slot < this.slotCount; ++slot) {
         if (unlock < slot + 1) {
            g.setClip(0, 0, 240, 320);
            // The lock goes after the slot's icon and small frame. For slot 0 it lands at originX
            // + 6 + animal width / 2 + smallFrames[0] width + 3.
            g.drawImage(this.game.getSpriteSheet().lock, this.originX + 6 + col * this.cellWidth + this.game.getSpriteSheet().animal.getWidth() / 2 + this.game.getSpriteSheet().smallFrames[0].getWidth() + 3, this.originY + 3 + row * this.cellHeight + 5, 20);
         }

         g.setColor(10828555);
         // Slots 0 to 5 use the six-frame animal sheet, and slots 6 and up use frames of the
         // two-frame newBadge sheet. With seven slots, slot 6 shows newBadge frame 0.
         if (slot < 6) {
            this.game.drawVerticalFramesClipped(this.game.getSpriteSheet().animal, g, this.originX + 6 + col * this.cellWidth, this.originY + 3 + row * this.cellHeight, 27, 27, slot, 6);
         } else {
            this.game.drawVerticalFramesClipped(this.game.getSpriteSheet().newBadge, g, this.originX + 6 + col * this.cellWidth, this.originY + 3 + row * this.cellHeight, 27, 27, slot - 6, 2);
         }

         // smallFrames needs at least slotCount entries, and each one is vertically centred
         // against one animal frame.
         g.drawImage(this.game.getSpriteSheet().smallFrames[slot], this.originX + 6 + this.game.getSpriteSheet().animal.getWidth() / 2 + col * this.cellWidth, this.originY + 3 + (this.game.getSpriteSheet().animal.getHeight() / 6 - this.game.getSpriteSheet().smallFrames[slot].getHeight()) / 2 + row * this.cellHeight, 20);
         // Two columns per row: slot 0 goes to (0,0), slot 1 to (1,0), slot 2 to (0,1), and so on.
         ++col;
         if (col > 1) {
            col = 0;
            ++row;
         }
      }

      g.setClip(0, 0, 240, 320);
      g.setFont(GameProgress.smallFont);
   }

   public int getStat(int index) {
      int stat;
      // Reads the 0-based index from the records array of the inventory's current chapter.
      switch (this.game.getInventory().getChapter()) {
         case 1:
            stat = this.game.getGameState().getRecords1()[index];
            break;
         case 2:
            stat = this.game.getGameState().getRecords2()[index];
            break;
         case 3:
            stat = this.game.getGameState().getRecords3()[index];
            break;
         case 4:
            stat = this.game.getGameState().getRecords4()[index];
            break;
         case 5:
            stat = this.game.getGameState().getRecords5()[index];
            break;
         case 6:
            stat = this.game.getGameState().getRecords6()[index];
            break;
         // A chapter outside 1 to 6 reports 0, which paintSelector treats as no badge.
         default:
            stat = 0;
      }

      return stat;
   }

   private void confirmSelection() {
      int unlock = this.game.getInventory().getThresholds()[this.levelIndex - 1];
      // A selection above the threshold gets the refusal prompt, which returns to the current
      // screen.
      if (this.selection > unlock) {
         PromptScreen prompt = new PromptScreen(this.game);
         prompt.setText("Выбранное задание не доступно");
         prompt.setReturnId(this.game.getScreenId());
         this.game.getHud().setScreen(prompt, 6);
      } else {
         // The chapter comes from this screen and the level from the selection. The inventory then
         // turns these into the pending action, which indexes the instruction text shown in mode
         // 2.
         this.game.getInventory().setChapter(this.levelIndex);
         this.game.getInventory().setLevel(this.selection);
         this.game.getGameScreen().setPendingAction(this.game.getInventory().getLevelIndex());
         PromptScreen screen = new PromptScreen(this.game);
         screen.setText(LevelGoals.taskInstructions[this.game.getGameScreen().getPendingAction()]);
         screen.setMode(2);
         screen.setReturnId(this.game.getScreenId());
         this.game.getHud().setScreen(screen, 12);
      }
   }

   public void handleKey() {
      // Each choice code falls into one of five groups: move down, move up, move left, move right,
      // or open the menu. The remaining codes call confirmSelection. Codes that share a case body
      // act the same.
      int choice = this.keys.getChoice();
      switch (choice) {
         case -57378:
            // Row limit for moving down. With 6 slots it is (3-1)*42+73 = 157, so the cursor
            // cannot leave row 2. With 7 slots the left column gets 158, so cursorY 157 can still
            // step to row 3 (selection 7) while the right column cannot.
            int bottomRow = (this.slotCount / 2 - 1) * this.cellHeight + this.originY;
            if (this.slotCount % 2 != 0 && this.cursorX == this.originX) {
               ++bottomRow;
            }

            if (this.cursorY < bottomRow) {
               this.cursorY += this.cellHeight;
               this.selection += 2;
            }
            break;
         case -57377:
            // Moving up stops at the first row.
            if (this.cursorY > this.originY) {
               this.cursorY -= this.cellHeight;
               this.selection -= 2;
            }
            break;
         // Opens menu 1 as screen 2 and returns here afterwards.
         case -22: {
            MenuScreen menu = new MenuScreen(this.game, 1);
            menu.setReturnId(this.game.getScreenId());
            this.game.getHud().setScreen(menu, 2);
            break;
         }
         case -21:
            this.confirmSelection();
            break;
         case -7: {
            MenuScreen menu = new MenuScreen(this.game, 1);
            menu.setReturnId(this.game.getScreenId());
            this.game.getHud().setScreen(menu, 2);
            break;
         }
         case -6:
            this.confirmSelection();
            break;
         case -5:
            this.confirmSelection();
            break;
         case -4:
            // Moving right works only from the left column (cursorX < 122). With an odd count the
            // lone last cell is blocked: for 7 slots that row is at y = 3*42+73 = 199.
            if ((this.slotCount % 2 == 0 || this.cursorY != this.slotCount / 2 * this.cellHeight + this.originY) && this.cursorX < this.cellWidth + this.originX) {
               this.cursorX += this.cellWidth;
               ++this.selection;
            }
            break;
         case -3:
            // Moving left works only from the right column.
            if (this.cursorX > this.originX) {
               this.cursorX -= this.cellWidth;
               --this.selection;
            }
            break;
         case -2:
            int threshold = (this.slotCount / 2 - 1) * this.cellHeight + this.originY;
            if (this.slotCount % 2 != 0 && this.cursorX == this.originX) {
               ++threshold;
            }

            if (this.cursorY < threshold) {
               this.cursorY += this.cellHeight;
               this.selection += 2;
            }
            break;
         case -1:
            if (this.cursorY > this.originY) {
               this.cursorY -= this.cellHeight;
               this.selection -= 2;
            }
            break;
         case 13:
            this.confirmSelection();
            break;
         case 32768:
            if (this.cursorX > this.originX) {
               this.cursorX -= this.cellWidth;
               --this.selection;
            }
            break;
         case 57345:
            this.confirmSelection();
            break;
         case 57346: {
            MenuScreen menu = new MenuScreen(this.game, 1);
            menu.setReturnId(this.game.getScreenId());
            this.game.getHud().setScreen(menu, 2);
            break;
         }
         case 65536:
            if ((this.slotCount % 2 == 0 || this.cursorY != this.slotCount / 2 * this.cellHeight + this.originY) && this.cursorX < this.cellWidth + this.originX) {
               this.cursorX += this.cellWidth;
               ++this.selection;
            }
            break;
      }

   }

   public void setCursor(int x, int y) {
      this.cursorX = x;
      this.cursorY = y;
   }

   public void handlePointer(int x, int y) {
      // A tap on the left half of the soft-key strip runs the same steps as confirmSelection.
      if (x > 0 && x < this.game.getSpriteSheet().key.getWidth()) {
         if (y < 320) {
            if (y > 320 - this.game.getSpriteSheet().key.getHeight() / 7) {
               int unlock = this.game.getInventory().getThresholds()[this.levelIndex - 1];
               if (this.selection > unlock) {
                  PromptScreen prompt = new PromptScreen(this.game);
                  prompt.setText("Выбранное задание не доступно");
                  prompt.setReturnId(this.game.getScreenId());
                  this.game.getHud().setScreen(prompt, 6);
               } else {
                  this.game.getInventory().setChapter(this.levelIndex);
                  this.game.getInventory().setLevel(this.selection);
                  this.game.getGameScreen().setPendingAction(this.game.getInventory().getLevelIndex());
                  PromptScreen screen = new PromptScreen(this.game);
                  screen.setText(LevelGoals.taskInstructions[this.game.getGameScreen().getPendingAction()]);
                  screen.setMode(2);
                  screen.setReturnId(this.game.getScreenId());
                  this.game.getHud().setScreen(screen, 12);
               }

               return;
            }
         }
      }

      // A tap on the right half of the strip opens the menu.
      if (x > 240 - this.game.getSpriteSheet().key.getWidth()) {
         if (x < 240) {
            if (y < 320) {
               if (y > 320 - this.game.getSpriteSheet().key.getHeight() / 7) {
                  MenuScreen screen1 = new MenuScreen(this.game, 1);
                  screen1.setReturnId(this.game.getScreenId());
                  this.game.getHud().setScreen(screen1, 2);
                  return;
               }
            }
         }
      }

      int col = 0;
      int row = 0;

      // Hit test each cell at its grid position offset by (6,3), using the panel's size.
      for(int slot = 0; slot < this.slotCount; ++slot) {
         if (x > this.originX + 6 + col * this.cellWidth && x < this.originX + 6 + col * this.cellWidth + this.game.getSpriteSheet().xkPanel.getWidth() && y > this.originY + 3 + row * this.cellHeight && y < this.originY + 3 + row * this.cellHeight + this.game.getSpriteSheet().xkPanel.getHeight()) {
            // The selection changes on any hit, before the tap is tested against the current
            // highlight.
            this.selection = slot + 1;
            // A tap on the already highlighted cell starts the task
            if (x > this.cursorX && x < this.cursorX + this.game.getSpriteSheet().xkPanel.getWidth() && y > this.cursorY && y < this.cursorY + this.game.getSpriteSheet().xkPanel.getHeight()) {
               int unlock = this.game.getInventory().getThresholds()[this.levelIndex - 1];
               if (this.selection > unlock) {
                  PromptScreen screen2 = new PromptScreen(this.game);
                  screen2.setText("Выбранное задание не доступно");
                  screen2.setReturnId(this.game.getScreenId());
                  this.game.getHud().setScreen(screen2, 6);
               } else {
                  this.game.getInventory().setChapter(this.levelIndex);
                  this.game.getInventory().setLevel(this.selection);
                  this.game.getGameScreen().setPendingAction(this.game.getInventory().getLevelIndex());
                  PromptScreen screen1 = new PromptScreen(this.game);
                  screen1.setText(LevelGoals.taskInstructions[this.game.getGameScreen().getPendingAction()]);
                  screen1.setMode(2);
                  screen1.setReturnId(this.game.getScreenId());
                  this.game.getHud().setScreen(screen1, 12);
               }

               return;
            }

            // A first tap moves the highlight to the tapped cell. Cases cover up to eight slots,
            // matching the two-column layout.
            switch (this.selection) {
               case 1:
                  this.cursorX = this.originX;
                  this.cursorY = this.originY;
                  break;
               case 2:
                  this.cursorX = this.originX + this.cellWidth;
                  this.cursorY = this.originY;
                  break;
               case 3:
                  this.cursorX = this.originX;
                  this.cursorY = this.originY + this.cellHeight;
                  break;
               case 4:
                  this.cursorX = this.originX + this.cellWidth;
                  this.cursorY = this.originY + this.cellHeight;
                  break;
               case 5:
                  this.cursorX = this.originX;
                  this.cursorY = this.originY + this.cellHeight * 2;
                  break;
               case 6:
                  this.cursorX = this.originX + this.cellWidth;
                  this.cursorY = this.originY + this.cellHeight * 2;
                  break;
               case 7:
                  this.cursorX = this.originX;
                  this.cursorY = this.originY + this.cellHeight * 3;
                  break;
               case 8:
                  this.cursorX = this.originX + this.cellWidth;
                  this.cursorY = this.originY + this.cellHeight * 3;
            }

            System.out.println(this.selection);
         }

         ++col;
         if (col > 1) {
            col = 0;
            ++row;
         }
      }

   }

   public void startLevel() {
      // Chapter 1 slot 1 gets a prepared layout, and chapter 6 slot 4 gets a random fill. Every
      // other slot uses the normal board fill.
      if (this.levelIndex == 1 && this.selection == 1) {
         this.game.getBoard().initLayout(true);
      } else if (this.levelIndex == 6 && this.selection == 4) {
         this.game.getBoard().fillRandom(true);
      } else {
         this.game.getBoard().fillBoard(true);
      }

      long startTime = System.currentTimeMillis();
      this.game.getBoard().setStartTime(startTime);
      // The chapter setup must run before its task id is read for the board phase.
      this.game.getInventory().setupChapter();
      this.game.getBoard().setPhase(this.game.getInventory().getTaskId());
      // The music stops before switching to play screen 6.
      this.game.getSoundPlayer().stop();
      this.game.setScreen(6, 0);
   }

   public void setSelection(int value) {
      this.selection = value;
   }

   /**
    * Also recalculates slotCount, so call it before painting or handling input.
    */
   public void setLevel(int value) {
      this.levelIndex = value;
      this.updateSlotCount();
   }

   public int getOriginX() {
      return this.originX;
   }

   public int getOriginY() {
      return this.originY;
   }

   public int getCellWidth() {
      return this.cellWidth;
   }

   public int getCellHeight() {
      return this.cellHeight;
   }
}
