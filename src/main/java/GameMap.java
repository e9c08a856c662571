/*
 * Loads a stage's tile grid and object layout from a resource and answers tile and walkability
 * queries for the play scene. loadMap empties the scene's enemies, items and effects, reads the
 * size, the tiles and one object code per cell, then spawns those objects and blocks cells under
 * some of them. isWalkable tests pixel positions against that grid and against scrollSpan, which
 * setLane widens step by step.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class GameMap {
  private byte lane;
  private byte scrollSpan;
  private byte advanceCount;
  private byte width;
  private byte height;
  private byte[][] tiles;
  private boolean[][] passable;
  public final void loadMap(byte stage,GameScene scene) {
    String path="/map"+stage+".dat";
    scene.clearEnemies();
    scene.clearItems();
    scene.clearEffects();
    try {
      DataInputStream reader=RecordStore.openResource(path);
      width=reader.readByte();
      scrollSpan=(byte)(width/4);
      height=reader.readByte();
      tiles=new byte[width][height];
      passable=new boolean[width][height];
      // Rows 0 to 6 stay false, so only rows from 7 down can be walked; this matches the y<116
      // test in isWalkable, since 116/16 is 7.
      for (int i=0;i<width;i++) for (int j=7;j<height;j++) {
        passable[i][j]=true;
      }
      // Tiles are stored column by column (x outer), while the object codes below are read row by
      // row.
      for (int i=0;i<width;i++) for (int j=0;j<height;j++) {
        tiles[i][j]=reader.readByte();
      }
      for (int j=0;j<height;j++) for (int i=0;i<width;i++) {
        byte objectCode=reader.readByte();
        if (objectCode>0&&objectCode<7) {
          scene.spawnEnemy(objectCode,i,j);
        }
        if (objectCode>=7&&objectCode<12) {
          // Codes 7 to 11 become effects 30 to 34, and codes from 12 become items from 35, placed
          // at the cell's pixel position (16 per tile).
          scene.addEffect((short)(30+objectCode-7),i*16,j*16);
        }
        if (objectCode>=12) {
          scene.addItem((short)(30+objectCode-7),i*16,j*16);
        }
        if (objectCode==12) {
          // Code 12 blocks six cells of the row below, from one left of it to four right, so it
          // needs a column on its left, four on its right and a row beneath.
          passable[i-1][j+1]=false;
          passable[i][j+1]=false;
          passable[i+1][j+1]=false;
          passable[i+2][j+1]=false;
          passable[i+3][j+1]=false;
          passable[i+4][j+1]=false;
        }
        if (objectCode==13||objectCode==15) {
          passable[i][j+1]=false;
          passable[i+1][j+1]=false;
        }
      }
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  public final byte getWidth() {
    return width;
  }
  public final byte getHeight() {
    return height;
  }
  public final short tileAt(int layer,int x,int y) {
    if (x<0||y<0||x>=width||y>=height) return -1;
    switch (layer) {
      case 1:
        return tiles[x][y];
      default:
        return -1;
    }               
  }
  public final boolean isWalkable(int x,int y) {
    int tileX=x/16;
    int tileY=y/16;
    if (x<0||y<116) return false;
    if (tileX<0||tileY<0||tileX>=scrollSpan) return false;
    if (tileY<height-1) {
      return passable[tileX][tileY];
    } else if (tileY==height-1 && y%16<5) {
      return passable[tileX][tileY];
    }
    return false;
  }
  public final byte getScrollSpan() {
    return scrollSpan;
  }
  public final boolean setLane(byte newLane) {
    boolean changed=false;
    if (this.lane!=newLane) changed=true;
    this.lane=newLane;
    // The span grows towards (lane+1)*width/4 columns, one column per four calls; with width 64
    // and lane 1 the target is 32.
    if (scrollSpan<(byte)((this.lane+1)*(width/4))) {
      advanceCount++;
      if (advanceCount%4==0) {
        scrollSpan++;
      }
    }
    return changed;
  }
  public final byte getLane() {
    return lane;
  }
}
