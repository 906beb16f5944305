package quanolia;

import org.eclipse.swt.graphics.GC;

////////////////////////////////////////////////////////////
// A single (reusable) method interface allows one to
// sumbit a drawing routine for execution.
////////////////////////////////////////////////////////////
public interface DrawOperation {
	/**
	 * Receives the GC with whatever transform the caller has set.
	 */
	void draw(GC gc);
}
