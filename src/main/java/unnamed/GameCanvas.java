/*
 * Runs the game's main canvas: a thread started by the constructor loops forever, and each pass
 * updates the HUD and the active screen, advances the start-up loading frames, dispatches the key
 * latched by keyPressed, then repaints and sleeps to hold about 30 frames a second. screenId picks
 * which screen object receives update, paint, key and pointer calls, and setScreen with any type
 * other than 1 goes through a LoadingScreen shown under id 1000. At construction a 46-int save
 * array is read from RmsStore and unpacked into GameProgress and LevelGoals, and packState fills
 * the array back from them. Static and instance helpers draw wrapped text, markup text with colour
 * codes and inline icons, gradients, outlined text and single frames from sprite strips.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import one.Main;

/**
 * Implements Runnable so the constructor can hand the canvas to a new Thread, whose run method is
 * the frame loop.
 */
public class GameCanvas extends Canvas implements Runnable
{
	public boolean visible;
	//加载画面
	private LoadingScreen loading = new LoadingScreen(this ,-1);
	//altas中的图片
	private ImageBank spriteSheet;

	/**
	 * Stays null if /load.png cannot be read, because the constructor only prints the IOException
	 * and carries on.
	 */
	Image loadingImage;
	/**
	 * When set to 2 before unpackState, or when setMode(3) is called, the per-level records in
	 * saveData are copied into gameState; advanceChapter skips its threshold rebuild when this is
	 * 3.
	 */
	private int mode = 0;
	
	// 保存用的数组
	private int[] saveData;	
	LogoAnimator logo;
	// game width
	public final int screenWidth = 240;
	// game height
	public final int screenHeight = 320;
	//double buffer image object
	private Image backBuffer = null;
	/**
	 * Drawing surface of the fixed 240x320 back buffer, created once in the constructor;
	 * updateLoading draws the loading picture through it.
	 */
	private Graphics backGraphics = null;
	private SoundPlayer soundPlayer ;
	// control screen
	private ScreenManager hud;
	//menu to select
	private Menu menu;
	// now program's screen to show
	private int screenId = -1;
	public boolean soundEnabled;
	private GameBoard board;
	
	// state ctl
	public GameProgress gameState;	
	private GameScreen gameScreen;
	private LevelGoals inventory;
	// program's main
	public Main main;
	/**
	 * Assigned only by setCutscene, which also switches to screen 3; page and panel are set the
	 * same way by setPage and setPanel.
	 */
	private TextDialog cutscene;
	//level to select
	private LevelMenu page;
	private LevelMap panel ;
	// file input and output
	public RmsStore storage;
	
	/**
	 * Lets only the first unpackState call override the music setting.
	 */
	private boolean initialized = false;
	/**
	 * Counts up to 3 and then stays there: passes 1 and 2 draw the loading picture, and pass 2
	 * creates the ImageBank.
	 */
	private int loadingFrame = 0;
	
	/**
	 * Incremented once per loop pass and wrapped back to 1 after 100000000, so it stays positive.
	 */
	public static int frameCount = 0;
	public static String placeholderText = "未捕获到异常类型";
	public static String fallbackText = "未设置";
	public static boolean globalFlag = false;

	/**
	 * Cycles 0 to 99, one step per frame, inside updateLoading.
	 */
	private int animTick = 0;
	
	/**
	 * While true, keyPressed latches 0 and pointerPressed returns at once.
	 */
	private boolean inputLocked = false;

