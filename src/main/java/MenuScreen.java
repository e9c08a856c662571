/**
 * Runs every non-play screen from one class, choosing its behaviour by game.currentScreen(). Those
 * screens are the logo, main menu, high score, settings, instructions, about, pause, character
 * select, stage story and new-game confirmation. load builds the screen's items, softkey labels
 * and display mode. keyPressed moves a cursor or scrolls, and it passes select and right-softkey
 * presses to selectItem and softkeyRight, which change settings, GameData or the screen. paint
 * draws from the same state: in cursor mode one item at a time, otherwise wrapped lines
 * visibleRows at a time from scroll.
 */
public final class MenuScreen implements Scene {
  private Game game;
  private GameData data;
  private Font menuFont;
  private Font textFont;
  /**
   * Counts update calls: the logo leaves after 31 of them, and the character-select arrows blink
   * on a 12-call cycle.
   */
  private int frameCounter=0;
  /**
   * Menu labels in cursor mode, or lines from Font.wrapText in scroll mode; selectItem matches
   * labels by their text, so renaming a label changes what selecting it does.
   */
  private String[] items;
  /**
   * In cursor mode, the shown item; on character select, the character from 0 to 2.
   */
  private byte cursor;
  /**
   * First visible line in scroll mode.
   */
  private byte scroll;
  private String leftLabel;
  private String rightLabel;
  private byte visibleRows;
  private boolean cursorMode;
  /**
   * Top of the text box; load moves it to 144 on character select and 139 on the story screen.
   */
  private short textY=145;
  /**
   * Read only by softkeyRight on the settings screen while a game runs.
   */
  boolean returnsToTitle;
  public MenuScreen(Game game,GameData data) {
    this.game=game;
    this.data=data;
  }
  public final void load() {
    cursor=0;
    scroll=0;
    // Menu text uses image 6 with 12-pixel lines, and body text uses image 8 with 13-pixel lines;
    // both fonts are rebuilt on every load.
    menuFont=new Font((short)6,GameData.menuAdvances,(byte)12,GameData.menuChars);
    textFont=new Font((short)8,GameData.textAdvances,(byte)13,GameData.textChars);
    switch (game.currentScreen()) {
      case 0: // logo
        break;
      case 1: // main menu
        returnsToTitle=true;
        if (data.getMode()==2) {
          items=new String[] {"resume","new game","continue","high score","settings","instructions","about"};
        } else {
          // Outside a game, a new high score sends the player to the high score screen before any
          // items are set.
          if (data.hasNewHighScore()) {
            game.setScreen((byte)2);
            return;
          }
          items=new String[] {"new game","continue","high score","settings","instructions","about"};
          SoundManager.playSound(0,true);
        }
        leftLabel="select";
        rightLabel="exit";
        cursorMode=true;
        break;
      case 2: // high score
        // Wrap width 226 fits the 236-wide box, since paintItems draws 4 pixels inside its left
        // edge.
        items=textFont.wrapText(("High Score : "+data.getHighScore()).toCharArray(),226);
        leftLabel="";
        rightLabel="back";
        visibleRows=5;
        cursorMode=false;
        break;
      case 3: // settings
        returnsToTitle=true;
        items=new String[] {SoundManager.isSoundEnabled()?"sound on":"sound off",SoundManager.isVibrationEnabled()?"vibration on":"vibration off"};
        leftLabel="select";
        rightLabel="confirm";
        cursorMode=true;
        break;
      case 4: // instructions
        items=textFont.wrapText("Story :\nA brutal underground gang becomes a threat to the city government as they have set up powerful explosives in a busy shopping mall and demands to be given a huge amount of cash and gold in 12 hours' time. The police has identified the base of this gang but it will be too dangerous to send a troop of officers there. Hence they will only send you, an elite member in the Special Duty Unit [SDU]. You have to break into their base to stop their evil plan before they trigger any explosions!\n\nInstruction :\n2/up : move up\n4/left : move left\n6/right : move right\n8/down : move down\n5/fire : punch\n3/9 : kick\nleft softkey : main menu\nright softkey : pause menu".toCharArray(),226);
        leftLabel="";
        rightLabel="back";
        visibleRows=5;
        cursorMode=false;
        break;
      case 5: // about
        items=textFont.wrapText("Acmesoft\nBurning Fists\nv. 1.0.1\nProgram by Acmesoft\n[c] Acmesoft 2005.\nAll Rights Reserved.".toCharArray(),226);
        leftLabel="";
        rightLabel="back";
        visibleRows=5;
        cursorMode=false;
        break;
      case 6: // pause
        items=new String[] {SoundManager.isSoundEnabled()?"sound on":"sound off",SoundManager.isVibrationEnabled()?"vibration on":"vibration off","back to title"};
        leftLabel="select";
        rightLabel="resume";
        cursorMode=true;
        break;
      case 7: // character select
        returnsToTitle=false;
        // Character text starts at x 96 (see paint), so it wraps at 135: 96+4+135 reaches 235,
        // inside the box that ends at 238.
        textY=144;
        items=textFont.wrapText("Name : Ray\nAge   : 23\nSpeed : ***\nPower : ***".toCharArray(),135);
        leftLabel="select";
        rightLabel="";
        visibleRows=5;
        cursorMode=false;
        // Creates the completion flag as one 0 byte the first time, so the unlock checks in
        // keyPressed and selectItem find a record to read.
        if (!RecordStore.hasRecord("GameComplete")) {
          RecordStore.createStore("GameComplete");
          RecordStore.addRecord("GameComplete",new byte[] {0});
        }
        break;
      case 8: // story
        textY=139;
        String[] stories=new String[] {
          "STAGE 1 : \nOn your way to the shopping mall to defuse the bomb, you encounter members from the underground gang. Knock them down quickly as you have very limited time!",
          "STAGE 2 : \nWell done! You have found the clue for the location of the deadly bomb. Defeat your enemies and get to High Street at once.",
          "STAGE 3 : \nThis is High Street. Defeat your enemies and find bomb in the mall immediately!",
          "STAGE 4 : \nIt is a great trap! The bomb is actually located on the railway! It will be a disaster if it explodes! Rush to the train station now!",
          "STAGE 5 : \nGreat! The bomb is on the railway! Hurry and defuse the bomb before the train comes!",
          "Congratulations! You have successfully defeated the evil underground gang and they are no longer a threat to the cit. However, your mission is not over as the war between good and evil never ends! Keep it up! You are our Hero!"
        };
        // getStage() indexes stories, so it must stay in 0..5; index 5 is the closing text.
        items=textFont.wrapText(stories[data.getStage()].toCharArray(),226);
        if (data.getStage()!=5) {
          leftLabel="start";
        } else {
          leftLabel="finish";
        }
        rightLabel="";
        visibleRows=5;
        cursorMode=false;
        break;
      case 11: // overwrite confirmation
        items=textFont.wrapText("All records will be erased, are you sure?".toCharArray(),220);
        // cursorMode stays false here, so up and down scroll the two-row box.
        visibleRows=2;
        leftLabel="confirm";
        rightLabel="back";
        break;
    }
  }
  public final void unload() {
    game.currentScene().load();
  }
  public final void update() {
    switch (game.currentScreen()) {
      case 0:
        frameCounter++;
        // The logo leaves on the 31st update unless a key press in keyPressed leaves earlier.
        if (frameCounter>30) {
          game.setScreen((byte)1);
        }
        break;
      case 7:
        frameCounter++;
        break;
      case 8:
        break; 
      default:
        break;
    }
  }
  public final void keyReleased(int keyCode) {
  }
  public final void keyPressed(int keyCode) {
    switch (game.currentScreen()) {
      case 0:
        game.setScreen((byte)1);
        return;
      case 7:
        // Left (-3 or key 4) and right (-4 or key 6) step the character between 0 and 2 and reset
        // its description to the top.
        switch (keyCode) {
          case -3:
          case 52:
            if (cursor>0) {
              cursor--;
              scroll=0;
            }
            break;
          case -4:
          case 54:
            if (cursor<2) {
              cursor++;
              scroll=0;
            }
            break;
        }
        switch (cursor) {
          case 0:
            items=textFont.wrapText("Name : Ray\nAge   : 23\nSpeed : ***\nPower : ***".toCharArray(),135);
            break;
          case 1:
            // Characters 1 and 2 show the locked text until the stored completion byte is 1, which
            // the final story screen writes in selectItem.
            if (RecordStore.readRecord("GameComplete",1)[0]!=1) {
              items=textFont.wrapText("This character is locked and can be released after all the stages are completed.".toCharArray(),135);
            } else {
              items=textFont.wrapText("Name : Sandy\nAge   : 22\nSpeed : ****\nPower : **".toCharArray(),135);
            }
            break;
          case 2:
            if (RecordStore.readRecord("GameComplete",1)[0]!=1) {
              items=textFont.wrapText("This character is locked and can be released after all the stages are completed.".toCharArray(),135);
            } else {
              items=textFont.wrapText("Name : Ivor\nAge   : 29\nSpeed : ***\nPower : ****".toCharArray(),135);
            }
            break;
        }
        break;
    }
    // Screen 7 does not return above, so these keys apply there too; up and down scroll its
    // description.
    switch (keyCode) {
      case -7:
        softkeyRight();
        break;
      // -6, -5 and key 5 select; screens 2, 4 and 5 ignore them, and the story screen starts only
      // from -6.
      case -6:
      case -5:
      case 53:
        switch (game.currentScreen()) {
          case 2:
          case 4:
          case 5:
            return;
          case 8:
            if (keyCode==-5||keyCode==53) {
              return;
            }
        }
        selectItem();
        break;
      case -1:
      case 50:
        if (cursorMode) {
          if (cursor>0) cursor--;
        } else {
          if (scroll>0) scroll--;
        }
        break;
      case -2:
      case 56:
        if (cursorMode) {
          if (cursor<items.length-1) cursor++;
        } else {
          // Scrolling stops once the last line fills the bottom row: 8 lines with 5 rows give a
          // highest scroll of 3, and with fewer lines than rows it never moves.
          if (scroll<items.length-visibleRows) scroll++;
        }
        break;
    }
  }
  public final void paint(ImageLoader loader) {
    switch (game.currentScreen()) {
      case 0:
        loader.setRgb(255,255,255);
        loader.fillRect(0,0,240,240);
        // Centres image 0 on the 240 by 240 screen.
        loader.drawImage(0,(240-loader.getImageWidth(0))/2,(240-loader.getImageHeight(0))/2);
        break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        loader.setRgb(0,0,0);
        loader.fillRect(0,0,240,240);
        // Image 43 is tiled three times across the top as a backdrop.
        loader.drawImage(43,0,0);
        loader.drawImage(43,loader.getImageWidth(43),0);
        loader.drawImage(43,loader.getImageWidth(43)*2,0);
        loader.drawImage(1,(240-loader.getImageWidth(1))/2,4);
        loader.drawImage(5,(240-loader.getImageWidth(5))/2,100);
        paintSoftkeys(loader);
        break;
      case 6:
        loader.setRgb(0,0,0);
        // Only the bottom 90 rows are filled; the top 150 rows are not painted here.
        loader.fillRect(0,150,240,90);
        paintSoftkeys(loader);
        break;
      case 7:
        loader.setRgb(0,0,0);
        loader.fillRect(0,0,240,240);
        loader.drawImage(43,0,0);
        loader.drawImage(43,loader.getImageWidth(43),0);
        loader.drawImage(43,loader.getImageWidth(43)*2,0);
        paintBox(loader,2,textY,236,85);
        paintItems(loader,96,textY,236,85);
        switch (cursor) {
          case 0:
            loader.drawImage(1,(240-loader.getImageWidth(1))/2,4);
            // The arrow halves of image 7 show on 6 of every 12 frames: at the right edge for
            // character 0, both edges for 1 and the left edge for 2.
            if (frameCounter%12<6) loader.drawClippedImage(7,223,59,12,24,-12,0);
            loader.resetClip();
            loader.drawClippedImage(11,21,157,48,56,-480,0);
            break;
          case 1:
            loader.drawImage(2,(240-loader.getImageWidth(2))/2,4);
            if (frameCounter%12<6) {
              loader.drawClippedImage(7,5,59,12,24,0,0);
              loader.drawClippedImage(7,223,59,12,24,-12,0);
            }
            loader.drawClippedImage(23,9,173,19,7,-19,0);
            loader.drawClippedImage(12,41,157,35,56,-377,0);
            break;
          case 2:
            loader.drawImage(3,(240-loader.getImageWidth(3))/2,4);
            if (frameCounter%12<6) loader.drawClippedImage(7,5,59,12,24,0,0);
            loader.drawClippedImage(13,20,156,50,60,-521,0);
            break;
        }
        paintSoftkeys(loader);
        break;
      case 8:
        loader.setRgb(0,0,0);
        loader.fillRect(0,0,240,240);
        if (data.getStage()==5) {
          loader.drawImage(26,(240-loader.getImageWidth(26))/2,3);
        } else {
          loader.drawImage(9,0,0);
        }
        // Puts a marker from image 7 at each stage's spot on image 9; the closing stage 5 shows
        // image 26 and no marker.
        switch (data.getStage()) {
          case 0:
            loader.drawClippedImage(7,78,37,12,24,0,0);
            break;
          case 1:
            loader.drawClippedImage(7,143,20,12,24,0,0);
            break;
          case 2:
            loader.drawClippedImage(7,205,43,12,24,0,0);
            break;
          case 3:
            loader.drawClippedImage(7,153,83,12,24,0,0);
            break;
          case 4:
            loader.drawClippedImage(7,108,84,12,24,0,0);
            break;
        }
        paintSoftkeys(loader);
        break;
      case 11:
        loader.setRgb(0,0,0);
        loader.fillRect(0,150,240,90);
        paintBox(loader,0,160,240,40);
        loader.resetClip();
        paintItems(loader,0,160,240,40);
        paintSoftkeys(loader);
        break;
    }
    switch (game.currentScreen()) {
      case 1:
      case 3:
      case 6:
        // The top half of image 27 is drawn above the item and the lower half (y offset -8) below
        // it, each only when the cursor can still move that way.
        if (cursor>0) loader.drawClippedImage(27,(240-loader.getImageWidth(27))/2,150,14,8,0,0);
        if (cursor<items.length-1) loader.drawClippedImage(27,(240-loader.getImageWidth(27))/2,178,14,8,0,-8);
        menuFont.drawString(loader,(240-menuFont.stringWidth(items[cursor]))/2,164,items[cursor]);
        return;
      case 2:
      case 4:
      case 5:
      case 8:
        paintBox(loader,2,textY,236,85);
        paintItems(loader,2,textY,236,85);
      default:
        break;
    }
  }
  private final void paintItems(ImageLoader loader,int x,int y,int width,int height) {
    // Draws up to visibleRows lines from scroll, each lineHeight+1 pixels apart; with the 13-pixel
    // text font, five rows start at offsets 4 to 4+4*14=60 in the 85-pixel box.
    for (int i=scroll;i<scroll+visibleRows;i++) {
      if (i>=items.length) continue;
      textFont.drawString(loader,x+4,y+4+(i-scroll)*(textFont.getLineHeight()+1),items[i]);
    }
    // The markers in the right margin show that lines remain below or above the visible ones.
    if (scroll+visibleRows<items.length) {
      textFont.drawString(loader,x+width-13,y+height-10,"^");
    }
    if (scroll>0) {
      textFont.drawString(loader,x+width-13,y,"`");
    }
  }
  private final void paintBox(ImageLoader loader,int x,int y,int width,int height) {
    // Three fills, each one pixel further in, leave a two-pixel, two-colour border around a white
    // box.
    loader.setRgb(141,196,216);
    loader.fillRect(x,y,width,height);
    loader.setRgb(187,242,213);
    loader.fillRect(x+1,y+1,width-2,height-2);
    loader.setRgb(255,255,255);
    loader.fillRect(x+2,y+2,width-4,height-4);
  }
  private final void paintSoftkeys(ImageLoader loader) {
    int leftWidth=menuFont.stringWidth(leftLabel);
    int rightWidth=menuFont.stringWidth(rightLabel);
    // An empty label measures 0 and is skipped; the right label is right-aligned to x 237.
    if (leftWidth!=0) menuFont.drawString(loader,3,230,leftLabel);
    if (rightWidth!=0) menuFont.drawString(loader,237-rightWidth,230,rightLabel);
  }
  public final void softkeyRight() {
    // No click sound on the logo, character select or story screens.
    switch (game.currentScreen()) {
      case 0:
      case 7:
      case 8:
        break;
      default:
        SoundManager.playSound(2,false);
    }
    switch (game.currentScreen()) {
      case 1:
        game.exitGame();
        break;
      case 2:
      case 4:
      case 5:
      case 11:
        game.setScreen((byte)1);
        break;
      case 3:
        // While a game runs (mode 2), settings goes back to the main menu if returnsToTitle is
        // set, and otherwise resumes play in mode 3; outside a game it always goes back to the
        // main menu.
        if (data.getMode()==2) {
          if (returnsToTitle) {
            game.setScreen((byte)1);
          } else {
            data.setMode((byte)3);
            game.setScreen((byte)9);
          }
        } else {
          game.setScreen((byte)1);
        }
        break;
      case 6:
        // Mode 3 makes GameEngine.setScreen reuse the play scene it kept while the pause menu was
        // open.
        data.setMode((byte)3);
        game.setScreen((byte)9);
        break;
    }
  }
  public final void selectItem() {
    switch (game.currentScreen()) {
      case 0:
        break;
      default:
        SoundManager.playSound(2,false);
    }
    switch (game.currentScreen()) {
      case 1:
        // Labels are matched by text, so the same code works whether or not "resume" heads the
        // list; scroll stays 0 in cursor mode.
        String item=items[cursor+scroll];
        if (item.equals("resume")) {
          data.setMode((byte)3);
          game.setScreen((byte)9);
          return;
        }
        if (item.equals("new game")) {
          // New game goes through the confirmation screen 11 first.
          game.setScreen((byte)11);
          return;
        }
        if (item.equals("continue")) {
          // Continue keeps the stored stage but resets lives to 3 and the score to 0.
          data.setMode((byte)0);
          data.setLives((byte)3);
          GameData.setScore(0);
          game.setScreen((byte)7);
          return;
        }
        if (item.equals("high score")) {
          game.setScreen((byte)2);
          return;
        }
        if (item.equals("settings")) {
          game.setScreen((byte)3);
          return;
        }
        if (item.equals("instructions")) {
          game.setScreen((byte)4);
          return;
        }
        if (item.equals("about")) {
          game.setScreen((byte)5);
          return;
        }
        break;
      case 3:
        // The label is changed with the setting so the next paint shows the new state; turning
        // vibration on gives one vibration.
        switch (cursor) {
          case 0:
            if (SoundManager.isSoundEnabled()) {
              items[0]="sound off";
              SoundManager.setSoundEnabled(false);
            } else {
              items[0]="sound on";
              SoundManager.setSoundEnabled(true);
            }
            break;
          case 1:
            if (SoundManager.isVibrationEnabled()) {
              items[1]="vibration off";
              SoundManager.setVibrationEnabled(false);
            } else {
              items[1]="vibration on";
              SoundManager.setVibrationEnabled(true);
              SoundManager.vibrate();
            }
            break;
        }
        return;
      case 6:
        // The pause list keeps sound at index 0 and vibration at index 1, so each toggle writes
        // its new label back into that slot.
        item=items[cursor];
        if (item.equals("sound on")) {
          items[0]="sound off";
          SoundManager.setSoundEnabled(false);
          return;
        }
        if (item.equals("sound off")) {
          items[0]="sound on";
          SoundManager.setSoundEnabled(true);
          return;
        }
        if (item.equals("vibration on")) {
          items[1]="vibration off";
          SoundManager.setVibrationEnabled(false);
          return;
        }
        if (item.equals("vibration off")) {
          items[1]="vibration on";
          SoundManager.setVibrationEnabled(true);
          SoundManager.vibrate();
          return;
        }
        if (item.equals("back to title")) {
          game.setScreen((byte)1);
          return;
        }
        break;
      case 7:
        // only the first character is available until the game has been completed
        if (cursor==0||RecordStore.readRecord("GameComplete",1)[0]==1) {
          data.setCharacter(cursor);
          game.setScreen((byte)8);
        }
        break;
      case 8:
        // Stages 0 to 4 start play; finishing the closing text writes the completion byte that
        // unlocks characters 1 and 2, then returns to the main menu.
        if (data.getStage()!=5) {
          game.setScreen((byte)9);
        } else {
          data.setMode((byte)0);
          RecordStore.writeRecord("GameComplete",1,new byte[] {1});
          game.setScreen((byte)1);
        }
        break;
      // Confirming starts over at stage 0 with 3 lives and a score of 0, then opens character
      // select.
      case 11:
        data.setMode((byte)0);
        data.setStage((byte)0);
        data.setLives((byte)3);
        GameData.setScore(0);
        game.setScreen((byte)7);
        break;
    }
  }
  public final void hideNotify() {
    // Sound stops whenever the screen is hidden; when it is shown again, only the main menu
    // restarts its music.
    SoundManager.stopAll();
  }
  public final void showNotify() {
    SoundManager.stopAll();
    if (game.currentScreen()==1) SoundManager.playSound(0,false);
  }
  
}
