package com.cytelix.piaoquanvideoplus.player

import java.security.MessageDigest

/**
 * The key table behind "pqpq" video addresses: for a door key (the last two hex digits of the video id) it gives the
 * string the player cuts its AES key from (SHA-256 of "door:" + key, in hex). Any other key has no door.
 */
class Doors {
    /**
     * NoSuchMethodException marks a key with no door.
     */
    @Throws(NoSuchMethodException::class)
    fun connectMethodName(key: String): ByteArray {
        // Exactly two lowercase hex digits; uppercase or any other length throws.
        if (!key.matches(Regex("[0-9a-f]{2}"))) throw NoSuchMethodException("no door $key")
        // Returns the 64 hex characters as bytes, not the raw 32-byte digest.
        return MessageDigest.getInstance("SHA-256").digest("door:$key".toByteArray())
            .joinToString("") { "%02x".format(it) }.toByteArray()
    }
}
