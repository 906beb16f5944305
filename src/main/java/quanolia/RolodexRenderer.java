/*
 * Draws the rolodex scene into the DoubleBuffer's backing image and animates its rotation. Shared
 * images are loaded once into static fields. Each paintAll layers the background, rear knob, one
 * set of cards, axle, rear bar, the other set of cards, front knob and front bar, then pushes the
 * changed area to the buffer. roll moves the VisualCardStack and the knob angle together, and the
 * animate methods set up an EaseAnimation that animStep, called from the window's loop, plays back
 * frame by frame while animating is true.
 */
package quanolia;

import com.cloudgarden.resource.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

//panel 1024x768

public class RolodexRenderer {
	
	/**
	 * Fixed geometry of the card wheel and positions of each layer, in the 1024 by 768 layout;
	 * crossing_angle splits cards drawn face-on from those drawn from the back.
	 */
	static float radius = 58;
	static float x_angle = 19.61f;
	static float y_angle = 25.21f;
	static float crossing_angle = 158f;
	
	static float cards_x = 115f;
	static float cards_y = 167f;
	static float scale = 1.0f;
	
	static int card_width = 380; //logical
	static int card_height = 235; //logical
	
	static int rear_xpos = 687;
	static int rear_ypos = 190;
	
	static int fore_xpos = 168;
	static int fore_ypos = 276;
	
	static Image bg_image = null;
	static String bg_image_name = "images/bg.jpg";
	static Image forebar = null;
	static String forebar_name = "images/forebar.png";
	static int forebar_xpos = 277;
	static int forebar_ypos = 365;
	
	static Image rearbar = null;
	static String rearbar_name = "images/rearbar.png";
	static int rearbar_xpos = 724;
	static int rearbar_ypos = 320;
	
	static Image axle = null;
	static String axle_name = "images/axle.png";
	static int axle_xpos = 244;
	static int axle_ypos = 234;
	
	static Image[] rear_imgs = null;
	static Image[] fore_imgs = null;
	static ImageData rear_mask = null;
	static ImageData fore_mask = null;
	
	static Image nav = null;
	static String nav_name = "images/nav.jpg";
	
	static Image options = null;
	static String options_name = "images/options.jpg";

	public static void loadImages() {
		// Each image is fetched only while its static field is null, so every renderer after the
		// first reuses them.
		if(bg_image == null)
			bg_image = SWTResourceManager.getImage(bg_image_name);
		if(rearbar == null)
			rearbar = SWTResourceManager.getImage(rearbar_name);
		if(forebar == null)
			forebar = SWTResourceManager.getImage(forebar_name);
		if(axle == null)
			axle = SWTResourceManager.getImage(axle_name);
		if(nav == null)
			nav = SWTResourceManager.getImage(nav_name);
		if(options == null)
			options = SWTResourceManager.getImage(options_name);
		if(rear_imgs == null) {
			// There are knob_steps frames per knob, numbered from 1 in their folders; the first
			// frame's pixel data doubles as the hit mask for knobContains.
			rear_imgs = new Image[knob_steps];
			for(int i = 0; i < knob_steps; i++)
				rear_imgs[i] = SWTResourceManager.getImage("images/rear_rot/"+(i+1)+".png");
		}
		if(rear_mask == null)
			rear_mask = rear_imgs[0].getImageData();
		if(fore_imgs == null) {
			fore_imgs = new Image[knob_steps];
			for(int i = 0; i < knob_steps; i++)
				fore_imgs[i] = SWTResourceManager.getImage("images/front_rot/"+(i+1)+".png");
		}
		if(fore_mask == null)
			fore_mask = fore_imgs[0].getImageData();
	}
	
	static int knob_steps = 13;
	static float drag = 1.5f;
	DoubleBuffer surf;
	VisualCardStack cards;
	AddressBook book;
	/**
	 * Knob rotation in degrees, kept in [0, 360) by roll and turned into a frame by angleToStep.
	 */
	float wheelpos;
	
