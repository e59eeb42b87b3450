/*
 * Shows a loading image on black and, after a short wait, swaps the sprite groups held by the
 * sprite sheet. The value of step picks which group stays loaded: 1 logo, 2 menu, 3 NPC, 4 big
 * background, 5 small images, 6 scene images. Each step unloads the other groups, runs the garbage
 * collector, loads its own group, and then asks the canvas to show screen step in mode 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class LoadingScreen {
   /**
    * Screen to switch to once loading finishes; values outside 1 to 6 load nothing but still
    * trigger the switch.
    */
   private int step;
   private int tickCount;
   private final GameCanvas game;

   public LoadingScreen(GameCanvas game, int genStep) {
      this.game = game;
      this.step = 0;
      this.tickCount = 0;
      this.step = genStep;
   }

   public void advance() {
      ++this.tickCount;
      // Wait a few ticks so the loading image gets painted first
      if (this.tickCount < 3) {
         return;
      }

      // Unloading comes before System.gc(), so the freed images can be reclaimed before the new
      // group is loaded.
      switch (this.step) {
         case 1:
            this.game.getSpriteSheet().unloadNpc();
            this.game.getSpriteSheet().unloadBigBg();
            this.game.getSpriteSheet().unloadSmall();
            this.game.getSpriteSheet().unloadSceneImages();
            this.game.getSpriteSheet().unloadMenu();
            System.gc();
            this.game.getSpriteSheet().loadLogo();
            break;
         case 2:
            this.game.getSpriteSheet().unloadLogo();
            this.game.getSpriteSheet().unloadNpc();
            this.game.getSpriteSheet().unloadBigBg();
            this.game.getSpriteSheet().unloadSmall();
            this.game.getSpriteSheet().unloadSceneImages();
            System.gc();
            this.game.getSpriteSheet().loadMenu();
            break;
         case 3:
            this.game.getSpriteSheet().unloadLogo();
            this.game.getSpriteSheet().unloadMenu();
            this.game.getSpriteSheet().unloadBigBg();
            this.game.getSpriteSheet().unloadSmall();
            this.game.getSpriteSheet().unloadSceneImages();
            System.gc();
            this.game.getSpriteSheet().loadNpc();
            break;
         case 4:
            this.game.getSpriteSheet().unloadLogo();
            this.game.getSpriteSheet().unloadMenu();
            this.game.getSpriteSheet().unloadNpc();
            this.game.getSpriteSheet().unloadSmall();
            this.game.getSpriteSheet().unloadSceneImages();
            System.gc();
            this.game.getSpriteSheet().loadBigBg();
            break;
         case 5:
            this.game.getSpriteSheet().unloadLogo();
            this.game.getSpriteSheet().unloadMenu();
            this.game.getSpriteSheet().unloadNpc();
            this.game.getSpriteSheet().unloadBigBg();
            this.game.getSpriteSheet().unloadSceneImages();
            System.gc();
            this.game.getSpriteSheet().loadSmall();
            break;
         case 6:
            this.game.getSpriteSheet().unloadLogo();
            this.game.getSpriteSheet().unloadMenu();
            this.game.getSpriteSheet().unloadNpc();
            this.game.getSpriteSheet().unloadBigBg();
            this.game.getSpriteSheet().unloadSmall();
            System.gc();
            this.game.getSpriteSheet().loadSceneImages();
      }

      // Runs on every call from the third one onward.
      this.game.setScreen(this.step, 1);
   }

   public void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);
      // Centred horizontally, with its top edge at the screen's vertical midpoint of 160.
      g.drawImage(this.game.loadingImage, (240 - this.game.loadingImage.getWidth()) / 2, 160, 20);
   }
}
