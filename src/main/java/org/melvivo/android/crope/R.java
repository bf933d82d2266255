package org.melvivo.android.crope;

public final class R {
    public static final class array {
        public static final int dock_show_mode_entries=0x7f0b0008;
        public static final int dock_show_mode_entry_values=0x7f0b0009;
        public static final int empty=0x7f0b000c;
        public static final int unlock_process_entries=0x7f0b0004;
        public static final int unlock_process_entry_values=0x7f0b0005;
        public static final int unlock_slide_distance_entries=0x7f0b0006;
        public static final int unlock_slide_distance_entry_values=0x7f0b0007;
        public static final int veil_mode_entries=0x7f0b0000;
        public static final int veil_mode_entry_values=0x7f0b0001;
        public static final int veil_transparency_entries=0x7f0b0002;
        public static final int veil_transparency_entry_values=0x7f0b0003;
        public static final int widget_position_entries=0x7f0b000a;
        public static final int widget_position_entry_value=0x7f0b000b;
    }
    public static final class attr {
        public static final int actionbarCompatItemHomeStyle=0x7f010002;
        public static final int actionbarCompatItemStyle=0x7f010001;
        public static final int actionbarCompatProgressIndicatorStyle=0x7f010003;
        public static final int actionbarCompatTitleStyle=0x7f010000;
        public static final int borderDrawable=0x7f010005;
        public static final int maskDrawable=0x7f010004;
    }
    public static final class color {
        public static final int actionbar_title_color=0x7f060000;
    }
    public static final class dimen {
        public static final int actionbar_compat_button_home_width=0x7f070002;
        public static final int actionbar_compat_button_width=0x7f070001;
        public static final int actionbar_compat_height=0x7f070000;
    }
    public static final class drawable {
        public static final int actionbar_compat_item=0x7f020000;
        public static final int actionbar_compat_item_focused=0x7f020001;
        public static final int actionbar_compat_item_pressed=0x7f020002;
        public static final int actionbar_shadow=0x7f020003;
        public static final int arrow_right_float=0x7f020004;
        public static final int default_veil=0x7f020005;
        public static final int default_wallpaper=0x7f020006;
        public static final int dockbar_bg=0x7f020007;
        public static final int dockbar_pull=0x7f020008;
        public static final int help_dock=0x7f020009;
        public static final int help_unlock=0x7f02000a;
        public static final int help_widget=0x7f02000b;
        public static final int ic_home=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int ic_launcher_browser=0x7f02000e;
        public static final int ic_launcher_camera=0x7f02000f;
        public static final int ic_launcher_smsmms=0x7f020010;
        public static final int ic_veil=0x7f020011;
        public static final int preview_crope=0x7f020012;
        public static final int preview_default=0x7f020013;
        public static final int square_normal=0x7f020014;
        public static final int square_over=0x7f020015;
        public static final int theme_preview=0x7f020016;
    }
    public static final class id {
        public static final int actionbar_compat=0x7f080000;
        public static final int actionbar_compat_item_refresh=0x7f080003;
        public static final int actionbar_compat_item_refresh_progress=0x7f080002;
        public static final int actionbar_compat_title=0x7f080001;
        public static final int content=0x7f080005;
        public static final int crope_lock_app1=0x7f080006;
        public static final int crope_lock_app2=0x7f080007;
        public static final int crope_lock_app3=0x7f080008;
        public static final int crope_lock_app4=0x7f080009;
        public static final int crope_lock_app5=0x7f08000a;
        public static final int crope_lock_background=0x7f08000d;
        public static final int crope_lock_veil=0x7f08000e;
        public static final int crope_lock_widget_layout=0x7f08000b;
        public static final int handle=0x7f08000c;
        public static final int help_flipper=0x7f08000f;
        public static final int menu_refresh=0x7f080004;
        public static final int theme_detail_description=0x7f080012;
        public static final int theme_detail_icon=0x7f080010;
        public static final int theme_detail_label=0x7f080011;
        public static final int theme_detail_preview=0x7f080013;
    }
    public static final class layout {
        public static final int actionbar_compat=0x7f030000;
        public static final int actionbar_indeterminate_progress=0x7f030001;
        public static final int crope_admob=0x7f030002;
        public static final int crope_dock=0x7f030003;
        public static final int crope_lock=0x7f030004;
        public static final int crope_lock_always_hide=0x7f030005;
        public static final int crope_lock_always_show=0x7f030006;
        public static final int crope_wallpaper=0x7f030007;
        public static final int dialog_veil_transparency=0x7f030008;
        public static final int help=0x7f030009;
        public static final int help_about=0x7f03000a;
        public static final int help_dock=0x7f03000b;
        public static final int help_unlock=0x7f03000c;
        public static final int help_widget=0x7f03000d;
        public static final int icon_preference=0x7f03000e;
        public static final int icon_text_item=0x7f03000f;
        public static final int oss_license=0x7f030010;
        public static final int theme_banner_preference=0x7f030011;
        public static final int theme_detail=0x7f030012;
        public static final int widget_clock=0x7f030013;
        public static final int widget_nodata=0x7f030014;
    }
    public static final class raw {
        public static final int default_wallpaper=0x7f050000;
    }
    public static final class string {
        public static final int _default=0x7f0a0008;
        public static final int about=0x7f0a0005;
        public static final int about_summary=0x7f0a0027;
        public static final int adw_theme=0x7f0a000a;
        public static final int after=0x7f0a0014;
        public static final int app_name=0x7f0a0000;
        public static final int application1=0x7f0a004d;
        public static final int application2=0x7f0a004e;
        public static final int application3=0x7f0a004f;
        public static final int application4=0x7f0a0050;
        public static final int application5=0x7f0a0051;
        public static final int apply_theme_icon=0x7f0a0061;
        public static final int apply_theme_icon_summary=0x7f0a0062;
        public static final int ask_backup_settings=0x7f0a003b;
        public static final int ask_restore_settings=0x7f0a003c;
        public static final int backup_and_restore=0x7f0a0023;
        public static final int backup_and_restore_summary=0x7f0a0024;
        public static final int before=0x7f0a0013;
        public static final int browser=0x7f0a0011;
        public static final int build_information=0x7f0a002a;
        public static final int camera=0x7f0a0010;
        public static final int change_log=0x7f0a0037;
        public static final int change_log_summary=0x7f0a0038;
        public static final int changelog_code1=0x7f0a0078;
        public static final int changelog_code2=0x7f0a0076;
        public static final int changelog_code3=0x7f0a0074;
        public static final int changelog_code4=0x7f0a0072;
        public static final int changelog_code5=0x7f0a0070;
        public static final int changelog_code6=0x7f0a006e;
        public static final int close=0x7f0a000c;
        public static final int colon=0x7f0a000f;
        public static final int crope_lock_launcher=0x7f0a0069;
        public static final int crope_lock_veil=0x7f0a0068;
        public static final int data_backup=0x7f0a0064;
        public static final int data_backup_summary=0x7f0a0065;
        public static final int data_restore=0x7f0a0066;
        public static final int data_restore_summary=0x7f0a0067;
        public static final int details=0x7f0a0007;
        public static final int developed_by=0x7f0a000e;
        public static final int display_widget=0x7f0a0057;
        public static final int display_widget_default_value=0x7f0a0058;
        public static final int dock_launcher=0x7f0a004c;
        public static final int dock_show_mode=0x7f0a004a;
        public static final int dock_show_mode_default_value=0x7f0a004b;
        public static final int find_theme=0x7f0a0063;
        public static final int find_veil=0x7f0a0043;
        public static final int find_widget=0x7f0a005e;
        public static final int full_name=0x7f0a0001;
        public static final int general_behavior=0x7f0a001b;
        public static final int general_behavior_summary=0x7f0a001c;
        public static final int help=0x7f0a002c;
        public static final int help_dock_message=0x7f0a0030;
        public static final int help_first_message=0x7f0a002e;
        public static final int help_summary=0x7f0a002d;
        public static final int help_unlock_message=0x7f0a0031;
        public static final int help_widget_message=0x7f0a002f;
        public static final int icon_preference_drawable=0x7f0a006b;
        public static final int icon_text_item_drawable=0x7f0a006a;
        public static final int internationalization=0x7f0a0035;
        public static final int internationalization_summary=0x7f0a0036;
        public static final int japanese_translater=0x7f0a009b;
        public static final int legal_policy=0x7f0a0032;
        public static final int member=0x7f0a0033;
        public static final int member_summary=0x7f0a0034;
        public static final int message=0x7f0a0012;
        public static final int name_kazuhisa_ogami=0x7f0a009c;
        public static final int no_data=0x7f0a0015;
        public static final int not_found_app=0x7f0a001a;
        public static final int not_found_market=0x7f0a0019;
        public static final int open_source_license=0x7f0a0039;
        public static final int open_source_license_summary=0x7f0a003a;
        public static final int preference_dock=0x7f0a0021;
        public static final int preference_dock_summary=0x7f0a0022;
        public static final int preference_lock=0x7f0a0046;
        public static final int preference_theme=0x7f0a005f;
        public static final int preference_veil=0x7f0a003d;
        public static final int preference_veil_summary=0x7f0a003e;
        public static final int preference_widget=0x7f0a0056;
        public static final int prefs_key_data_backup=0x7f0a0092;
        public static final int prefs_key_data_restore=0x7f0a0093;
        public static final int prefs_key_dock_launcher1=0x7f0a008d;
        public static final int prefs_key_dock_launcher2=0x7f0a008e;
        public static final int prefs_key_dock_launcher3=0x7f0a008f;
        public static final int prefs_key_dock_launcher4=0x7f0a0090;
        public static final int prefs_key_dock_launcher5=0x7f0a0091;
        public static final int prefs_key_dock_show_mode=0x7f0a007f;
        public static final int prefs_key_find_theme=0x7f0a0083;
        public static final int prefs_key_find_veil=0x7f0a008c;
        public static final int prefs_key_find_widget=0x7f0a0082;
        public static final int prefs_key_lock_enabled=0x7f0a0079;
        public static final int prefs_key_preview_screen_lock=0x7f0a0094;
        public static final int prefs_key_swype_unlock=0x7f0a007d;
        public static final int prefs_key_theme_banner=0x7f0a0086;
        public static final int prefs_key_theme_icon=0x7f0a0085;
        public static final int prefs_key_theme_package=0x7f0a0084;
        public static final int prefs_key_unlock_process=0x7f0a007c;
        public static final int prefs_key_unlock_slide_distance=0x7f0a007e;
        public static final int prefs_key_veil_mode=0x7f0a008a;
        public static final int prefs_key_veil_package=0x7f0a0089;
        public static final int prefs_key_veil_transparency=0x7f0a008b;
        public static final int prefs_key_version=0x7f0a0087;
        public static final int prefs_key_wallpaper_transparent=0x7f0a0088;
        public static final int prefs_key_widget_clickable=0x7f0a0081;
        public static final int prefs_key_widget_enabled=0x7f0a007a;
        public static final int prefs_key_widget_id=0x7f0a007b;
        public static final int prefs_key_widget_position=0x7f0a0080;
        public static final int preview_screen_lock=0x7f0a0025;
        public static final int preview_screen_lock_summary=0x7f0a0026;
        public static final int rate=0x7f0a0006;
        public static final int reset_preferences=0x7f0a0028;
        public static final int reset_preferences_summary=0x7f0a0029;
        public static final int screen_lock=0x7f0a0016;
        public static final int screen_lock_summary=0x7f0a006c;
        public static final int screen_lock_summary_off=0x7f0a0018;
        public static final int screen_lock_summary_on=0x7f0a0017;
        public static final int select_theme=0x7f0a0060;
        public static final int select_veil=0x7f0a0042;
        public static final int static_actionbarcompat=0x7f0a009a;
        public static final int static_apache_license_uri=0x7f0a0099;
        public static final int static_market_details=0x7f0a0098;
        public static final int static_search_theme=0x7f0a0097;
        public static final int static_search_veil=0x7f0a0096;
        public static final int static_search_widget=0x7f0a0095;
        public static final int theme=0x7f0a0009;
        public static final int theme_description=0x7f0a0004;
        public static final int theme_settings=0x7f0a001f;
        public static final int theme_settings_summary=0x7f0a0020;
        public static final int ui_settings=0x7f0a001d;
        public static final int ui_settings_summary=0x7f0a001e;
        public static final int unlock_process=0x7f0a0047;
        public static final int unlock_process_default_value=0x7f0a0041;
        public static final int unlock_slide_distance=0x7f0a0048;
        public static final int unlock_slide_distance_default_value=0x7f0a0049;
        public static final int melvivo=0x7f0a0003;
        public static final int veil=0x7f0a000b;
        public static final int veil_mode=0x7f0a003f;
        public static final int veil_mode_default_value=0x7f0a0040;
        public static final int veil_transparency=0x7f0a0044;
        public static final int veil_transparency_default_value=0x7f0a0045;
        public static final int version=0x7f0a002b;
        public static final int versionname_code1=0x7f0a0077;
        public static final int versionname_code2=0x7f0a0075;
        public static final int versionname_code3=0x7f0a0073;
        public static final int versionname_code4=0x7f0a0071;
        public static final int versionname_code5=0x7f0a006f;
        public static final int versionname_code6=0x7f0a006d;
        public static final int wallpaper_transparent=0x7f0a0052;
        public static final int wallpaper_transparent_default_value=0x7f0a0055;
        public static final int wallpaper_transparent_summary_off=0x7f0a0054;
        public static final int wallpaper_transparent_summary_on=0x7f0a0053;
        public static final int whats_new=0x7f0a000d;
        public static final int widget_clickable=0x7f0a005d;
        public static final int widget_clock_name=0x7f0a0002;
        public static final int widget_id=0x7f0a0059;
        public static final int widget_position=0x7f0a005a;
        public static final int widget_position_default_value=0x7f0a005c;
        public static final int widget_position_summary=0x7f0a005b;
    }
    public static final class style {
        public static final int ActionBar=0x7f090008;
        public static final int ActionBarCompat=0x7f090001;
        public static final int ActionBarCompatHomeItem=0x7f090007;
        public static final int ActionBarCompatItem=0x7f090006;
        public static final int ActionBarCompatItemBase=0x7f090002;
        public static final int ActionBarCompatProgressIndicator=0x7f090003;
        public static final int ActionBarCompatTitle=0x7f090005;
        public static final int ActionBarCompatTitleBase=0x7f090004;
        public static final int ActionBarTitle=0x7f090009;
        public static final int AppTheme=0x7f090000;
        public static final int Theme_Light=0x7f09000a;
    }
    public static final class styleable {
        public static final int AppTheme_actionbarCompatItemHomeStyle = 2;
        public static final int AppTheme_actionbarCompatItemStyle = 1;
        public static final int AppTheme_actionbarCompatProgressIndicatorStyle = 3;
        public static final int AppTheme_actionbarCompatTitleStyle = 0;
        public static final int BezelImageView_borderDrawable = 1;
        public static final int BezelImageView_maskDrawable = 0;
        /** Attributes that can be used with a AppTheme. */
        public static final int[] AppTheme = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /** Attributes that can be used with the BezelImageView. */
        public static final int[] BezelImageView = {
            0x7f010004, 0x7f010005
        };
    }
    public static final class xml {
        public static final int prefs_about=0x7f040000;
        public static final int prefs_changelog=0x7f040001;
        public static final int prefs_data=0x7f040002;
        public static final int prefs_general=0x7f040003;
        public static final int prefs_i18n=0x7f040004;
        public static final int prefs_main=0x7f040005;
        public static final int prefs_theme=0x7f040006;
        public static final int prefs_ui=0x7f040007;
        public static final int widget_clock=0x7f040008;
    }
}
