/*
 * Maps each layout resource of the app to the int ID that Android resource calls take, one public
 * static final int per layout. Each ID has the form 0xPPTTEEEE: the top byte 0x7f is the app's own
 * package, the next byte 0x03 is the layout type, and the low 16 bits are the entry index. The
 * class holds no state and no logic. Other code reads these constants and passes them to calls
 * such as setContentView or LayoutInflater.inflate, which look the ID up in the packaged resource
 * table. The values must match that table, so a number changed here by hand no longer finds its
 * layout.
 */
package com.nd.android.pandareader;

/**
 * The class is final and has only static constants, so nothing extends it and each member is
 * reached by name through the class. Each field is a compile-time constant, so Java copies its
 * value into every class that reads it. Changing a number here therefore does not reach classes
 * built against the old value until they are built again.
 */
public final class R$layout
{

    /**
     * This is the first layout ID, entry index 0x0000. From here the indices rise by exactly one
     * per field with no gaps. Split out, 0x7f030000 is package 0x7f, type 0x03 and entry 0.
     */
    public static final int abc_action_bar_title_item = 0x7f030000;
    public static final int abc_action_bar_up_container = 0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static final int abc_action_menu_item_layout = 0x7f030003;
    public static final int abc_action_menu_layout = 0x7f030004;
    public static final int abc_action_mode_bar = 0x7f030005;
    public static final int abc_action_mode_close_item_material = 0x7f030006;
    public static final int abc_activity_chooser_view = 0x7f030007;
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
    /**
     * As a worked split, 0x7f03000a is package 0x7f, type 0x03 and entry 0x000a, which is 10. That
     * makes it the eleventh layout in the sequence, and it sits eleven fields from the top of the
     * list.
     */
    public static final int abc_alert_dialog_material = 0x7f03000a;
    public static final int abc_dialog_title_material = 0x7f03000b;
    public static final int abc_expanded_menu_layout = 0x7f03000c;
    public static final int abc_list_menu_item_checkbox = 0x7f03000d;
    public static final int abc_list_menu_item_icon = 0x7f03000e;
    public static final int abc_list_menu_item_layout = 0x7f03000f;
    public static final int abc_list_menu_item_radio = 0x7f030010;
    public static final int abc_popup_menu_item_layout = 0x7f030011;
    public static final int abc_screen_content_include = 0x7f030012;
    public static final int abc_screen_simple = 0x7f030013;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030014;
    public static final int abc_screen_toolbar = 0x7f030015;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030016;
    public static final int abc_search_view = 0x7f030017;
    public static final int abc_select_dialog_material = 0x7f030018;
    /**
     * The abc_ names above are layouts from the AppCompat support library, held in the same table.
     * The numbering runs straight on past them, so 0x7f030019 here is entry 25. All layouts under
     * package 0x7f share the one type 0x03 range, which means a library's layouts and the app's
     * own cannot reuse each other's indices.
     */
    public static final int activity_binding = 0x7f030019;
    public static final int activity_book_detail = 0x7f03001a;
    public static final int activity_category = 0x7f03001b;
    public static final int activity_combination_book = 0x7f03001c;
    public static final int activity_comm_webview = 0x7f03001d;
    public static final int activity_file_browser = 0x7f03001e;
    public static final int activity_login = 0x7f03001f;
    public static final int activity_main = 0x7f030020;
    public static final int activity_message_detail = 0x7f030021;
    public static final int activity_my_favorite = 0x7f030022;
    public static final int activity_my_message = 0x7f030023;
    public static final int activity_scan_result = 0x7f030024;
    public static final int activity_search = 0x7f030025;
    public static final int activity_setting = 0x7f030026;
    public static final int activity_sliding_back = 0x7f030027;
    public static final int activity_update_cover = 0x7f030028;
    public static final int ad_splash_layout = 0x7f030029;
    /**
     * The three adg_ dialog fields and adg_select_dialog_item hold entries 42 to 45 (0x7f03002a to
     * 0x7f03002d). Each one is a separate ID, so code that wants one of these layouts must pass
     * that field itself. Mixing in a neighbour's number inflates a different layout with no error
     * at compile time.
     */
    public static final int adg_alert_dialog_progress = 0x7f03002a;
    public static final int adg_progress_dialog = 0x7f03002b;
    public static final int adg_select_dialog = 0x7f03002c;
    public static final int adg_select_dialog_item = 0x7f03002d;
    public static final int app_dowmload_notification_layout = 0x7f03002e;
    public static final int batch_buy_dialog_chapter_info = 0x7f03002f;
    public static final int batch_buy_dialog_custom = 0x7f030030;
    public static final int batch_buy_dialog_title = 0x7f030031;
    public static final int batch_buy_dialog_top = 0x7f030032;
    public static final int batch_buy_dialog_top_button_group_new = 0x7f030033;
    public static final int book_detail_footer = 0x7f030034;
    public static final int book_detail_header = 0x7f030035;
    public static final int book_key_words_tag = 0x7f030036;
    public static final int bookmark_add_dia = 0x7f030037;
    public static final int bookshelf_ad_layout = 0x7f030038;
    public static final int bookshelf_bottom = 0x7f030039;
    public static final int bookshelf_cover_item_layout = 0x7f03003a;
    public static final int bookshelf_delete_dialog = 0x7f03003b;
    public static final int bookshelf_delete_original_dialog = 0x7f03003c;
    public static final int bookshelf_drag_popupwindow_layout = 0x7f03003d;
    public static final int bookshelf_edit_title = 0x7f03003e;
    public static final int bookshelf_folder_layout = 0x7f03003f;
    public static final int bookshelf_header = 0x7f030040;
    public static final int bookshelf_new_user_guide = 0x7f030041;
    public static final int bookshelf_today_free_activity = 0x7f030042;
    public static final int bookshelf_today_free_fragment = 0x7f030043;
    public static final int bookshelf_today_free_jump = 0x7f030044;
    public static final int bookstore_web_view = 0x7f030045;
    public static final int catalog_mark_item = 0x7f030046;
    public static final int catalog_note_item = 0x7f030047;
    /**
     * Callers refer to this field by its exact name, obletec_subscribe, so renaming it breaks
     * every reference. Its ID, 0x7f030048, is entry 72 in the same unbroken sequence, one after
     * catalog_note_item at 0x7f030047.
     */
    public static final int obletec_subscribe = 0x7f030048;
    public static final int comm_dialog = 0x7f030049;
    public static final int common_dialog_alert = 0x7f03004a;
    public static final int common_dialog_bottom_button_panel = 0x7f03004b;
    public static final int common_dialog_default_button_panel = 0x7f03004c;
    public static final int common_dialog_select_multi_choice = 0x7f03004d;
    public static final int common_dialog_select_single_choice = 0x7f03004e;
    public static final int common_menu = 0x7f03004f;
    public static final int compose_layer2 = 0x7f030050;
    public static final int createfolderview = 0x7f030051;
    public static final int customized_chapters_buy_dialog = 0x7f030052;
    public static final int dialog_book_detail = 0x7f030053;
    public static final int dialog_buy_book = 0x7f030054;
    public static final int dialog_get_gift = 0x7f030055;
    public static final int dialog_gift_list = 0x7f030056;
    public static final int dialog_gift_list_contains_book = 0x7f030057;
    public static final int dialog_hit_download = 0x7f030058;
    public static final int dialog_img_layout = 0x7f030059;
    public static final int dialog_olduser_tipsdialog = 0x7f03005a;
    public static final int dialog_open_push = 0x7f03005b;
    public static final int dialog_page_jump = 0x7f03005c;
    public static final int dialog_pick_photo = 0x7f03005d;
    public static final int dialog_receive_gift = 0x7f03005e;
    public static final int dialog_reward = 0x7f03005f;
    public static final int dialog_select_charge = 0x7f030060;
    public static final int dialog_select_coupon = 0x7f030061;
    public static final int dialog_share = 0x7f030062;
    public static final int dialog_share_success = 0x7f030063;
    public static final int dialog_sign = 0x7f030064;
    public static final int dialog_signed = 0x7f030065;
    public static final int dialog_ticket = 0x7f030066;
    public static final int dialog_update_app = 0x7f030067;
    /**
     * Short names such as download are still ordinary entries in the sequence. This one is
     * 0x7f030068, which is entry 104. As with every field here, only the name is meant for use in
     * code; the number only has meaning for the resource table it was issued against.
     */
    public static final int download = 0x7f030068;
    public static final int effect_panel = 0x7f030069;
    public static final int favorites_layout = 0x7f03006a;
    public static final int file_list_item = 0x7f03006b;
    public static final int file_transfer = 0x7f03006c;
    public static final int filebrowser_title = 0x7f03006d;
    public static final int filerenameview = 0x7f03006e;
    public static final int fragment_account_login = 0x7f03006f;
    public static final int fragment_announcement = 0x7f030070;
    public static final int fragment_bookshelf = 0x7f030071;
    public static final int fragment_bookstore = 0x7f030072;
    public static final int fragment_chat = 0x7f030073;
    public static final int fragment_home = 0x7f030074;
    public static final int fragment_login = 0x7f030075;
    public static final int fragment_notification = 0x7f030076;
    public static final int fragment_personal = 0x7f030077;
    public static final int fragment_search = 0x7f030078;
    public static final int fragment_search_result = 0x7f030079;
    public static final int fragment_smart_scan = 0x7f03007a;
    public static final int fragment_sms_login = 0x7f03007b;
    public static final int hintbar_end = 0x7f03007c;
    public static final int hintbar_head = 0x7f03007d;
    public static final int image_layer = 0x7f03007e;
    public static final int image_toolbar = 0x7f03007f;
    /**
     * The item_ fields run from 0x7f030080 (entry 128) to 0x7f03009c (entry 156), which is 29 IDs.
     * item_message_left and item_message_right are distinct layouts with distinct IDs, and nothing
     * in the ints ties them together as a pair.
     */
    public static final int item_all_top_comment = 0x7f030080;
    public static final int item_annouce_activity = 0x7f030081;
    public static final int item_annouce_book = 0x7f030082;
    public static final int item_annouce_link = 0x7f030083;
    public static final int item_author_related_book = 0x7f030084;
    public static final int item_book_comment = 0x7f030085;
    public static final int item_bookmark_main = 0x7f030086;
    public static final int item_category_result = 0x7f030087;
    public static final int item_combination_book = 0x7f030088;
    public static final int item_coupon = 0x7f030089;
    public static final int item_favorite = 0x7f03008a;
    public static final int item_favorite_sync = 0x7f03008b;
    public static final int item_filter_tag = 0x7f03008c;
    public static final int item_gift_list = 0x7f03008d;
    public static final int item_history = 0x7f03008e;
    public static final int item_load_more = 0x7f03008f;
    public static final int item_load_more_aflter_click = 0x7f030090;
    public static final int item_message = 0x7f030091;
    public static final int item_message_left = 0x7f030092;
    public static final int item_message_right = 0x7f030093;
    public static final int item_notification = 0x7f030094;
    public static final int item_pay_way = 0x7f030095;
    public static final int item_reader_heroes = 0x7f030096;
    public static final int item_search_local_book = 0x7f030097;
    public static final int item_search_result = 0x7f030098;
    public static final int item_signed_recommend_book = 0x7f030099;
    public static final int item_similar_book = 0x7f03009a;
    public static final int item_single_top_comment = 0x7f03009b;
    public static final int item_top_book_comment = 0x7f03009c;
    public static final int label_favorites = 0x7f03009d;
    public static final int label_layout = 0x7f03009e;
    public static final int label_nddata = 0x7f03009f;
    public static final int layout_announce_view_detail = 0x7f0300a0;
    public static final int layout_batch_buy_discount_tag = 0x7f0300a1;
    public static final int layout_book_detail_author = 0x7f0300a2;
    public static final int layout_book_detail_combination = 0x7f0300a3;
    public static final int layout_book_detail_editor_tell = 0x7f0300a4;
    public static final int layout_book_detail_info = 0x7f0300a5;
    public static final int layout_book_detail_interact = 0x7f0300a6;
    public static final int layout_book_detail_topic = 0x7f0300a7;
    public static final int layout_bookshelf_add = 0x7f0300a8;
    public static final int layout_bookshelf_menu = 0x7f0300a9;
    public static final int layout_bookshelf_perspactvie = 0x7f0300aa;
    public static final int layout_bookshelf_recommend = 0x7f0300ab;
    public static final int layout_bookshelf_sort_menu = 0x7f0300ac;
    public static final int layout_bookshelf_update_cover = 0x7f0300ad;
    public static final int layout_cache_clear = 0x7f0300ae;
    public static final int layout_catalog_obletec_desc = 0x7f0300af;
    public static final int layout_category_menu = 0x7f0300b0;
    public static final int layout_category_sliding_tab = 0x7f0300b1;
    public static final int layout_change_party = 0x7f0300b2;
    public static final int layout_chat_more_option = 0x7f0300b3;
    public static final int layout_comm_pop_webview = 0x7f0300b4;
    public static final int layout_comm_title = 0x7f0300b5;
    public static final int layout_comm_webview = 0x7f0300b6;
    public static final int layout_content = 0x7f0300b7;
    public static final int layout_count_down = 0x7f0300b8;
    public static final int layout_custom_search = 0x7f0300b9;
    public static final int layout_eyes_train = 0x7f0300ba;
    public static final int layout_flow_tag = 0x7f0300bb;
    /**
     * layout_guide1 through layout_guide4 hold four consecutive IDs, 0x7f0300bc to 0x7f0300bf,
     * which are entries 188 to 191. Code should still name each field rather than add an offset to
     * the first. The layout table does not promise that neighbouring names keep neighbouring
     * indices once layouts are added or removed.
     */
    public static final int layout_guide1 = 0x7f0300bc;
    public static final int layout_guide2 = 0x7f0300bd;
    public static final int layout_guide3 = 0x7f0300be;
    public static final int layout_guide4 = 0x7f0300bf;
    public static final int layout_history_flow_tag = 0x7f0300c0;
    public static final int layout_listview = 0x7f0300c1;
    public static final int layout_local_file_more = 0x7f0300c2;
    public static final int layout_local_sort_ment = 0x7f0300c3;
    public static final int layout_network_dialog = 0x7f0300c4;
    public static final int layout_no_comment = 0x7f0300c5;
    public static final int layout_no_data = 0x7f0300c6;
    public static final int layout_no_result = 0x7f0300c7;
    public static final int layout_note = 0x7f0300c8;
    public static final int layout_order_process = 0x7f0300c9;
    public static final int layout_plugin_detail = 0x7f0300ca;
    /**
     * This layout_progressbar, at 0x7f0300cb (entry 203), is not the same resource as the plain
     * progressbar further down at 0x7f0300fa (entry 250). Picking the wrong one by its similar
     * name inflates a different layout.
     */
    public static final int layout_progressbar = 0x7f0300cb;
    public static final int layout_read_ui = 0x7f0300cc;
    public static final int layout_recharge_dialog_content = 0x7f0300cd;
    public static final int layout_replaceid_dialog = 0x7f0300ce;
    public static final int layout_retry = 0x7f0300cf;
    public static final int layout_scan_dialog = 0x7f0300d0;
    public static final int layout_scan_filter_tags = 0x7f0300d1;
    public static final int layout_search_filter_cond = 0x7f0300d2;
    public static final int layout_search_filter_item = 0x7f0300d3;
    public static final int layout_search_local_file = 0x7f0300d4;
    public static final int layout_search_top = 0x7f0300d5;
    public static final int layout_share = 0x7f0300d6;
    public static final int layout_share_menu = 0x7f0300d7;
    public static final int layout_share_pannel = 0x7f0300d8;
    public static final int layout_share_set = 0x7f0300d9;
    public static final int layout_share_suc = 0x7f0300da;
    public static final int layout_shelf_guide = 0x7f0300db;
    public static final int layout_sign_state = 0x7f0300dc;
    public static final int layout_textview_category = 0x7f0300dd;
    public static final int layout_tip = 0x7f0300de;
    public static final int layout_tips = 0x7f0300df;
    public static final int layout_toast_level = 0x7f0300e0;
    public static final int layout_toast_normal = 0x7f0300e1;
    public static final int layout_toast_wallet = 0x7f0300e2;
    public static final int layout_top_book_comment = 0x7f0300e3;
    public static final int layout_typeface_list = 0x7f0300e4;
    public static final int lib_layout = 0x7f0300e5;
    public static final int main_comic = 0x7f0300e6;
    public static final int main_ezine = 0x7f0300e7;
    public static final int managedata = 0x7f0300e8;
    public static final int managedataitem = 0x7f0300e9;
    public static final int mark_view = 0x7f0300ea;
    public static final int menu_top_old = 0x7f0300eb;
    public static final int meta_footer = 0x7f0300ec;
    public static final int mfooterview = 0x7f0300ed;
    public static final int mheaderview = 0x7f0300ee;
    public static final int net_loading_layout = 0x7f0300ef;
    /**
     * From 0x7f0300f0 (entry 240) the notification_media_ and notification_template_ fields take
     * eight IDs, up to 0x7f0300f7. Every field here is a plain int, so the type system cannot stop
     * one being passed where a string or drawable ID is expected. Such a mistake only shows when
     * the resource is looked up at run time.
     */
    public static final int notification_media_action = 0x7f0300f0;
    public static final int notification_media_cancel_action = 0x7f0300f1;
    public static final int notification_template_big_media = 0x7f0300f2;
    public static final int notification_template_big_media_narrow = 0x7f0300f3;
    public static final int notification_template_lines = 0x7f0300f4;
    public static final int notification_template_media = 0x7f0300f5;
    public static final int notification_template_part_chronometer = 0x7f0300f6;
    public static final int notification_template_part_time = 0x7f0300f7;
    public static final int pdf_menu_main_bottom = 0x7f0300f8;
    public static final int pdf_menu_main_top = 0x7f0300f9;
    public static final int progressbar = 0x7f0300fa;
    public static final int prompt_dialog = 0x7f0300fb;
    public static final int psts_tab = 0x7f0300fc;
    public static final int psts_tab_home = 0x7f0300fd;
    public static final int recommend_book_cover = 0x7f0300fe;
    public static final int ro_chapter_item = 0x7f0300ff;
    public static final int scroll_text = 0x7f030100;
    public static final int search_adapter_layout = 0x7f030101;
    /**
     * The three select_dialog_*_material layouts take entries 258 to 260 (0x7f030102 to
     * 0x7f030104). support_simple_spinner_dropdown_item comes just after them at entry 262, with
     * single_chapter_purchase at entry 261 in between.
     */
    public static final int select_dialog_item_material = 0x7f030102;
    public static final int select_dialog_multichoice_material = 0x7f030103;
    public static final int select_dialog_singlechoice_material = 0x7f030104;
    public static final int single_chapter_purchase = 0x7f030105;
    public static final int support_simple_spinner_dropdown_item = 0x7f030106;
    public static final int text_layer = 0x7f030107;
    public static final int text_size_layout = 0x7f030108;
    public static final int text_viewer_abnormal_layout = 0x7f030109;
    public static final int text_viewer_downloading = 0x7f03010a;
    public static final int textbrowser = 0x7f03010b;
    public static final int thumb = 0x7f03010c;
    public static final int thumb_layer = 0x7f03010d;
    public static final int top_common = 0x7f03010e;
    public static final int typeface_item_combination = 0x7f03010f;
    public static final int typeface_item_from_wifi = 0x7f030110;
    public static final int typeface_item_local = 0x7f030111;
    public static final int typeface_item_online = 0x7f030112;
    public static final int update_book_cover = 0x7f030113;
    public static final int view_menu_recommend = 0x7f030114;
    /**
     * The viewer_menu_ fields run from viewer_menu_auto_rolling at 0x7f030115 (entry 277) to
     * viewer_menu_tts_speaker_item at 0x7f030133 (entry 307), which is 31 consecutive IDs. For
     * example, viewer_menu_main at 0x7f03011a is entry 282, five after the start of the run.
     */
    public static final int viewer_menu_auto_rolling = 0x7f030115;
    public static final int viewer_menu_brightness = 0x7f030116;
    public static final int viewer_menu_composing_setting = 0x7f030117;
    public static final int viewer_menu_install_tts = 0x7f030118;
    public static final int viewer_menu_jump = 0x7f030119;
    public static final int viewer_menu_main = 0x7f03011a;
    public static final int viewer_menu_main_bottom = 0x7f03011b;
    public static final int viewer_menu_main_popup = 0x7f03011c;
    public static final int viewer_menu_main_top = 0x7f03011d;
    public static final int viewer_menu_note = 0x7f03011e;
    public static final int viewer_menu_note_color = 0x7f03011f;
    public static final int viewer_menu_note_color_item = 0x7f030120;
    public static final int viewer_menu_note_tip = 0x7f030121;
    public static final int viewer_menu_page_turn_item = 0x7f030122;
    public static final int viewer_menu_search = 0x7f030123;
    public static final int viewer_menu_search_controller = 0x7f030124;
    public static final int viewer_menu_search_item = 0x7f030125;
    public static final int viewer_menu_search_result_empty = 0x7f030126;
    public static final int viewer_menu_searching_footer = 0x7f030127;
    public static final int viewer_menu_select_color = 0x7f030128;
    public static final int viewer_menu_senior = 0x7f030129;
    public static final int viewer_menu_senior_1 = 0x7f03012a;
    public static final int viewer_menu_senior_2 = 0x7f03012b;
    public static final int viewer_menu_theme = 0x7f03012c;
    public static final int viewer_menu_theme_detail = 0x7f03012d;
    public static final int viewer_menu_theme_item = 0x7f03012e;
    public static final int viewer_menu_tts = 0x7f03012f;
    public static final int viewer_menu_tts_clock = 0x7f030130;
    public static final int viewer_menu_tts_config = 0x7f030131;
    public static final int viewer_menu_tts_more_speaker_item = 0x7f030132;
    public static final int viewer_menu_tts_speaker_item = 0x7f030133;
    public static final int viewimage = 0x7f030134;
    public static final int vipimage_toolbar = 0x7f030135;
    public static final int waiting_layout = 0x7f030136;
    public static final int whole_mode_frame = 0x7f030137;
    public static final int wizard_menu_senior_auto_turn = 0x7f030138;
    public static final int wizard_menu_senior_turn_left = 0x7f030139;
    public static final int wizard_textviewer_lr = 0x7f03013a;
    /**
     * This is the last entry, 0x7f03013b, which is index 315. The table therefore holds 316 layout
     * IDs, numbered 0 to 315. The 16-bit entry field allows indices up to 0xffff, so the count
     * here is far below that limit.
     */
    public static final int wizard_textviewer_ud = 0x7f03013b;

    /**
     * The public constructor is empty. An instance would have no fields of its own, so every use
     * goes through the static constants, and creating one has no effect on any ID.
     */
    public R$layout()
    {
    }
}
