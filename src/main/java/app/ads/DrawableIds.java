/*
 * Holds int constants keyed by drawable name, for code such as NativeAdManager, which passes
 * DrawableIds.shape_roundedwhite to setBackgroundResource. Nearly every field is a static final
 * int with a literal initializer, which Java treats as a compile-time constant and copies into
 * each class that reads it. The two blank finals, com_facebook_close and shape_roundedwhite, get
 * their values in the static block instead. They are therefore read from this class at run time,
 * and the first such read triggers its initialization. The class has no methods, so nothing reads
 * or changes the values here.
 */
package app.ads;

public final class DrawableIds {

    /**
     * Declared without a value, so this is a blank final that the static block must assign exactly
     * once. It is not a constant expression, so it cannot serve as a switch case label, and
     * callers only see 2131165296 through a field read.
     */
    public static final int com_facebook_close;
    /**
     * Literal-initialized constants like this one are inlined at compile time. After a value here
     * changes, every class that uses the field must be recompiled, or it keeps the old number
     * built in.
     */
    public static final int black = 2131165281;
    public static final int blue = 2131165282;
    public static final int button_background = 2131165291;
    public static final int five = 2131165326;
    public static final int four = 2131165327;
    public static final int fb_sharekit = 2131165324;
    public static final int gray = 2131165332;
    public static final int ic_launcher_background = 2131165343;
    public static final int one = 2131165390;
    public static final int insta_sharekit = 2131165351;
    public static final int ic_action_ad_close = 2131165335;
    public static final int navigation_empty_icon = 2131165377;
    public static final int save_sharekit = 2131165393;
    public static final int share_sharekit = 2131165402;
    public static final int shape_rectangle = 2131165398;
    public static final int ic_launcher_foreground = 2131165344;
    public static final int shape_rectangle_filters = 2131165399;
    public static final int white = 2131165410;
    /**
     * A blank final like com_facebook_close. NativeAdManager.loadAdIntoContainer reads it to set
     * the container background. If that is the first access to this class, class initialization
     * runs the static block first, so the read still yields 2131165400.
     */
    public static final int shape_roundedwhite;
    public static final int three = 2131165405;
    public static final int two = 2131165409;
    public static final int fb_native_ad_bg = 2131165323;