	public RolodexRenderer(DoubleBuffer dest, AddressBook book) {
		loadImages();
		surf = dest;
		this.book = book;
		cards = new VisualCardStack(book.getCount(), book);
		paintAll();
	}
	long paintTime=0;
	boolean painted=false;
	public void paintAll() {
		// paintTime ends up holding how long this paint took; animate uses it to start the next
		// animation one frame in.
		paintTime = System.nanoTime();
		GC gc = new GC(surf.surf);
		Rectangle area = new Rectangle(150, 20, 700, 650);
		// After the first paint only the 700 by 650 region at 150, 20 changes, so it is restored
		// from the background, clipped, and only that region is pushed to the buffer. The first
		// paint draws the whole panel, the nav and options strips and the contact count.
		if(painted) {
			gc.drawImage(bg_image, area.x, area.y, area.width, area.height, area.x, area.y, area.width, area.height);
			gc.setClipping(area);
		}
		else {
			gc.drawImage(bg_image, 0, 0);
			paintImg(gc, false, nav, 924, 200);
			paintImg(gc, false, options, 0, 75);
			
			Font font = new Font(gc.getDevice(), "Georgia", 20, SWT.NORMAL);
			gc.setFont(font);
			Color color = new Color(gc.getDevice(), 255,255,160);
			gc.setForeground(color);
			gc.drawString(book.getCount()+" contacts", 650, 730, true);
			// The font and colour are created on each full paint and disposed here once the text
			// is drawn.
			font.dispose();
			color.dispose();
		}
		paintImg(gc, false, rear_imgs[angleToStep(wheelpos)], rear_xpos, rear_ypos);
		paintCards(gc, false, -1);
		paintImg(gc, false, axle, axle_xpos, axle_ypos);
		paintImg(gc, false, rearbar, rearbar_xpos, rearbar_ypos);
		paintCards(gc, false, 1);
		paintImg(gc, false, fore_imgs[angleToStep(wheelpos)], fore_xpos, fore_ypos);
		paintImg(gc, false, forebar, forebar_xpos, forebar_ypos);
		
		if(painted) {
			surf.update(area);
		}
		else
			surf.update();
		gc.dispose();
		painted = true;
		paintTime = System.nanoTime() - paintTime;
	}
	
	public Rectangle paintBg(GC gc, boolean update) {
			if(update) {
				surf.update();
			}
			return surf.surf.getBounds();
		}
		
		public Rectangle imgBounds(Image img, int x, int y) {
			Rectangle bounds = img.getBounds();
			bounds.x = x;
			bounds.y = y;
			return bounds;
		}
		
		public Rectangle paintImg(GC gc, boolean update, Image img, int x, int y) {
			gc.drawImage(img, x, y);
			Rectangle bounds = imgBounds(img, x, y);
			if(update)
				surf.update(bounds);
			return bounds;
		}
		
		//horrible HORRIBLE way to do this
		public float knobContains(Point p) {
			// On the front knob the amount grows by 4 per mask width, is zero 29 pixels left of
			// its centre, goes negative to the left and is capped at 1 on the right. The rear knob
			// always gives 1 and anywhere else gives 0. Only nearly opaque mask pixels, with alpha
			// above 250, count.
			if(getAlphaAt(fore_mask, p.x-fore_xpos, p.y-fore_ypos) > 250)
				return Math.min((float)(4*(-fore_xpos - fore_mask.width / 2 + 29 + p.x))/(float)fore_mask.width, 1f);
			else
			if(getAlphaAt(rear_mask, p.x-rear_xpos, p.y-rear_ypos) > 250)
				return 1.0f;
			else
				return 0.0f;
		}
		public static int getAlphaAt(ImageData img, int x, int y) {
			// Points outside the mask give 0; x equal to the width passes this test, and the catch
			// turns any exception from getAlpha into 0 as well.
			if(x > img.width || y > img.height || x < 0 || y < 0) return 0;
			try{
			return img.getAlpha(x, y);
			}catch(Exception e) {return 0;}
		}
		
		public int angleToStep(float angle) {
			// The knob art repeats every 15 degrees, so the negated angle is reduced to that
			// period and spread over frames 0 to 12. For example, an angle of 7.5 wraps to 352.5,
			// leaves 7.5 and gives frame 6.
			angle=MathHelper.wrap(-angle, 360);
			return Math.round((angle%15f)*((float)(knob_steps-1))/15f);
		}
		
