/*
 * Holds the player's session and save data: coin count, a completed counter, menu and input state,
 * music and speed settings, item counts and six separate best-score tables. Screens read and write
 * it through getters and setters; for example, the menu screen polls getChoice and clears it with
 * setChoice(0) after a confirm. The five item counters are static, so every instance sees and
 * changes the same values. Score tables only grow through updateRecord, while fillRecords and
 * resetRecords overwrite whole tables.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Класс для хранения игрового прогресса, включая монеты, вещи и рекорды
 */
public class GameProgress {
    /**
     * A new progress object starts with 1 coin, not 0.
     */
    private int coins = 1;
    public int completed = 0;
    private int menuSelection = 0;
    /**
     * Five fixed point values at indexes 0 to 4, shared by the class rather than held per
     * instance.
     */
    public static final int[] pointValues = {500, 500, 800, 800, 1000};
    private int music = 2;
    public static final String[] playerNames = {"Митяй", "Санек", "Мося","Хаген","Росси","Ронал"};
    /**
     * In the MIDP Font API, face 0 is the system face and style 0 is plain; size 8 is the small
     * size constant and 16, used for titleFont, is the large one.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font boldFont = Font.getFont(0, Font.STYLE_BOLD, 8);
    public static final Font titleFont = Font.getFont(0, Font.STYLE_UNDERLINED, 16);
    private  int choice = 0;
    private int slot = 0;
    /**
     * These are static, so they belong to the class rather than to a progress object; the instance
     * setters below write these shared fields.
     */
    public static int wands = 0;
    public static int shuffles = 0;
    public static int amulets = 0;
    public static int hourglasses = 0;
    public static int diamonds = 0;
    /**
     * Six best-score tables with fixed sizes 7, 2, 3, 6, 3 and 4. A table's number is the type
     * argument of fillRecords and updateRecord, and an entry index is the mode argument.
     */
    private int[] records1 = {0,0,0,0,0,0,0};
    private int[] records2 = {0,0};
    private int[] records3 = {0,0,0};
    private int[] records4 = {0,0,0,0,0,0};
    private int[] records5 = {0,0,0};
    private int[] records6 = {0,0,0,0};
    private int speed = 1;
    /**
     * Zeroes every entry of all six tables. The loop bounds are written out and equal the array
     * sizes declared above, so resizing a table means changing its loop here too.
     */
    public void resetRecords() {
        for (int i = 0; i < 7; i++) records1[i] = 0;
        for (int i = 0; i < 2; i++) records2[i] = 0;
        for (int i = 0; i < 3; i++) records3[i] = 0;
        for (int i = 0; i < 6; i++) records4[i] = 0;
        for (int i = 0; i < 3; i++) records5[i] = 0;
        for (int i = 0; i < 4; i++) records6[i] = 0;
        System.out.println("smallguan jiebie rest");
    }

    public int getChoice() {
        return choice;
    }
    public void setChoice(int choice) {
        this.choice = choice;
    }
    public int getSlot() {
        return slot;
    }
    public void setSlot(int slot) {
        this.slot = slot;
    }
    public int getWands() {
        return wands;
    }
    public void setWands(int wands) {this.wands = wands;}
    public int getShuffles() {
        return shuffles;
    }
    public void setShuffles(int shuffles) {this.shuffles = shuffles;}
    public int getAmulets() {
        return amulets;
    }
    public void setAmulets(int amulets) {this.amulets = amulets;}
    public int getHourglasses() {
        return hourglasses;
    }
    public void setHourglasses(int hourglasses) {this.hourglasses = hourglasses;}
    public int getDiamonds() {
        return diamonds;
    }
    public void setDiamonds(int diamonds) {this.diamonds = diamonds;}

    /**
     * Returns the live array rather than a copy, so writes by the caller change the stored records
     * directly; the same holds for the other record getters.
     */
    public int[] getRecords1() {
        return records1;
    }

    /**
     * Sets every entry of the chosen table to num; a type outside 1..6 matches no case and changes
     * nothing.
     */
    public void fillRecords(int type,int num) {
        {
            switch (type) {
                case 1:
                    for (int i = 0; i < records1.length; i++)
                        records1[i] = num;
                    break;
                case 2:
                    for (int i = 0; i < records2.length; i++)
                        records2[i] = num;
                    break;
                case 3:
                    for (int i = 0; i < records3.length; i++)
                        records3[i] = num;
                    break;
                case 4:
                    for (int i = 0; i < records4.length; i++)
                        records4[i] = num;
                    break;
                case 5:
                    for (int i = 0; i < records5.length; i++)
                        records5[i] = num;
                    break;
                case 6:
                    for (int i = 0; i < records6.length; i++)
                        records6[i] = num;
                    break;
            }
        }
    }
    /**
     * Keeps the maximum: an entry is replaced only when value is strictly greater, so an entry of
     * 300 stays 300 for value 300 and becomes 450 for value 450. An unknown type is ignored, but a
     * mode outside the chosen table's range throws ArrayIndexOutOfBoundsException.
     */
    public void updateRecord(int type, int mode, int value) {
        switch (type) {
            case 1:
                if (records1[mode] < value) records1[mode] = value;
                break;
            case 2:
                if (records2[mode] < value) records2[mode] = value;
                break;
            case 3:
                if (records3[mode] < value) records3[mode] = value;
                break;
            case 4:
                if (records4[mode] < value) records4[mode] = value;
                break;
            case 5:
                if (records5[mode] < value) records5[mode] = value;
                break;
            case 6:
                if (records6[mode] < value) records6[mode] = value;
                break;
        }
    }

    public int[] getRecords2() {
        return records2;
    }

    public int[] getRecords3() {
        return records3;
    }

    public int[] getRecords4() {
        return records4;
    }

    public int[] getRecords5() {
        return records5;
    }

    public int[] getRecords6() {
        return records6;
    }


    public int getMusic() {
        return music;
    }
    /**
     * A value of 0 is not stored: it calls SoundPlayer.setVolume(0) and leaves music at 2. Since
     * the field starts at 2 and only this setter writes it, getMusic never returns 0.
     */
    public void setMusic(int music) {
        this.music = music;
        if (this.music == 0) {
            this.music = 2;
            SoundPlayer.setVolume(0);
        }
    }


    public int getSpeed() {
        return speed;
    }
    /**
     * A value of 0 is replaced by 1, so the stored speed is never 0; negative values are kept as
     * given.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        if (this.speed == 0) {
            this.speed = 1;
        }
    }
    public int getCompleted() {
        return completed;
    }
    public void setCompleted(int completed) {this.completed = completed;}
    /**
     * Возвращает количество монет у игрока
     * @return текущее количество монет
     */
    public int getCoins() {
        return coins;
    }
    
    /**
     * Устанавливает количество монет
     * @param coins новое количество монет
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }
    

    public int getMenuSelection() {
        return menuSelection;
    }
    
    /**
     * Устанавливает пункт, выбранный в главном меню
     * @param menuSelection номер пункта
     */
    public void setMenuSelection(int menuSelection) {
        this.menuSelection = menuSelection;
    }


}
