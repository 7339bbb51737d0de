// Stand-in for jzxiang pickerview's Type (com.jzxiang.pickerview.data): which fields the picker offers.
package com.jzxiang.pickerview.data;

public enum Type {
    /**
     * Only YEAR_MONTH_DAY here; the library has more types.
     */
    YEAR_MONTH_DAY
}
