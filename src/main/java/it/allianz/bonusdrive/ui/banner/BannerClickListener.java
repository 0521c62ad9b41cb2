/*
 * Receives the type of the banner whose icon was tapped.
 */
package it.allianz.bonusdrive.ui.banner;

public interface BannerClickListener {
    void onBannerClick(BannerType bannerType);
}
