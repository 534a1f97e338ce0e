/*
 * Wraps FileStorage's streams in an AES cipher, so read and write decrypt and encrypt the stored
 * text on the fly. Both directions rebuild the same key each time, from ANDROID_ID or from fixed
 * strings when that setting is null. A file decrypts only with the key it was written with, so a
 * changed ID leaves earlier files unreadable. The empty file FileStorage creates for a missing
 * read also goes through openOutput here, so it is written encrypted too.
 */
package pl.zenvitor.common;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedStorage extends FileStorage {
    private final String algorithm = "AES";
    private final ContentResolver resolver;

    public EncryptedStorage(String filePath, Context context, ContentResolver contentResolver) {
        super(filePath, context);

        this.resolver = contentResolver;
    }

    @Override
    protected OutputStream openOutput(String filename, Context context, boolean append) throws IOException {
        try {
            Cipher c = Cipher.getInstance(algorithm);
            c.init(Cipher.ENCRYPT_MODE, cipherKey());
            // The cipher stream encrypts as it writes and emits the final block when closed.
            // Callers must close it, as writeContent does with try-with-resources.
            return new CipherOutputStream(super.openOutput(filename, context, append), c);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // Reached only when the cipher cannot be created or given the key; the caller then gets
        // null instead of a stream.
        return null;
    }

    @Override
    protected InputStream openInput(String filename, Context context) throws FileNotFoundException {
        try {
            Cipher c = Cipher.getInstance(algorithm);
            c.init(Cipher.DECRYPT_MODE, cipherKey());
            return new CipherInputStream(super.openInput(filename, context), c);
        } catch (NoSuchAlgorithmException e) {
            e. printStackTrace();
        } catch (NoSuchPaddingException e) {
            e. printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    private SecretKeySpec cipherKey() {
        SecretKeySpec keySpec;

        // Try to use the ANDROID_ID as key
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) != null) {
            // allocate(32).array() returns the whole 32-byte backing array, so the key always has
            // 32 bytes. They hold an int from the hash code, then the raw ID bytes, then a second
            // int.
            keySpec = new SecretKeySpec(ByteBuffer.allocate(4 * 8)
                    .putInt(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID).hashCode() + Integer.MAX_VALUE / 2)
                    .put(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID).getBytes())
                    .putInt(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID).hashCode() + 239746)
                    .array(), algorithm);
        } else { // Fallback: use hardcoded key
            keySpec = new SecretKeySpec(ByteBuffer.allocate(4 * 8)
                    .putInt("h232#@HJ".hashCode() + Integer.MAX_VALUE / 2)
                    .put("!(&#G!KVHGFAJ@H#".getBytes())
                    .putInt("_))DHAC".hashCode() + 239746)
                    .array(), algorithm);
        }

        return keySpec;
    }
}
