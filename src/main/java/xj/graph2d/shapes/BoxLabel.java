/*
 * A label shape built as a box group holding an optional icon shape and one text shape per line of
 * text, laid out horizontally or vertically by the inherited box layout. Text enters through
 * setText, which splits it on newlines and reuses, clones or removes text subshapes so their count
 * matches the line count, then re-arranges and fits the group; getText joins the text subshapes
 * back together. The label also carries a lazily created offset, a display mode that
 * getDisplayText uses to choose its rendering, and listeners that fireLabelChanged notifies before
 * passing the change to the parent. XML persistence adds "label" and "display" attributes and an
 * Offset child element to what the superclass writes and reads.
 */
package xj.graph2d.shapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.w3c.dom.Element;

import xj.graph2d.BoxGroup;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.graph2d.LabelListener;
import xj.graph2d.Offset;
import xj.graph2d.TextShape;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/** This class can be used as a label for general graphs consisting of text and icon,
 * aligned horizontally or vertically.
 */
public class BoxLabel extends BoxGroup implements Label
{
  /**
   * Passed to the BoxGroup constructor whenever no orientation is given.
   */
  public static final int DEFAULT_ORIENTATION = 0;
  /** The default alignment
   */
  public static final int DEFAULT_ALIGNMENT = 0;

  /**
   * Modes read by getDisplayText: all text lines joined with newlines, all lines joined with no
   * separator, or the first text subshape only.
   */
  public static final int DSIPLAY_TEXT_FULL = 0;
  public static final int DSIPLAY_TEXT_FULL_NB = 1;
  public static final int DSIPLAY_TEXT_FIRST_LINE = 2;

  /**
   * Null until set; setOffset(float, float), adjustOffset and XML loading create it on first use.
   */
  protected Offset offset;
  protected boolean islabel_ = true;
  protected int displayTextMode = DSIPLAY_TEXT_FULL;
  /**
   * Notified in insertion order by fireLabelChanged; add does not check for duplicates, so a
   * listener added twice is called twice.
   */
  protected List<LabelListener> labelListeners = new ArrayList<LabelListener>();

  //constructors

  public BoxLabel()
  {
    this(DEFAULT_ORIENTATION, DEFAULT_ALIGNMENT);
  }

  public BoxLabel(int orientation)
  {
    this(orientation, DEFAULT_ALIGNMENT);
  }

  public BoxLabel(int orientation, int alignment)
  {
    super(orientation, alignment);
    name = "Label";
  }

  public BoxLabel(TextShape textShape)
  {
    this(null, textShape, DEFAULT_ORIENTATION, DEFAULT_ALIGNMENT);
  }

  public BoxLabel(IconShape iconShape, TextShape textShape)
  {
    this(iconShape, textShape, DEFAULT_ORIENTATION, DEFAULT_ALIGNMENT);
  }

  public BoxLabel(IconShape iconShape, TextShape textShape, int orientation)
  {
    this(iconShape, textShape, orientation, DEFAULT_ALIGNMENT);
  }

  /**
   * The icon is added before the text, so it precedes the text in subshapes; arrangeShapes and
   * then doLayout compute the positions from that order.
   */
  public BoxLabel(IconShape iconShape, TextShape textShape, int orientation, int alignment)
  {
    super(orientation, alignment);
    name = "Label";
    if (iconShape != null) {
      iconShape.setSearchable(false);
      iconShape.showBorder(false);
      iconShape.setAllowRotation(false);
      addShape(iconShape);
    }
    if (textShape != null) addShape(textShape);
    arrangeShapes();
    doLayout();
  }

  /**
   * Returns an empty label with the same orientation and alignment; copyTo then fills in the
   * content.
   */
  public DrawShape makeInstance()
  {
    return new BoxLabel(orientation, alignment);
  }

  public void copyTo(DrawShapeBase base)
  {
    super.copyTo(base);
    if (base instanceof BoxLabel)
    {
      BoxLabel boxLabel = (BoxLabel)base;
      // The copy receives its own Offset object with the same values, so later in-place changes
      // made through setOffset(float, float) or adjustOffset affect only one label.
      boxLabel.setOffset(offset != null ? new Offset(offset.dx, offset.dy) : null);
      boxLabel.islabel_ = islabel_;
      boxLabel.displayTextMode = displayTextMode;
    }
  }

  public String toString()
  {
    return "Label";
  }

  public Offset getOffset()
  {
    return offset;
  }

  public void setOffset(Offset offset)
  {
    this.offset = offset;
  }

  /**
   * An existing Offset is changed in place, so any holder of the same object sees the new values.
   */
  public void setOffset(float dx, float dy)
  {
    if (offset != null) offset.set(dx, dy);
    else offset = new Offset(dx, dy);
  }

  /**
   * Deltas accumulate: an offset of (5, 5) adjusted by (2, -1) becomes (7, 4); with no offset yet,
   * the delta itself becomes the offset.
   */
  public void adjustOffset(float dx, float dy)
  {
    if (offset != null)
    {
      offset.dx += dx;
      offset.dy += dy;
    }
    else offset = new Offset(dx, dy);
  }

