package com.example.mydialog;

public final class R {
    public static final class anim {
        public static final int actionsheet_dialog_in = 2130968576;
        public static final int actionsheet_dialog_out = 2130968577;
    }
    public static final class attr {
        public static final int pullTip = 2130771968;
        public static final int releaseTip = 2130771970;
        public static final int updatingTip = 2130771969;
    }
    public static final class color {
        public static final int actionsheet_blue = 2131034115;
        public static final int actionsheet_gray = 2131034117;
        public static final int actionsheet_red = 2131034116;
        public static final int alertdialog_line = 2131034114;
        public static final int black = 2131034113;
        public static final int gold = 2131034118;
        public static final int trans = 2131034112;
        public static final int transparent = 2131034120;
        public static final int white = 2131034119;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }
    public static final class drawable {
        public static final int app_icon = 2130837518;
        public static final int actionsheet_bottom_selector = 2130837508;
        public static final int actionsheet_middle_selector = 2130837509;
        public static final int actionsheet_single_selector = 2130837510;
        public static final int actionsheet_top_selector = 2130837511;
        public static final int alertdialog_left_selector = 2130837513;
        public static final int alertdialog_right_selector = 2130837514;
        public static final int alertdialog_single_selector = 2130837515;
        public static final int btn_crop_operator = 2130837527;
        public static final int btn_crop_pressed = 2130837528;
        public static final int camera_crop_height = 2130837536;
        public static final int camera_crop_width = 2130837537;
        public static final int ic_rotate_left = 2130837593;
        public static final int ic_rotate_right = 2130837594;
        public static final int indicator_autocrop = 2130837618;
        public static final int qr_code = 2130837674;
        public static final int refresh_arrow = 2130837678;
        public static final int selector_crop_button = 2130837689;
        public static final int toast_actionsheet_bottom_normal = 2130837725;
        public static final int toast_actionsheet_bottom_pressed = 2130837726;
        public static final int toast_actionsheet_middle_normal = 2130837727;
        public static final int toast_actionsheet_middle_pressed = 2130837728;
        public static final int toast_actionsheet_single_normal = 2130837729;
        public static final int toast_actionsheet_single_pressed = 2130837730;
        public static final int toast_actionsheet_top_normal = 2130837731;
        public static final int toast_actionsheet_top_pressed = 2130837732;
        public static final int toast_alert_bg = 2130837733;
        public static final int toast_alert_btn_left_pressed = 2130837734;
        public static final int toast_alert_btn_right_pressed = 2130837735;
        public static final int toast_alert_btn_single_pressed = 2130837736;
        public static final int toast_trans_bg = 2130837737;
        public static final int wheel_bg = 2130837749;
        public static final int wheel_val = 2130837750;
    }
    public static final class id {
        public static final int baseActivityErrorReport = 2131427542;
        public static final int btn_neg = 2131427720;
        public static final int btn_pos = 2131427722;
        public static final int bug_desc_edit = 2131427498;
        public static final int bug_desc_label = 2131427497;
        public static final int button1 = 2131427610;
        public static final int contact_info = 2131427496;
        public static final int day = 2131427706;
        public static final int dialog_Group = 2131427718;
        public static final int dialog_marBottom = 2131427719;
        public static final int discard = 2131427523;
        public static final int edittxt_result = 2131427717;
        public static final int head_contentLayout = 2131427604;
        public static final int hour = 2131427707;
        public static final int image = 2131427522;
        public static final int img_line = 2131427721;
        public static final int img_qr_code = 2131427652;
        public static final int lLayout_bg = 2131427651;
        public static final int lLayout_content = 2131427714;
        public static final int logAttachPath = 2131427499;
        public static final int lvHeaderArrowIv = 2131427605;
        public static final int lvHeaderLastUpdatedTv = 2131427608;
        public static final int lvHeaderProgressBar = 2131427606;
        public static final int lvHeaderTipsTv = 2131427607;
        public static final int min = 2131427708;
        public static final int month = 2131427705;
        public static final int rotateLeft = 2131427524;
        public static final int rotateRight = 2131427525;
        public static final int sLayout_content = 2131427713;
        public static final int save = 2131427526;
        public static final int sendBugReport = 2131427500;
        public static final int textView1 = 2131427374;
        public static final int timePicker1 = 2131427703;
        public static final int txt_cancel = 2131427715;
        public static final int txt_msg = 2131427716;
        public static final int txt_title = 2131427712;
        public static final int txttime = 2131427609;
        public static final int userName = 2131427495;
        public static final int wheelcity_city = 2131427737;
        public static final int wheelcity_country_name = 2131427739;
        public static final int wheelcity_county = 2131427738;
        public static final int wheelcity_province = 2131427736;
        public static final int year = 2131427704;
    }
    public static final class layout {
        public static final int activity_main = 2130903053;
        public static final int bug_report = 2130903068;
        public static final int cropimage = 2130903078;
        public static final int error_layout = 2130903081;
        public static final int lv_header = 2130903096;
        public static final int main = 2130903097;
        public static final int qr_code_dialog = 2130903107;
        public static final int timepicker = 2130903121;
        public static final int toast_view_actionsheet = 2130903123;
        public static final int toast_view_alertdialog = 2130903124;
        public static final int wheelcity_cities_layout = 2130903139;
        public static final int wheelcity_country_layout = 2130903140;
    }
    public static final class string {
        public static final int app_choose_title = 2131165187;
        public static final int bug_description = 2131165190;
        public static final int cancel = 2131165193;
        public static final int contact_info = 2131165189;
        public static final int log_attachment = 2131165191;
        public static final int no_storage_card = 2131165197;
        public static final int not_enough_space = 2131165198;
        public static final int preparing_card = 2131165196;
        public static final int pullToRefresh = 2131165185;
        public static final int releasePullTip = 2131165186;
        public static final int save = 2131165194;
        public static final int saving_image = 2131165195;
        public static final int send_bug_report = 2131165192;
        public static final int updatingTip = 2131165184;
        public static final int user_name = 2131165188;
    }
    public static final class style {
        public static final int ActionSheetDialogAnimation = 2131230724;
        public static final int ActionSheetDialogStyle = 2131230723;
        public static final int AlertDialogStyle = 2131230722;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int CropButton = 2131230725;
    }
    public static final class styleable {
        public static final int[] PullRefreshList = { 2130771968, 2130771969, 2130771970 };
        public static final int PullRefreshList_pullTip = 0;
        public static final int PullRefreshList_releaseTip = 2;
        public static final int PullRefreshList_updatingTip = 1;
    }
}
