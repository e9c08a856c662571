import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game's MIDlet in the headless MicroEmulator, once a test JVM, and drives games. */
final class Emulator {
  private static GameMidlet midlet;

  static synchronized GameMidlet midlet() {
    if (midlet==null) {
      Headless.main(new String[] {"--appclassloader","system","GameMidlet"});
      midlet=(GameMidlet)MIDletBridge.getCurrentMIDlet();
    }
    return midlet;
  }

  /** The canvas the MIDlet put on its display. */
  static Game shown() throws InterruptedException {
    Display display=Display.getDisplay(midlet());
    for (int i=0;i<100&&!(display.getCurrent() instanceof Game);i++) Thread.sleep(50);
    return (Game)display.getCurrent();
  }

  /** A second game made the way the MIDlet makes it, on the given screen, with no loop running. */
  static Game game(int screen) {
    return new GameEngine(midlet(),(byte)screen,(short)240,(short)240);
  }

  static void press(Game game,int... keys) {
    for (int i=0;i<keys.length;i++) {
      game.keyPressed(keys[i]);
      game.keyReleased(keys[i]);
    }
  }

  /** Runs the loop's work, an update of the current scene, n times. */
  static void frames(Game game,int n) {
    for (int i=0;i<n;i++) game.currentScene().update();
  }

  /** The game's current screen drawn on a 240 by 240 image. */
  static Image paint(Game game) {
    Image image=Image.createImage(240,240);
    game.paint(image.getGraphics());
    return image;
  }

  /** A private field of the game's objects (static when owner is a class), where the tests look at state no screen shows as text. */
  static Object field(Object owner,String name) throws Exception {
    boolean statics=owner instanceof Class;
    java.lang.reflect.Field field=(statics?(Class<?>)owner:owner.getClass()).getDeclaredField(name);
    field.setAccessible(true);
    return field.get(statics?null:owner);
  }

  static GameData data(Game game) throws Exception {
    return (GameData)field(game,"gameData");
  }
}
