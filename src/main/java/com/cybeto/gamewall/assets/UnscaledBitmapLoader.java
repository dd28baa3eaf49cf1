package com.cybeto.gamewall.assets;

/**
 * Densities that icons are drawn for.
 */
public class UnscaledBitmapLoader {

    public enum ScreenDPI {
        LDPI(120), MDPI(160), HDPI(240), XHDPI(320), XXHDPI(480), XXXHDPI(640);

        private final int density;

        ScreenDPI(int density) {
            this.density = density;
        }

        /**
         * A density name such as "xhdpi".
         */
        public static ScreenDPI parseDensity(String name) {
            return valueOf(name.trim().toUpperCase(java.util.Locale.US));
        }

        public int getDensity() {
            return density;
        }
    }
}
