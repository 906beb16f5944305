/*
 * Hosts the rolodex address book in an SWT window. The constructor builds the canvas and its
 * listeners, sizes the shell from saved settings and asks for a file to open. It then hands the
 * loaded book to a RolodexRenderer, which paints into a DoubleBuffer over the canvas. Presses on
 * the side strips run file, contact and navigation commands, drags on a knob roll the cards, and
 * arrow keys turn them one step. The modified flag tracks unsaved edits, so opening another book
 * or closing the window can offer to save first, and run drives both SWT events and renderer
 * animation on one thread.
 */
package quanolia;

import com.cloudgarden.resource.SWTResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class MainWindow extends org.eclipse.swt.widgets.Composite {
	/**
	 * Window position is kept here as the top and left properties and written to appsettings.ini
	 * when the shell is disposed.
	 */
	Properties appSettings = new Properties();
	Cursor defaultCursor, waitCursor;
	{
		//Register as a resource user - SWTResourceManager will
		//handle the obtaining and disposing of resources
		SWTResourceManager.registerResourceUser(this);
	}
	private Canvas canvas;
	
	RolodexRenderer rolodex = null;
	DoubleBuffer buf = null;
	AddressBook book = null;
	Display display;
	Composite parent;
	/**
	 * The book's file, or null when no file was chosen; saving with a null file first asks for a
	 * location.
	 */
	File openedFile;
	boolean modified;
	
	/**
	* Displays this org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void main(String[] args) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.RESIZE);
		MainWindow inst = new MainWindow(shell, SWT.NULL);
		shell.setLayout(new FillLayout());
		shell.setText("The Virtual Rolodex by Sam Doe");
		shell.setDragDetect(false);
		shell.layout();
		shell.open();
		inst.run();
	}
	
	/**
	* Construct this Composite inside the parent Composite and
	* set up all of its nested graphical components.
	*/
	public MainWindow(Composite parent, int style) {
		super(parent, style);
		// Resets the resize guard and the knob-drag state; setPreferences below resizes the shell,
		// which runs shellControlResized.
		sizing = false;
		pressedOnWheel = false;
		dy = last_dy = 0;
		time = 0;
		amt = 0;
		
		display = getDisplay();
		this.parent = parent;
		initGUI();
		setPreferences();
		
		waitCursor = getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		defaultCursor = getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		// The buffer is created only after the shell has been sized, which is why
		// canvasControlResized checks it for null.
		buf = new DoubleBuffer(canvas);
		// A cancelled dialog leaves openedFile null, and the book is still built from that value.
		openedFile = openDialog();
		book = new AddressBook(openedFile);
		modified = false;
		rolodex = new RolodexRenderer(buf, book);
	}
	
	private void run() {
		// Loops until the shell is disposed. While an animation runs, each pass advances it one
		// frame and the thread never sleeps, so frames follow as fast as paintAll allows; when
		// idle, the thread sleeps until the next event.
		while(!parent.isDisposed()) {
			if(rolodex.animating)
				rolodex.animStep();
			if(!display.readAndDispatch() && !rolodex.animating) display.sleep();
		}
	}
	
	private void refresh() {
		// Rebuilds the renderer from the current book, which recreates the card stack and
		// repaints; it is called after any change to the book or its current contact.
		rolodex = new RolodexRenderer(buf, book);
	}
	
	private void setPreferences() {
		try (FileInputStream in = new FileInputStream("appsettings.ini")) {
			appSettings.load(in);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		// Missing or unreadable settings leave the properties empty, so the defaults apply: 640 by
		// 480, centred on the screen. For a 1920 by 1080 screen that gives left 640 and top 300. A
		// non-numeric value makes parseInt throw.
		int width = Integer.parseInt(appSettings.getProperty("width", "640"));
		int height = Integer.parseInt(appSettings.getProperty("height", "480"));
		Rectangle screenBounds = getDisplay().getBounds();
		int defaultTop = (screenBounds.height - height) / 2;
		int defaultLeft = (screenBounds.width - width) / 2;
		int top = Integer.parseInt(appSettings.getProperty("top", String.valueOf(defaultTop)));
		int left = Integer.parseInt(appSettings.getProperty("left", String.valueOf(defaultLeft)));
		
		getShell().setSize(width, height);
		// Clamps a saved position to the screen, so a window saved off-screen lands wholly on it at
		// the nearest edge, never at a negative coordinate.
		getShell().setLocation(Math.max(Math.min(left, screenBounds.width - width), 0),
								Math.max(Math.min(top, screenBounds.height - height), 0));
		// Records the clamped position, so a later close stores where the window really is.
		saveShellBounds();
	}
	
	/**
	* Initializes the GUI.
	*/
	private void initGUI() {
		try {
			// The resize and move listeners on the shell keep the saved bounds current; the
			// dispose listener offers to save and writes the settings.
			getShell().addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					shellWidgetDisposed(evt);
				}
			});
			getShell().addControlListener(new ControlAdapter() {
				public void controlResized(ControlEvent evt) {
					shellControlResized(evt);
				}
			});
			getShell().addControlListener(new ControlAdapter() {
				public void controlMoved(ControlEvent evt) {
					shellControlMoved(evt);
				}
			});
			FillLayout thisLayout = new FillLayout();
			this.setLayout(thisLayout);
			{
				canvas = new Canvas(this, SWT.NULL);
				canvas.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent evt) {
						canvasKeyPressed(evt);
					}
				});
				canvas.addMouseListener(new MouseAdapter() {
					public void mouseUp(MouseEvent evt) {
						canvasMouseUp(evt);
					}
					public void mouseDown(MouseEvent evt) {
						canvasMouseDown(evt);
					}
				});
				canvas.addMouseMoveListener(new MouseMoveListener() {
					public void mouseMove(MouseEvent evt) {
						canvasMouseMove(evt);
					}
				});
				canvas.addControlListener(new ControlAdapter() {
					public void controlResized(ControlEvent evt) {
						canvasControlResized(evt);
					}
				});
				canvas.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent evt) {
						canvasPaintControl(evt);
					}
				});
				thisLayout.marginWidth = 0;
				thisLayout.marginHeight = 0;
			}
			this.setSize(414, 393);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	private File openDialog() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		String filename = dialog.open();
		if(filename != null)
			return new File(filename);
		return null;
	}
	private File saveDialog() {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		String filename = dialog.open();
		if(filename != null)
			return new File(filename);
		return null;
	}
	
	private void shellWidgetDisposed(DisposeEvent evt) {
		try {
			// Offers to save only when there are unsaved edits. Cancelling the save dialog returns
			// before the settings file is written, while a failed save still lets them be written.
			if(modified) {
			MessageBox box = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			box.setMessage("Save the current address book?");
			if(box.open() == SWT.YES) {
				if(openedFile == null)
					openedFile = saveDialog();
				if(openedFile == null)
					return;
				saveAndReport();
			}
			}
			try (FileOutputStream out = new FileOutputStream("appsettings.ini")) {
				appSettings.store(out, "");
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	// Saves the book to openedFile and tells the user whether that worked.
	private boolean saveAndReport() {
		boolean saved = book.saveToFile(openedFile);
		MessageBox box = new MessageBox(getShell(), (saved ? SWT.ICON_INFORMATION : SWT.ICON_ERROR) | SWT.OK);
		box.setMessage(saved ? "Saved." : "The address book could not be saved.");
		box.open();
		return saved;
	}
	
	boolean sizing = false;
	private void shellControlResized(ControlEvent evt) {
		// setSize below raises another resize event; the sizing flag makes that nested call return
		// at once instead of correcting again.
		if(sizing) return;
		Shell shell = getShell();
		Point size = shell.getSize();
		sizing = true;
		// Keeps the shell at 4:3, setting the height from the width when too wide and the width
		// from the height otherwise. For 800 by 500 the ratio 1.6 is wider, so the height becomes
		// (int)(800 / 1.3333334) = 599; for 640 by 600 the width becomes 600 / 0.75 = 800.
		if((float)size.x / (float)size.y > 4f/3f)
			shell.setSize(size.x, (int)(size.x/(4f/3f)));
		else
			shell.setSize((int)(size.y/(3f/4f)), size.y);
		sizing = false;
		saveShellBounds();
	}
	
	private void saveShellBounds() {
		Rectangle bounds = getShell().getBounds();
		appSettings.setProperty("top", String.valueOf(bounds.y));
		appSettings.setProperty("left", String.valueOf(bounds.x));
	}
	
	private void shellControlMoved(ControlEvent evt) {
		saveShellBounds();
	}
	
	private void canvasPaintControl(PaintEvent evt) {
		// Hands the damaged region to the buffer instead of redrawing the scene.
		buf.repaint(evt.gc, evt.x, evt.y, evt.width, evt.height);
	}
	
	private void canvasControlResized(ControlEvent evt) {
		if(buf != null) {
			buf.resized();
		}
	}
	
	/**
	 * Scales pointer movement in pixels into roll distance; it is used both while dragging and
	 * when turning the release into a velocity.
	 */
	static float rollSpeed = 0.25f;
	float dy; //pixels
	float last_dy; //pixels
	long time; //nanoseconds
	float amt; //0 for none, 1 for full rotation, -1 for full rotation backwards
	boolean pressedOnWheel;
	private void canvasMouseMove(MouseEvent evt) {
		// Rolls by the pointer's movement since the last event. With amt 1 and a move of 8 pixels
		// down, last_dy is 8 and the stack rolls 8 x 0.25 x 1 = 2; a negative amt rolls the other
		// way. Stopping the animation first lets a grab halt a spinning wheel, and time marks this
		// move for the release velocity.
		if(pressedOnWheel) {
			rolodex.animating = false;
			time = System.nanoTime();
			last_dy = evt.y - dy;
			rolodex.roll(last_dy*rollSpeed*amt);
			rolodex.paintAll();
			dy = evt.y;
		}
	}
	
	private void canvasMouseDown(MouseEvent evt) {
		// Maps the window point into the renderer's fixed 1024 by 768 layout, in which all the hit
		// areas below are given.
		Point p = buf.findBackingPoint(new Point(evt.x, evt.y));
		float this_amt = rolodex.knobContains(p);
		// Only a left press on a knob whose amount exceeds 0.1 in size starts a drag; amt keeps
		// its sign for direction.
		if(Math.abs(this_amt) > 0.1f && evt.button == 1) {
			rolodex.animating = false;
			pressedOnWheel = true;
			time = System.nanoTime();
			dy = evt.y;
			last_dy = 0;
			amt = this_amt;
		}
		// The left options strip holds 100-pixel buttons starting at y 75. For example, y 280
		// gives (280 - 75) / 100 = 2, Add Contact, while y 675 gives 6, which matches no case.
		// Commands are ignored while the wheel is animating.
		if(MathHelper.between(p.x, 0, 100) && MathHelper.between(p.y, 75, 675)) {
			if(rolodex.animating) return;
			int selection = (p.y-75)/100;
			switch(selection) {				
			case 0:
				if(modified) {
					MessageBox box = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					box.setMessage("Save the current address book?");
					if(box.open() == SWT.YES) {
						if(openedFile == null)
							openedFile = saveDialog();
						if(openedFile == null)
							return;
						// A failed save keeps the book open, so its changes are not lost.
						if(!saveAndReport())
							return;
					}
				}
				openedFile = openDialog();
				book = new AddressBook(openedFile);
				modified = false;
				refresh();
				break;
			case 1: {
				if(openedFile == null)
					openedFile = saveDialog();
				if(openedFile == null)
					return;
				// The book counts as unmodified only after a successful save.
				modified = !saveAndReport();
				break;
			}
			case 2:
				Contact contact = ContactEditor.open(getShell(), "Add Contact", null);
				if(contact != null) {
					book.getPrevious();
					book.add(contact);
					modified = true;
					refresh();
				}
				break;
			case 3:
				// Edit, delete and search do nothing when the book has no current contact.
				if(book.getCurrent() == null) return;
				Contact edited = ContactEditor.open(getShell(), "Edit Contact", book.getCurrent());
				if(edited != null) {
					// Editing replaces the current contact by removing it and adding the edited
					// copy.
					book.remove();
					book.add(edited);
					modified = true;
					refresh();
				}
				break;
			case 4:
				if(book.getCurrent() == null) return;
				book.remove();
				modified = true;
				refresh();
				break;
			case 5:
				if(book.getCurrent() == null) return;
				String search = SearchBox.open(getShell());
				if(search == null || search.equals("")) return;
				Contact found = book.find(search);
				if(found == null) {
					MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					box.setMessage("No matching contact was found.");
					box.open();
				}
				else {
					book.setCurrent(found);
					refresh();
				}
								
				break;
			}
		}
		// The right nav strip holds four 100-pixel buttons from y 200, rolling 3 or 1 turns back
		// or forward; y 600 gives 4 and does nothing.
		if(MathHelper.between(p.x, 924, 1024) && MathHelper.between(p.y, 200, 600)) {
			int selection = (p.y-200)/100;
			switch(selection) {
			case 0:
				rolodex.animateTurns(-3);
				break;
			case 1:
				rolodex.animateTurns(-1);
				break;
			case 2:
				rolodex.animateTurns(1);
				break;
			case 3:
				rolodex.animateTurns(3);
				break;
			}
		}

	}
	
	private void canvasMouseUp(MouseEvent evt) {
		if(evt.button == 1 && pressedOnWheel) {
		// Subtracting now from the time of the last move leaves a negative elapsed time, which
		// cancels the minus sign in the velocity. With last_dy 8, amt 1 and 0.02 s since that
		// move, this gives -8 x 0.25 / -0.02 = 100 roll units per second, positive like the drag.
		time -= System.nanoTime();
		float vel = (float)(-last_dy*rollSpeed*amt / (time/1000000000d));
		rolodex.animateToNearest(vel);
		pressedOnWheel = false;
		}
	}
	
	private void canvasKeyPressed(KeyEvent evt) {
		// Arrow keys turn one step, like the inner nav buttons.
		if(evt.keyCode == SWT.ARROW_UP)
			rolodex.animateTurns(-1);
		if(evt.keyCode == SWT.ARROW_DOWN)
			rolodex.animateTurns(1);
	}
	

}