		public void paintCards(GC gc, boolean update, int nearFar) {
			boolean far = nearFar <= 0;
			boolean near = nearFar >= 0;
			if(cards.size() > 1) {
				// Picks the card whose angle comes soonest after crossing_angle - 180 going round,
				// with distances wrapped into 0 to 360. The first loop walks forward from it while
				// cards lie outside (crossing_angle, crossing_angle + 180). The second walks
				// backward from the card before it while angles exceed crossing_angle, stopping
				// before reaching first again. nearFar -1 draws only cards outside isNear's range,
				// 1 only those inside, and 0 both.
				int first = -1;
				float dist = -1;
				for(int i = 0; i < cards.size(); i++){
				float distance = cards.get(i).angle - crossing_angle + 180f;
				if(distance < 0)
					distance += 360f;
				if(distance > 360f)
					distance -= 360f;
				if(distance < dist || dist < 0) {
					dist = distance;
					first = i;
				}
				}
	
			for(int i = first; cards.get(i).angle < crossing_angle || cards.get(i).angle > crossing_angle+180f; i = MathHelper.wrap(i+1, cards.size())){
			float angle = cards.get(i).angle;
			if((isNear(angle) && near) || (!isNear(angle) && far))
					drawCard(gc, angle, cards.get(i).contact, cards.get(i).txtBlend);
			}
			for(int i = MathHelper.wrap(first-1,cards.size()); cards.get(i).angle > crossing_angle && i != first; i = MathHelper.wrap(i-1, cards.size())) {
			float angle = cards.get(i).angle;
			if((isNear(angle) && near) || (!isNear(angle) && far))
					drawCard(gc, angle, cards.get(i).contact, cards.get(i).txtBlend);
			}
			}
		else
		if(cards.size() == 1){
			float angle = cards.get(0).angle;
			if((isNear(angle) && near) || (!isNear(angle) && far))
			drawCard(gc, angle, cards.get(0).contact, cards.get(0).txtBlend);
		}
		if(update)
			surf.update();
		}

	public boolean isNear(float angle) {
		// Near means within 90 degrees either side of crossing_angle, which is 68 to 248 with the
		// current value.
		if(angle > crossing_angle - 90f && angle < crossing_angle + 90f)
		return true;
	return false;
	}

	public void drawCard(GC gc, float angle, Contact c, float blend) {
		boolean isback = false;
		// Cards in the half turn after crossing_angle show their back.
		if(angle > crossing_angle && angle < crossing_angle + 180f)
			isback = true;
		CardTransformer.drawWithCardTransform(gc, new VectorCard(card_width, card_height, isback, angle, crossing_angle, blend, c), angle, radius, x_angle, y_angle, cards_x, cards_y, scale);
	}
	
	public void roll(float dist) {
		cards.roll(dist);
		// The knob turns 6 degrees per unit of stack movement, scaled by the stack's speed.
		wheelpos = MathHelper.wrap(wheelpos+(dist*cards.stackSpeed())*6f, 360f);
	}
	
	long startTime;
	float animTime;
	float t;
	float last;
	EaseAnimation anim;
	public void animate(EaseAnimation animation) {
		anim = animation;
		animTime = animation.getTime();
		startTime = System.nanoTime();
		// t starts at the length of the last paint as a fraction of the animation time, and the
		// first step is rolled at once; last remembers the applied value, so later steps roll only
		// the difference.
		t = (float)(paintTime / 1e9d / animTime);
		roll(anim.apply(t));
		last = anim.apply(t);
		animating = true;
	}
	
	boolean animating=false;
	public void animStep() {
		// Once t reaches 1, the animation's limit replaces the eased value so the wheel lands
		// exactly on its target. animating clears after that frame, and t is then advanced from
		// the wall-clock time since animate.
		float y = anim.apply(t*animTime);
		if(t >= 1)
			y = anim.limit();
		roll(y-last);
		last = y;
		paintAll();
		if(t >= 1)
			animating = false;
		t = (float)((System.nanoTime()-startTime) / 1e9d / animTime);
	}
	public float animationVelocity() {
		return anim.speed(t);
	}
	public void animateToNearest(float velocity) {
		// Settles on the nearest resting angle plus 0.25, adding whole turns for the fling. For
		// example, velocity 100 with drag 1.5 gives 66.7, rounded to a multiple of fullTurn. With
		// no cards the wheel just coasts velocity / drag, here 66.7.
		float angDistance = cards.nearestRestingAngle();
		angDistance += 0.25f;
		angDistance += Math.round(velocity/drag/cards.fullTurn())*cards.fullTurn();
		if(cards.count == 0)
			angDistance = velocity/drag;
		animate(new EaseAnimation(velocity,angDistance));
	}
	
	public void animateTurns(int turns) {
		float angDistance = cards.nearestRestingAngle();
		angDistance += cards.fullTurn()*turns + 0.25f;
		EaseAnimation anim = new EaseAnimation(0, angDistance);
		// A press during an animation extends it: the new distance is what remains of the current
		// one plus the extra turns, and the current speed carries over, so repeated presses add up
		// instead of restarting from rest.
		if(animating) {
			angDistance = this.anim.limit() - last;
			angDistance += cards.fullTurn() * turns;
			anim = new EaseAnimation(animationVelocity(), angDistance);
		}
		animate(anim);
	}
}
