/*
 * Produces salted SHA-256 password hashes stored as Base64. The digest covers the UTF-8 password
 * bytes followed by the salt. getEncodeBase64 stores the digest with the salt appended after it,
 * and getSaltOfBase reads that trailing salt back out of a stored string so the same salt can be
 * hashed again.
 */
package group.flowbird.mpp.utils

import group.flowbird.mpp.Constants
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class HashSHA256Salt {

    @Throws(NoSuchAlgorithmException::class, IOException::class)
    fun getHash(password: String, salt: ByteArray?): ByteArray? {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        val byteStringClient = ByteArrayOutputStream()
        byteStringClient.write(password.toByteArray(Charset.forName("UTF-8")))
        // The salt goes after the password bytes, and any recomputation has to use the same order
        // to get the same digest.
        byteStringClient.write(salt)
        val bytes = byteStringClient.toByteArray()
        return try {
            messageDigest.digest(bytes)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            null
        }
    }

    fun getSaltOfBase(encodePassword: String): ByteArray {
        val hashWithSalt = getDecodeBase64(encodePassword)
        // The salt is stored in the last 8 bytes of the decoded value
        val saltStart = hashWithSalt?.size?.minus(Constants.SizeLimit.SALT_LENGTH)
        val salt = ByteArray(Constants.SizeLimit.SALT_LENGTH)
        // If decoding yields null, the freshly allocated salt array is returned without being
        // filled.
        if (saltStart != null) {
            System.arraycopy(
                hashWithSalt,
                saltStart,
                salt,
                0,
                hashWithSalt!!.size - saltStart
            )
        }
        return salt
    }

    fun getEncodeBase64(password: String, salt: ByteArray): String {
        val s = ByteArrayOutputStream()
        // The layout is the digest followed by the salt, which is why getSaltOfBase reads the salt
        // from the end.
        s.write(getHash(password, salt))
        s.write(salt)
        return String(Base64.encodeBytesToBytes(s.toByteArray()), Charsets.UTF_8)
    }

    fun getDecodeBase64(encodePassword: String): ByteArray? {
        return Base64.decode(encodePassword)
    }
}
