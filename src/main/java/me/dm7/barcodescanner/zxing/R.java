package me.dm7.barcodescanner.zxing;

/**
 * The Class R.
 */
public final class R {
    
    /**
     * Instantiates a new r.
     */
    private R() {}

    /**
     * The Class attr.
     */
    public static final class attr {
        
        /**
         * Instantiates a new attr.
         */
        private attr() {}

        /** The border alpha. */
        // aapt resource value: 0x7f04005f
        public static final int borderAlpha = 0x7f04005f;

        /** The border color. */
        // aapt resource value: 0x7f040060
        public static final int borderColor = 0x7f040060;

        /** The border length. */
        // aapt resource value: 0x7f040061
        public static final int borderLength = 0x7f040061;

        /** The border width. */
        // aapt resource value: 0x7f040062
        public static final int borderWidth = 0x7f040062;

        /** The corner radius. */
        // aapt resource value: 0x7f0400f1
        public static final int cornerRadius = 0x7f0400f1;

        /** The finder offset. */
        // aapt resource value: 0x7f040165
        public static final int finderOffset = 0x7f040165;

        /** The laser color. */
        // aapt resource value: 0x7f0401d4
        public static final int laserColor = 0x7f0401d4;

        /** The laser enabled. */
        // aapt resource value: 0x7f0401d5
        public static final int laserEnabled = 0x7f0401d5;

        /** The mask color. */
        // aapt resource value: 0x7f040234
        public static final int maskColor = 0x7f040234;

        /** The rounded corner. */
        // aapt resource value: 0x7f0402dd
        public static final int roundedCorner = 0x7f0402dd;

        /** The should scale to fill. */
        // aapt resource value: 0x7f040302
        public static final int shouldScaleToFill = 0x7f040302;

        /** The squared finder. */
        // aapt resource value: 0x7f04031a
        public static final int squaredFinder = 0x7f04031a;
    }

    /**
     * The Class color.
     */
    public static final class color {
        
        /**
         * Instantiates a new color.
         */
        private color() {}

        /** The viewfinder border. */
        // aapt resource value: 0x7f06013a
        public static final int viewfinder_border = 0x7f06013a;

        /** The viewfinder laser. */
        // aapt resource value: 0x7f06013b
        public static final int viewfinder_laser = 0x7f06013b;

        /** The viewfinder mask. */
        // aapt resource value: 0x7f06013c
        public static final int viewfinder_mask = 0x7f06013c;
    }

    /**
     * The Class integer.
     */
    public static final class integer {
        
        /**
         * Instantiates a new integer.
         */
        private integer() {}

        /** The viewfinder border length. */
        public static final int viewfinder_border_length = 0x7f0a0016;

        /** The viewfinder border width. */
        public static final int viewfinder_border_width = 0x7f0a0017;
    }

    /**
     * The Class styleable.
     */
    public static final class styleable {
        
        /**
         * Instantiates a new styleable.
         */
        private styleable() {}

        /** The barcode scanner view. */
        public static final int[] BarcodeScannerView = {
            0x7f04005f, 0x7f040060, 0x7f040061, 0x7f040062,
            0x7f0400f1, 0x7f040165, 0x7f0401d4, 0x7f0401d5,
            0x7f040234, 0x7f0402dd, 0x7f040302, 0x7f04031a
        };

        /**
         * The index of the "borderAlpha" attribute in the array.
         */
        public static final int BarcodeScannerView_borderAlpha = 0;

        /**
         * The index of the "borderColor" attribute in the array.
         */
        public static final int BarcodeScannerView_borderColor = 1;

        /**
         * The index of the "borderLength" attribute in the array.
         */
        public static final int BarcodeScannerView_borderLength = 2;

        /**
         * The index of the "borderWidth" attribute in the array.
         */
        public static final int BarcodeScannerView_borderWidth = 3;

        /**
         * The index of the "cornerRadius" attribute in the array.
         */
        public static final int BarcodeScannerView_cornerRadius = 4;

        /**
         * The index of the "finderOffset" attribute in the array.
         */
        public static final int BarcodeScannerView_finderOffset = 5;

        /**
         * The index of the "laserColor" attribute in the array.
         */
        public static final int BarcodeScannerView_laserColor = 6;

        /**
         * The index of the "laserEnabled" attribute in the array.
         */
        public static final int BarcodeScannerView_laserEnabled = 7;

        /**
         * The index of the "maskColor" attribute in the array.
         */
        public static final int BarcodeScannerView_maskColor = 8;

        /**
         * The index of the "roundedCorner" attribute in the array.
         */
        public static final int BarcodeScannerView_roundedCorner = 9;

        /**
         * The index of the "shouldScaleToFill" attribute in the array.
         */
        public static final int BarcodeScannerView_shouldScaleToFill = 10;

        /**
         * The index of the "squaredFinder" attribute in the array.
         */
        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
