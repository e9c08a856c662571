/*
 * Plays the menus on fresh games from Emulator.game, which run no loop: keys go in as a press and
 * a release, time as frames, and each test checks screen ids, GameData or record stores. Screens
 * seen: 0 logo, 1 title, 2 high score, 3 settings, 4 instructions, 6 pause, 7 character select, 8
 * story, 9 a stage, 11 the new-game question.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The menus as a player goes through them, on games made the way the MIDlet makes its own. */
public class MenuScreenTest {
  /**
   * Key codes as the emulator reports them; in a stage Actor reads -1 to -4 as moves and -5 as a
   * punch.
   */
  private static final int UP=-1;
  private static final int DOWN=-2;
  private static final int RIGHT=-4;
  private static final int FIRE=-5;
  private static final int LEFT_SOFT=-6;
  private static final int RIGHT_SOFT=-7;

  /** From the title, outside a game, to a fresh stage 0 with character 0. */
  private static Game newGame() throws Exception {
    Game game=Emulator.game(1);
    // Fire asks first, on screen 11; the left softkey then steps through the question, the
    // character select, 7, and the story, 8.
    Emulator.press(game,FIRE,LEFT_SOFT,LEFT_SOFT,LEFT_SOFT);
    assertEquals(9,game.currentScreen());
    return game;
  }

  @Test
  public void logoMovesOnAfterThirtyOneUpdatesOrOnAKey() {
    Game game=Emulator.game(0);
    // Thirty updates keep the logo; the thirty-first moves to the title, as does a key, here 50.
    Emulator.frames(game,30);
    assertEquals(0,game.currentScreen());
    Emulator.frames(game,1);
    assertEquals(1,game.currentScreen());

    game=Emulator.game(0);
    Emulator.press(game,50);
    assertEquals(1,game.currentScreen());
  }

  @Test
  public void newGameAsksFirstThenStartsStageZeroWithThreeLives() throws Exception {
    Game game=Emulator.game(1);
    GameData data=Emulator.data(game);
    // A later stage and a score are set first so that the reset to stage 0 and score 0 can be
    // seen.
    data.setStage((byte)4);
    GameData.setScore(700);
    Emulator.press(game,FIRE);
    assertEquals(11,game.currentScreen());
    // The right softkey answers no and goes back to the title; the left softkey answers yes.
    Emulator.press(game,RIGHT_SOFT);
    assertEquals(1,game.currentScreen());
    Emulator.press(game,FIRE,LEFT_SOFT);
    assertEquals(7,game.currentScreen());
    assertEquals(0,data.getStage());
    assertEquals(3,data.getLives());
    assertEquals(0,GameData.getScore());
    Emulator.press(game,LEFT_SOFT);
    assertEquals(8,game.currentScreen());
    // On the story only the left softkey starts the stage.
    Emulator.press(game,FIRE,53);
    assertEquals(8,game.currentScreen());
    Emulator.press(game,LEFT_SOFT);
    assertTrue(game.currentScene() instanceof GameScene);
  }

  @Test
  public void continuePlaysOnFromTheStageReached() throws Exception {
    Game game=Emulator.game(1);
    GameData data=Emulator.data(game);
    data.setStage((byte)2);
    // Down then fire picks the title's second entry: the stage stays at 2 while the lives start
    // again at 3.
    Emulator.press(game,DOWN,FIRE);
    assertEquals(7,game.currentScreen());
    assertEquals(2,data.getStage());
    assertEquals(3,data.getLives());
    Emulator.press(game,LEFT_SOFT,LEFT_SOFT);
    assertEquals(9,game.currentScreen());
  }

  @Test
  public void aNewHighScoreIsKeptAndShownOnceAfterTheGameEnds() throws Exception {
    Game game=Emulator.game(1);
    GameData data=Emulator.data(game);
    Emulator.press(game,FIRE,LEFT_SOFT,LEFT_SOFT);
    // The score is static and carries over from earlier tests, so adding 500 more than the stored
    // high score makes sure it beats it.
    GameData.addScore(data.getHighScore()+500);
    int score=GameData.getScore();
    // The stage's start takes the score into the high score; that does not take a game resumed
    // from the title away to screen 2.
    Emulator.press(game,LEFT_SOFT,LEFT_SOFT,FIRE);
    Emulator.press(game,FIRE);
    assertEquals(9,game.currentScreen());
    assertEquals(score,data.getHighScore());

    // With no lives left the knock-out ends the game; twenty frames let the scene leave, and the
    // new high score sends the title on to screen 2.
    data.setLives((byte)0);
    ((GameScene)game.currentScene()).heroKnockedOut();
    Emulator.frames(game,20);
    assertEquals(2,game.currentScreen());
    Emulator.press(game,RIGHT_SOFT);
    assertEquals(1,game.currentScreen());
    // Kept in its record store: the next launch reads it back.
    assertEquals(score,Emulator.data(Emulator.game(0)).getHighScore());
  }

