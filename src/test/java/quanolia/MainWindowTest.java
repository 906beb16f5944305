/*
 * Each test starts the program with a prepared file or none, presses strip buttons, answers the
 * native dialogs in the order they open, then checks the book, the opened file and the modified
 * flag. Answers go between the click and finished(), since a click's future ends only once every
 * dialog its handler opened is closed.
 */
package quanolia;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

// One test a job, each through the running program; the strips are clicked in the 1024x768
// surface's coordinates.
public class MainWindowTest extends WindowTest {
	/**
	 * Jones has no e-mail and only Brown is HTML; Brown, the last line, is current after loading.
	 */
	static final String THREE = "Plain,Smith,Ann,555-0101,ann@example.com\nPlain,Jones,Bob,555-0102,\nHTML,Brown,Cy,555-0103,cy@example.com\n";
	/**
	 * The y of each left-strip button on the surface, each clicked at x 50.
	 */
	static final int OPEN = 125, SAVE = 225, ADD = 325, EDIT = 425, DELETE = 525, SEARCH = 625;
	
	/**
	 * Lists the ring from the current contact, so two lists match only with the same contacts in
	 * the same order and the same one current.
	 */
	static List<String> ring(AddressBook book) {
		List<String> lines = new ArrayList<String>();
		Contact c = book.getCurrent();
		for(int i = 0; i < book.getCount(); i++, c = c.next)
			lines.add(c.toString());
		return lines;
	}
	
	@Test
	public void startLoadsTheChosenFileAndDrawsItsContacts() throws Throwable {
		File file = file("book.csv", THREE);
		run(file, () -> {
			assertEquals(file, window.openedFile);
			assertEquals(3, window.book.getCount());
			assertEquals("Brown", window.book.getCurrent().getLastName());
			ImageData drawn = ui(() -> window.buf.surf.getImageData());
			// The count is written in (255,255,160) from 650,730.
			boolean countText = false;
			for(int x = 650; x < 800; x++)
				for(int y = 730; y < 760; y++)
					countText |= drawn.palette.getRGB(drawn.getPixel(x, y)).equals(new RGB(255, 255, 160));
			assertTrue(countText);
		});
		// Cancelling the start dialog opens an empty book with no file.
		run(null, () -> {
			assertNull(window.openedFile);
			assertEquals(0, window.book.getCount());
		});
	}
	
	@Test
	public void openOffersToSaveAModifiedBookThenLoadsTheChosenFile() throws Throwable {
		File first = file("first.csv", THREE), second = file("second.csv", "Plain,Young,Dee,555-0104,\n");
		run(first, () -> {
			// A delete marks the book modified, so Open first asks to save: Yes, then OK for the
			// saved message, then the file dialog.
			finished(click(50, DELETE));
			CompletableFuture<Object> open = click(50, OPEN);
			answerMessage(true);
			answerMessage(false);	// Saved.
			answerFileDialog(second);
			finished(open);
			assertEquals(2, new AddressBook(first).getCount());
			assertEquals(second, window.openedFile);
			assertEquals("Young", window.book.getCurrent().getLastName());
			assertFalse(window.modified);
			// A save that fails is reported and keeps the modified book open.
			ui(() -> window.openedFile = folder.getRoot());
			finished(click(50, DELETE));
			open = click(50, OPEN);
			answerMessage(true);
			answerMessage(false);	// could not be saved
			finished(open);
			assertTrue(window.modified);
			// No file dialog followed the failure, and the second file's one contact stays
			// deleted, so the count is 0.
			assertEquals(0, window.book.getCount());
		});
	}
	
