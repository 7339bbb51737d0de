// Stand-in for XBanner's Transformer (com.stx.xhb.xbanner.transformers): page change animations; Default is the plain ViewPager slide.
package com.stx.xhb.xbanner.transformers;

import android.support.v4.view.ViewPager;

public enum Transformer {
    Default(null);

    /** null for the plain slide. */
    public final ViewPager.PageTransformer pageTransformer;

    Transformer(ViewPager.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
    }
}
