package com.obravan.thirdpartysdk;

public final class R {

    public static final class color {
        public static final int translucent_black = 2130968576;
    }

    public static final class drawable {
        public static final int close = 2130837541;
        public static final int wonder_update_btn_check_off_focused_holo_light = 2130837670;
        public static final int wonder_update_btn_check_off_holo_light = 2130837671;
        public static final int wonder_update_btn_check_off_pressed_holo_light = 2130837672;
        public static final int wonder_update_btn_check_on_focused_holo_light = 2130837673;
        public static final int wonder_update_btn_check_on_holo_light = 2130837674;
        public static final int wonder_update_btn_check_on_pressed_holo_light = 2130837675;
        public static final int wonder_update_button_cancel_bg_focused = 2130837676;
        public static final int wonder_update_button_cancel_bg_normal = 2130837677;
        public static final int wonder_update_button_cancel_bg_selector = 2130837678;
        public static final int wonder_update_button_cancel_bg_tap = 2130837679;
        public static final int wonder_update_button_check_selector = 2130837680;
        public static final int wonder_update_button_close_bg_selector = 2130837681;
        public static final int wonder_update_button_ok_bg_focused = 2130837682;
        public static final int wonder_update_button_ok_bg_normal = 2130837683;
        public static final int wonder_update_button_ok_bg_selector = 2130837684;
        public static final int wonder_update_button_ok_bg_tap = 2130837685;
        public static final int wonder_update_close_bg_normal = 2130837686;
        public static final int wonder_update_close_bg_tap = 2130837687;
        public static final int wonder_update_dialog_bg = 2130837688;
        public static final int wonder_update_title_bg = 2130837689;
        public static final int wonder_update_wifi_disable = 2130837690;
    }

    public static final class id {
        public static final int wonder_update_content = 2131296432;
        public static final int wonder_update_frame = 2131296429;
        public static final int wonder_update_id_cancel = 2131296435;
        public static final int wonder_update_id_check = 2131296433;
        public static final int wonder_update_id_close = 2131296431;
        public static final int wonder_update_id_ok = 2131296436;
        public static final int wonder_update_progress_bar = 2131296434;
        public static final int wonder_update_wifi_indicator = 2131296430;
    }

    public static final class layout {
        public static final int wonder_update_dialog = 2130903083;
    }

    public static final class string {
        public static final int WUAppUpdate = 2131034121;
        public static final int WUBreak_Network = 2131034113;
        public static final int WUDialog_InstallAPK = 2131034125;
        public static final int WUGprsCondition = 2131034119;
        public static final int WUIgnore = 2131034123;
        public static final int WUNewVersion = 2131034115;
        public static final int WUNotNow = 2131034122;
        public static final int WUTargetSize = 2131034118;
        public static final int WUToast_IsUpdating = 2131034124;
        public static final int WUUpdateContent = 2131034116;
        public static final int WUUpdateNow = 2131034120;
        public static final int WUUpdateSize = 2131034117;
        public static final int WUUpdateTitle = 2131034114;
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int Transparent = 2131099650;
        public static final int progressbar_horizontal_light = 2131099651;
    }
}
