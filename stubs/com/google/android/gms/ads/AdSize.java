/*
 * Stand-in for Google Mobile Ads' banner size: only the smart banner, full width and 50 dp high.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * getHeight gives 50 here; Google Mobile Ads' SMART_BANNER gives AUTO_HEIGHT (-2) and sizes
     * itself to the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
