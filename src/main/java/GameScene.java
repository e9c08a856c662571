/**
 * Runs one stage of play: load builds the hero, the fixed enemy, item and effect slot arrays and
 * the map, update advances every actor once per tick and drives a phase byte (0 playing, 1 game
 * over, 2 stage clear) whose countdown timers end in a screen switch, and paint draws tiles,
 * depth-sorted sprites, the status bar, alerts and the location banner. The map and each actor
 * receive this scene, giving them its public slot methods, where a null entry marks a free slot.
 * load must run before update or paint, since both use the objects it creates.
 */
public final class GameScene implements Scene
{

    private Game game;

    private GameData state;

    private Font locationFont;

    private GameMap map;

    private Actor hero;

    private Actor[] enemies;

    private Sprite[] items;

    private Sprite[] effects;

    private Font scoreFont;

    private Sprite hudIcons;

    private byte phase;

    private int bossIndex;

    private int bossBarTimer;

    private int gameOverTimer;

    private int stageClearTimer;

    private int flashTimer;

    private String[] townNames;

    public GameScene(Game game, GameData state)
    {
        this.game = game;
        this.state = state;
    }

    public final void load()
    {
        this.locationFont = new Font((short) 6, GameData.menuAdvances, (byte) 11, GameData.menuChars);
        // Indexed by stage in drawBanner, so the stage must stay within 0 to 4.
        townNames = new String[]
            {
                "town A", "town B", "town C", "train station", "railway"
            };

        // In mode 3 only the mode changes and nothing is built, so update and paint would find the
        // hero and map null; the other branch creates every object they use.
        if (state.getMode() != 3)
        {
            this.scoreFont = new Font((short) 17, GameData.hudAdvances, (byte) 9, GameData.hudChars);
            // Hero type is 11 plus the chosen character, which matches the hudIcons frame index
            // typeId - 11 used in drawStatus.
            hero = new Actor((short) (11 + state.getCharacter()), (byte) 0, (byte) 0);
            // Fixed capacities of 20 enemies, 100 items and 20 effects; the spawn and add methods
            // drop a request once every slot is taken.
            enemies = new Actor[20];
            items = new Sprite[100];
            effects = new Sprite[20];
            map = new GameMap();
            map.loadMap((byte) (state.getStage() + 1), this);
            state.recordHighScore();
            hudIcons = new Sprite((short) 19, (byte) 6);
            // Six frames, one for each actor type from 11 to 16, chosen in drawStatus by typeId
            // minus 11.
            hudIcons.addFrame(0, 18, 20, 0, 9, 10);
            hudIcons.addFrame(1, 14, 20, 18, 9, 10);
            hudIcons.addFrame(2, 26, 20, 32, 13, 10);
            hudIcons.addFrame(3, 14, 20, 58, 7, 10);
            hudIcons.addFrame(4, 15, 20, 72, 7, 10);
            hudIcons.addFrame(5, 17, 20, 87, 8, 10);
        }
        else
        {
            state.setMode((byte) 1);
        }
    }

    public final void unload()
    {
        // Drops every cached image, so the next scene reloads whatever it draws.
        game.getImages().clearImages();
        SoundManager.stopAll();
    }

    public final void update()
    {
        // The hero updates first, then each filled enemy slot in index order; all of them get the
        // same map, arrays and scene.
        hero.update(map, hero, enemies, this);

        for (int i = 0; i < enemies.length; i++)
        {
            if (enemies[i] != null)
            {
                enemies[i].update(map, hero, enemies, this);
            }
        }

        // The boss search runs only after the timer drops below zero: the first slot holding kind
        // 5 or 8 keeps the bar for 10 ticks before the next rescan, and with no boss the timer
        // keeps falling, so every tick rescans.
        if (--bossBarTimer < 0)
        {
            for (int i = 0; i < enemies.length; i++)
            {
                if (enemies[i] != null && (enemies[i].getKind() == 5 || enemies[i].getKind() == 8))
                {
                    bossIndex = i;
                    bossBarTimer = 10;
                    break;
                }
            }
        }

        // Phase 0 counts the lane flash down; phases 1 and 2 count their timer to zero and switch
        // screen on the tick it reaches zero.
        switch (phase)
        {
            case 0:
                if (flashTimer != 0)
                {
                    flashTimer--;
                }
                break;
            case 1:
                if (gameOverTimer != 0)
                {
                    if (--gameOverTimer == 0)
                    {
                        state.setMode((byte) 0);
                        game.setScreen((byte) 1);
                    }
                }
                break;
            case 2:
                if (stageClearTimer != 0)
                {
                    if (--stageClearTimer == 0)
                    {
                        state.setStage((byte) (state.getStage() + 1));
                        game.setScreen((byte) 8);
                    }
                }
                break;
        }

        // Stage clear starts only from phase 0, so it never replaces a game over that is under
        // way, and once phase is 2 it does not retrigger.
        if (noEnemiesLeft() && phase == 0)
        {
            stageClearTimer = 20;
            phase = 2;
        }

        // Starts at 3 and takes the lowest lane among live enemies, so an empty field reports lane
        // 3; when map.setLane returns true the lane alert flashes for 20 ticks.
        byte minLane = 3;
        for (int i = 0; i < enemies.length; i++)
        {
            if (enemies[i] != null && enemies[i].getLane() < minLane)
            {
                minLane = enemies[i].getLane();
            }
        }

        if (map.setLane(minLane))
        {
            flashTimer = 20;
        }
    }

