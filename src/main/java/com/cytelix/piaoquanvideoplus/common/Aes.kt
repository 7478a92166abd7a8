/*
 * Encrypts UTF-8 text with AES in ECB mode and decrypts Base64 ciphertext back to UTF-8 text. Both
 * use the key string's UTF-8 bytes directly as the key.
 */
package com.cytelix.piaoquanvideoplus.common

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * description:
 * for AES Encryption
 *
 */
fun encryptAES_ecb(text: String, key: String): ByteArray {
    val keyBytes = key.toByteArray(StandardCharsets.UTF_8)
    val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
    val keySpec: Key = SecretKeySpec(keyBytes, "AES")
    cipher.init(Cipher.ENCRYPT_MODE, keySpec)
    // Returns raw ciphertext bytes, not Base64; encoding the result for decryptAES_ecb is left to
    // the caller.
    return cipher.doFinal(text.toByteArray(StandardCharsets.UTF_8))
}


fun decryptAES_ecb(base64String: String, key: String): String {
    val bytes: ByteArray = Base64.decode(base64String, Base64.DEFAULT)
    val keyBytes = key.toByteArray(StandardCharsets.UTF_8)
    val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
    val keySpec = SecretKeySpec(keyBytes, "AES")

    cipher.init(Cipher.DECRYPT_MODE, keySpec)
    // Throws if the decoded length is not a multiple of 16 or if the padding fails to check.
    val decryptedBytes = cipher.doFinal(bytes)

    return String(decryptedBytes, StandardCharsets.UTF_8)
}
