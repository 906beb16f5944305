package quanolia;

/**
 * The VisualCardStack takes the connected list of Book's Contacts and refers to them
 * as pre-defined stack of a certain maximum size.  This class shows the stack's contacts
 * as lying at different angles.
 *
 */
public class VisualCardStack {
	int count;//how many entries the stack consists of
	private float angle;//the angle of the active part of the stack 
	static int maxSize = 18;//the maximum size of the stack
	static float soloStart = 45;//how many degrees from the starting positive X axis is the first card's resting point
	static float soloEnd = 160;//how many degrees the front-most card's section spans
	static float speed = 7;//the speed at which the stack moves
	AddressBook book;//the connected Book
	Contact current;//represents the card at the forefront
	
	VisualCardStack(int size, AddressBook b) {
		setSize(size);
		book = b;
		current = b.getCurrent();
		// Starts slightly past zero, inside the first sector rather than on its boundary.
		angle = .25f;
	}
	
	/**
	 * Return a VisualCard for a specific index in the stack.  The position is determined by
	 * how far the particular card in on the integer number line, the constants set, and how
	 * many cards the stack has.
	 * @param i the index of the card
	 * @return the visual card
	 */
	VisualCard get(int i) {
		//calculate the initial angle of the card
		float this_angle = MathHelper.wrap(i * sector() + angle, 360);
		//The "solo" section is the section of the stack it uses to represent the 
		//front-most card and the "transit" section is the rest of the stack
		boolean inSolo = this_angle < sector();
		// With count 0 sector() is infinite, so callers must not ask for cards of an empty stack.
		if (count > 1) {
			if (inSolo) {
				//calculate solo angle based on solo ease function
				float new_angle = this_angle / sector();
				new_angle = MathHelper.ease(new_angle, 1);
				// The first sector is stretched over soloEnd degrees so the front card sweeps most
				// of the circle.
				new_angle *= soloEnd ;
				new_angle += soloStart;
				this_angle = new_angle;
			} else {
				//calculate transit angle based on linear easing
				float new_angle = this_angle - sector();
				// The remaining cards are squeezed linearly into the 200 degrees left after the
				// solo span.
				new_angle /= (360 - sector());
				new_angle *= (360 - soloEnd);
				new_angle += soloEnd + soloStart;
				this_angle = MathHelper.wrap(new_angle, 360);
			}
		} else {
			//there's only 1 card
			this_angle += soloStart;
		}
		
		//Now we figure out which contacts should be shown
		Contact this_contact = null;
		float blend = 1;
		//The main contact displays only if it's the first card
		if (i == 0) {
			// Only index 0 and the last two indices get a contact; all middle cards are drawn
			// without one.
			this_contact = current;
		} else {
			//The next contact should show if it's the last card
			if  (i == count - 1)
				this_contact = current.next;
			//The contact after the next one should show if it's the 2nd to last card
			if (i == count - 2) {
				// Needs at least two links after current; with count 2 this index is 0 and never
				// reached.
				this_contact = current.next.next;
				//The 2nd to last card comes into view as the stack turns,
				//so it should fade in
				blend = angle / sector();
			}
		}
		
		//return the card based on this information
		return new VisualCard(this_contact,this_angle,blend);
	}
	
	//return the angle in degrees of a sector of the stack
	private float sector() {
		return 360.0f/count;
	}
	
	//returns a displacement towards an angle of the stack that is halfway behind the current
	//point and halfway forward
	float nearestRestingAngle() {
		//cut off the angle if the stack has rotated more than a sector
		angle = MathHelper.wrap(angle, sector());
		//check to see if the angle is within the first half of the sector
		if (angle < 180f/count) {
			//right side
			return invertDisplacement(-angle);
		} else {
			//left side
			return invertDisplacement(sector() - angle);
			
		}
	}
	
	//returns the displacement from here to nearest angle that represents the front of the stack
	float nearestForwardAngle() {
		angle = MathHelper.wrap(angle, sector());
		return invertDisplacement(sector() - angle);
	}
	
	//returns the displacement from here to nearest angle that represents the back of the stack
	float nearestBackwardAngle() {
		angle = MathHelper.wrap(angle, sector());
		return invertDisplacement(-angle);
	}
	
	int size() {
		return count;
	}
	
	//Move the stack by displacement and shuffle Contacts if we pass a marker
	void roll(float dist) {
		// Stops sector() and transformDisplacement from dividing by zero.
		if (count == 0) return;
		//convert the displacement to a displacement in degrees of the animation
		dist = transformDisplacement(dist);
		
		// Passing a sector boundary in either direction advances the book by exactly one contact,
		// however large dist is.
		float new_target = dist + angle;
		//move the stack
		if (new_target >= sector())
			current = book.getNext();
		if (new_target < 0)
			current = book.getPrevious();
		angle = MathHelper.wrap(new_target,sector());
	}
	
	//transform an input displacement to a degree displacement
	private float transformDisplacement(float disp) {
		// Dividing by count keeps a given input moving the same share of a sector whatever the
		// stack size.
		return (disp*speed / count);
	}
	
	//transform a degree displacement to an input displacement
	private float invertDisplacement(float disp) {
		// Exact inverse of transformDisplacement, so the two can convert back and forth.
		return (count*disp/speed );
	}
	
	//return stack's current input to rotational displacement conversion
	public float stackSpeed() {
		if (count == 0) return .25f;
		return 1f/count;
	}
	
	//return the input displacement that represents a full stack turn
	public float fullTurn() {
		return 360.0f/speed;
	}
	
	void setSize(int size) {
		// Caps the stack at maxSize, e.g. 40 contacts still give 18 cards.
		count = Math.min(size,maxSize);
	}
}