    public final void keyPressed(int code)
    {
        // Codes -7 and -6 both set mode 2 and leave the scene, for screens 6 and 1; every other
        // code goes to the hero.
        switch (code)
        {
            case -7:
                state.setMode((byte) 2);
                game.setScreen((byte) 6);
                break;
            case -6:
                state.setMode((byte) 2);
                game.setScreen((byte) 1);
                break;
            default:
                hero.handleKey(code, this);
                break;
        }
    }

    public final void keyReleased(int code)
    {
        hero.releaseKey(code);
    }

    public final void paint(ImageLoader loader)
    {
        // The order sets the layering: map and sprites first, then the status bar, alerts and
        // banner on top.
        drawMap(loader);
        drawStatus(loader);
        drawAlerts(loader);
        drawBanner(loader);
    }

    private final void drawBanner(ImageLoader g)
    {
        // Three 3-pixel bands, grey 100, grey 50, then black, fill rows 231 to 239 beneath the
        // location name.
        g.setRgb(100, 100, 100);
        g.fillRect(0, 231, 240, 3);
        g.setRgb(50, 50, 50);
        g.fillRect(0, 234, 240, 3);
        g.setRgb(0, 0, 0);
        g.fillRect(0, 237, 240, 3);
        locationFont.drawString(g, 2, 229, townNames[state.getStage()]);
    }

    private final void drawAlerts(ImageLoader g)
    {
        switch (phase)
        {
            case 1:
                // Image 20 for game over and 21 for stage clear, centred as (240 - width) / 2 at y
                // 144.
                g.drawImage(20, (240 - g.getImageWidth(20)) / 2, 144);
                break;
            case 2:
                g.drawImage(21, (240 - g.getImageWidth(21)) / 2, 144);
                break;
        }

        // flashTimer % 8 < 4 shows the alert four ticks out of eight; from 20 it is hidden at 20,
        // shown at 19 to 16, hidden at 15 to 12, and so on.
        if (flashTimer > 0 && flashTimer % 8 < 4)
        {
            if (map.getLane() == 3)
            {
                g.drawImage(25, (240 - g.getImageWidth(25)) / 2, 144);
            }
            else
            {
                g.drawImage(24, (240 - g.getImageWidth(24)) / 2, 144);
            }
        }
    }

