// Stand-in for CloudGarden's SWTResourceManager, which no package registry serves: a small
// replacement written from this project's calls, with only the two members it uses. It loads
// images from the classpath once each and disposes them with the Display of the widgets that
// registered as resource users.
package com.cloudgarden.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class SWTResourceManager {
	private static final HashMap<String, Image> images = new HashMap<String, Image>();
	private static final HashSet<Display> displays = new HashSet<Display>();
	
	/**
	 * The images are shared beyond any one widget, so they are disposed when the widget's
	 * Display is, not with the widget.
	 */
	public static void registerResourceUser(Widget widget) {
		final Display display = widget.getDisplay();
		if(!displays.add(display)) return;
		display.disposeExec(new Runnable() {
			public void run() {
				for(Image image : images.values())
					image.dispose();
				images.clear();
				displays.remove(display);
			}
		});
	}
	
	/**
	 * Loads the image at a classpath path such as "images/bg.jpg" the first time, and hands back
	 * the same Image after that.
	 */
	public static Image getImage(String path) {
		Image image = images.get(path);
		if(image == null) {
			try(InputStream in = SWTResourceManager.class.getClassLoader().getResourceAsStream(path)) {
				image = new Image(Display.getDefault(), in);
			} catch (IOException e) {
			}
			images.put(path, image);
		}
		return image;
	}
}
