package co.welvotro;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class TextCipher {
    private final SecretKey k;
    private final Cipher c;

    public TextCipher(String pass, boolean encrypt) {
        // The first 8 bytes of the pass are the DES key, the next 8 the IV.
        byte[] keyStr = pass.getBytes();
        byte[] keyV = new byte[8];
        System.arraycopy(keyStr, 0, keyV, 0, 8);
        byte[] keyIV = new byte[8];
        System.arraycopy(keyStr, 8, keyIV, 0, 8);
        try {
            this.k = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyV));
            this.c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            this.c.init(encrypt ? 1 : 2, this.k, new IvParameterSpec(keyIV));
        } catch (NoSuchAlgorithmException e) {
            throw new EncException(e);
        } catch (NoSuchPaddingException e2) {
            throw new EncException(e2);
        } catch (InvalidKeyException e3) {
            throw new EncException(e3);
        } catch (InvalidAlgorithmParameterException e4) {
            throw new EncException(e4);
        } catch (InvalidKeySpecException e5) {
            throw new EncException(e5);
        }
    }

    public final String encrypt(String in) {
        String str = null;
        if (in != null) {
            try {
                str = Base64.encodeToString(this.c.doFinal(in.getBytes()), 2);
            } catch (IllegalBlockSizeException e) {
                throw new EncException(e);
            } catch (BadPaddingException e2) {
                throw new EncException(e2);
            }
        }
        return str;
    }

    public final String decrypt(String in) {
        try {
            return new String(this.c.doFinal(Base64.decode(in, 2)));
        } catch (IllegalBlockSizeException e) {
            throw new EncException(e);
        } catch (BadPaddingException e2) {
            throw new EncException(e2);
        }
    }

    public static class EncException extends RuntimeException {
        public EncException(Throwable t) {
            super(t);
        }
    }
}
