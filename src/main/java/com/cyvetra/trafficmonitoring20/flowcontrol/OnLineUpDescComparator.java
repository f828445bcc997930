/*
 * Orders online entries by upload flow, largest first: flows 2 and 7 give 1, so 7 sorts ahead, and
 * equal flows give 0.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import java.util.Comparator;

public class OnLineUpDescComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        OnLineItemEntity lhsEntity = (OnLineItemEntity) lhs;
        OnLineItemEntity rhsEntity = (OnLineItemEntity) rhs;
        return lhsEntity.getFlowUp() < rhsEntity.getFlowUp() ? 1 : (lhsEntity.getFlowUp() == rhsEntity.getFlowUp() ? 0 : -1);
    }
}
