package xj.graph2d.app;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SkinInfo;

/**
 * LookAndFeelManager is a "Singleton". 
 * The static "getInstance()" method must be used 
 * to obtain the instance of the LookAndFeelManager.
 * 
 * It offers the look and feels installed in Swing and the skins of the
 * Substance look and feel, finds them by name and sets them.
 */
public class LookAndFeelManager {

	/**
	 * The look and feel set by setDefaultLookAndFeel: Swing's cross-platform look. The main
	 * frame is built outside the event dispatch thread, which Substance refuses.
	 */
	public static final String DEFAULT_LOOK = UIManager.getCrossPlatformLookAndFeelClassName();

	protected static LookAndFeelManager theInstance = null;

	protected static Logger log = Logger.getLogger("global");

	/**
	 * The offered look and feels: first those installed in Swing, then the Substance skins. Built
	 * once, so every call of getAvailableLookAndFeel reports the same entries in the same order.
	 */
	protected List<LookAndFeel> lookAndFeels = new ArrayList<LookAndFeel>();

	public static LookAndFeelManager getInstance() {
		if (theInstance == null) {
			theInstance = new LookAndFeelManager();
		}
		return theInstance;
	}

	protected LookAndFeelManager() {
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			lookAndFeels.add(new LookAndFeel(info.getName(), info.getClassName(), false));
		}
		for (SkinInfo skin : SubstanceLookAndFeel.getAllSkins().values()) {
			lookAndFeels.add(new LookAndFeel(skin.getDisplayName(), skin.getClassName(), true));
		}
	}

	/**
	 * Whether the current look and feel is Substance (any skin).
	 */
	public boolean isSubstanceLnF() {
		return UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel;
	}

	/**
	 * Finds a look and feel by its display name or its class name. Case and spaces are ignored, so
	 * "-look-and-feel BusinessBlueSteel" finds "Business Blue Steel". Returns null for a null or
	 * unknown name.
	 */
	public LookAndFeel findLookAndFeel(String name) {
		if (name != null) {
			String key = normalize(name);
			for (LookAndFeel lnf : lookAndFeels) {
				if (key.equals(normalize(lnf.getDisplayName()))
						|| key.equals(normalize(lnf.getClassName()))) {
					return lnf;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the look and feel and updates every open window to it. A Substance skin is set on the
	 * event dispatch thread, as Substance requires.
	 */
	public void setLookAndFeel(final LookAndFeel lnf) {
		if (lnf == null) {
			return;
		}
		Runnable r = new Runnable() {
			public void run() {
				try {
					if (lnf.isSubstanceSkin()) {
						// Sets a Substance look and feel if needed, and updates the windows.
						SubstanceLookAndFeel.setSkin(lnf.getClassName());
					} else {
						UIManager.setLookAndFeel(lnf.getClassName());
						for (Window w : Window.getWindows()) {
							SwingUtilities.updateComponentTreeUI(w);
						}
					}
					log.info("Look and feel: " + lnf.getDisplayName());
				} catch (Exception e) {
					log.warning("Cannot set look and feel " + lnf.getDisplayName() + ": " + e);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				log.warning("Cannot set look and feel " + lnf.getDisplayName() + ": " + e);
			}
		}
	}

	/**
	 * Sets the default look and feel, DEFAULT_LOOK.
	 */
	public void setDefaultLookAndFeel() {
		setLookAndFeel(findLookAndFeel(DEFAULT_LOOK));
	}

	/**
	 * The offered look and feels, in a fixed order.
	 */
	public Collection<LookAndFeel> getAvailableLookAndFeel() {
		return Collections.unmodifiableList(lookAndFeels);
	}

	protected static String normalize(String s) {
		return s.replace(" ", "").toLowerCase();
	}

	/**
	 * A look and feel offered by the manager: a Swing look and feel class or a Substance skin
	 * class.
	 */
	public static class LookAndFeel {

		protected String displayName;
		protected String className;
		protected boolean substanceSkin;

		public LookAndFeel(String displayName, String className, boolean substanceSkin) {
			this.displayName = displayName;
			this.className = className;
			this.substanceSkin = substanceSkin;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getClassName() {
			return className;
		}

		public boolean isSubstanceSkin() {
			return substanceSkin;
		}
	}
}
