package com.iflytek.ui.fragment;

import android.view.animation.Animation;

/**
 * Forwards the start and end of a fragment's switch animation to its switch listener. Nothing
 * happens when no listener is set.
 */
class BaseFragment$1 implements Animation.AnimationListener {

  private final com.iflytek.ui.fragment.BaseFragment fragment;

  BaseFragment$1(com.iflytek.ui.fragment.BaseFragment fragment1) {
    fragment = fragment1;
  }

  public void onAnimationEnd(Animation animation)
  {
      if (fragment.mSwitchListener != null)
      {
    	  fragment.mSwitchListener.onSwitchEnd(fragment);
      }
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
      if (fragment.mSwitchListener != null)
      {
    	  fragment.mSwitchListener.onSwitchStart(fragment);
      }
  }
}
