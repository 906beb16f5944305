/*
 * Checks the address book's ring and the one-line contact format with no display; books are built
 * from last names, and the ring is read through the next and previous links and the current
 * contact.
 */
package quanolia;

import static org.junit.Assert.*;

import org.junit.Test;

public class AddressBookTest {
	static Contact contact(String lastName) {return new Contact(lastName, "", "", "", false);}
	
	/**
	 * Adds in the order given, so the last name ends up current, as the first test shows.
	 */
	static AddressBook book(String... lastNames) {
		AddressBook book = new AddressBook();
		for(String lastName : lastNames)
			book.add(contact(lastName));
		return book;
	}
	
	@Test
	public void addAndRemoveKeepTheRingLinked() {
		AddressBook book = new AddressBook();
		Contact a = contact("A"), b = contact("B"), c = contact("C");
		book.add(a);
		assertSame(a, a.next);
		assertSame(a, a.previous);
		book.add(b);
		book.add(c);
		assertSame(c, book.getCurrent());
		assertSame(a, c.next);
		assertSame(c, a.previous);
		// Each add goes between the current contact and its next and becomes current, so adding A,
		// B and C gives the ring A, B, C with C current.
		assertSame(b, a.next);
		assertSame(c, b.next);
		book.getPrevious();
		// Moving back makes B current; removing it joins A and C and returns A, the contact before
		// it.
		assertSame(a, book.remove());
		assertSame(c, a.next);
		assertSame(a, c.previous);
		assertEquals(2, book.getCount());
		book.remove();
		assertNull(book.remove());
		assertEquals(0, book.getCount());
		assertNull(book.getCurrent());
	}
	
	@Test
	public void findWrapsAroundAndRestoresCurrentOnAMiss() {
		AddressBook book = book("Adams", "Baker", "Clark");
		// Clark is current, so the search wraps round to Adams, and "ad" matches it with case
		// ignored.
		assertEquals("Adams", book.find("ad").getLastName());
		assertSame(book.getCurrent(), book.find("a"));
		assertNull(book.find("Zed"));
		assertEquals("Adams", book.getCurrent().getLastName());
	}
	
	@Test
	public void aContactIsOneLineOfFiveFields() {
		Contact c = Contact.contactFromString("HTML,Smith,Ann,555-0101,");
		assertEquals("Smith", c.getLastName());
		assertEquals("Ann", c.getFirstName());
		assertEquals("555-0101", c.getPhone());
		assertEquals("", c.getEmail());
		assertTrue(c.isHtml());
		assertEquals("HTML,Smith,Ann,555-0101,", c.toString());
		assertFalse(Contact.contactFromString(new Contact("Jones", "Bob", "b@example.com", "", false).toString()).isHtml());
		assertNull(Contact.contactFromString("Plain,Smith,Ann,555-0101"));
		assertNull(Contact.contactFromString(""));
	}
}
