import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class IMARPG8 extends MIDlet implements UiConstants {
    static IMARPG8 instance;
    static GameCanvas canvas;
    
    public IMARPG8() {
        instance = this;
        canvas = new GameCanvas();
    }
    
    /**
     * startApp runs again on every resume, so each resume starts another thread on the same
     * canvas; GameCanvas.run lets one of them loop at a time.
     */
    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }
    
    /**
     * The paused flag is set before pauseGame is called.
     */
    public void pauseApp() {
        GameCanvas.paused = true;
        GameCanvas.pauseGame();
        notifyPaused();
    }
    
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
