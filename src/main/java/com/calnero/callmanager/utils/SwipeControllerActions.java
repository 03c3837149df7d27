package com.calnero.callmanager.utils;

/**
 * Callbacks for swipe actions on list items; override the ones needed.
 */

public abstract class SwipeControllerActions {
    public void onLeftClicked(int position) {
    }

    public void onRightClicked(int position) {
    }

    public void onBlockClicked(int position) {
    }
}
