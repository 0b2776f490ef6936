/*
 * Integer codes 0 to 4 naming the page-turn animation modes; the final class holds only these
 * constants and no state.
 */
package com.torbedor.iReader.PDF2.ui.flip;

public final class PDFFlipType {
    /**
     * 无动画
     */
    public static final int FLIP_ANIM_NONE = 0;
    /**
     * 覆盖
     */
    public static final int FLIP_ANIM_COVER = 1;
    /**
     * 滑动
     */
    public static final int FLIP_ANIM_SLIDE = 2;
    /**
     * 水平上下滑动
     */
    public static final int FLIP_ANIM_HORSLIDE = 3;

    /**
     * 仿真
     */
    public static final int FLIP_ANIM_EMULATE = 4;
}
