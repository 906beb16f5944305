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

////////////////////////////////////////////////////////////
// Creates a dialog which edits contacts.
////////////////////////////////////////////////////////////
public class ContactEditor {
	
	/**
	 * Static so the anonymous Save listener can set it; only one editor can run at a time.
	 */
	static boolean saved;
	
	public static Contact open(Shell parent, String title, Contact con){
		// Set up window.
		Display display = Display.getDefault();
		Shell dialog = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setSize(292, 211);
		Rectangle shellBounds = parent.getBounds();
		Point dialogSize = dialog.getSize();
		// Centres the dialog over the parent shell.
		dialog.setLocation(shellBounds.x + (shellBounds.width - dialogSize.x) / 2, shellBounds.y + (shellBounds.height - dialogSize.y) / 2);
		dialog.setText(title);
		dialog.setDragDetect(false);
		dialog.layout();
		saved = false;
		
		// Set up first name box.
		final Text firstName = new Text(dialog, SWT.BORDER);
		firstName.setText("");
		firstName.setBounds(76, 12, 183, 18);
		
		// Set up last name box.
		final Text lastName = new Text(dialog, SWT.BORDER);
		lastName.setText("");
		lastName.setBounds(76, 36, 183, 18);

		// Set up phone number box.
		final Text phone = new Text(dialog, SWT.BORDER);
		phone.setText("");
		phone.setBounds(76, 60, 183, 18);
		
		// Set up first name label.
		Label fnLabel = new Label(dialog, SWT.NONE);
		fnLabel.setText("First Name");
		fnLabel.setBounds(10, 12, 60, 18);

		// Set up last name label.
		Label lnLabel = new Label(dialog, SWT.NONE);
		lnLabel.setText("Last Name");
		lnLabel.setBounds(10, 36, 60, 18);
		
		// Set up phone number label.
		Label pLabel = new Label(dialog, SWT.NONE);
		pLabel.setText("Phone");
		pLabel.setBounds(31, 60, 37, 18);
		
		// Set up e-mail label.
		Label emailLabel = new Label(dialog, SWT.NONE);
		emailLabel.setText("E-mail");
		emailLabel.setBounds(31, 83, 40, 18);
		
		// Set up HTML checkbox.
		Button check = new Button(dialog, SWT.CHECK | SWT.LEFT);
		check.setText("HTML E-mail");
		check.setBounds(96, 108, 93, 21);
		
		// Set up Save button.
		Button save = new Button(dialog, SWT.CENTER | SWT.PUSH);
		save.setText("Save");
		save.setBounds(102, 135, 60, 30);
		dialog.setDefaultButton(save);
	
		// Set up email box.
		final Text email = new Text(dialog, SWT.BORDER);
		email.setText("");
		email.setBounds(76, 83, 183, 18);
		
		save.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent evt) {
				saved = true;
			}
		});
		
		// Prepare text boxes and checkbox.
		if(con != null){
			firstName.setText(con.getFirstName());
			lastName.setText(con.getLastName());
			phone.setText(con.getPhone());
			email.setText(con.getEmail());
			check.setSelection(con.isHtml());
		}
		
		// Show dialog.
		dialog.open();
		// Runs a local event loop so open blocks until Save is pressed or the dialog is closed.
		while (!dialog.isDisposed() && !saved){
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Closing the window without saving returns null, so callers must treat null as cancel.
		if(dialog.isDisposed()) return null;
		
		// Create Contact from entered data.
		Contact c = new Contact(lastName.getText(), firstName.getText(), email.getText(), phone.getText(), check.getSelection());
		dialog.dispose();
		return c;
	}
}
