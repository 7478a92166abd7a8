/*
 * Wraps one integer category id; equality and hashing compare only that id.
 */
package com.cytelix.piaoquanvideoplus

data class CategoryJsonBean(val categoryId: Int)