    private final void drawStatus(ImageLoader g)
    {
        int bossBarX = 0;

        g.drawImage(46, 0, 0);

        // Zero-padded to six digits, so 42 becomes 000042, while longer scores stay whole; the
        // result is then centred.
        String score = GameData.getScore() + "";
        while (score.length() < 6)
        {
            score = "0" + score;
        }
        scoreFont.drawString(g, (240 - scoreFont.stringWidth(score)) / 2, 12, score);

        g.setRgb(0, 0, 0);
        scoreFont.drawString(g, 29, 4, state.getLives() + "");
        g.drawImage(18, 29, 13);
        // Black fill covers the lost part of a 37-pixel bar from its right end: at health 50 of
        // 100, 37*50/100 = 18, so x = 50 and width = 19. Integer division rounds the kept part
        // down.
        g.fillRect(32 + 37 * hero.getHealth() / hero.getMaxHealth(), 16, 37 - 37 * hero.getHealth() / hero.getMaxHealth(), 2);
        // Frame typeId - 11 maps types 11 to 16 to frames 0 to 5; the clip is reset after drawing
        // so later output is not cut.
        hudIcons.setFrame((byte) (hero.getTypeId() - 11), false);
        hudIcons.draw(g, -16, -15);
        g.setClip(0, 0, 240, 240);

        // The boss slot may have been emptied since the scan, so it is checked for null.
        if (bossBarTimer > 0 && enemies[bossIndex] != null)
        {
            // The boss bar ends 29 pixels from the right edge, mirroring the hero bar at x 29, but
            // its black fill grows from its left end.
            bossBarX = 211 - g.getImageWidth(18);
            g.drawImage(18, bossBarX, 13);
            g.fillRect(bossBarX + 3, 16, 37 - 37 * enemies[bossIndex].getHealth() / enemies[bossIndex].getMaxHealth(), 2);
            hudIcons.setFrame((byte) (enemies[bossIndex].getTypeId() - 11), false);
            hudIcons.draw(g, -224, -15);
            g.setClip(0, 0, 240, 240);
        }
    }

