package com.lanrador.caller;

public final class R {
    public static final class attr {}
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int button_1_background=0x7f020000;
        public static final int button_1_focused=0x7f020001;
        public static final int button_1_normal=0x7f020002;
        public static final int button_1_selected=0x7f020003;
        public static final int ic_launcher=0x7f020004;
    }
    public static final class id {
        public static final int TextView01=0x7f080016;
        public static final int account_name=0x7f08000e;
        public static final int adwords=0x7f08001b;
        public static final int btOrientation=0x7f080002;
        public static final int btnDownloadSound=0x7f08002f;
        public static final int button_exit=0x7f080015;
        public static final int button_login=0x7f080012;
        public static final int button_login_sysconfig=0x7f080014;
        public static final int button_reset=0x7f080013;
        public static final int category=0x7f08001a;
        public static final int categoryLineLayout=0x7f08001e;
        public static final int categoryLineLayout1=0x7f08001f;
        public static final int categoryLineLayout2=0x7f080023;
        public static final int categoryLineLayout3=0x7f080027;
        public static final int dengdai=0x7f080006;
        public static final int dengdai1=0x7f080022;
        public static final int dengdai2=0x7f080026;
        public static final int dengdai3=0x7f08002a;
        public static final int editText_name=0x7f08000f;
        public static final int editText_passwd=0x7f080011;
        public static final int item1=0x7f080030;
        public static final int local_button_exit=0x7f08000c;
        public static final int local_button_login=0x7f080009;
        public static final int local_button_login_sysconfig=0x7f08000b;
        public static final int local_button_reset=0x7f08000a;
        public static final int local_editText_name=0x7f080008;
        public static final int lundaoren=0x7f080005;
        public static final int lundaoren1=0x7f08002b;
        public static final int lundaoren2=0x7f08002c;
        public static final int lundaoren3=0x7f08002d;
        public static final int lundaoren4=0x7f08002e;
        public static final int passwd=0x7f080010;
        public static final int prefix=0x7f080017;
        public static final int relativeLayout01=0x7f080000;
        public static final int renshu=0x7f080007;
        public static final int renshu1=0x7f080021;
        public static final int renshu2=0x7f080025;
        public static final int renshu3=0x7f080029;
        public static final int rl=0x7f080003;
        public static final int scrollView01=0x7f080001;
        public static final int serial=0x7f080018;
        public static final int surfaceView1=0x7f08001c;
        public static final int textView1=0x7f08000d;
        public static final int tv_jiaohaojindu=0x7f08001d;
        public static final int wattingcount=0x7f080019;
        public static final int zimu=0x7f080004;
        public static final int zimu1=0x7f080020;
        public static final int zimu2=0x7f080024;
        public static final int zimu3=0x7f080028;
    }
    public static final class layout {
        public static final int activity_sysconfig=0x7f030000;
        public static final int infoitem=0x7f030001;
        public static final int local_login=0x7f030002;
        public static final int loginui=0x7f030003;
        public static final int menuline=0x7f030004;
        public static final int queueui=0x7f030005;
        public static final int surfaceui=0x7f030006;
    }
    public static final class menu {
        public static final int main_menu=0x7f070000;
    }
    public static final class string {
        public static final int account_name=0x7f050001;
        public static final int action_settings=0x7f05000e;
        public static final int adwords=0x7f05000b;
        public static final int app_name=0x7f050000;
        public static final int category=0x7f050009;
        public static final int hello_world=0x7f05000f;
        public static final int login=0x7f050003;
        public static final int menu_eixt=0x7f05000c;
        public static final int passwd=0x7f050002;
        public static final int prefix=0x7f050006;
        public static final int reset=0x7f050004;
        public static final int serial=0x7f050007;
        public static final int title=0x7f05000a;
        public static final int title_activity_surface_view=0x7f05000d;
        public static final int title_activity_sys_config=0x7f050010;
        public static final int version=0x7f050005;
        public static final int wattingcount=0x7f050008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