  @Test
  public void settingsAreWrittenAndReadBackOnTheNextLaunch() throws Exception {
    Game game=Emulator.game(1);
    Emulator.press(game,DOWN,DOWN,DOWN,FIRE);
    assertEquals(3,game.currentScreen());
    // Fire toggles the first setting, down and fire the second; the right softkey goes back to the
    // title.
    Emulator.press(game,FIRE,DOWN,FIRE,RIGHT_SOFT);
    assertEquals(1,game.currentScreen());
    assertFalse(SoundManager.isSoundEnabled());

    // A new game reads the settings back from the GameEffect store, whose first record holds a
    // single 0 with both off.
    Emulator.game(0);
    assertFalse(SoundManager.isSoundEnabled());
    assertFalse(SoundManager.isVibrationEnabled());
    assertArrayEquals(new byte[] {0},RecordStore.readRecord("GameEffect",1));
    // The settings are static, so both are turned back on for the tests that follow.
    SoundManager.setSoundEnabled(true);
    SoundManager.setVibrationEnabled(true);
  }

  @Test
  public void instructionsScrollAndGoBack() {
    Game game=Emulator.game(1);
    Emulator.press(game,DOWN,DOWN,DOWN,DOWN,FIRE);
    assertEquals(4,game.currentScreen());
    // Whole 240 by 240 screens are compared: one down scrolls the text so the picture changes, and
    // one up restores it pixel for pixel.
    int[] top=pixels(Emulator.paint(game));
    Emulator.press(game,DOWN);
    assertFalse(java.util.Arrays.equals(top,pixels(Emulator.paint(game))));
    Emulator.press(game,UP);
    assertArrayEquals(top,pixels(Emulator.paint(game)));
    Emulator.press(game,RIGHT_SOFT);
    assertEquals(1,game.currentScreen());
    Emulator.press(game,DOWN,DOWN,DOWN,DOWN,DOWN,FIRE);
    assertEquals(5,game.currentScreen());
  }

  @Test
  public void laterCharactersStayLockedUntilTheLastStoryIsFinished() throws Exception {
    Game game=Emulator.game(1);
    GameData data=Emulator.data(game);
    // Right picks character 1, which is still locked, so the left softkey leaves the select on
    // screen 7.
    Emulator.press(game,FIRE,LEFT_SOFT,RIGHT,LEFT_SOFT);
    assertEquals(7,game.currentScreen());

    // Stage 5 is the closing text; finishing it returns to the title and writes 1 into the
    // GameComplete store, after which fire accepts character 2.
    data.setStage((byte)5);
    game.setScreen((byte)8);
    Emulator.press(game,LEFT_SOFT);
    assertEquals(1,game.currentScreen());
    assertArrayEquals(new byte[] {1},RecordStore.readRecord("GameComplete",1));

    Emulator.press(game,FIRE,LEFT_SOFT,RIGHT,RIGHT,FIRE);
    assertEquals(8,game.currentScreen());
    assertEquals(2,data.getCharacter());
  }

  @Test
  public void aHiddenStageOpensThePauseMenuAndTheTitleResumesIt() throws Exception {
    Game game=newGame();
    Scene stage=game.currentScene();
    // Hiding the canvas during a stage opens the pause menu; its right softkey returns to the same
    // scene object, kept rather than rebuilt.
    game.hideNotify();
    assertEquals(6,game.currentScreen());
    game.showNotify();
    Emulator.press(game,RIGHT_SOFT);
    assertSame(stage,game.currentScene());

    game.hideNotify();
    // The pause menu's third entry goes to the title with the game kept.
    Emulator.press(game,DOWN,DOWN,FIRE);
    assertEquals(1,game.currentScreen());
    // During a game the title's list starts with "resume".
    Emulator.press(game,FIRE);
    assertSame(stage,game.currentScene());

    Emulator.press(game,LEFT_SOFT);
    assertEquals(1,game.currentScreen());
    Emulator.press(game,FIRE);
    assertSame(stage,game.currentScene());
  }

  @Test
  public void everyMenuScreenDrawsFromImagesThatExist() {
    Game game=Emulator.game(0);
    // Screen 7, the character select, comes last so that the right presses below act on it.
    int[] screens={0,1,2,3,4,5,6,8,11,7};
    for (int i=0;i<screens.length;i++) {
      game.setScreen((byte)screens[i]);
      Emulator.paint(game);
    }
    // The character select draws other sheets for each character.
    Emulator.press(game,RIGHT);
    Emulator.paint(game);
    Emulator.press(game,RIGHT);
    Emulator.paint(game);
  }

  private static int[] pixels(Image image) {
    int[] rgb=new int[240*240];
    image.getRGB(rgb,0,240,0,0,240,240);
    return rgb;
  }
}
