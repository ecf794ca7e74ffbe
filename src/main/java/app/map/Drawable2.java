/*
 * Holds the integer identifiers of drawable resources as named constants, so other code can pass a
 * drawable to Android resource calls by name instead of by raw number. There are no methods and no
 * mutable state: every member is a public static final int. Each value is exactly one larger than
 * the constant before it, and the names are in ascending character order. Because these are
 * compile-time constants, javac copies the values into any class that reads them, so a changed
 * value only reaches callers that are compiled again. The same property lets them serve as switch
 * case labels.
 */
package app.map;

// Drawable resource ids.
public final class Drawable2 {
	/**
	 * The a_keyboard_ group spans 2131165191 to 2131165274, 84 ids in all, and sorts before abc_
	 * because the underscore (code 95) comes before the letter b (code 98). It shares 83 key
	 * suffixes with the keyboard_ group further down, but each name has its own id: a_keyboard_a
	 * is 2131165201 while keyboard_a is 2131165461, so the two are never interchangeable.
	 */
	public static final int a_keyboard_0=2131165191;
	public static final int a_keyboard_1=2131165192;
	public static final int a_keyboard_2=2131165193;
	public static final int a_keyboard_3=2131165194;
	public static final int a_keyboard_4=2131165195;
	public static final int a_keyboard_5=2131165196;
	public static final int a_keyboard_6=2131165197;
	public static final int a_keyboard_7=2131165198;
	public static final int a_keyboard_8=2131165199;
	/**
	 * Digits 0 to 9 form an unbroken run, so a_keyboard_0 plus a digit d gives the matching id for
	 * these values, for example 2131165191 + 7 = 2131165198, which is a_keyboard_7.
	 */
	public static final int a_keyboard_9=2131165200;
	/**
	 * Letters are not contiguous because other names sort between them: a_keyboard_b (2131165202)
	 * is followed by backslash and backspace before a_keyboard_c (2131165205), so adding an offset
	 * to a_keyboard_a does not reliably reach a given letter.
	 */
	public static final int a_keyboard_a=2131165201;
	public static final int a_keyboard_b=2131165202;
	public static final int a_keyboard_backslash=2131165203;
	public static final int a_keyboard_backspace=2131165204;
	public static final int a_keyboard_c=2131165205;
	public static final int a_keyboard_capslock=2131165206;
	public static final int a_keyboard_comma=2131165207;
	public static final int a_keyboard_d=2131165208;
	public static final int a_keyboard_del=2131165209;
	public static final int a_keyboard_downarrow=2131165210;
	public static final int a_keyboard_e=2131165211;
	public static final int a_keyboard_end=2131165212;
	public static final int a_keyboard_enter=2131165213;
	public static final int a_keyboard_equal=2131165214;
	public static final int a_keyboard_esc=2131165215;
	public static final int a_keyboard_f=2131165216;
	/**
	 * Names sort by character, not by number, so the function-key ids run f1, f10, f11, f12, f2 up
	 * to f9. As a result a_keyboard_f1 + 1 is 2131165218, which is a_keyboard_f10, not
	 * a_keyboard_f2 (2131165221).
	 */
	public static final int a_keyboard_f1=2131165217;
	public static final int a_keyboard_f10=2131165218;
	public static final int a_keyboard_f11=2131165219;
	public static final int a_keyboard_f12=2131165220;
	public static final int a_keyboard_f2=2131165221;
	public static final int a_keyboard_f3=2131165222;
	public static final int a_keyboard_f4=2131165223;
	public static final int a_keyboard_f5=2131165224;
	public static final int a_keyboard_f6=2131165225;
	public static final int a_keyboard_f7=2131165226;
	public static final int a_keyboard_f8=2131165227;
	public static final int a_keyboard_f9=2131165228;
	public static final int a_keyboard_fullstop=2131165229;
	public static final int a_keyboard_g=2131165230;
	public static final int a_keyboard_h=2131165231;
	public static final int a_keyboard_home=2131165232;
	public static final int a_keyboard_i=2131165233;
	public static final int a_keyboard_ins=2131165234;
	public static final int a_keyboard_j=2131165235;
	public static final int a_keyboard_k=2131165236;
	public static final int a_keyboard_l=2131165237;
	public static final int a_keyboard_leftalt=2131165238;
	public static final int a_keyboard_leftarrow=2131165239;
	public static final int a_keyboard_leftbracket=2131165240;
	public static final int a_keyboard_leftctrl=2131165241;
	public static final int a_keyboard_leftshift=2131165242;
	public static final int a_keyboard_m=2131165243;
	public static final int a_keyboard_n=2131165244;
	public static final int a_keyboard_o=2131165245;
	public static final int a_keyboard_p=2131165246;
	public static final int a_keyboard_pagedown=2131165247;
	public static final int a_keyboard_pageup=2131165248;
	public static final int a_keyboard_q=2131165249;
	public static final int a_keyboard_quotemark=2131165250;
	public static final int a_keyboard_r=2131165251;
	public static final int a_keyboard_rightalt=2131165252;
	public static final int a_keyboard_rightarrow=2131165253;
	public static final int a_keyboard_rightbracket=2131165254;
	public static final int a_keyboard_rightctrl=2131165255;
	public static final int a_keyboard_rightshift=2131165256;
	public static final int a_keyboard_s=2131165257;
	public static final int a_keyboard_semicolon=2131165258;
	public static final int a_keyboard_slash=2131165259;
	public static final int a_keyboard_spacebar=2131165260;
	public static final int a_keyboard_sub=2131165261;
	public static final int a_keyboard_t=2131165262;
	public static final int a_keyboard_tab=2131165263;
	public static final int a_keyboard_tilde=2131165264;
	public static final int a_keyboard_u=2131165265;
	/**
	 * a_keyboard_udlr has no keyboard_ counterpart, just as keyboard_aswd and keyboard_undefined
	 * have no a_keyboard_ one. With these extra names the offsets from each group's start differ,
	 * e.g. the b key is 11 past a_keyboard_0 but 12 past keyboard_0, so the groups cannot be
	 * matched by position.
	 */
	public static final int a_keyboard_udlr=2131165266;
	public static final int a_keyboard_uparrow=2131165267;
	public static final int a_keyboard_v=2131165268;
	public static final int a_keyboard_w=2131165269;
	/**
	 * a_keyboard_wasd (2131165270) and keyboard_wasd (2131165534) are separate ids, and the
	 * keyboard_ group also has keyboard_aswd as a differently spelled constant, so each spelling
	 * must be picked on purpose.
	 */
	public static final int a_keyboard_wasd=2131165270;
	public static final int a_keyboard_windows=2131165271;
	public static final int a_keyboard_x=2131165272;
	public static final int a_keyboard_y=2131165273;
	public static final int a_keyboard_z=2131165274;
	/**
	 * The a_keypad_ and keypad_ groups each hold the same 12 suffixes, digits 0 to 9 then del and
	 * numlock. Within each group the digits are consecutive, so a_keypad_0 + 3 = 2131165278 =
	 * a_keypad_3.
	 */
	public static final int a_keypad_0=2131165275;
	public static final int a_keypad_1=2131165276;
	public static final int a_keypad_2=2131165277;
	public static final int a_keypad_3=2131165278;
	public static final int a_keypad_4=2131165279;
	public static final int a_keypad_5=2131165280;
	public static final int a_keypad_6=2131165281;
	public static final int a_keypad_7=2131165282;
	public static final int a_keypad_8=2131165283;
	public static final int a_keypad_9=2131165284;
	public static final int a_keypad_del=2131165285;
	public static final int a_keypad_numlock=2131165286;
	/**
	 * a_mouse_ has 8 constants, and each of their suffixes also appears after the plain mouse_
	 * prefix with a different value, for example a_mouse_config is 2131165287 while mouse_config
	 * is 2131165562.
	 */
	public static final int a_mouse_config=2131165287;
	public static final int a_mouse_downkey=2131165288;
	public static final int a_mouse_leftkey=2131165289;
	public static final int a_mouse_middlekey=2131165290;
	public static final int a_mouse_rightkey=2131165291;
	public static final int a_mouse_upkey=2131165292;
	public static final int a_mouse_wheeldown=2131165293;
	public static final int a_mouse_wheelup=2131165294;
	/**
	 * The abc_ group runs to abc_vector_test at 2131165380, 86 ids. Numbered tails such as _000
	 * and _015 are part of the names only and do not change the step, which is still exactly one
	 * per constant.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=2131165295;
	public static final int abc_action_bar_item_background_material=2131165296;
	public static final int abc_btn_borderless_material=2131165297;
	public static final int abc_btn_check_material=2131165298;
	public static final int abc_btn_check_material_anim=2131165299;
	public static final int abc_btn_check_to_on_mtrl_000=2131165300;
	public static final int abc_btn_check_to_on_mtrl_015=2131165301;
	public static final int abc_btn_colored_material=2131165302;
	public static final int abc_btn_default_mtrl_shape=2131165303;
	public static final int abc_btn_radio_material=2131165304;
	public static final int abc_btn_radio_material_anim=2131165305;
	public static final int abc_btn_radio_to_on_mtrl_000=2131165306;
	public static final int abc_btn_radio_to_on_mtrl_015=2131165307;
	public static final int abc_btn_switch_to_on_mtrl_00001=2131165308;
	public static final int abc_btn_switch_to_on_mtrl_00012=2131165309;
	public static final int abc_cab_background_internal_bg=2131165310;
	public static final int abc_cab_background_top_material=2131165311;
	public static final int abc_cab_background_top_mtrl_alpha=2131165312;
	public static final int abc_control_background_material=2131165313;
	public static final int abc_dialog_material_background=2131165314;
	public static final int abc_edit_text_material=2131165315;
	public static final int abc_ic_ab_back_material=2131165316;
	public static final int abc_ic_arrow_drop_right_black_24dp=2131165317;
	public static final int abc_ic_clear_material=2131165318;
	public static final int abc_ic_commit_search_api_mtrl_alpha=2131165319;
	public static final int abc_ic_go_search_api_material=2131165320;
	public static final int abc_ic_menu_copy_mtrl_am_alpha=2131165321;
	public static final int abc_ic_menu_cut_mtrl_alpha=2131165322;
	public static final int abc_ic_menu_overflow_material=2131165323;
	public static final int abc_ic_menu_paste_mtrl_am_alpha=2131165324;
	public static final int abc_ic_menu_selectall_mtrl_alpha=2131165325;
	public static final int abc_ic_menu_share_mtrl_alpha=2131165326;
	public static final int abc_ic_search_api_material=2131165327;
	public static final int abc_ic_star_black_16dp=2131165328;
	public static final int abc_ic_star_black_36dp=2131165329;
	public static final int abc_ic_star_black_48dp=2131165330;
	public static final int abc_ic_star_half_black_16dp=2131165331;
	public static final int abc_ic_star_half_black_36dp=2131165332;
	public static final int abc_ic_star_half_black_48dp=2131165333;
	public static final int abc_ic_voice_search_api_material=2131165334;
	public static final int abc_item_background_holo_dark=2131165335;
	public static final int abc_item_background_holo_light=2131165336;
	public static final int abc_list_divider_material=2131165337;
	public static final int abc_list_divider_mtrl_alpha=2131165338;
	public static final int abc_list_focused_holo=2131165339;
	public static final int abc_list_longpressed_holo=2131165340;
	public static final int abc_list_pressed_holo_dark=2131165341;
	public static final int abc_list_pressed_holo_light=2131165342;
	public static final int abc_list_selector_background_transition_holo_dark=2131165343;
	public static final int abc_list_selector_background_transition_holo_light=2131165344;
	public static final int abc_list_selector_disabled_holo_dark=2131165345;
	public static final int abc_list_selector_disabled_holo_light=2131165346;
	public static final int abc_list_selector_holo_dark=2131165347;
	public static final int abc_list_selector_holo_light=2131165348;
	public static final int abc_menu_hardkey_panel_mtrl_mult=2131165349;
	public static final int abc_popup_background_mtrl_mult=2131165350;
	public static final int abc_ratingbar_indicator_material=2131165351;
	public static final int abc_ratingbar_material=2131165352;
	public static final int abc_ratingbar_small_material=2131165353;
	public static final int abc_scrubber_control_off_mtrl_alpha=2131165354;
	public static final int abc_scrubber_control_to_pressed_mtrl_000=2131165355;
	public static final int abc_scrubber_control_to_pressed_mtrl_005=2131165356;
	public static final int abc_scrubber_primary_mtrl_alpha=2131165357;
	public static final int abc_scrubber_track_mtrl_alpha=2131165358;
	public static final int abc_seekbar_thumb_material=2131165359;
	public static final int abc_seekbar_tick_mark_material=2131165360;
	public static final int abc_seekbar_track_material=2131165361;
	public static final int abc_spinner_mtrl_am_alpha=2131165362;
	public static final int abc_spinner_textfield_background_material=2131165363;
	public static final int abc_switch_thumb_material=2131165364;
	public static final int abc_switch_track_mtrl_alpha=2131165365;
	public static final int abc_tab_indicator_material=2131165366;
	public static final int abc_tab_indicator_mtrl_alpha=2131165367;
	public static final int abc_text_cursor_material=2131165368;
	public static final int abc_text_select_handle_left_mtrl_dark=2131165369;
	public static final int abc_text_select_handle_left_mtrl_light=2131165370;
	public static final int abc_text_select_handle_middle_mtrl_dark=2131165371;
	public static final int abc_text_select_handle_middle_mtrl_light=2131165372;
	public static final int abc_text_select_handle_right_mtrl_dark=2131165373;
	public static final int abc_text_select_handle_right_mtrl_light=2131165374;
	public static final int abc_textfield_activated_mtrl_alpha=2131165375;
	public static final int abc_textfield_default_mtrl_alpha=2131165376;
	public static final int abc_textfield_search_activated_mtrl_alpha=2131165377;
	public static final int abc_textfield_search_default_mtrl_alpha=2131165378;
	public static final int abc_textfield_search_material=2131165379;
	public static final int abc_vector_test=2131165380;
	/**
	 * Plain names begin here, with about at 2131165381, one past abc_vector_test. No group
	 * boundary is marked in the numbers, so a test of whether an id lies between two of these
	 * constants depends entirely on the alphabetical layout shown.
	 */
	public static final int about=2131165381;
	public static final int add_game=2131165382;
	/**
	 * alt, ctrl, enter and shift each have a plain id and a _selected id, and the _selected one is
	 * the plain one plus one, e.g. alt 2131165383 and alt_selected 2131165384, or shift 2131165608
	 * and shift_selected 2131165609.
	 */
	public static final int alt=2131165383;
	public static final int alt_selected=2131165384;
	public static final int avd_hide_password=2131165385;
	public static final int avd_show_password=2131165386;
	public static final int back=2131165387;
	public static final int blank_key=2131165388;
	/**
	 * The checkbox state ids are two apart rather than one: checked is 2131165389 and unchecked is
	 * 2131165391, because the checked_to_unchecked animation name sorts between them. The radio
	 * ids follow the same pattern.
	 */
	public static final int btn_checkbox_checked_mtrl=2131165389;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131165390;
	public static final int btn_checkbox_unchecked_mtrl=2131165391;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131165392;
	public static final int btn_radio_off_mtrl=2131165393;
	public static final int btn_radio_off_to_on_mtrl_animation=2131165394;
	public static final int btn_radio_on_mtrl=2131165395;
	public static final int btn_radio_on_to_off_mtrl_animation=2131165396;
	/**
	 * The button_ ids follow the btn_ ones because the second letter t sorts before u.
	 * button_cancel starts the run at 2131165397.
	 */
	public static final int button_cancel=2131165397;
	public static final int button_export=2131165398;
	public static final int button_import=2131165399;
	public static final int button_minus=2131165400;
	public static final int button_plus=2131165401;
	public static final int button_save=2131165402;
	/**
	 * The eight button_style_ ids run without gaps from 2131165403 to 2131165410.
	 */
	public static final int button_style_danger=2131165403;
	public static final int button_style_dash=2131165404;
	public static final int button_style_hollow=2131165405;
	public static final int button_style_hollow_white=2131165406;
	public static final int button_style_primary=2131165407;
	public static final int button_style_radius=2131165408;
	public static final int button_style_transparent_gray=2131165409;
	public static final int button_style_transparent_white=2131165410;
	public static final int button_test=2131165411;
	public static final int button_white=2131165412;
	public static final int button_white_bottom=2131165413;
	public static final int button_white_top=2131165414;
	public static final int camera=2131165415;
	public static final int clear_map=2131165416;
	public static final int clear_user_info=2131165417;
	public static final int close=2131165418;
	public static final int company_background=2131165419;
	public static final int ctrl=2131165420;
	public static final int ctrl_selected=2131165421;
	public static final int default_user_icon=2131165422;
	/**
	 * design_ic_visibility (2131165425) and design_ic_visibility_off (2131165426) are a one-apart
	 * pair, since no other name sorts between them.
	 */
	public static final int design_bottom_navigation_item_background=2131165423;
	public static final int design_fab_background=2131165424;
	public static final int design_ic_visibility=2131165425;
	public static final int design_ic_visibility_off=2131165426;
	public static final int design_password_eye=2131165427;
	public static final int design_snackbar_background=2131165428;
	/**
	 * device_manage and device_manage_selected are 2131165430 and 2131165431, and device_update
	 * and device_update_big are likewise adjacent at 2131165433 and 2131165434.
	 */
	public static final int device_exit=2131165429;
	public static final int device_manage=2131165430;
	public static final int device_manage_selected=2131165431;
	public static final int device_reset=2131165432;
	public static final int device_update=2131165433;
	public static final int device_update_big=2131165434;
	public static final int dialog_app_select_background=2131165435;
	public static final int dialog_device_test_background=2131165436;
	public static final int display_style_radius=2131165437;
	public static final int enter=2131165438;
	public static final int enter_selected=2131165439;
	public static final int game_icon=2131165440;
	public static final int hardware_info=2131165441;
	public static final int homepage=2131165442;
	public static final int ic_action_notify_cancel=2131165443;
	public static final int ic_launcher_background=2131165444;
	public static final int ic_launcher_foreground=2131165445;
	public static final int ic_mtrl_chip_checked_black=2131165446;
	public static final int ic_mtrl_chip_checked_circle=2131165447;
	public static final int ic_mtrl_chip_close_circle=2131165448;
	public static final int ic_stat_notify_dfu=2131165449;
	public static final int icon=2131165450;
	/**
	 * The keyboard_ group spans 2131165451 to 2131165538, 88 ids. These are the 83 suffixes it
	 * shares with a_keyboard_, plus aswd, undefined and three keyboard_mouse names. keyboard_0 + d
	 * gives digit d here too, e.g. 2131165451 + 4 = 2131165455 = keyboard_4.
	 */
	public static final int keyboard_0=2131165451;
	public static final int keyboard_1=2131165452;
	public static final int keyboard_2=2131165453;
	public static final int keyboard_3=2131165454;
	public static final int keyboard_4=2131165455;
	public static final int keyboard_5=2131165456;
	public static final int keyboard_6=2131165457;
	public static final int keyboard_7=2131165458;
	public static final int keyboard_8=2131165459;
	public static final int keyboard_9=2131165460;
	public static final int keyboard_a=2131165461;
	/**
	 * keyboard_aswd sorts right after keyboard_a, which pushes keyboard_b to 2131165463, two past
	 * keyboard_a rather than one.
	 */
	public static final int keyboard_aswd=2131165462;
	public static final int keyboard_b=2131165463;
	public static final int keyboard_backslash=2131165464;
	public static final int keyboard_backspace=2131165465;
	public static final int keyboard_c=2131165466;
	public static final int keyboard_capslock=2131165467;
	public static final int keyboard_comma=2131165468;
	public static final int keyboard_d=2131165469;
	public static final int keyboard_del=2131165470;
	public static final int keyboard_downarrow=2131165471;
	public static final int keyboard_e=2131165472;
	public static final int keyboard_end=2131165473;
	public static final int keyboard_enter=2131165474;
	public static final int keyboard_equal=2131165475;
	public static final int keyboard_esc=2131165476;
	public static final int keyboard_f=2131165477;
	public static final int keyboard_f1=2131165478;
	/**
	 * As in the a_keyboard_ group, keyboard_f10 to keyboard_f12 come between keyboard_f1 and
	 * keyboard_f2, so keyboard_f2 is 2131165482, four past keyboard_f1 (2131165478).
	 */
	public static final int keyboard_f10=2131165479;
	public static final int keyboard_f11=2131165480;
	public static final int keyboard_f12=2131165481;
	public static final int keyboard_f2=2131165482;
	public static final int keyboard_f3=2131165483;
	public static final int keyboard_f4=2131165484;
	public static final int keyboard_f5=2131165485;
	public static final int keyboard_f6=2131165486;
	public static final int keyboard_f7=2131165487;
	public static final int keyboard_f8=2131165488;
	public static final int keyboard_f9=2131165489;
	public static final int keyboard_fullstop=2131165490;
	public static final int keyboard_g=2131165491;
	public static final int keyboard_h=2131165492;
	public static final int keyboard_home=2131165493;
	public static final int keyboard_i=2131165494;
	public static final int keyboard_ins=2131165495;
	public static final int keyboard_j=2131165496;
	public static final int keyboard_k=2131165497;
	public static final int keyboard_l=2131165498;
	public static final int keyboard_leftalt=2131165499;
	public static final int keyboard_leftarrow=2131165500;
	public static final int keyboard_leftbracket=2131165501;
	public static final int keyboard_leftctrl=2131165502;
	public static final int keyboard_leftshift=2131165503;
	public static final int keyboard_m=2131165504;
	/**
	 * keyboard_mouse (2131165505) and keyboard_mouse_selected (2131165507) are two apart, not one
	 * as with alt or ctrl, because keyboard_mouse_connect_background sorts between them. Code that
	 * finds a selected id by adding one would get the background id instead.
	 */
	public static final int keyboard_mouse=2131165505;
	public static final int keyboard_mouse_connect_background=2131165506;
	public static final int keyboard_mouse_selected=2131165507;
	public static final int keyboard_n=2131165508;
	public static final int keyboard_o=2131165509;
	public static final int keyboard_p=2131165510;
	public static final int keyboard_pagedown=2131165511;
	public static final int keyboard_pageup=2131165512;
	public static final int keyboard_q=2131165513;
	public static final int keyboard_quotemark=2131165514;
	public static final int keyboard_r=2131165515;
	public static final int keyboard_rightalt=2131165516;
	public static final int keyboard_rightarrow=2131165517;
	public static final int keyboard_rightbracket=2131165518;
	public static final int keyboard_rightctrl=2131165519;
	public static final int keyboard_rightshift=2131165520;
	public static final int keyboard_s=2131165521;
	public static final int keyboard_semicolon=2131165522;
	public static final int keyboard_slash=2131165523;
	public static final int keyboard_spacebar=2131165524;
	public static final int keyboard_sub=2131165525;
	public static final int keyboard_t=2131165526;
	public static final int keyboard_tab=2131165527;
	public static final int keyboard_tilde=2131165528;
	public static final int keyboard_u=2131165529;
	/**
	 * keyboard_undefined (2131165530) exists only in this group; there is no a_keyboard_undefined
	 * to pair it with.
	 */
	public static final int keyboard_undefined=2131165530;
	public static final int keyboard_uparrow=2131165531;
	public static final int keyboard_v=2131165532;
	public static final int keyboard_w=2131165533;
	public static final int keyboard_wasd=2131165534;
	public static final int keyboard_windows=2131165535;
	public static final int keyboard_x=2131165536;
	public static final int keyboard_y=2131165537;
	public static final int keyboard_z=2131165538;
	/**
	 * keypad_0 to keypad_9 are 2131165539 to 2131165548, so keypad_0 + d works for digits.
	 * keypad_del and keypad_numlock follow at 2131165549 and 2131165550.
	 */
	public static final int keypad_0=2131165539;
	public static final int keypad_1=2131165540;
	public static final int keypad_2=2131165541;
	public static final int keypad_3=2131165542;
	public static final int keypad_4=2131165543;
	public static final int keypad_5=2131165544;
	public static final int keypad_6=2131165545;
	public static final int keypad_7=2131165546;
	public static final int keypad_8=2131165547;
	public static final int keypad_9=2131165548;
	public static final int keypad_del=2131165549;
	public static final int keypad_numlock=2131165550;
	/**
	 * left_arrow (2131165551) and right_arrow (2131165599) are standalone names, distinct from
	 * keyboard_leftarrow and keyboard_rightarrow.
	 */
	public static final int left_arrow=2131165551;
	public static final int menu_big_left=2131165552;
	public static final int menu_big_right=2131165553;
	public static final int menu_big_up=2131165554;
	public static final int menu_small=2131165555;
	public static final int mine=2131165556;
	public static final int mine_selected=2131165557;
	public static final int mobile=2131165558;
	public static final int mobile_gray=2131165559;
	/**
	 * Several mouse_ names are near-duplicates with distinct ids. Examples are mouse_wheel_down
	 * 2131165574 versus mouse_wheeldown 2131165576, mouse_wheel_up 2131165575 versus mouse_wheelup
	 * 2131165577, and mouse_left 2131165567 versus mouse_leftkey 2131165568.
	 */
	public static final int mouse=2131165560;
	/**
	 * mouse_arraw is spelled as it stands, and any reference must use that exact spelling.
	 */
	public static final int mouse_arraw=2131165561;
	public static final int mouse_config=2131165562;
	public static final int mouse_downkey=2131165563;
	/**
	 * mouse_key, mouse_key_down and mouse_key_up are 2131165564 to 2131165566. They are not the
	 * same as mouse_downkey (2131165563) or mouse_upkey (2131165573).
	 */
	public static final int mouse_key=2131165564;
	public static final int mouse_key_down=2131165565;
	public static final int mouse_key_up=2131165566;
	public static final int mouse_left=2131165567;
	public static final int mouse_leftkey=2131165568;
	public static final int mouse_middle=2131165569;
	public static final int mouse_middlekey=2131165570;
	public static final int mouse_right=2131165571;
	public static final int mouse_rightkey=2131165572;
	public static final int mouse_upkey=2131165573;
	public static final int mouse_wheel_down=2131165574;
	public static final int mouse_wheel_up=2131165575;
	public static final int mouse_wheeldown=2131165576;
	public static final int mouse_wheelup=2131165577;
	public static final int mtrl_snackbar_background=2131165578;
	public static final int mtrl_tabs_default_indicator=2131165579;
	public static final int my_homepage=2131165580;
	public static final int navigation_empty_icon=2131165581;
	/**
	 * The notification_ ids run from 2131165582 to 2131165592, and
	 * notify_panel_notification_icon_bg follows at 2131165593 because i sorts before y at the
	 * sixth letter.
	 */
	public static final int notification_action_background=2131165582;
	public static final int notification_bg=2131165583;
	public static final int notification_bg_low=2131165584;
	public static final int notification_bg_low_normal=2131165585;
	public static final int notification_bg_low_pressed=2131165586;
	public static final int notification_bg_normal=2131165587;
	public static final int notification_bg_normal_pressed=2131165588;
	public static final int notification_icon_background=2131165589;
	public static final int notification_template_icon_bg=2131165590;
	public static final int notification_template_icon_low_bg=2131165591;
	public static final int notification_tile_bg=2131165592;
	public static final int notify_panel_notification_icon_bg=2131165593;
	/**
	 * password and password_gray are adjacent at 2131165594 and 2131165595, as are user and
	 * user_gray at 2131165623 and 2131165624.
	 */
	public static final int password=2131165594;
	public static final int password_gray=2131165595;
	public static final int product_info=2131165596;
	public static final int qq=2131165597;
	public static final int remove_game=2131165598;
	public static final int right_arrow=2131165599;
	public static final int seekbar_style=2131165600;
	/**
	 * selected (2131165601) is a standalone id, not part of any of the name and name_selected
	 * pairs.
	 */
	public static final int selected=2131165601;
	public static final int service=2131165602;
	public static final int service_big=2131165603;
	public static final int service_center=2131165604;
	public static final int service_center_background=2131165605;
	public static final int setting=2131165606;
	public static final int setting_big=2131165607;
	public static final int shift=2131165608;
	public static final int shift_selected=2131165609;
	public static final int show_click=2131165610;
	/**
	 * splash1 to splash3 are consecutive, 2131165611 to 2131165613, so splash1 + i - 1 gives
	 * splash i for i from 1 to 3.
	 */
	public static final int splash1=2131165611;
	public static final int splash2=2131165612;
	public static final int splash3=2131165613;
	/**
	 * strategy and strategy_selected (2131165614, 2131165615) follow the plus-one pairing, as do
	 * mine, trash and windows with their _selected ids.
	 */
	public static final int strategy=2131165614;
	public static final int strategy_selected=2131165615;
	public static final int title_background=2131165616;
	public static final int title_bar_background=2131165617;
	public static final int title_mine_background=2131165618;
	public static final int tooltip_frame_dark=2131165619;
	public static final int tooltip_frame_light=2131165620;
	public static final int trash=2131165621;
	public static final int trash_selected=2131165622;
	public static final int user=2131165623;
	public static final int user_gray=2131165624;
	/**
	 * vaildation_gray (2131165625) sorts just before validation (2131165626) because of its
	 * spelling. It must be referenced exactly as written.
	 */
	public static final int vaildation_gray=2131165625;
	public static final int validation=2131165626;
	public static final int version_update=2131165627;
	public static final int wechat=2131165628;
	public static final int welcome=2131165629;
	/**
	 * window_display, window_hidden and window_remove are 2131165630 to 2131165632, separate from
	 * windows and keyboard_windows.
	 */
	public static final int window_display=2131165630;
	public static final int window_hidden=2131165631;
	public static final int window_remove=2131165632;
	public static final int windows=2131165633;
	/**
	 * windows_selected at 2131165634 is the largest value here, 443 above the smallest,
	 * a_keyboard_0 at 2131165191, which matches the 444 constants in the class.
	 */
	public static final int windows_selected=2131165634;
}
