/*
 * Orders online entries by link count, smallest first: counts 3 and 5 give -1, so 3 sorts ahead,
 * and equal counts give 0.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import java.util.Comparator;

public class OnLineLinkAscComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        OnLineItemEntity lhsEntity = (OnLineItemEntity) lhs;
        OnLineItemEntity rhsEntity = (OnLineItemEntity) rhs;
        return lhsEntity.getLinkCount() > rhsEntity.getLinkCount() ? 1 : (lhsEntity.getLinkCount() == rhsEntity.getLinkCount() ? 0 : -1);
    }
}