	/**
	 * Written by drawFrameText after each broken line as the new line's y minus paraHeight.
	 */
	public int lastResult;

	
	/**
	 * Order matters: initScreens must run first because it creates storage, gameState, inventory
	 * and menu, which the load, unpack and menu-variant steps below use; the thread is started
	 * last so the loop only sees fully built objects.
	 */
	public GameCanvas(Main main) {
		setFullScreenMode(true);

		try
		{
			loadingImage = Image.createImage("/load.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		this.main = main;
				
		backBuffer = Image.createImage(screenWidth, screenHeight);
		
		backGraphics = backBuffer.getGraphics();
		
		initScreens();
		System.out.println("write 1 " +" state ************************************");
		// The store is opened, read once and closed again; loadArray returning null means no saved
		// array exists yet.
		storage.openStore();
		saveData= storage.loadArray();
		System.out.println("read 1 " +" end ************************************");
		storage.closeStore();
		// On a fresh start the new zero array is not unpacked, so gameState and inventory keep the
		// values their constructors gave them.
		if (saveData == null)
		{
			saveData = new int[46];
		}
		else
		{
			unpackState(saveData);
		}
		updateSaveState();
		// A stored speed of 1 (save index 42) pushes the sound prompt onto the HUD before the
		// first frame.
		if(gameState.getSpeed() == 1)
		{
			showSoundPrompt();
		}
		if(gameState.getMusic() == 1)
		{
			// Makes the same play call with -1 that restartGame and advanceChapter make when the
			// music setting is 1.
			soundPlayer.play("1.mid", -1);
		}
		
		new Thread(this).start();
		
	}
	/**
	 * Reads one int from the second store: any non-zero value selects menu variant 1, zero selects
	 * variant 0; the store is closed again before returning.
	 */
	public void updateSaveState()
	{
		storage.openSecondStore();
		if(storage.loadInt() != 0)
		{
			menu.setVariant(1);
		}
		else
		{
			menu.setVariant(0);
		}
		storage.closeSecondStore();
	}
	public  void showSoundPrompt()
	{
		// Covers the whole 240x320 area and is told to return to id 2; it is pushed with 3 as the
		// second argument, and paint draws only the HUD while hud.getMode() returns 3.
		SoundPromptScreen s = new SoundPromptScreen(this, 0, 0, screenWidth, screenHeight);
		s.setReturnId(2);
		getHud().setScreen(s, 3);
	}
	private  void initScreens() {
		// The program starts on screen 2, the menu, without going through the loading screen.
		this.screenId = 2;
		soundPlayer = new SoundPlayer(this);
		storage = new RmsStore();
		gameState = new GameProgress();
		menu = new Menu(this);
		logo = new LogoAnimator(this);
		board = new GameBoard(this);
		gameScreen = new GameScreen(this);
		hud = new ScreenManager(this);
	
		inventory = new LevelGoals(this);	
	}	
    // 设置保存的数组
    public  void setSaveData(int[] data) 
    {
        // Keeps the caller's array by reference, so a later packState writes into that same array.
        this.saveData = data;
    }
    // 设置保存的数据
    public  void setSaveValue(int index, int value) 
    {
        // Allocates the 46-entry array on first use; an index outside 0 to 45 throws
        // ArrayIndexOutOfBoundsException.
        if (saveData == null) 
        {
        	saveData = new int[46];

        }
        this.saveData[index] = value;
    }
    //把gamestate里面的数据转换成数组
    public  void packState()
    {
    	// Save layout: 0 open chapter, 1 level, 2 slot, 5 to 9 item counts, 10 to 34 level
    	// records, 41 to 45 menu selection, speed, music, coins and completed count; 3, 4 and 35
    	// to 40 are always written as 0. Only the array is filled, nothing is written to storage
    	// here.
    	if (saveData == null)
    	{
    		saveData = new int[46];
    	}
    	saveData[0] = this.inventory.getChapter();
    	saveData[1] =  this.inventory.getLevel();	
    	saveData[2] =  this.gameState.getSlot();
    	saveData[3] =  0;
    	saveData[4] =  0;
    	// wands
    	saveData[5] =  this.gameState.getWands();	
    	// shuffles
    	saveData[6] =  this.gameState.getShuffles();	
    	// amulets
    	saveData[7] =  this.gameState.getAmulets();	
    	saveData[8] =  this.gameState.getHourglasses();	
    	// diamonds
    	saveData[9] =  this.gameState.getDiamonds();		
    	// chapter1
    	for (int i = 10 ; i < 17; i++) {
    		saveData[i] =  this.gameState.getRecords1()[i - 10];	
		}
    	// chapter2
    	for (int i = 17 ; i < 19; i++) {
    		saveData[i] =  this.gameState.getRecords2()[i - 17];	
		}
    	// chapter3
    	for (int i = 19 ; i < 22; i++) {
    		saveData[i] =  this.gameState.getRecords3()[i - 19];	
		}
    	// chapter4
    	for (int i = 22 ; i < 28; i++) {
    		saveData[i] =  this.gameState.getRecords4()[i - 22];	
		}
    	// chapter5
    	for (int i = 28 ; i < 31; i++) {
    		saveData[i] =  this.gameState.getRecords5()[i - 28];	
		}
    	// chapter6
    	for (int i = 31 ; i < 35; i++) {
    		saveData[i] =  this.gameState.getRecords6()[i - 31];	
		}

    	saveData[35] =  0;
    	saveData[36] =  0;
    	saveData[37] =  0;
    	saveData[38] =  0;
    	saveData[39] =  0;
    	saveData[40] =  0;

    	saveData[41] =  this.gameState.getMenuSelection();	
    	saveData[42] =  this.gameState.getSpeed();	
    	saveData[43] =  this.gameState.getMusic();	
    	saveData[44] =  this.gameState.getCoins();	
    	saveData[45] =  this.gameState.getCompleted();	

    	
    }
    //把存储的数据转换到gamestate里面来
	public  void unpackState(int[] arr)
	{

		// Restores scalar fields from the same indices packState writes.
		this.gameState.setMenuSelection(arr[41]);
		this.gameState.setCompleted(arr[45]);
		this.gameState.setCoins(arr[44]);
		this.gameState.setDiamonds(arr[9]);
		this.gameState.setHourglasses(arr[8]);
		this.gameState.setAmulets(arr[7]);
		this.gameState.setShuffles(arr[6]);
		this.gameState.setWands(arr[5]);
		this.gameState.setSlot(arr[2]);
		this.gameState.setSpeed(arr[42]);
		// On the first call only, music is set to 2 whatever index 43 holds; a positive entry is
		// also reset to 0 in the passed array.
		if(!initialized )
		{
			initialized = true;
			if(arr[43] > 0 )
			{
				arr[43] =0 ;
				this.gameState.setMusic(2);
			}
			else
			{
				this.gameState.setMusic(2);
			}
		}


		// A zero chapter or level is raised to 1 in the caller's array, so an all-zero save opens
		// chapter 1 at level 1.
		if(arr[0] == 0)
		{
			arr[0] = 1;
		}
		if(arr[1] == 0)
		{
			arr[1] = 1;
		}

		// Thresholds are rebuilt from scratch: each chapter before the open one gets its fixed
		// size (7, 2, 3, 6, 3) and the open chapter gets the saved level. For example chapter 3,
		// level 2 gives chapter 1 = 7, chapter 2 = 2, chapter 3 = 2. A chapter outside 1 to 6 only
		// sets the open chapter.
		this.getInventory().clearThresholds();
		
		this.getInventory().setOpenChapter(arr[0]);
		
		if(arr[0] == 1)
		{
			this.getInventory().updateThreshold(1, arr[1]);	

		}
		else if(arr[0] == 2)
		{
			this.getInventory().updateThreshold(1, 7);
			this.getInventory().updateThreshold(2, arr[1]);
		}
		else if(arr[0] == 3)
		{
			this.getInventory().updateThreshold(1, 7);
			this.getInventory().updateThreshold(2, 2);
			this.getInventory().updateThreshold(3, arr[1]);
		}
		else if(arr[0] == 4)
		{
			this.getInventory().updateThreshold(1, 7);
			this.getInventory().updateThreshold(2, 2);
			this.getInventory().updateThreshold(3, 3);
			this.getInventory().updateThreshold(4, arr[1]);
		}
		else if(arr[0] == 5)
		{
			this.getInventory().updateThreshold(1, 7);
			this.getInventory().updateThreshold(2, 2);
			this.getInventory().updateThreshold(3, 3);
			this.getInventory().updateThreshold(4, 6);
			this.getInventory().updateThreshold(5, arr[1]);
		}
		else if(arr[0] == 6)
		{
			this.getInventory().updateThreshold(1, 7);
			this.getInventory().updateThreshold(2, 2);
			this.getInventory().updateThreshold(3, 3);
			this.getInventory().updateThreshold(4, 6);
			this.getInventory().updateThreshold(5, 3);
			this.getInventory().updateThreshold(6, arr[1]);
		}
		
		if(this.mode == 3)
		{
		}
		
		if(this.mode == 1)
		{
		}
		if(this.mode == 2)
		{
			// map save slots 10..34 to (chapter, index) records
			for (int i = 10 ; i < 35; i++) 
			{	
				// Maps a slot to its chapter and position by subtracting the sizes of earlier
				// chapters; for example slot 20 falls in the i < 22 branch, so chapter 3 and index
				// 20 - 7 - 2 - 10 = 1.
				int chapter = 1;	
				int index = i - 10;	
					
				if (i<17) 
				{
					chapter = 1;						
				}
				else if (i < 19)
				{	
					chapter = 2;		
					index = i - 7 - 10;		
				}
				else if (i < 22)
				{	
					chapter = 3;		
					index = i - 7 - 2 - 10;			
				}		
				else if (i < 28)
				{
					chapter = 4;		
					index = i - 7 - 2 - 3 - 10;			
				}		
				else if ( i < 31)
				{
					chapter = 5;		
					index = i - 7 - 2 - 3 - 6 - 10;			
				}		
				else if (i < 35)
				{
					chapter = 6;		
					index = i - 7 - 2 - 3 - 6 - 3 - 10;			
				}		
					this.gameState.updateRecord
					(chapter, index, arr[i]);						

        	}
		}
	}

  
  	
	
	/**
	 * Called every frame after updateScreen; after the third pass it only advances the counters.
	 */
	private void updateLoading()
	{
		animTick++;
		if(animTick > 99)
		{
			animTick = 0;
		}
	
		loadingFrame ++;
		if(loadingFrame < 3)
		{
			backGraphics.setColor(0x000000);
			backGraphics.fillRect(0, 0, screenWidth, screenHeight);
			backGraphics.setColor(0xffffff);
			// Centres the picture horizontally, x = (240 - image width) / 2, at a fixed y of 160.
			backGraphics.drawImage(loadingImage, (screenWidth - loadingImage.getWidth())/2 ,160 , Graphics.TOP
					| Graphics.LEFT);
			
			if(loadingFrame == 2)
			{
				// Created on the second pass, after one frame showing the loading picture has been
				// drawn; text helpers that read sprite sizes depend on this having happened.
				spriteSheet = new ImageBank();
			}
		}
		else
		{
			this.loadingFrame = 3;
		}
	}
	
	
	/**
	 * Draws the back buffer and the current screen.
	 */
	protected void paint(Graphics g) 
	{
		// The back buffer is drawn first, then the full area is filled grey and the clip reset to
		// the whole screen before any screen paints.
		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x555555);
		g.setFont(GameProgress.smallFont);
		g.fillRect(0, 0, screenWidth,screenHeight);
		g.setClip(0, 0, screenWidth,screenHeight);
		
		// While the HUD reports mode 3 it is the only thing drawn, hiding the active screen.
		if(hud.getMode() == 3)
		{
			this.hud.paint(g);
			return;
		}
		
		// Screen ids: 1 logo, 2 menu, 3 cutscene, 4 level page, 5 level panel, 6 gameplay, 1000
		// loading; other ids draw nothing but the HUD.
		switch (screenId) 
		{
		case 1:
			logo.paint(g);
			break;
		case 2:
			menu.paint(g);
			break;
		case 3:
			cutscene.paint(g);
			break;
		case 4:
			page.paint(g);
			break;
		case 5:
			panel.paint(g);
			break;
		case 6:
			// Gameplay refills the background, then the board, then the game screen on top of it.
			g.fillRect(0, 0, screenWidth,screenHeight);

			board.paint(g);
			gameScreen.renderFrame(g);
			break;
		case 1000:
			loading.paint(g);
			break;
		default:
			break;
		}
		// The HUD is drawn over every screen except the loading screen.
		if(screenId != 1000)
		{
			this.hud.paint(g);
		}
	}
	/**
	 * Runs on its own thread for the life of the canvas; nothing ends the loop.
	 */
	public void run() 
	{
		
		while(true)
		{
			long tempTime = System.currentTimeMillis();
			frameCount ++;
			if(frameCount > 100000000)
			{
				frameCount = 1;
			}
			// Per frame: logic first, then the loading step, then input, so a key latched since
			// the last frame is handled after the state update; serviceRepaints blocks until paint
			// finishes, so painting counts toward the frame time.
			updateScreen();
			updateLoading();
			finishFrame();
		    repaint();
			this.serviceRepaints();
			
			long toTime = System.currentTimeMillis();
			
			try
			{
				// Targets 1000/30 = 33 ms in integer maths: a frame taking 20 ms sleeps 13 ms, and
				// one taking 33 ms or more still sleeps 5 ms so other threads get to run.
				if((int)(toTime - tempTime) < 1000/30)
				{
					Thread.sleep(1000/30 - (int)(toTime - tempTime));
				}
				else
				{
					Thread.sleep(5);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
		}		
	}
	
	/**
	 * The HUD updates before the screen on every frame, and only the active screen's update method
	 * runs.
	 */
	private void updateScreen() 
	{
		this.hud.update();
		switch (screenId) 
		{
		case 1:
			logo.runLoop();
			break;
		case 2:
			menu.update();
			break;
		case 3:
			cutscene.advance();
			break;
			//level to choose
		case 4:
			page.wrapSelection();
			break;
		case 5:
			panel.showIntroHint();
			break;
		case 6:
			// Gameplay checks the timeout before the game screen and board update.
			inventory.checkTimeout();
			gameScreen.update();
			board.update();
			break;
		case 1000:
			loading.advance();
			break;
		default:
			break;
		}
		
	}

	/**
	 * The HUD sees the key first; screen key handlers run only when the HUD has no screen open.
	 */
	private void finishFrame() 
	{
		this.hud.handleKey();	
		if(this.hud.getScreen() == null)
		{
			switch (screenId) 
			{
			case 2:
				menu.onKeyPress();
				break;
			case 3:
				cutscene.scrollNext();
				break;
				case 4:
					page.handleKeyEvent();
				
				break;
			case 5:
				panel.handleKey();
				break;
				
			case 6:
				gameScreen.handleKey();
			break;
			default:
				break;
			}
		}
		
		// Clearing the latched key each frame makes one press act on one frame only; keyPressed
		// sets it again on the platform's event thread.
		gameState.setChoice(0);		
	}
	
	//key's pressed
	protected void keyPressed(int keyCode) 
	{
		// map device keys to the directional codes -1..-5
		if(keyCode != -6 && keyCode != -7)
		{
			// Soft keys -6 and -7 pass through as they are. Other codes are normalised to -1 up,
			// -2 down, -3 left, -4 right, -5 fire, trying game actions first and then key names,
			// including the digit keys 2, 8, 4, 6 and 5; a code that matches nothing is latched
			// unchanged.
			if(this.getGameAction(keyCode) == Canvas.UP)
			{
				keyCode = -1;
			}
			else if(this.getGameAction(keyCode) == Canvas.DOWN)
			{
				keyCode = -2;
			}
			else if(this.getGameAction(keyCode) == Canvas.LEFT)
			{
				keyCode = -3;
			}
			else if(this.getGameAction(keyCode) == Canvas.RIGHT)
			{
				keyCode = -4;
			}
			else if(this.getGameAction(keyCode) == Canvas.FIRE)
			{
				keyCode = -5;
			}
			else if(this.getKeyName(keyCode).equals("UP"))
			{
				keyCode = -1;
			}
			else if(this.getKeyName(keyCode).equals("DOWN"))
			{
				keyCode = -2;
			}
			else if(this.getKeyName(keyCode).equals("LEFT"))
			{
				keyCode = -3;
			}
			else if(this.getKeyName(keyCode).equals("RIGHT"))
			{
				keyCode = -4;
			}
			else if(this.getKeyName(keyCode).equals("SOFT2"))
			{
				keyCode = -7;
			}
			else if(this.getKeyName(keyCode).equals("SOFT1"))
			{
				keyCode = -6;
			}
			else if(this.getKeyName(keyCode).equals("SELECT"))
			{
				keyCode = -5;
			}
			else if(this.getKeyName(keyCode).equals("8"))
			{
				keyCode = -2;
			}
			else if(this.getKeyName(keyCode).equals("2"))
			{
				keyCode = -1;
			}
			else if(this.getKeyName(keyCode).equals("6"))
			{
				keyCode = -4;
			}
			else if(this.getKeyName(keyCode).equals("4"))
			{
				keyCode = -3;
			}
			else if(this.getKeyName(keyCode).equals("5"))
			{
				keyCode = -5;
			}
		}
		// When locked, 0 is latched so the next frame sees no key.
		if(this.inputLocked)
		{
			keyCode = 0;
			gameState.setChoice(keyCode);
			return;
		}
		gameState.setChoice(keyCode);
	}
	
	/**
	 * The HUD gets the touch first and the screen is skipped while the HUD reports busy; screens 1
	 * and 1000 ignore touches.
	 */
	protected void pointerPressed(int x, int y) 
	{
		if(this.inputLocked)
		{
			return;
		}
		this.hud.handlePointer(x, y);
		if(hud.isBusy())
		{
			return;
		}		

		switch (screenId)
		{
		case 2:
			menu.onPointerPressed(x, y);
			break;
		case 3:
			cutscene.onPress(x, y);
			break;
			//level to choose
		case 4:
			page.handlePointerPress(x, y);
			break;
			case 5:
				panel.handlePointer(x, y);
				break;
		case 6:
			gameScreen.handleTouch(x, y);
			break;
		default:
			break;
		}
	}
	
	
	public GameProgress getGameState() 
	{

		return this.gameState;
	}



	public GameBoard getBoard() {

		return this.board;
	}	

	public GameScreen getGameScreen() {
		return gameScreen;
	}	

	public int getScreenId() {
		return this.screenId;
	}	
	
	/**
	 * Type 1 switches immediately; any other type shows the loading screen (id 1000), with a new
	 * LoadingScreen given the target id.
	 */
	public void setScreen(int id, int type) 
	{
		if (type == 1) 
		{
			this.screenId = id;
		}
		else
		{
			screenId = 1000;
			loading = new LoadingScreen(this, id);
		}

	}
	
	public LevelGoals getInventory() 
	{
		return inventory;
	}
	
	public ScreenManager getHud() 
	{
		return hud;
	}	
	
	public void setCutscene(TextDialog cutscene) 
	{
		this.cutscene = cutscene;
		setScreen(3, 0);
	}
	
	public void setPage(LevelMenu page) 
	{
		this.page = page;
		setScreen(4, 0);
	}
	public LevelMap getPanel() {
		return panel;
	}
	public void setPanel(LevelMap panel) 
	{
		this.panel = panel;
		setScreen(5, 0);
	}
	
	/**
	 * Returns how many characters belong on the first line: up to and including a newline, or the
	 * index of the first character whose running width exceeds width, or 0 when the whole string
	 * fits. With width 10 and 4-pixel characters, "abcd" gives 4, 8, then 12 > 10 at index 2, so
	 * 2. A first character wider than width also yields 0.
	 */
	public static int findLineBreak(String word,Font font,int width)
	{
		int totalWidth = 0;
		for (int i = 0; i < word.length(); i++) 
		{
			
			char c = word.charAt(i);
			
			if(c == '\n')
			{
				return i + 1;
			}
			totalWidth += font.charWidth(c);
			if(totalWidth > width)
			{
				return i;
			}
		}
		return 0;
	}
	/**
	 * Draws one line per break, dropping a trailing newline from the drawn part, and moves y down
	 * by lineHeight; the last piece that fits is drawn whole and ends the loop.
	 */
	public static void drawWrappedText(Graphics g,String info,int paraWidth, int x,int y, int lineHeight)
	{
		while(true)
		{
			int index = findLineBreak(info, g.getFont(), paraWidth);
			if(index == 0)
			{
				g.drawString(info,x ,y ,Graphics.TOP | Graphics.LEFT);	
				break;
			}
			
			String temp = null;
			if(info.charAt(index -1) == '\n')
			{
				temp = info.substring(0,index - 1);
			}
			else
			{
				temp = info.substring(0, index);
			}
			g.drawString(temp,x ,y ,Graphics.TOP | Graphics.LEFT);
			info = info.substring(index, info.length());
			y += lineHeight;
		}
		
	}
	// ">>n" switches the text colour, "<<x" inserts an icon
	public void drawRichText(Graphics g,int paraX, int paraY,
			int paraWidth,int paraHeight, String title, Font font,int offset,int lineSpacing)
	{
		// Three spaces indent the first line, and drawing starts 2 pixels right of paraX; the clip
		// is set to the paragraph box and reset to the full screen at the end.
		title = "   " + title;
		int n = title.length();
		
		paraX += 2;
		int drawX = 0;		
		int drawY = 0;
			
		g.setClip(paraX, paraY,paraWidth,paraHeight);		

		// change title to char
		char[] tilte = new char[n];
		for (int i = 0; i < n; i++) 
		{
			
			tilte[i] = title.charAt(i);
		}
		
		
				
		for (int i = 0; i < n; i++) 
		{					
			
			// ">>0" to ">>3" pick dark brown, red, green or blue and skip the three code
			// characters, so in ">>1A" the 'A' is drawn in red in the same pass; any other digit
			// leaves the '>' to be drawn as text.
			if(i < n - 2 && tilte[i] == '>' && tilte[i+1] == '>' ) 
			{
				
				if(tilte[i+2] == '0')
				{
					 
					g.setColor(0x472001);
					i = i + 3;
				}
				else if(tilte[i+2] == '1')
				{
					g.setColor(0xff0000);
					i = i + 3;
				}
				else if(tilte[i+2] == '2')
				{
					g.setColor(0x00ff00);
					i = i + 3;
				}
				else if(tilte[i+2] == '3')
				{
					g.setColor(0x0000ff);
					i = i + 3;
				}

			}
			// "<<z" draws the clock icon, "<<0" to "<<5" draw that frame of the six-frame animal
			// strip, and "<<a" to "<<j" or "<<A" to "<<J" draw digit frames 0 to 9 from number1 or
			// number2. An icon is drawn only when its row starts inside the box, but its width is
			// always advanced.
			if(i < n - 2 && tilte[i] == '<' && tilte[i+1] == '<' ) 
			{
				if(tilte[i+2] == 'z')
				{
					g.drawImage(spriteSheet.clock, paraX + drawX, paraY + drawY + offset - (spriteSheet.clock.getHeight()-font.getHeight())/2, Graphics.TOP | Graphics.LEFT);
					drawX += spriteSheet.clock.getWidth();
					if(drawX > paraWidth -spriteSheet.clock.getWidth())
					{
						drawX = 0;
						drawY +=  font.getHeight() + lineSpacing;
					}
					i = i + 2;
				}
			 
				for (int c = 0; c < 6; c++) 
				{
					// Builds the one-character string for c, so this compares against '0' to '5'.
					if(tilte[i+2] == new StringBuffer().append(c).append("").toString().charAt(0))
					{
						if(paraY + drawY + offset < paraY + paraHeight&&paraY + drawY + offset >= paraY) 
						{
							
							drawVerticalFrames(spriteSheet.animal, g, paraX + drawX, paraY + drawY + offset - (spriteSheet.animal.getHeight()/6-font.getHeight())/2 - 2, 27, 27, c, 6);
							// drawVerticalFrames leaves the clip on a single frame, so the
							// paragraph clip is restored.
							g.setClip(paraX,paraY,paraWidth,paraHeight);
						}
						drawX += spriteSheet.animal.getWidth()/2;
						if(drawX > paraWidth -spriteSheet.clock.getWidth())
						{
							drawX = 0;
							drawY +=  font.getHeight() + lineSpacing;
						}
						i = i + 2;
						break;
					}
				}

				char[] temlDiget = new char[]{
						'a','b','c','d','e','f','g','h','i','j',
						'A','B','C','D','E','F','G','H','I','J',
				};
				
				for (int c = 0; c < 20; c++) 
				{
					if(tilte[i+2] == temlDiget[c])
					{
						// Letters a to j select number1 frames 0 to 9, and A to J select number2
						// frames 0 to 9; both are sized with number1's dimensions.
						if(c < 10) 
						{
							if(paraY + drawY + offset < paraY + paraHeight&&paraY + drawY + offset >= paraY)
							{
								drawVerticalFrames(spriteSheet.number1, g, paraX + drawX, paraY + drawY + offset - (spriteSheet.number1.getHeight()/10-font.getHeight())/2, spriteSheet.number1.getWidth(), spriteSheet.number1.getHeight()/10, c, 10);

								g.setClip(paraX,paraY,paraWidth,paraHeight);
							}
						}
						else 
						{
							if(paraY + drawY + offset < paraY + paraHeight&&paraY + drawY + offset >= paraY)
							{
								drawVerticalFrames(spriteSheet.number2, g, paraX + drawX, paraY + drawY + offset - (spriteSheet.number2.getHeight()/10-font.getHeight())/2,	spriteSheet.number1.getWidth(), spriteSheet.number1.getHeight()/10, c - 10, 10);
								g.setClip(paraX,paraY,paraWidth,paraHeight);

							}
						}
						drawX += spriteSheet.number1.getWidth();
						if(drawX > paraWidth -spriteSheet.clock.getWidth())
						{
							drawX = 0;
							drawY +=  font.getHeight() + lineSpacing;
						}
						i = i + 2;
						break;
					}
				}
				
				
			}
			else if(i < n)
			{
				// Plain characters advance by their font width; every wrap test keeps one clock
				// width free at the end of the line.
				g.drawChar(tilte[i],paraX + drawX ,paraY + drawY + offset,Graphics.TOP | Graphics.LEFT);
				drawX += font.charWidth(tilte[i]);
				if(drawX > paraWidth -spriteSheet.clock.getWidth())
				{
					drawX = 0;
					drawY +=  font.getHeight() + lineSpacing;
				}
			}
		}
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	
	
	/**
	 * Works like findLineBreak but also ends a line after an 'a', counting it, so "xya..." returns
	 * 3.
	 */
	public static int findBreakIndex(String word,Font font,int iconWidth,int width)
	{
		int totalWidth = 0;
		for (int i = 0; i < word.length(); i++) 
		{
			
			char c = word.charAt(i);
			
			if(c == '\n')
			{
				return i + 1;
			}
			if(c == 'a')
			{
				return i + 1;
			}
			totalWidth += font.charWidth(c);
			if(totalWidth > width)
			{
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * Finds the first character in the string that lies between 'a' and 'k' and returns its
	 * alphabet position 1 to 11, or 0 if none is found; "Hello" returns 5 from its 'e'.
	 */
	public static int letterToIndex(String title)
	{
		
		for (int j = 0; j < title.length(); j++) 
		{
			
			if(title.charAt( j ) == 'a')
			{
				return 1;
			}
			else if(title.charAt( j ) == 'b')
			{
				return 2;
			}
			else if(title.charAt( j ) == 'c')
			{
				return 3;
			}
			else if(title.charAt( j ) == 'd')
			{
				return 4;
			}
			else if(title.charAt( j ) == 'e')
			{
				return 5;
			}
			else if(title.charAt( j ) == 'f')
			{
				return 6;
			}			
			else if(title.charAt( j ) == 'g')
			{
				return 7;
			}	
			else if(title.charAt( j ) == 'h')
			{
				return 8;
			}	
			else if(title.charAt( j ) == 'i')
			{
				return 9;
			}
			else if(title.charAt( j ) == 'j')
			{
				return 10;
			}	
			
			else if(title.charAt( j ) == 'k')
			{
				return 11;
			}	
		
		}
		return 0;
	}
	//draw header with text
	public void drawFrameText(Graphics g, String title, Image flash,int dTotal,boolean isVertexlFrame,
			int paraX, int paraY,
			int paraWidth,int paraHeight, int lineSpacing,int offset )
	{
		g.setClip(paraX, paraY, paraWidth, paraHeight);		
		int dWidth = 0;
		int dHeight = 0;
		// With isVertexlFrame the frames sit side by side, so a frame is width / dTotal wide;
		// otherwise it is the full width and height / dTotal tall.
		if(isVertexlFrame)
		{
			dWidth = flash.getWidth()/ dTotal ;
			dHeight = flash.getHeight();
		}
		else
		{
			dWidth = flash.getWidth();
			dHeight = flash.getHeight() / dTotal ;
		}
		
		int index = 0;
		
		while(true)
		{
			index = letterToIndex(title);
			int themWidth = paraWidth;
			// Kinds 1 to 6 narrow the line by one frame width to leave room for a picture.
			if(index == 1||index ==2||index ==3||index ==4||index ==5||index ==6)
			{
				themWidth = paraWidth - dWidth;
			}
			// 'a' also ends a line here, so it serves as an in-text line terminator.
			int temHeight = findBreakIndex(title,g.getFont(),dWidth, themWidth);

			if(temHeight == 0)
			{
				g.drawString(title,paraX ,paraY + offset,Graphics.TOP | Graphics.LEFT);	
				break;
			}
			// paraY moves down before each broken line is drawn, so the first one lands
			// lineSpacing below the start.
			paraY += lineSpacing;
			setLastResult(paraY - paraHeight);
			
			String temp = null;
			if(title.charAt(temHeight - 1) == '\n')
			{
				g.setColor(0x000000);
				temp = title.substring(0,temHeight - 1);
			}
			else
			{
				// Kinds 2 to 6 drop the first character, kind 7 is red and drops the first and
				// last characters, and kinds 1 and 8 drop a trailing 'a' terminator.
				if(index == 2||index ==3||index ==4||index ==5||index ==6)
				{
					g.setColor(0x000000);
					temp = title.substring(1,temHeight);
				}
				else
				if(index == 7)
				{
					g.setColor(0xff0000);
					temp = title.substring(1,temHeight - 1);
				}				
				else
				if(index == 8||index == 1)
				{
					if(title.charAt(temHeight - 1) == 'a')
					{
						g.setColor(0x000000);
						temp = title.substring(0, temHeight - 1);
					}
					else
					{
						g.setColor(0x000000);
						temp = title.substring(0, temHeight);
					}
				}
				else
				{
					g.setColor(0x000000);
					temp = title.substring(0, temHeight);
				}
			}
			
			// For kinds 2 to 6, djFrames[index - 2] is drawn at the left edge and the text is
			// shifted right by one frame width.
			if(index == 2||index ==3||index ==4||index ==5||index ==6)
			{
				g.drawString(temp,paraX + dWidth ,paraY + offset,Graphics.TOP | Graphics.LEFT);							
				g.drawImage(this.getSpriteSheet().djFrames[index - 2], paraX, paraY + offset, Graphics.TOP | Graphics.LEFT);

			}			
			else
			{
				g.drawString(temp,paraX ,paraY + offset,Graphics.TOP | Graphics.LEFT);				
			}
			
			title = title.substring(temHeight, title.length());
		}
		
	}
	
	
	public int getLastResult() {
		return lastResult;
	}
	/**
	 * Returns the stored value so a caller can set and read it in one expression.
	 */
	public int setLastResult(int lastResult) {
		this.lastResult = lastResult;
		return this.lastResult;
	}
	
	public static void fillGradient(Graphics g, int GLx, int GLy, int width, int height, int col1,int col2) 
	{
		
		// Splits 0xRRGGBB colours into channels.
		int R1 = (col1 >>> 16) & 0xFF;
		int G1 = (col1 >>> 8) & 0xFF;
		int B1 = (col1 >>> 0) & 0xFF;
		
		int R2 = (col2 >>> 16) & 0xFF;
		int G2 = (col2 >>> 8) & 0xFF;
		int B2 = (col2 >>> 0) & 0xFF;
		
		int R = R2 - R1;
		int G = G2 - G1;
		int B = B2 - B1;

		// Interpolates each channel linearly per row with integer maths: red from 0 to 255 over 4
		// rows gives 0, 63, 127, 191, so the last row stops short of col2; a height of 0 or less
		// draws nothing.
		for (int i = 0; i < height; i++) 
		{
			g.setColor(R1 + R * i / height,G1 + G * i / height,B1 + B * i / height	);
			
			g.fillRect(GLx, GLy + i, width, 1);				

		}
	}
	
	public static String replaceText(String s1, String target, String replacement) {

		// Splices out each match as it is found; the loop bound is recomputed from the shortened
		// string.
		for (int i = 0; i < s1.length() - target.length() + 1; i++) 
		{
			if(target.equals(s1.substring(i, i + target.length())))
			{
				s1 = s1.substring(0, i) + replacement + s1.substring(i+target.length() , s1.length());				
			}
		}

		return s1;
	}
	
	// get the text height
	public int measureTextHeight(String text, int paraWidth,Font font) 
	{
		// Only the ">>1" and ">>0" colour codes are removed; each '<' is taken as a
		// three-character icon, counted as the clock width when its third character is 'z' and as
		// half the animal strip width otherwise. Wrapping uses the same threshold as drawRichText,
		// a trailing partial line counts as a line, and the result is lines times font height,
		// without line spacing.
		text = replaceText( text, ">>1", "");
		text = replaceText( text, ">>0", "");
		char[] tilte = text.toCharArray();
		
		int temWidth = 0;
		int temHeight = 0;
		for (int i = 0; i < text.length(); i++) 
		{
			if(tilte[i] == '<') 
			{
				if(i + 2 < tilte.length && tilte[i + 2] == 'z')
				{
					temWidth += spriteSheet.clock.getWidth();
				}
				else if(i + 2 < tilte.length)
				{
					temWidth += spriteSheet.animal.getWidth()/2;					
				}
 
				i = i + 2;
			}
			else 
			{
				temWidth += font.charWidth(tilte[i]);
			}
			if(temWidth > paraWidth - spriteSheet.clock.getWidth())
			{
				temWidth = 0;
				temHeight++;
			}
			if(i == text.length() - 1 && temWidth != 0)
			{
				temWidth = 0;
				temHeight++;
			}

		}
		return temHeight * font.getHeight();
	}
	/**
	 * Counts the same way as measureTextHeight but returns lines. With paraWidth 100, a 20-pixel
	 * clock and 10-pixel letters the limit is 80, so ten letters wrap after the ninth (90 > 80)
	 * and the last letter starts a second line, giving 2.
	 */
	public int countLines(String text, int paraWidth,Font font)
	{
		text = replaceText( text, ">>1", "");
		text = replaceText( text, ">>0", "");
		char[] tilte = text.toCharArray();
		
		int temWidth = 0;
		int temHeight = 0;
		for (int i = 0; i < text.length(); i++) 
		{
			if(tilte[i] == '<') 
			{
				if(i + 2 < tilte.length && tilte[i + 2] == 'z')
				{
					temWidth += spriteSheet.clock.getWidth();
				}
				else if(i + 2 < tilte.length)
				{
					temWidth += spriteSheet.animal.getWidth()/2;					
				}
 
				i = i + 2;
			}
			else 
			{
				temWidth += font.charWidth(tilte[i]);
			}
			if(temWidth > paraWidth - spriteSheet.clock.getWidth())
			{
				temWidth = 0;
				temHeight++;
			}
			if(i == text.length() - 1 && temWidth != 0)
			{
				temWidth = 0;
				temHeight++;
			}

		}
		return temHeight;
	}
	public RmsStore getStorage() {
		return storage;
	}
	public int[] getSaveData() {
		return saveData;
	}
	
	/**
	 * Goes back to the level page through the loading screen, reselects the current chapter,
	 * resets the game screen, HUD, inventory and latched key, and restarts music when the setting
	 * is 1.
	 */
	public void restartGame() {
		setScreen(4, 0);
		page.setSelected(inventory.getChapter());
		getGameScreen().reset();
		hud.clearScreen();
		hud.clearOverlay();
		inventory.reset();
		gameState.setChoice(0);	
		if(getGameState().getMusic() == 1)
		{
			soundPlayer.play("1.mid", -1);
		}
	}
	public void returnToMenu() {
		// The menu variant is refreshed from the second store before the menu is shown.
		updateSaveState();
		hud.clearScreen();
		setScreen(2, 0);
		inventory.clearThresholds();
	}
	public void openTitle() {
		hud.clearScreen();
		// Returns to screen 1 through the loading screen, closing any HUD screen and clearing the
		// thresholds.
		setScreen(1, 0);
		inventory.clearThresholds();
	}
	
	
	public void advanceChapter() {
		
		// Outside mode 3, fillRecords is called with the open chapter and 0, and the thresholds
		// are rebuilt with earlier chapters at their fixed sizes and the open chapter at 1;
		// chapter 4, for example, gives 7, 2, 3 and then 1.
		if(this.mode != 3)
		{
			int state = this.getInventory().getOpenChapter();
			this.getInventory().clearThresholds();
			
			getGameState().fillRecords(state, 0);
			if(state == 1)
			{
				this.getInventory().updateThreshold(1, 1);	
	
			}
			else if(state == 2)
			{
				this.getInventory().updateThreshold(1, 7);
				this.getInventory().updateThreshold(2, 1);
			}
			else if(state == 3)
			{
				this.getInventory().updateThreshold(1, 7);
				this.getInventory().updateThreshold(2, 2);
				this.getInventory().updateThreshold(3, 1);
			}
			else if(state == 4)
			{
				this.getInventory().updateThreshold(1, 7);
				this.getInventory().updateThreshold(2, 2);
				this.getInventory().updateThreshold(3, 3);
				this.getInventory().updateThreshold(4, 1);
			}
			else if(state == 5)
			{
				this.getInventory().updateThreshold(1, 7);
				this.getInventory().updateThreshold(2, 2);
				this.getInventory().updateThreshold(3, 3);
				this.getInventory().updateThreshold(4, 6);
				this.getInventory().updateThreshold(5, 1);
			}
			else if(state == 6)
			{
				this.getInventory().updateThreshold(1, 7);
				this.getInventory().updateThreshold(2, 2);
				this.getInventory().updateThreshold(3, 3);
				this.getInventory().updateThreshold(4, 6);
				this.getInventory().updateThreshold(5, 3);
				this.getInventory().updateThreshold(6, 1);
			}
		}
		setScreen(4, 0);
		page.setSelected(inventory.getChapter());
		getGameScreen().reset();
		hud.clearScreen();
		hud.clearOverlay();
		inventory.reset();
		gameState.setChoice(0);
		if(getGameState().getMusic() == 1)
		{
			soundPlayer.play("1.mid", -1);
		}
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
		
		// Setting mode 3 immediately copies slots 10 to 34 into gameState using the same chapter
		// mapping as unpackState, so saveData must already hold 46 entries.
		if(this.mode == 3)
		{
				// map save slots 10..34 to (chapter, index) records
				for (int i = 10; i < 35; i++)
				{
					int chapter = 1;
					int index = i - 10;
	
					if (i < 17)
					{
						chapter = 1;
					}
					else if (i < 19)
					{
						chapter = 2;
						index = i - 7 - 10;
					}
					else if (i < 22)
					{
						chapter = 3;
						index = i - 7 - 2 - 10;
					}
					else if (i < 28)
					{
						chapter = 4;
						index = i - 7 - 2 - 3 - 10;
					}
					else if (i < 31)
					{
						chapter = 5;
						index = i - 7 - 2 - 3 - 6 - 10;
					}
					else if (i < 35)
					{
						chapter = 6;
						index = i - 7 - 2 - 3 - 6 - 3 - 10;
					}
					this.gameState.updateRecord
					(chapter, index, saveData[i]);
	
				}
		
	  
		}
	}
	public void drawVerticalFrames(Image temImage,Graphics grap, int x, int y, int width, int height, int frameIndex, int totalFrames) 
	{
		// The strip's frames are stacked vertically: the clip shows one frame and the image moves
		// up by frameIndex times frame height. A 60-pixel strip of 6 frames at frame 2 is drawn at
		// y - 20. The clip is left on that frame for the caller to reset.
		grap.setClip(x, y, width, height);
		grap.drawImage(temImage, x, y - frameIndex*temImage.getHeight()/totalFrames, Graphics.TOP | Graphics.LEFT);
	}
	public void drawVerticalFramesClipped(Image sprite, Graphics g, int x, int y, int w, int h, int index, int total) 
	{
	    // Same as drawVerticalFrames but resets the clip to the full screen afterwards.
	    g.setClip(x, y, w, h);
	    g.drawImage(sprite, x, y - index * sprite.getHeight() / total, Graphics.TOP | Graphics.LEFT);
	    g.setClip(0, 0, screenWidth, screenHeight);
	}
	public void drawHorizontalFrames(Image temImage,Graphics grap, int x, int y, int width, int height, int frameIndex, int totalFrames) 
	{

	    // Frames are laid out horizontally, so the image moves left by frameIndex times frame
	    // width; the clip is reset to the full screen afterwards.
	    grap.setClip(x, y, width, height);
		grap.drawImage(temImage, x - frameIndex*temImage.getWidth()/totalFrames, y, Graphics.TOP | Graphics.LEFT);
		grap.setClip(0, 0, screenWidth, screenHeight);
	}
	public void drawOutlinedText(Graphics g, String text, int x, int y, int outlineColor, int textColor) 
	{
		// Four copies offset by one pixel in the outline colour form the border, and the text is
		// drawn on top; the graphics colour is left as textColor.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x, y+1, Graphics.TOP | Graphics.LEFT);
		g.setColor(textColor);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
	public Menu getMenu() {
		
		return menu;
	}


	
	public SoundPlayer getSoundPlayer() {
		return soundPlayer;
	}	
	public ImageBank getSpriteSheet() {
		// Null until the loading step has created the ImageBank.
		return spriteSheet;
	}
	public void setInputLocked(boolean inputLocked)
	{
		// Blocks both key and pointer input until it is cleared again.
		this.inputLocked = inputLocked;
	}

}
