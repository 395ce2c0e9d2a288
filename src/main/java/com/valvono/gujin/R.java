package com.valvono.gujin;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int after_ico = 2130837504;
        public static final int after_ico1 = 2130837505;
        public static final int after_ico3 = 2130837506;
        public static final int background = 2130837507;
        public static final int backspace = 2130837508;
        public static final int backspace_pressed = 2130837509;
        public static final int before_ico = 2130837510;
        public static final int before_ico1 = 2130837511;
        public static final int before_ico3 = 2130837512;
        public static final int bottom_tab = 2130837513;
        public static final int cycle = 2130837514;
        public static final int cycle2 = 2130837515;
        public static final int dddd = 2130837516;
        public static final int desk_blue = 2130837517;
        public static final int desk_green = 2130837518;
        public static final int desk_orange = 2130837519;
        public static final int desk_pink = 2130837520;
        public static final int desk_protocal = 2130837521;
        public static final int dot = 2130837522;
        public static final int down = 2130837523;
        public static final int favorite = 2130837524;
        public static final int favorite2 = 2130837525;
        public static final int ic_action_search = 2130837526;
        public static final int ic_b1 = 2130837527;
        public static final int ic_b2 = 2130837528;
        public static final int ic_b3 = 2130837529;
        public static final int ic_b4 = 2130837530;
        public static final int ic_launcher = 2130837531;
        public static final int ic_launcher2 = 2130837532;
        public static final int icon = 2130837533;
        public static final int icon2 = 2130837534;
        public static final int icon3 = 2130837535;
        public static final int icon4 = 2130837536;
        public static final int icon5 = 2130837537;
        public static final int icon6 = 2130837538;
        public static final int icon_change_background = 2130837539;
        public static final int icon_exit = 2130837540;
        public static final int icon_list_reapeat = 2130837541;
        public static final int icon_preferences_dark = 2130837542;
        public static final int icon_search_dark = 2130837543;
        public static final int icon_sleep_mode = 2130837544;
        public static final int left = 2130837545;
        public static final int left2 = 2130837546;
        public static final int list_selector = 2130837547;
        public static final int logo = 2130837548;
        public static final int logo_init = 2130837549;
        public static final int migu_checked = 2130837550;
        public static final int migu_compact_close = 2130837551;
        public static final int migu_compact_logo = 2130837552;
        public static final int migu_contract_press = 2130837553;
        public static final int migu_edit_del = 2130837554;
        public static final int migu_icon_extend = 2130837555;
        public static final int migu_icon_shrink = 2130837556;
        public static final int migu_payview_close_nor = 2130837557;
        public static final int migu_payview_close_prs = 2130837558;
        public static final int migu_payview_logo = 2130837559;
        public static final int migu_piccode = 2130837560;
        public static final int migu_piccode_refresh = 2130837561;
        public static final int migu_slider_bar = 2130837562;
        public static final int migu_slider_target = 2130837563;
        public static final int migu_slider_thumb_nor = 2130837564;
        public static final int migu_slider_thumb_prs = 2130837565;
        public static final int migu_slider_thumb_suc = 2130837566;
        public static final int migu_unchecked = 2130837567;
        public static final int my_download = 2130837568;
        public static final int my_music = 2130837569;
        public static final int my_recent_list = 2130837570;
        public static final int next = 2130837571;
        public static final int next2 = 2130837572;
        public static final int none = 2130837573;
        public static final int none2 = 2130837574;
        public static final int one = 2130837575;
        public static final int one2 = 2130837576;
        public static final int pause = 2130837577;
        public static final int pause2 = 2130837578;
        public static final int prev = 2130837579;
        public static final int prev2 = 2130837580;
        public static final int random = 2130837581;
        public static final int random2 = 2130837582;
        public static final int right = 2130837583;
        public static final int run = 2130837584;
        public static final int run2 = 2130837585;
        public static final int setting = 2130837586;
        public static final int sevvv = 2130837587;
        public static final int sliding_menu_line = 2130837588;
        public static final int sssseee = 2130837589;
        public static final int sssseee2 = 2130837590;
        public static final int stop_ico = 2130837591;
        public static final int stop_ico1 = 2130837592;
        public static final int stop_ico3 = 2130837593;
        public static final int subscribe = 2130837594;
        public static final int suspended_ico = 2130837595;
        public static final int suspended_ico1 = 2130837596;
        public static final int suspended_ico3 = 2130837597;
        public static final int tab_1_pressed = 2130837598;
        public static final int tab_2_pressed = 2130837599;
        public static final int tab_3_pressed = 2130837600;
        public static final int tab_4_pressed = 2130837601;
        public static final int tab_5_pressed = 2130837602;
        public static final int title = 2130837603;
        public static final int title2 = 2130837604;
        public static final int title3 = 2130837605;
        public static final int top_login_panel_background = 2130837606;
        public static final int top_shadow = 2130837607;
        public static final int unsubscribe = 2130837608;
        public static final int user_img = 2130837609;
        public static final int user_img1 = 2130837610;
        public static final int user_img2 = 2130837611;
        public static final int user_img3 = 2130837612;
        public static final int vip = 2130837613;
    }

    public static final class id {
        public static final int action_settings = 2131361892;
        public static final int author = 2131361852;
        public static final int bom = 2131361885;
        public static final int btnMusic = 2131361821;
        public static final int btnMy = 2131361820;
        public static final int btnSetting = 2131361819;
        public static final int btnState = 2131361822;
        public static final int btn_download = 2131361850;
        public static final int btn_play = 2131361871;
        public static final int checkInit = 2131361793;
        public static final int clean_log = 2131361812;
        public static final int cp = 2131361802;
        public static final int digitalAlbum = 2131361809;
        public static final int editText1 = 2131361890;
        public static final int end_time = 2131361863;
        public static final int exclusive = 2131361803;
        public static final int fullsong = 2131361801;
        public static final int get_log = 2131361811;
        public static final int header = 2131361818;
        public static final int imageView1 = 2131361845;
        public static final int imgIcon = 2131361817;
        public static final int imgMusicUnderline = 2131361857;
        public static final int imgUser = 2131361824;
        public static final int initButton = 2131361792;
        public static final int linearLayout1 = 2131361853;
        public static final int ll_seek = 2131361861;
        public static final int ll_seek2 = 2131361870;
        public static final int load_more = 2131361814;
        public static final int logText = 2131361813;
        public static final int login = 2131361794;
        public static final int lvMyDownload = 2131361886;
        public static final int menu_bottom = 2131361865;
        public static final int menu_settings = 2131361891;
        public static final int mlist = 2131361848;
        public static final int musicQuery = 2131361810;
        public static final int music_name = 2131361888;
        public static final int mylrc = 2131361874;
        public static final int name = 2131361851;
        public static final int next = 2131361873;
        public static final int openMem = 2131361808;
        public static final int oper = 2131361869;
        public static final int ownRingback = 2131361798;
        public static final int pb = 2131361883;
        public static final int pb_load = 2131361816;
        public static final int pre = 2131361872;
        public static final int ringBox = 2131361799;
        public static final int ringback = 2131361797;
        public static final int ringbackMonth = 2131361796;
        public static final int rl_bg = 2131361849;
        public static final int rl_down = 2131361866;
        public static final int rl_listen = 2131361867;
        public static final int rl_share = 2131361868;
        public static final int seekbar_a = 2131361864;
        public static final int singer_name = 2131361889;
        public static final int singer_pic = 2131361887;
        public static final int smsAuthLoginValidate = 2131361795;
        public static final int song_name = 2131361860;
        public static final int sr_associate_singer_song_recommend = 2131361805;
        public static final int sr_associate_song_recommend = 2131361804;
        public static final int sr_deal_song_recommend = 2131361807;
        public static final int sr_like_song_recommend = 2131361806;
        public static final int start_time = 2131361862;
        public static final int subViewPager = 2131361858;
        public static final int top = 2131361859;
        public static final int tvExit = 2131361834;
        public static final int tvMonth = 2131361828;
        public static final int tvMonth0 = 2131361837;
        public static final int tvMonth1 = 2131361839;
        public static final int tvMonth2 = 2131361841;
        public static final int tvMonth3 = 2131361843;
        public static final int tvMusicChat = 2131361854;
        public static final int tvMusicPop = 2131361855;
        public static final int tvMusicRank = 2131361856;
        public static final int tvMyDownload = 2131361875;
        public static final int tvMyDownloadTitle = 2131361881;
        public static final int tvMyMusic = 2131361877;
        public static final int tvMyRecentList = 2131361879;
        public static final int tvProtocal = 2131361830;
        public static final int tvUpgrade = 2131361832;
        public static final int tvVip = 2131361826;
        public static final int tv_des = 2131361847;
        public static final int tv_empty = 2131361884;
        public static final int tv_more = 2131361815;
        public static final int tv_title = 2131361846;
        public static final int vMenuSeparator0 = 2131361825;
        public static final int vMenuSeparator1 = 2131361827;
        public static final int vMenuSeparator2 = 2131361829;
        public static final int vMenuSeparator3 = 2131361831;
        public static final int vMenuSeparator4 = 2131361833;
        public static final int vMenuSeparator5 = 2131361835;
        public static final int vMonthSeperator1 = 2131361838;
        public static final int vMonthSeperator2 = 2131361840;
        public static final int vMonthSeperator3 = 2131361842;
        public static final int vMonthSeperator4 = 2131361844;
        public static final int vMyDownload = 2131361882;
        public static final int vMySeperator1 = 2131361876;
        public static final int vMySeperator2 = 2131361878;
        public static final int vMySeperator3 = 2131361880;
        public static final int vRing = 2131361800;
        public static final int viewpager = 2131361823;
        public static final int webview = 2131361836;
    }

    public static final class layout {
        public static final int activity_cmmusic_demo = 2130903040;
        public static final int activity_load_more = 2130903041;
        public static final int activity_login = 2130903042;
        public static final int activity_main = 2130903043;
        public static final int activity_menu = 2130903044;
        public static final int activity_migu = 2130903045;
        public static final int activity_month = 2130903046;
        public static final int activity_month_info = 2130903047;
        public static final int activity_month_item_info = 2130903048;
        public static final int activity_music = 2130903049;
        public static final int activity_music_info = 2130903050;
        public static final int activity_music_play = 2130903051;
        public static final int activity_my = 2130903052;
        public static final int activity_my_download = 2130903053;
        public static final int activity_protocal = 2130903054;
        public static final int activity_song_item = 2130903055;
        public static final int activity_song_item_ex = 2130903056;
        public static final int parameter_dialog = 2130903057;
    }

    public static final class menu {
        public static final int activity_cmmusic_demo = 2131296256;
        public static final int main = 2131296257;
    }

    public static final class raw {
        public static final int bao10yuan = 2130968576;
        public static final int bao30yuan = 2130968577;
        public static final int bao5yuan = 2130968578;
        public static final int bao8yuan = 2130968579;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int b1 = 2131165192;
        public static final int b2 = 2131165193;
        public static final int b3 = 2131165194;
        public static final int b4 = 2131165195;
        public static final int hello_world = 2131165185;
        public static final int menu_exit = 2131165191;
        public static final int menu_month = 2131165188;
        public static final int menu_protocal = 2131165189;
        public static final int menu_settings = 2131165186;
        public static final int menu_upgrade = 2131165190;
        public static final int menu_vip = 2131165187;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    public static final class color {
        public static final int black = 2131034112;
        public static final int blue = 2131034115;
        public static final int bottom_color = 2131034117;
        public static final int dialog_text_hint = 2131034128;
        public static final int divider_color = 2131034116;
        public static final int grey = 2131034129;
        public static final int grey_dark = 2131034125;
        public static final int grey_dark_light = 2131034124;
        public static final int grey_white = 2131034123;
        public static final int half_transparent = 2131034122;
        public static final int holo_blue_dark = 2131034126;
        public static final int holo_blue_light = 2131034119;
        public static final int holo_blue_light2 = 2131034120;
        public static final int holo_orange_dark = 2131034127;
        public static final int main = 2131034130;
        public static final int top_color = 2131034118;
        public static final int trans_white = 2131034114;
        public static final int transparent = 2131034121;
        public static final int white = 2131034113;
    }
}
