/*
 * Orders SigninDetailEntity items by date with later dates first; equal dates compare as 0.
 */
package com.cyvetra.trafficmonitoring20.signin;

import java.util.Comparator;

public class SigninDetailComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        SigninDetailEntity a = (SigninDetailEntity) lhs;
        SigninDetailEntity b = (SigninDetailEntity) rhs;
        return b.getDate() > a.getDate() ? 1 : (b.getDate() == a.getDate() ? 0 : -1);
    }
}
