/*
 * Tests drive the plug-in through the host window over a temporary text file of records, loading
 * it as the host does. Each test presses the toolbar's Precision button, works the converter
 * dialog by button text, then checks the message box and the file's lines. Clicks run on threads
 * of their own so modal dialogs do not block the test thread, and dialog and message poll for
 * windows by title. close disposes the window after each test, so every test must set window
 * first.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.ListSelection;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Drives the plug-in as a user does, in a host window over a temporary file. */
public class PrecisionConverterTest {
	static final String CONVERTER = "Single - Double Precision Converter";
	/**
	 * Each line is pathname, record type and values; types ending in 5 are double precision, so
	 * four records here are double and three single.
	 */
	static final List<String> FILE = Arrays.asList(
		"/A/R/FLOW//1HOUR/D/\t105\t1.123456789 2.5",
		"/A/R/STAGE//1HOUR/S/\t100\t0.1",
		"/A/R/FLOW//IR-DAY/D/\t115\t3.3",
		"/A/R/STAGE-FLOW///D/\t205\t4.4 5.123456789",
		"/A/R/OTHER//1HOUR/D/\t105\t6.6",
		"/A/R/STAGE-FLOW///S/\t200\t7.5",
		"/A/R/PRECIP//IR-DAY/S/\t110\t0.25");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	File file;
	ListSelection window;

	@After
	public void close(){
		window.dispose();
	}

	/* The host window over the file (null: none open), with the plug-in loaded as the host loads it. */
	void open(List<String> lines) throws Exception {
		String name = null;
		if (lines != null){
			file = folder.newFile("test.dss");
			Files.write(file.toPath(), lines);
			name = file.getPath();
		}
		// With a null name the manager has no file name, so fileOpened is false.
		window = new ListSelection(new CombinedDataManager(name));
		PrecisionConverter.main(new Object[]{window});
	}

	static Component find(Container c, Predicate<Component> test){
		for (Component child : c.getComponents()){
			// Depth first: a matching child is returned before its own children are searched, so
			// the first match in component order wins.
			Component found = test.test(child) ? child : child instanceof Container ? find((Container) child, test) : null;
			if (found != null){
				return found;
			}
		}
		return null;
	}

