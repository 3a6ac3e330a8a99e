package in.jalrono.mixmyname;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a fixed key and IV. Ciphertext goes in and comes out as hex.
 */
class mobencoder{

    private IvParameterSpec iv;
    private SecretKeySpec keyspec;
    private Cipher cipher;

    public mobencoder(){
        // Both strings must encode to exactly 16 bytes: the IV size is the AES block, and a
        // 16-byte key selects AES-128.
        iv = new IvParameterSpec("fedcba9876547219".getBytes());
        keyspec = new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES");
        try {
            // If this throws, cipher stays null and every later call fails inside its try, surfacing
            // as the wrapped Exception.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * NoPadding needs whole 16-byte blocks. padString supplies them counted in encoded bytes, so
     * text with multi-byte characters fills whole blocks too.
     */
    public byte[] mobilizer(String text) throws Exception{
        if(text == null || text.length() == 0){
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            return cipher.doFinal(padString(text).getBytes());
        }catch(Exception e){
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    /**
     * Expects hex of block-aligned ciphertext, a multiple of 32 hex chars. The returned bytes
     * still carry padString's trailing spaces.
     */
    public byte[] demobilize(String text) throws Exception{
        if(text == null || text.length() == 0){
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
            return cipher.doFinal(hexToBytes(text));
        }catch(Exception e){
            throw new Exception("" + e.getMessage());
        }
    }

    // Decrypts twice: the first pass yields a hex string, less mobilizer's trailing padding
    // spaces, that is decrypted again
    public byte[] admobs(String text) throws Exception{
        String firstPass = new String(new mobencoder().demobilize(text)).trim();
        if(firstPass == null || firstPass.length() == 0){
            throw new Exception("Empty string");
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
            return cipher.doFinal(hexToBytes(firstPass));
        }catch(Exception e){
            throw new Exception("" + e.getMessage());
        }
    }

    /**
     * Lower case, two digits per byte: {0x0a, -1} gives "0aff". Null gives null and empty gives
     * "".
     */
    public static String bytesToHex(byte[] bytes)
    {
        String back = null;
        if(bytes != null){
            back = "";
            for(byte b : bytes)
            {
                if((b & 255) < 16){
                    back = back + "0" + Integer.toHexString(b & 255);
                }else{
                    back = back + Integer.toHexString(b & 255);
                }
            }

        }
        return back;
    }

    /**
     * Inverse of bytesToHex: "0aff" gives {10, -1}. Null or fewer than 2 chars gives null, an odd
     * last char is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex)
    {
        byte[] back = null;
        if(hex != null){
            if(hex.length() >= 2){
                back = new byte[hex.length() / 2];
                for(int i = 0; i < back.length; i++)
                    back[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);

            }
        }
        return back;
    }

    /**
     * Always appends 1 to 16 spaces, counted on the encoded bytes: 3 bytes get 13 (to 16), and 16
     * bytes get a full 16 (to 32).
     */
    private static String padString(String source)
    {
        char paddingChar = ' ';
        int size = 16;
        int x = source.getBytes().length % size;
        int padLength = size - x;
        for(int i = 0; i < padLength; i++)
            source = source + paddingChar;

        return source;
    }
}
