/*
 * Shows the start-up question whether to turn sound on. A yes button sits at the bottom left and a
 * no button at the bottom right, answered by key codes -6 and -7 or by tapping those corners. The
 * constructor stores the area to clear and loads four images from the resources, printing a
 * message if loading fails. Either answer sets game.visible and music values in the game state,
 * writes the packed save data to storage when getSpeed returns 2, and then opens the title screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SoundPromptScreen extends Screen {
   private GameProgress input;
   int screenWidth;
   int screenHeight;
   public static boolean soundOn = true;
   int[] itemOffsets = new int[]{35, 88, 140};
   private int selection = 0;
   private int direction = 1;
   /**
    * Rectangle given to the constructor; paint fills it black and centers the logos within its
    * width.
    */
   private int areaX;
   private int areaY;
   private int areaWidth;
   private int areaHeight;
   private int menuTop = 80;
   private int scrollOffset = 0;
   private int promptWidth = 150;
   /**
    * Distance of the prompt text above the bottom edge, less another 5 px.
    */
   private int promptY = 60;
   private int dialogWidth = 140;
   private int lineThickness = 2;
   /**
    * Width of each button; it also insets the divider line on both sides and sizes the tap zones.
    */
   private int buttonWidth = 40;
   private int margin = 20;
   /**
    * Gap kept below the buttons; the buttons and divider are placed upward from 320 minus this
    * value.
    */
   private int bottomMargin = 25;
   private int hintGap = 30;
   private int labelHeight = 18;
   public Image exitBackground = null;
   public Image gameLogo = null;
   public Image logo = null;
   public Image soundPrompt = null;
   private boolean pressed = false;
   private GameCanvas game;

   public SoundPromptScreen(GameCanvas game, int x, int y, int width, int height) {
      super(game);
      this.input = game.getGameState();
      this.game = game;
      game.getClass();
      this.screenWidth = 240;
      game.getClass();
      this.screenHeight = 320;
      this.areaX = x;
      this.areaY = y;
      this.areaWidth = width;
      this.areaHeight = height;

      try {
         this.exitBackground = Image.createImage("/bgExit.png");
         this.gameLogo = Image.createImage("/gamelogo.png");
         this.logo = Image.createImage("/logo2.png");
         this.soundPrompt = Image.createImage("/soundAsk.png");
      } catch (IOException ex) {
         // An IOException stops the remaining loads, leaving those images null.
         System.out.println("加载IMG错误");
      }

   }

   public void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(this.areaX, this.areaY, this.areaWidth, this.areaHeight);
      this.game.getClass();
      int x;
      if (240 == 320) {
         x = (this.areaWidth - this.gameLogo.getWidth()) / 2;
         g.drawImage(this.gameLogo, x, 0, 20);
         x = (this.areaWidth - this.logo.getWidth()) / 2;
         int logoY = this.gameLogo.getHeight();
         g.drawImage(this.logo, x, logoY, 20);
      } else {
         // Logos stacked: e.g. with a 60 px gameLogo, it is drawn at y 30 and logo at 120 - 30 =
         // 90, just below it.
         x = (this.areaWidth - this.gameLogo.getWidth()) / 2;
         g.drawImage(this.gameLogo, x, this.gameLogo.getHeight() / 2, 20);
         x = (this.areaWidth - this.logo.getWidth()) / 2;
         g.drawImage(this.logo, x, this.gameLogo.getHeight() * 2 - this.gameLogo.getHeight() / 2, 20);
      }

      g.setColor(16777215);
      this.game.getClass();
      x = (240 - g.getFont().stringWidth("Активировать звук?")) / 2;
      this.game.getClass();
      g.drawString("Активировать звук?", x, 320 - this.promptY - 5, 20);
      x = this.buttonWidth;
      this.game.getClass();
      int y = 320 - this.bottomMargin - 10 - 5;
      this.game.getClass();
      g.setClip(x, y, 240 - 2 * this.buttonWidth, this.lineThickness);
      int left = this.buttonWidth;
      this.game.getClass();
      y = 320 - this.bottomMargin - 10 - 5;
      this.game.getClass();
      GameCanvas.fillGradient(g, left, y, 240 - 2 * this.buttonWidth, this.lineThickness, 13434879, 34952);
      this.game.getClass();
      // Yes button: clip 39 px wide from x 5, y 290; the gradient starts 4 px higher at 286 and is
      // 8 px taller than the font, so the clip trims its top.
      g.setClip(5, 320 - this.bottomMargin - 5, this.buttonWidth - 1, g.getFont().getHeight() + 5);
      this.game.getClass();
      y = 320 - this.bottomMargin - 4 - 5;
      int width = this.buttonWidth - 1;
      int height = g.getFont().getHeight() + 8;
      this.game.getClass();
      GameCanvas.fillGradient(g, 5, y, width, height, 65382, 17435);
      g.setColor(16777215);
      // Label centered in the 39 px button, then moved right by the button's 5 px offset; anchor
      // 20 puts its top-left corner at y 292.
      x = (this.buttonWidth - 1 - g.getFont().stringWidth("Да")) / 2 + 5;
      this.game.getClass();
      y = 2 + 320 - this.bottomMargin - 5;
      g.drawString("Да", x, y, 20);
      this.game.getClass();
      // The no button mirrors the yes button at x 240 - 40 - 5 = 195 and is one pixel wider.
      x = 240 - this.buttonWidth - 5;
      this.game.getClass();
      y = 320 - this.bottomMargin - 5;
      g.setClip(x, y, this.buttonWidth, g.getFont().getHeight() + 5);
      this.game.getClass();
      x = 240 - this.buttonWidth - 5;
      this.game.getClass();
      y = 320 - this.bottomMargin - 4 - 5;
      GameCanvas.fillGradient(g, x, y, this.buttonWidth, g.getFont().getHeight() + 8, 65382, 17435);
      g.setColor(16777215);
      this.game.getClass();
      // Centers the label within the 40 px button: with a 25 px label, x = 240 - 32 - 5 = 203.
      x = 240 - (this.buttonWidth + g.getFont().stringWidth("Нет ")) / 2 - 5;
      this.game.getClass();
      y = 2 + 320 - this.bottomMargin - 5;
      g.drawString("Нет ", x, y, 20);
   }

   public void reset() {
   }

   public void handleKey() {
      int key = this.input.getChoice();
      // -6 takes the yes path and -7 the no path; other codes are ignored.
      if (key == -6) {
         System.out.println("play sound！");
         this.game.visible = true;
         // Music value 5 is set before playback starts and replaced by 1 once the save step is
         // done; the no path uses 0 and then 2.
         this.game.getGameState().setMusic(5);
         SoundPlayer.setVolume(100);
         this.game.getSoundPlayer().play("startQiLe.mid", 1);
         // Only when getSpeed returns 2 is the save written: pack the state, then open the store,
         // save the array and close it, in that order.
         if (this.input.getSpeed() == 2) {
            this.game.packState();
            this.game.getStorage().openStore();
            this.game.getStorage().saveArray(this.game.getSaveData());
            this.game.getStorage().closeStore();
         }

         this.game.getGameState().setMusic(1);
         this.game.openTitle();
      } else if (key == -7) {
         this.game.visible = false;
         this.game.getGameState().setMusic(0);
         if (this.input.getSpeed() == 2) {
            this.game.packState();
            this.game.getStorage().openStore();
            this.game.getStorage().saveArray(this.game.getSaveData());
            this.game.getStorage().closeStore();
         }

         this.game.getGameState().setMusic(2);
         this.game.openTitle();
      }

   }

   public void handlePointer(int x, int y) {
      // Yes zone: 0 < x < 40 and 260 < y < 320, where 260 is 320 - 20 - buttonWidth; it repeats
      // the key -6 path.
      if (x > 0 && x < 40) {
         this.game.getClass();
         if (y > 320 - 20 - this.buttonWidth) {
            this.game.getClass();
            if (y < 320) {
               this.game.visible = true;
               this.game.getGameState().setMusic(5);
               SoundPlayer.setVolume(100);
               this.game.getSoundPlayer().play("startQiLe.mid", 1);
               if (this.input.getSpeed() == 2) {
                  this.game.packState();
                  this.game.getStorage().openStore();
                  this.game.getStorage().saveArray(this.game.getSaveData());
                  this.game.getStorage().closeStore();
               }

               this.game.getGameState().setMusic(1);
               this.game.openTitle();
            }
         }
      }

      this.game.getClass();
      // No zone: 195 < x < 240 within the same 260 < y < 320 band; it repeats the key -7 path, and
      // its x range does not overlap the yes zone.
      if (x > 240 - this.buttonWidth - 5) {
         this.game.getClass();
         if (x < 240) {
            this.game.getClass();
            if (y > 320 - this.buttonWidth - 20) {
               this.game.getClass();
               if (y < 320) {
                  this.game.visible = false;
                  this.game.getGameState().setMusic(0);
                  if (this.input.getSpeed() == 2) {
                     this.game.packState();
                     this.game.getStorage().openStore();
                     this.game.getStorage().saveArray(this.game.getSaveData());
                     this.game.getStorage().closeStore();
                  }

                  this.game.getGameState().setMusic(2);
                  this.game.openTitle();
               }
            }
         }
      }

   }
}
