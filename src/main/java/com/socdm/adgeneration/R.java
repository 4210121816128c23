package com.socdm.adgeneration;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int adg_native_ad_template_banner_cta = 2131165303;
        public static final int adg_native_ad_template_rect_cta = 2131165304;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adg_native_ad_template_banner_view = 2131230809;
        public static final int adg_native_ad_template_banner_view_cta_text = 2131230810;
        public static final int adg_native_ad_template_banner_view_media_container = 2131230811;
        public static final int adg_native_ad_template_banner_view_sponsored = 2131230812;
        public static final int adg_native_ad_template_banner_view_title = 2131230813;
        public static final int adg_native_ad_template_rect_view = 2131230814;
        public static final int adg_native_ad_template_rect_view_cta_text = 2131230815;
        public static final int adg_native_ad_template_rect_view_media_container = 2131230816;
        public static final int adg_native_ad_template_rect_view_sponsored = 2131230817;
        public static final int adg_native_ad_template_rect_view_title = 2131230818;

        private id() {
        }
    }

    public static final class layout {
        public static final int adg_native_ad_template_banner_view = 2131427364;
        public static final int adg_native_ad_template_rect_view = 2131427365;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755060;

        private string() {
        }
    }
}
