/*
 * Models one tile of a match-three board, with pixel coordinates, a type, and a removal animation.
 * col and row are pixel positions on a grid whose pitch is tileSize; draw adds the board origin
 * offsetX/offsetY to them. Each draw call while animating advances a frame counter through the
 * removal sequence, then asks the game screen to refresh. checkMatch and the two hint finders scan
 * a piece array for neighbours at exact multiples of the cell pitch and compare types, so they
 * only find pieces sitting exactly on the grid. checkMatch also bumps the screen's horizontal or
 * vertical match counter unless scoring is being skipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Piece 
{
    /**
     * When false, draw returns at once, so the frame counter does not advance and a running
     * animation is frozen.
     */
    private boolean visible=true;
    /**
     * Number of draw calls since the removal animation started; the idle branch of draw resets it
     * to 0, and the animation ends once it passes 10.
     */
    private int frame=0;
    /**
     * Board origin in screen pixels: added to col/row when drawing and used as the top-left corner
     * of the board clip rectangle.
     */
    private int offsetX=0;
    private int offsetY=0;
    /**
     * Row of the piece sprite sheet to draw, with 6 drawn as the ice image instead; -1 until set,
     * and matching compares it by plain value, so two unset pieces count as the same type.
     */
    private int type=-1;
    /**
     * col and row are pixel offsets from the board origin, expected to be multiples of the cell
     * pitch; both are -1 until set.
     */
    private int col=-1;
    private int row=-1;

    private boolean selected;
    private boolean animating;
    private GameCanvas game;
    /**
     * Grid pitch in pixels, used as the step for hint searches and to size the board clip; sprite
     * cells themselves are drawn at a fixed 27 px.
     */
    private int tileSize=28;

    /**
     * cellPx replaces the default pitch, so hints and clipping use the caller's cell size.
     */
    public Piece(GameCanvas game, int cellPx) {
        this.game = game;
        tileSize = cellPx;
	}
    
    /**
     * Tests whether any piece in block sits in this piece's column exactly offsetY pixels lower,
     * e.g. this.row 56 and offsetY 28 matches a piece at row 84; the parameter shadows the offsetY
     * field, which plays no part here. An empty array gives false, and every element must be
     * non-null.
     */
    public boolean hasPieceBelow(Piece[] block, int offsetY) 
    {
        int n = block.length;
  
        boolean b = false;

        // The scan does not stop at the first hit; the result only says whether some element
        // matched.
        for (int i = 0; i < n; i++)
        {
            int col = block[i].getCol();
            int row = block[i].getRow();
            if(this.col==col && this.row ==row - offsetY) b=true; 
        }
        return b;
    }
 
    /**
     * Paints the piece at its board position; also drives the removal animation, so every call
     * while animating advances the animation by one step.
     */
    public void draw(Graphics g2)
    {
        if (!visible) return;
        if(animating)
        {
            // removal animation: a few frames of the piece, then three burst frames
            frame++;
            // Traced from frame 0: calls 1 to 4 draw the piece from sheet column 1, calls 5, 6 and
            // 7 draw the three effect images, and calls 8 to 10 draw nothing.
            if(frame<5)
            {
                drawPiece(g2,col+offsetX,row+offsetY,27,27,type, 1);

            }
            else if(frame < 6)
            {
                g2.drawImage(game.getSpriteSheet().effect1,col + offsetX,row + offsetY,Graphics.TOP|Graphics.LEFT);
            }
            else if(frame < 7)
            {
                g2.drawImage(game.getSpriteSheet().effect2,col+ offsetX,row + offsetY,Graphics.TOP|Graphics.LEFT);
            }
            else if(frame < 8)
            {
                g2.drawImage(game.getSpriteSheet().effect3,col + offsetX,row + offsetY,Graphics.TOP|Graphics.LEFT);
            }

            // On the eleventh call frame becomes 11, the animation stops, the counter is cleared,
            // and the game screen is flagged to refresh, so a removed piece stays blank until the
            // board redraws.
            if(!(frame <= 10)){animating=false; frame=0; game.getGameScreen().setPendingRefresh(true);}
        }      
        else
        {
            // Keeps the counter at 0 while idle, so a later setAnimating(true) starts the sequence
            // from its first step.
            frame=0;
            // Type 6 is drawn from its own image and not from the piece sheet, so it gets no
            // above-board clipping.
            if(type==6)
            {
                g2.drawImage(game.getSpriteSheet().ice,col+ offsetX,row + offsetY,Graphics.TOP|Graphics.LEFT);

            }
            else
            {
                // Column 0 of the sheet is the resting look; column 1 is used only during removal.
                drawPiece(g2,col+offsetX,row+offsetY,27,27,type, 0);      

            }
        }

}

