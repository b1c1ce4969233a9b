package com.baidu.shucheng91;

/**
 * The kind of screen a {@link BaseActivity} is (getActivityType), used to find reading screens
 * on the activity stack.
 */
public enum ActivityType {
    other, text_view, magazine, comic, vip_image, view_image, epub_info, pdf_info, pdf_viewer,
    ndz_chapter, ro_chapter, text_chapter, ndbtype1, chm_index2, note_share, eye_strain, typeface,
    plugin_detail, download_panel
}
