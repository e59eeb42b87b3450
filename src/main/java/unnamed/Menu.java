/*
 * Draws a main menu on a 240x320 screen and turns key and tap input into a selected menu position
 * and the action for that position. paint stacks background layers, centres a title, four item
 * slots, their icons and a highlight, then shows half of a cursor image that marks where a tap
 * pages up or down. Variant 0 lists seven icon ids and variant 1 lists eight, with id 7 placed at
 * position 1, so every later action moves down one position. Only four rows fit, so the scrolled
 * flag switches between the first four positions and the last four: 3 to 6 in variant 0, 4 to 7 in
 * variant 1. Key and pointer handlers change selected and scrolled and nudge the cursor Y values
 * by 3, and paint puts those values back after drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Menu {
    /**
     * Y of the cursor image while selected is above 3; it is also the base of the upper tap zone.
     * The handlers subtract 3 from it and paint restores it from normalPanelHomeY.
     */
    private int normalPanelY = 75;
    /**
     * Y of the cursor image while selected is 3 or less, and the base of the lower tap zone. The
     * handlers add 3 to it and paint restores it from extendedPanelHomeY.
     */
    private int extendedPanelY = 276;
    private int extendedPanelHomeY = 276;
    private int normalPanelHomeY = 75;
    /**
     * Position in regularIds, valid from 0 to visibleCount - 1. The constructor seeds it from the
     * selection stored in GameProgress.
     */
    private int selected = 0;
    private GameCanvas canvas;
    /**
     * GameProgress from the canvas. onKeyPress reads the pending choice code from it, and a
     * pointer hit on a row writes -5 back into it.
     */
    private GameProgress progress;
    /**
     * Item count that clamps selected. setVariant sets it to 7 or 8; before that call it stays 6,
     * so the highest reachable position is 5.
     */
    private int visibleCount = 6;
    /**
     * Left edge of the cursor image and of its clip rectangle.
     */
    private int panelX = 112;
    private int variant = 0;
    private int baseOffset = 0;
    // текущий набор пунктов
    private int[] regularIds;

    /**
     * Added to each item background row's Y and subtracted from the title's Y, so the title ends 5
     * px above the first row start.
     */
    private int firstRowGap = 5;

    /**
     * Added to the highlight and icon rows in place of firstRowGap, so they sit 6 px (11 - 5)
     * below the item background they belong to.
     */
    private int listGap = 11;
    private int logoOffsetY = 0;
    private int sideOffset = 80;

    /**
     * Added to every horizontally centred X, moving the title, items, highlight and icons 1 px
     * left. Pointer hit-tests use the same shift.
     */
    private int offsetX = -1;
    /**
     * Extra drop for icons, so an icon starts 2 px below the highlight of its row.
     */
    private int iconOffset = 2;
    /**
     * Icon ids for variant 0, shown in order; position n draws iconImages[n].
     */
    private int[] defaultIds = new int[]{0, 1, 2, 3, 4, 5, 6};
    /**
     * Icon ids for variant 1: position 1 shows icon 7 and ids 1 to 6 move to positions 2 to 7,
     * which matches the shifted action list in onKeyPress.
     */
    private int[] selectorIds = new int[]{0, 7, 1, 2, 3, 4, 5, 6};

    /**
     * True while the second page of four rows is shown. Key and pointer moves set it when selected
     * goes above 3 and clear it when selected drops below 4; setSelected leaves it alone.
     */
    private boolean scrolled = false;

    /**
     * Конструктор
     */
    public Menu(GameCanvas canvas) {
        this.canvas = canvas;
        progress = this.canvas.getGameState();
        // Keeps the previously stored menu position instead of starting at 0. scrolled still
        // starts false, whatever this value is.
        selected = progress.getMenuSelection();
    }

    /**
     * Переключаем вариант
     *
     * @param variant вариант
     */
    public void setVariant(int variant) {
        this.variant = variant;

        // Variant 0 gets 7 items, matching defaultIds. Any other value gets 8, matching
        // selectorIds, but paint picks an id array only for 0 and 1.
        if (variant == 0) {
            visibleCount = 7;
        } else {
            visibleCount = 8;
        }
    }

    public void update() {
    }

    public void paint(Graphics g) {
        // устанавливаем нужный массив
        if (variant == 0) {
            // The array is picked again on every paint, so a setVariant call shows up on the next
            // frame. For any variant other than 0 or 1 the earlier array stays in place.
            regularIds = defaultIds;
        } else if (variant == 1) {
            regularIds = selectorIds;
        }

        // Fills 320x320 in black before the layers; the clip set afterwards narrows later drawing
        // to the 240 px width.
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 320);
        // высота экрана 320, поэтому условие никогда не выполняется
        if (320 == 320
                && 320 == 416
                && 320 == 400
                && 320 == 432) {
            // рисуем фон
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[0], 0, 0, 20);
            // рисуем фон
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[1], 0, canvas.getSpriteSheet().backgroundLayers[0].getHeight(), 20);
            // рисуем фон
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[2], 0, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + canvas.getSpriteSheet().backgroundLayers[1].getHeight(), 20);
        } else {
            // рисуем фон
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[3], 0, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + canvas.getSpriteSheet().backgroundLayers[1].getHeight() + canvas.getSpriteSheet().backgroundLayers[2].getHeight(), 20);
            // Anchor 20 is Graphics.TOP | LEFT. Layer 4 is aligned to the bottom edge (y = 320 -
            // height), while layers 0 to 2 stack from the top, each at the summed heights of the
            // layers above it.
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[4], 0, 320 - canvas.getSpriteSheet().backgroundLayers[4].getHeight(), 20);
            // рисуем фон
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[0], 0, 0, 20);
            // рисуем фон
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[1], 0, canvas.getSpriteSheet().backgroundLayers[0].getHeight(), 20);
            // рисуем фон
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[2], 0, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + canvas.getSpriteSheet().backgroundLayers[1].getHeight(), 20);
            g.drawImage(canvas.getSpriteSheet().backgroundLayers[2], 0, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + canvas.getSpriteSheet().backgroundLayers[1].getHeight(), 20);
        }

        // Clips all later drawing to the 240x320 screen area. The cursor code below narrows the
        // clip again and leaves that clip in place when paint returns.
        g.setClip(0, 0, 240, 320);

        // Рисуем заголовок
        g.setColor(0xffffff);
        if (320 == 696 || 320 == 700) {
            g.drawImage(canvas.getSpriteSheet().cdButton3, (240 - canvas.getSpriteSheet().cdButton3.getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[1].getHeight() + logoOffsetY, 20);
        } else {
            // Centres the title: x = (240 - width) / 2 - 1, so a 200 px title starts at x = 19. It
            // sits firstRowGap pixels above the bottom of layer 0.
            g.drawImage(canvas.getSpriteSheet().cdButton3, (240 - canvas.getSpriteSheet().cdButton3.getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() - firstRowGap, 20);
        }

        // First page: rows follow layer 0 at a pitch of item height + 5. With layer 0 at 60 px and
        // items 40 px tall, the backgrounds start at 65, 110, 155 and 200.
        if (!scrolled) {
            for (int i = 0; i < 4; i++) {
                g.drawImage(canvas.getSpriteSheet().itemImage, (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap, 20);
            }
            // Here selected is used directly as the slot. With the numbers above and selected = 2,
            // the highlight lands at 60 + 90 + 11 = 161.
            g.drawImage(canvas.getSpriteSheet().highlightImage, (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + selected * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap, 20);

            for (int i = 0; i < 4; i++) {
                // Icons for positions 0 to 3, each centred by its own width, one per item row.
                g.drawImage(canvas.getSpriteSheet().iconImages[regularIds[i]], (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + iconOffset, 20);
            }
        }

        // Second page: the same four slots are reused and the positions are shifted back by the
        // page start when drawn.
        if (scrolled) {
            for (int i = 0; i < 4; i++) {
                g.drawImage(canvas.getSpriteSheet().itemImage, (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap, 20);
            }
            if (variant == 0) {
                // Variant 0 pages start at position 3, so the highlight slot is selected - 3;
                // selected = 5 lands in slot 2. Position 3 appears on both pages because 7 items
                // do not split into two groups of four.
                g.drawImage(canvas.getSpriteSheet().highlightImage, (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + (selected - 3) * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap, 20);

                // Positions 3 to 6 are drawn into slots 0 to 3.
                for (int i = 3; i < 7; i++) {
                    g.drawImage(canvas.getSpriteSheet().iconImages[regularIds[i]], (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + (i - 3) * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + iconOffset, 20);
                }
            } else if (variant == 1) {
                // Variant 1 pages start at position 4, so selected = 4 puts the highlight in slot
                // 0; the eight items split evenly into 0 to 3 and 4 to 7.
                g.drawImage(canvas.getSpriteSheet().highlightImage, (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + (selected - 4) * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap, 20);

                for (int i = 4; i < 8; i++) {
                    g.drawImage(canvas.getSpriteSheet().iconImages[regularIds[i]], (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + offsetX, canvas.getSpriteSheet().backgroundLayers[0].getHeight() + (i - 4) * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + iconOffset, 20);
                }
            }
        }

        // изображение выбранного элемента
        if (selected <= 3) {
            // On the first page only the lower half of the cursor image shows: the clip starts
            // half a height below extendedPanelY and is half a height tall. That visible half lies
            // where the lower tap zone in onPointerPressed begins.
            g.setClip(panelX, extendedPanelY + canvas.getSpriteSheet().cursorImage.getHeight() / 2, canvas.getSpriteSheet().cursorImage.getWidth(), canvas.getSpriteSheet().cursorImage.getHeight() / 2);
            g.drawImage(canvas.getSpriteSheet().cursorImage, panelX, extendedPanelY, 20);
        }
        if (selected > 3) {
            // On the second page the clip keeps only the upper half of the image drawn at
            // normalPanelY, which matches the upper tap zone ending at normalPanelY + half height.
            g.setClip(panelX, normalPanelY, canvas.getSpriteSheet().cursorImage.getWidth(), canvas.getSpriteSheet().cursorImage.getHeight() / 2);
            g.drawImage(canvas.getSpriteSheet().cursorImage, panelX, normalPanelY, 20);
        }
        // The handlers shift the panels by 3 px. Restoring them here, after drawing, means that
        // shift shows in exactly one paint and never builds up over several presses.
        if (normalPanelY != normalPanelHomeY) {
            normalPanelY = normalPanelHomeY;
        }
        if (extendedPanelY != extendedPanelHomeY) {
            extendedPanelY = extendedPanelHomeY;
        }
    }

    public void onKeyPress() {
        // получаем нажатую клавишу
        int key = this.progress.getChoice();
        selected = getSelected();
        switch (key) {
            // Either of these two codes moves to the next item.
            case -57378:
            case -2:
                // следующий пункт
                extendedPanelY += 3;
                // Example in variant 0: selected 3 becomes 4, scrolled turns on, and paint puts
                // the highlight in slot 4 - 3 = 1 of the second page.
                selected++;
                // Stops at the last item; pressing again on item 6 of variant 0 leaves it at 6.
                if (selected > visibleCount - 1) {
                    selected = visibleCount - 1;
                }
                if (selected > 3) {
                    scrolled = true;
                }
                break;
            case -57377:
            // Either of these two codes moves to the previous item.
            case -1:
                // предыдущий пункт
                normalPanelY -= 3;
                // Example in variant 0: selected 4 becomes 3 and scrolled turns off, so item 3 is
                // highlighted in slot 3 of the first page rather than slot 0 of the second.
                selected--;
                if (selected < 0) {
                    selected = 0;
                }
                if (selected < 4) {
                    scrolled = false;
                }
                break;
            // Confirm. Variant 0 positions 0 to 6 and variant 1 positions 0 and 2 to 7 run the
            // same actions in the same order; variant 1 position 1 adds its own action.
            case -5:
                // в зависимости от варианта
                if (variant == 0) {
                    // в зависимости от выбранного
                    if (selected == 0) { // пункт 0
                        // отчищаем рекорды
                        canvas.getGameState().resetRecords();
                        // переключаемся на режим игры
                        canvas.setMode(1);
                        // переключаемся на текст и получаем
                        TextDialog cutscene = new TextDialog(canvas);
                        // задаем текст
                        cutscene.setTexts(canvas.getInventory().getIntroTexts());
                        // задаем количество текста
                        cutscene.setTextCount(canvas.getInventory().getIntroTexts().length);
                        // переключаем на текст
                        canvas.getInventory().setOpenChapter(1);
                        // отчищаем выбранные элементы
                        canvas.getInventory().clearThresholds();
                        // переключаем выбор элемента
                        canvas.getInventory().updateThreshold(1, 1);
                        // переключаем сцену
                        canvas.setCutscene(cutscene);
                        // стадия-intro
                        cutscene.setStage(0);
                        // переключаем текущую категорию
                        canvas.getInventory().setChapter(1);
                    } else if (selected == 1) { // пункт 1
                        // переключаем в режим загрузки
                        canvas.setMode(2);
                        // получаем сохранение
                        canvas.getStorage().openStore();
                        // The store is opened only around this read. The loaded array is kept on
                        // the canvas and read back through getSaveData, where null takes the
                        // prompt branch.
                        canvas.setSaveData(canvas.getStorage().loadArray());
                        canvas.getStorage().closeStore();
                        // если данных нет
                        if (canvas.getSaveData() == null) {
                            // показываем окно
                            PromptScreen prompt = new PromptScreen(canvas);
                            // Prompt shown on the HUD with id 6; its return id is the current
                            // screen id.
                            prompt.setText("Сохранение игры");
                            prompt.setReturnId(canvas.getScreenId());
                            canvas.getHud().setScreen(prompt, 6);
                        } else {
                            // Unpacking runs first. The level menu selection, the map level and
                            // the current chapter are then all read from the same getOpenChapter
                            // value.
                            canvas.unpackState(canvas.getSaveData());
                            LevelMenu menu = new LevelMenu(canvas);
                            menu.setSelected(canvas.getInventory().getOpenChapter());
                            canvas.setPage(menu);
                            LevelMap map = new LevelMap(canvas);
                            map.setLevel(canvas.getInventory().getOpenChapter());
                            canvas.setPanel(map);
                            canvas.getInventory().setChapter(canvas.getInventory().getOpenChapter());
                        }
                    } else if (selected == 2) {
                        MusicMenu prompt = new MusicMenu(canvas);
                        prompt.setReturnId(canvas.getScreenId());
                        // Volume / 20 in integer division becomes the menu level: 100 gives 5 and
                        // 59 gives 2.
                        prompt.setLevel(SoundPlayer.getVolume() / 20);
                        canvas.getHud().setScreen(prompt, 3);
                    } else if (selected == 3) {
                        // No screen is pushed here; the action is delegated to
                        // SitePromptScreen.openSite.
                        new SitePromptScreen(canvas).openSite();
                    } else if (selected == 4) {
                        HelpScreen prompt = new HelpScreen(canvas);
                        // The return id is the constant 2 here, and for ScrollView below, whereas
                        // the music, prompt and exit screens pass canvas.getScreenId().
                        prompt.setReturnId(2);
                        canvas.getHud().setScreen(prompt, 4);
                    } else if (selected == 5) {
                        // ScrollView covers the full 240x320 area.
                        ScrollView prompt = new ScrollView(canvas, 0, 0, 240, 320);
                        prompt.setReturnId(2);
                        canvas.getHud().setScreen(prompt, 5);
                    } else if (selected == 6) {
                        ExitMenu prompt = new ExitMenu(canvas);
                        prompt.setReturnId(canvas.getScreenId());
                        // Exit menu goes to the HUD with id 20 and returns to the current screen
                        // id.
                        canvas.getHud().setScreen(prompt, 20);
                    }
                } else if (variant == 1) {
                    // Position 1 exists only in variant 1, the row that shows icon id 7. It sets
                    // mode 3 and open chapter 6, loads the thresholds and makes chapter 1 current.
                    if (selected == 1) { // пункт 1
                        // переключаемся на режим игры
                        canvas.setMode(3);
                        // переключаем в active режим
                        canvas.getInventory().setOpenChapter(6);
                        // обновляем элементы
                        canvas.getInventory().loadThresholds();
                        // переключаем открытую категорию
                        canvas.getInventory().setChapter(1);
                        // переключаемся на меню
                        LevelMenu menu = new LevelMenu(canvas);
                        // The selection comes from getChapter, read right after setChapter(1).
                        menu.setSelected(canvas.getInventory().getChapter());
                        canvas.setPage(menu);
                    } else if (selected == 0) { // пункт 0
                        // отчищаем рекорды
                        canvas.getGameState().resetRecords();
                        // переключаемся на режим игры
                        canvas.setMode(1);
                        // переключаемся на текст и получаем
                        TextDialog cutscene = new TextDialog(canvas);
                        // задаем текст
                        cutscene.setTexts(canvas.getInventory().getIntroTexts());
                        // задаем количество текста
                        cutscene.setTextCount(canvas.getInventory().getIntroTexts().length);
                        // переключаем на текст
                        canvas.getInventory().setOpenChapter(1);
                        // отчищаем выбранные элементы
                        canvas.getInventory().clearThresholds();
                        // переключаем выбор элемента
                        canvas.getInventory().updateThreshold(1, 1);
                        // переключаем сцену
                        canvas.setCutscene(cutscene);
                        // стадия-intro
                        cutscene.setStage(0);
                        // переключаем текущую категорию
                        canvas.getInventory().setChapter(1);
                    } else if (selected == 2) {
                        // переключаем в режим загрузки
                        canvas.setMode(2);
                        // получаем сохранение
                        canvas.getStorage().openStore();
                        // Same load path as variant 0 position 1, moved here to position 2.
                        canvas.setSaveData(canvas.getStorage().loadArray());
                        canvas.getStorage().closeStore();
                        // если данных нет
                        if (canvas.getSaveData() == null) {
                            // показываем окно
                            PromptScreen prompt = new PromptScreen(canvas);
                            prompt.setText("Сохранение игры");
                            prompt.setReturnId(canvas.getScreenId());
                            canvas.getHud().setScreen(prompt, 6);
                        } else {
                            canvas.unpackState(canvas.getSaveData());
                            LevelMenu menu = new LevelMenu(canvas);
                            menu.setSelected(canvas.getInventory().getOpenChapter());
                            canvas.setPage(menu);
                            LevelMap map = new LevelMap(canvas);
                            map.setLevel(canvas.getInventory().getOpenChapter());
                            canvas.setPanel(map);
                            canvas.getInventory().setChapter(canvas.getInventory().getOpenChapter());
                        }
                    } else if (selected == 3) {
                        // Variant 1 position 3 matches variant 0 position 2, and so on down to the
                        // exit menu at position 7.
                        MusicMenu prompt = new MusicMenu(canvas);
                        prompt.setReturnId(canvas.getScreenId());
                        prompt.setLevel(SoundPlayer.getVolume() / 20);
                        canvas.getHud().setScreen(prompt, 3);
                    } else if (selected == 4) {
                        new SitePromptScreen(canvas).openSite();
                    } else if (selected == 5) {
                        HelpScreen prompt = new HelpScreen(canvas);
                        prompt.setReturnId(2);
                        canvas.getHud().setScreen(prompt, 4);
                    } else if (selected == 6) {
                        ScrollView prompt = new ScrollView(canvas, 0, 0, 240, 320);
                        prompt.setReturnId(2);
                        canvas.getHud().setScreen(prompt, 5);
                    } else if (selected == 7) {
                        ExitMenu prompt = new ExitMenu(canvas);
                        prompt.setReturnId(canvas.getScreenId());
                        canvas.getHud().setScreen(prompt, 20);
                    }
                }
                break;
        }
    }

    public void onPointerPressed(int presX, int presY) {
        // Tap zones are checked before rows, so a tap in the top or bottom zone pages and never
        // selects a row. Both zones are active whichever cursor half is drawn.
        selected = getSelected();
        // если нажали на верхний
        if (presX > 0 &&
                presX < 240 &&
                presY > 0 &&
                presY < normalPanelY + canvas.getSpriteSheet().cursorImage.getHeight() / 2) {
            // предыдущий пункт
            normalPanelY -= 3;
            // Same step back as the key path: clamp at 0 and leave the second page below 4. With a
            // 40 px cursor the upper zone is y from 1 to 94 at home.
            selected--;
            if (selected < 0) {
                selected = 0;
            }
            if (selected < 4) {
                scrolled = false;
            }
        } else if (presX > 0 &&
                presX < 240 &&
                presY > extendedPanelY + canvas.getSpriteSheet().cursorImage.getHeight() / 2 &&
                presY < extendedPanelY + 320) {
            // следующий пункт
            extendedPanelY += 3;
            // Same step forward as the key path. With a 40 px cursor the lower zone at home starts
            // below y = 296.
            selected++;
            if (selected > visibleCount - 1) {
                selected = visibleCount - 1;
            }
            if (selected > 3) {
                scrolled = true;
            }
        } else if (!scrolled) {
            // ширина экрана 240, поэтому двухколоночная раскладка не используется
            if (240 == 320) {
                for (int i = 0; i < 2; i++) {
                    if (presX > (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 - sideOffset
                            && presX < (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 - sideOffset
                            + canvas.getSpriteSheet().highlightImage.getWidth()
                            && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap
                            && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                        selected = i;
                        progress.setChoice(-5);
                    }
                }

                for (int i = 0; i < 2; i++) {
                    if (presX > (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + sideOffset
                            && presX < (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + sideOffset
                            + canvas.getSpriteSheet().highlightImage.getWidth()
                            && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap
                            && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                        selected = i + 2;
                        progress.setChoice(-5);
                    }
                }
            } else {
                // Each row hit-test uses the item background rectangle from paint, with exclusive
                // edges, so a tap exactly on a border or in the 5 px gap selects nothing.
                for (int i = 0; i < 4; i++) {
                    // опрделяем нажатие
                    if (presX > (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX
                            && presX < (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX + canvas.getSpriteSheet().itemImage.getWidth()
                            && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap
                            && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                        // A hit does not run the action directly; it stores -5, the code
                        // onKeyPress treats as confirm, as the pending choice in GameProgress.
                        selected = i;
                        progress.setChoice(-5);
                    }
                }
            }
        } else if (scrolled) {
            // ширина экрана 240, поэтому двухколоночная раскладка не используется
            if (240 == 320) {
                if (variant == 0) {
                    for (int i = 0; i < 2; i++) {
                        if (presX > (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 - sideOffset
                                && presX < (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 - sideOffset
                                + canvas.getSpriteSheet().highlightImage.getWidth()
                                && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap
                                && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                            selected = i + 3;
                            progress.setChoice(-5);
                        }
                    }

                    for (int i = 0; i < 2; i++) {
                        if (presX > (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + sideOffset
                                && presX < (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + sideOffset
                                + canvas.getSpriteSheet().highlightImage.getWidth()
                                && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap
                                && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                            selected = i + 5;
                            progress.setChoice(-5);
                        }
                    }
                } else if (variant == 1) {
                    for (int i = 0; i < 2; i++) {
                        if (presX > (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 - sideOffset
                                && presX < (240 - canvas.getSpriteSheet().highlightImage.getWidth()) / 2 - sideOffset
                                + canvas.getSpriteSheet().highlightImage.getWidth()
                                && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap
                                && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                            selected = i + 4;
                            progress.setChoice(-5);
                        }
                    }

                    for (int i = 0; i < 2; i++) {
                        if (presX > (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + sideOffset
                                && presX < (240 - canvas.getSpriteSheet().iconImages[regularIds[i]].getWidth()) / 2 + sideOffset
                                + canvas.getSpriteSheet().highlightImage.getWidth()
                                && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap
                                && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + listGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                            selected = i + 6;
                            progress.setChoice(-5);
                        }
                    }
                }
            } else {
                if (variant == 0) {
                    for (int i = 0; i < 4; i++) {
                        // опрделяем нажатие
                        if (presX > (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX
                                && presX < (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX + canvas.getSpriteSheet().itemImage.getWidth()
                                && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap
                                && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                            // Variant 0 second page: slot i is item i + 3, so tapping slot 0 picks
                            // item 3 again.
                            selected = i + 3;
                            progress.setChoice(-5);
                        }
                    }
                } else if (variant == 1) {
                    for (int i = 0; i < 4; i++) {
                        // опрделяем нажатие
                        if (presX > (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX
                                && presX < (240 - canvas.getSpriteSheet().itemImage.getWidth()) / 2 + offsetX + canvas.getSpriteSheet().itemImage.getWidth()
                                && presY > canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap
                                && presY < canvas.getSpriteSheet().backgroundLayers[0].getHeight() + i * (canvas.getSpriteSheet().itemImage.getHeight() + 5) + firstRowGap + canvas.getSpriteSheet().itemImage.getHeight()) {
                            // Variant 1 second page: slot i is item i + 4, so slot 3 is item 7,
                            // the exit menu.
                            selected = i + 4;
                            progress.setChoice(-5);
                        }
                    }
                }
            }
        }
    }

    /**
     * Получаем выбранный элемент
     *
     * @return выбранный элемент меню
     */
    public int getSelected() {
        // onKeyPress and onPointerPressed copy this value into selected before changing it.
        return selected;
    }

    /**
     * Задаем выбранный элемент
     *
     * @param selected выбранный элемент
     */
    public void setSelected(int selected) {
        // Only the index changes. scrolled keeps its value, and paint chooses the page from
        // scrolled, not from this index.
        this.selected = selected;
    }
}
