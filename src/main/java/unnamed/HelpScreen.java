/*
 * Draws a scrollable help page on a fixed 240x320 screen and scrolls it in 30-pixel steps from
 * keys or taps. paint fills the backdrop and panels, draws the centered header with its outlined
 * title, and hands the long help text to drawFrameText shifted up by scrollY. It then reads the
 * scroll limit back into maxScroll through getLastResult. handleKey and handlePointer change
 * scrollY and clamp it to 0..maxScroll, so they use the limit left by the latest paint. They also
 * set downOffset or upOffset, which moves the matching arrow by 3 pixels in the next paint only.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen extends Screen {
   private int panelHeight = 270;
   private int scrollStep = 30;
   private int spacing = 0;
   /**
    * Input state from the game; handleKey reads the pressed key from it with getChoice.
    */
   private GameProgress keys;
   /**
    * Height of the text frame given to drawFrameText, recomputed on every paint from the header
    * and footer sizes.
    */
   private int textHeight = 0;
   private int innerHeight = 0;
   private int offsetX = 0;
   // temporary offsets that make the pressed scroll arrow jump for one frame
   private int downOffset = 0;
   private int upOffset = 0;
   private int overflow;
   /**
    * Pixels the help text is shifted up; passed negated to drawFrameText and kept between 0 and
    * maxScroll by the input handlers.
    */
   private int scrollY = 0;
   /**
    * Largest allowed scrollY, taken from getLastResult after the text is drawn; it stays 0 until
    * the first paint, so scrolling down before then is clamped back to 0.
    */
   private int maxScroll;
   private GameCanvas game;

   public HelpScreen(GameCanvas game) {
      super(game);
      this.keys = game.getGameState();
      this.game = game;
   }

   /**
    * Nothing to reset; scrollY keeps its value between visits.
    */
   public void reset() {
   }

   public void paint(Graphics g) {
      this.game.getClass();
      this.game.getClass();
      // Clip to the full screen first, since the arrow and footer steps below narrow the clip.
      g.setClip(0, 0, 240, 320);
      g.setColor(15260056);
      this.game.getClass();
      this.game.getClass();
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);
      int pos = this.game.getSpriteSheet().headerImage.getHeight();
      this.game.getClass();
      this.game.getClass();
      // White panel from the bottom of the header down to the footer strip, whose height is one
      // seventh of the key image height; 14 px margins on each side leave it 212 px wide.
      g.fillRect(14, pos, 240 - 28, 320 - this.game.getSpriteSheet().headerImage.getHeight() - this.game.getSpriteSheet().key.getHeight() / 7);
      g.setColor(0);
      pos = this.game.getSpriteSheet().headerImage.getHeight();
      this.game.getClass();
      this.game.getClass();
      g.drawRect(14, pos, 240 - 28, 320 - this.game.getSpriteSheet().headerImage.getHeight() - this.game.getSpriteSheet().key.getHeight() / 7);
      g.setColor(16711613);
      pos = this.game.getSpriteSheet().headerImage.getHeight();
      this.game.getClass();
      this.game.getClass();
      // Colored inner area inset 6 px from the panel on every side: x 20, width 200, and 12 px
      // shorter.
      g.fillRect(20, pos + 6, 200, 320 - this.game.getSpriteSheet().headerImage.getHeight() - this.game.getSpriteSheet().key.getHeight() / 7 - 12);
      // Anchor 20 is TOP|LEFT, so this x centers the header horizontally at the top edge.
      g.drawImage(this.game.getSpriteSheet().headerImage, (240 - this.game.getSpriteSheet().headerImage.getWidth()) / 2, 0, 20);
      this.game.getClass();
      String title = "Помощь";
      this.game.drawOutlinedText(g, title, (240 - g.getFont().stringWidth("Помощь")) / 2, 3, 0, 16777215);
      g.setColor(0);
      this.game.getClass();
      // Example: with a 40 px header and a 140 px key image (strip 20 px), textHeight = 320 - 40 -
      // 20 - 12 + 5 = 253.
      this.textHeight = 320 - this.game.getSpriteSheet().headerImage.getHeight() - this.game.getSpriteSheet().key.getHeight() / 7 - 12 + 5;
      this.innerHeight = this.textHeight - this.game.getSpriteSheet().headerImage.getHeight() + 8;
      // The frame starts below the header at x 20, 200 wide, with a line pitch of font height plus
      // 5; the last argument -scrollY moves the text up as the user scrolls.
      this.game.drawFrameText(g, "gВещи:ab - Волшебная палочка показывает возможный ходac - Перемешивание перемешивает животных, если у вас не остается доступных ходовad - Амулет избавляет от плохой погоды, тумана или льдаae - Песочные часы восстановят 100% времениaf - Алмаз убирает всех животных, из которых можно образовать линиюagУправление:aКнопки, вызывающие вещиa1 - Волшебная палочкаa3 - Песочные часыa7 - Перемешиваниеa9 - Алмазa* - АмулетaПеремещать курсор вы можете с помощью клавиш 2,4,6,8. Выбор животного осуществляется клавишей 5.aТакже в игре предусмотрено управление для сенсорных телефонов.a", this.game.getSpriteSheet().dj, 5, true, 20, this.game.getSpriteSheet().headerImage.getHeight(), 200, this.textHeight, g.getFont().getHeight() + 5, -this.scrollY);
      // Read right after drawFrameText so the scroll limit matches the text just laid out.
      this.maxScroll = this.game.getLastResult();
      this.game.getClass();
      int contentHeight = this.game.countLines("Нажимайте на джойстик, а также кнопки 2,4,6,8 для перемещения курсора и кнопку 5 для выбора. Используйте вещи клавишами 1,3,7,9 и *.", 190, GameProgress.smallFont) * (GameProgress.smallFont.getHeight() + this.spacing);
      this.game.getClass();
      this.overflow = contentHeight - (320 - 100) / (GameProgress.smallFont.getHeight() + this.spacing) * (GameProgress.smallFont.getHeight() + this.spacing);
      if (this.overflow < 0) {
         this.overflow = 0;
      }

      // At the top only the down arrow is drawn, at the limit only the up arrow, and in between
      // both.
      if (this.scrollY == 0) {
         this.game.getClass();
         pos = 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth();
         this.game.getClass();
         // The clip starts half an arrow height below where the image is drawn, so only the lower
         // half of tipArrow shows, 10 px above the footer and shifted by downOffset.
         g.setClip(pos, 320 - this.game.getSpriteSheet().key.getHeight() / 7 - this.game.getSpriteSheet().tipArrow.getHeight() / 2 + this.downOffset - 10, this.game.getSpriteSheet().tipArrow.getWidth(), this.game.getSpriteSheet().tipArrow.getHeight());
         this.game.getClass();
         this.game.getClass();
         g.drawImage(this.game.getSpriteSheet().tipArrow, 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth(), 320 - this.game.getSpriteSheet().key.getHeight() / 7 - this.game.getSpriteSheet().tipArrow.getHeight() + this.downOffset - 10, 20);
         // Clearing the offset here makes the 3 px jump from a press last a single frame.
         this.downOffset = 0;
      } else if (this.scrollY >= this.maxScroll) {
         this.game.getClass();
         // Here the clip is half the arrow height tall at the image's own top, so only the upper
         // half of tipArrow shows, just under the header and shifted by upOffset.
         g.setClip(240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth(), this.upOffset + this.game.getSpriteSheet().headerImage.getHeight(), this.game.getSpriteSheet().tipArrow.getWidth(), this.game.getSpriteSheet().tipArrow.getHeight() / 2);
         this.game.getClass();
         g.drawImage(this.game.getSpriteSheet().tipArrow, 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth(), this.upOffset + this.game.getSpriteSheet().headerImage.getHeight(), 20);
         this.upOffset = 0;
      } else {
         this.game.getClass();
         g.setClip(240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth(), this.upOffset + this.game.getSpriteSheet().headerImage.getHeight(), this.game.getSpriteSheet().tipArrow.getWidth(), this.game.getSpriteSheet().tipArrow.getHeight() / 2);
         this.game.getClass();
         this.game.getClass();
         g.drawImage(this.game.getSpriteSheet().tipArrow, 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth(), this.upOffset + this.game.getSpriteSheet().headerImage.getHeight(), 20);
         this.upOffset = 0;
         this.game.getClass();
         pos = 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth();
         this.game.getClass();
         g.setClip(pos, 320 - this.game.getSpriteSheet().key.getHeight() / 7 - this.game.getSpriteSheet().tipArrow.getHeight() / 2 + this.downOffset - 10, this.game.getSpriteSheet().tipArrow.getWidth(), this.game.getSpriteSheet().tipArrow.getHeight());
         this.game.getClass();
         this.game.getClass();
         g.drawImage(this.game.getSpriteSheet().tipArrow, 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth(), 320 - this.game.getSpriteSheet().key.getHeight() / 7 - this.game.getSpriteSheet().tipArrow.getHeight() + this.downOffset - 10, 20);
         this.downOffset = 0;
      }

      this.game.getClass();
      // Footer strip: clip to the bottom one seventh of the key height across the full width.
      pos = 320 - this.game.getSpriteSheet().key.getHeight() / 7;
      this.game.getClass();
      g.setClip(0, pos, 240, this.game.getSpriteSheet().key.getHeight() / 7);
      this.game.getClass();
      this.game.getClass();
      // The key image is placed so its fourth seventh falls inside the clip; e.g. a 140 px image
      // gives a 20 px strip and is drawn at y 240, and its rows 60 to 80 show in the clip from 300
      // to 320.
      int footerY = 320 - this.game.getSpriteSheet().key.getHeight() / 7 * 4;
      g.drawImage(this.game.getSpriteSheet().key, 240 - this.game.getSpriteSheet().key.getWidth(), footerY, 20);
      this.game.getClass();
      this.game.getClass();
      // Restore the full-screen clip for whatever draws next.
      g.setClip(0, 0, 240, 320);
   }

   public void handleKey() {
      // The base class handles the key before the scroll codes are checked here.
      super.handleKey();
      int key = this.keys.getChoice();
      // -2 / -57378 scroll down, -1 / -57377 scroll up
      if (key != -2 && key != -57378) {
         if (key == -1 || key == -57377) {
            // Up: step back 30 px and clamp at 0, e.g. scrollY 20 becomes -10 and then 0.
            this.upOffset = -3;
            this.scrollY -= 30;
            if (this.scrollY < 0) {
               this.scrollY = 0;
            }
         }
      } else {
         // Down: step 30 px and clamp at maxScroll, e.g. 40 with maxScroll 50 becomes 70 and then
         // 50.
         this.downOffset = 3;
         this.scrollY += 30;
         if (this.scrollY > this.maxScroll) {
            this.scrollY = this.maxScroll;
         }
      }

   }

   /**
    * The hit tests reuse the arrow geometry from paint with strict bounds, so a tap exactly on an
    * edge pixel misses.
    */
   public void handlePointer(int x, int y) {
      super.handlePointer(x, y);
      this.game.getClass();
      if (x > 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth()) {
         this.game.getClass();
         // The down box spans the full arrow height from where the image is drawn at the bottom,
         // including the current downOffset; the column is the arrow's width ending 14 px from the
         // right edge.
         if (x < 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth() + this.game.getSpriteSheet().tipArrow.getWidth() && y > this.downOffset + 320 - this.game.getSpriteSheet().key.getHeight() / 7 - this.game.getSpriteSheet().tipArrow.getHeight() - 10) {
            this.game.getClass();
            if (y < this.downOffset + 320 - this.game.getSpriteSheet().key.getHeight() / 7 - this.game.getSpriteSheet().tipArrow.getHeight() - 10 + this.game.getSpriteSheet().tipArrow.getHeight()) {
               this.downOffset = 3;
               this.scrollY += 30;
               if (this.scrollY > this.maxScroll) {
                  this.scrollY = this.maxScroll;
               }
            }
         }
      }

      // The up box, under the header, is tested separately; a tap on an arrow that paint did not
      // draw still steps, but the clamp keeps scrollY at its bound.
      this.game.getClass();
      if (x > 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth()) {
         this.game.getClass();
         if (x < 240 - 14 - this.game.getSpriteSheet().tipArrow.getWidth() + this.game.getSpriteSheet().tipArrow.getWidth() && y > this.upOffset + this.game.getSpriteSheet().headerImage.getHeight() && y < this.upOffset + this.game.getSpriteSheet().headerImage.getHeight() + this.game.getSpriteSheet().tipArrow.getHeight()) {
            this.upOffset = -3;
            this.scrollY -= 30;
            if (this.scrollY < 0) {
               this.scrollY = 0;
            }
         }
      }

   }
}
