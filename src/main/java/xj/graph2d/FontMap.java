package xj.graph2d;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import xj.graph2d.app.DrawApp;

/**
 * The mapping of valid AWT Font handles and font attributes.
 */
public class FontMap {

	/**
	 * Shared by all instances. It is set once at class load and replaced by every
	 * setFontRendingContext call, so later measurements use the newest context.
	 */
	protected static FontRenderContext frc = null;
	protected static java.awt.Graphics2D g2 = null;

	static {
		// Fractional metrics are on by default, so measured widths keep their fractional part
		// until getStringWidth truncates them.
		setFontRendingContext(true);
	}

	public class FontMapEntry {
		int id;
		FontAttr attr;
		Font font;
	};

	/**
	 * sigleton instance
	 */
	protected static FontMap theInstance = null;

	/**
	 * Get the sigleton instance.
	 */
	public static FontMap getInstance() {
		if (theInstance == null)
			theInstance = new FontMap();
		return theInstance;
	}

	/**
	 * debug mode
	 */
	protected static final boolean debug = false;

	/**
	 * font entries, indexed by handle
	 */
	protected List<FontMapEntry> map = new ArrayList<FontMapEntry>();

	/**
	 * construct an empty index
	 */
	protected FontMap() {
		// intentionally blank
	}

	/**
	 * find Font by (FontName, FontStyle, FontSize) triple
	 * 
	 * @return the index of corresponding Font handle
	 */
	public int findFont(String fontName, int fontStyle, int fontSize) {
		return findFont(new FontAttr(fontName, fontStyle, fontSize));
	}

	/**
	 * find Font by FontAttr
	 */
	public int findFont(FontAttr attr) {
		int i;
		// Linear search. A handle is the entry's list index, and since entries are never removed,
		// a returned handle stays valid.
		int count = map.size();
		for (i = 0; i < count; i++) {
			final FontMapEntry entry = (FontMapEntry) map.get(i);
			if (entry != null && attr.equals(entry.attr)) {
				return i;
			}
		}

		// When nothing matches, the new entry goes at the end, so its handle equals the old size;
		// with 3 entries the new handle is 3.
		final FontMapEntry entry = new FontMapEntry();
		entry.id = count;
		// The requested attributes are stored rather than the platform name, so later lookups with
		// the same logical name hit this entry.
		entry.attr = attr;
		final String fontName = getPlatformFontName(attr.fontName);
		entry.font = new Font(fontName, attr.fontStyle, attr.fontSize);
		DrawApp.logInfo("FonMap.findFont(): "
				+ "fontAttr=[" + attr + "] font=" + entry.font);
		map.add(entry);
		return count;
	}

	/**
	 * get FontAttr by index
	 */
	public FontAttr getFontAttr(int handle) {
		FontAttr attr = null;
		int count = map.size();
		if (handle >= 0 && handle < count) {
			final FontMapEntry entry = (FontMapEntry) map.get(handle);
			attr = entry.attr;
		}
		return attr;
	}

	/**
	 * get Font by index, return null iff index is invalid.
	 */
	public Font getFont(int handle) {
		Font font = null;
		int count = map.size();
		if (handle >= 0 && handle < count) {
			final FontMapEntry entry = (FontMapEntry) map.get(handle);
			font = entry.font;
		}
		return font;
	}

	/**
	 * get FontMetris by index, return null iff index is invalid
	 */
	public FontMetrics getFontMetrics(int handle) {
		FontMetrics metrics = null;
		if (g2 != null) {
			int count = map.size();
			if (handle >= 0 && handle < count) {
				final FontMapEntry entry = (FontMapEntry) map.get(handle);
				metrics = g2.getFontMetrics(entry.font);
			}
		}
		return metrics;
	}

	/**
	 * get String with Font by index, return null if index is invalid or str is empty
	 */
	public Rectangle2D getStringBounds(String str, int handle) {
		Rectangle2D rect = null;
		if (str != null && str.length() > 0 && frc != null) {
			Font font = getFont(handle);
			if (font != null) {
				// An empty str makes the TextLayout constructor throw IllegalArgumentException.
				final TextLayout layout = new TextLayout(str, font, frc);
				rect = layout.getBounds();
			}
		}
		return rect;
	}

	/**
	 * get width of String with Font by index, return 0 iff index is invalid
	 */
	public int getStringWidth(String str, int handle) {
		int width = 0;
		if (str != null) {
			final Rectangle2D rect = getStringBounds(str, handle);
			if (rect != null)
				width = (int) rect.getWidth();
		}
		return width;
	}

	/*****************************************************************
	 * for Java 2D
	 *****************************************************************
	 */

	/**
	 * set FontRendingContext
	 */
	public static void setFontRendingContext(boolean fractionalMetrics) {
		final GraphicsEnvironment env = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		// Needs a screen device; in a headless environment this call throws HeadlessException.
		final GraphicsDevice device = env.getDefaultScreenDevice();
		final GraphicsConfiguration config = device.getDefaultConfiguration();
		// The 1x1 image exists only to obtain a Graphics2D whose render context and metrics follow
		// the default screen.
		final BufferedImage dummyImage = config.createCompatibleImage(1, 1);
		final Graphics2D g = dummyImage.createGraphics();
		if (fractionalMetrics) {
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		} else {
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
		if (g != null) {
			frc = g.getFontRenderContext();
			g2 = g;
		}
	}

	/*****************************************************************
	 * platform-specific font name
	 *****************************************************************
	 */

	/**
	 * font name map
	 */
	protected Map<String,String> fontNameMap = null;

	/**
	 * get platform font name
	 */
	public String getPlatformFontName(String fontName) {
		if (fontNameMap == null) {
			// make platform font name map
			fontNameMap = new HashMap<String,String>();
			int i;
			String platformName = null;
			if (DrawApp.isMacOS())
				platformName = "Mac";
			else if (DrawApp.isLinuxOS())
				platformName = "Linux";
			else if (DrawApp.isWindowsVistaOS())
				platformName = "WindowsVista";
			else if (DrawApp.isWindowsOS())
				platformName = "Windows";
			// The empty map is kept, so the platform check runs only once and every name is
			// afterwards returned unchanged.
			if (platformName == null)
				return fontName;
			// Only these logical names are remapped; any other name passes through as given.
			final String[] names = { "SansSerif", "Serif", "Monospaced" };
			for (i = 0; i < names.length; i++) {
				String key = "Font." + platformName + "." + names[i];
				final String res = DrawApp.getResourceString(key);
				if (res != null) {
					// The resource lists candidate families separated by ';'. For example "A; B"
					// tries "A", then "B" after trimming; the first installed family wins and the
					// rest are ignored.
					final StringTokenizer st = new StringTokenizer(res, ";");
					while (st.hasMoreTokens()) {
						final String s = st.nextToken();
						if (s != null) {
							final String s2 = s.trim();
							if (isFontAvailable(s2)) {
								fontNameMap.put(names[i], s2);
								break;
							}
						}
					}
				}
			}
		}

		final String mapped = (String) fontNameMap.get(fontName);
		if (mapped != null)
			return mapped;
		else
			return fontName;
	}

	/**
	 * Checks font family availability in JVM.
	 */
	static boolean isFontAvailable(String fontFamily) {
		boolean result = false;
		if (fontFamily != null) {
			final GraphicsEnvironment e = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			final String[] names = e.getAvailableFontFamilyNames();
			for (int i = 0; i < names.length; i++) {
				// Exact, case-sensitive match against the installed family names, which are
				// fetched anew on each call.
				if (fontFamily.equals(names[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
