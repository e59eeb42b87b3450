/*
 * Draws a five-row menu on a rounded panel, highlights the selected row, and moves the selection
 * in response to key codes or pointer taps. Key input arrives indirectly: update reads the pending
 * code from the shared GameProgress and confirms through the Screen superclass. Game mode 3 uses
 * the extended layout, which places the rows differently. The variant given at construction picks
 * which of three icon-index tables is drawn. paint must run drawPanel before drawIcons, and
 * handlePointer relies on the listOffset left by the last paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Screen {
    /**
     * Panel height and vertical offset for each layout; the panel is drawn at y = 50 plus the
     * offset.
     */
    private int normalPanelHeight = 200;
    private int extendedPanelHeight = 200;
    private int panelOffset = 0;
    private int extendedPanelOffset = 0;
    /**
     * Vertical distance between row tops, used alike for drawing, highlighting and hit testing.
     */
    private int rowHeight = 35 ;
    private int normalListStart = 90;
    private int extendedListStart = 50;
    /**
     * Left margin of the panel; the panel width is 240 minus twice this, which is 168 pixels.
     */
    private int panelX = 36;
    private int variant = 0;
    private GameProgress progress;
    private GameCanvas game;
    /**
     * Top of the row list for the current layout. drawPanel sets it on each paint, and drawIcons
     * and handlePointer read it; it stays 0 until the first paint.
     */
    int listOffset;
    private int selectedIndex = 0;
    /**
     * Indexes into the sprite sheet's menu image arrays, one per row. Within a layout, the three
     * tables differ only in the last row (2, 9 or 5). Variant 1 uses the Icons table, variant 2
     * the Hover table and variant 0 the Pressed table.
     */
    private int[] normalIcons = {7, 1, 8,10 ,2};
    private int[] normalHover = {7, 1, 8,10 ,9};
    private int[] normalPressed = {7, 1, 8,10 ,5};

    /**
     * Holds the same indexes as the normal tables, so mode 3 changes where rows sit but not which
     * images are shown.
     */
    private int[] extendedIcons = {7, 1, 8,10 ,2};
    private int[] extendedHover = {7, 1, 8,10 ,9};
    private int[] extendedPressed = {7, 1, 8,10 ,5};

    /**
     * Takes the progress object from the game so that update can read the input codes stored
     * there.
     */
    public MenuScreen(GameCanvas game,int variant) {
        super(game);
        this.progress = game.getGameState();
        this.game = game;
        this.variant = variant;
    }
    public void init(){

    }

    /**
     * Draws the panel and rows, then a bottom strip, then the highlight, so the highlight is
     * painted over its row. The clip limits the key image to a bottom band one seventh of its
     * height high. The left copy shows its top seventh, and the right copy is lifted so its last
     * seventh shows. For a 140-pixel key image the band is 20 pixels high, and the right copy's
     * top sits at screenHeight - 140. The clip is reset to the full screen before drawIcons.
     */
    public void paint(Graphics g) {
        g.setColor(0);
        drawPanel(g);
        g.setClip(0, game.screenHeight- game.getSpriteSheet().key.getHeight()/7, game.screenWidth, game.getSpriteSheet().key.getHeight()/7);
        g.drawImage(game.getSpriteSheet().key, 0, game.screenHeight - game.getSpriteSheet().key.getHeight()/7, Graphics.LEFT | Graphics.TOP);
        g.drawImage(game.getSpriteSheet().key, game.screenWidth - game.getSpriteSheet().key.getWidth(), game.screenHeight - (game.getSpriteSheet().key.getHeight()/7)*7, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        drawIcons(g);
    }

    /**
     * Row y is (panel height - rowHeight * row count) / 2 + listOffset + i * rowHeight, using
     * integer division. In the normal layout, (200 - 245) / 2 = -22, which plus 90 puts row 0 at y
     * 68 and row 4 at 208. In the extended layout, (200 - 175) / 2 = 12, which plus 50 puts row 0
     * at 62. A variant other than 0, 1 or 2 draws the panel but no rows.
     */
    private void drawPanel(Graphics g) {
        int panelH   = normalPanelHeight;
        int offsetY  = panelOffset;
        listOffset   = normalListStart;

        // 扩展模式
        if (game.getMode() == 3) {
            panelH  = extendedPanelHeight;
            offsetY = extendedPanelOffset;
            listOffset = extendedListStart;
        }

        // 背景
        g.setColor(0xE8D3AE);
        g.fillRoundRect(
                panelX,
                50 + offsetY,
                240 - panelX * 2,
                panelH,
                14,
                14
        );

        // 描边
        g.setColor(0xFFEA00);
        g.drawRoundRect(
                panelX,
                50 + offsetY,
                240 - panelX * 2,
                panelH,
                14,
                14
        );

        // 遍历绘制图标
        if (game.getMode() == 3) {
            // Whichever table is drawn, each image is centred horizontally within 240 pixels using
            // the width of that row's Hover image.
            for (int i = 0; i < extendedIcons.length; i++) {
                if(variant == 0) {
                    g.drawImage(game.getSpriteSheet().menuItemImages[extendedPressed[i]],
                            (240 - game.getSpriteSheet().menuItemImages[normalHover[i]].getWidth()) / 2,
                            (normalPanelHeight - rowHeight * 5) / 2 + listOffset + i * rowHeight,
                            Graphics.LEFT | Graphics.TOP);
                } else if(variant == 1) {
                    g.drawImage(game.getSpriteSheet().menuItemImages[extendedIcons[i]],
                            (240 - game.getSpriteSheet().menuItemImages[normalHover[i]].getWidth()) / 2,
                            (normalPanelHeight - rowHeight * 5) / 2 + listOffset + i * rowHeight,
                            Graphics.LEFT | Graphics.TOP);
                } else if(variant == 2) {
                    g.drawImage(game.getSpriteSheet().menuItemImages[extendedHover[i]],
                            (240 - game.getSpriteSheet().menuItemImages[normalHover[i]].getWidth()) / 2,
                            (normalPanelHeight - rowHeight * 5) / 2 + listOffset + i * rowHeight,
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        } else {
            for (int i = 0; i < normalIcons.length; i++) {
                if(variant == 0) {
                    g.drawImage(game.getSpriteSheet().menuItemImages[normalPressed[i]],
                            (240 - game.getSpriteSheet().menuItemImages[normalHover[i]].getWidth()) / 2,
                            (normalPanelHeight - rowHeight * 7) / 2 + listOffset + i * rowHeight,
                            Graphics.LEFT | Graphics.TOP);
                }else if(variant == 1) {
                    g.drawImage(game.getSpriteSheet().menuItemImages[normalIcons[i]],
                            (240 - game.getSpriteSheet().menuItemImages[normalHover[i]].getWidth()) / 2,
                            (normalPanelHeight - rowHeight * 7) / 2 + listOffset + i * rowHeight,
                            Graphics.LEFT | Graphics.TOP);
                } else if(variant == 2) {
                    g.drawImage(game.getSpriteSheet().menuItemImages[normalHover[i]],
                            (240 - game.getSpriteSheet().menuItemImages[normalHover[i]].getWidth()) / 2,
                            (normalPanelHeight - rowHeight * 7) / 2 + listOffset + i * rowHeight,
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }





    /**
     * Redraws only the selected row, using the highlight image, at the place drawPanel used.
     * baseHeight is half the difference between the heights of the first highlight image and the
     * first normal image, and subtracting it centres a taller highlight over its row. For example,
     * 40 versus 30 pixels gives 5, so the highlight starts 5 pixels above the row.
     */
    private void drawIcons(Graphics g) {
        int baseHeight = (game.getSpriteSheet().menuItemSelectedImages[0].getHeight() - game.getSpriteSheet().menuItemImages[0].getHeight())/2;
        if (game.getMode() == 3) {
            if(variant == 0) {
                g.drawImage(game.getSpriteSheet().menuItemSelectedImages[extendedPressed[selectedIndex]], (240 - game.getSpriteSheet().menuItemSelectedImages[normalHover[selectedIndex]].getWidth()) / 2, (normalPanelHeight - rowHeight * 5) / 2 + listOffset + selectedIndex * rowHeight - baseHeight, Graphics.LEFT | Graphics.TOP);
            } else if(variant == 1) {
                g.drawImage(game.getSpriteSheet().menuItemSelectedImages[extendedIcons[selectedIndex]], (240 - game.getSpriteSheet().menuItemSelectedImages[normalHover[selectedIndex]].getWidth()) / 2, (normalPanelHeight - rowHeight * 5) / 2 + listOffset + selectedIndex * rowHeight - baseHeight, Graphics.LEFT | Graphics.TOP);
            } else if(variant == 2) {
                g.drawImage(game.getSpriteSheet().menuItemSelectedImages[extendedHover[selectedIndex]], (240 - game.getSpriteSheet().menuItemSelectedImages[normalHover[selectedIndex]].getWidth()) / 2, (normalPanelHeight - rowHeight * 5) / 2 + listOffset + selectedIndex * rowHeight - baseHeight, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            if(variant == 0) {
                g.drawImage(game.getSpriteSheet().menuItemSelectedImages[normalPressed[selectedIndex]], (240 - game.getSpriteSheet().menuItemSelectedImages[normalHover[selectedIndex]].getWidth()) / 2, (normalPanelHeight - rowHeight * 7) / 2 + listOffset + selectedIndex * rowHeight - baseHeight, Graphics.LEFT | Graphics.TOP);
            }else if(variant == 1) {
                g.drawImage(game.getSpriteSheet().menuItemSelectedImages[normalIcons[selectedIndex]], (240 - game.getSpriteSheet().menuItemSelectedImages[normalHover[selectedIndex]].getWidth()) / 2, (normalPanelHeight - rowHeight * 7) / 2 + listOffset + selectedIndex * rowHeight - baseHeight, Graphics.LEFT | Graphics.TOP);
            } else if(variant == 2) {
                g.drawImage(game.getSpriteSheet().menuItemSelectedImages[normalHover[selectedIndex]], (240 - game.getSpriteSheet().menuItemSelectedImages[normalHover[selectedIndex]].getWidth()) / 2, (normalPanelHeight - rowHeight * 7) / 2 + listOffset + selectedIndex * rowHeight - baseHeight, Graphics.LEFT | Graphics.TOP);
            }
        }
    }


    /**
     * Called on each update, it reads the pending input code from progress. Codes -5 and 13
     * confirm and clear the stored code; these are the only codes cleared here.
     */
    public void update() {
        super.update();
        int i = progress.getChoice();
        if(i == -5 || i== 13) { super.setConfirmed(true); progress.setChoice(0); }
        // Codes -1 and -57377 move the selection up, and -2 and -57378 move it down; the confirm
        // codes match no case.
        switch (i){
            case -1:
                selectedIndex--;
                break;
            case -2:
                selectedIndex++;
                break;
            case -57377:
                selectedIndex--;
                break;
            case -57378:
                selectedIndex++;
                break;

        }
        // Both layouts wrap within 0..4 for the five rows, so -1 becomes 4 and 5 becomes 0. The
        // selection moves at most one step per call, so these checks are enough.
        if (game.getMode() == 3) {
            if (selectedIndex < 0) {
                selectedIndex = 4;
            }
            if (selectedIndex > 4) {
                selectedIndex = 0;
            }
        } else {
            if (selectedIndex < 0) {
                selectedIndex = 4;
            }
            if (selectedIndex > 4) {
                selectedIndex = 0;
            }
        }


    }

    /**
     * Finds the row whose box contains the tap. x must lie between the left edge of image 0
     * centred on the screen width and that edge plus the width of image 7. y must lie within the
     * height of image 0 below the row top, computed as in drawPanel. The bounds are strict, so a
     * tap exactly on an edge misses. A tap on the selected row confirms it; a tap on another row
     * only selects it, so choosing a new row takes two taps.
     */
    public void handlePointer(int x, int y) {
        super.handlePointer(x, y);
        if (game.getMode() == 3) {
            for (int i = 0; i < 5; i++) {
                if (x > (game.screenWidth - game.getSpriteSheet().menuItemImages[0].getWidth()) / 2 && x < (game.screenWidth - game.getSpriteSheet().menuItemImages[0].getWidth()) / 2 + game.getSpriteSheet().menuItemImages[normalHover[0]].getWidth() && y > (normalPanelHeight - rowHeight * 5) / 2 + listOffset + i * rowHeight && y < (normalPanelHeight - rowHeight * 5) / 2 + listOffset + i * rowHeight + game.getSpriteSheet().menuItemImages[0].getHeight()) {
                    if (selectedIndex == i) {
                        super.setConfirmed(true);
                    } else {
                        selectedIndex = i;
                    }
                }
            }
        } else {
            for (int i = 0; i < 5; i++) {
                if (x > (game.screenWidth - game.getSpriteSheet().menuItemImages[0].getWidth()) / 2 && x < (game.screenWidth - game.getSpriteSheet().menuItemImages[0].getWidth()) / 2 + game.getSpriteSheet().menuItemImages[normalHover[0]].getWidth() && y > (normalPanelHeight - rowHeight * 7) / 2 + listOffset + i * rowHeight && y < (normalPanelHeight - rowHeight * 7) / 2 + listOffset + i * rowHeight + game.getSpriteSheet().menuItemImages[0].getHeight()) {
                    if (selectedIndex == i) {
                        super.setConfirmed(true);
                    } else {
                        selectedIndex = i;
                    }
                }
            }
        }
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getVariant() {
        return variant;
    }
}
