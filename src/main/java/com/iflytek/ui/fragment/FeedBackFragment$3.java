package com.iflytek.ui.fragment;

import com.iflytek.colorringshow.R;

class FeedBackFragment$3 implements Runnable {

  private final com.iflytek.ui.fragment.FeedBackFragment fragment;

  FeedBackFragment$3(com.iflytek.ui.fragment.FeedBackFragment fragment1) {
    fragment = fragment1;
  }

  /**
   * Any network error closes the wait dialog and shows a retry-later toast.
   */
  public void run() {
	  fragment.dismissWaitDlg();
	  fragment.toast(R.string.network_exception_retry_later);
  }
}
