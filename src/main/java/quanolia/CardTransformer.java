/*
 * Draws an operation under a temporary combined transform and then puts the GC's original
 * transform back. The combined transform starts from the GC's current transform, translated by x
 * and y and scaled uniformly. It is then multiplied by a Transform3D rotation and offset, which is
 * projected to 2D and shifted by radius along y. op.draw runs between setting and restoring the
 * transform, and all three Transform objects are disposed afterwards.
 */
package quanolia;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Transform;

public class CardTransformer {
	public static void drawWithCardTransform(GC dest, DrawOperation op, float angle, float radius, float x_angle, float y_angle, float x, float y, float scale){
		Transform oldT = new Transform(dest.getDevice());
		dest.getTransform(oldT);
		Transform translated = new Transform(dest.getDevice());
		translated.translate(x, y);
		translated.scale(scale, scale);
		translated.multiply(oldT);
		// The angle is negated and shifted by 90 before it is used as the final x rotation.
		angle = -angle - 90;
		Transform3D trans3d = new Transform3D();
		trans3d.rotate_x(-x_angle);
		trans3d.rotate_y(-y_angle);
		trans3d.rotate_x(angle);
		trans3d.translate(200, 200, 0);
		Transform trans = trans3d.to2DTransform(dest.getDevice());
		trans.translate(0f, radius);
		translated.multiply(trans);
		dest.setTransform(translated);
		op.draw(dest);
		dest.setTransform(oldT);
		oldT.dispose();
		translated.dispose();
		trans.dispose();
	}
}
