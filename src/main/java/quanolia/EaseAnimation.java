package quanolia;

////////////////////////////////////////////////////////////
// An EaseAnimation does an animation on a single parameter
// describing 1-D motion that accelerates and decelerates
// in a very convincing way.
////////////////////////////////////////////////////////////
public class EaseAnimation {
	public EaseAnimation(float newVelocity, float newAngDistance){
		velocity = newVelocity;
		angDistance = newAngDistance;
		
		piecewise = false;
		// When velocity opposes the remaining distance, the motion first decelerates sinusoidally
		// for transition time, then restarts as a reversed-velocity animation.
		if(velocity * angDistance < 0){ // If moving in the wrong direction, it must pick a direction.
			piecewise = true;
			// transition is pi times velocity over drag, e.g. velocity 50 with drag 100 gives
			// about 1.57.
			transition = (float)Math.abs(Math.PI * (velocity / drag));
		}
		tooSlow = false;
		// getTime relies on tooSlow still being false here, so this tests the plain ease duration
		// angDistance*pi/(2*velocity).
		if(getTime() > maxTime || Math.abs(velocity) < minSpeed) // If the animation should take too long,
			                                                     // use a weighted combination of a spring
			                                                     // and constant speed.
			tooSlow = true;
	}
	
	// Gets the position at time t.
	public float apply(float t){
		if(!piecewise){
			if(!tooSlow)
				return MathHelper.ease((float)(t * 2 * velocity / (angDistance * Math.PI)), 0.5f) * angDistance;
			else 
				return (float)(MathHelper.ease(t / maxTime, 0.5f) * (2 * maxTime * velocity / Math.PI) +
				       MathHelper.ease(t / maxTime, 1) * (angDistance - 2 * maxTime * velocity / Math.PI));
		}
		if(t < transition)
			return (float)(Math.sin(t / (velocity / drag)) * (velocity / drag) * velocity);
		// After the transition the remaining motion is a fresh animation with the opposite
		// velocity, shifted in time.
		return new EaseAnimation(-velocity, angDistance).apply(t - transition);
	}
	
	public float speed(float t){
		if(!piecewise){
			if(!tooSlow)
				return (float)(velocity * Math.cos(t * velocity / angDistance));
			else
				return (float)(Math.cos(Math.PI * t / (2 * maxTime)) * (maxTime * velocity + (angDistance * Math.PI - 2 * maxTime * velocity) * Math.sin(Math.PI * t / (2 * maxTime)))) / maxTime;
		}
		if(t < transition)
			return (float)(velocity * Math.cos(t * drag / velocity));
		return new EaseAnimation(-velocity, angDistance).speed(t - transition);
	}
	
	// Gets the time duration of the animation.
	public float getTime(){
		if(!piecewise){
			if(!tooSlow)
				return (float)(angDistance * Math.PI / (2 * velocity));
			else
				return maxTime;
		}
		return new EaseAnimation(-velocity, angDistance).getTime() + transition;
	}
	
	// Gets the final position of the animation.
	public float limit(){return angDistance;}
	
	float velocity,
          angDistance,
          transition;
	
	boolean piecewise,
            tooSlow;
	
	// These can be changed at any time to alter the motion animation for any new EasAnimations
	// created after the change.
	static float drag = 100,
			     maxTime = 1,
			     minSpeed = 20;
}
