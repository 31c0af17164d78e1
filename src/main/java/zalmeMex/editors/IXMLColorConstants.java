/*
 * Defines the RGB color used for strings as a shared interface constant.
 */
package zalmeMex.editors;

import org.eclipse.swt.graphics.RGB;

public interface IXMLColorConstants
{
  RGB STRING = new RGB(0, 128, 0);
}
