/*
 * Holds one public int constant per drawable name, giving each name a fixed and distinct number
 * that other code can read or compare instead of the name. The constants are in alphabetical order
 * of name, and their values rise strictly in that order, but many numbers between neighbours are
 * skipped. The class has no methods and no state beyond these constants, and it cannot be
 * instantiated, so every use is a static field read such as R$drawable.ic_browser_back.
 */
package com.lib.browser;

/**
 * The class is final and its only constructor is private, so it works purely as a namespace for
 * its constants and can be neither subclassed nor created.
 */
public final class R$drawable {
    /**
     * Each field is static final and set from an int literal, which makes it a compile-time
     * constant. Java copies such values into the classes that read them, so after a number changes
     * here, callers that are already compiled keep the old value until they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    /**
     * The plain and _anim variants are separate fields with consecutive values, 2131165193 and
     * 2131165194. Nothing in this class links them except those adjacent numbers.
     */
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    /**
     * The numbering jumps here: the previous value is 2131165252 and this one is 2131165255. So
     * 2131165253 and 2131165254 match no name in this class, and an ID cannot be worked out by
     * counting entries from the first.
     */
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    /**
     * Another skip, from 2131165259 to 2131165263, leaves three values (2131165260 to 2131165262)
     * that belong to no name here.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    /**
     * The value jumps by six from 2131165268. The hide and show entries that follow differ by only
     * one, so code that tells them apart must compare against the exact field.
     */
    public static final int avd_hide_password = 2131165274;
    public static final int avd_show_password = 2131165275;
    public static final int base_icon_image = 2131165276;
    public static final int base_icon_like = 2131165277;
    public static final int base_icon_liked = 2131165278;
    public static final int base_icon_verified_expert = 2131165279;
    public static final int base_icon_verified_identity = 2131165280;
    public static final int base_icon_verified_official = 2131165281;
    public static final int base_icon_vip_blue = 2131165282;
    public static final int base_icon_vip_red = 2131165283;
    public static final int base_icon_vip_yellow = 2131165284;
    /**
     * This entry ends the base_ names at 2131165285. The next entry, bg_gradient, is 41 higher at
     * 2131165326.
     */
    public static final int base_img_empty = 2131165285;
    public static final int bg_gradient = 2131165326;
    /**
     * At 2131165376 this is 50 above bg_gradient. The two brvah_ entries after it each go up by
     * one.
     */
    public static final int browser_progressbar = 2131165376;
    public static final int brvah_sample_footer_loading = 2131165377;
    public static final int brvah_sample_footer_loading_progress = 2131165378;
    public static final int btn_checkbox_checked_mtrl = 2131165379;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165380;
    public static final int btn_checkbox_unchecked_mtrl = 2131165381;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165382;
    /**
     * 2131165383 is skipped between the checkbox animation and btn_off, so btn_off and btn_on take
     * 2131165384 and 2131165385.
     */
    public static final int btn_off = 2131165384;
    public static final int btn_on = 2131165385;
    public static final int btn_radio_off_mtrl = 2131165386;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165387;
    public static final int btn_radio_on_mtrl = 2131165388;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165389;
    public static final int design_bottom_navigation_item_background = 2131165390;
    public static final int design_fab_background = 2131165391;
    public static final int design_ic_visibility = 2131165392;
    public static final int design_ic_visibility_off = 2131165393;
    public static final int design_password_eye = 2131165394;
    public static final int design_snackbar_background = 2131165395;
    /**
     * The value jumps from 2131165395 to 2131165416. The four fragmentation_ names then run
     * without a gap up to 2131165419.
     */
    public static final int fragmentation_help = 2131165416;
    public static final int fragmentation_ic_expandable = 2131165417;
    public static final int fragmentation_ic_right = 2131165418;
    public static final int fragmentation_ic_stack = 2131165419;
    /**
     * ic_add_main stands alone at 2131165426. Six numbers are skipped below it and five above it
     * before ic_arrow_back.
     */
    public static final int ic_add_main = 2131165426;
    public static final int ic_arrow_back = 2131165432;
    public static final int ic_arrow_right = 2131165433;
    public static final int ic_base_palm = 2131165434;
    /**
     * The ic_browser_ names run from here to ic_browser_web in alphabetical order, but the run
     * breaks twice: after ic_browser_delete_unable (2131165446 to 2131165451) and after
     * ic_browser_item_more (2131165462 to 2131165464).
     */
    public static final int ic_browser_add_tab = 2131165436;
    public static final int ic_browser_back = 2131165437;
    public static final int ic_browser_bookmark = 2131165438;
    public static final int ic_browser_bookmark_move_label = 2131165439;
    /**
     * ic_browser_bookmark is 2131165438 and ic_browser_bookmarked is 2131165440, with the
     * move-label entry between them, so the two states are not adjacent numbers.
     */
    public static final int ic_browser_bookmarked = 2131165440;
    public static final int ic_browser_check = 2131165441;
    public static final int ic_browser_checked = 2131165442;
    public static final int ic_browser_clear = 2131165443;
    public static final int ic_browser_close = 2131165444;
    public static final int ic_browser_delete = 2131165445;
    public static final int ic_browser_delete_unable = 2131165446;
    public static final int ic_browser_down = 2131165451;
    public static final int ic_browser_download = 2131165452;
    public static final int ic_browser_edit = 2131165453;
    public static final int ic_browser_edit_for_action_bar = 2131165454;
    public static final int ic_browser_edit_for_bottom_bar = 2131165455;
    public static final int ic_browser_forward = 2131165456;
    public static final int ic_browser_forward_u = 2131165457;
    public static final int ic_browser_guide_arrow = 2131165458;
    public static final int ic_browser_guide_right = 2131165459;
    public static final int ic_browser_history = 2131165460;
    public static final int ic_browser_home = 2131165461;
    public static final int ic_browser_item_more = 2131165462;
    public static final int ic_browser_logo = 2131165464;
    public static final int ic_browser_nav_more = 2131165465;
    public static final int ic_browser_new_tab = 2131165466;
    public static final int ic_browser_refresh = 2131165467;
    public static final int ic_browser_search = 2131165468;
    public static final int ic_browser_search_google = 2131165469;
    public static final int ic_browser_tabs_bg = 2131165470;
    public static final int ic_browser_web = 2131165471;
    public static final int ic_check = 2131165472;
    public static final int ic_checked = 2131165473;
    /**
     * This is the largest jump in the class: ic_checked is 2131165473 and ic_more is 2131165544, a
     * difference of 71.
     */
    public static final int ic_more = 2131165544;
    public static final int ic_mtrl_chip_checked_black = 2131165545;
    public static final int ic_mtrl_chip_checked_circle = 2131165546;
    public static final int ic_mtrl_chip_close_circle = 2131165547;
    /**
     * After ic_mtrl_chip_close_circle at 2131165547, the value rises by 3 to 2131165550. The next
     * entry, img_browser_no_history, rises again by 84 to 2131165634.
     */
    public static final int ic_option_dialog_img_default = 2131165550;
    public static final int img_browser_no_history = 2131165634;
    /**
     * From here to notify_panel_notification_icon_bg, the values go up by one with no gaps, from
     * 2131165643 through 2131165657.
     */
    public static final int mtrl_snackbar_background = 2131165643;
    public static final int mtrl_tabs_default_indicator = 2131165644;
    public static final int navigation_empty_icon = 2131165645;
    public static final int notification_action_background = 2131165646;
    public static final int notification_bg = 2131165647;
    public static final int notification_bg_low = 2131165648;
    public static final int notification_bg_low_normal = 2131165649;
    public static final int notification_bg_low_pressed = 2131165650;
    public static final int notification_bg_normal = 2131165651;
    public static final int notification_bg_normal_pressed = 2131165652;
    public static final int notification_icon_background = 2131165653;
    public static final int notification_template_icon_bg = 2131165654;
    public static final int notification_template_icon_low_bg = 2131165655;
    public static final int notification_tile_bg = 2131165656;
    public static final int notify_panel_notification_icon_bg = 2131165657;
    /**
     * The selector_ names start three above the notification block, at 2131165660. Two more
     * numbers, 2131165662 and 2131165663, are skipped before skin_btn_check.
     */
    public static final int selector_button = 2131165660;
    public static final int selector_check = 2131165661;
    public static final int skin_btn_check = 2131165664;
    public static final int skin_btn_check_box = 2131165665;
    public static final int skin_btn_check_box_outline_blank = 2131165666;
    public static final int skin_btn_radio = 2131165667;
    public static final int skin_btn_radio_checked = 2131165668;
    public static final int skin_btn_radio_unchecked = 2131165669;
    public static final int tab_indicator = 2131165670;
    public static final int tooltip_frame_dark = 2131165671;
    /**
     * This is the highest value in the class, 2131165672. No number above it, or below the first
     * field's 2131165190, has a name here.
     */
    public static final int tooltip_frame_light = 2131165672;

    /**
     * Private and empty, so no code outside the class can create an instance, and all access goes
     * through the static fields.
     */
    private R$drawable() {
    }
}