	/* Clicks on the event thread from a thread of its own, as the click may open a modal dialog. */
	static Thread click(Container c, String text){
		AbstractButton button = (AbstractButton) find(c, b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()));
		Thread thread = new Thread(() -> {
			try {
				// invokeAndWait holds this thread until doClick returns, which is after any modal
				// dialog it opens has closed; joining the thread therefore waits for the click's
				// whole effect.
				SwingUtilities.invokeAndWait(button::doClick);
			}
			catch (Exception e){
				throw new RuntimeException(e);
			}
		});
		thread.start();
		return thread;
	}

	static JDialog dialog(String title) throws Exception {
		// Polls about five seconds in all, 100 tries 50 ms apart, before failing.
		for (int i = 0; i < 100; i++){
			for (Window w : Window.getWindows()){
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())){
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/* The message of the showing message box with this title, which is then dismissed; returns once the plug-in has gone on. */
	static String message(String title) throws Exception {
		JDialog box = dialog(title);
		// Takes the dialog's first content component to be the option pane, as JOptionPane's own
		// dialogs are laid out.
		String text = ((JOptionPane) box.getContentPane().getComponent(0)).getMessage().toString();
		SwingUtilities.invokeLater(box::dispose);
		// Queued after the dispose, so it returns only once that has run.
		SwingUtilities.invokeAndWait(() -> {});
		return text;
	}

	List<String> lines() throws Exception {
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void selectedDoublesToSingleWithSqueeze() throws Exception {
		open(FILE);
		((JList) find(window, JList.class::isInstance)).setSelectedIndices(new int[]{0, 1, 2, 3});
		// Not joined, as this click opens the modal converter.
		click(window.getToolBar(), "Precision");
		JDialog converter = dialog(CONVERTER);
		click(converter, "OK");
		// Rows 0 to 3 hold three double records and one single; only the doubles convert.
		assertEquals("3 records converted.\nSqueeze completed.", message("Precision changed"));
		assertFalse(converter.isShowing());
		// A rewritten record is removed and put again in the live records, so after the squeeze it
		// follows the untouched ones; 1.123456789 as a float prints 1.1234568.
		assertEquals(Arrays.asList(FILE.get(1), FILE.get(4), FILE.get(5), FILE.get(6),
			"/A/R/FLOW//1HOUR/D/\t100\t1.1234568 2.5",
			"/A/R/FLOW//IR-DAY/D/\t110\t3.3",
			"/A/R/STAGE-FLOW///D/\t200\t4.4 5.123457"), lines());
	}

	@Test
	public void failedWritePutsOriginalBack() throws Exception {
		file = folder.newFile("test.dss");
		Files.write(file.toPath(), FILE.subList(0, 2));
		/* A write error for the converted record alone */
		window = new ListSelection(new CombinedDataManager(file.getPath()){
			public int writeData(TimeSeriesContainer tsc){
				// Only the single precision write fails, so putting the double original back
				// succeeds and nothing counts as converted.
				return tsc.storedAsdoubles ? super.writeData(tsc) : -1;
			}
		});
		PrecisionConverter.main(new Object[]{window});
		((JList) find(window, JList.class::isInstance)).setSelectedIndex(0);
		click(window.getToolBar(), "Precision");
		click(dialog(CONVERTER), "OK");
		assertEquals("0 records converted.\nSqueeze completed.", message("Precision changed"));
		assertEquals(Arrays.asList(FILE.get(1), FILE.get(0)), lines());
	}

	@Test
	public void allSinglesToDoubleWithoutSqueeze() throws Exception {
		open(FILE);
		click(window.getToolBar(), "Precision");
		JDialog converter = dialog(CONVERTER);
		// These clicks open no dialog, so joining them is safe.
		click(converter, "To Double Precision").join();
		click(converter, "All Pathnames in File").join();
		click(converter, "Squeeze file on completion").join();
		click(converter, "OK");
		assertEquals("3 records converted.", message("Precision changed"));
		List<String> expected = new ArrayList<>(FILE);
		// Without a squeeze each converted record appears as a pathname-only deletion line, then
		// its double record; 0.1 read as a float and widened prints 0.10000000149011612.
		expected.addAll(Arrays.asList("/A/R/STAGE//1HOUR/S/", "/A/R/STAGE//1HOUR/S/\t105\t0.10000000149011612",
			"/A/R/STAGE-FLOW///S/", "/A/R/STAGE-FLOW///S/\t205\t7.5",
			"/A/R/PRECIP//IR-DAY/S/", "/A/R/PRECIP//IR-DAY/S/\t115\t0.25"));
		assertEquals(expected, lines());
	}

	@Test
	public void nothingToConvertKeepsDialogUntilCancel() throws Exception {
		open(FILE);
		click(window.getToolBar(), "Precision");
		JDialog converter = dialog(CONVERTER);
		click(converter, "OK");
		// Nothing is selected, so no records match and the dialog stays open.
		assertEquals("No records match data type to convert from.", message("No records of type selected"));
		assertTrue(converter.isShowing());
		assertEquals(FILE, lines());
		click(converter, "Cancel").join();
		assertFalse(converter.isShowing());
		assertEquals(FILE, lines());
	}

	@Test
	public void noFileOpenWarnsWithoutDialog() throws Exception {
		open(null);
		// With no file open, Precision shows only a warning; the timed join checks the click's
		// thread ends once that box is dismissed.
		Thread precision = click(window.getToolBar(), "Precision");
		assertTrue(message("Unable to Write").endsWith("file not open."));
		precision.join(5000);
		assertFalse(precision.isAlive());
	}
}
