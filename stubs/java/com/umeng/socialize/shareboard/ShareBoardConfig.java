// Stand-in for Umeng U-Share's ShareBoardConfig (not served by any registry). The stand-in's board
// is a plain list dialog with the title; it has no cancel button, item shapes or page indicator to
// style.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;

    private String titleText;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setCancelButtonVisibility(boolean visible) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public String getTitleText() {
        return titleText;
    }
}
