import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stages played as the program joins them: the title's continue, the story, then GameScene. */
public class GameSceneTest {
  private Game game;
  private GameData data;
  private GameScene scene;
  private Actor hero;
  private Actor[] enemies;

  /** Opens stage 0 to 4 from the title with 3 lives. */
  private void play(int stage) throws Exception {
    game=Emulator.game(1);
    data=Emulator.data(game);
    data.setStage((byte)stage);
    Emulator.press(game,-2,-5,-6,-6);
    scene=(GameScene)game.currentScene();
    hero=(Actor)Emulator.field(scene,"hero");
    enemies=(Actor[])Emulator.field(scene,"enemies");
  }

  private GameMap map() throws Exception {
    return (GameMap)Emulator.field(scene,"map");
  }

  private void hold(int key,int frames) {
    game.keyPressed(key);
    Emulator.frames(game,frames);
    game.keyReleased(key);
  }

  @Test
  public void theStreetIsWalkableInsideTheOpenedSpanAndOffObstacles() throws Exception {
    play(0);
    GameMap map=new GameMap();
    map.loadMap((byte)1,scene);
    assertEquals(64,map.getWidth());
    assertEquals(16,map.getScrollSpan());
    assertFalse(map.isWalkable(24,115));
    assertTrue(map.isWalkable(24,116));
    assertTrue(map.isWalkable(255,200));
    assertFalse(map.isWalkable(256,200));
    assertFalse(map.isWalkable(-1,200));

    // The span grows by a column every fourth call towards the quarter the lowest lane opens.
    assertFalse(map.setLane((byte)0));
    assertEquals(16,map.getScrollSpan());
    assertTrue(map.setLane((byte)1));
    for (int i=0;i<100;i++) assertFalse(map.setLane((byte)1));
    assertEquals(32,map.getScrollSpan());
    // map1's obstacle (code 12 at column 20, row 8) closes row 9 from column 19 to 24.
    assertFalse(map.isWalkable(19*16,9*16+8));
    assertFalse(map.isWalkable(24*16+15,9*16+8));
    assertTrue(map.isWalkable(25*16,9*16+8));
    assertTrue(map.isWalkable(20*16,10*16+8));
  }

  @Test
  public void theHeroWalksWhileAKeyIsHeldAndStopsAtTheWallRows() throws Exception {
    play(0);
    int x=hero.getX();
    hold(-1,60);
    assertEquals(116,hero.getY());
    hold(54,10);
    assertEquals(x+20,hero.getX());
    Emulator.frames(game,5);
    assertEquals(x+20,hero.getX());
    hold(52,100);
    assertEquals(0,hero.getX());
  }

  @Test
  public void punchesAndKicksKnockOutEnemiesInFrontAndBreakEffects() throws Exception {
    play(0);
    // Two enemies of later lanes, which stand still while the hero is in the first quarter.
    Actor front=enemies[0];
    Actor behind=enemies[2];
    int score=GameData.getScore();
    hero.setPosition(5,10);
    front.setPosition(6,10);
    behind.setPosition(4,10);
    Emulator.press(game,53);
    Emulator.frames(game,1);
    assertEquals(20,front.getHealth());
    assertEquals(30,behind.getHealth());

    // Two tiles away only the kick reaches, and it hits twice as hard.
    Emulator.frames(game,6);
    front.setPosition(7,10);
    Emulator.press(game,-5);
    Emulator.frames(game,1);
    assertEquals(20,front.getHealth());
    Emulator.frames(game,6);
    front.setPosition(7,10);
    Emulator.press(game,51);
    Emulator.frames(game,1);
    assertNull(enemies[0]);
    assertEquals(score+100,GameData.getScore());

    // map1's effect stands at column 6, row 11.
    assertNotNull(scene.getEffects()[0]);
    Emulator.frames(game,6);
    hero.setPosition(5,11);
    Emulator.press(game,53);
    Emulator.frames(game,1);
    assertNull(scene.getEffects()[0]);
  }

  @Test
  public void enemiesBeatTheHeroWhoSpendsALifeAndWithNoneLeftTheGameEnds() throws Exception {
    play(0);
    assertEquals(3,data.getLives());
    for (int i=0;i<3000&&data.getLives()==3;i++) Emulator.frames(game,1);
    assertEquals(2,data.getLives());
    assertEquals(hero.getMaxHealth(),hero.getHealth());

    data.setLives((byte)0);
    for (int i=0;i<3000&&game.currentScreen()==9;i++) Emulator.frames(game,1);
    assertEquals(1,game.currentScreen());
    assertEquals(0,data.getMode());
  }

  @Test
  public void eachClearedLaneOpensTheNextQuarterAndAClearedStageTheNextStory() throws Exception {
    play(0);
    Actor waiting=null;
    for (byte i=0;i<enemies.length;i++) {
      if (enemies[i]!=null&&enemies[i].getLane()==0) scene.removeEnemy(i);
      else if (enemies[i]!=null&&enemies[i].getLane()==1) waiting=enemies[i];
    }
    Emulator.frames(game,64);
    assertEquals(32,map().getScrollSpan());
    assertEquals(1,map().getLane());
    // Lane 1's enemies wait until the hero reaches its quarter.
    int x=waiting.getX();
    Emulator.frames(game,10);
    assertEquals(x,waiting.getX());
    hero.setPosition(17,10);
    Emulator.frames(game,10);
    assertTrue(waiting.getX()<x);

    for (byte i=0;i<enemies.length;i++) scene.removeEnemy(i);
    Emulator.frames(game,20);
    assertEquals(9,game.currentScreen());
    Emulator.frames(game,1);
    assertEquals(8,game.currentScreen());
    assertEquals(1,data.getStage());
  }

  @Test
  public void theLastMapsBossShowsItsBarOnTheHud() throws Exception {
    play(4);
    boolean boss=false;
    for (int i=0;i<enemies.length;i++) boss|=enemies[i]!=null&&enemies[i].getKind()==5;
    assertTrue(boss);
    Emulator.frames(game,1);
    // The boss's bar frame, image 18, is drawn at x 211 less its width, 43; stage 0 has none.
    assertEquals(0xdc2828,pixel(170,14));
    play(0);
    Emulator.frames(game,1);
    assertEquals(0x464646,pixel(170,14));
  }

  private int pixel(int x,int y) {
    int[] rgb=new int[1];
    Emulator.paint(game).getRGB(rgb,0,1,x,y,1,1);
    return rgb[0]&0xffffff;
  }
}
