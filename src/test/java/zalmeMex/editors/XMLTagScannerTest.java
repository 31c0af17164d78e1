/*
 * A single tag is scanned with a double-quoted value containing an escaped quote and a
 * single-quoted value. Each quoted value must come back as one token coloured STRING, at its
 * offset. Each run of blanks must come back as one whitespace token.
 */
package zalmeMex.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.junit.jupiter.api.Test;

class XMLTagScannerTest
{
  @Test
  void quotedStringsAreColouredTokensAndBlanksAreWhitespace()
  {
    // The scanned text is <a x="1\"2" y='3'  >. The backslash keeps the inner quote from ending
    // the string, so "1\"2" spans offsets 5 to 10. '3' starts at 14, and the blanks sit at 2, at
    // 11 and at 17–18.
    String tag = "<a x=\"1\\\"2\" y='3'  >";
    XMLTagScanner scanner = new XMLTagScanner(new ColorManager());
    scanner.setRange(new Document(tag), 0, tag.length());

    List<String> strings = new ArrayList<String>();
    List<String> blanks = new ArrayList<String>();
    for (IToken token = scanner.nextToken(); !token.isEOF(); token = scanner.nextToken())
    {
      // Token text is cut from the tag by offset and length, so any misplaced boundary shows up in
      // the compared strings.
      String text = tag.substring(scanner.getTokenOffset(), scanner.getTokenOffset() + scanner.getTokenLength());
      if (token.isWhitespace())
        blanks.add(text);
      else if (token.getData() instanceof TextAttribute)
      {
        TextAttribute attribute = (TextAttribute) token.getData();
        assertEquals(IXMLColorConstants.STRING, attribute.getForeground().getRGB());
        strings.add(scanner.getTokenOffset() + ":" + text);
      }
    }
    assertEquals(List.of("5:\"1\\\"2\"", "14:'3'"), strings);
    assertEquals(List.of(" ", " ", "  "), blanks);
  }
}
