/*
 * Turns a two-part string into plain text, choosing one part by Android version. setit splits on
 * "-": from API 26 the first part goes through commands, which treats it as hex, decrypts it with
 * AES/CBC and a fixed key and trims the padding spaces. Below API 26 the second part goes through
 * cmcmd, which treats it as Base64 and decrypts it with AES/CFB8, keyed by the MD5 hex of st.
 * mobilizer is the CBC counterpart that builds such input, and failures in the decrypting paths
 * come back as null.
 */
package in.jalrono.mixmyname;

import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

class mobencodes{

    private IvParameterSpec iv;
    private SecretKeySpec keyspec;
    /**
     * Shared by mobilizer and demobilize, each of which re-inits it, so one instance must not
     * serve two threads at once.
     */
    private Cipher cipher;
    /**
     * it and st hold the IV and key text, and setit passes them on to cmcmd.
     */
    String it;
    String st;

    public mobencodes(){
        it = "fedcba9876547219";
        st = "KEY_PLACEHOLDER_";
        iv = new IvParameterSpec(it.getBytes());
        keyspec = new SecretKeySpec(st.getBytes(), "AES");
        try {
            // If this throws, cipher stays null and later calls fail inside their try blocks.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns raw ciphertext bytes, so they must go through bytesToHex before demobilize can read
     * them.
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
     * Expects hex whose decoded length is a multiple of 16; other lengths, or input under 2
     * characters (where hexToBytes gives null), make doFinal throw, and that is rethrown.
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

    /**
     * Two lowercase digits per byte: 0x0a gives "0a" and 0xff gives "ff"; null gives null and an
     * empty array gives "".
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
     * Reads digit pairs: "0aff" gives {10, -1}; with odd length the last digit is dropped ("0af"
     * gives {10}); under 2 characters the result is null, and non-hex digits throw.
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


  // Pads with spaces to whole 16-byte blocks of the encoded text, as mobilizer's NoPadding needs.
  private static String padString(String source)
    {
        char paddingChar = ' ';
        int size = 16;
        int x = source.getBytes().length % size;
        // 20 encoded bytes leave 4, so 12 spaces are added to reach 32.
        int padLength = size - x;
        for(int i = 0; i < padLength; i++)
            source = source + paddingChar;

        return source;
    }


    // Decrypts Base64 input with AES/CFB8, keyed by the MD5 hex digest of st
    public String cmcmd(String contentStrings,String it,String st) {
        String ret = null;
        try {
            // The key is the bytes of myda's hex string, so a full 32-digit digest gives a 32-byte
            // AES key; any failure, including a key of another length, makes the method return
            // null.
            SecretKeySpec key = new SecretKeySpec(myda(st).getBytes(),"AES");
            IvParameterSpec ivSpec = new IvParameterSpec(it.getBytes());
            Cipher cfb = Cipher.getInstance("AES/CFB8/NoPadding");
            cfb.init(Cipher.DECRYPT_MODE, key, ivSpec);
            ret = new String(cfb.doFinal(new Base64().decode(contentStrings.getBytes())), "UTF8");
        } catch(Exception e){
            ret = null;
        }
        return ret;
    }

    public static String myda(String text)throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // Signum 1 reads the digest as positive; toString(16) drops leading zeros, so the result
        // can be shorter than 32 digits.
        return new BigInteger(1,md5.digest(text.getBytes())).toString(16);
    }

    /**
     * Uses a fresh instance's cipher, trims mobilizer's padding spaces, and returns null if
     * decryption fails.
     */
    public String commands(String hex, String path, String filename){

        mobencodes decoder = new mobencodes();
        String decrypted = null;
        try {
            decrypted = new String(decoder.demobilize(hex));
        }catch(Exception exc){
            decrypted = null;
        }
        if(decrypted != null)decrypted = decrypted.trim();
        return decrypted;
    }

    /**
     * Below API 26 the input must contain a "-", or parts[1] throws.
     */
    public String setit(String iname){
        String[] parts = iname.split("[-]");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return commands(parts[0],"","");
        else
            return cmcmd(parts[1],it,st);
    }

}
