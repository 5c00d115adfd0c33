/*
 * Drives the Help menu's pages, the About dialog and the licence dialog in the shared GraphApp. It
 * uses the single LicenseManager instance, whose mode, type and dates each test saves before it
 * runs and restores after. Help pages load into the HelpListener's frame, possibly after the click
 * returns, so page checks poll on the event thread until the page and title appear or a timeout
 * passes. Dialogs are answered by an AppTestSupport timer, which also records their titles and
 * label texts. Because the tests read them by position, the dialog's title comes first and its
 * labels follow.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The help pages, the About dialog and the licence dialog of the
 * Help menu.
 */
public class HelpLicenseJobsTest {

	static GraphApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
	}

	/**
	 * The licence state as found before each test, restored after it so that the tests do not
	 * depend on their order.
	 */
	LicenseManager.LicenseMode mode;
	LicenseManager.LicenseType type;
	long registered, expires;

	@Before
	public void keepLicence() {
		LicenseManager lm = LicenseManager.getInstance();
		mode = lm.getLicenseMode();
		type = lm.getLicenseType();
		registered = lm.getDateOfRegistration();
		expires = lm.getDateOfExpiration();
	}

	/** Puts back the licence state that the start left. */
	@After
	public void restoreLicence() {
		LicenseManager lm = LicenseManager.getInstance();
		lm.setLicenseMode(mode);
		lm.setLicenseType(type);
		// Clears any licence text a test stored, such as the one set for About, so that getLicense
		// is null again.
		lm.setLicense(null);
		lm.setDateOfRegistration(registered);
		lm.setDateOfExpiration(expires);
	}

	// ---- help pages ----

	static JEditorPane helpPane() {
		// The Help action is one shared HelpListener, so each help item shows its pages in the
		// same helpFrame.
		HelpListener help = (HelpListener) DrawApp.getAction("Help");
		return find(help.helpFrame, JEditorPane.class);
	}

	/** Waits until the help pane shows the page of that file and title. */
	static void waitForPage(final String file, final String title) throws Exception {
		waitFor(file + " " + title, new Callable<Boolean>() {
			public Boolean call() {
				JEditorPane pane = helpPane();
				URL page = pane.getPage();
				// Both the file and the document title must match, because the URL can change
				// before the new page's document is in place.
				return page != null && page.getPath().endsWith("/help/" + file)
						&& title.equals(pane.getDocument().getProperty(Document.TitleProperty));
			}
		});
	}

	@Test
	public void helpMenuItemsOpenTheShippedPages() throws Exception {
		// Each row gives the menu item, the expected frame title, the page file and the page
		// title. Help comes again last to check that the guide can be shown again after the other
		// pages in the same frame.
		String[][] items = { { "Help", "Help", "Guide.html", "Visual Modeler User Guide" },
				{ "HelpTopics", "Help Topics", "HelpToc.html", "Help Topics" },
				{ "HelpIndex", "Help Index", "TopicIndex.html", "Help Index" },
				{ "Help", "Help", "Guide.html", "Visual Modeler User Guide" } };
		for (String[] item : items) {
			AppTestSupport.action(app.menus.get(item[0]), "Help");
			HelpListener help = (HelpListener) DrawApp.getAction("Help");
			assertTrue(help.helpFrame.isVisible());
			assertEquals(item[1], help.helpFrame.getTitle());
			waitForPage(item[2], item[3]);
		}
		// the guide's text is shown in the program's font
		JEditorPane pane = helpPane();
		HTMLDocument guide = (HTMLDocument) pane.getDocument();
		// Character offset of a known phrase in the guide's plain text, used to find the leaf view
		// that renders it.
		int at = guide.getText(0, guide.getLength()).indexOf("is an editor");
		View view = pane.getUI().getRootView(pane);
		// Descends from the root view, at each level taking the child that holds that offset,
		// until it reaches a leaf whose attributes carry the font actually used for that text.
		while (view.getViewCount() > 0) {
			view = view.getView(view.getViewIndex(at, Position.Bias.Forward));
		}
		assertEquals(Style.font.getFamily(), guide.getFont(view.getAttributes()).getFamily());
	}

	@Test
	public void topicLinksOpenTheGuideAtTheirAnchors() throws Exception {
		AppTestSupport.action(app.menus.get("HelpTopics"), "Help");
		waitForPage("HelpToc.html", "Help Topics");
		final JEditorPane pane = helpPane();
		// Resolved against the current page, so the link points at the guide in the same help
		// folder with the "export" anchor.
		final URL link = new URL(pane.getPage(), "Guide.html#export");
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Fired on the event thread as a click on a link would be, so the pane's own
				// hyperlink listener loads the page.
				pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link));
			}
		});
		waitForPage("Guide.html", "Visual Modeler User Guide");
		waitFor("scrolled to the anchor", new Callable<Boolean>() {
			public Boolean call() {
				// A vertical position above zero shows that the pane scrolled away from the top
				// toward the anchor.
				return ((JViewport) pane.getParent()).getViewPosition().y > 0;
			}
		});
	}

	/** Every link of the topics and index pages names an anchor of the guide. */
	@Test
	public void topicAndIndexLinksNameAnchorsOfTheGuide() throws Exception {
		String guide = resource("Guide.html");
		for (String page : new String[] { "HelpToc.html", "TopicIndex.html" }) {
			// Group 1 is the file part before "#" and group 2 is the anchor name. Links without
			// "#" do not match.
			Matcher m = Pattern.compile("href=\"([^\"#]*)#(\\w+)\"").matcher(resource(page));
			int links = 0;
			while (m.find()) {
				assertEquals(page, "Guide.html", m.group(1));
				assertTrue(page + " -> " + m.group(2), guide.contains("<a name=\"" + m.group(2) + "\">"));
				links++;
			}
			// At least one link must match, or the check above would pass on a page with no links.
			assertTrue(page, links > 0);
		}
	}

	static String resource(String file) throws Exception {
		InputStream in = HelpListener.class.getResourceAsStream("/resources/graph2d/app/help/" + file);
		// The "\\A" delimiter makes the whole stream a single token, so next returns the entire
		// file.
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = s.next();
		s.close();
		return text;
	}

	// ---- About ----

	@Test
	public void aboutShowsVersionBuildAndSystemAndTheEvaluationNotice() throws Exception {
		LicenseManager lm = LicenseManager.getInstance();
		// Any non-null licence text together with the Default type gives the licensed About. The
		// Evaluation type that follows must add the notice.
		lm.setLicense("licensed in test code");
		lm.setLicenseType(LicenseManager.LicenseType.Default);
		List<String> licensed = showAbout();
		assertTrue(licensed.toString(), licensed.contains("Visual Modeler, version 1.0 (July 10, 2008)"));
		assertTrue(licensed.toString(), licensed.contains("Build 100 [2008-07-10]"));
		assertTrue(licensed.toString(), licensed.contains("Built on Linux-amd64 5.15 JDK 17"));
		assertTrue(licensed.toString(), licensed.contains("Copyright (c) The Visual Modeler developers 2008"));
		assertFalse(licensed.toString(), licensed.contains("Evaluation copy: for evaluation use only"));

		lm.setLicenseType(LicenseManager.LicenseType.Evaluation);
		List<String> evaluation = showAbout();
		assertTrue(evaluation.toString(), evaluation.contains("Evaluation copy: for evaluation use only"));
	}

	/** Fires About and returns the dialog's title and label texts. */
	static List<String> showAbout() throws Exception {
		final List<String> texts = new ArrayList<String>();
		Timer timer = AppTestSupport.answerDialogs("OK", new java.util.function.Consumer<JDialog>() {
			public void accept(JDialog d) {
				texts.add(d.getTitle());
				texts.addAll(labels(d));
			}
		});
		AppTestSupport.action(app.menus.get("About"), "About");
		// Cancelled only after the action returns, which happens once the dialog is answered. A
		// failure in the action would leave the timer running.
		timer.cancel();
		// The consumer adds the title before the labels, so index 0 is the dialog title.
		assertEquals(texts.toString(), "About Visual Modeler", texts.get(0));
		return texts;
	}

	// ---- licence dialog ----

	/** Fires License, fills its text with pasted (unless null) and presses button. */
	static LicenseListener.LicensePanel licenseDialog(final String pasted, String button,
			final List<String> shown) throws Exception {
		// The action is taken before the click because the panel it returns belongs to this shared
		// listener.
		final LicenseListener license = (LicenseListener) DrawApp.getAction("License");
		Timer timer = AppTestSupport.answerDialogs(button, new java.util.function.Consumer<JDialog>() {
			public void accept(JDialog d) {
				shown.add(d.getTitle());
				shown.addAll(labels(d));
				JTextArea field = find(d, JTextArea.class);
				// The text is set before the timer presses the button, so OK acts on the pasted
				// licence. Dialogs without a text area, such as a refusal, are only recorded.
				if (pasted != null && field != null) {
					field.setText(pasted);
				}
			}
		});
		AppTestSupport.action(app.menus.get("License"), "License");
		timer.cancel();
		assertEquals(shown.toString(), "License", shown.get(0));
		return license.licensePanel;
	}

	@Test
	public void licenceDialogShowsTypeModeAndDates() throws Exception {
		LicenseManager lm = LicenseManager.getInstance();
		long registered = 1215648000000L;
		// Expiry is 30 whole days after the fixed registration time, so both dates can be checked
		// as Date strings.
		long expires = registered + 30 * LicenseManager.MILLISECONDS_IN_A_DAY;
		lm.setLicenseMode(LicenseManager.LicenseMode.Limited);
		lm.setLicenseType(LicenseManager.LicenseType.Academic);
		lm.setDateOfRegistration(registered);
		lm.setDateOfExpiration(expires);
		List<String> shown = new ArrayList<String>();
		licenseDialog(null, "Cancel", shown);
		String all = shown.toString();
		assertTrue(all, shown.contains("Academic"));
		assertTrue(all, shown.contains("Limited"));
		assertTrue(all, shown.contains(new Date(registered).toString()));
		assertTrue(all, shown.contains(new Date(expires).toString()));
		// Shown for Limited mode. The Unlimited case below shows "Never" where the expiry would
		// be.
		assertTrue(all, shown.contains("Please purchase a license to keep using the program."));

		lm.setLicenseMode(LicenseManager.LicenseMode.Unlimited);
		shown.clear();
		licenseDialog(null, "Cancel", shown);
		assertTrue(shown.toString(), shown.contains("Unlimited"));
		assertTrue(shown.toString(), shown.contains("Never"));
	}

	@Test
	public void aRefusedLicenceTextLeavesTheLicenceAndSaysSo() throws Exception {
		LicenseManager lm = LicenseManager.getInstance();
		// Licence-shaped key=value lines whose keys do not validate, so the manager must refuse
		// them.
		String pasted = "Name=Tester\nOrganization=Tests\nProduct=Modeler\nKey1=AAAA\n"
				+ "Key2=BBBB\nKey3=CCCC\nKey4=DDDD\nEnd";
		List<String> shown = new ArrayList<String>();
		LicenseListener.LicensePanel panel = licenseDialog(pasted, "OK", shown);
		assertEquals(mode, lm.getLicenseMode());
		assertEquals(type, lm.getLicenseType());
		assertEquals(expires, lm.getDateOfExpiration());
		assertNull(lm.getLicense());
		// the licence dialog, then the refusal
		int refusal = shown.lastIndexOf("Invalid license");
		assertTrue(shown.toString(), refusal > 0);
		assertEquals(shown.toString(), "Invalid license.", shown.get(refusal + 1));
		// The panel also marks the refusal in its own info label, in red.
		assertEquals("Invalid license.", panel.infoLabel.getText());
		assertEquals(Color.RED, panel.infoLabel.getForeground());
	}

	/** The start's "Update license" waits in updateLicense until the dialog is closed. */
	@Test
	public void updateLicenseReturnsWhenTheDialogIsClosed() throws Exception {
		final LicenseListener license = (LicenseListener) DrawApp.getAction("License");
		Timer timer = AppTestSupport.answerDialogs("Cancel");
		// updateLicense blocks until the dialog closes, so it runs off the test thread. The timer
		// can then press Cancel, and the join can time out instead of hanging.
		Thread caller = new Thread() {
			public void run() {
				license.updateLicense();
			}
		};
		// A daemon thread cannot keep the JVM alive if updateLicense never returns.
		caller.setDaemon(true);
		caller.start();
		caller.join(20000);
		timer.cancel();
		assertFalse("updateLicense still waits", caller.isAlive());
		// Cancel leaves the licence mode unchanged.
		assertEquals(mode, LicenseManager.getInstance().getLicenseMode());
	}

	// ---- helpers ----

	static List<String> labels(Container c) {
		// Collects label texts in depth-first component order. Labels with null text are skipped.
		List<String> texts = new ArrayList<String>();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && ((JLabel) child).getText() != null) {
				texts.add(((JLabel) child).getText());
			}
			if (child instanceof Container) {
				texts.addAll(labels((Container) child));
			}
		}
		return texts;
	}

	/**
	 * Returns the first match in depth-first order, checking a child before its descendants, or
	 * null when there is none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Polls condition on the EDT for up to 20 seconds. */
	static void waitFor(String what, final Callable<Boolean> condition) throws Exception {
		// A one-element array carries the result out of the Runnable, which cannot assign to a
		// local variable.
		final boolean[] met = new boolean[1];
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			// The condition reads Swing state, so it is evaluated on the event thread. A checked
			// exception from it is rethrown unchecked through onEDT.
			AppTestSupport.onEDT(new Runnable() {
				public void run() {
					try {
						met[0] = condition.call();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			if (met[0]) {
				return;
			}
			// 50 ms between checks, so up to about 400 checks fit in the 20-second window.
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
