package com.mivavik.push;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f06009c;
        public static final int emui_color_gray_10 = 0x7f06009d;
        public static final int emui_color_gray_7 = 0x7f06009e;

        private color() {
        }
    }

    public static final class drawable {
        public static final int jpush_btn_blue_bg = 0x7f0800a2;
        public static final int jpush_btn_grey_bg = 0x7f0800a3;
        public static final int jpush_cancel_btn_bg = 0x7f0800a4;
        public static final int jpush_close = 0x7f0800a5;
        public static final int jpush_ic_richpush_actionbar_back = 0x7f0800a6;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f0800a7;
        public static final int jpush_interstitial_bg = 0x7f0800a8;
        public static final int jpush_richpush_btn_selector = 0x7f0800a9;
        public static final int jpush_richpush_progressbar = 0x7f0800aa;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actionbarLayoutId = 0x7f090046;
        public static final int banner = 0x7f09005b;
        public static final int banner_content = 0x7f09005c;
        public static final int bg_view = 0x7f090062;
        public static final int btn_countdown = 0x7f09006b;
        public static final int btn_one = 0x7f09006d;
        public static final int btn_parent_view = 0x7f09006e;
        public static final int btn_two = 0x7f090070;
        public static final int content_view = 0x7f090090;
        public static final int countdown_container = 0x7f090093;
        public static final int enable_service_text = 0x7f0900bc;
        public static final int frame = 0x7f0900e1;
        public static final int image = 0x7f0900fc;
        public static final int image_close = 0x7f0900fd;
        public static final int image_only = 0x7f0900ff;
        public static final int image_small = 0x7f090100;
        public static final int imgRichpushBtnBack = 0x7f090105;
        public static final int imgView = 0x7f090106;
        public static final int img_bottom_close = 0x7f090107;
        public static final int img_top_close = 0x7f090108;
        public static final int margeview = 0x7f090143;
        public static final int popLayoutId = 0x7f090191;
        public static final int pushPrograssBar = 0x7f090199;
        public static final int rlRichpushTitleBar = 0x7f0901a5;
        public static final int text_content = 0x7f090202;
        public static final int text_title = 0x7f090205;
        public static final int tvRichpushTitle = 0x7f090223;
        public static final int wvPopwin = 0x7f090268;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c001f;
        public static final int hwpush_trans_activity = 0x7f0c0046;
        public static final int jpush_banner = 0x7f0c0049;
        public static final int jpush_full = 0x7f0c004a;
        public static final int jpush_interstitial = 0x7f0c004b;
        public static final int jpush_popwin_layout = 0x7f0c004c;
        public static final int jpush_webview_layout = 0x7f0c004d;

        private layout() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 0x7f11006c;
        public static final int hms_bindfaildlg_message = 0x7f11006d;
        public static final int hms_bindfaildlg_title = 0x7f11006e;
        public static final int hms_confirm = 0x7f11006f;
        public static final int hms_is_spoof = 0x7f110070;
        public static final int hms_push_channel = 0x7f110071;
        public static final int hms_spoof_hints = 0x7f110072;
        public static final int jg_channel_name_p_default = 0x7f110076;
        public static final int jg_channel_name_p_high = 0x7f110077;
        public static final int jg_channel_name_p_low = 0x7f110078;
        public static final int jg_channel_name_p_min = 0x7f110079;
        public static final int push_cat_body = 0x7f1100dd;
        public static final int push_cat_head = 0x7f1100de;
        public static final int system_default_channel = 0x7f11010a;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f1200e3;
        public static final int JPushTheme = 0x7f1200ef;
        public static final int LoadTheme = 0x7f1200f0;
        public static final int MyDialogStyle = 0x7f1200fc;

        private style() {
        }
    }
}
