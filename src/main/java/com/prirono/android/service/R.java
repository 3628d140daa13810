package com.prirono.android.service;

public final class R {
    private R() {}
    public static final class layout {
        private layout() {}
        public static final int main = 0x7f0c008d;
    }
    public static final class drawable {
        private drawable() {}
        public static final int icon = 0x7f080257;
    }
    public static final class string {
        private string() {}
        public static final int hello = 0x7f100121;
    }
}