  public String getDisplayText()
  {
    // An unknown mode, or first-line mode on a label with no text subshape, yields the empty
    // string.
    if (displayTextMode == DSIPLAY_TEXT_FULL) return getText();
    else if (displayTextMode == DSIPLAY_TEXT_FULL_NB) return getText(false);
    else if (displayTextMode == DSIPLAY_TEXT_FIRST_LINE)
    {
      // The first TextShape found is used, so an IconShape that setIcon places at index 0 is
      // skipped.
      Iterator it = subshapes.iterator();
      while (it.hasNext())
      {
        Object obj = it.next();
        if (obj instanceof TextShape) return ((TextShape)obj).getText();
      }
    }
    return "";
  }

  public String getText()
  {
    return getText(true);
  }

  /**
   * Only TextShape subshapes contribute, with a newline before each one except the first: texts
   * "a" and "b" give "a\nb", or "ab" when newlines is false.
   */
  public String getText(boolean newlines)
  {
    StringBuilder s = new StringBuilder();
    boolean isheadtxt = true;
    for (Object obj: subshapes)
    {
      if (obj instanceof TextShape)
      {
        TextShape text = (TextShape)obj;
        if (isheadtxt) isheadtxt = false;
        else if (newlines) s.append('\n');
        s.append(text.getText());
      }
    }
    return s.toString();
  }

  public void setText(String text)
  {
    // Null text removes every subshape, the icon included.
    if (text != null)
    {
      int n = subshapes.size();
      int ntext = 0;
      TextShape firsttxt = null;
      int startidx = -1;
      String str = text;
      String nextstr = null;
      // Only the first line is split off here; later lines are split one at a time at the end of
      // each pass.
      int idx = text.indexOf('\n');
      if (idx >= 0)
      {
        str = text.substring(0, idx);
        nextstr = text.substring(idx+1);
      }
      boolean done = false;
      while (!done)
      {
        TextShape current = null;
        // ntext is a scan index over all subshapes, not a count of text shapes, so icons and other
        // shapes are stepped over.
        while ((current == null) && (ntext < n))
        {
          Object obj = subshapes.get(ntext++);
          if (obj instanceof TextShape)
          {
            current = (TextShape)obj;
            if (firsttxt == null) firsttxt = current;
          }
        }
        if (current != null) current.setText(str);
        else
        {
          // Extra lines are cloned from the first text shape so they keep its attributes, with the
          // prompt cleared; a label with no text shape at all gets a plain TextShape.
          if (firsttxt != null)
          {
            current = (TextShape)firsttxt.clone();
            current.setPrompt(null);
            current.setText(str);
          }
          else current = new TextShape(str);
          addShape(current);
        }
        if (nextstr != null)
        {
          idx = nextstr.indexOf('\n');
          if (idx >= 0)
          {
            str = nextstr.substring(0, idx);
            nextstr = nextstr.substring(idx+1);
          }
          else
          {
            str = nextstr;
            nextstr = null;
          }
        }
        else done = true; //no more lines
      }
      // Every subshape after the last one reached is removed, from the end so earlier indexes stay
      // valid. Example: icon plus three text shapes with "x\ny" sets indexes 1 and 2, leaves ntext
      // at 3 and removes index 3.
      if (ntext < n)
      {
        for (int i = n-1; i >= ntext; i--) removeShape(i);
      }
      arrangeShapes();
    }
    else removeAllShapes();
    // Runs on both the null and the non-null path.
    fitComponents();
  }

  public TextShape getTextShape()
  {
    int n = subshapes.size();
    for (int i = 0; i < n; i++)
    {
      Object obj = subshapes.get(i);
      if (obj instanceof TextShape) return (TextShape)obj;
    }
    return null;
  }

  public void setTextAttr(String fontname, int fontstyle, int fontsize, boolean isUnderlined)
  {
    int n = subshapes.size();
    for (int i = 0; i < n; i++)
    {
      Object obj = subshapes.get(i);
      if (obj instanceof TextShape)
      {
        TextShape text = (TextShape)obj;
        DrawAttr attr = text.getDrawAttr();
        // A DrawAttr is created when missing, so every text subshape ends up carrying the font.
        if (attr == null)
        {
          attr = new DrawAttr();
          text.setDrawAttr(attr);
        }
        attr.setFont(fontname, fontstyle, fontsize);
        attr.setUnderlined(isUnderlined);
      }
    }
  }

  public void setTextFontStyle(int fontstyle)
  {
    int n = subshapes.size();
    for (int i = 0; i < n; i++)
    {
      Object obj = subshapes.get(i);
      if (obj instanceof TextShape)
      {
        TextShape text = (TextShape)obj;
        DrawAttr attr = text.getDrawAttr();
        if (attr == null)
        {
          attr = new DrawAttr();
          text.setDrawAttr(attr);
        }
        attr.setFontStyle(fontstyle);
      }
    }
  }

