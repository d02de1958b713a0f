/*
 * Base for view animations that share one AnimatorSet. animate resets the target's transform
 * properties and replaces the set if it already holds animators. It then lets the subclass add its
 * animators through getAnimatorSet. start applies the stored duration and starts the set. Start
 * delay, interpolator and listeners are written directly onto the current set, so they belong
 * after animate, as the composer orders them.
 */
package com.evrovo.yyb.framework.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimation {

  /**
   * Default length of 1000 ms, applied to the whole set only when it starts.
   */
  private long duration = 1000;

  /**
   * Each instance owns one AnimatorSet at a time; it is replaced when the animation is built again.
   * Subclasses add their animators to it through getAnimatorSet.
   */
  private AnimatorSet animatorSet;

  public BaseAnimation() {
    animatorSet = new AnimatorSet();
  }

  public BaseAnimation animate(View target) {
    resetView(target);
    // Without this swap, a second animate would add another group of animators to the old set.
    // freshSet carries over delay, interpolator and listeners, but not child animators.
    if (!animatorSet.getChildAnimations().isEmpty()) {
      animatorSet = freshSet(animatorSet);
    }
    applyAnimation(target);
    return this;
  }

  private static AnimatorSet freshSet(AnimatorSet old) {
    AnimatorSet set = new AnimatorSet();
    set.setStartDelay(old.getStartDelay());
    if (old.getInterpolator() != null) {
      set.setInterpolator(old.getInterpolator());
    }
    if (old.getListeners() != null) {
      for (Animator.AnimatorListener listener : old.getListeners()) {
        set.addListener(listener);
      }
    }
    return set;
  }

  protected abstract void applyAnimation(View target);

  public void start() {
    startAnimator();
  }

  public void resetView(View target) {
    target.setAlpha(1);
    target.setScaleX(1);
    target.setScaleY(1);
    target.setTranslationX(0);
    target.setTranslationY(0);
    target.setRotation(0);
    target.setRotationY(0);
    target.setRotationX(0);
    // Pivots come from the measured size. A 200x100 view pivots at (100, 50), while an unmeasured
    // view gets (0, 0), its top-left corner.
    target.setPivotX(target.getMeasuredWidth() / 2f);
    target.setPivotY(target.getMeasuredHeight() / 2f);
  }

  public void startAnimator() {
    // Duration is set here rather than in setDuration, so any setDuration call before start
    // counts. AnimatorSet.setDuration overrides each child's own duration.
    animatorSet.setDuration(duration);
    animatorSet.start();
  }

  public BaseAnimation setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public BaseAnimation setStartDelay(long delay) {
    getAnimatorSet().setStartDelay(delay);
    return this;
  }

  public BaseAnimation addListener(Animator.AnimatorListener listener) {
    animatorSet.addListener(listener);
    return this;
  }

  public BaseAnimation setInterpolator(Interpolator interpolator) {
    animatorSet.setInterpolator(interpolator);
    return this;
  }

  public AnimatorSet getAnimatorSet() {
    return animatorSet;
  }
}
