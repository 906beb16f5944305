/*
 * Small numeric helpers for wrapping angles and indices, easing, and inclusive range tests.
 */
package quanolia;

public class MathHelper {
	public static int wrap(int value, int modulus) {
		// Steps by whole moduli into [0, modulus): wrap(12, 5) is 2 and wrap(-1, 5) is 4; modulus
		// must be positive or the loop never ends.
		while(value >= modulus || value < 0) {
			if(value >= modulus)
				value-=modulus;
			if(value < 0)
				value+=modulus;
		}
		return value;
	}
	public static float wrap(float value, float modulus) {
		while(value >= modulus || value < 0) {
			if(value >= modulus)
				value-=modulus;
			if(value < 0)
				value+=modulus;
		}
		return value;
	}
	public static float ease(float x, float style) {
		return (float)Math.pow(Math.sin(x*Math.PI * 0.5), 2*style);
	}
	
	public static boolean between(int value, int low, int high) {
		if(value >= low && value <= high)
			return true;
		return false;
	}
}
