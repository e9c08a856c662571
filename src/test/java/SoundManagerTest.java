/*
 * Checks that title music never gets a player while sound is off, and that once sound is on,
 * showing the game starts it and hiding the game stops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundManagerTest {
  private static Player[] players() throws Exception {
    return (Player[])Emulator.field(SoundManager.class,"players");
  }

  @Test
  public void theTitleMusicPlaysOnAWorkerUnlessSoundIsOffAndStopsWhenTheGameIsHidden() throws Exception {
    Game game=Emulator.game(0);
    SoundManager.setSoundEnabled(false);
    Emulator.press(game,50);
    // Gives any worker thread time to act before asserting no player exists.
    Thread.sleep(300);
    assertNull(players()[0]);

    SoundManager.setSoundEnabled(true);
    game.showNotify();
    // Polls up to 100 times at 50 ms, about 5 s, since playback starts on a worker.
    for (int i=0;i<100&&(players()[0]==null||players()[0].getState()!=Player.STARTED);i++) Thread.sleep(50);
    assertEquals(Player.STARTED,players()[0].getState());
    game.hideNotify();
    assertNotEquals(Player.STARTED,players()[0].getState());
  }
}
