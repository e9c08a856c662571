import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: it shows the game's canvas, which starts on the logo, and runs its loop. */
public final class GameMidlet extends MIDlet {
  private GameEngine engine;
  protected final void startApp() {
    // startApp runs again after a pause; the game is made only once.
    if (engine==null) {
      engine=new GameEngine(this,(byte)0,(short)240,(short)240);
      Display.getDisplay(this).setCurrent(engine);
      engine.start();
    }
  }
  protected final void pauseApp() {
  }
  protected final void destroyApp(boolean unconditional) {
    SoundManager.closeAll();
  }
}
