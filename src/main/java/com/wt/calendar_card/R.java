package com.wt.calendar_card;

public final class R {
    public static final class color {
        public static final int grid_bg=0x7f040000;
        public static final int grid_border=0x7f040001;
        public static final int today=0x7f040002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int card_grid_bg=0x7f020001;
        public static final int card_item_bg=0x7f020002;
        public static final int card_text_bg=0x7f020003;
        public static final int day_check=0x7f020004;
        public static final int day_press=0x7f020005;
        public static final int drop=0x7f020006;
        public static final int today_check=0x7f02000e;
        public static final int today_item_bg=0x7f02000f;
        public static final int today_text_bg=0x7f020010;
        public static final int week_1=0x7f020029;
        public static final int week_2=0x7f02002a;
        public static final int week_3=0x7f02002b;
        public static final int week_4=0x7f02002c;
        public static final int week_5=0x7f02002d;
        public static final int week_6=0x7f02002e;
        public static final int week_7=0x7f02002f;
    }
    public static final class id {
        public static final int cardCTitle=0x7f080006;
        public static final int cardDay1=0x7f080008;
        public static final int cardDay2=0x7f080009;
        public static final int cardDay3=0x7f08000a;
        public static final int cardDay4=0x7f08000b;
        public static final int cardDay5=0x7f08000c;
        public static final int cardDay6=0x7f08000d;
        public static final int cardDay7=0x7f08000e;
        public static final int cardDays=0x7f080007;
        public static final int cardGrid=0x7f08000f;
        public static final int cardTitle=0x7f080005;
        public static final int cardTitleLayout=0x7f080004;
        public static final int dropLayout=0x7f080010;
        public static final int imageView1=0x7f080011;
    }
    public static final class layout {
        public static final int card_cell=0x7f030001;
        public static final int card_item_simple=0x7f030002;
        public static final int card_row=0x7f030003;
        public static final int card_view=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int CalendarCard=0x7f070002;
        public static final int CalendarCard_Cell=0x7f070008;
        public static final int CalendarCard_Day=0x7f070005;
        public static final int CalendarCard_Days=0x7f070006;
        public static final int CalendarCard_Grid=0x7f070007;
        public static final int CalendarCard_Root=0x7f070003;
        public static final int CalendarCard_Title=0x7f070004;
    }
}
