/*
 * Fades the view from opaque to transparent while moving it up by half its parent's height, with
 * both running together.
 */
package com.evrovo.yyb.framework.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fade out upwards animation.
 *
 */
public class FadeOutUpAnimation extends BaseAnimation {

  @Override
  public void applyAnimation(View target) {
    // The view must have a ViewGroup parent, whose height is read when the animation is built. The
    // offset uses integer division, so a height of 301 gives -150.
    ViewGroup parent = (ViewGroup) target.getParent();
    AnimatorSet set = getAnimatorSet();
    // slide out to y = -parentHeight/2
    set.playTogether(
      ObjectAnimator.ofFloat(target, "alpha", 1, 0),
      ObjectAnimator.ofFloat(target, "translationY", 0, -parent.getHeight() / 2)
    );
  }
}
