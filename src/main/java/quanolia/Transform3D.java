package quanolia;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Transform;

/**
 * Self-controlled 3D Transformations 
 * 
 * This class handles transformations within 3D space. The output of these transformations
 * leads a 3D location of an object, but no perspective is implied in this process.  Also, the
 * basic transformations of translate, rotate_x, and rotate_y are provided to avoid the
 * need of a traditional transformation matrix.  Hence this is why it is self-controlled.
 * 
 */

class Transform3D {
	/**
	 * Fields hold a 3x4 matrix row by row; the initial values make it the identity with zero
	 * translation.
	 */
	float x1 = 1;	// this grid node section is also called 'affine' portion
	float x2;
	float x3;
	float x4; // this section is also called a 'translation' portion
	float y1;
	float y2 = 1;
	float y3;
	float y4;
	float z1;
	float z2;
	float z3 = 1;
	float z4;

	/**
	 * Adds to the translation column only, so it is applied after any earlier rotations.
	 */
	public void translate(float tx, float ty, float tz) {
		x4 = x4 + tx;
		y4 = y4 + ty;
		z4 = z4 + tz;
	}

	/**
	 * Angle is in degrees. All new values are computed from the old ones before any is stored, so
	 * the update order cannot mix old and new entries.
	 */
	public void rotate_y(double angle) {
		double cs = Math.cos(angle * Math.PI / 180);
		double sn = Math.sin(angle * Math.PI / 180);

		// Rotates the x and z rows together; y is left unchanged.
		double nx1 = x1 * cs + z1 * sn;
		double nx2 = x2 * cs + z2 * sn;
		double nx3 = x3 * cs + z3 * sn;
		double nx4 = x4 * cs + z4 * sn;

		double nz1 = z1 * cs - x1 * sn;
		double nz2 = z2 * cs - x2 * sn;
		double nz3 = z3 * cs - x3 * sn;
		double nz4 = z4 * cs - x4 * sn;

		x4 = (float) nx4;
		x1 = (float) nx1;
		x2 = (float) nx2;
		x3 = (float) nx3;

		z4 = (float) nz4;
		z1 = (float) nz1;
		z2 = (float) nz2;
		z3 = (float) nz3;
	}

	/**
	 * Degrees again; mixes the y and z rows and leaves x unchanged.
	 */
	public void rotate_x(double angle) {
		double cs = Math.cos(angle * Math.PI / 180);
		double sn = Math.sin(angle * Math.PI / 180);

		double ny1 = y1 * cs + z1 * sn;
		double ny2 = y2 * cs + z2 * sn;
		double ny3 = y3 * cs + z3 * sn;
		double ny4 = y4 * cs + z4 * sn;

		double nz1 = z1 * cs - y1 * sn;
		double nz2 = z2 * cs - y2 * sn;
		double nz3 = z3 * cs - y3 * sn;
		double nz4 = z4 * cs - y4 * sn;

		y4 = (float) ny4;
		y1 = (float) ny1;
		y2 = (float) ny2;
		y3 = (float) ny3;

		z4 = (float) nz4;
		z1 = (float) nz1;
		z2 = (float) nz2;
		z3 = (float) nz3;
	}

	// converts the 3D transformation to 2D transformation.  The extracted 2d transformation
	// only retains the x/y part of the linear portion of the
	//transformation.  The x/y translation portion is transferred.
	public Transform to2DTransform(Device dev) {
			
		Transform trans = new Transform(dev);
		// Drops every z term, so depth only affects drawing through the x/y entries already
		// rotated. SWT takes the entries column by column: x' = m11*x + m21*y + dx.
		trans.setElements(x1, y1, x2, y2, x4, y4);
		return trans;
	}

}
