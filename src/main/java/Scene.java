public interface Scene
{

    void load();

    void unload();

    void leave();

    void pause();

    void update();

    void keyReleased(int keyCode);

    void keyPressed(int keyCode);

    void paint(ImageLoader loader);
}
