package com.cytelix.core.utils

/** A frame's rotation in quarter turns. */
enum class Rotation(val degrees: Int) {
    NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    /**
     * Example: fromInt(-90) gives (-90 % 360 + 360) % 360 = 270, which is ROTATION_270.
     */
    companion object {
        /** Any other angle counts as NORMAL; negative and full-turn angles are normalised first. */
        @JvmStatic
        fun fromInt(degrees: Int): Rotation = values().firstOrNull { it.degrees == (degrees % 360 + 360) % 360 } ?: NORMAL
    }
}
