/*
 * The receiver of drawer clicks while installed; it decides whether each MenuAction runs.
 */
package it.allianz.bonusdrive.ui.homescreen;

public interface MenuInterceptor {
	void intercept(MenuAction action);
}
