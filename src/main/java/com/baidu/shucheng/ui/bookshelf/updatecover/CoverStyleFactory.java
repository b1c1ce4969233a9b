/*
 * Maps a cover style number, in the range CoverUtils.getCoverType produces, to the binder that
 * renders that style.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

class CoverStyleFactory {

    static CoverItemBinder create(int styleType) {
        // Stays null for any style outside 0 to 4, so callers must handle a null binder.
        CoverItemBinder binder = null;
        switch (styleType) {
            case 0:
                binder = new CustomCoverBinder();
                break;
            case 1:
                binder = new LabelledCoverBinder();
                break;
            case 2:
                binder = new DefaultCoverBinder();
                break;
            case 3:
                binder = new PlainCoverBinder();
                break;
            case 4:
                binder = new HiddenLabelCoverBinder();
                break;
        }
        return binder;
    }

}
