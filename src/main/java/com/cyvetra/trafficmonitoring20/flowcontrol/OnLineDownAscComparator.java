/*
 * Orders OnLineItemEntity items by getFlowDown in ascending order, so a sort puts the smallest
 * download first.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import java.util.Comparator;

public class OnLineDownAscComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		OnLineItemEntity lhsEntity = (OnLineItemEntity) lhs;
		OnLineItemEntity rhsEntity = (OnLineItemEntity) rhs;
		return (lhsEntity.getFlowDown() > rhsEntity.getFlowDown()) ? 1 : (lhsEntity.getFlowDown() == rhsEntity
				.getFlowDown() ? 0 : -1);
	}

}
