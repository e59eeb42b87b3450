package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Logo screen. It steps through a fixed table of frames with one sprite per column, then restarts
 * the music, may save the game, and returns to the menu.
 */
public class LogoAnimator
{
    
    GameCanvas canvas;
    private GameProgress state;
    
    
    int screenWidth;
    int screenHeight;
    
    /**
     * Static, so it is shared by every instance. Clearing it ends runLoop and makes paint go back
     * to the menu.
     */
    public static boolean running = true;
    
    //X positions of the three columns.
    int columnX[] = new int[] {16, 90, 160};
    
    /**
     * noteY is the top edge for logo51 and logo52. trackY is the centre line that the per-frame
     * offsets are added to.
     */
    private int noteY = 116;
    private int trackY = 156;
    
    //Vertical offsets used by the animation frames.
    int noteOffsets[] = new int[]{16, 14, 5, 1, -3, -2, 2};
    int pitchOffsets[] = new int[]{16, 12, 2, -8, -12};
    
    //Offsets that also select which image is drawn for sprite index 5.
    int lanes[] = new int[] {18, 15, -2, 0};
    
    int spacing = 72;
    
    //Animation frames: three (sprite index, y offset) pairs, one per column,
    //followed by the delay in milliseconds. A sprite index of -1 draws nothing.
    int frames[][];
    
    //Timing information.
    long lastFrameTime = 0;
    
    //Delay between frames, in milliseconds.
    public static int frameDelay = 60;
    
    //The current frame.
    public static int frameIndex = 0;
       
    public LogoAnimator(GameCanvas canvas)
    {
        // Each row holds a sprite index and a y offset for columns 0, 1 and 2, then the delay at
        // index 6. The first frame holds for 500 ms and the last for 1000 ms. runLoop reads
        // nothing past index 6.
        this.frames = new int[][]
                {
                        {2, noteOffsets[6], 0, noteOffsets[6], 1, noteOffsets[6], 500},
                        
                        {2, noteOffsets[2], 0, noteOffsets[2], 1, noteOffsets[2], frameDelay},
                        {2, noteOffsets[1], 0, noteOffsets[1], 1, noteOffsets[1], frameDelay},
                        {2, noteOffsets[0], 0, noteOffsets[0], 1, noteOffsets[0], frameDelay, 2},
                        
                        {-1, lanes[0], -1, lanes[0], -1, lanes[0], frameDelay},
                        
                        {-1, lanes[0], 5, lanes[0], -1, lanes[0], frameDelay},
                        {-1, lanes[0], 5, lanes[1], -1, lanes[0], frameDelay},
                        {-1, lanes[0], 5, lanes[2], -1, lanes[0], frameDelay},
                        {-1, lanes[0], 5, lanes[3], -1, lanes[0], frameDelay},
                        {-1, lanes[0], 5, lanes[0], -1, lanes[0], frameDelay},
                        
                        {-1, lanes[0], 5, lanes[1], 5, lanes[0], frameDelay, 1},
                        {-1, lanes[0], 5, lanes[2], 5, lanes[1], frameDelay},
                        
                        {5, lanes[0], 5, lanes[3], 5, lanes[2], frameDelay},
                        {5, lanes[1], 5, lanes[0], 5, lanes[3], frameDelay},
                        {5, lanes[2], 5, lanes[1], 5, lanes[0], frameDelay},
                        {5, lanes[3], 5, lanes[2], 5, lanes[1], frameDelay},
                        {5, lanes[0], 5, lanes[3], 5, lanes[2], frameDelay},
                        {5, lanes[1], 5, lanes[0], 5, lanes[3], frameDelay},
                        
                        {5, lanes[2], 2, noteOffsets[0], 5, lanes[0], frameDelay},
                        {5, lanes[3], 2, noteOffsets[1], 5, lanes[1], frameDelay},
                        {5, lanes[0], 2, noteOffsets[2], 5, lanes[2], frameDelay},
                        {5, lanes[1], 2, noteOffsets[3], 5, lanes[3], frameDelay},
                        {5, lanes[2], 2, noteOffsets[4], 5, lanes[0], frameDelay},
                        {5, lanes[3], 2, noteOffsets[5], 5, lanes[1], frameDelay},
                        
                        {3, noteOffsets[0], 2, noteOffsets[6], 5, lanes[2], frameDelay},
                        {3, noteOffsets[1], 2, noteOffsets[6], 5, lanes[3], frameDelay},
                        {3, noteOffsets[2], 2, noteOffsets[6], 5, lanes[0], frameDelay},
                        {3, noteOffsets[3], 2, noteOffsets[6], 5, lanes[1], frameDelay},
                        {3, noteOffsets[4], 2, noteOffsets[6], 5, lanes[2], frameDelay},
                        {3, noteOffsets[5], 2, noteOffsets[6], 5, lanes[3], frameDelay},
                        {4, noteOffsets[0], 2, noteOffsets[6], 3, noteOffsets[6], frameDelay},
                        {4, noteOffsets[1], 2, noteOffsets[6], 3, noteOffsets[6], frameDelay},
                        {4, noteOffsets[2], 2, noteOffsets[6], 3, noteOffsets[6], frameDelay},
                        {4, noteOffsets[6], 2, noteOffsets[6], 3, noteOffsets[6], 1000}
                };
        
        //Copy parameters to local variables.
        this.canvas = canvas;
        
        //Fixed display size.
        this.screenWidth = 240;
        // frameIndex is static, so building a new animator restarts the shared sequence.
        this.screenHeight = 320;
        
        //Start at the beginning of the sequence.
        frameIndex = 0;
        
        this.state = canvas.getGameState();
    }
    
