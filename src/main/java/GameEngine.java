/*
 * Switches between the game's screens. The constructor creates the shared GameData and a 16-slot
 * scene table, then opens the first screen. setScreen unloads the current scene, builds the scene
 * for the new id and loads it. Id 9 is the play scene; the other listed ids are menu screens.
 */
import javax.microedition.midlet.MIDlet;

public final class GameEngine extends Game {
  private GameData gameData;
  public GameEngine(MIDlet midlet,byte firstScreen,short width,short height) {
    super(midlet,width,height);
    // gameData must exist before setScreen below, which reads its mode.
    gameData=new GameData();
    scenes=new Scene[16];
    setScreen(firstScreen);
    setFrameDelay(10);
  }
  public final synchronized void setScreen(byte screenId) {
    if (scenes[this.screenId]!=null) {
      scenes[this.screenId].unload();
    }
    // while a game is running (mode 2) the previous scene is kept
    if (gameData.getMode()!=2) {
      scenes[this.screenId]=null;
    }
    this.screenId=screenId;
    // when resuming (mode 3) the kept scene is reused instead of being recreated
    if (gameData.getMode()!=3) {
      switch (screenId) {
        case 0:
          scenes[0]=new MenuScreen(this,gameData);
          break;
        case 1:
          scenes[1]=new MenuScreen(this,gameData);
          break;
        case 2:
          scenes[2]=new MenuScreen(this,gameData);
          break;
        case 3:
          scenes[3]=new MenuScreen(this,gameData);
          break;
        case 4:
          scenes[4]=new MenuScreen(this,gameData);
          break;
        case 5:
          scenes[5]=new MenuScreen(this,gameData);
          break;
        case 6:
          scenes[6]=new MenuScreen(this,gameData);
          break;
        case 7:
          scenes[7]=new MenuScreen(this,gameData);
          break;
        case 8:
          scenes[8]=new MenuScreen(this,gameData);
          break;
        case 9:
          scenes[9]=new GameScene(this,gameData);
          break;
        case 11:
          scenes[11]=new MenuScreen(this,gameData);
          break;
      }
    }
    // An id without a case, or any id while resuming in mode 3, relies on a scene already kept in
    // that slot.
    scenes[screenId].load();
  }
}
