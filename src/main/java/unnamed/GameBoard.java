/*
 * Keeps an 8 by 8 grid of Piece objects and draws it along with the backdrop, a bottom bar whose
 * contents depend on the phase value, a timer bar and item counters. The board is filled either
 * from the fixed layout table or at random with no three equal types in a straight line.
 * respawnMatched gives selected pieces new types and stacks them above their columns; repeated
 * update calls then drop pieces one step at a time until nothing moves, and the game screen's
 * resolveMatches receives the gems array. isTimeExpired sets the width that drawTimer paints, so
 * it has to run before paint for the bar to be current. Piece columns and rows are kept in pixels,
 * as multiples of cellSize.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class GameBoard {

	/**
	 * Source of screen size, sprites, inventory, game state and the game screen; every draw and
	 * reset goes through it.
	 */
	private GameCanvas context;

	private int cols = 8; // 8X8

	private int rows = 8; // 8X8

	/**
	 * Pixel size of one board cell; piece positions are stored as multiples of it, so the board
	 * spans 8 * 28 = 224 pixels each way.
	 */
	private int cellSize = 28; // 28X28

	// fixed arrangement of piece types, row by row
	int[] layout = { 4, 4, 3, 2, 3, 2, 3, 0, 1, 5, 4, 3, 5, 0, 2, 3, 5, 0, 0, 5, 0, 3, 1, 5, 0, 2, 3,
			4, 3, 4, 5, 1, 2, 1, 0, 2, 4, 5, 3, 2, 4, 1, 0, 5, 4, 3, 2, 5, 2, 3, 2, 5, 3, 2, 4, 5, 1, 5,
			1, 4, 0, 2, 1, 3 };

	/**
	 * Pixel offset of the board's top-left corner, handed to every piece as its draw offset.
	 */
	private int boardX = 8;

	private int boardY = 24;

	private int timerX = 41;

	private int timerY = 256;

	/**
	 * The visible timer area runs from timerX to timerX + timerMaxWidth, that is 41 + 195 = 236,
	 * which equals timerRight.
	 */
	private int timerMaxWidth = 195;

	/**
	 * Filled width of the timer bar, recomputed by isTimeExpired and read by drawTimer.
	 */
	private int timerWidth = 100;

	private int timerHeight = 10;

	private int timerRight = 236;

	private int statsY = 300;

	private int barX = 6;

	private int barY = 280;

	/**
	 * Each bottom-bar slot is shifted barStepX pixels right and barStepY pixels up from the one
	 * before it.
	 */
	private int barStepY = 18;

	private int barStepX = 25;

	private int textOffsetY = 5;

	private int infoX = 15;

	private int infoY = 2;

	/**
	 * Type grid used only by the random fills to check for runs of three; initLayout does not
	 * write it.
	 */
	private int[][] types = new int[rows][cols];

	/**
	 * Set by respawnMatched and cleared by dropGems once a pass moves nothing; dropGems does
	 * nothing while it is false.
	 */
	private boolean falling = false;

	/**
	 * Divides cellSize to give the drop step per update; at 1 a piece falls a whole cell each
	 * call, while 3 would give a truncated 9-pixel step.
	 */
	private int fallDivisor = 1;

	/**
	 * Row-major array of rows * cols pieces, so the piece at row i and column j sits at index i *
	 * cols + j.
	 */
	private Piece[] gems;

	private Random random = new Random();

	/**
	 * Time in milliseconds that isTimeExpired measures from; it is set back to 0 when the limit is
	 * reached.
	 */
	private long startTime = 0l;

	/**
	 * Selects what drawBottomBar shows; values with no branch show only the toolbar2 strip.
	 */
	private int phase = 0;

	/**
	 * Recomputed on every paint from the font and screen width, then used to offset the counter
	 * texts.
	 */
	int digitWidth;

	/**
	 * Creates one Piece per cell, sized to a cell; types and positions stay unset until
	 * initLayout, fillRandom or fillBoard runs.
	 */
	public GameBoard(GameCanvas context) {
		this.context = context;
		gems = new Piece[cols * rows];
		for (int i = 0; i < gems.length; i++) {
			if (gems[i] == null) {
				gems[i] = new Piece(context, cellSize);
			}
		}
	}

	/**
	 * Draws the strip of toolbar2 slots, then overlays toolbar1 slots and centred numbers chosen
	 * by phase. Slot i is at x = 6 + 25i and y = 280 - 18i, so slot 3 is at (81, 226).
	 */
	private void drawBottomBar(Graphics g) {
		// Clipping to the strip rows barY..barY+barStepY means only the part of each raised slot
		// image that reaches down into the strip is shown.
		g.setClip(0, barY, context.screenWidth, barStepY);
		for (int i = 0; i < 9; i++) {
			g.drawImage(context.getSpriteSheet().toolbar2, barX + (barStepX * i),
					barY - (barStepY * i), Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, context.screenWidth, context.screenHeight);
		// toolbar1 slots are drawn under the same strip clip as the toolbar2 slots.
		g.setClip(0, barY, context.screenWidth, barStepY);
		// Read for every phase but used only by the branches that show placed counts; those
		// branches index it up to 5, so it needs at least six entries.
		int[] counts = context.getGameScreen().getPlacedCounts();
		if (phase <= 4) {
			for (int i = 0; i < 6; i++) {
				g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * i),
						barY - (barStepY * i), Graphics.TOP | Graphics.LEFT);
			}
			// The clip is reset before text is drawn, because the text y is barY minus the font
			// height plus 5, which is above the strip.
			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			for (int i = 0; i < 6; i++) {
				// The x centres the number over slot i: barX plus half of (slot width minus text
				// width) plus 25i; a 20-pixel slot and an 8-pixel number give 6 + 6 + 25i.
				context.drawOutlinedText(g, counts[i] + "", barX
						+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
								"" + counts[i])) / 2) + (barStepX * i),
						barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			}
		} else if (phase == 5) {

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 3), barY
					- (barStepY * 3), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[3] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[3])) / 2) + (barStepX * 3),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase == 6) {

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 2), barY
					- (barStepY * 2), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[2] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[2])) / 2) + (barStepX * 2),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase == 7) {

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 4), barY
					- (barStepY * 4), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[4] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[4])) / 2) + (barStepX * 4),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase == 8) {
			// Phases 8 and 9 draw the same thing, showing the inventory's match counts instead of
			// the placed counts.
			for (int i = 0; i < 6; i++) {
				g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * i),
						barY - (barStepY * i), Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			for (int i = 0; i < 6; i++) {
				context.drawOutlinedText(g, context.getInventory().getMatchCounts()[i] + "", barX
						+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
								"" + context.getInventory().getMatchCounts()[i])) / 2)
						+ (barStepX * i), barY - g.getFont().getHeight() + textOffsetY, 0x964220,
						0xFFFFFF);
			}
		} else if (phase == 9) {
			for (int i = 0; i < 6; i++) {
				g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * i),
						barY - (barStepY * i), Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			for (int i = 0; i < 6; i++) {
				context.drawOutlinedText(g, context.getInventory().getMatchCounts()[i] + "", barX
						+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
								"" + context.getInventory().getMatchCounts()[i])) / 2)
						+ (barStepX * i), barY - g.getFont().getHeight() + textOffsetY, 0x964220,
						0xFFFFFF);
			}
		} else if (phase == 10 || phase == 11 || phase == 12) {
			int[] counts2 = context.getGameScreen().getMatchCounts();
			for (int i = 0; i < 6; i++) {
				g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * i),
						barY - (barStepY * i), Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			for (int i = 0; i < 6; i++) {
				context.drawOutlinedText(g, counts2[i] + "", barX
						+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
								"" + counts2[i])) / 2) + (barStepX * i),
						barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			}
		} else if (phase == 13 || phase == 14) {

			// Phases 13 and 14 show only the score, centred over slot 7.
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 7), barY
					- (barStepY * 7), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context
					.drawOutlinedText(g, context.getGameScreen().getScore() + "", (barStepX * 7) + barX
							+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont()
									.stringWidth("" + context.getGameScreen().getScore())) / 2), barY
							- g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase == 15) {

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 5), barY
					- (barStepY * 5), Graphics.TOP | Graphics.LEFT);
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 7), barY
					- (barStepY * 7), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[5] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[5])) / 2) + (barStepX * 5),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			// Slot 7 shows the inventory's repeat count next to placed count 5 in slot 5.
			context
					.drawOutlinedText(g, context.getInventory().getRepeats() + "", (barStepX * 7)
							+ barX
							+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont()
									.stringWidth(
											"" + context.getInventory().getRepeats()
													)) / 2), barY - g.getFont().getHeight()
							+ textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase == 16) {
			int cycles = context.getGameScreen().getCycleCount();
			for (int i = 0; i < 6; i++) {
				g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * i),
						barY - (barStepY * i), Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			for (int i = 0; i < 6; i++) {
				context.drawOutlinedText(g, counts[i] + "", barX
						+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
								"" + counts[i])) / 2) + (barStepX * i),
						barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			}
			// The cycle count goes in slot 6, after the six placed counts.
			context.drawOutlinedText(g, cycles + "", (barStepX * 6) + barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + cycles)) / 2), barY - g.getFont().getHeight() + textOffsetY,
					0x964220, 0xFFFFFF);
		} else if (phase == 17) {
			int cycles = context.getGameScreen().getCycleCount();

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 4), barY
					- (barStepY * 4), Graphics.TOP | Graphics.LEFT);
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 6), barY
					- (barStepY * 6), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[4] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[4])) / 2) + (barStepX * 4),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			context.drawOutlinedText(g, cycles + "", (barX + (barStepX * 6))
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + cycles)) / 2), barY - g.getFont().getHeight() + textOffsetY,
					0x964220, 0xFFFFFF);
		} else if (phase == 18) {

			int cycles = context.getGameScreen().getCycleCount();

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 3), barY
					- (barStepY * 3), Graphics.TOP | Graphics.LEFT);
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 6), barY
					- (barStepY * 6), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[3] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[3])) / 2) + (barStepX * 3),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			context.drawOutlinedText(g, cycles + "", (barX + (barStepX * 6))
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + cycles)) / 2), barY - g.getFont().getHeight() + textOffsetY,
					0x964220, 0xFFFFFF);
		} else if (phase == 19) {

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 2), barY
					- (barStepY * 2), Graphics.TOP | Graphics.LEFT);
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 3), barY
					- (barStepY * 3), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[3] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[3])) / 2) + (barStepX * 3),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			context.drawOutlinedText(g, counts[2] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[2])) / 2) + (barStepX * 2),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase == 20) {

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 4), barY
					- (barStepY * 4), Graphics.TOP | Graphics.LEFT);
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 5), barY
					- (barStepY * 5), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[4] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[4])) / 2) + (barStepX * 4),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			context.drawOutlinedText(g, counts[5] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[5])) / 2) + (barStepX * 5),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase == 21) {

			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 0), barY
					- (barStepY * 0), Graphics.TOP | Graphics.LEFT);
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 1), barY
					- (barStepY * 1), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			context.drawOutlinedText(g, counts[0] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[0])) / 2) + (barStepX * 0),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			context.drawOutlinedText(g, counts[1] + "", barX
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + counts[1])) / 2) + (barStepX * 1),
					barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
		} else if (phase >= 22 && phase <= 24) {
			// Phases 22 to 24 show the six piece counts plus their sum in slot 8; the sum loop
			// covers the whole array, even if it has more than six entries.
			int[] counts3 = context.getGameScreen().getPieceCounts();
			for (int i = 0; i < 6; i++) {
				g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * i),
						barY - (barStepY * i), Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(context.getSpriteSheet().toolbar1, barX + (barStepX * 8), barY
					- (barStepY * 8), Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, context.screenWidth, context.screenHeight);
			for (int i = 0; i < 6; i++) {
				context.drawOutlinedText(g, counts3[i] + "", barX
						+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
								"" + counts3[i])) / 2) + (barStepX * i),
						barY - g.getFont().getHeight() + textOffsetY, 0x964220, 0xFFFFFF);
			}
			int total = 0;
			for (int i = 0; i < counts3.length; i++) {
				total += counts3[i];
			}

			context.drawOutlinedText(g, total + "", (barX + (barStepX * 8))
					+ ((context.getSpriteSheet().toolbar1.getWidth() - g.getFont().stringWidth(
							"" + total)) / 2), barY - g.getFont().getHeight() + textOffsetY,
					0x964220, 0xFFFFFF);
		} else if (phase == 25) {

		}
	}

	/**
	 * The second background image is drawn directly below the first, at a y equal to the first
	 * image's height; the bottom bar is drawn on top of both.
	 */
	private void drawBackdrop(Graphics g) {

		g.drawImage(context.getSpriteSheet().background, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(context.getSpriteSheet().background2, 0,
				context.getSpriteSheet().background.getHeight(), Graphics.TOP | Graphics.LEFT);

		drawBottomBar(g);
	}

	/**
	 * Draws the backdrop, then the pieces clipped to the board, then the timer, the chapter-level
	 * label and five item counters along statsY.
	 */
	public void paint(Graphics g) {
		drawBackdrop(g);
		// Pieces that are above the board while falling are hidden by this clip, which covers only
		// the 224 by 224 board area.
		g.setClip(boardX, boardY, cols * cellSize, rows * cellSize);
		// The width of the sample text sets how far each counter starts to the left of its
		// boundary; screens 176 and 240 wide use "x1", with 2 pixels more on 240, and other sizes
		// use "x11".
		if (context.screenWidth == 176) {
			digitWidth = g.getFont().stringWidth("x1");
		} else if (context.screenWidth == 240) {
			digitWidth = g.getFont().stringWidth("x1") + 2;
		} else {
			digitWidth = g.getFont().stringWidth("x11");
		}
		// Counters sit at each fifth of background2's width, less digitWidth; a 240-pixel image
		// gives the boundaries 48, 96, 144, 192 and 240.
		int[] statsX = {
				context.getSpriteSheet().background2.getWidth() / 5 - digitWidth,
				context.getSpriteSheet().background2.getWidth() * 2 / 5 - digitWidth,
				context.getSpriteSheet().background2.getWidth() * 3 / 5 - digitWidth,
				context.getSpriteSheet().background2.getWidth() * 4 / 5 - digitWidth,
				context.getSpriteSheet().background2.getWidth() - digitWidth };
		// Drawing stops at the first empty slot in the array.
		for (int i = 0; i < gems.length; i++) {
			if (gems[i] == null) {
				break;
			}
			gems[i].draw(g);
		}
		g.setClip(0, 0, context.screenWidth, context.screenHeight);

		drawTimer(g);

		context.drawOutlinedText(g, context.getInventory().getChapter() + "-"
				+ context.getInventory().getLevel(), infoX, infoY, 0x95431F, 0xFDE994);

		context.drawOutlinedText(g, "x" + context.getGameState().getWands(), statsX[0], statsY,
				0x6A3106, 0xFFD200);
		context.drawOutlinedText(g, "x" + context.getGameState().getHourglasses(), statsX[1], statsY,
				0x6A3106, 0xFFD200);
		context.drawOutlinedText(g, "x" + context.getGameState().getShuffles(), statsX[2], statsY,
				0x6A3106, 0xFFD200);
		context.drawOutlinedText(g, "x" + context.getGameState().getDiamonds(), statsX[3], statsY,
				0x6A3106, 0xFFD200);
		context.drawOutlinedText(g, "x" + context.getGameState().getAmulets(), statsX[4], statsY,
				0x6A3106, 0xFFD200);
	}

	/**
	 * Fills the timer colour from timerRight - timerWidth rightwards, clipped to the timer area,
	 * so the filled part grows to the left from x = 236 as timerWidth rises. Chapter 1, level 1
	 * shows no timer.
	 */
	public void drawTimer(Graphics g) {
		if (context.getInventory().getChapter() == 1 && context.getInventory().getLevel() == 1) {
			return;
		}
		g.setColor(0xFED700);
		g.setClip(timerX, timerY, timerMaxWidth, timerHeight);
		g.fillRect(timerRight - timerWidth, timerY, timerMaxWidth, timerHeight);
		g.setClip(0, 0, context.screenWidth, context.screenHeight);
	}

	/**
	 * Each frame only advances the falling animation.
	 */
	public void update() {
		dropGems();
	}

	/**
	 * Returns true once maxSeconds have passed since startTime, and also updates timerWidth.
	 * maxSeconds has to be positive, because it is a divisor.
	 */
	public boolean isTimeExpired(int maxSeconds) {
		long current = System.currentTimeMillis();
		long elapsed = current - startTime;
		long maxDelay = (maxSeconds * 1000);
		// Whole elapsed seconds are scaled to the bar width: with maxSeconds 60 and 30500 ms
		// elapsed, this gives 30 seconds, then 30 * 195 = 5850, then 5850 / 60 = 97 pixels.
		timerWidth = (int) elapsed;
		timerWidth /= 1000;
		timerWidth *= timerMaxWidth;
		timerWidth /= maxSeconds;

		// Clearing startTime here means later calls measure from 0 until setStartTime is called
		// again.
		if (elapsed >= maxDelay) {
			startTime = 0l;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Places the fixed layout table on the board cell by cell; unlike the random fills, it does
	 * not change piece visibility. If resetShop is true, the game screen is then reset.
	 */
	public void initLayout(boolean resetShop) {
		int type = 0;
		int index = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (gems[index] == null) {
					gems[index] = new Piece(context, cellSize);
				}
				// The index runs in the same row-major order as layout, so layout[i * 8 + j]
				// becomes the piece at row i and column j.
				type = layout[index];
				gems[index].setType(type);
				gems[index].setCol(j * cellSize);
				gems[index].setRow(i * cellSize);
				gems[index].setOffsetX(boardX);
				gems[index].setOffsetY(boardY);
				gems[index].setSelected(false);
				index++;
			}
		}
		if (!resetShop) {
			return;
		}
		context.getGameScreen().reset();
	}

	/**
	 * Fills the board at random with no three equal types in a row or column, then makes one
	 * top-row piece type 6.
	 */
	public void fillRandom(boolean resetShop) {
		int type = 0;
		int index = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {

				// The remainder of nextInt() % 6 lies between -5 and 5, so taking its absolute
				// value gives a type from 0 to 5.
				type = Math.abs(random.nextInt() % 6);
				types[i][j] = type;
				// Only the two cells to the left are compared; if all three match, j-- undoes the
				// loop's j++ so the same cell is drawn again.
				if (j > 1) {
					if (types[i][j] == types[i][j - 1] && types[i][j] == types[i][j - 2]) {
						j--;
						continue;
					}
				}
				// The same retry is used for the two cells above; index grows only when a cell is
				// accepted, so it stays equal to i * cols + j.
				if (i > 1) {
					if (types[i][j] == types[i - 1][j] && types[i][j] == types[i - 2][j]) {
						j--;
						continue;
					}
				}
				if (gems[index] == null) {
					gems[index] = new Piece(context, cellSize);
				}
				gems[index].setType(type);
				gems[index].setCol(j * cellSize);
				gems[index].setRow(i * cellSize);
				gems[index].setOffsetX(boardX);
				gems[index].setOffsetY(boardY);
				gems[index].setSelected(false);
				gems[index].setVisible(true);
				index++;
			}
		}
		// The index 0 to 7 selects a piece in the top row, and its type is set to 6, outside the 0
		// to 5 range of normal types. No run check is made after this change.
		int index2 = Math.abs(random.nextInt() % 8);
		gems[index2].setType(6);
		if (!resetShop) {
			return;
		}
		context.getGameScreen().reset();
	}

	/**
	 * Same fill as fillRandom, with the same run rejection and the same optional reset, but
	 * without the special type-6 piece.
	 */
	public void fillBoard(boolean resetShop) {
		int type = 0;
		int index = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {

				type = Math.abs(random.nextInt() % 6);
				types[i][j] = type;
				if (j > 1) {
					if (types[i][j] == types[i][j - 1] && types[i][j] == types[i][j - 2]) {
						j--;
						continue;
					}
				}
				if (i > 1) {
					if (types[i][j] == types[i - 1][j] && types[i][j] == types[i - 2][j]) {
						j--;
						continue;
					}
				}
				if (gems[index] == null) {
					gems[index] = new Piece(context, cellSize);
				}
				gems[index].setType(type);
				gems[index].setCol(j * cellSize);
				gems[index].setRow(i * cellSize);
				gems[index].setOffsetX(boardX);
				gems[index].setOffsetY(boardY);
				gems[index].setSelected(false);
				gems[index].setVisible(true);
				index++;
			}
		}
		if (!resetShop) {
			return;
		}
		context.getGameScreen().reset();
	}

	/**
	 * Each selected piece gets a new random type and is moved above its own column, then falling
	 * is started. Its new type is not checked for runs.
	 */
	public void respawnMatched() {
		for (int i = 0; i < gems.length; i++) {
			if (gems[i].isSelected()) {
				int type = Math.abs(random.nextInt() % 6);
				gems[i].setType(type);
				// The piece is placed one cell above the highest piece already above the board in
				// its column; if two pieces in a column are respawned, the first goes to -28 and
				// the second, which finds one piece above the board, goes to -56.
				int j = 1;
				for (int k = 0; k < gems.length; k++) {
					if (gems[k].getCol() == gems[i].getCol() && gems[k].getRow() < 0) {
						j++;
					}
				}
				gems[i].setRow(-cellSize * j);
				gems[i].setSelected(false);
			}
		}
		falling = true;
	}

	/**
	 * Steps falling pieces down once per call. Pieces are scanned from the last index, the
	 * bottom-right, towards the first.
	 */
	public void dropGems() {
		if (!falling)
			return;
		int moves = 0;
		for (int i = gems.length - 1; i >= 0; i--) {

			// A piece falls only if it is above the bottom row (row less than 28 * 7 = 196) and
			// hasPieceBelow reports nothing under it in the array.
			if (gems[i].getRow() < cellSize * (rows - 1) && !gems[i].hasPieceBelow(gems, cellSize)) {
				gems[i].setRow(gems[i].getRow() + (cellSize / fallDivisor));
				// Every piece above it in the same column moves by the same step, so the column
				// above falls together. Those pieces have lower indexes, so the same pass visits
				// them again later.
				for (int j = 0; j < gems.length; j++) {
					if (gems[j].getRow() < gems[i].getRow()) {
						if (gems[j].getCol() == gems[i].getCol()) {
							gems[j].setRow(gems[j].getRow() + (cellSize / fallDivisor));
						}
					}
				}
				moves++;
			}
		}
		// A pass with no moves means the board has settled, so falling is cleared and the game
		// screen resolves matches on the board's gems.
		if (moves == 0) {

			falling = false;
			context.getGameScreen().resolveMatches(context.getBoard().getGems());

		}
	}

	public int getCols() {
		return this.cols;
	}

	public int getRows() {
		return this.rows;
	}

	public int getCellSize() {
		return this.cellSize;
	}

	/**
	 * Returns the board's own array, so changes made by callers affect what is drawn and dropped.
	 */
	public Piece[] getGems() {
		return this.gems;
	}

	public int getBoardX() {
		return this.boardX;
	}

	public int getBoardY() {
		return this.boardY;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * isTimeExpired measures elapsed time from this value.
	 */
	public void setStartTime(long time) {
		this.startTime = time;
	}

	/**
	 * Chooses which branch drawBottomBar uses on the next paint.
	 */
	public void setPhase(int phase) {
		this.phase = phase;
	}
}
