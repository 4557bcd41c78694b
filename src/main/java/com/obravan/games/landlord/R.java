package com.obravan.games.landlord;

public final class R {
    public static final class color {
        public static final int translucent_black=0x7f040000;
    }
    public static final class drawable {
        public static final int close=0x7f020025;
        public static final int wonder_update_btn_check_off_focused_holo_light=0x7f0200a6;
        public static final int wonder_update_btn_check_off_holo_light=0x7f0200a7;
        public static final int wonder_update_btn_check_off_pressed_holo_light=0x7f0200a8;
        public static final int wonder_update_btn_check_on_focused_holo_light=0x7f0200a9;
        public static final int wonder_update_btn_check_on_holo_light=0x7f0200aa;
        public static final int wonder_update_btn_check_on_pressed_holo_light=0x7f0200ab;
        public static final int wonder_update_button_cancel_bg_focused=0x7f0200ac;
        public static final int wonder_update_button_cancel_bg_normal=0x7f0200ad;
        public static final int wonder_update_button_cancel_bg_selector=0x7f0200ae;
        public static final int wonder_update_button_cancel_bg_tap=0x7f0200af;
        public static final int wonder_update_button_check_selector=0x7f0200b0;
        public static final int wonder_update_button_close_bg_selector=0x7f0200b1;
        public static final int wonder_update_button_ok_bg_focused=0x7f0200b2;
        public static final int wonder_update_button_ok_bg_normal=0x7f0200b3;
        public static final int wonder_update_button_ok_bg_selector=0x7f0200b4;
        public static final int wonder_update_button_ok_bg_tap=0x7f0200b5;
        public static final int wonder_update_close_bg_normal=0x7f0200b6;
        public static final int wonder_update_close_bg_tap=0x7f0200b7;
        public static final int wonder_update_dialog_bg=0x7f0200b8;
        public static final int wonder_update_title_bg=0x7f0200b9;
        public static final int wonder_update_wifi_disable=0x7f0200ba;
    }
    public static final class id {
        public static final int wonder_update_content=0x7f0900b0;
        public static final int wonder_update_frame=0x7f0900ad;
        public static final int wonder_update_id_cancel=0x7f0900b3;
        public static final int wonder_update_id_check=0x7f0900b1;
        public static final int wonder_update_id_close=0x7f0900af;
        public static final int wonder_update_id_ok=0x7f0900b4;
        public static final int wonder_update_progress_bar=0x7f0900b2;
        public static final int wonder_update_wifi_indicator=0x7f0900ae;
    }
    public static final class layout {
        public static final int wonder_update_dialog=0x7f03002b;
    }
    public static final class string {
        public static final int WUAppUpdate=0x7f050009;
        public static final int WUBreak_Network=0x7f050001;
        public static final int WUDialog_InstallAPK=0x7f05000d;
        public static final int WUGprsCondition=0x7f050007;
        public static final int WUIgnore=0x7f05000b;
        public static final int WUNewVersion=0x7f050003;
        public static final int WUNotNow=0x7f05000a;
        public static final int WUTargetSize=0x7f050006;
        public static final int WUToast_IsUpdating=0x7f05000c;
        public static final int WUUpdateContent=0x7f050004;
        public static final int WUUpdateNow=0x7f050008;
        public static final int WUUpdateSize=0x7f050005;
        public static final int WUUpdateTitle=0x7f050002;
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int Transparent=0x7f060002;
        public static final int progressbar_horizontal_light=0x7f060003;
    }
}
