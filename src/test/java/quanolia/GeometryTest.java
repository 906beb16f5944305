/*
 * Checks value wrapping, the flattening of a 3D rotation to an SWT transform, and point conversion
 * between a canvas and its backing surface; the last two need the display, and the last a real
 * shell that is always disposed.
 */
package quanolia;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class GeometryTest {
	@Test
	public void wrapBringsValuesIntoRange() {
		assertEquals(4, MathHelper.wrap(-1, 5));
		assertEquals(2, MathHelper.wrap(12, 5));
		assertEquals(0, MathHelper.wrap(5, 5));
		assertEquals(330f, MathHelper.wrap(-30f, 360f), 0);
		assertEquals(10f, MathHelper.wrap(730f, 360f), 0);
	}
	
	@Test
	public void aCardsFlatTransformMovesPointsAsItsRotationDoes() {
		Transform3D rotation = new Transform3D();
		rotation.rotate_x(30);
		rotation.rotate_y(40);
		Transform flat = rotation.to2DTransform(Display.getDefault());
		float[] point = {0, 1};
		flat.transform(point);
		flat.dispose();
		// The unit y point lands at (-sin 30 sin 40, cos 30), about (-0.321, 0.866).
		assertEquals(-Math.sin(Math.toRadians(30)) * Math.sin(Math.toRadians(40)), point[0], 1e-5);
		assertEquals(Math.cos(Math.toRadians(30)), point[1], 1e-5);
	}
	
	@Test
	public void pointsConvertBetweenTheCanvasAndTheBackingSurface() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Canvas canvas = new Canvas(shell, SWT.NONE);
			canvas.setBounds(0, 0, 512, 576);
			DoubleBuffer buf = new DoubleBuffer(canvas);
			buf.resized();
			// Here x doubles, 100 to 200, while y grows by 4/3, 225 to 300, so the two directions
			// scale apart.
			assertEquals(new Point(200, 300), buf.findBackingPoint(new Point(100, 225)));
			assertEquals(new Point(100, 225), buf.findPhysicalPoint(new Point(200, 300)));
		} finally {
			shell.dispose();
		}
	}
}
