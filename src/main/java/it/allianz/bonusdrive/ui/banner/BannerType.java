/*
 * Tells a banner listener which of the two banner presets was tapped.
 */
package it.allianz.bonusdrive.ui.banner;

public enum BannerType {
    LOCATION_BANNER, WIFI_BANNER
}