    private final void drawMap(ImageLoader g)
    {
        // The camera follows the hero position plus 8 and keeps its tile 8 columns and rows into a
        // 16 by 16 tile window; for x 200, 208 gives column 13, offset 0, origin column 5.
        int heroX = hero.getX() + 8;
        int heroY = hero.getY() + 8;
        int col = heroX / 16;
        int row = heroY / 16;
        int intraTileX = heroX % 16;
        int intraTileY = heroY % 16;
        int spriteX = 0;
        int spriteY = 0;

        int tileOriginX = col - 8;
        int tileOriginY = row - 8;

        // Clamp the window to the map edges. At the far edge the offset becomes 16, so the map's
        // last column ends exactly at the screen's right or bottom.
        if (tileOriginX < 0)
        {
            tileOriginX = 0;
            intraTileX = 0;
        }

        if (tileOriginX > map.getScrollSpan() - 16)
        {
            tileOriginX = map.getScrollSpan() - 16;
            intraTileX = 16;
        }

        if (tileOriginY < 0)
        {
            tileOriginY = 0;
            intraTileY = 0;
        }

        if (tileOriginY > map.getHeight() - 16)
        {
            tileOriginY = map.getHeight() - 16;
            intraTileY = 16;
        }

        for (int i = 0; i < 16; i++)
        {
            // With offset 0 the sixteenth column would start at x 240, off screen, so the loop
            // stops there.
            if (i * 16 - intraTileX == 240)
            {
                break;
            }
            // Each column is clipped to 16 pixels so the tile sheet, image 10, shows a single
            // cell, shifted left by (tile - 1) * 16; tile 3 shows the sheet's third cell. Tiles of
            // 0 or below are skipped.
            g.setClip(i * 16 - intraTileX, 0, 16, 240);
            for (int j = 0; j < 16; j++)
            {
                short tile = map.tileAt(1, i + tileOriginX, j + tileOriginY);
                if (tile > 0)
                {
                    g.drawImage(10, (i - tile + 1) * 16 - intraTileX, j * 16 - intraTileY);
                }
            }
        }

        // World pixel of the screen's top-left corner, passed to every sprite draw.
        spriteX = tileOriginX * 16 + intraTileX;
        spriteY = tileOriginY * 16 + intraTileY;
        g.setClip(0, 0, 240, 240);

        // Items are drawn before the sorted actors and effects, so they always lie beneath them.
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] != null)
            {
                items[i].draw(g, spriteX, spriteY);
            }
        }

        Sprite[] renderOrder = collectSprites();

        for (int i = 0; i < renderOrder.length; i++)
        {
            if (renderOrder[i] != null)
            {
                renderOrder[i].draw(g, spriteX, spriteY);
                g.setClip(0, 0, 240, 240);
            }
        }
    }

    public final void clearEnemies()
    {
        for (int i = 0; i < enemies.length; i++)
        {
            enemies[i] = null;
        }
    }

    /**
     * Takes the first free slot and hands its index to the Actor, matching the slot removeEnemy
     * clears; when all 20 slots are full the spawn is dropped. Kind 1 becomes type 11. The lane is
     * the column's quarter of the map width: width 64, column 40 gives 40 / 16 = lane 2, so the
     * map must be at least 4 wide.
     */
    public final void spawnEnemy(int kind, int col, int row)
    {
        for (byte i = 0; i < enemies.length; i++)
        {
            if (enemies[i] == null)
            {
                enemies[i] = new Actor((short) (kind - 1 + 11), (byte) 1, i);
                enemies[i].setPosition(col, row);
                enemies[i].setLane((byte) (col / (map.getWidth() / 4)));
                return;
            }
        }
    }

    public final void clearItems()
    {
        for (int i = 0; i < items.length; i++)
        {
            items[i] = null;
        }
    }

    /**
     * Items are offset by their full image size and effects in addEffect by half of it; both take
     * the first free slot and drop the request when none is left.
     */
    public final void addItem(short assetId, int x, int y)
    {
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] == null)
            {
                short spriteW = (short) game.getImages().getImageWidth(assetId);
                short spriteH = (short) game.getImages().getImageHeight(assetId);
                items[i] = new Sprite(assetId, (short) (x + spriteW), (short) (y + spriteH), spriteW, spriteH);
                return;
            }
        }
    }

    public final void clearEffects()
    {
        for (int i = 0; i < effects.length; i++)
        {
            effects[i] = null;
        }
    }

    public final void addEffect(short assetId, int x, int y)
    {
        for (int i = 0; i < effects.length; i++)
        {
            if (effects[i] == null)
            {
                short spriteW = (short) (game.getImages().getImageWidth(assetId) / 2);
                short spriteH = (short) (game.getImages().getImageHeight(assetId) / 2);
                effects[i] = new Sprite(assetId, (short) (x + spriteW), (short) (y + spriteH), spriteW, spriteH);
                return;
            }
        }
    }

    /**
     * There is no bounds check, so the index must lie within the 20 effect slots.
     */
    public final void removeEffect(int index)
    {
        effects[index] = null;
    }

    /**
     * Returns the scene's own array, so callers see and change the live slots.
     */
    public final Sprite[] getEffects()
    {
        return effects;
    }

    /**
     * With lives left the hero's health is refilled and one life is spent; at zero lives the
     * game-over countdown starts. The timer guard means repeat calls during the countdown play the
     * sound and record the score only once.
     */
    public final void heroKnockedOut()
    {
        if (state.getLives() > 0)
        {
            hero.setHealth(hero.getMaxHealth());
            state.setLives((byte) (state.getLives() - 1));
        }
        else
        {
            phase = 1;
            if (gameOverTimer == 0)
            {
                gameOverTimer = 20;
                SoundManager.playSound(4, false);
                state.recordHighScore();
            }
        }
    }

    public final void removeEnemy(byte slot)
    {
        enemies[slot] = null;
    }

    /**
     * Losing visibility stops all sound and leaves the same way as key -7: mode 2, screen 6.
     */
    public final void hideNotify()
    {
        SoundManager.stopAll();
        state.setMode((byte) 2);
        game.setScreen((byte) 6);
    }

    public final void showNotify()
    {
    }

    /*
     * Gathers enemies, effects and the hero into one list sorted by
     * ascending y, so sprites lower on screen are drawn over higher ones.
     */
    private final Sprite[] collectSprites()
    {
        // Capacity covers every enemy and effect slot plus the hero, so n cannot overrun; unused
        // tail entries stay null and drawMap skips them.
        Sprite[] list = new Sprite[enemies.length + effects.length + 1];
        int n = 0;

        for (int i = 0; i < enemies.length; i++)
        {
            if (enemies[i] != null)
                list[n++] = enemies[i];
        }

        for (int i = 0; i < effects.length; i++)
        {
            if (effects[i] != null)
                list[n++] = effects[i];
        }

        // Finally drop the player into the pool so he depth-sorts naturally.
        list[n++] = this.hero;

        // Selection sort by sprite Y, back to front.
        for (int i = 0; i < n; i++)
        {
            int j = i;
            for (int k = i; k < n; k++)
            {
                // The strict comparison keeps the earliest index when y values are equal.
                if (list[k].getY() < list[j].getY())
                {
                    j = k;
                }
            }
            Sprite tmp = list[i];
            list[i] = list[j];
            list[j] = tmp;
        }

        return list;
    }

    private final boolean noEnemiesLeft()
    {
        // True only when every enemy slot is null, which makes update start the stage clear.
        for (int i = 0; i < enemies.length; i++)
        {
            if (enemies[i] != null)
            {
                return false;
            }
        }
        return true;
    }
}
