/*
 * An experiment code and its group, both empty by default.
 */
package com.cytelix.module.http.bean

data class ABTestData(val expCode: String = "", val groupCode: String = "")
