package com.cyvetra.trafficmonitoring20.flowcontrol;

import java.util.Comparator;

/**
 * Sorts by download flow, smallest first. Equal flows compare as 0.
 */
public class OnLineDownAscComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		OnLineItemEntity a = (OnLineItemEntity) lhs;
		OnLineItemEntity b = (OnLineItemEntity) rhs;
		return (a.getFlowDown() > b.getFlowDown()) ? 1 : (a.getFlowDown() == b
				.getFlowDown() ? 0 : -1);
	}

}
