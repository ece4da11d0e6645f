/*
 * Orders strings in reverse natural order by swapping the arguments to compareTo, so "b" sorts
 * before "a"; elements that are not strings fail the cast in compare.
 */
package com.pridefen.cameratime.common.utils;

import java.util.Comparator;

public class DescendingComparator implements Comparator{
    @Override
        public int compare(Object o1, Object o2) {
            return compareDescending((String)o1, (String)o2);
        }

        public int compareDescending(String s1, String s2) {
            return s2.compareTo(s1);
        }
}
