package quanolia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

////////////////////////////////////////////////////////////
// A DoubleBuffer is a virtual backing surface and some
// drawing routines for doing double buffering, a trick used
// to reduce flickering.
////////////////////////////////////////////////////////////
public class DoubleBuffer {
	Canvas target;
	static int interpolation = SWT.LOW;
	
	public Image surf;		// This is backing surface to which drawing occurs.
	
	float xfact,			// These store the ratios between the backing surface and the
          yfact;            // size of the draw canvas on which different things happen.
	
	public DoubleBuffer(Canvas draw){
		// Drawing always happens on a fixed 1024x768 surface that is then scaled onto the canvas.
		Rectangle bounds = new Rectangle(0,0,1024,768);
		surf = new Image(draw.getDisplay(), bounds);
		target = draw;
	}
	
	// Use this method to handle a PaintEvent on the canvas this DoubleBuffer works on.
	public void repaint(GC gc, int x, int y, int w, int h){
		gc.setInterpolation(interpolation);
		// Source coordinates are the canvas rectangle divided by the scale factors, e.g. with
		// xfact 0.5 a canvas x of 100 reads surface x 200.
		gc.drawImage(surf, Math.round(x / xfact), Math.round(y / yfact), Math.round(w / xfact), Math.round(h / yfact), x, y, w, h);
	}
	
	// This requests an arbitrary area be updated at once.
	public void update(int x, int y, int w, int h){
		GC gc = new GC(target);
		gc.setInterpolation(interpolation);
		// Takes surface coordinates and scales them up to canvas coordinates, the inverse of
		// repaint.
		gc.drawImage(surf, x, y, w, h, Math.round(x * xfact), Math.round(y * yfact), Math.round(w * xfact), Math.round(h * yfact));
		gc.dispose();
	}
	
	// This requests an update to the entire canvas.
	public void update(){
		GC gc = new GC(target);
		gc.setInterpolation(interpolation);
		gc.drawImage(surf, 0, 0, surf.getBounds().width, surf.getBounds().height, 0, 0, target.getBounds().width, target.getBounds().height);
		gc.dispose();
	}
	
	// This calls the main version of update, for convenience.
	public void update(Rectangle r){
		update(r.x, r.y, r.width, r.height);
	}
	
	// Call when you resize the canvas. Otherwise you'll get screwed up scaling.
	public void resized(){
		// xfact and yfact start at zero until this runs, and every conversion divides by them, so
		// it must be called before repaint or findBackingPoint.
		xfact = (float)target.getBounds().width / (float)surf.getBounds().width;
		yfact = (float)target.getBounds().height / (float)surf.getBounds().height;
	}
	
	// Converts a point in the onscreen canvas coordinates into the backing surface coordinates.
	public Point findBackingPoint(Point p){
		return new Point(Math.round(p.x / xfact), Math.round(p.y / yfact));
	}
	
	// Converts a point in the backing surface coordinates to that in the onscreen canvas.
	public Point findPhysicalPoint(Point p){
		return new Point(Math.round(p.x * xfact), Math.round(p.y * yfact));
	}
}
