/*
 * Shows a modal dialog centred on the parent shell with a "Last Name" text field and a Search
 * button, then runs its own event loop until the button is pressed or the dialog is disposed. The
 * button's listener sets the static pressed flag, which the loop checks after each dispatch; the
 * typed text is returned, or null if the dialog closed first.
 */
package quanolia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SearchBox {
    static boolean pressed;
    public static String open(Shell parent) {
		Display display = Display.getDefault();
		Shell dialog = new Shell(display, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		dialog.setSize(291, 118);
		
		Rectangle pb = parent.getBounds();
		Point sb = dialog.getSize();
		// Example: parent at x=100, width 491, dialog width 291 gives x = 100 + (491-291)/2 = 200.
		dialog.setLocation(pb.x + (pb.width - sb.x) / 2, pb.y
				+ (pb.height - sb.y) / 2);
		
		dialog.setText("");
		dialog.setDragDetect(false);
		dialog.layout();
		
		// Reset on every call so an earlier search does not end this loop at once.
		pressed = false;
		final Text textbox = new Text(dialog, SWT.BORDER);

		textbox.setText("");
		textbox.setBounds(75, 12, 183, 18);

		Label lnLabel = new Label(dialog, SWT.NONE);

		lnLabel.setText("Last Name");
		lnLabel.setBounds(10, 12, 59, 18);

		Button button = new Button(dialog, SWT.PUSH | SWT.CENTER);
		button.setText("Search");
		button.setBounds(100, 42, 60, 30);

		// Pressing Enter in the text field selects this button, so it also ends the loop.
		dialog.setDefaultButton(button);

		button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
            	pressed=true;
            }//close method
		});// close listener
		

		dialog.open();
		while(!dialog.isDisposed()) {
        	if (!display.readAndDispatch()) display.sleep ();
        	// Leaving the loop on pressed keeps the dialog undisposed, so the text can still be
        	// read below.
        	if (pressed)break;
        }
		// the dialog was closed without searching
		if (!pressed) return null;
		
        String search=textbox.getText();
        dialog.dispose();
        return search;	
	}//close open
}//close class
