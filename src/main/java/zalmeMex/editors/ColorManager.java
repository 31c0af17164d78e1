/*
 * Caches SWT Color objects keyed by RGB, creating each one only on first request.
 */
package zalmeMex.editors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorManager
{
  protected Map<RGB, Color> fColorTable = new HashMap<RGB, Color>(10);

  public Color getColor(RGB rgb)
  {
    Color color = fColorTable.get(rgb);
    // A miss creates and stores the Color, so later requests with an equal RGB get the same
    // instance.
    if (color == null)
    {
      color = new Color(rgb);
      fColorTable.put(rgb, color);
    }
    return color;
  }
}
