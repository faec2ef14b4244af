/*
 * Encrypts and decrypts strings with AES in CBC mode, taking the key and the IV as text. The
 * public encrypt and decrypt methods both call crypt. crypt copies the UTF-8 bytes of the key and
 * IV into fixed 32- and 16-byte buffers, initialises the single shared Cipher, and returns Base64
 * ciphertext or decoded plaintext. The Cipher and both buffers are instance fields rewritten on
 * every call, so two threads calling one instance at once would interleave on them.
 */
package app.sync;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private enum CipherMode {
        ENCRYPT, DECRYPT
    }

    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    /**
     * The buffer is 32 bytes long, so SecretKeySpec always receives 32 bytes and AES-256 is used
     * whatever the length of the key text.
     */
    byte[] key = new byte[32];
    byte[] iv = new byte[16];

    /**
     * The body is empty, but the constructor must declare these checked exceptions because the
     * cipher field initialiser calls Cipher.getInstance.
     */
    public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {

    }

    private String crypt(String contents, String key, CipherMode flag, String iv)

            throws UnsupportedEncodingException, InvalidKeyException,

            InvalidAlgorithmParameterException, IllegalBlockSizeException,

            BadPaddingException {
        int rLen = 0;

        // The copy length is capped at the buffer size. A 40-byte key copies 32 bytes, while "abc"
        // copies 3. Bytes past a short key keep whatever an earlier call on this instance left
        // there.
        if (key.getBytes("UTF-8").length > this.key.length) {

            rLen = this.key.length;

        } else {

            rLen = key.getBytes("UTF-8").length;

        }

        int iLen = 0;

        // The IV gets the same cap, so at most 16 bytes are copied and the rest of the buffer
        // keeps its earlier contents.
        if (iv.getBytes("UTF-8").length > this.iv.length) {

            iLen = this.iv.length;

        } else {

            iLen = iv.getBytes("UTF-8").length;

        }
        System.arraycopy(key.getBytes("UTF-8"), 0, this.key, 0, rLen);

        System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, iLen);

        SecretKeySpec keyspec = new SecretKeySpec(this.key, "AES");

        IvParameterSpec savedIv = new IvParameterSpec(this.iv);
        String out = "";
        if (flag.equals(CipherMode.ENCRYPT)) {
            this.cipher.init(Cipher.ENCRYPT_MODE, keyspec, savedIv);
            byte[] results = this.cipher.doFinal(contents.getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks into longer output. The decrypt branch also
            // decodes with DEFAULT, so this method's own output round-trips.
            out = Base64.encodeToString(results, Base64.DEFAULT);
        }
        if (flag.equals(CipherMode.DECRYPT)) {
            this.cipher.init(Cipher.DECRYPT_MODE, keyspec, savedIv);
            // The Base64 input and the returned plaintext are converted with the platform default
            // charset, unlike the UTF-8 used for the plaintext when encrypting.
            byte[] binary = Base64.decode(contents.getBytes(), Base64.DEFAULT);
            byte[] results = this.cipher.doFinal(binary);
            out = new String(results);
        }
        return out;
    }

    public String decrypt(String contents, String key, String iv)
            throws InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        return crypt(contents, key, CipherMode.DECRYPT, iv);

    }

    public String encrypt(String data, String key, String iv)

            throws InvalidKeyException, UnsupportedEncodingException,

            InvalidAlgorithmParameterException, IllegalBlockSizeException,

            BadPaddingException {

        return crypt(data, key, CipherMode.ENCRYPT, iv);

    }

}
