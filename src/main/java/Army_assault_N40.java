import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * <p>Title: Army Assault</p>
 * <p>This file is responsible for initializing the game and launching the
 * game loop.</p>
 */
public class Army_assault_N40 extends MIDlet
{
    Display display = null;
    GameCanvas canvas;
    GameLoop gameLoop;
    GameController controller;
    boolean paused = false;

    /**
     * Creates the game canvas, controller, and game loop instances.
     */
    public Army_assault_N40()
    {
        canvas = new GameCanvas();
        gameLoop = new GameLoop();
        controller = new GameController(this);
        controller.loop = gameLoop;
        gameLoop.game = canvas;
        canvas.setController(controller);
    }

    /**
     * On the first start, get the display, show the canvas,
     * initialize it and start the game loop.
     * Every time, restore the paused state saved by pauseApp.
     */
    public void startApp()
    {
        // Only the first start sets up the display, initializes the canvas and starts the loop;
        // later resumes after pauseApp skip this, so the loop thread is started only once.
        if(display == null)  // First start of the MIDlet
        {
            display = Display.getDisplay(this);
            display.setCurrent(canvas);  // Actually put it up on the screen
            canvas.init();
            gameLoop.start();
        }
        // Restores the pause state saved by pauseApp, so a game the player had paused stays paused
        // after the MIDlet resumes.
        canvas.paused = paused;
    }

    /**
     * Pause the game loop.
     */
    public void pauseApp()
    {
        // Saves the player's own pause state before forcing the pause, so startApp can restore it
        // rather than always resuming.
        paused = canvas.paused;
        canvas.paused = true;
    }

    public void destroyApp(boolean unconditional)
    {
    }
}
