/**
 * A fighter on a stage: the hero (team 0), moved and made to attack by the keys, or an enemy
 * (team 1), which walks to the hero once the hero reaches its lane and strikes when close. The
 * type is the image id of its sheet; the position is its foot.
 */
public final class Actor extends Sprite {
  private static final byte STAND=0;
  private static final byte WALK=1;
  private static final byte PUNCH=2;
  private static final byte KICK=3;
  private static final byte HURT=4;
  private static final int PUNCH_REACH=24;
  private static final int KICK_REACH=32;
  private static final int PUNCH_DAMAGE=10;
  private static final int KICK_DAMAGE=20;
  /** How far apart two feet may be, up or down, for a blow to land. */
  private static final int DEPTH_REACH=8;
  /** An enemy stops walking this close to the hero. */
  private static final int ENEMY_REACH=18;
  private static final int ENEMY_DAMAGE=5;
  /** Frames an enemy waits between strikes. */
  private static final int STRIKE_PAUSE=40;
  /** Frames an attack or a hurt pose lasts, taking no other action. */
  private static final int ACTION_FRAMES=6;
  private static final int KNOCK_OUT_SCORE=100;
  private short type;
  private byte team;
  private byte slot;
  private byte lane;
  private int health;
  private int maxHealth;
  private int moveX;
  private int moveY;
  private byte attack;
  private int actionTimer;
  private int cooldown;
  private int walkCount;
  private boolean facingLeft;
  public Actor(short type,byte team,byte slot) {
    super(type,(byte)5);
    this.type=type;
    this.team=team;
    this.slot=slot;
    // Five frames 48 by 60 across the sheet: stand, walk, punch, kick and hurt.
    for (int i=0;i<5;i++) {
      addFrame(i,48,60,i*48,24,58);
    }
    if (team==0) {
      maxHealth=100;
      // The hero starts on the street at the left of the map.
      setPosition(1,10);
    } else {
      maxHealth=getKind()==5?120:30;
    }
    health=maxHealth;
  }
  public final void setPosition(int col,int row) {
    x=(short)(col*16+8);
    y=(short)(row*16+8);
  }
  public final void setLane(byte lane) {
    this.lane=lane;
  }
  public final byte getLane() {
    return lane;
  }
  /** The enemy's map code: 5 is a boss. */
  public final byte getKind() {
    return (byte)(type-10);
  }
  public final short getTypeId() {
    return type;
  }
  public final int getHealth() {
    return health;
  }
  public final int getMaxHealth() {
    return maxHealth;
  }
  public final void setHealth(int health) {
    this.health=health;
  }
  public final void handleKey(int code,GameScene scene) {
    switch (code) {
      case -1:
      case 50:
        moveY=-1;
        break;
      case -2:
      case 56:
        moveY=1;
        break;
      case -3:
      case 52:
        moveX=-1;
        facingLeft=true;
        break;
      case -4:
      case 54:
        moveX=1;
        facingLeft=false;
        break;
      case -5:
      case 53:
        attack=PUNCH;
        break;
      case 51:
      case 57:
        attack=KICK;
        break;
    }
  }
  public final void releaseKey(int code) {
    switch (code) {
      case -1:
      case 50:
        if (moveY<0) moveY=0;
        break;
      case -2:
      case 56:
        if (moveY>0) moveY=0;
        break;
      case -3:
      case 52:
        if (moveX<0) moveX=0;
        break;
      case -4:
      case 54:
        if (moveX>0) moveX=0;
        break;
    }
  }
  public final void update(GameMap map,Actor hero,Actor[] enemies,GameScene scene) {
    if (cooldown>0) cooldown--;
    if (actionTimer>0) {
      if (--actionTimer==0) pose(STAND);
      return;
    }
    if (team==0) {
      if (attack!=0) {
        strike(enemies,scene);
      } else {
        move(map,moveX*2,moveY*2);
      }
      return;
    }
    // An enemy waits until the hero reaches the quarter of the map that its lane opens.
    if (hero.x<lane*(map.getWidth()/4)*16) return;
    int dx=hero.x-x;
    int dy=hero.y-y;
    facingLeft=dx<0;
    if (Math.abs(dx)<=ENEMY_REACH&&Math.abs(dy)<=DEPTH_REACH/2) {
      pose(STAND);
      if (cooldown==0) {
        cooldown=STRIKE_PAUSE;
        actionTimer=ACTION_FRAMES;
        pose(PUNCH);
        hero.takeHit(ENEMY_DAMAGE,scene);
      }
    } else {
      move(map,Math.abs(dx)>ENEMY_REACH?sign(dx):0,Math.abs(dy)>DEPTH_REACH/2?sign(dy):0);
    }
  }
  /** The hero's pending punch or kick lands on every enemy and effect in reach in front of it. */
  private final void strike(Actor[] enemies,GameScene scene) {
    int reach=attack==PUNCH?PUNCH_REACH:KICK_REACH;
    int damage=attack==PUNCH?PUNCH_DAMAGE:KICK_DAMAGE;
    pose(attack);
    attack=0;
    actionTimer=ACTION_FRAMES;
    for (int i=0;i<enemies.length;i++) {
      if (enemies[i]!=null&&reaches(enemies[i],reach)) enemies[i].takeHit(damage,scene);
    }
    Sprite[] effects=scene.getEffects();
    for (int i=0;i<effects.length;i++) {
      if (effects[i]!=null&&reaches(effects[i],reach)) scene.removeEffect(i);
    }
  }
  private final boolean reaches(Sprite target,int reach) {
    int dx=target.getX()-x;
    if (Math.abs(target.getY()-y)>DEPTH_REACH) return false;
    return facingLeft?dx<=0&&dx>=-reach:dx>=0&&dx<=reach;
  }
  /**
   * An enemy at no health is removed and scores; a hero at none calls on the scene, which spends
   * a life or ends the game.
   */
  private final void takeHit(int damage,GameScene scene) {
    health-=damage;
    actionTimer=ACTION_FRAMES;
    pose(HURT);
    if (health>0) return;
    health=0;
    if (team==0) {
      scene.heroKnockedOut();
    } else {
      scene.removeEnemy(slot);
      GameData.addScore(KNOCK_OUT_SCORE);
    }
  }
  /** Steps along each axis only onto points the map answers walkable. */
  private final void move(GameMap map,int stepX,int stepY) {
    if (stepX!=0&&map.isWalkable(x+stepX,y)) x+=stepX;
    if (stepY!=0&&map.isWalkable(x,y+stepY)) y+=stepY;
    if (stepX==0&&stepY==0) {
      pose(STAND);
    } else {
      pose((++walkCount/6)%2==0?WALK:STAND);
    }
  }
  private final void pose(byte frame) {
    setFrame(frame,facingLeft);
  }
  private static final int sign(int value) {
    return value<0?-1:1;
  }
}
