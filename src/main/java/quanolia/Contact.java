package quanolia;

/**
 * One entry of the address book and a link of its ring. A contact is stored as one line of five
 * comma separated fields in the file's column order: PlainOrHtml,LastName,FirstName,Telephone,Email.
 */
public class Contact {
	Contact next, previous;	// the ring links, kept by AddressBook
	String lastName;
	String firstName;
	String email;
	String phone;
	boolean html;	// whether the contact prefers HTML e-mail
	
	public Contact(String lastName, String firstName, String email, String phone, boolean html) {
		this.lastName = lastName;
		this.firstName = firstName;
		this.email = email;
		this.phone = phone;
		this.html = html;
	}
	
	/**
	 * Reads a line written by toString; a line that does not hold five fields is no contact and
	 * gives null. The limit -1 keeps empty trailing fields, such as a missing e-mail.
	 */
	public static Contact contactFromString(String line) {
		String[] fields = line.split(",", -1);
		if(fields.length != 5) return null;
		// The phone and e-mail columns come in the other order from the constructor's arguments.
		// Any first field other than exactly "HTML" reads as plain.
		return new Contact(fields[1], fields[2], fields[4], fields[3], fields[0].equals("HTML"));
	}
	
	public String getFirstName() {return firstName;}
	
	public String getLastName() {return lastName;}
	
	public String getPhone() {return phone;}
	
	public String getEmail() {return email;}
	
	public boolean isHtml() {return html;}
	
	public String toString() {
		// The field order here must match the order contactFromString reads.
		return (html ? "HTML" : "Plain") + "," + lastName + "," + firstName + "," + phone + "," + email;
	}
}
