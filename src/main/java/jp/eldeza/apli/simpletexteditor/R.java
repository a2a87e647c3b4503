package jp.eldeza.apli.simpletexteditor;

public final class R {
    private R() {
    }

    public static final class color {
        public static int
                black = 2131034145,
                white = 2131034881;

        private color() {
        }
    }

    public static final class drawable {
        public static int
                ic_launcher_background = 2131165323,
                ic_launcher_foreground = 2131165324;

        private drawable() {
        }
    }

    public static final class id {
        public static int
                btnDel = 2131230818,
                btnFileDel = 2131230819,
                btnFileMake = 2131230820,
                btnRet = 2131230821,
                checkbox = 2131230835,
                tv = 2131231195,
                tvBr = 2131231196,
                tvFileName = 2131231197,
                webview = 2131231212;

        private id() {
        }
    }

    public static final class layout {
        public static int
                activity_main = 2131427356,
                content_main = 2131427357,
                listview = 2131427374,
                listview2 = 2131427375,
                listview_f = 2131427376,
                main = 2131427382;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int
                ic_launcher = 2131558400,
                ic_launcher_foreground = 2131558401,
                ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int
                app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int
                Base_Theme_SimpleTextEditor = 2131755128,
                Theme_SimpleTextEditor = 2131755634;

        private style() {
        }
    }

    public static final class xml {
        public static int
                backup_rules = 2131886080,
                data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
