/*
 * Runs a two-layer modal UI on top of GameCanvas: a main screen and an optional overlay, each
 * tagged with an integer code when installed. Each frame, paint tiles a background and then draws
 * the screen and then the overlay. update advances the overlay and then the screen, and reacts to
 * a close or confirm according to the code: it switches screens, saves or loads through the game's
 * storage, or chains to a new PromptScreen. Key and pointer input go to the overlay when one
 * exists, otherwise to the screen. setScreen and setOverlay only fill an empty slot, so callers
 * clear a slot first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenManager {
	/**
	 * Owner of the screen ids, storage, game state, inventory and board that every transition
	 * below goes through.
	 */
	private GameCanvas game;
	/**
	 * Main modal screen; update only acts on close and confirm while this is non-null.
	 */
	private Screen screen;
	/**
	 * Drawn above the screen and given input first; it is only processed while a main screen also
	 * exists.
	 */
	private Screen overlay;

	/**
	 * Code given to setScreen; update switches on it once the screen closes or confirms, and it is
	 * reset to 0 whenever the screen slot empties.
	 */
	private int mode = 0;
	/**
	 * Code given to setOverlay; update acts only on code 6.
	 */
	private int pendingMode = 0;

        
	public ScreenManager(GameCanvas canvas) {
		game = canvas;
	}

        
	public void paint(Graphics g) {
		// The background goes under the screen only when there is no overlay and the screen's code
		// is not one of the listed values; screens with those codes draw over whatever is already
		// on the canvas.
		if ((screen != null) && (overlay == null) && (mode != 4) && (mode != 5) && 
			(mode != 3) && (mode != 12) && (mode != 20) && (mode != 21)) {
			int w = game.screenWidth, h = game.screenHeight;

			g.setClip(0, 0, w, h);
			
			Image tile = game.getSpriteSheet().blackBackground;
			int tw = tile.getWidth(), th = tile.getHeight();

			// Columns are w / tw + 1 so a partial last tile covers the remainder, e.g. w = 240, tw
			// = 40 gives 7 columns. Anchor 0x14 is Graphics.TOP | LEFT.
			for (int x = 0, tx = w / tw + 1, ty = h / th + 1; x < tx; ++x) {
				for (int y = 0; y < ty; ++y) {
					g.drawImage(tile, x * 40, y * 40, 0x14);
				}
			}
		}

		if (screen != null) {
			screen.paint(g);
		}

		// With an overlay, the background is tiled again over the freshly painted screen, hiding
		// it, before the overlay paints.
		if (overlay != null) {
			int w = game.screenWidth, h = game.screenHeight;

			g.setClip(0, 0, w, h);

			Image tile = game.getSpriteSheet().blackBackground;
			int tw = tile.getWidth(), th = tile.getHeight();

			for (int x = 0, tx = w / tw + 1, ty = h / th + 1; x < tx; ++x) {
				for (int y = 0; y < ty; ++y) {
					g.drawImage(tile, x * 40, y * 40, 0x14);
				}
			}

			overlay.paint(g);
		}
	}

        
	public void update() {
		if (screen != null) {
			// A closed overlay is dropped. A confirmed one has its flag cleared, and only pending
			// code 6 also switches to the overlay's return id and drops it; other codes just clear
			// the flag.
			if (overlay != null) {
				overlay.update();
				if (overlay.isClosed()) {
					overlay = null;
				} else {
					if (overlay.isConfirmed()) {
						overlay.setConfirmed(false);

						switch (pendingMode) {
						case 6:
							game.setScreen(overlay.getReturnId(), 1);
							overlay = null;
						}
					}
				}

			} else {
				// Without an overlay the pending code is reset, so a stale 6 cannot fire for a
				// later overlay.
				pendingMode = 0;
			}

			// The screen keeps updating even while an overlay is shown.
			screen.update();
			if (screen.isClosed()) {
				// Closing under code 8 or 11 advances the chapter, except code 11 while screen id
				// 4 is active, which returns to the menu instead. Any other code goes back to the
				// screen's return id and drops the screen.
				if ((mode == 8) || (mode == 11)) {
					if ((game.getScreenId() == 4) && (mode == 11)) {
						game.returnToMenu();
						return;
					}
					game.advanceChapter();
				} else {
					System.out.println("zhe li be izhi xing le ");
					game.setScreen(screen.getReturnId(), 1);
					screen = null;
				}
			}
			else if (screen.isConfirmed()) {
				// Cleared first so the same confirm is not handled again on the next frame.
				screen.setConfirmed(false);

				MenuScreen menu = null;
				LevelMap map = null;
				HelpScreen help = null;
				PromptScreen dialog = null;
				int selected;
				int flags;
			
				switch (mode) {
				// Input stays locked from the store read until the board, timer and screen are set
				// up. The board is filled at random for chapter 6 level 4, laid out by initLayout
				// for chapter 1 level 1, and filled by fillBoard otherwise.
				case 8:
					game.setInputLocked(true);
					// Removes a 1000 offset from the slot, e.g. 1003 becomes 3, which is then
					// written to save index 2.
					game.getGameState().setSlot(game.getGameState().getSlot() - 1000);

					game.getStorage().openStore();
					game.setSaveData(game.getStorage().loadArray());
					game.setSaveValue(2, game.getGameState().getSlot());
					game.getStorage().saveArray(game.getSaveData());
					game.getStorage().closeStore();

					if ((game.getInventory().getChapter() == 6) && (game.getInventory().getLevel() == 4)) {
						game.getBoard().fillRandom(true);
					} else {
						if ((game.getInventory().getChapter() == 1) && (game.getInventory().getLevel() == 1)) {
							game.getBoard().initLayout(true);
						} else {
							game.getBoard().fillBoard(true);
						}
					}

					// The start time is taken after the board is filled, so filling is not
					// counted.
					long startTime = System.currentTimeMillis();
					game.getBoard().setStartTime(startTime);

					game.getInventory().reset();
					game.getSoundPlayer().stop();
					game.setScreen(6, 0);
					game.getGameScreen().setScreenState(1);
					// The success prompt is handed to the HUD's manager with code 6, not installed
					// here.
					clearScreen();
					game.setInputLocked(false);
					dialog = new PromptScreen(game);
					dialog.setText("Игра успешно загружена. Вы можете продолжать играть на этом уровне.");
					dialog.setReturnId(game.getScreenId());
					game.getHud().setScreen(dialog, 6);
					break;
				case 16:
					game.getGameState().setMenuSelection(1);
					game.returnToMenu();
					clearScreen();
					break;
				// Codes 3, 4, 5, 6, 20 and 21 all handle a confirm the same way: back to the
				// return id with argument 1, and the screen is dropped.
				case 3:
					game.setScreen(screen.getReturnId(), 1);
					screen = null;
					break;
				case 6:
					game.setScreen(screen.getReturnId(), 1);
					screen = null;
					break;
				case 5:
					game.setScreen(screen.getReturnId(), 1);
					screen = null;
					break;

				case 4:
					game.setScreen(screen.getReturnId(), 1);
					screen = null;
				
					break;
				// Dispatches on the MenuScreen's selected index. Index 0 asks to save (code 14), 1
				// loads the save, 2 opens the volume menu on the HUD, and 3 opens help (code 4).
				// Only index 4 differs between the two branches on game mode 3.
				case 2:
					menu = (MenuScreen)screen;
					selected = menu.getSelectedIndex();
					flags = menu.getVariant();
					if (game.getMode() == 3) {
						switch (selected) {
						case 0:
							clearScreen();
							clearOverlay();
							dialog = new PromptScreen(game);
							dialog.setText("Сохранить игру? При >>1продолжении>>0 вы начнете с этого этапа.");
							dialog.setReturnId(game.getScreenId());
							// This takes effect only because clearScreen has just emptied the
							// slot.
							setScreen(dialog, 14);
							break;
						case 1:
							System.out.println("kai du cun dang");
							// The mode becomes 2 before the store is read, even when no save turns
							// out to exist.
							game.setMode(2);

							game.getStorage().openStore();
							game.setSaveData(game.getStorage().loadArray());
							game.getStorage().closeStore();
							// With no stored array, the prompt goes to the HUD and the method
							// returns, skipping all remaining update work.
							if (game.getSaveData() == null) {
								clearScreen();
								dialog = new PromptScreen(game);
								dialog.setText("У вас нет сохраненных игр.");
								dialog.setReturnId(game.getScreenId());
								game.getHud().setScreen(dialog, 6);
								return;
							}

							// The saved state is unpacked before the level menu and map are built,
							// because both read the open chapter from the inventory.
							game.unpackState(game.getSaveData());
							LevelMenu page = new LevelMenu(game);
							page.setSelected(game.getInventory().getOpenChapter());
							game.setPage(page);
							map = new LevelMap(game);
							map.setLevel(game.getInventory().getOpenChapter());
							game.setPanel(map);

							game.getInventory().setChapter(game.getInventory().getOpenChapter());
							clearScreen();
							dialog = new PromptScreen(game);
							dialog.setText("Игра успешно загружена.");
							dialog.setReturnId(5);
							setScreen(dialog, 6);
							break;
						case 2:
							clearScreen();
							MusicMenu ps = new MusicMenu(game);
							ps.setReturnId(game.getScreenId());
							// Volume maps to a menu level in steps of 20, e.g. 60 gives level 3.
							ps.setLevel(SoundPlayer.getVolume() / 20);

							game.getHud().setScreen(ps, 3);
							break;
						case 3:
							clearScreen();
							clearOverlay();
							help = new HelpScreen(game);
							help.setReturnId(game.getScreenId());
							setScreen(help, 4);
							break;
						case 4:
							// Variants 0 and 2 ask for exit confirmation (code 16), and variant 1
							// restarts the game. Any other variant does nothing.
							if (flags == 0) {
								clearScreen();
								clearOverlay();
								dialog = new PromptScreen(game);
								dialog.setText("Вы уверены, что хотите выйти в главное меню?");
								dialog.setReturnId(game.getScreenId());
								setScreen(dialog, 16);
							} else if (flags == 1) {
								clearScreen();
								game.restartGame();
							}
							else if (flags == 2) {
								clearScreen();
								clearOverlay();
								dialog = new PromptScreen(game);
								dialog.setText("Вы уверены, что хотите выйти в главное меню?");
								dialog.setReturnId(game.getScreenId());
								setScreen(dialog, 16);
							}
							break;
						}
						
						
					} else {
						switch (selected) {
						case 0:
							clearScreen();
							clearOverlay();
							dialog = new PromptScreen(game);
							dialog.setText("Сохранить игру? При >>1продолжении>>0 вы начнете с этого этапа.");
							dialog.setReturnId(game.getScreenId());
							setScreen(dialog, 14);
							break;
						case 1:
							System.out.println("kai du cun dang");
							game.setMode(2);

							game.getStorage().openStore();
							game.setSaveData(game.getStorage().loadArray());
							game.getStorage().closeStore();
							if (game.getSaveData() == null) {
								clearScreen();
								dialog = new PromptScreen(game);
								dialog.setText("У вас нет сохраненных игр.");
								dialog.setReturnId(game.getScreenId());
								game.getHud().setScreen(dialog, 6);
								return;
							}

							game.unpackState(game.getSaveData());
							LevelMenu page = new LevelMenu(game);
							page.setSelected(game.getInventory().getOpenChapter());
							game.setPage(page);
							map = new LevelMap(game);
							map.setLevel(game.getInventory().getOpenChapter());
							game.setPanel(map);

							game.getInventory().setChapter(game.getInventory().getOpenChapter());
							clearScreen();
							dialog = new PromptScreen(game);
							dialog.setText("Игра успешно загружена.");
							dialog.setReturnId(5);
							setScreen(dialog, 6);
							break;
						case 2:
							clearScreen();
							MusicMenu ps = new MusicMenu(game);
							ps.setReturnId(game.getScreenId());
							ps.setLevel(SoundPlayer.getVolume() / 20);

							game.getHud().setScreen(ps, 3);
							break;
						case 3:
							clearScreen();
							clearOverlay();
							help = new HelpScreen(game);
							help.setReturnId(game.getScreenId());
							setScreen(help, 4);
							break;
						case 4:
							if (flags == 0) {
								clearScreen();
								dialog = new PromptScreen(game);
								// Indexes thresholds with chapter - 1, so the chapter must be at
								// least 1. No return id is set on this prompt.
								dialog.setText("Вы имеете доступ к  >>1" + game.getInventory().getChapter() + ">>0-му ранчо и " + ">>1" + game.getInventory().getThresholds()[(game.getInventory().getChapter() - 1)] + ">>0-му испытанию на нем. Если вы сейчас покинете игру, то все данные с момента последнего сохранения будут >>1потеряны>>0. " + "Нажмите>>1 ОК>>0, чтобы выйти.");
								setScreen(dialog, 11);
							} else if (flags == 1) {
								clearScreen();
								game.restartGame();
							} else if (flags == 2) {
								clearScreen();
								dialog = new PromptScreen(game);
								dialog.setText("Вы имеете доступ к  >>1" + game.getInventory().getChapter() +  ">>0-му ранчо и " +  ">>1"+ game.getInventory().getThresholds()[(game.getInventory().getChapter() - 1)] + ">>0-му испытанию на нем. Если вы сейчас покинете игру, то все данные с момента последнего сохранения будут >>1потеряны>>0. " + "Нажмите>>1 ОК>>0, чтобы выйти.");
								setScreen(dialog, 11);
							}
							
							break;
						}
						
					}
					
					break;

				// Confirming under code 11 leads to a second confirmation under code 16.
				case 11:
					clearScreen();
					clearOverlay();
					dialog = new PromptScreen(game);
					dialog.setText("Вы уверены, что хотите выйти в главное меню?");
					dialog.setReturnId(game.getScreenId());
					setScreen(dialog, 16);
					break;
				case 12:
					// The level starts on the panel before both slots are emptied.
					game.getPanel().startLevel();
					clearScreen();
					clearOverlay();
					break;
				case 20:
				case 21:
					game.setScreen(screen.getReturnId(), 1);
					screen = null;
					break;
				
				
				
				// Writes a save. Index 0 holds the open chapter, 1 its threshold, 2 the slot, 41
				// the menu selection, and 10 to 34 the record arrays.
				case 14:
					game.getGameState().setMenuSelection(1);
					game.getGameState().setSlot(game.getGameState().getSlot() - 1000);
					game.getStorage().openStore();
					game.setSaveData(game.getStorage().loadArray());
					// packState runs before the explicit writes below, so in this path those
					// writes are the last to touch their indices.
					game.packState();
					game.setSaveValue(2, game.getGameState().getSlot());

					game.setSaveValue(0, game.getInventory().getOpenChapter());
					game.setSaveValue(1, game.getInventory().getThresholds()[(game.getInventory().getOpenChapter() - 1)]);

					game.setSaveValue(41, game.getGameState().getMenuSelection());

					// Flattens the six record arrays into indices 10 to 34: 10–16 from records1,
					// 17–18 from records2, 19–21 from records3, 22–27 from records4, 28–30 from
					// records5 and 31–34 from records6. For example, i = 20 reads records3[1].
					for (int i = 10; i < 35; ++i) {
						int value = 0;
						if (i < 17) {
							value = game.getGameState().getRecords1()[(i - 10)];
						}
						else if (i < 19) {
							value = game.getGameState().getRecords2()[(i - 17)];
						}
						else if (i < 22) {
							value = game.getGameState().getRecords3()[(i - 19)];
						}
						else if (i < 28) {
							value = game.getGameState().getRecords4()[(i - 22)];
						}
						else if (i < 31) {
							value = game.getGameState().getRecords5()[(i - 28)];
						}
						else if (i < 35) {
							value = game.getGameState().getRecords6()[(i - 31)];
						}
						game.setSaveValue(i, value);
					}
					// The array is written while the store is still open, then the store is
					// closed.
					game.getStorage().saveArray(game.getSaveData());
					game.getStorage().closeStore();

					clearScreen();
					clearOverlay();
					dialog = new PromptScreen(game);
					dialog.setText("Ваш игровой прогресс был сохранен. Вы можете выбрать в меню >>1Продолжить>>0, чтобы открыть ранее сохраненные этапы.");
					dialog.setReturnId(game.getScreenId());
					setScreen(dialog, 6);
					break;
				// Same save as code 14, but the slot is not adjusted and index 2 is not written.
				case 10:
					game.getGameState().setMenuSelection(1);


					game.getStorage().openStore();
					game.setSaveData(game.getStorage().loadArray());
					game.packState();

					game.setSaveValue(0, game.getInventory().getOpenChapter());
					game.setSaveValue(1, game.getInventory().getThresholds()[(game.getInventory().getOpenChapter() - 1)]);

					game.setSaveValue(41, game.getGameState().getMenuSelection());

					for (int i = 10; i < 35; ++i) {
						int value = 0;
						if (i < 17) {
							value = game.getGameState().getRecords1()[(i - 10)];
						}
						else if (i < 19) {
							value = game.getGameState().getRecords2()[(i - 17)];
						}
						else if (i < 22) {
							value = game.getGameState().getRecords3()[(i - 19)];
						}
						else if (i < 28) {
							value = game.getGameState().getRecords4()[(i - 22)];
						}
						else if (i < 31) {
							value = game.getGameState().getRecords5()[(i - 28)];
						}
						else if (i < 35) {
							value = game.getGameState().getRecords6()[(i - 31)];
						}
						game.setSaveValue(i, value);
					}
					System.out.println("null  4");
					game.getStorage().saveArray(game.getSaveData());
					game.getStorage().closeStore();

					clearScreen();
					clearOverlay();
					dialog = new PromptScreen(game);
					dialog.setText("Ваш игровой прогресс был сохранен. Вы можете выбрать в меню >>1Продолжить>>0, чтобы открыть ранее сохраненные этапы.");
					dialog.setReturnId(game.getScreenId());
					setScreen(dialog, 6);
					break;
				
				
				}
				
			}
		} else {
			// Without a main screen the code is reset and the overlay is left untouched.
			mode = 0;
		}
	}

        
	/**
	 * True while either slot is occupied.
	 */
	public boolean isBusy() {
		return ((screen != null) || (overlay != null));
	}

        
	/**
	 * The screen gets no key input while an overlay exists.
	 */
	public void handleKey() {
		if (overlay != null) {
			overlay.handleKey();
		} else {
			if (screen != null) {
				screen.handleKey();
			}
		}
	}

        
	public void handlePointer(int x, int y) {
		if (overlay != null) {
			overlay.handlePointer(x, y);
		} else {
			if (screen != null)
				screen.handlePointer(x, y);
		}
	}

       
	/**
	 * Resetting the code keeps a later update from acting on a stale value.
	 */
	public void clearScreen() {
		screen = null;
		mode = 0;
	}

      
	public void clearOverlay() {
		overlay = null;
		pendingMode = 0;
	}

        
	/**
	 * Ignored when a screen is already installed; callers run clearScreen first to replace one.
	 */
	public void setScreen(Screen s, int mode) {
		if (screen == null) {
			screen = s;
			this.mode = mode;
		}
	}

        
	/**
	 * Ignored when an overlay is already installed, as with setScreen.
	 */
	public void setOverlay(Screen s, int mode) {
		if (overlay == null) {
			overlay = s;
			pendingMode = mode;
		}
	}

       
	public int getMode() {
		return mode;
	}

       
	public Screen getScreen() {
		return screen;
	}
}
