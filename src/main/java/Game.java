import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas that runs the current scene: a loop thread updates it and repaints it,
 * waiting the frame delay between frames, and keys, paints and visibility changes are handed to
 * it. Every hand-over holds the canvas's lock, the one setScreen takes, so scene switches,
 * updates, keys and paints never interleave.
 */
public abstract class Game extends Canvas implements Runnable {
  /** Image ids run from 0 to 46. */
  private static final short IMAGE_COUNT=47;
  /** Sound ids run from 0 to 4. */
  private static final short SOUND_COUNT=5;
  protected Scene[] scenes;
  protected byte screenId;
  private MIDlet midlet;
  private ImageLoader images;
  private int frameDelay;
  private volatile boolean running;
  /**
   * The scenes draw a width by height screen from its top-left corner; the start gives the
   * device that screen.
   */
  public Game(MIDlet midlet,short width,short height) {
    this.midlet=midlet;
    setFullScreenMode(true);
    images=new ImageLoader(IMAGE_COUNT);
    new SoundManager(SOUND_COUNT,Display.getDisplay(midlet));
  }
  public abstract void setScreen(byte screenId);
  /** Milliseconds the loop waits between frames. */
  public final void setFrameDelay(int frameDelay) {
    this.frameDelay=frameDelay;
  }
  public final byte currentScreen() {
    return screenId;
  }
  public final Scene currentScene() {
    return scenes[screenId];
  }
  public final ImageLoader getImages() {
    return images;
  }
  /** Starts the loop thread. */
  public final void start() {
    running=true;
    new Thread(this).start();
  }
  /** The title's "exit": stops the loop and ends the MIDlet. */
  public final void exitGame() {
    running=false;
    ((GameMidlet)midlet).destroyApp(true);
    midlet.notifyDestroyed();
  }
  public final void run() {
    while (running) {
      synchronized (this) {
        currentScene().update();
      }
      repaint();
      serviceRepaints();
      try {
        Thread.sleep(frameDelay);
      } catch (InterruptedException e) {
        return;
      }
    }
  }
  protected final synchronized void paint(Graphics g) {
    images.setGraphics(g);
    currentScene().paint(images);
  }
  protected final synchronized void keyPressed(int keyCode) {
    currentScene().keyPressed(keyCode);
  }
  protected final synchronized void keyReleased(int keyCode) {
    currentScene().keyReleased(keyCode);
  }
  protected final synchronized void hideNotify() {
    currentScene().hideNotify();
  }
  protected final synchronized void showNotify() {
    currentScene().showNotify();
  }
}
