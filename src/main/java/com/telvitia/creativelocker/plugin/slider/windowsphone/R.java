package com.telvitia.creativelocker.plugin.slider.windowsphone;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int test=0x7f020001;
    }
    public static final class id {
        public static final int btn=0x7f040004;
        public static final int root=0x7f040003;
        public static final int root_view=0x7f040002;
        public static final int winphone_slider=0x7f040001;
        public static final int winphone_slider_root=0x7f040000;
    }
    public static final class layout {
        public static final int slider_winphone=0x7f030000;
        public static final int test=0x7f030001;
    }
}
