package com.chinaums.umsswipe;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020090;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0a00da;
        public static final int TextView1=0x7f0a00dd;
        public static final int cancel=0x7f0a0198;
        public static final int check=0x7f0a00dc;
        public static final int confirm=0x7f0a0199;
        public static final int idnum=0x7f0a0197;
        public static final int name=0x7f0a00f9;
        public static final int output=0x7f0a00df;
        public static final int sp_device=0x7f0a00de;
        public static final int swipe=0x7f0a00db;
        public static final int textView1=0x7f0a008b;
        public static final int textView2=0x7f0a0196;
    }
    public static final class layout {
        public static final int activity_main=0x7f030024;
        public static final int dialog_bindcard=0x7f03005c;
        public static final int dialog_realname=0x7f030060;
    }
    public static final class string {
        public static final int action_settings=0x7f07000f;
        public static final int app_name=0x7f07000d;
        public static final int hello_world=0x7f070010;
        public static final int title_activity_main=0x7f07000e;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
