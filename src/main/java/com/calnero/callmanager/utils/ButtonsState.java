package com.calnero.callmanager.utils;

/**
 *
 The 'ButtonsState' enum is just to check if button already display or any button display
 */

enum ButtonsState {
    GONE,LEFT_VISIBLE,RIGHT_VISIBLE
}
