package quanolia;

import org.eclipse.swt.graphics.Image;

/**
 * This class represents the look of a Contact as it is shown on the screen
 *
 */
class VisualCard {
	public Contact contact;// what contact the card is representing
	public Image specialImage;
	public float angle;//the angle the card faces
	public float txtBlend;//the color blend used when drawing the card's text


	/**
	 * Only the angle has an accessor; the other fields are read directly.
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * The image is left unset; txtBlend is passed straight to the card's blend.
	 */
	public VisualCard(Contact c, float angle, float txtBlend) {
		super();
		this.contact = c; 
		this.angle = angle;
		this.txtBlend = txtBlend;
	}
}
