/**
 * Callbacks a screen implements: loading, visibility, per-tick update, key input and painting.
 */
public interface Scene
{

    void load();

    void unload();

    void hideNotify();

    void showNotify();

    void update();

    void keyReleased(int keyCode);

    void keyPressed(int keyCode);

    void paint(ImageLoader loader);
}