// draws one 27x27 cell of the piece sheet, clipped so nothing shows above the board
private void drawPiece(Graphics g2,int x,int y,int width,int height, int TYPE,int OFFSET)
{
    // A piece whose screen y is above the board top is clipped to start at the board top with the
    // hidden part removed; e.g. offsetY 40 and y 30 gives a clip from y 40 with height 27-10 = 17.
    // Once y is 27 or more pixels above, the height is zero or less and nothing shows.
    if(y-offsetY<0)
    {
        g2.setClip(x,offsetY,width,(height-(offsetY-y)));
    }
    else
    {
        g2.setClip(x,y,width,height);
    }
     // The sheet is a grid of 27 px cells: shifting the image left by OFFSET*27 and up by TYPE*27
     // puts cell (OFFSET, TYPE) under the clip window.
     g2.drawImage(game.getSpriteSheet().animal,x - OFFSET*27, y- TYPE*27, Graphics.TOP|Graphics.LEFT);
     // Leaves the clip set to the whole board, cols*tileSize by rows*tileSize at the origin, and
     // not to whatever the caller had, so later drawing outside the board needs its own setClip.
     g2.setClip(offsetX,offsetY,game.getBoard().getCols()*tileSize,game.getBoard().getRows()*tileSize);
}
    
    /**
     * Returns true if this piece completes a line of three of its own type in its row or column,
     * counting a piece as a neighbour only when it sits exactly 1 or 2 cellSize steps away.
     * cellSize must be nonzero; with 0, every slot would match this piece itself.
     */
    public boolean checkMatch(Piece[] arr, int cellSize)
    {
        int r = row;
        int c = col;
        int t = type;
        Piece p1 = null;
        Piece p2 = null;
        Piece p3 = null;
        Piece p4 = null;
        Piece p5 = null;
        Piece p6 = null;
        Piece p7 = null;
        Piece p8 = null;


        // The pair tests run after each element rather than after the scan, so the call returns,
        // and scores, as soon as the first matching pair is complete; only one counter is ever
        // bumped per call. A later element at the same spot replaces an earlier one.
        for(int i=0; i<arr.length; i++)
        {
            if(arr[i].getRow()==r && arr[i].getCol()==c+cellSize)
            {
                p1 = arr[i];
            }
  
            if(arr[i].getRow()==r && arr[i].getCol()==c+cellSize*2)
            {
                p2 = arr[i];
            }

            if(arr[i].getRow()==r && arr[i].getCol()==c-cellSize)
            {
                p3 = arr[i];
            }
    
            if(arr[i].getRow()==r && arr[i].getCol()==c-cellSize*2)
            {
                p4 = arr[i];
            }
            if(arr[i].getRow()==r - cellSize && arr[i].getCol()==c)
            {
                p5 = arr[i];
            }

            if(arr[i].getRow()==r - cellSize*2 && arr[i].getCol()==c)
            {
                p6 = arr[i];
            }
            if(arr[i].getRow()==r + cellSize && arr[i].getCol()==c)
            {
                p7 = arr[i];
            }

            if(arr[i].getRow()==r + cellSize*2 && arr[i].getCol()==c)
            {
                p8 = arr[i];
            }

    
            // Right side: the pieces one and two cells to the right (p1, p2) share this type.
            if(p1 != null && p2 != null)
            {
                if (t == p1.getType() && t == p2.getType())
                {
                    if(!game.getGameScreen().isSkipScoring()) game.getGameScreen().setHorizontalMatched(game.getGameScreen().getHorizontalMatched() + 1);
                    return true;
                }
            }
            

            // Left side: the pieces one and two cells to the left (p3, p4).
            if(p3 != null && p4 != null)
            {
                if (t == p3.getType() && t == p4.getType())
                {
                    if(!game.getGameScreen().isSkipScoring()) game.getGameScreen().setHorizontalMatched(game.getGameScreen().getHorizontalMatched() + 1);
                    return true;
                }
            }
            

            // Above: one and two cells up (p5, p6), scored as vertical.
            if(p5 != null && p6 != null)
            {
                if (t == p5.getType() && t == p6.getType())
                {
                    if(!game.getGameScreen().isSkipScoring()) game.getGameScreen().setVerticalMatched(game.getGameScreen().getVerticalMatched() + 1);
                    return true;
                }
            }
            

            // Below: one and two cells down (p7, p8).
            if(p7 != null && p8 != null)
            {
                if (t == p7.getType() && t == p8.getType())
                {
                    if(!game.getGameScreen().isSkipScoring()) game.getGameScreen().setVerticalMatched(game.getGameScreen().getVerticalMatched() + 1);
                    return true;
                }
            }



            // This piece in the middle of a horizontal three, with one neighbour on each side.
            if(p1 != null && p3 != null)
            {
                if (t == p1.getType() && t == p3.getType())
                {
                    if(!game.getGameScreen().isSkipScoring()) game.getGameScreen().setHorizontalMatched(game.getGameScreen().getHorizontalMatched() + 1);
                    return true;
                }
            }
            
            // This piece in the middle of a vertical three, with one neighbour above and one
            // below.
            if(p5 != null && p7 != null)
            {
                if (t == p5.getType() && t == p7.getType())
                {
                    if(!game.getGameScreen().isSkipScoring()) game.getGameScreen().setVerticalMatched(game.getGameScreen().getVerticalMatched() + 1);
                    return true;
                }
            }      
        }

        // No pattern matched, or arr was empty; no counter changes.
        return false;
    }
    
    // returns {col, row, swapCol, swapRow} of a move that makes a line of three, or null
    public int[] findSwapHint(Piece[] arr, Piece selected) 
    {
        // No hint is offered while the screen's effect is showing. The search looks around the
        // selected parameter, not this piece; this piece only supplies the game and the pitch.
        if(game.getGameScreen().isEffectVisible()) return null;
        // On a hit, entries 0-1 are the selected piece's position and entries 2-3 are that
        // position moved one cell, which is where the move would go; the target is not checked
        // against the board edges.
        int[] positions = new int[4];
        Piece selectedPiece = selected;

        // Pitch comes from this piece's tileSize, so all pieces in arr must lie on that grid.
        int cellSize = tileSize;
        Piece p1 = null;
        Piece p2 = null;
        Piece p3 = null;
        Piece p4 = null;
        Piece p5 = null;
        Piece p6 = null;
        Piece p7 = null;
        Piece p8 = null;
        Piece p9 = null;
        Piece p10 = null;
        Piece p11 = null;
        Piece p12 = null;
        Piece p13 = null;
        Piece p14 = null;
        Piece p15 = null;
        Piece p16 = null;
        Piece p19 = null;
        Piece p20 = null;
        Piece p21 = null;
        Piece p22 = null;
        Piece p23 = null;
        Piece p24 = null;
        Piece p25 = null;
        Piece p26 = null;
        Piece p27 = null;
        Piece p28 = null;
        Piece p29 = null;
        Piece p30 = null;
        Piece p31 = null;
        Piece p32 = null;
        Piece p33 =null;
        Piece p34 = null;

        // Offsets below are (columns, rows) in cells from the selected piece, with rows growing
        // downward. As in checkMatch, tests run after each element, so the pattern whose pair
        // completes earliest in arr order wins; within one element the order is up, down, left,
        // then right moves.
        for(int i=0; i<arr.length; i++)
        {
            // Up move, straight: same-type pieces at (0,-2) and (0,-3); e.g. with pitch 28 and
            // selected row 112 they are at rows 56 and 28, and moving to row 84 lines up 28, 56,
            // 84.
            if(selectedPiece.getCol()==arr[i].getCol() && selectedPiece.getRow() == arr[i].getRow()+cellSize * 2) p1 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() &&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 3) p2 = arr[i];

            if (    (p1!=null) && (p2!=null) &&
                    (selectedPiece.getType() == p1.getType()) &&
                    (selectedPiece.getType() == p2.getType())) 
                    {
                        positions[0] = selectedPiece.getCol(); 
                        positions[1] = selectedPiece.getRow();
                        positions[2] = selectedPiece.getCol(); 
                        positions[3] = selectedPiece.getRow() - cellSize;
                        return positions;
            }

            // Up move into a row: pieces at (-1,-1) and (-2,-1) form a line with the selected
            // piece's target (0,-1). These two slots keep the first piece found, unlike most
            // others, which keep the last.
            if(p3==null && selectedPiece.getCol()==arr[i].getCol()+cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 1) p3 = arr[i];
            if(p4 ==null && selectedPiece.getCol()==arr[i].getCol()+cellSize * 2&&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 1) p4 = arr[i];


            if (    (p3!=null) && (p4!=null) &&
                        (selectedPiece.getType() == p3.getType()) &&
                        (selectedPiece.getType() == p4.getType())) 
                        {
                            positions[0] = selectedPiece.getCol(); 
                            positions[1] = selectedPiece.getRow();
                            positions[2] = selectedPiece.getCol(); 
                            positions[3] = selectedPiece.getRow() - cellSize; 
                            return positions;
            }

            // Up move into a row: pieces at (+1,-1) and (+2,-1).
            if(p5==null && selectedPiece.getCol()==arr[i].getCol()-cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 1) p5 = arr[i];
            if(p6 ==null && selectedPiece.getCol()==arr[i].getCol()-cellSize * 2&&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 1) p6 = arr[i];
            if (    (p5!=null) && (p6!=null) &&
                        (selectedPiece.getType() == p5.getType()) &&
                        (selectedPiece.getType() == p6.getType())) 
                        {
                            positions[0] = selectedPiece.getCol(); 
                            positions[1] = selectedPiece.getRow();
                            positions[2] = selectedPiece.getCol(); 
                            positions[3] = selectedPiece.getRow() - cellSize; 
                            return positions;
            }

            // Up move into the middle of a row: pieces at (-1,-1) and (+1,-1).
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()+cellSize) p7 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() - cellSize &&  selectedPiece.getRow() ==arr[i].getRow()+cellSize) p8 = arr[i];
            if (    (p7!=null) && (p8!=null) &&
                        (selectedPiece.getType() == p7.getType()) &&
                        (selectedPiece.getType() == p8.getType())) 
                        {
                            positions[0] = selectedPiece.getCol(); 
                            positions[1] = selectedPiece.getRow();
                            positions[2] = selectedPiece.getCol(); 
                            positions[3] = selectedPiece.getRow() - cellSize; 
                            return positions;
            }


            // Down move, straight: pieces at (0,+2) and (0,+3); the target row is row + cellSize.
            if(selectedPiece.getCol()==arr[i].getCol() && selectedPiece.getRow() == arr[i].getRow()-cellSize * 2) p9 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 3) p10 = arr[i];
            if ( (p9!=null) && (p10!=null) &&
            (selectedPiece.getType() == p9.getType()) &&
            (selectedPiece.getType() == p10.getType())) 
            {
                positions[0] = selectedPiece.getCol(); 
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol(); 
                positions[3] = selectedPiece.getRow() + cellSize; 
                return positions;
            }

            // Down move into a row: pieces at (-2,+1) and (-1,+1).
            if(selectedPiece.getCol()==arr[i].getCol() +cellSize * 2&&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 1) p11 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() +cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 1) p12 = arr[i];
            if ( (p11!=null) && (p12!=null) &&
                (selectedPiece.getType() == p11.getType()) &&
                (selectedPiece.getType() == p12.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol();
                    positions[3] = selectedPiece.getRow() + cellSize;
                    return positions;
            }

            // Down move into a row: pieces at (+2,+1) and (+1,+1).
            if(selectedPiece.getCol()==arr[i].getCol() -cellSize * 2 &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 1) p13 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() -cellSize * 1 &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 1) p14 = arr[i];
            if ( (p13!=null) && (p14!=null) &&
                (selectedPiece.getType() == p13.getType()) &&
                (selectedPiece.getType() == p14.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol();
                    positions[3] = selectedPiece.getRow() + cellSize;
                    return positions;
            }

            // Down move into the middle of a row: pieces at (-1,+1) and (+1,+1).
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize) p15 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() - cellSize &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize) p16 = arr[i];
            if (    (p15!=null) && (p16!=null) &&
                        (selectedPiece.getType() == p15.getType()) &&
                        (selectedPiece.getType() == p16.getType())) 
                        {
                            positions[0] = selectedPiece.getCol(); 
                            positions[1] = selectedPiece.getRow();
                            positions[2] = selectedPiece.getCol(); 
                            positions[3] = selectedPiece.getRow() + cellSize; 
                            return positions;
            }

                // Left move, straight: pieces at (-2,0) and (-3,0); the target column is col -
                // cellSize.
                if(selectedPiece.getCol()==arr[i].getCol() + cellSize * 2 && selectedPiece.getRow() == arr[i].getRow()) p19 = arr[i];
                if(selectedPiece.getCol()==arr[i].getCol() +cellSize * 3&&  selectedPiece.getRow() ==arr[i].getRow()) p20 = arr[i];
                if ( (p19!=null) && (p20!=null) &&
                (selectedPiece.getType() == p19.getType()) &&
                (selectedPiece.getType() == p20.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() - cellSize;
                    positions[3] = selectedPiece.getRow();
                    return positions;
                }

                // Left move into a column: pieces at (-1,+1) and (-1,+2).
                if(selectedPiece.getCol()==arr[i].getCol() +cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 1) p21 = arr[i];
                if(selectedPiece.getCol()==arr[i].getCol() +cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 2) p22 = arr[i];
                if ( (p21!=null) && (p22!=null) &&
                (selectedPiece.getType() == p21.getType()) &&
                (selectedPiece.getType() == p22.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() - cellSize;
                    positions[3] = selectedPiece.getRow();
                    return positions;
                }

                // Left move into a column: pieces at (-1,-1) and (-1,-2).
                if(selectedPiece.getCol()==arr[i].getCol() +cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 1) p23 = arr[i];
                if(selectedPiece.getCol()==arr[i].getCol() +cellSize * 1&& selectedPiece.getRow() ==arr[i].getRow() + cellSize * 2) p24 = arr[i];
                if ( (p23!=null) && (p24!=null) &&
                (selectedPiece.getType() == p23.getType()) &&
                (selectedPiece.getType() == p24.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() - cellSize;
                    positions[3] = selectedPiece.getRow();
                    return positions;
                }

                // Left move into the middle of a column: pieces at (-1,-1) and (-1,+1).
                if(selectedPiece.getCol() == arr[i].getCol() +cellSize * 1 && selectedPiece.getRow() == arr[i].getRow() + cellSize * 1) p25 = arr[i];
                if(selectedPiece.getCol() == arr[i].getCol() +cellSize * 1 && selectedPiece.getRow() == arr[i].getRow() - cellSize * 1) p26 = arr[i];
                if ( (p25!=null) && (p26!=null) &&
                (selectedPiece.getType() == p25.getType()) &&
                (selectedPiece.getType() == p26.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() - cellSize;
                    positions[3] = selectedPiece.getRow();
                    return positions;
                }

                // Right move, straight: pieces at (+2,0) and (+3,0); the target column is col +
                // cellSize.
                if(selectedPiece.getCol() == arr[i].getCol() - cellSize * 2 && selectedPiece.getRow() ==arr[i].getRow()) p27 = arr[i];
                if(selectedPiece.getCol()==arr[i].getCol()-cellSize * 3&&  selectedPiece.getRow() ==arr[i].getRow()) p28 = arr[i];
                if ( (p27!=null) && (p28!=null) &&
                (selectedPiece.getType() == p27.getType()) &&
                (selectedPiece.getType() == p28.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() + cellSize;
                    positions[3] = selectedPiece.getRow();
                    return positions;
                }

                // Right move into a column: pieces at (+1,+1) and (+1,+2).
                if(selectedPiece.getCol() == arr[i].getCol() - cellSize * 1 && selectedPiece.getRow() == arr[i].getRow() - cellSize * 1) p29 = arr[i];
                if(selectedPiece.getCol() == arr[i].getCol() - cellSize * 1 && selectedPiece.getRow() == arr[i].getRow() - cellSize * 2) p30 = arr[i];
                if ( (p30!=null) && (p29!=null) &&
                (selectedPiece.getType() == p29.getType()) &&
                (selectedPiece.getType() == p30.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() + cellSize;
                    positions[3] = selectedPiece.getRow();
                    return positions;
                }

                // Right move into a column: pieces at (+1,-1) and (+1,-2).
                if(selectedPiece.getCol()==arr[i].getCol()-cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 1) p31 = arr[i];
                if(selectedPiece.getCol()==arr[i].getCol()-cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow() + cellSize * 2) p32 = arr[i];
                if ( (p31!=null) && (p32!=null) &&
                (selectedPiece.getType() == p31.getType()) &&
                (selectedPiece.getType() == p32.getType())) 
                {
                    positions[0] = selectedPiece.getCol();
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() + cellSize;
                    positions[3] = selectedPiece.getRow();
                    return positions;
                }

                // Right move into the middle of a column: pieces at (+1,-1) and (+1,+1).
                if(selectedPiece.getCol()==arr[i].getCol()-cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow() + cellSize * 1) p33 = arr[i];
                if(selectedPiece.getCol()==arr[i].getCol()-cellSize * 1&&  selectedPiece.getRow() ==arr[i].getRow() - cellSize * 1) p34 = arr[i];
                if ( (p33!=null) && (p34!=null) &&
                (selectedPiece.getType() == p33.getType()) &&
                (selectedPiece.getType() == p34.getType())) 
                {
                    positions[0] = selectedPiece.getCol(); 
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol() + cellSize; 
                    positions[3] = selectedPiece.getRow(); 
                    return positions;
                }

        }
        
        // None of the sixteen patterns matched, or arr was empty.
        return null;
    }
    // a smaller set of the hint patterns; same result layout as findSwapHint
    public int[] findAltSwapHint(Piece[] arr, Piece selected) 
    {
        // Same gate and result layout as findSwapHint. Every pattern here also appears there:
        // straight gaps for up and down moves, and column patterns for left and right moves;
        // horizontal straight gaps and row patterns are not checked.
        if(game.getGameScreen().isEffectVisible()) return null;
        int[] positions = new int[4];
        Piece selectedPiece = selected;

        int cellSize = tileSize;
        Piece p1 = null;
        Piece p2 = null;
        Piece p3 = null;
        Piece p4 = null;
        Piece p5 = null;
        Piece p6 = null;
        Piece p7 = null;
        Piece p8 = null;
        Piece p11 = null;
        Piece p12 = null;
        Piece p13 = null;
        Piece p14 = null;
        Piece p15 = null;
        Piece p16 = null;
        Piece p17 = null;
        Piece p18 = null;
    
        for(int i=0; i<arr.length; i++)
        {
            // Up move, straight: pieces at (0,-2) and (0,-3), in (columns, rows) cell offsets from
            // the selected piece.
            if(selectedPiece.getCol()==arr[i].getCol() && selectedPiece.getRow() == arr[i].getRow()+cellSize * 2) p1 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() &&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 3) p2 = arr[i];
            if ( (p1!=null) && (p2!=null) &&
                (selectedPiece.getType() == p1.getType()) &&
                (selectedPiece.getType() == p2.getType())) 
            {
                positions[0] = selectedPiece.getCol(); 
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol(); 
                positions[3] = selectedPiece.getRow() - cellSize; 
                return positions;
            }

            // Down move, straight: pieces at (0,+2) and (0,+3).
            if(selectedPiece.getCol()==arr[i].getCol() && selectedPiece.getRow() == arr[i].getRow()-cellSize * 2) p3 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 3) p4 = arr[i];
            if ( (p3!=null) && (p4!=null) &&
                (selectedPiece.getType() == p3.getType()) &&
                (selectedPiece.getType() == p4.getType())) 
                {
                    positions[0] = selectedPiece.getCol(); 
                    positions[1] = selectedPiece.getRow();
                    positions[2] = selectedPiece.getCol(); 
                    positions[3] = selectedPiece.getRow() + cellSize; 
                    return positions;
            }

            // Left move into a column: pieces at (-1,+1) and (-1,+2).
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize) p5 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize * 2) p6 = arr[i];
            if ( (p6!=null) && (p5!=null) &&
            (selectedPiece.getType() == p5.getType()) &&
            (selectedPiece.getType() == p6.getType())) 
            {
                positions[0] = selectedPiece.getCol();
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol() - cellSize;
                positions[3] = selectedPiece.getRow();
                return positions;
            }

            // Left move into a column: pieces at (-1,-1) and (-1,-2).
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()+cellSize) p7 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()+cellSize * 2) p8 = arr[i];
            if ( (p7!=null) && (p8!=null) &&
            (selectedPiece.getType() == p7.getType()) &&
            (selectedPiece.getType() == p8.getType())) 
            {
                positions[0] = selectedPiece.getCol();
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol() - cellSize;
                positions[3] = selectedPiece.getRow();
                return positions;
            }

            // Left move into the middle of a column: pieces at (-1,-1) and (-1,+1).
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()+cellSize) p11 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol() + cellSize &&  selectedPiece.getRow() ==arr[i].getRow()-cellSize) p12 = arr[i];
            if ( (p12!=null) && (p11!=null) &&
            (selectedPiece.getType() == p11.getType()) &&
            (selectedPiece.getType() == p12.getType())) 
            {
                positions[0] = selectedPiece.getCol();
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol() - cellSize;
                positions[3] = selectedPiece.getRow();
                return positions;
            }

            // Right move into a column: pieces at (+1,+1) and (+1,+2).
            if(selectedPiece.getCol()==arr[i].getCol() - cellSize && selectedPiece.getRow() ==arr[i].getRow() - cellSize) p13 = arr[i];
            if(selectedPiece.getCol()==arr[i].getCol()-cellSize && selectedPiece.getRow() ==arr[i].getRow()-cellSize * 2) p14 = arr[i];
            if ( (p13!=null) && (p14!=null) &&
            (selectedPiece.getType() == p13.getType()) &&
            (selectedPiece.getType() == p14.getType())) 
            {
                positions[0] = selectedPiece.getCol();
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol() + cellSize;
                positions[3] = selectedPiece.getRow();
                return positions;
            }

            // Right move into a column: pieces at (+1,-1) and (+1,-2).
            if(selectedPiece.getCol() ==arr[i].getCol() - cellSize && selectedPiece.getRow() ==arr[i].getRow()+cellSize) p15= arr[i];
            if(selectedPiece.getCol() == arr[i].getCol()-cellSize && selectedPiece.getRow() == arr[i].getRow() + cellSize * 2) p16 = arr[i];
            if ( (p16!=null) && (p15!=null) &&
            (selectedPiece.getType() == p15.getType()) &&
            (selectedPiece.getType() == p16.getType())) 
            {
                positions[0] = selectedPiece.getCol();
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol() + cellSize;
                positions[3] = selectedPiece.getRow();
                return positions;
            }

            // Right move into the middle of a column: pieces at (+1,-1) and (+1,+1).
            if(selectedPiece.getCol() ==arr[i].getCol() - cellSize && selectedPiece.getRow() ==arr[i].getRow()+cellSize) p17 = arr[i];
            if(selectedPiece.getCol() == arr[i].getCol()-cellSize && selectedPiece.getRow() == arr[i].getRow() - cellSize) p18 = arr[i];
            if ( (p17!=null) && (p18!=null) &&
            (selectedPiece.getType() == p17.getType()) &&
            (selectedPiece.getType() == p18.getType())) 
            {
                positions[0] = selectedPiece.getCol();
                positions[1] = selectedPiece.getRow();
                positions[2] = selectedPiece.getCol() + cellSize;
                positions[3] = selectedPiece.getRow();
                return positions;
            }

        }
        // First-found order across arr decides the move, as in findSwapHint; null when no pattern
        // fits.
        return null;
    }
    public int getType()
    {
        return type;    
    }

    public void setType(int t)
    {
        type=t;
    }
    
    public int getCol()
    {
        return col;    
    }
    
    public void setCol(int c)
    {
        col=c;    
    }
    
    public int getRow()
    {
        return row;    
    }
    
    public void setRow(int c)
    {
        row=c;    
    }

    public void setOffsetX(int c)
    {
        offsetX=c;
    }
    
    public void setOffsetY(int c)
    {
        offsetY=c;
    }

    public boolean isSelected() 
    {
        return selected;
    }
    public void setSelected(boolean b) 
    {
        selected = b;
    }

    /**
     * Setting true starts the removal sequence on the next draw; draw clears it after its eleventh
     * step.
     */
    public void setAnimating(boolean b)
    {
        animating = b;
    }
    
    /**
     * Lets a caller restart or skip into the animation; since draw increments before testing, a
     * value of 10 or more ends the animation on the next draw.
     */
    public void setFrame(int f)
    {
        frame = f;
    }
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean v) {
        visible = v;
    }
}