    public void paint(Graphics g)
    {
        //Clear the background.
        g.setColor(0);
        // The screen is a fixed 240x320 and is cleared before each paint.
        g.fillRect(0, 0, 240, 320);
        
        if(running)
        {
            //Paint the background, centred.
            g.drawImage(canvas.getSpriteSheet().bgLogo,
                    (240 - canvas.getSpriteSheet().bgLogo.getWidth()) / 2,
                    (320 - canvas.getSpriteSheet().bgLogo.getHeight()) / 2,
                    0
                    );
            
            //Translate for proper column alignment.
            g.translate(32, 0);
            
            //Draw the sprites of each column.
            for(int f= 0; f < 3; f++)
            {
                //Skip columns whose sprite index is -1.
                if(frames[frameIndex][(f * 2)] != -1)
                {
                    // Sprite 3 is always drawn in the first column and sprite 4 in the last,
                    // whichever slot holds them.
                    int destX = columnX[f];
                    
                    //Sprites 3 and 4 are drawn in the first and last column.
                    if(frames[frameIndex][(f * 2)] == 3) destX = columnX[0];
                    else if(frames[frameIndex][(f * 2)] == 4) destX = columnX[2];

                    //For sprite 5 the offset selects the image to draw.
                    if(frames[frameIndex][(f * 2)] == 5)
                    {
                        // A small per-column x nudge, used only for logo51 and logo52.
                        int xOffsets[] = new int[]{0, -1, -1};
                        
                        // For sprite 5 the offset selects an image rather than a position.
                        // lanes[0] draws logo51, lanes[1] draws logoFrames[5] on trackY, lanes[2]
                        // draws logo52, and lanes[3] draws nothing.
                        if(frames[frameIndex][(f * 2) + 1] == lanes[0])
                        {
                            g.drawImage(canvas.getSpriteSheet().logo51, destX + 
                                xOffsets[f], noteY, Graphics.TOP|Graphics.HCENTER);
                        }
                        else if(frames[frameIndex][(f * 2) + 1] == lanes[1])
                        {
                            g.drawImage(canvas.getSpriteSheet().logoFrames[frames[frameIndex][(f * 2)]],
                                    destX,
                                    trackY,
                                    Graphics.VCENTER|Graphics.HCENTER
                                    );
                        }
                        else if(frames[frameIndex][(f * 2) + 1] == lanes[2])
                        {
                            g.drawImage(canvas.getSpriteSheet().logo52, destX + 
                                xOffsets[f], noteY, Graphics.TOP|Graphics.HCENTER);
                        }                        
                    }
                    else
                    {
                        //Draw the sprite at its vertical offset.
                        g.drawImage(canvas.getSpriteSheet().logoFrames[frames[frameIndex][(f * 2)]],
                            destX,
                            frames[frameIndex][(f * 2) + 1] + trackY,
                            Graphics.VCENTER|Graphics.HCENTER
                            );
                    }
                }
            }
            
            //Undo the translation.
            g.translate(-32, 0);
        }
        else
        {
            //Draw black over the clip area.
            g.setColor(0x00000000);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            
            //Return to the menu.
            canvas.returnToMenu();
        }
    }
    
    /**
     * Runs on the caller's thread. It returns only after the sequence ends, running is cleared, or
     * an exception is thrown.
     */
    public void runLoop()
    {
        // Any exception, including an interrupted sleep, returns to the menu here and then again
        // from the finally block.
        try
        {
            //While this animator is active...
            while(running)
            {
                //Pause for the delay stored in element 6 of the frame on screen.
                Thread.sleep(frames[frameIndex][6]);
                
                //Advance to the next frame; past the last frame the animation ends.
                frameIndex++;
                // Checked before the repaint, so the last frame stays on screen for its own delay,
                // and this loop never paints frameIndex == frames.length.
                if(frameIndex == frames.length) break;
                
                // lastFrameTime is 0 only on the first pass. After that, the extra sleep tops the
                // gap up to frameDelay (60 ms) only if the previous pass was shorter.
                if(lastFrameTime == 0)
                {
                    //First frame: start the timer.
                    lastFrameTime = System.currentTimeMillis();
                }
                else
                {
                    //Time elapsed since the last frame.
                    long diff = System.currentTimeMillis() - lastFrameTime;
                    
                    //Sleep long enough to keep the minimum frame delay.
                    if(diff < frameDelay) Thread.sleep(frameDelay - diff);
                    
                    //Update the last frame time.
                    lastFrameTime = System.currentTimeMillis();
                }
                
                //Repaint the screen.
                
                canvas.repaint();
            }
        }
        catch(Exception e)
        {
            //Return to the menu.
            canvas.returnToMenu();
        }
        finally
        {
            //Stop the current sound.
            canvas.getSoundPlayer().stop();
            // Music is restarted and the game saved only while the canvas is visible.
            if(canvas.visible)
            {
                canvas.getGameState().setMusic(5);
                SoundPlayer.setVolume(100);
                canvas.getSoundPlayer().play("1.mid", -1);
                
                if(state.getSpeed() == 2)
                {
                    //Save the game.
                    canvas.packState();
                    // packState runs before the store is written. The store is opened before
                    // saveArray and closed after it.
                    canvas.getStorage().openStore();
                    canvas.getStorage().saveArray(canvas.getSaveData());
                    canvas.getStorage().closeStore();
                }
                
                canvas.getGameState().setMusic(1);
            }
            else
            {
                if(canvas.getSoundPlayer() != null)
                {
                    canvas.getSoundPlayer().stop();
                }
                
                // Both music values are set, in this order.
                canvas.getGameState().setMusic(0);
                canvas.getGameState().setMusic(2);
            }
            
            //Return to the menu.
            canvas.returnToMenu();
        }
    }
    
}