	@Test
	public void saveAsksForAFileWhenNoneWasOpenedAndReloadsInTheSameOrder() throws Throwable {
		File saved = new File(folder.getRoot(), "saved.csv");
		run(null, () -> {
			for(String name : new String[] {"Ames", "Bell", "Cole"}) {
				CompletableFuture<Object> add = click(50, ADD);
				// The boxes are first name, last name, phone and e-mail, in that order; the HTML
				// box stays unchecked.
				fillDialog("Add Contact", "Ann", name, "555-0101", "");
				finished(add);
			}
			CompletableFuture<Object> save = click(50, SAVE);
			// With no file open, Save asks for one first, then confirms in a message.
			answerFileDialog(saved);
			answerMessage(false);
			finished(save);
			assertEquals(saved, window.openedFile);
			assertFalse(window.modified);
			// Both rings start at their current contact, so order and current both survive the
			// file.
			assertEquals(ring(window.book), ring(new AddressBook(saved)));
			// A folder cannot be written as a file: the failure is reported and the book stays
			// modified.
			ui(() -> window.openedFile = folder.getRoot());
			finished(click(50, DELETE));
			save = click(50, SAVE);
			answerMessage(false);
			finished(save);
			assertTrue(window.modified);
		});
	}
	
	@Test
	public void addMakesTheEditorsContactCurrentAndCancelAddsNothing() throws Throwable {
		run(file("book.csv", THREE), () -> {
			Contact before = window.book.getCurrent();
			CompletableFuture<Object> add = click(50, ADD);
			fillDialog("Add Contact", "Dee", "Young", "555-0104", "dee@example.com");
			finished(add);
			assertEquals(4, window.book.getCount());
			assertEquals("Plain,Young,Dee,555-0104,dee@example.com", window.book.getCurrent().toString());
			// The new contact sits just before the old current one, now its next.
			assertSame(before, window.book.getCurrent().next);
			assertTrue(window.modified);
			add = click(50, ADD);
			// The cast passes a null array, not one null text, so fillDialog closes the dialog
			// without pressing its button.
			fillDialog("Add Contact", (String[])null);
			finished(add);
			assertEquals(4, window.book.getCount());
		});
	}
	
	@Test
	public void editReplacesTheCurrentContactInPlace() throws Throwable {
		run(file("book.csv", THREE), () -> {
			Contact next = window.book.getCurrent().next, previous = window.book.getCurrent().previous;
			CompletableFuture<Object> edit = click(50, EDIT);
			// The HTML box is left as the editor filled it from the contact.
			fillDialog("Edit Contact", "Cy", "Browne", "555-0199", "cy@example.com");
			finished(edit);
			Contact current = window.book.getCurrent();
			// Brown was HTML, and the untouched box keeps it so.
			assertEquals("HTML,Browne,Cy,555-0199,cy@example.com", current.toString());
			assertEquals(3, window.book.getCount());
			assertSame(next, current.next);
			assertSame(previous, current.previous);
		});
	}
	
	@Test
	public void deleteRemovesTheCurrentContactUntilTheBookIsEmpty() throws Throwable {
		run(file("book.csv", "Plain,Ames,Ann,1,\nPlain,Bell,Bob,2,\n"), () -> {
			// Bell, the last line, is current; deleting it leaves Ames.
			finished(click(50, DELETE));
			assertEquals(1, window.book.getCount());
			assertEquals("Ames", window.book.getCurrent().getLastName());
			assertTrue(window.modified);
			finished(click(50, DELETE));
			assertEquals(0, window.book.getCount());
			assertNull(window.book.getCurrent());
		});
	}
	
	@Test
	public void searchMakesTheMatchCurrentAndReportsAMiss() throws Throwable {
		run(file("book.csv", THREE), () -> {
			CompletableFuture<Object> search = click(50, SEARCH);
			fillDialog("", "JO");
			finished(search);
			assertEquals("Jones", window.book.getCurrent().getLastName());
			search = click(50, SEARCH);
			fillDialog("", "zz");
			// The miss's message box holds the handler open, so its future stays unfinished until
			// the box is answered.
			Thread.sleep(500);
			assertFalse("the miss is reported in a message box", search.isDone());
			answerMessage(false);
			finished(search);
			search = click(50, SEARCH);
			// An empty search opens no message and keeps the current contact.
			fillDialog("", "");
			finished(search);
			assertEquals("Jones", window.book.getCurrent().getLastName());
		});
	}
	
