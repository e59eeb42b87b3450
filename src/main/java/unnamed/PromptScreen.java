/*
 * Draws a scrollable text panel in one of two layouts: mode 1 uses the tip background, any other
 * mode uses the task background with 10-pixel line spacing. paint recomputes maxScroll from the
 * current text, draws the text shifted by scrollOffset, and shows blinking up/down arrows plus a
 * key-hint strip. handleKey and handlePointer move scrollOffset one line at a time and clamp it
 * between -maxScroll and 0. Both rely on the maxScroll from the most recent paint, so paint must
 * run after setText or setMode before scrolling gives correct limits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PromptScreen extends Screen {
	private int titleX = 26; 		//提示模式文字X坐标
	private int lineX = 30; 		//说明模式文字X坐标
	private int textWidth = 190; 	//文字显示宽度
	private int viewHeight = 100; 	//文字显示高度
	private int altTextWidth = 170;
	private int altViewHeight = 150;//文字显示高度
	private int textY = 70; 		//文字起始Y坐标
	private int altTextY = 60; 		//文字起始Y坐标
	private int confirmY = 190;		//下翻箭头Y坐标
	private int closeY = 40; 		//上翻箭头Y坐标
	private int altConfirmY = 220;	//下翻箭头Y坐标
	private int altCloseY = 40; 	//上翻箭头Y坐标
	private int lineSpacing = 0; 	//文字行间距
	/**
	 * Number of pixels of text hidden below the view; recomputed on each paint and never negative.
	 */
	private int maxScroll;
	/**
	 * Zero or negative: 0 shows the top of the text, -maxScroll the bottom; drawRichText receives
	 * it as the vertical shift.
	 */
	private int scrollOffset = 0; 	//翻页偏移
	private String text = "提示UI";	//文字内容
	private GameCanvas game;
	/**
	 * 1 selects the tip layout; any other value selects the task layout.
	 */
	private int mode = 1;
	private int selected = -1; 		//默认未选中
	private boolean blink = false; 	//箭头闪烁状态
	
	public PromptScreen(GameCanvas canvas) {
		super(canvas);
		this.game = canvas;
	}

	public void update() { 			//逻辑更新

	}

	public void paint(Graphics g) {
		g.setClip(0, 0, 240, 320); //设置裁剪区域
		
		// Flips once each time a multiple of 10 is seen, so the arrows show for 10 frames and hide
		// for 10.
		if (GameCanvas.frameCount % 10 == 0) { // 每10帧切换闪烁状态
			blink = !blink;
		}
		
		//提示
		if (mode == 1) {
		//居中背景绘制
		int panelY = (320 - game.getSpriteSheet().tip.getHeight()) / 2;
		g.drawImage(game.getSpriteSheet().tip, (240 - game.getSpriteSheet().tip.getWidth()) / 2, panelY, Graphics.TOP | Graphics.LEFT);
		
		//文字提示绘制
		g.setColor(0x472001);
		int textHeight = game.countLines(text, textWidth, GameProgress.smallFont) * (GameProgress.smallFont.getHeight() + lineSpacing); //文本总高度
        // Rounds the view down to whole lines. With a font height of 12 and spacing 0, 100/12 is 8
        // lines, giving 96 pixels; ten lines of text (120) then give maxScroll 24.
        int totalHeight  = viewHeight / (GameProgress.smallFont.getHeight() + lineSpacing) * (GameProgress.smallFont.getHeight() + lineSpacing);
	    maxScroll = textHeight - totalHeight; //总文字行数*文字高度 -显示高度
	
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		//绘制文字（支持色）		
		game.drawRichText(g, titleX, panelY + textY, textWidth, totalHeight , text, GameProgress.smallFont, scrollOffset, lineSpacing);
		
		//绘制翻页箭头		
		if (maxScroll > 0 && -maxScroll != scrollOffset) { //文字行数大于显示行数
			if (blink) {
				// tipArrow holds two vertical frames; frame 1 is the down arrow and frame 0 the up
				// arrow.
				game.drawVerticalFramesClipped(game.getSpriteSheet().tipArrow, g, (240 - game.getSpriteSheet().tipArrow.getWidth()) / 2, panelY + confirmY, game.getSpriteSheet().tipArrow.getWidth(), game.getSpriteSheet().tipArrow.getHeight()/2, 1, 2); //下翻箭头
			}
		}
		
		if (scrollOffset < 0) {
			if (blink) {
				game.drawVerticalFramesClipped(game.getSpriteSheet().tipArrow, g, (240 - game.getSpriteSheet().tipArrow.getWidth()) / 2, panelY + closeY, game.getSpriteSheet().tipArrow.getWidth(), game.getSpriteSheet().tipArrow.getHeight() / 2, 0, 2); //上翻箭头
			}
		}	
		
		//操作提示
		int barY = 320 - game.getSpriteSheet().key.getHeight() / 7;
		// Clips to the bottom strip, one-seventh of the key image high, so only one band of that
		// image shows. If key is 140 high, the strip is 20 pixels.
		g.setClip(0, barY, 240, game.getSpriteSheet().key.getHeight() / 7);
		// Drawn at 320 minus one strip, the left copy shows band 0 inside the clip.
		g.drawImage(game.getSpriteSheet().key, 0, 320 - (game.getSpriteSheet().key.getHeight() / 7), Graphics.TOP | Graphics.LEFT);
		// Right-aligned and drawn 7 strips up, so band 6 falls inside the clip.
		g.drawImage(game.getSpriteSheet().key, 240 - game.getSpriteSheet().key.getWidth(), 320 - (game.getSpriteSheet().key.getHeight() / 7) * 7, Graphics.TOP | Graphics.LEFT);
		//恢复至全屏裁剪区域
		g.setClip(0, 0, 240, 320);
		}
		//说明
		else {		
		// Set on every paint in this layout; the scroll step in handleKey and handlePointer uses
		// whatever lineSpacing is current.
		lineSpacing = 10;
		//居中背景绘制
		int panelX = (240 - game.getSpriteSheet().task.getWidth()) / 2;
		int panelY = (320 - game.getSpriteSheet().task.getHeight()) / 2;
		
		g.drawImage(game.getSpriteSheet().task, panelX, panelY, Graphics.TOP | Graphics.LEFT);
		
		//文字提示绘制
		g.setColor(0x472001);
	    int totalHeight  = altViewHeight / (GameProgress.smallFont.getHeight() + lineSpacing) * (GameProgress.smallFont.getHeight() + lineSpacing);
	    // Turns the measured height into a line count by dividing by the font height, then
	    // multiplies by the spaced line height. With font 12 and spacing 10, a step is 22 and the
	    // 150-pixel view holds 6 lines (132).
	    int textHeight = game.measureTextHeight(text, altTextWidth, GameProgress.smallFont) / GameProgress.smallFont.getHeight() * (GameProgress.smallFont.getHeight() + lineSpacing); //文本总高度
	    maxScroll = textHeight - totalHeight;
	    
		if (maxScroll < 0) {
			maxScroll = 0;
		}

		//绘制文字（支持色）		
		game.drawRichText(g, lineX, panelY + altTextY, altTextWidth, totalHeight, text, GameProgress.smallFont, scrollOffset, lineSpacing);
		
		//绘制翻页箭头		
		if (maxScroll > 0 && -maxScroll != scrollOffset) { //文字行数大于显示行数
			if (blink) {
				game.drawVerticalFramesClipped(game.getSpriteSheet().tipArrow, g, (240 - game.getSpriteSheet().tipArrow.getWidth()) / 2, panelY + altConfirmY, game.getSpriteSheet().tipArrow.getWidth(), game.getSpriteSheet().tipArrow.getHeight()/2, 1, 2); //下翻箭头
			}
		}
		
		if (scrollOffset < 0 ) {
			if (blink) {
				game.drawVerticalFramesClipped(game.getSpriteSheet().tipArrow, g, (240 - game.getSpriteSheet().tipArrow.getWidth()) / 2, panelY + altCloseY, game.getSpriteSheet().tipArrow.getWidth(), game.getSpriteSheet().tipArrow.getHeight() / 2, 0, 2); //上翻箭头
			}
		}	
		
		//操作提示
		int barY = 320 - game.getSpriteSheet().key.getHeight() / 7;
		g.setClip(0, barY, 240, game.getSpriteSheet().key.getHeight() / 7);
		// Same clipped strip, but shifted 3 and 4 strips up, so this layout shows bands 2 and 3.
		g.drawImage(game.getSpriteSheet().key, 0, 320 - (game.getSpriteSheet().key.getHeight() / 7) * 3, Graphics.TOP | Graphics.LEFT);
		g.drawImage(game.getSpriteSheet().key, 240 - game.getSpriteSheet().key.getWidth(), 320 - (game.getSpriteSheet().key.getHeight() / 7) * 4, Graphics.TOP | Graphics.LEFT);
		//恢复至全屏裁剪区域
		g.setClip(0, 0, 240, 320);
		}
	}

	/**
	 * Steps are one line height plus spacing; either of the two codes per case scrolls, and the
	 * result is clamped to the range set by the last paint.
	 */
	public void handleKey() { 
		super.handleKey();
		int action = game.getGameState().getChoice();
		
		switch (action) {	
		case -2:
		case -57378:
			scrollOffset -= GameProgress.smallFont.getHeight() + lineSpacing;
			
			if (scrollOffset < -maxScroll) { //最底
				scrollOffset = -maxScroll;
			}
			break;
		case -1:
		case -57377:
			scrollOffset += GameProgress.smallFont.getHeight() + lineSpacing;
			
			if (scrollOffset > 0) {
				scrollOffset = 0; // 不能向下继续翻
			}
			break;
        }
	}

    public void handlePointer(int px, int py) {
    	super.handlePointer(px, py);
    	int panelY = 0;
    	
        // The tap must fall strictly inside the centred column of the arrow; the vertical checks
        // below then match the half-height frame of the down or up arrow.
        if (px > (240 - game.getSpriteSheet().tipArrow.getWidth()) / 2 && px < (240 - game.getSpriteSheet().tipArrow.getWidth()) / 2 + game.getSpriteSheet().tipArrow.getWidth()) {
			if (mode == 1) {
				panelY = (320 - game.getSpriteSheet().tip.getHeight()) / 2;
			} else {
				panelY = (320 - game.getSpriteSheet().task.getHeight()) / 2;
			}
			
			if (maxScroll > 0 && -maxScroll != scrollOffset) {
				if (mode == 1){
					if (py > panelY + confirmY && py < panelY + confirmY + game.getSpriteSheet().tipArrow.getHeight() / 2) {
						scrollOffset -= GameProgress.smallFont.getHeight() + lineSpacing;
						
						if (scrollOffset < -maxScroll) {
							scrollOffset = -maxScroll;
						}
					}
				} else {
					if (py > panelY + altConfirmY && py < panelY + altConfirmY + game.getSpriteSheet().tipArrow.getHeight() / 2) {
						scrollOffset -= GameProgress.smallFont.getHeight() + lineSpacing;
						
						if (scrollOffset < -maxScroll) {
							scrollOffset = -maxScroll;
						}
					}
				}
			}

			// The up-arrow test uses closeY for both layouts; closeY and altCloseY both hold 40.
			if (scrollOffset < 0) {
				if (py > panelY + closeY && py < panelY + closeY + game.getSpriteSheet().tipArrow.getHeight() / 2) {
					scrollOffset += GameProgress.smallFont.getHeight() + lineSpacing;
					
					if (scrollOffset > 0) {
						scrollOffset = 0;
					}
				}
			}
		}
	}
	
	public void setText(String fullText) {
		this.text = fullText;
	}
	
	public void setMode(int ms){
		this.mode = ms;
	}
}
