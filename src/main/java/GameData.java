/**
 * The run's state shared by the scenes: the font tables, the mode, the stage, the character, the
 * lives, the score and the high score, which is kept in the "GameScore" record store.
 */
public final class GameData {
  /** Menu font, image 6: a space, a to z, A to Z. */
  public static final char[] menuChars=" abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
  public static final byte[] menuAdvances={
    4,
    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
    8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8
  };
  /** Text font, image 8: a space, a to z, A to Z, 0 to 9, then punctuation and the "^" and "`" scroll markers. */
  public static final char[] textChars=" abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!'*,./:?[]^`".toCharArray();
  public static final byte[] textAdvances={
    3,
    6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
    7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
    6,6,6,6,6,6,6,6,6,6,
    3,3,3,3,3,3,3,3,3,3,3,3
  };
  /** HUD digits, image 17. */
  public static final char[] hudChars="0123456789".toCharArray();
  public static final byte[] hudAdvances={6,6,6,6,6,6,6,6,6,6};
  private static final String SCORE_STORE="GameScore";
  private static int score;
  /** 0 no game, 1 playing, 2 a game kept while a menu is open, 3 resuming it. */
  private byte mode;
  /** 0 to 4 the stages, 5 the closing text. */
  private byte stage;
  private byte character;
  private byte lives;
  private int highScore;
  private boolean newHighScore;
  public GameData() {
    if (RecordStore.hasRecord(SCORE_STORE)) {
      byte[] rec=RecordStore.readRecord(SCORE_STORE,1);
      highScore=((rec[0]&255)<<24)|((rec[1]&255)<<16)|((rec[2]&255)<<8)|(rec[3]&255);
    } else {
      RecordStore.createStore(SCORE_STORE);
      RecordStore.addRecord(SCORE_STORE,new byte[4]);
    }
  }
  public final byte getMode() {
    return mode;
  }
  public final void setMode(byte mode) {
    this.mode=mode;
  }
  public final byte getStage() {
    return stage;
  }
  public final void setStage(byte stage) {
    this.stage=stage;
  }
  public final byte getCharacter() {
    return character;
  }
  public final void setCharacter(byte character) {
    this.character=character;
  }
  public final byte getLives() {
    return lives;
  }
  public final void setLives(byte lives) {
    this.lives=lives;
  }
  public static final int getScore() {
    return score;
  }
  public static final void addScore(int points) {
    score+=points;
  }
  /** Starts the run's score at the given value. */
  public static final void setScore(int value) {
    score=value;
  }
  public final int getHighScore() {
    return highScore;
  }
  /** Takes the score into the high score, and its record, when it beats it. */
  public final void recordHighScore() {
    if (score>highScore) {
      highScore=score;
      RecordStore.writeRecord(SCORE_STORE,1,new byte[] {(byte)(score>>24),(byte)(score>>16),(byte)(score>>8),(byte)score});
      newHighScore=true;
    }
  }
  /**
   * true once, outside a game, after a new high score: the title then shows it. A title reloaded
   * while a kept game resumes (mode 3) must not leave for it.
   */
  public final boolean hasNewHighScore() {
    if (!newHighScore||mode!=0) return false;
    newHighScore=false;
    return true;
  }
}
