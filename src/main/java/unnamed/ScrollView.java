/*
 * Shows a static information screen: a coloured background, a framed text panel below the header
 * image, a centred title, several text lines, and one frame of the soft-key strip. paint
 * recomputes every rectangle from the screen size and image heights on each call, so it adapts to
 * the device without stored layout state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollView extends Screen
{   
        private GameCanvas game;
	/**
	 * The position and size arguments are not stored; the layout comes only from the game's screen
	 * size.
	 */
	public ScrollView(GameCanvas g, int x, int y, int w, int h) {
		super(g);
                game = g;

	}

	public void update() 
        {
            
            
	}

	public void paint(Graphics g)
        {
            // Widens the clip to the full screen first, since other drawing may leave a smaller
            // one.
            g.setClip(0,0,game.screenWidth, game.screenHeight);

            g.setColor((232 << 16) | (217 << 8) | (152));
            g.fillRect(0,0,game.screenWidth, game.screenHeight);

            g.setColor(0xFFFFFF);
            // White panel from x 14 down to just above the key bar, whose height is one of the
            // strip's 7 frames; the two rectangles drawn next give it a double black border, the
            // second inset by 1 px.
            g.fillRect((14),game.getSpriteSheet().headerImage.getHeight(),game.screenWidth-28,game.screenHeight-game.getSpriteSheet().headerImage.getHeight()-game.getSpriteSheet().key.getHeight()/7);

            g.setColor(0);
            g.drawRect((14),game.getSpriteSheet().headerImage.getHeight(),game.screenWidth-28,game.screenHeight-game.getSpriteSheet().headerImage.getHeight()-game.getSpriteSheet().key.getHeight()/7);
            g.drawRect((15),game.getSpriteSheet().headerImage.getHeight()+1,game.screenWidth-28-2,game.screenHeight-game.getSpriteSheet().headerImage.getHeight()-game.getSpriteSheet().key.getHeight()/7-2);


            g.setColor((254 << 16) | (255 << 8) | (189));

            // Inner fill inset 6 px from the panel on every side: x 14+6, width reduced by 28+12,
            // height reduced by 12.
            g.fillRect((20),game.getSpriteSheet().headerImage.getHeight()+6,game.screenWidth-40,game.screenHeight-game.getSpriteSheet().headerImage.getHeight()-game.getSpriteSheet().key.getHeight()/7-12);   
            

            g.drawImage(game.getSpriteSheet().headerImage,(game.screenWidth - game.getSpriteSheet().headerImage.getWidth())/2,0,Graphics.TOP|Graphics.LEFT);
            game.drawOutlinedText(g, "Об игре", ((game.screenWidth - g.getFont().stringWidth("Об игре"))/2), 3, 0x000000, 0xFFFFFF);

            g.setColor(0x000000);
            
            // Text blocks start just below the header and step down by multiples of the current
            // font height, so spacing follows the device font.
            GameCanvas.drawWrappedText(g, "ПЕРЕПОЛОХ НА РАНЧО\n            \n   ", game.screenWidth - 50, 25,game.getSpriteSheet().headerImage.getHeight()+5, g.getFont().getHeight() + 2);
            GameCanvas.drawWrappedText(g, "                ", game.screenWidth - 50, 25,game.getSpriteSheet().headerImage.getHeight()+5 + g.getFont().getHeight(), g.getFont().getHeight() + 2);
            GameCanvas.drawWrappedText(g, "Перевел: Radomir", game.screenWidth - 50, 25,game.getSpriteSheet().headerImage.getHeight()+5 + g.getFont().getHeight()*3 + 5, g.getFont().getHeight() + 2);
            GameCanvas.drawWrappedText(g, "                  ", game.screenWidth - 50, 25,game.getSpriteSheet().headerImage.getHeight()+5 + g.getFont().getHeight()*4 + 8, g.getFont().getHeight() + 2);
            GameCanvas.drawWrappedText(g, "Е-mail: radomir@mail.example", game.screenWidth - 50, 25 ,game.getSpriteSheet().headerImage.getHeight()+5 + g.getFont().getHeight()*5 +8, g.getFont().getHeight() + 2);
            GameCanvas.drawWrappedText(g, "         \nПриятной игры.", game.screenWidth - 50, 25 ,game.getSpriteSheet().headerImage.getHeight()+5 + g.getFont().getHeight()*6 +8, g.getFont().getHeight() + 2);


            // soft key bar: the strip holds 7 frames, frame 3 is shown
            g.setClip(0,game.screenHeight - game.getSpriteSheet().key.getHeight()/7,game.screenWidth,game.getSpriteSheet().key.getHeight()/7);
            // With a strip of height 140, one frame is 20 px: the image top lands 80 px above the
            // bottom edge, so frame 3, at 60-79 px within the image, fills the 20 px clipped
            // strip, right-aligned.
            g.drawImage(game.getSpriteSheet().key,game.screenWidth-game.getSpriteSheet().key.getWidth(),game.screenHeight - game.getSpriteSheet().key.getHeight()/7 * 4,Graphics.TOP|Graphics.LEFT);
         
            // Restores the full-screen clip so later painting is not limited to the key bar.
            g.setClip(0,0,game.screenWidth,game.screenHeight);
	}
        public void onHide() 
	{
		super.onHide();
	}	
}
