package com.cytavex.android.smarthome.localserver;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The screen host's slide menu: a drawer panel whose header view holds the menu items.
 */
public final class SlideMenu {
    /**
     * Holds the menu items (server_name_txtview, lighting_textview, … settings_textview).
     */
    public final View header;
    private final DrawerLayout drawer;
    private final View panel;

    SlideMenu(DrawerLayout drawer, View panel, View header) {
        this.drawer = drawer;
        this.panel = panel;
        this.header = header;
    }

    public void openMenu() {
        drawer.openDrawer(panel);
    }

    public void closeMenu(boolean animate) {
        drawer.closeDrawer(panel, animate);
    }

    public boolean isMenuOpen() {
        return drawer.isDrawerOpen(panel);
    }
}
