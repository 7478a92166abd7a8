package com.cytelix.piaoquanvideoplus.adapter.tabbar

/** The cell kinds of the bottom tab bar; TabBarAdapter uses the ordinals as view types. */
enum class ItemType { Txt, Image, MessageTab, LiftImageMidTxtRightPoint }
