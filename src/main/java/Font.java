/**
 * Draws bitmap-font text through an ImageLoader, and measures and wraps it. The constructor turns
 * the order array into a lookup from character code (below 255) to glyph number. It also turns the
 * per-glyph advances into running x offsets into one strip image. drawChars clips that strip at
 * each glyph's offset, while charWidth, the width methods and wrapText measure with the same
 * advances. Characters that are 255 or above, or are not in order, draw nothing and count as zero
 * width.
 */
public final class Font {
  private int[] charIndex;
  private boolean singleImage;
  private short baseIndex;
  private short[] offsets;
  private byte[] advances;
  private byte lineHeight;
  private int spacing;
  
  public Font(short imageIndex,byte[] advances,byte lineHeight,char[] order) {
    charIndex=new int[255];
    this.baseIndex=imageIndex;
    this.advances=advances;
    this.lineHeight=lineHeight;
    offsets=new short[advances.length];
    for (int i=1;i<advances.length;i++) {
      // Each offset is the sum of all earlier advances: advances {5,3,4} give offsets {0,5,8}, the
      // x of each glyph inside the strip.
      offsets[i]+=offsets[i-1]+advances[i-1];
    }
    for (int i=0;i<charIndex.length;i++) {
      charIndex[i]=-1;
      for (int j=0;j<order.length;j++) {
        if (i==order[j]) {
          charIndex[i]=j;
          break;
        }
      }
    }
  }
  public final void drawString(ImageLoader loader,int x,int y,String s) {
    drawChars(loader,x,y,s.toCharArray(),0,s.length());
  }
  public final void drawChars(ImageLoader loader,int x,int y,char[] text,int offset,int len) {
    loader.resetClip();
    for (int i=offset;i<offset+len;i++) {
      if (text[i]>=charIndex.length||charIndex[text[i]]==-1) continue;
      if (singleImage) {
        loader.drawImage(baseIndex+charIndex[text[i]],x,y);
      } else {
        // The clip is one glyph wide and lineHeight tall; shifting the strip left by the glyph's
        // offset puts just that glyph under the clip at x.
        loader.drawClippedImage(baseIndex,x,y,advances[charIndex[text[i]]],lineHeight,-offsets[charIndex[text[i]]],0);
      }
      x+=advances[charIndex[text[i]]]-spacing;
    }
    
    loader.resetClip();
  }
  public final int charWidth(char c) {
    if (c>=charIndex.length||charIndex[c]==-1) return 0;
    return advances[charIndex[c]];
  }
  public final int textWidth(char[] text) {
    return textWidthRange(text,0,text.length);
  }
  public final int textWidthRange(char[] text,int off,int len) {
    int sum=0;
    for (int i=off;i<len+off;i++) {
      sum+=charWidth(text[i]);
    }
    if (text.length>0) sum-=(text.length-1)*spacing;
    return sum;
  }
  public final int stringWidth(String str) {
    return textWidth(str.toCharArray());
  }
  public final int getLineHeight() {
    return this.lineHeight;
  }
  public final String[] wrapText(char[] text,int width) {
    // lines[k] holds the exclusive end index of line k in text; the last loop cuts the strings
    // from these ends.
    int[] lines=new int[text.length];
    int line=0;
    int start=0;
    int cur=0;
    while (start<text.length) {
      int w=0;
      int space=start;
      for (cur=start;cur<text.length;cur++) {
        if (text[cur]=='\n') {
          // Newlines are overwritten with spaces in the caller's array, so each line keeps a
          // trailing space where the break was.
          text[cur]=' ';
          line++;
          lines[line-1]=cur+1;
          start=cur+1;
          break;
        }
        w+=charWidth(text[cur])-spacing;
        if (w<=width) {
          if (text[cur]==' ') {
            space=cur;
          }
        } else {
          // A space after the line start that still fitted gives a word break, and that space
          // stays on this line; otherwise the line is cut just before the character that
          // overflowed.
          if (space>start) {
            line++;
            lines[line-1]=space+1;
            start=space+1;
          } else {
            line++;
            lines[line-1]=cur;
            start=cur;
          }
          break;
        }
      }
      if (cur==text.length) break;  
    }
    // Text after the last break becomes the final line; empty text gives an empty array.
    if (start!=text.length) {
      lines[++line-1]=text.length;
    }
    String[] arr=new String[line];
    start=0;
    for (int i=0;i<line;i++) {
      arr[i]=new String(text,start,lines[i]-start);
      start=lines[i];
    }
    return arr;
  }
}