	@Test
	public void theRightStripAndTheArrowKeysTurnTheWheel() throws Throwable {
		run(file("book.csv", THREE + "Plain,Young,Dee,4,\nPlain,Zane,Eve,5,\n"), () -> {
			// Each pair is a y on the right strip, or a key code, with the steps it should move,
			// positive along next; key codes lie far above 1000, which tells the two apart.
			int[][] buttons = {{450, 1}, {550, 3}, {350, -1}, {250, -3}, {SWT.ARROW_DOWN, 1}, {SWT.ARROW_UP, -1}};
			for(int[] button : buttons) {
				Contact expected = window.book.getCurrent();
				for(int i = 0; i < Math.abs(button[1]); i++)
					expected = button[1] > 0 ? expected.next : expected.previous;
				if(button[0] < 1000) {
					finished(click(974, button[0]));
				} else {
					ui(() -> {
						Event e = new Event();
						e.keyCode = button[0];
						canvas().notifyListeners(SWT.KeyDown, e);
						return null;
					});
				}
				// Waits for the turn's animation to end before checking where it stopped.
				settled();
				assertSame(expected, window.book.getCurrent());
			}
		});
	}
	
	@Test
	public void draggingTheKnobRollsTheWheelOntoACard() throws Throwable {
		run(file("book.csv", THREE + "Plain,Young,Dee,4,\n"), () -> {
			Contact start = window.book.getCurrent();
			// The press takes hold of the knob; the moves then go 92 down each, to 442, 534, 626
			// and 718.
			finished(mouse(SWT.MouseDown, 300, 350));
			// Four moves turn the four-card stack about 100 degrees, past one 90 degree sector.
			// Each is waited for, so the pause before the release sets a slow release speed.
			for(int y = 442; y <= 718; y += 92)
				drag(300, y);
			Thread.sleep(600);
			finished(mouse(SWT.MouseUp, 300, 718));
			settled();
			assertSame(start.next, window.book.getCurrent());
			assertEquals(-0.25f, ui(() -> window.rolodex.cards.nearestRestingAngle()), 0.01f);
			// A press and release without a move does not fling the wheel with the drag's last
			// move.
			mouse(SWT.MouseDown, 300, 350);
			finished(mouse(SWT.MouseUp, 300, 350));
			// A limit within 1 of 0 means the release started no fling.
			assertEquals(0f, ui(() -> window.rolodex.anim.limit()), 1f);
		});
	}
	
	@Test
	public void theWindowKeeps4To3AndItsPositionAcrossStarts() throws Throwable {
		// A position saved off the screen, as after a change of monitor, brings the window wholly
		// onto it.
		Files.writeString(Path.of("appsettings.ini"), "left=5000\ntop=5000\n");
		run(null, () -> {
			Shell shell = ui(() -> window.getShell());
			Rectangle screen = ui(() -> display.getBounds()), bounds = ui(() -> shell.getBounds());
			assertEquals(bounds, bounds.intersection(screen));
			// Setting 1000 by 600 gives 1000 by 750: the height follows the width at 3/4.
			assertEquals(new Point(1000, 750), ui(() -> {
				shell.setSize(1000, 600);
				return shell.getSize();
			}));
			ui(() -> {
				shell.setLocation(30, 40);
				return null;
			});
		});
		run(null, () -> assertEquals(new Point(30, 40), ui(() -> window.getShell().getLocation())));
	}
	
	@Test
	public void closingOffersToSaveAModifiedBook() throws Throwable {
		File file = file("book.csv", THREE);
		run(file, () -> {
			finished(click(50, DELETE));
			// The shell is gone when the box opens, so it opens at the top left.
			display.asyncExec(() -> {
				display.setCursorLocation(100, 53);
				window.getShell().close();
			});
			answerMessage(true);
			answerMessage(false);	// Saved.
			// Once the window is disposed the file holds the two contacts left after the delete.
			until(() -> window.isDisposed());
			assertEquals(2, new AddressBook(file).getCount());
		});
	}
}
