/*
 * Holds the text and icon resources, the tap setting and the type that Banner shows. The fields
 * are package-private so Banner reads them directly, and two factories build the fixed banners.
 */
package it.allianz.bonusdrive.ui.banner;

import it.allianz.bonusdrive.R;

public class BannerData {
    int titleRes;
    int subtitleRes;
    int iconRes;
    boolean clickable;
    BannerType type;

    public BannerData(int titleRes, int subtitleRes, int iconRes, boolean clickable, BannerType type) {
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.iconRes = iconRes;
        this.clickable = clickable;
        this.type = type;
    }

    /**
     * Warning icon and not clickable, so Banner never reports taps for this banner.
     */
    public static BannerData locationBanner() {
        return new BannerData(
                R.string.location_banner_title,
                R.string.location_banner_sub_title,
                R.drawable.ic_warning,
                false,
                BannerType.LOCATION_BANNER
        );
    }

    /**
     * The one clickable preset of the two: a tap on its close icon reports WIFI_BANNER.
     */
    public static BannerData wifiBanner() {
        return new BannerData(
                R.string.wifi_banner_title,
                R.string.wifi_banner_sub_title,
                R.drawable.ic_close,
                true,
                BannerType.WIFI_BANNER
        );
    }
}
