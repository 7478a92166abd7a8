// Stand-in for XPopup (com.lxj.xpopup): the built-in show/dismiss animations.
package com.lxj.xpopup.enums;

/**
 * Only two of the library's animations; XPopup defines many more.
 */
public enum PopupAnimation { ScaleAlphaFromCenter, TranslateFromBottom }
