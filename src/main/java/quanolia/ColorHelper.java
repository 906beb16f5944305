/*
 * Every method returns a newly built SWT Color from the first color's device, computed channel by
 * channel.
 */
package quanolia;

import org.eclipse.swt.graphics.Color;

////////////////////////////////////////////////////////////
// A few color conversion work-arounds for SWT's lack of
// color transformations.
////////////////////////////////////////////////////////////
public class ColorHelper {
	public static Color multiply(Color a, Color b){
		return new Color(a.getDevice(),
				mul(a.getRed(), b.getRed()),
				mul(a.getGreen(), b.getGreen()),
				mul(a.getBlue(), b.getBlue()));
	}
	
	/**
	 * Scales every channel by b through a grey color of b times 255, so b is expected in the range
	 * 0 to 1.
	 */
	public static Color multiply(Color a, float b){
		return multiply(a, new Color(a.getDevice(), (int)(b * 255), (int)(b * 255), (int)(b * 255)));
	}
	
	/**
	 * Weights a by 1 minus x and b by x, then adds the channels. At x of 0 the result comes from a
	 * alone, and at 1 from b alone.
	 */
	public static Color blend(Color a, Color b, float x){
		a = multiply(a, 1.0f - x);
		b = multiply(b, x);
		return new Color(a.getDevice(), a.getRed() + b.getRed(), a.getGreen() + b.getGreen(), a.getBlue() + b.getBlue());
	}
	
	public static Color easeBlend(Color a, Color b, float x){
		x = MathHelper.ease(x, 1);
		return blend(a, b, x);
	}
	
	/**
	 * Multiplies two 0 to 255 channels as fractions and truncates the result toward zero. For
	 * example, mul(255, 255) gives 255, and any channel times 0 gives 0.
	 */
	public static int mul(int a, int b){ return (int)(255.0f * (a / 255.0f) * (b / 255.0f));}
}
