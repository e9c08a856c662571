/*
 * Loads images by index on first use and keeps them in an array until clearImages. Bytes come from
 * a packed resource, /image.dat, whose header holds an entry count followed by count plus one
 * offsets; when that table is absent or an entry is empty, the image is read from /<index>.png
 * instead. All drawing goes through the Graphics passed to setGraphics, which must be set before
 * any draw call.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLoader
{

    protected Image[] images;

    private Graphics graphics;

    private boolean cacheData;

    private byte[] imageData;

    private int[] imageOffsets;

    protected ImageLoader(short imageCount)
    {
        images = new Image[imageCount];
        loadImageTable();
    }

    /**
     * Only the offset table is read here, and the image bytes wait for loadImageData. Any failure
     * leaves imageOffsets null, which sends every load to the PNG path.
     */
    private final void loadImageTable()
    {
        try
        {
            DataInputStream in = RecordStore.openResource("/image.dat");
            if (in != null)
            {
                int entryCount = in.readInt() + 1;
                imageOffsets = new int[entryCount];
                for (int i = 0; i < entryCount; i++)
                {
                    imageOffsets[i] = in.readInt();
                }
                in.close();
            }
        }
        catch (Exception e)
        {
        }
    }

    public final void loadImage(int index)
    {
        // Entry index spans offsets[index] to offsets[index + 1]; a zero or negative span falls
        // back to the PNG file.
        if (imageOffsets != null && index < imageOffsets.length - 1 && imageOffsets[index + 1] - imageOffsets[index] > 0)
        {
            loadImageData();
            images[index] = Image.createImage(imageData, imageOffsets[index], imageOffsets[index + 1] - imageOffsets[index]);

            // Unless cacheData is set, the packed bytes are dropped after each decode and read
            // again for the next image.
            if (!cacheData)
            {
                imageData = null;
            }
        }
        else
        {
            try
            {
                // A missing file leaves the slot null.
                images[index] = Image.createImage("/" + index + ".png");
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns null when neither source yields an image, so the index must name a loadable image
     * before any width, height or draw call.
     */
    private final Image getImage(int index)
    {
        if (images[index] == null)
        {
            loadImage(index);
        }
        return images[index];
    }

    public final int getImageWidth(int index)
    {
        return getImage(index).getWidth();
    }

    public final int getImageHeight(int index)
    {
        return getImage(index).getHeight();
    }

    public final void clearImages()
    {
        for (int i = 0; i < images.length; i++)
        {
            images[i] = null;
        }
    }

    protected final void setGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public final void drawImage(int index, int x, int y)
    {
        // In MIDP an anchor of 0 is treated as top-left.
        graphics.drawImage(getImage(index), x, y, 0);
    }

    public final void drawClippedImage(int index, int clipX, int clipY, int clipW, int clipH, int offsetX, int offsetY)
    {
        // The clip stays set after drawing, and callers reset it.
        setClip(clipX, clipY, clipW, clipH);
        drawImage(index, clipX + offsetX, clipY + offsetY);
    }

    public final void drawString(String text, int x, int y)
    {
        graphics.drawString(text, x, y, 0);
    }

    public final void fillRect(int x, int y, int w, int h)
    {
        graphics.fillRect(x, y, w, h);
    }

    public final void setClip(int x, int y, int w, int h)
    {
        graphics.setClip(x, y, w, h);
    }

    public final void resetClip()
    {
        graphics.setClip(0, 0, 1000, 1000);
    }

    public final void setRgb(int r, int g, int b)
    {
        graphics.setColor(r, g, b);
    }

    public final void setColorValue(int rgb)
    {
        graphics.setColor(rgb);
    }

    public final void translate(int dx, int dy)
    {
        graphics.translate(dx, dy);
    }

    private final void loadImageData()
    {
        if (imageData == null)
        {
            try
            {
                DataInputStream stream = RecordStore.openResource("/image.dat");
                int entryCount = stream.readInt() + 1;
                imageOffsets = new int[entryCount];
                for (int i = 0; i < entryCount; i++)
                {
                    imageOffsets[i] = stream.readInt();
                }
                // The data size is the last offset, so offsets count from the first byte after the
                // table; readFully reads exactly that many bytes.
                imageData = new byte[imageOffsets[entryCount - 1]];
                stream.readFully(imageData);
                stream.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
