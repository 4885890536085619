package mehdi.sakout.dynamicbox;

public final class R {
	public static final class drawable {
        public static final int include_exception_button =0x7f020069;
        public static final int include_exception_button_focus =0x7f02006a;
        public static final int include_exception_button_icon =0x7f02006b;
        public static final int exception_button_with_focus =0x7f02005c;
        public static final int ic_launcher =0x7f020062;
    }
	
	public static final class layout {
        public static final int exception_failure=0x7f03004d;
        public static final int exception_loading_content=0x7f03004e;
        public static final int exception_no_internet=0x7f03004f;
    }
	
	 public static final class id {
        public static final int exception_button=0x7f0c00f9;
        public static final int exception_message=0x7f0c00f8;
        public static final int exception_title=0x7f0c00f7;
        public static final int exception_progressbar=0x7f0c00fa;
        public static final int exception_Wrapper=0x7f0c00f6;
        public static final int RelativeLayout1=0x7f0c00f4;
        public static final int RelativeLayout2=0x7f0c00f5;
    }
	 
	 public static final class dimen {
	        public static final int activity_vertical_margin=0x7f0b003e;
	        public static final int activity_horizontal_margin=0x7f0b003d;
	    }
	 
	 public static final class string {
	        public static final int app_name=0x7f07001b;
	        public static final int retry=0x7f07007b;
	        public static final int empty_string=0x7f070045;
	    }
	 
	 public static final class style {

	        public static final int exception=0x7f0e0125;
	        public static final int exception_message=0x7f0e0127;
	        public static final int exception_title=0x7f0e0128;
	        public static final int exception_button=0x7f0e0126;
	    }
	 
	 public static final class color {
	        public static final int exception_message_color=0x7f0a003c;
	        public static final int exception_title_color=0x7f0a003d;
	        public static final int exception_button_color=0x7f0a003a;
	        public static final int exception_button_color_second=0x7f0a003b;
	    }
}
