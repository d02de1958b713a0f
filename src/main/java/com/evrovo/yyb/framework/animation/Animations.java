/*
 * Fluent entry point for view animations. with wraps a BaseAnimation in a composer, and
 * setDuration changes its length (1000 ms by default). playOn binds a view, builds the animation
 * for it, applies duration, interpolator, start delay and collected listeners, and starts it at
 * once. The returned AnimationTarget only holds the started animation and its view.
 */
package com.evrovo.yyb.framework.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class Animations {

  public static AnimationComposer with(BaseAnimation animation) {
    return new AnimationComposer(animation);
  }

  public static final class AnimationComposer {
    private long duration;

    private long delay;

    private List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();

    private BaseAnimation animation;

    private Interpolator interpolator;

    private View target;

    private AnimationComposer(BaseAnimation animation) {
      duration = 1000;
      delay = 0;
      this.animation = animation;
    }

    public AnimationComposer setDuration(long time) {
      duration = time;
      return this;
    }

    public AnimationTarget playOn(View v) {
      target = v;
      BaseAnimation anim = prepare();
      return new AnimationTarget(anim, target);
    }

    /**
     * animate(target) must run first because it may swap in a new AnimatorSet. Delay, interpolator
     * and listeners are then written onto that new set.
     */
    private BaseAnimation prepare() {
      final BaseAnimation anim = animation.animate(target)
        .setDuration(duration)
        .setInterpolator(interpolator)
        .setStartDelay(delay);

      if (listeners.size() > 0) {
        for (Animator.AnimatorListener l : listeners) {
          anim.addListener(l);
        }
      }
      anim.start();
      return anim;
    }
  }

  public static final class AnimationTarget {

    private View view;
    private BaseAnimation animator;

    private AnimationTarget(BaseAnimation animation, View view) {
      this.view = view;
      animator = animation;
    }
  }
}
