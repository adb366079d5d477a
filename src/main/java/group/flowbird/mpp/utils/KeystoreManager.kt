/*
 * Encrypts and decrypts strings with RSA key pairs kept in the Android Keystore under an alias
 * chosen by the caller. encryptString creates the pair the first time an alias is used. It
 * encrypts with the certificate's public key using PKCS1 padding and returns Base64 text.
 * decryptString loads the private key and decodes the same Base64. When a key lookup, cipher
 * setup, encryption or decryption fails, the alias's entry is deleted and null is returned. The
 * next encryptString call then generates a new pair, and text encrypted under the old pair can no
 * longer be decrypted.
 */
package group.flowbird.mpp.utils

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import group.flowbird.mpp.R
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class KeystoreManager(private val context: Context) {
    /**
     * If loading fails in init, this stays uninitialized. Each later use then throws inside the
     * callers' try blocks, which log the error and return false or null.
     */
    private lateinit var keystore: KeyStore
    init {
        try {
            keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
        } catch (ex:Exception){
            Log.e("javaClass", "Keystore setup exception: $ex")
        }
    }

    /**
     * Returns true whenever deleteEntry throws nothing, and false only when it throws.
     */
    fun deleteKey(keyAlias: String): Boolean {

        try {
            keystore.deleteEntry(keyAlias)
            return true
        } catch (ex:Exception) {
            Log.e("javaClass", "delete key exception is: $ex")

        }
        return false
    }

    fun encryptString(keyAlias: String?, plainString: String?): String? {
        if (keyAlias == null || plainString == null) return null

        // This stays null both when no entry exists and when the lookup throws; in either case a
        // new key pair is generated below.
        var entry: KeyStore.Entry? = null
        try {
            entry = keystore.getEntry(keyAlias, null)
        } catch (ex: Exception) {
            Log.e("javaClass", "check key exception is: $ex")

        }
        if (entry == null) {
            try {
                @Suppress("DEPRECATION")
                val keyPairGenerator: KeyPairGenerator
                @Suppress("DEPRECATION")
                val spec: AlgorithmParameterSpec
                // On API 23 and later the spec fixes PKCS1 encryption padding, which must agree
                // with the "RSA/ECB/PKCS1Padding" cipher used below. Older releases use
                // KeyPairGeneratorSpec, which needs a subject, a serial number and validity dates.
                if (Build.VERSION.SDK_INT >= 23) {

                    keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                    spec = KeyGenParameterSpec.Builder(
                        keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build()
                } else {
                    val calendar = Calendar.getInstance()
                    keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                    spec = KeyPairGeneratorSpec.Builder(context)
                        .setAlias(keyAlias)
                        .setSubject(X500Principal(context.getString(R.string.general_app_name)))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(calendar.time)
                        .setEndDate(calendar.time)
                        .build()
                }
                keyPairGenerator.initialize(spec)
                // The generated pair is stored in the keystore under the alias and is read back
                // below. A generation failure is only logged, and the lookup that follows then
                // fails and returns null.
                keyPairGenerator.generateKeyPair()
            } catch (ex: Exception) {
                Log.e("javaClass", "Creating new key exception: $ex")
            }

        }

        val privateKeyEntry: KeyStore.PrivateKeyEntry
        var inCipher: Cipher?
        try {
            // The cast throws if the entry is not a private key entry, and that case ends in the
            // same delete-and-return-null path.
            privateKeyEntry = keystore.getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
            val publicKey = privateKeyEntry.certificate.publicKey
            inCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            inCipher!!.init(Cipher.ENCRYPT_MODE, publicKey)

        } catch (ex: Exception) {
            Log.e("javaClass", "Can't create cipher: $ex")
            deleteKey(keyAlias)
            return null
        }

        return try {
            // The flag 0 is Base64.DEFAULT, the same flag decryptString uses to decode.
            Base64.encodeToString(
                inCipher!!.doFinal(plainString.toByteArray(Charset.forName("UTF-8"))), 0
            )
        } catch (ex: Exception) {
            Log.e("javaClass", "encryption exception: $ex")
            deleteKey(keyAlias)
            null
        }
    }

    fun decryptString(keyAlias: String?, encryptedString: String?): String? {
        if (keyAlias == null || encryptedString == null) return null
        val privateKey: PrivateKey

        try {
            val privateKeyEntry = keystore.getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
            privateKey = privateKeyEntry.privateKey
        } catch (ex: Exception) {
            Log.e("javaClass", "Can't read private key: $ex")
            deleteKey(keyAlias)
            return null
        }

        // PKCS1 is tried first, and OAEP only if getting or initialising the PKCS1 cipher throws.
        // A failure later in doFinal is not retried with OAEP.
        var inputCipher: Cipher
        try {
            inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            inputCipher.init(Cipher.DECRYPT_MODE, privateKey)
        } catch (legacyException: Exception) {
            try {
                inputCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
                inputCipher.init(Cipher.DECRYPT_MODE, privateKey)
            } catch (androidMException: Exception) {
                Log.e("javaClass", "Can't create cipher: $androidMException")
                deleteKey(keyAlias)
                return null
            }

        }

        val encryptedBytes = Base64.decode(encryptedString, Base64.DEFAULT)
        return try {
            String(inputCipher.doFinal(encryptedBytes), Charsets.UTF_8)
        } catch (ex: Exception) {
            Log.e("javaClass", "decryption exception: $ex")
            // Deleting the key on a failed decryption means any other text encrypted under this
            // alias becomes unreadable as well.
            deleteKey(keyAlias)
            null
        }

    }

    companion object
}
