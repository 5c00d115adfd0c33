package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A one-line title over a property panel or dialog, e.g. "Attributes of Foo [Class]": a plain
 * prefix, the element's name and its kind, each part in its own style and colour. A title made
 * with showEntry also shows the entry (the selected row of a table) after the prefix, e.g.
 * "Properties of attribute count in Foo".
 */
public class TitleComponent extends JComponent {

	protected boolean showEntry;

	protected String prefix;
	protected String name;
	protected String element;
	protected String entry;

	protected int nameStyle = Font.BOLD;
	protected int entryStyle = Font.BOLD;

	/** A null colour paints in the foreground colour. */
	protected Color nameColor;
	protected Color entryColor;
	protected Color elementColor;

	public TitleComponent() {
		this(false);
	}

	public TitleComponent(boolean showEntry) {
		this.showEntry = showEntry;
		setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		updateUI();
	}

	/**
	 * Takes the label font and colour of the current look and feel, also when it changes.
	 */
	public void updateUI() {
		super.updateUI();
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}

	/**
	 * @param prefix  leading text, e.g. "Comments of"
	 * @param name    name of the element
	 * @param element kind of the element, e.g. "[Class]"; may be null
	 */
	public void setTitle(String prefix, String name, String element) {
		this.prefix = prefix;
		this.name = name;
		this.element = element;
		revalidate();
		repaint();
	}

	/**
	 * The entry shown when the title was made with showEntry.
	 */
	public void setEntry(String entry) {
		this.entry = entry;
		revalidate();
		repaint();
	}

	public void setNameStyle(int style) {
		nameStyle = style;
	}

	public void setNameColor(Color c) {
		nameColor = c;
	}

	public void setEntryStyle(int style) {
		entryStyle = style;
	}

	public void setEntryColor(Color c) {
		entryColor = c;
	}

	public void setElementColor(Color c) {
		elementColor = c;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Insets insets = getInsets();
		Font font = getFont();
		int h = (font != null) ? getFontMetrics(font).getHeight() : 16;
		return new Dimension(insets.left + paintTitle(null, 0, 0) + insets.right,
				insets.top + h + insets.bottom);
	}

	protected void paintComponent(Graphics g) {
		if (getFont() == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Insets insets = getInsets();
		FontMetrics fm = getFontMetrics(getFont());
		int y = insets.top + (getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2
				+ fm.getAscent();
		paintTitle(g2, insets.left, y);
	}

	/**
	 * Draws the parts of the title from x on the baseline y, or only measures them when g is
	 * null. Returns the width of the title.
	 */
	protected int paintTitle(Graphics2D g, int x, int y) {
		int x0 = x;
		x = paintPart(g, prefix, Font.PLAIN, null, x, y);
		if (showEntry && entry != null) {
			x = paintPart(g, entry, entryStyle, entryColor, x, y);
			if (name != null) {
				x = paintPart(g, "in", Font.PLAIN, null, x, y);
			}
		}
		x = paintPart(g, name, nameStyle, nameColor, x, y);
		x = paintPart(g, element, Font.PLAIN, elementColor, x, y);
		return x - x0;
	}

	/**
	 * Draws one part, followed by a space, and returns the x after it. An empty part takes no
	 * room.
	 */
	protected int paintPart(Graphics2D g, String s, int style, Color c, int x, int y) {
		Font font = getFont();
		if (s == null || font == null) {
			return x;
		}
		s = s.trim();
		if (s.length() == 0) {
			return x;
		}
		Font f = font.deriveFont(style);
		FontMetrics fm = getFontMetrics(f);
		if (g != null) {
			g.setFont(f);
			g.setColor(c != null ? c : getForeground());
			g.drawString(s, x, y);
		}
		return x + fm.stringWidth(s + " ");
	}

}
