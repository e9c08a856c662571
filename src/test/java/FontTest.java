/*
 * Checks how the text font measures strings and how it wraps them into lines no wider than a given
 * width.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FontTest {
  private final Font font=new Font((short)8,GameData.textAdvances,(byte)13,GameData.textChars);

  @Test
  public void measuresByTheAdvancesOfTheCharactersItHas() {
    // a, b and c each advance 6 and the space 3, so 6+6+3+6 gives 21.
    assertEquals(21,font.stringWidth("ab c"));
    assertEquals(0,font.charWidth('~'));
  }

  @Test
  public void wrapsAtTheLastSpaceAtNewlinesAndInsideAnOverlongWord() {
    assertArrayEquals(new String[] {"ab ","cd ","ef"},font.wrapText("ab cd\nef".toCharArray(),20));
    assertArrayEquals(new String[] {"abc","def"},font.wrapText("abcdef".toCharArray(),20));
  }
}
