/*
 * Holds one display name for a signed-in user, set only through the constructor.
 */
package com.example.soilanalizer.ui.login;

class LoggedInUserView {
    private String displayName;

    LoggedInUserView(String displayName) {
        this.displayName = displayName;
    }

    String getDisplayName() {
        return displayName;
    }
}
