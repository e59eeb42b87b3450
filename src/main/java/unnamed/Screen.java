package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Общий класс экранов, определяющий минимальное заведение основным компонентами для работы
 */
public class Screen {
    // игра
    private GameCanvas canvas;
    // состояние игры
    private GameProgress progress;

    // нажатие тыла
    private boolean backPressed;
    // нажатие основной кнопки
    private boolean firePressed;

    // результат окна
    private int result = -1;

    /**
     * Конструктор
     *
     * @param canvas игра
     */
    public Screen(GameCanvas canvas) {
        this.progress = canvas.getGameState();
        this.canvas = canvas;
    }

    // обновляем состояние
    public void update() {
    }

    // рисуем окно
    public void paint(Graphics g) {
    }

    // обрабатываем нажатия клавиш
    public void handleKey() {
        // получаем нажатую клавишу
        int key = progress.getChoice();
        // в зависимости от кнопки
        if (key == -7) {
            // был нажат тыл
            backPressed = true;
        } else if (key == -6 || key == -5) {
            // был нажат основной
            firePressed = true;
        } else if (key == -22 || key == 57346) {
            // был нажат тыл
            backPressed = true;
        } else if (key == -21 || key == 13 || key == 57345) {
            // был нажат основной
            firePressed = true;
        }
    }

    // обрабатываем нажатия курсора (экран 240x320)
    public void handlePointer(int presX, int presY) {
        // если зашли за кнопку возврата
        if (presX > 240 - canvas.getSpriteSheet().key.getWidth() &&
                presX < 240 && presY < 320 &&
                presY > 320 - canvas.getSpriteSheet().key.getHeight() / 7) {
            // нажат тыл
            backPressed = true;
        } else if (presX > 0 && presX < canvas.getSpriteSheet().key.getWidth() &&
                presY < 320 && presY > 320 - canvas.getSpriteSheet().key.getHeight() / 7) {
            // нажат основной
            firePressed = true;
        }
    }

    // нажат ли тыл
    public boolean isClosed() {
        // Latched: handleKey and handlePointer only ever set it true, so it stays true until
        // setClosed(false). Taps count in a bottom-right strip one seventh of the key image high,
        // which is 20 pixels for a 140-pixel image.
        return backPressed;
    }

    public void setClosed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    // получаем результат работы экрана
    public int getReturnId() {
        // Returns -1 until setReturnId is called.
        return result;
    }

    public void setReturnId(int result) {
        this.result = result;
    }

    // нажат ли основной
    public boolean isConfirmed() {
        // Latched the same way. The confirm tap strip is at the bottom left and is as wide as the
        // key image.
        return firePressed;
    }

    public void setConfirmed(boolean firePressed) {
        this.firePressed = firePressed;
    }

    // окно скрывается
    public void onHide() {
    }
}
