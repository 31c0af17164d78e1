/*
 * Colors quoted values inside XML tags: double- or single-quoted text on one line gets the string
 * color, with a backslash escaping a quote, and whitespace is matched on its own.
 */
package zalmeMex.editors;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class XMLTagScanner extends RuleBasedScanner
{
  public XMLTagScanner(ColorManager manager)
  {
    IToken string = new Token(new TextAttribute(manager.getColor(IXMLColorConstants.STRING)));

    // Rules are tried in array order at each position; text that none of them matches gets the
    // scanner's default token.
    IRule[] rules = {
      //	Add rule for double quotes
		      new SingleLineRule("\"", "\"", string, '\\'),
      //	Add a rule for single quotes
		      new SingleLineRule("'", "'", string, '\\'),
      //             Add generic whitespace rule.
		      new WhitespaceRule(new XMLWhitespaceDetector())};

    setRules(rules);
  }
}