  public void setIcon(Icon icon)
  {
    setIcon(icon, null);
  }

  public void setIcon(Icon icon, String desc)
  {
    // A null icon changes nothing. Only the first IconShape is updated; a new one goes in at index
    // 0 so it precedes the text.
    if (icon != null)
    {
      int n = subshapes.size();
      IconShape iconshape = null;
      for (int i = 0; i < n; i++)
      {
        Object obj = subshapes.get(i);
        if (obj instanceof IconShape)
        {
          iconshape = (IconShape)obj;
          break;
        }
      }
      if (iconshape == null)
      {
        iconshape = new IconShape(icon, desc);
        iconshape.setSearchable(false);
        iconshape.showBorder(false);
        iconshape.setAllowRotation(false);
        insertShapeAt(iconshape, 0);
      }
      else iconshape.setIcon(icon, desc);
    }
  }

  public Icon getIcon()
  {
    int n = subshapes.size();
    IconShape iconshape = null;
    for (int i = 0; i < n; i++)
    {
      Object obj = subshapes.get(i);
      if (obj instanceof IconShape)
      {
        iconshape = (IconShape)obj;
        break;
      }
    }
    if (iconshape != null) return iconshape.getIcon();
    return null;
  }

  public int getWidth()
  {
    // Zero until bounds exist; fractional sizes are truncated toward zero.
    if (bounds != null) return (int)bounds.getWidth();
    return 0;
  }

  public int getHeight()
  {
    if (bounds != null) return (int)bounds.getHeight();
    return 0;
  }

  public boolean isLabel()
  {
    return islabel_;
  }

  public void isLabel(boolean isLabel)
  {
    islabel_ = isLabel;
  }

  public int getDisplayTextMode()
  {
    return displayTextMode;
  }

  public void setDisplayTextMode(int mode)
  {
    displayTextMode = mode;
  }

  public void addLabelListener(LabelListener listener)
  {
    if (listener != null) labelListeners.add(listener);
  }

  public void removeLabelListener(LabelListener listener)
  {
    if (listener != null) labelListeners.remove(listener);
  }

  /** Inform listeners this label has been changed.
   */
  public void fireLabelChanged()
  {
    for (Object obj: labelListeners)
    {
      if (obj instanceof LabelListener) ((LabelListener)obj).labelChanged(this);
    }
    DrawShape parent = getParent();
    // A parent label re-fires, so the change climbs the chain of labels; a graph-node parent's
    // listener receives this label, not the node.
    if (parent instanceof Label) ((Label)parent).fireLabelChanged();
    else if (parent instanceof GraphNodeBase)
    {
      LabelListener ll = ((GraphNodeBase)parent).getLabelListener();
      if (ll != null) ll.labelChanged(this);
    }
  }

  //xml support on shapes

  protected Map<String, Object> getXMLAttributes()
  {
    Map<String, Object> attrs = super.getXMLAttributes();
    if (attrs == null) attrs = new HashMap<String, Object>();
    // Values are stored as boxed Boolean and Integer objects in the map returned by the
    // superclass.
    attrs.put("label", islabel_);
    attrs.put("display", displayTextMode);
    return attrs;
  }

  protected void writeXMLElements(CodeWriter writer, int indent, String nspref)
  {
    if (writer != null)
    {
      super.writeXMLElements(writer, indent, nspref);
      // Written after the superclass elements, and only when an offset has been set.
      if (offset != null)
      {
        String name = getPrefixedName("Offset", nspref);
        writer.println("<" + name + ' ' + XMLUtil.getXMLAttributeString("dx", offset.dx) + ' ' +
                XMLUtil.getXMLAttributeString("dy", offset.dy) + "/>");
      }
    }
  }

  protected void processXMLAttributes(Element xmle)
  {
    if (xmle != null)
    {
      super.processXMLAttributes(xmle);
      String str = xmle.getAttribute("label");
      // Any value other than "true", ignoring case, gives false.
      try { islabel_ = Boolean.valueOf(str); }
      catch (NumberFormatException nfex) {}

      str = xmle.getAttribute("display");
      // A missing or non-numeric value leaves the current mode unchanged.
      try { displayTextMode = Integer.parseInt(str); }
      catch (NumberFormatException nfex) {}
    }
  }

  protected void processXMLElement(Element xmle, String nspref)
  {
    if (xmle != null)
    {
      // The local name is compared, so the namespace prefix does not matter.
      String name = xmle.getLocalName();
      if ("Offset".equals(name))
      {
        String strdx = xmle.getAttribute("dx");
        String strdy = xmle.getAttribute("dy");
        float dx = 0, dy = 0;
        // Both values are parsed before the offset is touched, so a bad dy leaves the offset
        // unchanged.
        try
        {
          dx = Float.parseFloat(strdx);
          dy = Float.parseFloat(strdy);
          if (offset == null) offset = new Offset(dx, dy);
          else offset.set(dx, dy);
        }
        catch (NumberFormatException nfex) {}
      }
      else super.processXMLElement(xmle, nspref);
    }
  }
}
