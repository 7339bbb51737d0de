// Stand-in for XBanner's Transformer (com.stx.xhb.xbanner.transformers): page change animations; Default is the plain ViewPager slide.
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    /**
     * Only Default here, whereas XBanner's own enum also names other page animations.
     */
    Default
}
