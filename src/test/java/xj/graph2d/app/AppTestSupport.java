package xj.graph2d.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Starts the program for the tests: a fresh home folder, the licence state set
 * in test code (the check of the start stays in force), and the frame built
 * as the program builds it.
 */
public class AppTestSupport {

	/** Thrown by the test's AppListener in place of System.exit. */
	public static class ExitCalled extends RuntimeException {
	}

	public static File home;

	public static void prepare() throws IOException {
		home = Files.createTempDirectory("avm-home").toFile();
		System.setProperty("user.home", home.getPath());
		LicenseManager.getInstance().setLicenseMode(LicenseManager.LicenseMode.Unlimited);
		DrawApp.setAppListener(new AppListener() {
			public void exitApp() {
				throw new ExitCalled();
			}
		});
	}

	/**
	 * GraphApp through its embedding entry, InitializeDrawApp, shown. The frames are built on the
	 * event thread: the file choosers that they make load their folders in the background, which
	 * races with a frame built on another thread.
	 */
	public static GraphApp startGraphApp() throws Exception {
		prepare();
		onEDT(() -> GraphApp.InitializeDrawApp(new String[0]));
		final GraphApp app = GraphApp.getDrawApp();
		onEDT(new Runnable() {
			public void run() {
				app.setVisible(true);
			}
		});
		return app;
	}

	/** DrawApp as its main builds it, without the splash screen, on the event thread (see startGraphApp). */
	public static DrawApp startDrawApp() throws Exception {
		prepare();
		DrawApp.startLogger();
		DrawApp.startApp(new String[0], false);
		final DrawApp[] app = new DrawApp[1];
		onEDT(() -> {
			app[0] = new DrawApp();
			app[0].setFrame();
		});
		return app[0];
	}

	public static void onEDT(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}

	/** Fires the config's action of that name, as its menu item does. */
	public static void action(final Object source, final String name) throws Exception {
		final java.awt.event.ActionListener a = DrawApp.getAction(name);
		if (a == null) {
			throw new AssertionError("no action " + name);
		}
		onEDT(new Runnable() {
			public void run() {
				a.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, name));
			}
		});
	}

	/**
	 * Answers the next modal dialogs: every shown dialog gets the button with
	 * that text pressed (a null text closes it), until the returned timer is
	 * cancelled.
	 */
	public static Timer answerDialogs(final String buttonText) {
		return answerDialogs(buttonText, null);
	}

	/**
	 * As answerDialogs(buttonText), but each shown modal dialog is first given
	 * to fill (unless null), which may set its fields.
	 */
	public static Timer answerDialogs(final String buttonText, final Consumer<JDialog> fill) {
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
								if (fill != null) {
									fill.accept((JDialog) w);
								}
								AbstractButton b = findButton(w, buttonText);
								if (b != null) {
									b.doClick();
								} else {
									w.dispose();
								}
							}
						}
					}
				});
			}
		}, 300, 300);
		return timer;
	}

	public static AbstractButton findButton(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text != null
					&& text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Answers the next modal dialogs until the returned timer is cancelled: a
	 * file chooser chooses the file (with its filter of a file type when
	 * typeFilter is set, else with the filter it shows, which accepts all
	 * files); any other dialog is closed and its title added to titles.
	 */
	public static Timer chooseFile(final File file, final boolean typeFilter, final List<String> titles) {
		return answerDialogs(null, new Consumer<JDialog>() {
			public void accept(JDialog d) {
				JFileChooser fc = find(d, JFileChooser.class);
				if (fc == null) {
					titles.add(d.getTitle());
				} else if (file != null) {
					fc.setFileFilter(fc.getAcceptAllFileFilter());
					for (FileFilter f : fc.getChoosableFileFilters()) {
						if (typeFilter && f != fc.getAcceptAllFileFilter()) {
							fc.setFileFilter(f);
						}
					}
					fc.setSelectedFile(file);
					fc.approveSelection();
				}
			}
		});
	}

	public static <T> T find(Container c, Class<T> cls) {
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				return cls.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
