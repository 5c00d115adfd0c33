/*
 * Holds the default fonts for UML templates: bold 12-point SansSerif for titles and plain 10-point
 * SansSerif for labels.
 */
package xj.graph2d.template;

import java.awt.Font;
import java.io.Serializable;

import xj.graph2d.FontAttr;

public class UMLTemplateStyle implements Serializable
{
    public FontAttr defaultTitleFont = new FontAttr("SansSerif", Font.BOLD, 12);
    public FontAttr defaultLabelFont = new FontAttr("SansSerif", Font.PLAIN, 10);
}