    /**
     * Entries from here on follow the same literal pattern, and the file keeps no numeric order.
     * To find the name for a value, search for the number rather than relying on position.
     */
    public static final int design_bottom_navigation_item_background = 2131165316;
    public static final int design_fab_background = 2131165317;
    public static final int design_ic_visibility = 2131165318;
    public static final int design_ic_visibility_off = 2131165319;
    public static final int design_password_eye = 2131165320;
    public static final int design_snackbar_background = 2131165321;
    public static final int ic_mtrl_chip_checked_black = 2131165348;
    public static final int ic_mtrl_chip_checked_circle = 2131165349;
    public static final int ic_mtrl_chip_close_circle = 2131165350;
    public static final int tooltip_frame_dark = 2131165407;
    public static final int tooltip_frame_light = 2131165408;
    public static final int avd_hide_password = 2131165278;
    public static final int avd_show_password = 2131165279;
    /**
     * A run of values starts here and rises by one per line up to 2131165277 on abc_vector_test,
     * skipping 2131165196 and 2131165202. Each value is written out explicitly, so inserting a
     * field in this run does not shift its neighbours.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;
    public static final int abc_action_bar_item_background_material = 2131165193;
    public static final int abc_btn_borderless_material = 2131165194;
    public static final int abc_btn_check_material = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165197;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165198;
    public static final int abc_btn_colored_material = 2131165199;
    public static final int abc_btn_default_mtrl_shape = 2131165200;
    public static final int abc_btn_radio_material = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165203;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165204;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165205;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165206;
    public static final int abc_cab_background_internal_bg = 2131165207;
    public static final int abc_cab_background_top_material = 2131165208;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165209;
    public static final int abc_control_background_material = 2131165210;
    public static final int abc_dialog_material_background = 2131165211;
    public static final int abc_edit_text_material = 2131165212;
    public static final int abc_ic_ab_back_material = 2131165213;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165214;
    public static final int abc_ic_clear_material = 2131165215;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165216;
    public static final int abc_ic_go_search_api_material = 2131165217;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165218;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165219;
    public static final int abc_ic_menu_overflow_material = 2131165220;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165221;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165222;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165223;
    public static final int abc_ic_search_api_material = 2131165224;
    public static final int abc_ic_star_black_16dp = 2131165225;
    public static final int abc_ic_star_black_36dp = 2131165226;
    public static final int abc_ic_star_black_48dp = 2131165227;
    public static final int abc_ic_star_half_black_16dp = 2131165228;
    public static final int abc_ic_star_half_black_36dp = 2131165229;
    public static final int abc_ic_star_half_black_48dp = 2131165230;
    public static final int abc_ic_voice_search_api_material = 2131165231;
    public static final int abc_item_background_holo_dark = 2131165232;
    public static final int abc_item_background_holo_light = 2131165233;
    public static final int abc_list_divider_material = 2131165234;
    public static final int abc_list_divider_mtrl_alpha = 2131165235;
    public static final int abc_list_focused_holo = 2131165236;
    public static final int abc_list_longpressed_holo = 2131165237;
    public static final int abc_list_pressed_holo_dark = 2131165238;
    public static final int abc_list_pressed_holo_light = 2131165239;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165240;
    public static final int abc_list_selector_background_transition_holo_light = 2131165241;
    public static final int abc_list_selector_disabled_holo_dark = 2131165242;
    public static final int abc_list_selector_disabled_holo_light = 2131165243;
    public static final int abc_list_selector_holo_dark = 2131165244;
    public static final int abc_list_selector_holo_light = 2131165245;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165246;
    public static final int abc_popup_background_mtrl_mult = 2131165247;
    public static final int abc_ratingbar_indicator_material = 2131165248;
    public static final int abc_ratingbar_material = 2131165249;
    public static final int abc_ratingbar_small_material = 2131165250;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165251;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165252;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165253;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165254;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165255;
    public static final int abc_seekbar_thumb_material = 2131165256;
    public static final int abc_seekbar_tick_mark_material = 2131165257;
    public static final int abc_seekbar_track_material = 2131165258;
    public static final int abc_spinner_mtrl_am_alpha = 2131165259;
    public static final int abc_spinner_textfield_background_material = 2131165260;
    public static final int abc_switch_thumb_material = 2131165261;
    public static final int abc_switch_track_mtrl_alpha = 2131165262;
    public static final int abc_tab_indicator_material = 2131165263;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165264;
    public static final int abc_text_cursor_material = 2131165265;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165269;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165270;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165271;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165274;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165275;
    public static final int abc_textfield_search_material = 2131165276;
    public static final int abc_vector_test = 2131165277;
    /**
     * Values resume at 2131165376 and run through 2131165389 on the following lines. The one
     * exception is 2131165377, which belongs to navigation_empty_icon declared earlier.
     */
    public static final int mtrl_tabs_default_indicator = 2131165376;
    public static final int notification_action_background = 2131165378;
    public static final int notification_bg = 2131165379;
    public static final int notification_bg_low = 2131165380;
    public static final int notification_bg_low_normal = 2131165381;
    public static final int notification_bg_low_pressed = 2131165382;
    public static final int notification_bg_normal = 2131165383;
    public static final int notification_bg_normal_pressed = 2131165384;
    public static final int notification_icon_background = 2131165385;
    public static final int notification_template_icon_bg = 2131165386;
    public static final int notification_template_icon_low_bg = 2131165387;
    public static final int notification_tile_bg = 2131165388;
    public static final int notify_panel_notification_icon_bg = 2131165389;

    static {
        // Runs once, during class initialization, before any code can observe either blank final.
        // Assigning either field anywhere else, or twice here, is a compile error.
        com_facebook_close = 2131165296;
        // setBackgroundResource in NativeAdManager receives this value unchanged, so it must stay
        // a value the platform accepts as a drawable resource.
        shape_roundedwhite = 2131165400;
    }

}
