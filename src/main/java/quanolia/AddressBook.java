/*
 * Keeps contacts in a circular doubly linked ring built from each Contact's next and previous
 * links, with a cursor (current) that the navigation, add, remove and find methods move. The
 * constructor that takes a file reads it line by line, skips the header and adds each parsed
 * contact after the cursor, so the file's order is kept. saveToFile walks the ring from the node
 * after current, writing the header and then one line per contact. count must always equal the
 * number of nodes in the ring, because find and saveToFile stop after exactly count steps.
 */
package quanolia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class AddressBook {
	private int count;
	private Contact current;
	
	public int getCount(){return count;}
	
	public Contact getCurrent(){return current;}
	
	public void setCurrent(Contact c){current = c;}
	
	public Contact getNext(){
		if(current == null) return null;
		current = current.next;
		return current;
	}
	
	/**
	 * With n at zero or below, the loop does not run and the cursor stays where it is.
	 */
	public Contact jumpAhead(int n){
		for(int i = 0; i < n; ++i)
			getNext();
		return current;
	}
	
	public Contact jumpBack(int n){
		for(int i = 0; i < n; ++i)
			getPrevious();
		return current;
	}
	
	public Contact getPrevious(){
		if(current == null) return null;
		current = current.previous;
		return current;
	}
	
	/**
	 * Splices toAdd in right after current and makes it the cursor. The first contact links to
	 * itself both ways. For example, with ring A and cursor A, adding B gives A to B to A, with
	 * cursor B.
	 */
	public Contact add(Contact toAdd){
		if(current == null){
			current = toAdd;
			toAdd.next = toAdd;
			toAdd.previous = toAdd;
		} else {
			toAdd.previous = current;
			toAdd.next = current.next;
			current.next.previous = toAdd;
			current.next = toAdd;
			current = toAdd;
		}
		++count;
		return current;
	}
	
	/**
	 * Unlinks current and moves the cursor to its predecessor. When current is the only node, the
	 * ring becomes empty.
	 */
	public Contact remove(){
		if(current == null) return null;
		if(current.next == current){
			current = null;
			count = 0;
			return null;
		}
		current.next.previous = current.previous;
		current.previous.next = current.next;
		current = current.previous;
		--count;
		return current;
	}
	
	/**
	 * Matches a last name by case-insensitive prefix, searching forward from the cursor for count
	 * steps. On a match the cursor stays on that contact. On a miss it is put back where it was.
	 */
	public Contact find(String lastName){
		if(current == null) return null;
		Contact oldpos = current;
		for(int i = 0; i < count; ++i){
			if(current.lastName.toLowerCase().startsWith(lastName.toLowerCase())) return current;
			current = current.next;
		}
		current = oldpos;
		return null;
	}
	
	AddressBook(File openedFile){
		count = 0;
		current = null;
		if(openedFile != null){
			try (LineIterator iter = FileUtils.lineIterator(openedFile)) {
				while(iter.hasNext()){
					String line = iter.next();
					// Skipping the header lets a file written by saveToFile reload without adding
					// a bogus contact. Lines that contactFromString rejects with null are skipped
					// too.
					if(line.equals("PlainOrHtml,LastName,FirstName,Telephone,Email")) continue;
					Contact c = Contact.contactFromString(line);
					if(c != null) add(c);
				}
			} catch (IOException e) {
			}
		}
	}
	
	AddressBook (){
		count = 0;
		current = null;
	}
	
	// Returns false when the file cannot be written, so the caller can say so.
	public boolean saveToFile(File openedFile){
		ArrayList<String> lines = new ArrayList<String>(count);
		lines.add("PlainOrHtml,LastName,FirstName,Telephone,Email");
		// Walking exactly count steps visits every contact once and leaves current where it
		// started. Current is written last, as loading leaves the last line current.
		for(int i = 0; i < count; ++i){
			current = current.next;
			lines.add(current.toString());
		}
		try {
			FileUtils.writeLines(openedFile, lines);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
