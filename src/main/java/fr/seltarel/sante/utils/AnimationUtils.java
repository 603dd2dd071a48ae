/*
 * Fades the given views out together, with a delay, using one shared animation.
 */
package fr.seltarel.sante.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {

	
	public static void launchFadeOutChevronAnimation(View... views){
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setInterpolator(new AccelerateInterpolator());
		// Waits 1000 ms, fades out over 4000 ms while speeding up, then keeps the views at zero
		// alpha.
		animation.setStartOffset(1000);
		animation.setDuration(4000);
		animation.setFillAfter(true);
		for(View view : views ){
			view.startAnimation(animation);	
		}
	}
}
