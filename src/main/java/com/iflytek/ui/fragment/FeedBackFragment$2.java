package com.iflytek.ui.fragment;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.BaseResult;

class FeedBackFragment$2 implements Runnable {

  private final com.iflytek.ui.fragment.FeedBackFragment fragment;
  private final BaseResult result;
  private final int requestTypeId;

  FeedBackFragment$2(com.iflytek.ui.fragment.FeedBackFragment fragment1, BaseResult baseresult, int i) {
    fragment = fragment1;
    result = baseresult;
    requestTypeId = i;
  }

  public void run()
  {
      // Any success closes the activity, but only request type 107 shows the success toast.
      // Results that are neither success nor failure do nothing.
      if (result.requestSuccess())
      {
          if (requestTypeId == 107)
          {
        	  fragment.toast(R.string.commitsuccess);
          }
          fragment.mActivity.finish();
      }
      else if (result.requestFailed())
      {
    	  fragment.toast(result.getReturnDesc());
      }
  }
}
