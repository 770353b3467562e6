/*
 * Gives each popup requested by the login browser a new AuthPopupContainer, all owned by the same
 * window.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;

import javafx.stage.Window;

class AuthPopupHandler implements PopupHandler {
    private final Window owner;

    AuthPopupHandler(Window owner) {
        this.owner = owner;
    }

    @Override
    public PopupContainer handlePopup(PopupParams params) {
        return new AuthPopupContainer(owner);
    }
}
