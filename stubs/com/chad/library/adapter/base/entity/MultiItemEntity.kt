// Stand-in for com.chad.library (3.x API): an item that picks its view type.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
