/*
 * Loads the game's PNG images from the application resources into public fields that other code
 * reads directly. The constructor loads the images kept for the whole session and then calls
 * loadMenu. The remaining images come in load/unload pairs per screen group (menu, NPC, big
 * backgrounds, small panels, scene, logo). Each load method fills only fields that are still null,
 * so calling it twice costs nothing. Each unload method nulls its fields so the garbage collector
 * can reclaim them, and the next load reads the files again. Any screen must call the matching
 * load before it draws those fields, or it will find null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageBank {
	
	 /* ——图片资源—————图片资源—————图片资源—————
	 * 以下是图片资源。
	 * ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● ● 
	 */
	
	public Image arrowSide1 = null; // 箭头左 （剧情）
	public Image arrowSide2 = null; //箭头右（剧情）
	public Image cmIcon = null; // 场景名称背景
	public Image clock2 = null; //小闹钟
	public Image ice = null;	 //冰球 按钮
	public Image number = null; //数字
	public Image sprite71 = null;
	public Image select = null; //选关按钮
	public Image effect1 = null; //特效
	public Image effect2 = null; //特效
	public Image effect3 = null; //特效
	public Image background = null; //游戏顶部 分割标志
	public Image background2 =null; //游戏底部 背景 分割标志
	public Image toolbar1 = null; // 菜单背景
	public Image toolbar2 = null; // 菜单背景
	public Image hintMarker = null;	//提示标记
	public Image clearedPanel =  null; //过关面板
	public Image scoreBoard = null; //计分板
	public Image levelBig = null; //大文字(“级别”)
	public Image highScore = null; // 最高分“High”图像
	
	public Image task = null;//任务面板
	public Image tip = null;	//提示面板
	public Image blackBackground = null; //黑色背景
	public Image number1 = null; //数字
	public Image number2 =null; //数字
	public Image clock = null;	//闹钟
	public Image headerImage = null; //鼎
	public Image dj = null;//道具
	public Image gold = null;//金锭
	public Image tipArrow = null; //提示页面箭头
	public Image soundLogo = null; //音效logo
	public Image arrowImage= null; //时间箭头
	/**
	 * Five 20x20 frames cut from dj in the constructor; they keep pointing at that first dj even
	 * after loadMenu loads dj again.
	 */
	public Image djFrames[] = null; //道具动画
		
	/**
	 * Each name becomes "/name.png" through loadImageArray; the entry at the same index in
	 * tileNames2 is its paired image, so menuItemImages[i] and menuItemSelectedImages[i] stay
	 * matched.
	 */
	public String[] tileNames = { "sd", "dd", "fh", "cz", "rw", "tc", "wp", "cd", "sz", "tcc", "bz" };
	public String[] tileNames2 = { "sd2", "dd2", "fh2", "cz2", "rw2", "tc2", "wp2", "cd2" , "sz2", "tcc2", "bz2" };
	
	public Image menuItemImages[] = null; //蔬菜花果
	public Image menuItemSelectedImages[] = null; //蔬菜花果背景
	
	/**
	 * Static, so it is loaded once when the class initializes, before any constructor runs, and is
	 * shared by every instance; it stays null if the file is missing.
	 */
	public static Image pointImage = loadStaticImage("/point.png");	//游戏按钮点图片
	
	public Image nuImage2 = null; //数字2
	public Image animal = null; //动物汇总图(横）
	public Image nuImage1 = null; //数字1
	
	public Image bigBg1 = null;//大背景1
	public Image bigBg2 = null;//大背景2
	public Image bigBg3 = null;//大背景3
	public Image bigBg4 = null;//大背景4
	public Image bigBg5 = null;//大背景5
	public Image bigBg6 = null;//大背景6
	public Image lockedMarker = null;//大背景首页背景
	public Image index1 = null;//封面大图
	public Image index2 = null;//Logo图
		
	public Image jungle1 = null;//丛林1
	public Image jungle2 = null;//丛林2
	public Image jungle3 = null;//丛林3
	public Image jungle4 = null;//丛林4
	
	public Image bgUp = null; //bg2上部
	public Image bgDown = null; //bg2下部
	public Image bgLeft = null; //bg2左部
	public Image bgRight = null; //bg2右部
	
	public Image key = null; //游戏说明 按钮
	public Image title = null;//游戏主图片
	public Image star = null;//星星
	public Image xkPanel = null;//选关界面 面板
	public Image text = null;
	public Image lock = null;
	public Image level = null;//级别
	public Image newBadge = null; //新标签
	public Image cursorImage = null; //箭头
	
    public Image npc1 = null;//npc 蜗牛
    public Image npc2 = null;
    public Image npc3 = null;
    public Image npc4 = null;
    public Image npc5 = null;
    public Image npc6 = null;
  
    public Image player1 = null;//玩家1
    
    public Image xmImage = null;
	
    /**
     * Loaded in this order into backgroundLayers by loadMenu, so index 0 is "/bg0_1.png".
     */
    public String[] bgNames = {"bg0_1","bg0_2","bg0_3","bg0_4","bg0_5"};
    /**
     * Loaded in order into frameImages by loadNpc.
     */
    public String[] npcNames = {"mcbg1_1","mcbg1_2","mcbg1_3","mcbg1_4","mcbg1_5"};
    
    public Image backgroundLayers[] = null; //菜单背景
    
    public Image frameImages[] = null; //NPC资源
    
	public Image iconImages[] = null;
	
	public Image itemImage = null;
	public Image highlightImage = null;
	public Image cdButton3 = null;
	public Image bgExit = null;		//退出背景
	
	  /**
	   * Loaded in order into smallFrames by loadSmall, seven panels.
	   */
	  public String[] smallNames = {"t1","t2","t3","t4","t5","t6","t7"};
	    
	  public Image smallFrames[] = null; //小面板
	  
	  public Image logo50 = null;
	  public Image logo51 = null;
	  public Image logo52 = null;
	  
	  public Image gameLogo = null; //游戏Logo
	  public Image logo2 = null; //Logo背景
	  public Image bgLogo =null; //背景Logo
	  
	  public Image logoFrames[];
	 
	
  /* ——————————————————————————————————————————
  * 以下是加载图片的方法。
  * ●      ●      ●      ●      ● 
  */
	private Image loadImage(String filePath) {
		Image image = null;
		try {
			// On IOException the method returns null instead of throwing, so the field stays null
			// and the guard in the next load call tries the file again.
			image = Image.createImage(filePath);
		} catch (IOException e) {
			System.out.println("加载IMG错误");
		}
		return image;
	}

	/**
	 * A separate static version is needed because the static field initializer for pointImage
	 * cannot call the instance method loadImage.
	 */
	private static Image loadStaticImage(String filePath) 
	{
		Image image = null;
		try {
			image = Image.createImage(filePath);
		} catch (IOException e) {
			System.out.println("加载IMG错误");
		}
		return image;
	}
	
	/**
	 * Loads the fixed files "/0.png" to "/7.png"; if any one fails, the whole result is null
	 * rather than a partly filled array.
	 */
	private Image[] loadNumberedImages() {
		Image[] images = new Image[8];
		try {
			for (int i = 0; i < images.length; i++) {
				String path = "/" + i + ".png";
				images[i] = Image.createImage(path);
			}
		} catch (Exception e) {
			System.out.println("加载错误");
			return null;
		}
		return images;
	}
	
	
	/**
	 * All or nothing: one missing file makes the method return null, so the caller's null guard
	 * reloads every name on the next call. For tileNames this builds 11 images, from "/sd.png" to
	 * "/bz.png".
	 */
	private Image[] loadImageArray(String[] imageNames) {
		Image[] images = new Image[imageNames.length];
		String path;
		try {
			for (int i = 0; i < images.length; i++) {
				path = "/" + imageNames[i] + ".png";
				images[i] = Image.createImage(path);
			}
		} catch (Exception e) {
			System.out.println("Image null");
			return null;
		}
		return images;
	}
	
	/* ——资源图加载—————图片加载——————
	 * 以下是游戏各个界面资源图片的加载。
	 * ● ● ● ● ● ● ● ● ● ● ● 
	 */
	
	public ImageBank() { 

		/* 默认加载 */
		xmImage = loadImage("/xm.png");
		
		// No unload method clears the images loaded from here up to the djFrames loop, so they
		// last as long as this object.
		player1 = loadImage("/me1.png");
	
		// npc2 is loaded here rather than in loadNpc, so unloadNpc does not release it.
		npc2 = loadImage("/ren2.png");
		
		task = loadImage("/task.png");
		
		animal = loadImage("/animal.png");
		
		star = loadImage("/star.png");
		
		title = loadImage("/title.png");

		highScore = loadImage("/hs.png");
		
		tip = loadImage("/tishi.png");
		
		blackBackground = loadImage("/blackbg.png");
		
		number1 = loadImage("/num1.png");
		
		number2 = loadImage("/num2.png");
		
		clock = loadImage("/clock.png");
		
		headerImage = loadImage("/ding.png");
		
		dj = loadImage("/dj.png");
		
		gold = loadImage("/gold.png");
		
		tipArrow = loadImage("/tipjt.png");
		
		soundLogo = loadImage("/soundlogo.png");
		
		arrowImage = loadImage("/sdjt.png");
		
		menuItemImages = loadImageArray(tileNames);	//蔬菜水果储存数组
		
		menuItemSelectedImages = loadImageArray(tileNames2); //蔬菜水果背景
		 
		key = loadImage("/key.png");
		
		nuImage2 = loadImage("/nu2.png");
		
		nuImage1 = loadImage("/nu1.png");
		
		djFrames = new Image[5];
		
		for (int i = 0; i < djFrames.length; i++) {
			// Slices dj horizontally: frame i covers x = i*20 to i*20+19, so frame 4 spans x 80 to
			// 99. dj must therefore have loaded and be at least 100 by 20 pixels; a null or
			// smaller image makes Image.createImage throw here.
			djFrames[i] = Image.createImage(dj, i * 20, 0, 20, 20, 0);
		}
		
		// The menu set is loaded at construction, so the first menu screen needs no separate load
		// call.
		loadMenu();
	}
	
	/* ——菜单界面加载—————菜单加载——————
	 * 菜单资源图片加载以及释放。 
	 * ● ● ● ● ● ● ● ● ● ● ●
	 */
	public void loadMenu(){
		// Each guard loads only what is missing, so after unloadMenu, or after a failed load, the
		// next call restores just the null fields.
		if (backgroundLayers == null) {
			backgroundLayers = loadImageArray(bgNames);
		}
		
		if (cursorImage == null) {
			cursorImage = loadImage("/jt.png");
		}
		if (iconImages == null) {
			// Fills the eight icons from "/0.png" to "/7.png"; stays null if any of them is
			// missing.
			iconImages = loadNumberedImages();
		}
		
		if(itemImage == null){
			itemImage = loadImage("/cd1.png");
		}
				
		if(highlightImage == null){
			highlightImage = loadImage("/cd21.png");
		}
				
		if(cdButton3 == null){
			cdButton3 = loadImage("/cd3.png");
		}
		
		if(bgExit == null){
			bgExit = loadImage("/bgExit.png");
		}
		
		// Unlike the fields above, dj and tipArrow have no null guard and are read from file again
		// on every call.
		dj = loadImage("/dj.png");
		
		tipArrow = loadImage("/tipjt.png");
		
	}

	/**
	 * Nulls only what loadMenu guards; dj and tipArrow are left set.
	 */
	public void unloadMenu(){ //菜单界面资源释放
		backgroundLayers = null;
		cursorImage = null;
		iconImages = null;
		itemImage = null;
		highlightImage = null;		
		cdButton3 = null;
		bgExit = null;
		System.out.println("Menu Del");
	}

	
	/* ——Npc加载—————Npc加载——————
	 * NPC资源图片加载以及释放。 
	 * ● ● ● ● ● ● ● ● ● ● ●
	 */
	public void loadNpc() {
		// Same null-guard pattern as loadMenu; npc2 is not part of this group.
		if (frameImages == null) {
			frameImages = loadImageArray(npcNames);
		}
		
		if (npc1 == null) {
			npc1 = loadImage("/ren1.png");
		}
		
		if (npc3 == null) {
			npc3 = loadImage("/ren3.png");
		}
		
		if (npc4 == null) {
			npc4 = loadImage("/ren4.png");	
		}
	    
		if (npc5 == null) {
			npc5 = loadImage("/ren5.png");	
		}
	    
		if (npc6 == null) {
			npc6 = loadImage("/ren6.png");	
		}
		System.out.println("NPC LOAD");
	}
	
	/**
	 * Clears only the fields loadNpc fills; npc2 is kept.
	 */
	public void unloadNpc(){
		frameImages = null; 
		npc1 = null;
	    npc3 = null;
	    npc4	= null;
	    npc5 = null;
	    npc6 = null;
	    System.out.println("NPC DEL");
	}
	
	/* ——大背景与封面加载—————大背景与封面加载——————
	 * 封面和大背景资源图片加载以及释放。 
	 * ● ● ● ● ● ● ● ● ● ● ●
	 */
	public void loadBigBg()
	{
	   // Loads the six big backgrounds, four jungle images and the three cover images, each only
	   // if its field is null.
	   if(bigBg1 == null){
		 bigBg1 = loadImage("/bigbg_1.png");  
		}
		
		if(bigBg2 == null){
			 bigBg2 = loadImage("/bigbg_2.png");  
			}
		
		if(bigBg3 == null){
			 bigBg3 = loadImage("/bigbg_3.png");  
			}
		
		if(bigBg4 == null){
			 bigBg4 = loadImage("/bigbg_4.png");  
			}
		
		if(bigBg5 == null){
			 bigBg5 = loadImage("/bigbg_5.png");  
			}
		
		if(bigBg6 == null){
			 bigBg6 = loadImage("/bigbg_6.png");  
			}
		
		if(jungle1 == null){
			 jungle1 = loadImage("/j1.png");  
			}
		
		if(jungle2 == null){
			 jungle2 = loadImage("/j2.png");  
			}
		
		if(jungle3 == null){
			 jungle3 = loadImage("/j3.png");  
			}
		
		if(jungle4 == null){
			 jungle4 = loadImage("/j4.png");  
			}
		
		if(lockedMarker == null){
			lockedMarker =loadImage("/indexbig.png");
			}
		if(index1 == null){
			index1 =loadImage("/index1.png");
			}
		if(index2 == null){
			index2 =loadImage("/index2.png");
			}
		
	}
	
	/**
	 * Clears every field set by loadBigBg, so the next loadBigBg reads all thirteen files again.
	 */
	public void unloadBigBg(){ //封面和大背景资源收回
		
		bigBg1 = null;
		bigBg2 = null;
		bigBg3 = null;
		bigBg4 = null;
		bigBg5 = null;
		bigBg6 = null;
		
		jungle1 = null;
		jungle2 = null;
		jungle3 = null;
		jungle4 = null;
		lockedMarker = null;
		index1 = null;
		index2 = null;
		
	}
	
	/*小面板加载与释放*/
	public void loadSmall()
	{
		
		// Loads the four border images, the level-select panel images and the seven smallFrames,
		// each only if still null.
		if(bgUp == null){
		bgUp = loadImage("/bgup.png");
		}
		
		if(bgDown == null){
		bgDown = loadImage("/bgdown.png");
		}
		
		if(bgLeft == null){
		bgLeft = loadImage("/bgleft.png");
		}
		
		if(bgRight == null){
		bgRight = loadImage("/bgright.png");
		}
		
		if(xkPanel == null)
		{
			xkPanel = loadImage("/xk.png");
		}
		if(text == null)
		{
			text = loadImage("/text.png");
		}
		if(lock == null)
		{
			lock = loadImage("/lock.png");
		}
		if(level == null)
		{
			level = loadImage("/jibie.png");
		}
		
		if(newBadge == null)
		{
			newBadge = loadImage("/new2.png");
		}
		
		if(smallFrames == null)
		{
			smallFrames = loadImageArray(smallNames);
		}
		System.out.println("small LOAD");
	}
	
	/**
	 * Undoes loadSmall field for field, so a later loadSmall reloads all of them.
	 */
	public void unloadSmall(){
		bgUp = null;
		bgDown = null;
		bgLeft = null;
		bgRight = null;
		xkPanel = null;
		text = null;
		lock = null;
		level = null;
		newBadge = null;
		smallFrames = null;
	}
	
	/**
	 * Loads the in-game scene images, each only when its field is null.
	 */
	public void loadSceneImages() {
		if (arrowSide1 == null) {
			arrowSide1 = loadImage("/sjt1.png");
		}
		if (arrowSide2 == null) {
			arrowSide2 = loadImage("/sjt2.png");
		}
		if (cmIcon == null) {
			cmIcon = loadImage("/cm.png");
		}
		if (clock2 == null) {
			clock2 = loadImage("/clock2.png");
		}
		if (ice == null) {
			ice = loadImage("/ice.png");
		}
		if (number == null) {
			number = loadImage("/number.png");
		}
		if (sprite71 == null) {
			sprite71 = loadImage("/71.png");
		}
		if (select == null) {
			select = loadImage("/Select.png");
		}
		if (effect1 == null) {
			effect1 = loadImage("/effect.png");
		}
		if (effect2 == null) {
			effect2 = loadImage("/effect2.png");
		}
		if (effect3 == null) {
			effect3 = loadImage("/effect3.png");
		}
		if (background == null) {
			background = loadImage("/bg.png");
		}
		if (background2 == null) {
			background2 = loadImage("/bg2.png");
		}
		if (toolbar1 == null) {
			toolbar1 = loadImage("/tb.png");
		}
		if (toolbar2 == null) {
			toolbar2 = loadImage("/tb2.png");
		}
		if (hintMarker == null) {
			hintMarker = loadImage("/ts.png");
		}
		if (clearedPanel == null) {
			clearedPanel = loadImage("/gg.png");
		}
		if (scoreBoard == null) {
			scoreBoard = loadImage("/sb.png");
		}
		if (levelBig == null) {
			levelBig = loadImage("/jibieda.png");
		}
	}

	/**
	 * Releases exactly the nineteen fields loadSceneImages fills.
	 */
	public void unloadSceneImages() {
		arrowSide1 = null;
		arrowSide2 = null;
		cmIcon = null;
		clock2 = null;
		ice = null;
		number = null;
		sprite71 = null;
		select = null;
		effect1 = null;
		effect2 = null;
		effect3 = null;
		background = null;
		background2 = null;
		toolbar1 = null;
		toolbar2 = null;
		hintMarker = null;
		clearedPanel = null;
		scoreBoard = null;
		levelBig = null;
	}
	
	/*logo加载*/
	public void loadLogo()
	{
		   // Loads the fixed logo images with null guards; logo50 is not assigned here.
		   if(logo51 == null){
			   logo51 = loadImage("/logo51.png");  
			}
		   if(logo52 == null){
			   logo52 = loadImage("/logo52.png");  
			}
		   if(gameLogo == null){
			   gameLogo = loadImage("/gamelogo.png");  
			}
		   
		   if(logo2 == null){
			   logo2 = loadImage("/logo2.png");  
			}
		   if(bgLogo == null){
			   bgLogo = loadImage("/bgLogo.png");  
			}
		   
		   try {
	  			// Without a null guard, a new six-slot array replaces logoFrames on every call.
	  			logoFrames = new Image[6];
	  			for (int i = 0; i < 6; i++ ){
	  				// Reads "/logo0.png" to "/logo5.png"; the exception is swallowed, so a failure
	  				// leaves that slot and the later ones null in an array that is still assigned.
	  				logoFrames[i] = Image.createImage("/logo"+i+".png");
	  			}
	  		} catch (Exception e) { }
	}
	
	/**
	 * Nulls the single logo images; logoFrames keeps its array.
	 */
	public void unloadLogo(){
		logo50 = null;
		logo51 = null;
		logo52 = null;
		gameLogo = null;
		logo2 = null;
		bgLogo = null;
	}

}
