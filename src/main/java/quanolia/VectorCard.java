package quanolia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Transform;

public class VectorCard implements DrawOperation{ // implements custom card drawing interface
	int w, h;// width and height of the card
	static int R = 255;
	static int G = 255;
	static int B = 240;
	static float shadeAmt = 0.37f;	//how strongly the card's shade varies with its angle
	static int borderInset = 0;//inset of the border around the card
	
	boolean back;//whether to draw the front or back side
	float angle;//what angle the card is facing
	float crossing;//what angle the card will flip upside down
	float blend;//how much to blend the font into the card
	Contact contact;//what contact the contents of the card will show
	
	/**
	 * @param w what width to draw the card at
	 * @param h what height to draw the card at
	 * @param back whether to draw the front or back side
	 * @param angle what angle the card is facing
	 * @param crossing the angle the card will be upside down and the contents drawn mirrored
	 * @param blend which blend between the contents and the card background to use
	 * @param c the contact whose contents will be displayed on this card
	 */
	public VectorCard(int w, int h, boolean back, float angle,
			float crossing, float blend, Contact c) {
		super();
		this.w = w;
		this.h = h;
		this.back = back;
		this.angle = angle;
		this.crossing = crossing;
		// Stored inverted: a blend of 1 passes 0 to the colour blends and 0 passes 1.
		this.blend = 1f - blend;
		this.contact = c;
	}

	public void draw(GC dest) {
		dest.setAntialias(SWT.OFF);
		// Cosine of four times (angle+60) in radians gives two light/dark cycles per turn, ranging
		// 0 to 1.
		float shade = (float) (.5 - .5 * Math.cos((angle+60f) * 4.f * Math.PI / 360.));
		// Maps shade into 1-shadeAmt..1, so with 0.37 the card never darkens below 0.63 of its
		// base colour.
		shade = 1f - shadeAmt + shadeAmt * shade;
		
		//Draw the card background
		Color dispC= new Color(dest.getDevice(),R,G,B);
		// The new cardColor is kept until the end of draw because the text colours are blended and
		// multiplied against it.
		Color cardColor = ColorHelper.multiply(dispC, shade);
		dispC.dispose();
		dest.setBackground(cardColor);
		dest.fillRoundRectangle(0, 0, w, h, 50, 50);
		
		//Draw the card border
		dispC= new Color(dest.getDevice(),R,G,B);
		Color dispB = ColorHelper.multiply(dispC, shade * .85f);
		dest.setForeground(dispB);
		boolean drawborder = true;
		//Don't draw the border of the card when the angle of the card is within 5 to 30 or 150 to 185 of the crossing
		//this will give the illusion of the border disappearing if the card flips while one edge approaches the viewer
		if (angle > crossing + 5 && angle < crossing + 30) {
			drawborder = false;
		}
		if (angle > crossing + 150 && angle < crossing + 185) {
			drawborder = false;
		}
		if (drawborder)
			dest
					.drawRoundRectangle(borderInset, borderInset, w
							- borderInset, h - borderInset, 50, 50);
		dispC.dispose();
		dispB.dispose();
		
		//We will save the original transform and create a mirrored transform for the text contents
		//copy original transform
		Transform oldT = new Transform(dest.getDevice());
		// Saved so the mirrored transform can be undone after the text is drawn.
		dest.getTransform(oldT);
		//create mirrored transform
		Transform newT = new Transform(dest.getDevice());
		dest.getTransform(newT);
		// Flipping y puts the text area at negative y, which is why text is placed at -h plus an
		// offset.
		newT.scale(1,-1);
		dest.setTransform(newT);
		
		//if we're not drawing the back of the card (i.e. we're drawing the front)
		if (!back && contact != null) {
			//create the font for the card contents
			Font f = new Font(dest.getDevice(), "Georgia", 21, SWT.BOLD
					| SWT.ITALIC);
			dest.setFont(f);
			//create an initial blend color that will be used for the Contact's name
			Color blue = new Color(dest.getDevice(), 50, 50, 200);
			// Each intermediate colour is held so it can be disposed after the helper returns a
			// new one.
			Color disp0 = blue;
			//blend the initial blue color to the card's background color according to the title blend
			blue = ColorHelper.easeBlend(blue, cardColor, blend);
			//multiply that result to give the shadow lighting to the contact name
			Color disp1 = blue;
			blue = ColorHelper.multiply(blue, cardColor);
			disp0.dispose();
			disp1.dispose();
			dest.setForeground(blue);
			//draw the contact name
			dest.drawText(contact.getFirstName() + " " + contact.getLastName(),
					30, -h + 20);
			f.dispose();
			blue.dispose();
			//create the font for the rest of the contact text
			f = new Font(dest.getDevice(), "Georgia", 16, SWT.NORMAL
					| SWT.ITALIC);
			dest.setFont(f);
			//create an initial gray color that will be used for the contact's info
			Color gray = new Color(dest.getDevice(), 10, 20, 30);
			Color disp2 = gray;
			//blend the initial gray color to the card's background color according to the blend
			gray = ColorHelper.easeBlend(gray, cardColor, blend);
			disp2.dispose();
			Color disp3 = gray;
			//multiply that result to give the shadow lighting to the contact's information
			gray = ColorHelper.multiply(gray, cardColor);
			disp3.dispose();
			dest.setForeground(gray);
			//draw the contact's email and phone number
			dest.drawText(contact.getEmail(), 30, -h+60);
			dest.drawText(contact.getPhone(), 30, -h+90);	
			f.dispose();
			String htmlString = "plain e-mail";
			if (contact.isHtml())
				htmlString = "HTML e-mail";
			//draw the contact's html preference
			f = new Font(dest.getDevice(), "Georgia", 12, SWT.BOLD
					| SWT.ITALIC);
			dest.setFont(f);
			dest.drawText(htmlString, 30, -h + 150);
			f.dispose();
			gray.dispose();
		}
		// Restored whether or not the front was drawn, so later drawing is not mirrored.
		dest.setTransform(oldT);
		cardColor.dispose();
		oldT.dispose();
		newT.dispose();
	}

}
