package quanolia;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

// Starts the program through MainWindow.main on the test thread, as a user does, while a scenario
// on a second thread drives the window and answers its dialogs.
abstract class WindowTest {
	/**
	 * One Display for all tests: the test thread runs its loop through MainWindow.main.
	 */
	static final Display display = Display.getDefault();
	/**
	 * Each file starts with this column line, ahead of its contacts.
	 */
	static final String HEADER = "PlainOrHtml,LastName,FirstName,Telephone,Email\n";
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	MainWindow window;
	
	interface Scenario {void run() throws Exception;}
	
	// Starts the program, answers the start dialog with file (null cancels it), then runs the
	// scenario; the shells are disposed when it ends, which ends the program's loop.
	void run(File file, Scenario scenario) throws Throwable {
		// An array, so the driver's lambda can hand its failure back to this thread.
		Throwable[] failure = new Throwable[1];
		Thread driver = new Thread(() -> {
			try {
				answerFileDialog(file);
				// The MainWindow is the first child of a visible shell.
				window = until(() -> {
					for(Shell shell : display.getShells())
						if(shell.isVisible() && shell.getChildren().length > 0 && shell.getChildren()[0] instanceof MainWindow)
							return (MainWindow)shell.getChildren()[0];
					return null;
				});
				// Message boxes open centred on the window.
				ui(() -> {
					Rectangle bounds = window.getShell().getBounds();
					display.setCursorLocation(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
					return null;
				});
				scenario.run();
			} catch (Throwable e) {
				failure[0] = e;
			} finally {
				// Escape closes a native dialog that a failure left open.
				if(failure[0] != null) key(SWT.ESC);
				display.asyncExec(() -> {
					// Clearing the flag keeps closing from opening a save question that nobody
					// would answer.
					if(window != null) window.modified = false;
					for(Shell shell : display.getShells()) shell.dispose();
				});
			}
		});
		// Without a window manager, keys go to the window under the pointer; the file dialog
		// opens at the top left, and takes no keys while the pointer is over its side bar.
		display.setCursorLocation(640, 500);
		driver.start();
		MainWindow.main(new String[0]);
		// Keeps dispatching while the driver lives, so its ui calls and last disposal still run.
		while(driver.isAlive())
			if(!display.readAndDispatch()) Thread.sleep(10);
		// Runs the driver's last disposal before the next start.
		while(display.readAndDispatch());
		// The failure is rethrown on the test thread, so JUnit reports it.
		if(failure[0] != null) throw failure[0];
	}
	
	File file(String name, String lines) throws IOException {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), HEADER + lines);
		return file;
	}
	
	// Runs the action on the UI thread; the future ends when it returns, with any dialog it
	// opened.
	static <T> CompletableFuture<T> later(Supplier<T> action) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		display.asyncExec(() -> {
			try {
				// Exceptions go into the future, so finished can rethrow them.
				result.complete(action.get());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result;
	}
	
	static <T> T finished(CompletableFuture<T> action) throws Exception {
		try {
			// The ten second cap turns a dialog left open into a failure instead of a hang.
			return action.get(10, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Assertion errors are rethrown as they are, so JUnit shows them as failures and not
			// as errors.
			if(e.getCause() instanceof Error) throw (Error)e.getCause();
			throw e;
		}
	}
	
	/**
	 * Meant for the driver thread. Called on the UI thread, the wait would hold back the queued
	 * action until the timeout.
	 */
	static <T> T ui(Supplier<T> action) throws Exception {
		return finished(later(action));
	}
	
	// Polls until the value is neither null nor false.
	static <T> T until(Supplier<T> check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while(true) {
			T value = ui(check);
			// Both null and false count as not yet.
			if(value != null && !Boolean.FALSE.equals(value)) return value;
			if(System.currentTimeMillis() > end) fail("timed out waiting");
			Thread.sleep(50);
		}
	}
	
	Canvas canvas() {return (Canvas)window.getChildren()[0];}
	
	// Sends a mouse event at backing-surface coordinates.
	CompletableFuture<Object> mouse(int type, int x, int y) {
		return later(() -> {
			// Events carry canvas pixels, so the surface point is converted first.
			Point p = window.buf.findPhysicalPoint(new Point(x, y));
			Event e = new Event();
			e.x = p.x;
			e.y = p.y;
			e.button = 1;
			canvas().notifyListeners(type, e);
			return null;
		});
	}
	
	CompletableFuture<Object> click(int x, int y) {return mouse(SWT.MouseDown, x, y);}
	
	// Moves the real pointer over the canvas and waits until the canvas has seen it while the knob
	// is held. Real moves keep their order, so a move of the pointer from before the test cannot
	// come after them.
	void drag(int x, int y) throws Exception {
		Point p = ui(() -> {
			Point to = window.buf.findPhysicalPoint(new Point(x, y));
			display.setCursorLocation(canvas().toDisplay(to));
			return to;
		});
		until(() -> window.dy == p.y);
	}
	
	// Waits for the handler's animation to end, as the program's loop plays it.
	void settled() throws Exception {
		until(() -> !window.rolodex.animating);
	}
	
	// Native dialogs (file and message boxes) take keys posted to the display, which may be done
	// from any thread.
	static void post(int type, int keyCode, char character) {
		Event e = new Event();
		e.type = type;
		e.keyCode = keyCode;
		e.character = character;
		display.post(e);
	}
	
	static void key(char key) {
		post(SWT.KeyDown, key, key);
		post(SWT.KeyUp, key, key);
	}
	
	// The first file dialog of a run takes longest to take keys.
	static long dialogWait = 5000;
	
	static void answerFileDialog(File file) throws InterruptedException {
		Thread.sleep(dialogWait);
		// Later dialogs open faster, so they get a shorter wait.
		dialogWait = 2000;
		if(file == null) {
			key(SWT.ESC);
			return;
		}
		// Ctrl+L opens the file dialog's location box for typing a path.
		post(SWT.KeyDown, SWT.CTRL, (char)0);
		key('l');
		post(SWT.KeyUp, SWT.CTRL, (char)0);
		Thread.sleep(700);
		for(char c : file.getPath().toCharArray())
			key(c);
		Thread.sleep(700);
		// Return accepts the typed path.
		key(SWT.CR);
	}
	
	// Answers a native message box under the pointer. Return presses its first button (No or
	// OK); Yes, which keys do not reach while the window is open, is clicked: it lies to the right
	// of and below the box's middle, where the pointer is.
	static void answerMessage(boolean yes) throws Exception {
		Thread.sleep(700);
		if(!yes) {
			key(SWT.CR);
			return;
		}
		ui(() -> {
			Point middle = display.getCursorLocation();
			display.setCursorLocation(middle.x + 60, middle.y + 30);
			for(int type : new int[] {SWT.MouseDown, SWT.MouseUp}) {
				Event e = new Event();
				e.type = type;
				e.button = 1;
				display.post(e);
			}
			// The pointer goes back to the middle, so a later box is found the same way.
			display.setCursorLocation(middle);
			return null;
		});
	}
	
	// Waits for the dialog shell with this title, fills its Text boxes in order and presses its
	// button; a null list closes the dialog instead.
	static void fillDialog(String title, String... texts) throws Exception {
		Shell dialog = until(() -> {
			for(Shell shell : display.getShells())
				if(shell.getText().equals(title) && shell.isVisible()) return shell;
			return null;
		});
		ui(() -> {
			if(texts == null) {
				dialog.close();
				return null;
			}
			int i = 0;
			// The texts fill the Text boxes in child order. A box beyond the end of the list
			// throws.
			for(Control child : dialog.getChildren())
				if(child instanceof Text) ((Text)child).setText(texts[i++]);
			for(Control child : dialog.getChildren())
				if(child instanceof Button && (child.getStyle() & SWT.PUSH) != 0)
					child.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}
}
