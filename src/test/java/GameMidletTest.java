/*
 * Starts the MIDlet in the emulator and polls up to 100 times, 50 ms apart, for the title, screen
 * 1, then checks that the right softkey's exit ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameMidletTest {
  @Test
  public void startedMidletReachesTheTitleAndItsExitEndsIt() throws Exception {
    Game game=Emulator.shown();
    for (int i=0;i<100&&game.currentScreen()!=1;i++) Thread.sleep(50);
    assertEquals(1,game.currentScreen());

    game.keyPressed(-7);
    assertNull(MIDletBridge.getMIDletContext(Emulator.midlet()));
  }
}
