/*
 * Groups rings under a suit name, and each SuitRing carries its audio URLs and colour-ring offer
 * fields. The per-operator getters ask RingResItem.hasCRInfoAtOperator whether the comma-separated
 * mOperator lists the given code, and return null when it does not.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A suit: rings offered together under one name.
 */
public class SuitItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mSuitName;
	public List mRingList = new ArrayList();

	/**
	 * One ring of a suit, with its colour-ring offer per operator (as RingResItem has it).
	 */
	public static class SuitRing implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mWorkId;
		public String mWorkType;
		public String mResName;
		public String mSingerName;
		public String mAudioUrl;
		public String mAACUrl;
		public String mOperator;
		public String mFee;
		public String mDeadLine;

		public String getAudioUrl() {
			return mAudioUrl;
		}

		public String getAACUrl() {
			return mAACUrl;
		}

		public boolean isNormalCR() {
			return "1".equals(mWorkType);
		}

		/**
		 * Gives the operator code back as text when it is listed, e.g. mOperator "1,3" with
		 * operator 3 gives "3", while operator 2 gives null; getFee and getDeadLine use the same
		 * check.
		 */
		public String getOperatorInfo(int operator) {
			return QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mOperator, operator) ? String
					.valueOf(operator) : null;
		}

		public String getFee(int operator) {
			return QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mOperator, operator) ? mFee : null;
		}

		public String getDeadLine(int operator) {
			return QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mOperator, operator) ? mDeadLine
					: null;
		}
	}
}
