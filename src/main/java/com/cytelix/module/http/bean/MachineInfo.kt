/*
 * Describes the device as brand, model, system version and platform strings.
 */
package com.cytelix.module.http.bean

data class MachineInfo(val brand: String, val model: String, val systemVersion: String, val platform: String)
