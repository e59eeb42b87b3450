/*
 * Shows a multi-page story dialog with a speaker portrait, name label and a scrolling text box,
 * then leaves for a menu or map chosen by the stage number. setStage picks the portrait, setTexts
 * measures how many lines each text needs, and setTextCount sets how many texts are shown.
 * scrollNext or onPress then moves a page or a text at a time until checkFinished sets the
 * finished flag. After that, advance uses stage to build the next page or panel, so setTexts must
 * come before any scroll call and the stage must be set before advance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextDialog
{
    /**
     * Stage ranges used by setStage and advance: 0 and 30, 1 to 6, 11 to 16 (level completion) and
     * 21 to 26. Other values keep the previous portrait, and advance does nothing for them.
     */
    public int stage;
    private int portraitIndex = 0;
    /**
     * Lines of each text not yet scrolled past. These counts are used up by scrolling, so setTexts
     * must be called again to measure them afresh.
     */
    private int[] lineCounts;
    private int textIndex = 0;
    /**
     * Number of texts shown before the dialog counts as finished. It can be lower than
     * texts.length.
     */
    private int textCount = 1;
    private int bottomMargin = 90;
    /**
     * 320 minus bottomMargin, so the box top sits exactly bottomMargin pixels above the screen
     * bottom.
     */
    private int boxY = 230;
    private int boxHeight = 0;
    private int textX = 10;
    private int textWidth = 220;
    private Image portrait;
    private GameCanvas game;
    private GameProgress messages;
    private boolean finished;
    private String[] texts;

  /**
   * Vertical pixel shift passed to drawRichText. It is zero or negative and drops by one page
   * height for each scroll step.
   */
  private int scrollOffset = 0;

    public TextDialog(GameCanvas game)
    {
        this.game = game;
        messages = this.game.getGameState();
        this.game.getSpriteSheet().loadNpc();
        // Makes the box plus the indicator height equal bottomMargin minus 3. With a 20-pixel
        // indicator, boxHeight is 67 and the drawn box spans 230 to 317, leaving a 3-pixel gap at
        // the bottom.
        boxHeight = bottomMargin - 3 - this.game.getSpriteSheet().nuImage1.getHeight();
      
    }

    /**
     * Acts only once checkFinished has set finished. Earlier calls are ignored, so callers may
     * call it after every input.
     */
    public void advance()
    {
        if (finished)
        {
            if (stage == 0)
            {
                LevelMenu levelMenu = new LevelMenu(game);
              levelMenu.setSelected(game.getInventory().getChapter());
                game.setPage(levelMenu);
            }
            else if (stage > 0 && stage < 7)
            {
                LevelMap levelMap = new LevelMap(game);
              levelMap.setLevel(stage);
                game.setPanel(levelMap);
              
            }
            else if (stage == 30)
            {
                LevelMenu levelMenu = new LevelMenu(game);
              levelMenu.setSelected(game.getInventory().getChapter());
                game.setPage(levelMenu);
            }
            else if (stage > 10 && stage < 17)// level completion 1-6
            {
                LevelMenu levelMenu = new LevelMenu(game);
              levelMenu.setSelected(game.getInventory().getChapter());
              
              // The next level is unlocked only when the chapter being played is the newest open
              // one.
              if (game.getInventory().getChapter()==game.getInventory().getOpenChapter()){
                // Stage 12, for example, unlocks level 3.
                levelMenu.setActive(true, stage - 10 + 1);//unlock next level
              }
                game.setPage(levelMenu);
              
              // Completing the last level ends the game. It unloads the NPC images, shows a
              // closing prompt, resets the main menu, clears thresholds and writes 1 to the second
              // store before returning, so the save prompt below is never shown.
              if (stage == 16)//final level
              {
                game.getSpriteSheet().unloadNpc();
                PromptScreen prompt = new PromptScreen(game);
                prompt.setText("Поздравляем вас с прохождением игры. В качестве награды, в главное меню будет добавлен пункт >>1Уровни>>0 , где вы еще раз сможете пройти любое испытание.");
                prompt.setReturnId(2);
                game.getHud().setScreen(prompt, 6);
                game.getMenu().setVariant(game.getGameState().getCompleted());
                levelMenu.setActive(false, stage - 10);
                game.getMenu().setSelected(0);
                game.setScreen(2,0);
                game.getInventory().clearThresholds();
                game.storage.openSecondStore();
                game.storage.saveInt(1);
                game.storage.closeSecondStore();
                return;
              }

                // The HUD screen is cleared before the save prompt is set. The prompt returns to
                // the current screen id.
                game.getHud().clearScreen();
                PromptScreen prompt = new PromptScreen(game);
                prompt.setText("Поздравляем, вы получили признание номер >>1"+(stage - 10) + ">>0. Сейчас вы можете сохранить игру. При продолжении вы начнете с этого момента. Сохранить?");
                prompt.setReturnId(game.getScreenId());
                game.getHud().setScreen(prompt, 10);
              
            }
            else if (stage > 20 && stage < 27)
            {
                LevelMap levelMap = new LevelMap(game);
                levelMap.setLevel(game.getInventory().getChapter());
                levelMap.setSelection(game.getInventory().getLevel() + 1);
                // Places the cursor on a two-column grid. Level 1 goes to column 1 row 0, 2 and 3
                // fill row 1, 4 and 5 fill row 2, and 6 and 7 both go to column 0 row 3. Any other
                // level leaves the cursor unchanged.
                switch (game.getInventory().getLevel())
                {
                case 1:
                    levelMap.setCursor(levelMap.getOriginX() + levelMap.getCellWidth(), levelMap.getOriginY());
                    break;
                case 2:
                    levelMap.setCursor(levelMap.getOriginX(), levelMap.getOriginY() + levelMap.getCellHeight());
                    break;
                case 3:
                    levelMap.setCursor(levelMap.getOriginX() + levelMap.getCellWidth(), levelMap.getOriginY() + levelMap.getCellHeight());
                    break;
                case 4:
                    levelMap.setCursor(levelMap.getOriginX(), levelMap.getOriginY() + 2 * levelMap.getCellHeight());
                    break;
                case 5:
                    levelMap.setCursor(levelMap.getOriginX() + levelMap.getCellWidth(), levelMap.getOriginY() + 2 * levelMap.getCellHeight());
                    break;
                case 6:
                    levelMap.setCursor(levelMap.getOriginX(), levelMap.getOriginY() + 3 * levelMap.getCellHeight());
                    break;
                case 7:
                    levelMap.setCursor(levelMap.getOriginX(), levelMap.getOriginY() + 3 * levelMap.getCellHeight());
                    break;
                }
                game.setPanel(levelMap);
            }
        }
    }

    /**
     * Clamps textIndex to the last valid index, so drawDialog keeps showing the final text after
     * the end. With textCount 3, an index of 3 becomes 2 and finished is set.
     */
    private void checkFinished()
    {
        if (textIndex >= textCount)
        {
            textIndex = textCount - 1;
            finished = true;
            scrollOffset = 0;
        }
        else
        {
            finished = false;
        }
    }

    private void drawDialog(Graphics g)
    {
        if (textIndex < texts.length && texts[textIndex] != null)
        {
        // Frame images 0 to 3 are stacked from the top of the 240x320 screen, each placed at the
        // summed heights of those above it. Image 4 is anchored to the bottom edge.
        g.drawImage(game.getSpriteSheet().frameImages[0],0,0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(game.getSpriteSheet().frameImages[1],0,game.getSpriteSheet().frameImages[0].getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawImage(game.getSpriteSheet().frameImages[2],0,game.getSpriteSheet().frameImages[0].getHeight()+game.getSpriteSheet().frameImages[1].getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawImage(game.getSpriteSheet().frameImages[3],0,game.getSpriteSheet().frameImages[0].getHeight()+game.getSpriteSheet().frameImages[1].getHeight()+
                            game.getSpriteSheet().frameImages[2].getHeight(), Graphics.LEFT | Graphics.TOP);        
              
        g.drawImage(game.getSpriteSheet().frameImages[4],0,320-game.getSpriteSheet().frameImages[4].getHeight(), Graphics.LEFT | Graphics.TOP);          
              
          
          
        // 0x14 is Graphics.TOP | Graphics.LEFT. The label image sits directly above the bottom
        // margin.
        g.drawImage(game.getSpriteSheet().xmImage, 0, 320 - bottomMargin-game.getSpriteSheet().xmImage.getHeight(), 0x14);
        // the third character tells which speaker the line belongs to
        if (texts[textIndex].charAt(2)=="Элиза".charAt(2))
        {
          // This speaker is drawn right-aligned, and the name is centred in the label image.
          g.drawImage(game.getSpriteSheet().player1, 240-game.getSpriteSheet().player1.getWidth(), 320 - bottomMargin-game.getSpriteSheet().player1.getHeight(), 0x14);
          game.drawOutlinedText(g, "Элиза", (game.getSpriteSheet().xmImage.getWidth() - g.getFont().stringWidth("Элиза")) / 2, 320 - bottomMargin-game.getSpriteSheet().xmImage.getHeight()+( game.getSpriteSheet().xmImage.getHeight() -g.getFont().getHeight())/2, 0, 0xffffff);
        }
        else
        {
          // Other speakers are drawn at the left, above the label image. The label shows the name
          // that setStage chose through portraitIndex.
          g.drawImage(portrait, 0, 320 - bottomMargin - portrait.getHeight()-game.getSpriteSheet().xmImage.getHeight(), 0x14);
          game.drawOutlinedText(g, GameProgress.playerNames[portraitIndex], (game.getSpriteSheet().xmImage.getWidth() - g.getFont().stringWidth(GameProgress.playerNames[portraitIndex])) / 2, 320 - bottomMargin-game.getSpriteSheet().xmImage.getHeight()+( game.getSpriteSheet().xmImage.getHeight() -g.getFont().getHeight())/2, 0, 0xffffff);
        }
       g.setColor(0xfeffbd);
         g.fillRoundRect(1, boxY , 240-3, boxHeight+ game.getSpriteSheet().nuImage1.getHeight(), 14, 14);
         g.setColor(0x331f14);
        g.drawRoundRect(1, boxY, 240-3, boxHeight + game.getSpriteSheet().nuImage1.getHeight(), 14, 14);
          
          
       g.setColor(0xf1b590);
        g.drawRoundRect(2, boxY + 1, 240-5, boxHeight + game.getSpriteSheet().nuImage1.getHeight() - 2, 14, 14);
        // Visible text height is the box height minus a 10-pixel inset, rounded down to whole
        // lines. With boxHeight 67 and a 14-pixel font, 57 becomes 56, which is four lines.
        int width = boxHeight - 10;
        g.setColor(0x482104);
        width = (int)((width / GameProgress.smallFont.getHeight()) * GameProgress.smallFont.getHeight());
        game.drawRichText(g, textX, boxY + 10, textWidth, width, texts[textIndex], GameProgress.smallFont, scrollOffset, 0);
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(255, 0, 0);
        g.fillRect(0, 0, 240, 320);
        drawDialog(g);

        // Blinks the continue indicator by drawing the first image on every tenth frame and the
        // second otherwise. Both are placed using the first image's size, 3 pixels in from the
        // bottom-right corner.
        if ((GameCanvas.frameCount % 10) == 0)
        {
            g.drawImage(game.getSpriteSheet().nuImage1, 240 - game.getSpriteSheet().nuImage1.getWidth()-3, 320 - game.getSpriteSheet().nuImage1.getHeight()-3, Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            g.drawImage(game.getSpriteSheet().nuImage2, 240 - game.getSpriteSheet().nuImage1.getWidth()-3, 320 - game.getSpriteSheet().nuImage1.getHeight()-3, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void scrollNext()
    {
        // Input is ignored while the game state's choice is 0.
        if (messages.getChoice() == 0)
        {
            return;
        }

        //checking scroll
        if (lineCounts[textIndex] > (boxHeight - 10) / GameProgress.smallFont.getHeight())
        {
            lineCounts[textIndex] -= (boxHeight - 10) / GameProgress.smallFont.getHeight();
            scrollOffset -= GameProgress.smallFont.getHeight() * ((boxHeight - 10) / GameProgress.smallFont.getHeight());
          
        }
        else
        {
            scrollOffset = 0;
            textIndex++;
        }

        checkFinished();
        
    }

    /**
     * Steps the same way as scrollNext but without the choice check. The touch coordinates are not
     * used.
     */
    public void onPress(int x, int y)
    {
       

        //checking scroll
        if (lineCounts[textIndex] > (boxHeight - 10) / GameProgress.smallFont.getHeight())
        {
            lineCounts[textIndex] -= (boxHeight - 10) / GameProgress.smallFont.getHeight();
            scrollOffset -= GameProgress.smallFont.getHeight() * ((boxHeight - 10) / GameProgress.smallFont.getHeight());
        }
        else
        {
            scrollOffset = 0;
            textIndex++;
        }

        checkFinished();
    }

    public void setTextCount(int j)
    {
        textCount = j;
    }

    public void setTexts(String[] s)
    {
        texts = null;
        texts = s;
        scrollOffset = 0;
        // Line counts come from the rendered height at textWidth divided by the small font height.
        // They must be ready before scrollNext or onPress index into them.
        lineCounts = new int[texts.length];

        for (int i = 0; i < lineCounts.length; i++)
        {
            lineCounts[i] = game.measureTextHeight(texts[i], textWidth, GameProgress.smallFont) / GameProgress.smallFont.getHeight();
        }
    }

    public void setStage(int i)
    {
        stage = i;

        if (stage == 0)
        {
            // Stages 0 and 30 use portrait 0.
            portraitIndex = 0;
        }
        else if (stage > 0 && stage < 7)
        {
            portraitIndex = stage;
            // A computed index of 6 folds back to 0, so stages 6, 16 and 26 share portrait npc1
            // and name 0.
            if (portraitIndex == 6)
                portraitIndex = 0;
        }
        else if (stage == 30)
        {
            portraitIndex = 0;
        }
        else if (stage > 10 && stage < 17)
        {
            portraitIndex = stage - 10;
            if (portraitIndex == 6)
                portraitIndex = 0;
        }
        else if (stage > 20 && stage < 27)
        {
            portraitIndex = stage - 20;
            if (portraitIndex == 6)
                portraitIndex = 0;
        }

        // Maps portraitIndex 0 to 5 to npc1 through npc6.
        switch (portraitIndex)
        {
        case 0:
            portrait = game.getSpriteSheet().npc1;
            break;
        case 1:
            portrait = game.getSpriteSheet().npc2;
            break;
        case 2:
            portrait = game.getSpriteSheet().npc3;
            break;
        case 3:
            portrait = game.getSpriteSheet().npc4;
            break;
        case 4:
            portrait = game.getSpriteSheet().npc5;
            break;
        case 5:
            portrait = game.getSpriteSheet().npc6;
            break;
        case 6:
            portrait = game.getSpriteSheet().npc1;
            break;
        }
    }
}
