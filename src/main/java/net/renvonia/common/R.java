package net.renvonia.common;

public final class R {
    public static final class attr {
        public static final int animationDuration=0x7f010003;
        public static final int entries=0x7f010000;
        public static final int galleryStyle=0x7f010002;
        public static final int gravity=0x7f010001;
        public static final int spacing=0x7f010004;
        public static final int unselectedAlpha=0x7f010005;
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int black_333333=0x7f05000c;
        public static final int black_444444=0x7f05000d;
        public static final int blue=0x7f05000e;
        public static final int blue_2257c2=0x7f050008;
        public static final int c4c4c4=0x7f050005;
        public static final int c_33000000=0x7f05001b;
        public static final int c_666666=0x7f05001d;
        public static final int c_7fffffff=0x7f05001c;
        public static final int c_808080=0x7f05001e;
        public static final int cccccc=0x7f050004;
        public static final int d4d4d4=0x7f050006;
        public static final int dialog_buttom_bg=0x7f05000b;
        public static final int f30=0x7f05001f;
        public static final int fe8d49=0x7f050021;
        public static final int ff515c68=0x7f050019;
        public static final int ff666666=0x7f050017;
        public static final int ff687b8c=0x7f050020;
        public static final int ff778799=0x7f050018;
        public static final int ff79351b=0x7f05001a;
        public static final int ffd0d0d0=0x7f050007;
        public static final int ffffffff=0x7f050016;
        public static final int listview_divider=0x7f05000a;
        public static final int main_bg=0x7f050003;
        public static final int orange=0x7f050002;
        public static final int possible_result_points=0x7f05000f;
        public static final int process=0x7f050015;
        public static final int result_view=0x7f050010;
        public static final int selected_text=0x7f050022;
        public static final int title_darkgray=0x7f050009;
        public static final int transparent=0x7f050011;
        public static final int viewfinder_frame=0x7f050012;
        public static final int viewfinder_laser=0x7f050013;
        public static final int viewfinder_mask=0x7f050014;
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int bg_bombbox=0x7f020071;
        public static final int btn_normal_multichoice=0x7f020089;
        public static final int btn_pressed_multichoice=0x7f02008a;
        public static final int btn_selector_multichoice=0x7f02009f;
        public static final int dialog_bottom_bg=0x7f0203bc;
        public static final int ic_launcher=0x7f0203c7;
        public static final int waiting_bg=0x7f020463;
        public static final int waiting_progress=0x7f020464;
        public static final int wheel_bg=0x7f020465;
        public static final int wheel_val=0x7f020466;
    }
    public static final class id {
        public static final int bottom=0x7f060001;
        public static final int center=0x7f060008;
        public static final int center_horizontal=0x7f060006;
        public static final int center_vertical=0x7f060004;
        public static final int chk_selectall=0x7f060088;
        public static final int chk_selectone=0x7f060086;
        public static final int clip_horizontal=0x7f06000b;
        public static final int clip_vertical=0x7f06000a;
        public static final int contact_name=0x7f060085;
        public static final int content=0x7f060089;
        public static final int fill=0x7f060009;
        public static final int fill_horizontal=0x7f060007;
        public static final int fill_vertical=0x7f060005;
        public static final int left=0x7f060002;
        public static final int multichoic_title=0x7f060087;
        public static final int multichoiceList=0x7f06008a;
        public static final int negativeButton=0x7f06008b;
        public static final int positiveButton=0x7f06008c;
        public static final int right=0x7f060003;
        public static final int top=0x7f060000;
        public static final int view1=0x7f060136;
        public static final int view2=0x7f060137;
        public static final int wait_bar=0x7f0601b5;
        public static final int wheel_hour=0x7f060133;
        public static final int wheel_minute=0x7f060134;
        public static final int wheel_second=0x7f060135;
        public static final int wheel_tip1=0x7f060138;
        public static final int wheel_tip2=0x7f060139;
        public static final int wheel_tip3=0x7f06013a;
    }
    public static final class layout {
        public static final int dialog_multichoice_item=0x7f03001f;
        public static final int dialog_multichoice_layout=0x7f030020;
        public static final int select_time=0x7f030035;
        public static final int wait_dialog=0x7f030040;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int cancel=0x7f07000b;
        public static final int ok=0x7f07000a;
        public static final int please_select=0x7f070009;
        public static final int select_time=0x7f070008;
        public static final int select_time_tip=0x7f070001;
        public static final int short_day=0x7f070007;
        public static final int short_hour=0x7f070002;
        public static final int short_minute=0x7f070003;
        public static final int short_month=0x7f070006;
        public static final int short_second=0x7f070004;
        public static final int short_year=0x7f070005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int CustomTheme=0x7f080002;
        public static final int Dialog=0x7f080003;
        public static final int sdw_79351b=0x7f080004;
        public static final int sdw_white=0x7f080005;
        public static final int text_15_666666_sdw=0x7f080007;
        public static final int text_15_ffffff_sdw=0x7f080006;
        public static final int text_18_ffffff=0x7f080008;
    }
    public static final class styleable {
        public static final int[] AbsSpinner={0x7f010000};
        public static final int AbsSpinner_entries=0;
        public static final int[] Gallery={0x7f010001, 0x7f010003, 0x7f010004, 0x7f010005};
        public static final int Gallery_animationDuration=1;
        public static final int Gallery_gravity=0;
        public static final int Gallery_spacing=2;
        public static final int Gallery_unselectedAlpha=3;
    }
}
