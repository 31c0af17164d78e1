/*
 * Treats space, tab, newline and carriage return as whitespace for JFace text rules, and no other
 * character.
 */
package zalmeMex.editors;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class XMLWhitespaceDetector implements IWhitespaceDetector
{
  public boolean isWhitespace(char c)
  {
    return (c == ' ' || c == '\t' || c == '\n' || c == '\r');
  }
}
