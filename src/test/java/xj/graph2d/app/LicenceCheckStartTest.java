/*
 * Starts GraphApp and DrawApp in a separate JVM whose home folder is an empty temporary folder, so
 * no licence is found. The test checks that the run prints the "Invalid license" dialog title and
 * ends with exit code 1. The child process runs this class's main, which starts a background
 * thread that acts as the user and then calls the program's main by reflection.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A plain start, with no licence, ends at the "Invalid license"
 * dialog and exits with code 1.
 */
public class LicenceCheckStartTest {

	/**
	 * Gives each test fresh folders for the child's home and its captured output, deleted after
	 * the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs a program's main in this JVM and, as a user would, reads the
	 * dialog that it shows and presses Exit.
	 */
	public static void main(final String[] args) throws Exception {
		// Every 200 ms it looks on the event thread for showing dialogs, prints each title with a
		// "DIALOG " prefix for the parent to read, and presses their Exit button.
		Thread user = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(200);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows()) {
									if (w instanceof JDialog && w.isShowing()) {
										System.out.println("DIALOG " + ((JDialog) w).getTitle());
										AbstractButton exit = AppTestSupport.findButton(w, "Exit");
										if (exit != null) {
											exit.doClick();
										}
									}
								}
							}
						});
					} catch (Exception e) {
						// Any failure, such as the event thread going away while the program
						// exits, ends the loop.
						return;
					}
				}
			}
		};
		// A daemon thread, so it does not keep the child JVM from exiting.
		user.setDaemon(true);
		user.start();
		// The cast to Object passes the empty array as the single String[] argument of main rather
		// than as the varargs list.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null,
				(Object) new String[0]);
	}

	String start(String program) throws Exception {
		File out = tmp.newFile();
		// Same java binary and class path as the test, with user.home pointed at an empty folder
		// so the program finds no stored licence or profile.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + tmp.newFolder().getPath(),
				"-cp", System.getProperty("java.class.path"),
				LicenceCheckStartTest.class.getName(), program)
				.redirectErrorStream(true).redirectOutput(out).start();
		// Fails if the child has not exited within 120 seconds.
		assertTrue("no exit", p.waitFor(120, TimeUnit.SECONDS));
		String printed = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// The printed output serves as the failure message, so a wrong exit code shows what the
		// child did.
		assertEquals(printed, 1, p.exitValue());
		return printed;
	}

	@Test
	public void graphAppWithoutLicenceEndsAtTheLicenceDialog() throws Exception {
		String printed = start("xj.graph2d.app.GraphApp");
		assertTrue(printed, printed.contains("Invalid license"));
		assertTrue(printed, printed.contains("DIALOG Invalid license"));
	}

	@Test
	public void drawAppWithoutLicenceEndsAtTheLicenceDialog() throws Exception {
		String printed = start("xj.graph2d.app.DrawApp");
		assertTrue(printed, printed.contains("DIALOG Invalid license"));
	}
}
