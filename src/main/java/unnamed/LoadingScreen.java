package unnamed;

import javax.microedition.lcdui.Graphics;

class LoadingScreen {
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

      switch (this.step) {
         case 1:
            GameCanvas.spriteSheetOf(this.game).unloadNpc();
            GameCanvas.spriteSheetOf(this.game).unloadBigBg();
            GameCanvas.spriteSheetOf(this.game).unloadSmall();
            GameCanvas.spriteSheetOf(this.game).unloadSceneImages();
            GameCanvas.spriteSheetOf(this.game).unloadMenu();
            System.gc();
            GameCanvas.spriteSheetOf(this.game).loadLogo();
            break;
         case 2:
            GameCanvas.spriteSheetOf(this.game).unloadLogo();
            GameCanvas.spriteSheetOf(this.game).unloadNpc();
            GameCanvas.spriteSheetOf(this.game).unloadBigBg();
            GameCanvas.spriteSheetOf(this.game).unloadSmall();
            GameCanvas.spriteSheetOf(this.game).unloadSceneImages();
            System.gc();
            GameCanvas.spriteSheetOf(this.game).loadMenu();
            break;
         case 3:
            GameCanvas.spriteSheetOf(this.game).unloadLogo();
            GameCanvas.spriteSheetOf(this.game).unloadMenu();
            GameCanvas.spriteSheetOf(this.game).unloadBigBg();
            GameCanvas.spriteSheetOf(this.game).unloadSmall();
            GameCanvas.spriteSheetOf(this.game).unloadSceneImages();
            System.gc();
            GameCanvas.spriteSheetOf(this.game).loadNpc();
            break;
         case 4:
            GameCanvas.spriteSheetOf(this.game).unloadLogo();
            GameCanvas.spriteSheetOf(this.game).unloadMenu();
            GameCanvas.spriteSheetOf(this.game).unloadNpc();
            GameCanvas.spriteSheetOf(this.game).unloadSmall();
            GameCanvas.spriteSheetOf(this.game).unloadSceneImages();
            System.gc();
            GameCanvas.spriteSheetOf(this.game).loadBigBg();
            break;
         case 5:
            GameCanvas.spriteSheetOf(this.game).unloadLogo();
            GameCanvas.spriteSheetOf(this.game).unloadMenu();
            GameCanvas.spriteSheetOf(this.game).unloadNpc();
            GameCanvas.spriteSheetOf(this.game).unloadBigBg();
            GameCanvas.spriteSheetOf(this.game).unloadSceneImages();
            System.gc();
            GameCanvas.spriteSheetOf(this.game).loadSmall();
            break;
         case 6:
            GameCanvas.spriteSheetOf(this.game).unloadLogo();
            GameCanvas.spriteSheetOf(this.game).unloadMenu();
            GameCanvas.spriteSheetOf(this.game).unloadNpc();
            GameCanvas.spriteSheetOf(this.game).unloadBigBg();
            GameCanvas.spriteSheetOf(this.game).unloadSmall();
            System.gc();
            GameCanvas.spriteSheetOf(this.game).loadSceneImages();
      }

      GameCanvas.setScreenOf(this.game, this.step);
   }

   public void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);
      g.drawImage(GameCanvas.loadingImageOf(this.game), (240 - GameCanvas.loadingImageOf(this.game).getWidth()) / 2, 160, 20);
   }
}
