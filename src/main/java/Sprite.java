/**
 * A picture cut from one image: a set of frames, each a width by height area of the image
 * anchored at a point that is drawn at the sprite's position. A sheet holds the frames facing
 * right in its top row and the same frames facing left in the row below.
 */
public class Sprite {
  private short image;
  private short[] frameWidth;
  private short[] frameHeight;
  private short[] sourceX;
  private short[] anchorX;
  private short[] anchorY;
  private byte frame;
  private boolean facingLeft;
  protected short x;
  protected short y;
  public Sprite(short image,byte frameCount) {
    this.image=image;
    frameWidth=new short[frameCount];
    frameHeight=new short[frameCount];
    sourceX=new short[frameCount];
    anchorX=new short[frameCount];
    anchorY=new short[frameCount];
  }
  /** One frame w by h from the image's top-left, drawn with its top-left at x-w, y-h. */
  public Sprite(short image,short x,short y,short w,short h) {
    this(image,(byte)1);
    addFrame(0,w,h,0,w,h);
    this.x=x;
    this.y=y;
  }
  public final void addFrame(int index,int width,int height,int sourceX,int anchorX,int anchorY) {
    frameWidth[index]=(short)width;
    frameHeight[index]=(short)height;
    this.sourceX[index]=(short)sourceX;
    this.anchorX[index]=(short)anchorX;
    this.anchorY[index]=(short)anchorY;
  }
  public final void setFrame(byte frame,boolean facingLeft) {
    this.frame=frame;
    this.facingLeft=facingLeft;
  }
  /** Draws the frame at the position less the view and less the anchor; the clip is left set to the frame. */
  public final void draw(ImageLoader loader,int viewX,int viewY) {
    loader.drawClippedImage(image,x-viewX-anchorX[frame],y-viewY-anchorY[frame],frameWidth[frame],frameHeight[frame],-sourceX[frame],facingLeft?-frameHeight[frame]:0);
  }
  public final int getX() {
    return x;
  }
  /** The foot of the sprite, by which the scene sorts what it draws. */
  public final int getY() {
    return y;
  }
}
