/*
 * Scales the view on both axes from 1 up to 1.5 and back to 1 in one run, with both axes moving
 * together.
 */
package com.evrovo.yyb.framework.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class PulseAnimation extends BaseAnimation {

  @Override
  public void applyAnimation(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
      ObjectAnimator.ofFloat(target, "scaleY", 1, 1.5f, 1),
      ObjectAnimator.ofFloat(target, "scaleX", 1, 1.5f, 1)
    );
  }
}
