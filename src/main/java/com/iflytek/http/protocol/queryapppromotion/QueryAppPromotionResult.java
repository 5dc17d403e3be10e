/*
 * Holds two lists of app promotions: list ones in lproms and grid ones in gproms. Later pages are
 * merged into them. Red-dot state links a fresh result to a cached one. needShowReddot asks
 * whether any list promotion still wants an unclicked red dot. synchroCache copies clicked flags
 * from the cache onto matching promotions, matched by id, name and description through
 * AppPromotion.equals.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryAppPromotionResult extends BasePageResult {

	private static final long serialVersionUID = -7396583038744225751L;
	
	public ArrayList lproms;
	public ArrayList gproms;
	
	
	
	
	/**
	 * A null argument is ignored, and the list is created on first use.
	 */
	public void addGridProms(ArrayList proms) {
		if (proms == null) {
			return;
		}
		if (this.gproms == null) {
			this.gproms = new ArrayList();
		}
		gproms.addAll(proms);
	}


	public void addListProms(ArrayList proms) {
		if (proms == null) {
			return;
		}
		if (this.lproms == null) {
			this.lproms = new ArrayList();
		}
		lproms.addAll(proms);
	}
	
	
	
	public List getGridProms() {
		return this.gproms;
	}

	public List getListProms() {
		return this.lproms;
	}
	
	
	/**
	 * Only lists that already exist here grow; if this side has no such list, the other page's
	 * items for it are not kept.
	 */
	public void merge(QueryAppPromotionResult newResult) {
		super.merge(newResult);
		if (this.lproms != null && newResult != null && newResult.getListProms() != null) {
			this.lproms.addAll(newResult.getListProms());
		}
		
		if (this.gproms != null && newResult != null && newResult.getGridProms() != null) {
			this.gproms.addAll(newResult.getGridProms());
		}
	}
	
	
	
	/**
	 * need to show red point
	 */
	public boolean needShowReddot(QueryAppPromotionResult oldResult) {
		// Only lproms is checked. A promotion with reddot "1" that is not clicked asks for a dot,
		// unless the cache holds an equal promotion that was already clicked. With no cache, the
		// first such promotion decides at once.
		boolean result = false;
		if (this.lproms != null ) {
			for (int i = 0; i < this.lproms.size(); i++) {
				AppPromotion tmp = (AppPromotion)(this.lproms.get(i));
				if (tmp != null && StringUtils.isEqual("1", tmp.reddot) && !tmp.hasClickedReddot) {
					if (oldResult != null && oldResult.lproms != null) {
						int j = 0;
						for (; j < oldResult.lproms.size(); j++) {
							AppPromotion oldTmp = (AppPromotion)(oldResult.lproms.get(j));
							if (oldTmp != null && oldTmp.equals(tmp)) {
								if ((StringUtils.isEqual("1", oldTmp.reddot) && oldTmp.hasClickedReddot)  || tmp.hasClickedReddot) {
									tmp.hasClickedReddot = true;
									break;
								} else {
									result = true;
									break;
								}
							}
						}
						// A promotion that the cache does not hold yet is new.
						if (j == oldResult.lproms.size()) {
							result = true;
						}
					} else {
						result = true;
						break;
					}
					
					if (result) {
						break;
					}
				}

			}
		}
		return result;
	}
	
	
	/**
	 * Marks each list promotion clicked when the cache holds an equal one with reddot "1" that was
	 * clicked. Flags are only ever set, never cleared, and grid promotions are not touched.
	 */
	public void synchroCache(QueryAppPromotionResult oldResult) {
		if (this.lproms != null && oldResult != null && oldResult.lproms != null) {
			for (int i = 0; i < this.lproms.size(); i++) {
				AppPromotion tmp = (AppPromotion)(this.lproms.get(i));
				if (tmp != null && oldResult.lproms != null) {
					for (int j = 0; j < oldResult.lproms.size(); j++) {
						AppPromotion oldTmp = (AppPromotion)(oldResult.lproms.get(j));
						if (oldTmp != null && oldTmp.equals(tmp) && StringUtils.isEqual("1", oldTmp.reddot) && oldTmp.hasClickedReddot) {
							tmp.hasClickedReddot = true;
						}
					}
				}

			}
		}
	}

}
