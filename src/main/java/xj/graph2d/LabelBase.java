package xj.graph2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/** Abstract base class that provides implementation of
 *  <code>Label</code> interface. Currently contains functionality for
 *  adding label properties to descendants. Also contains code for
 *  handling <code>LabelListener</code>'s and for interfacing with
 *  XML. Extends <code>DrawShapeBase</code> and thus provides standard
 *  <code>DrawShape</code> functionality.  Note that when overriding
 *  the following methods, all extended copyTo(),
 *  writeXMLElements(), processXMLAttributes() and processXMLElement()
 *  methods must call the implementation provided in this class.
 *  @see Offset
 */
public abstract class LabelBase
  extends DrawShapeBase
  implements Label {

	/** specifies the position of a text <code>Label</code>
	 *  object (in PIXEL coordinates) from the upper left corner of
	 *  the <code>DrawShape</code>.  Can be set to null to specify no
	 *  offset. */
  protected Offset offset;

	/** boolean flag indicating whether object is currently rendering
	 *  a text <code>Label</code>. */
	protected boolean islabel_ = true;

  /** contains <code>LabelListener</code>'s for obtaining event
	 *  notification of label changes. */
	protected List<LabelListener> labelListeners = new ArrayList<LabelListener>();

  public LabelBase() {
    super();
  }

  /**
   * Copies the offset by value, so the two shapes never share one Offset; a null offset stays null
   * on the copy. Overrides in subclasses must call this.
   */
  public void copyTo(DrawShapeBase r) {
    super.copyTo(r);
    if (r instanceof LabelBase) {
      LabelBase obj = (LabelBase) r;
      if (offset != null) obj.offset = new Offset(offset);
      else obj.offset = null;
      obj.islabel_ = islabel_;
    }
  }

  /** Returns the offset of the label, or null if the label should be
   *  drawn in its default position inside the {@link DrawShape}.
   *  @see #setOffset(Offset)
   *  @see #setOffset(float,float)
   *  @return offset
   */
  public Offset getOffset() {
    return offset;
  }

  /** Sets the offset of the label (no copy performed).
   *  @param offset New label offset, null to use default.
		@see #getOffset
   */
  public void setOffset(Offset offset) {
    // The given object is stored as is, so later changes the caller makes to it move this label.
    this.offset = offset;
  }

  /** Sets the offset of the label.
   *  @param dx Horizontal offset (in pixels).
   *  @param dy Vertical offset (in pixels).
		@see #getOffset
		@see #adjustOffset
   */
  public void setOffset(float dx, float dy) {
    // Updates the existing Offset in place, so a reference obtained from getOffset sees the new
    // values.
    if (this.offset != null) {
      this.offset.set(dx,dy);
    } else {
      this.offset = new Offset(dx,dy);
    }
  }

  /** Adjust the offset of the label.
   *  @param dx Horizontal offset adjust (in pixels).
   *  @param dy Vertical offset adjust (in pixels).
		@see #getOffset
		@see #setOffset(float,float)
   */
  public void adjustOffset(float dx, float dy) {
    // With no offset yet the adjustment starts from (0,0): adjusting by (3,4) gives (3,4).
    if (this.offset != null) {
      this.offset.dx += dx;
      this.offset.dy += dy;
    } else {
      this.offset = new Offset(dx,dy);
		}
	}

	public boolean isLabel() {
		return islabel_;
	}

	public void isLabel(boolean b) {
		this.islabel_ = b;
	}

	public void addLabelListener(LabelListener listener) {
		if (listener != null) {
			labelListeners.add(listener);
		}
	}

	public void removeLabelListener(LabelListener listener) {
		if (listener != null) {
			labelListeners.remove(listener);
		}
	}

	/**
	 * Own listeners are notified first. A Label parent then repeats the whole notification up the
	 * chain, while a GraphNodeBase parent only has its single label listener called with this
	 * label. Any other parent gets nothing.
	 */
	public void fireLabelChanged() {
		Object target;
		for (Iterator<LabelListener> it = labelListeners.iterator(); it.hasNext(); ) {
			target = (Object) it.next();
			if (target instanceof LabelListener) {
				((LabelListener)target).labelChanged(this);
			}
		}
		DrawShape parent = getParent();
		if (parent instanceof Label) {
			// pass event up the display list.
			((Label)parent).fireLabelChanged();
		} else if (parent instanceof GraphNodeBase) {
			// change will affect graph layout.
			LabelListener listener = ((GraphNodeBase)parent).getLabelListener();
			if (listener != null) {
				listener.labelChanged(this);
			}
		}
	}

  protected Map<String,Object> getXMLAttributes() {
    Map<String,Object> map = super.getXMLAttributes();
    if (map == null) map = new HashMap<String,Object>();

    // Stored under "label"; processXMLAttributes reads the same key back.
    map.put("label", islabel_);

    return map;
  }

  protected void writeXMLElements(CodeWriter out, int flags,
                                  String nsPrefix) {
    // A null writer writes nothing, not even the superclass elements.
    if (out == null) return;

    super.writeXMLElements(out, flags, nsPrefix);

    if (offset != null) {
      String elementName = getPrefixedName("Offset",nsPrefix);
      out.println("<" + elementName + " " +
                  XMLUtil.getXMLAttributeString("dx",Float.valueOf(offset.dx)) + " " +
                  XMLUtil.getXMLAttributeString("dy",Float.valueOf(offset.dy)) + "/>");
    }
  }

  protected void processXMLAttributes(Element element) {
    if (element == null) return;

    super.processXMLAttributes(element);

    // Any value other than "true" (ignoring case) clears the flag, including an absent attribute.
    String value = element.getAttribute("label");
    try {
      islabel_ = Boolean.valueOf(value).booleanValue();
    } catch (NumberFormatException e) {
    }
  }

  protected void processXMLElement(Element element, String nsPrefix) {
    if (element == null) return;

    // Only Offset children are handled here, matched by local name whatever their prefix; all
    // others go to the superclass.
    if ("Offset".equals(element.getLocalName())) {
      String sdx = element.getAttribute("dx");
      String sdy = element.getAttribute("dy");
      float dx = 0.0F;
      float dy = 0.0F;
      // Both values must parse before the offset changes; if either fails the offset keeps its
      // previous value.
      try {
        dx = Float.parseFloat(sdx);
        dy = Float.parseFloat(sdy);
        if (offset == null) {
          offset = new Offset(dx,dy);
        } else {
          offset.set(dx,dy);
        }
      } catch (NumberFormatException e) {
      }
    } else {
      super.processXMLElement(element, nsPrefix);
    }
  }
}
