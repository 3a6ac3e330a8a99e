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

/**
 * Same fixed-key CBC scheme as mobencoder, plus a CFB8 decoder keyed from an MD5 digest. setit
 * picks one by API level.
 */
class mobencodes{

    private IvParameterSpec bannercode;
    private SecretKeySpec keyspec;
    private Cipher gala;
    String it;
    String st;

    public mobencodes(){
        it = "fedcba9876547219";
        st = "KEY_PLACEHOLDER_";
        bannercode = new IvParameterSpec(it.getBytes());
        keyspec = new SecretKeySpec(st.getBytes(), "AES");
        try {
            gala = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public byte[] mobilizer(String retval) throws Exception{
        if(retval == null || retval.length() == 0){
            throw new Exception("Empty string");
        }
        try {
            gala.init(Cipher.ENCRYPT_MODE, keyspec, bannercode);
            byte[] curveuiCodeStringByte = padString(retval).getBytes();
            byte[] cpyrb = gala.doFinal(curveuiCodeStringByte);
            return cpyrb;
        }catch(Exception e){
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    public byte[] demobilize(String retval) throws Exception{
        if(retval == null || retval.length() == 0){
            throw new Exception("Empty string");
        }
        try {
            gala.init(Cipher.DECRYPT_MODE, keyspec, bannercode);
            byte[] converterString = hexToBytes(retval);
            byte[] dersv = gala.doFinal(converterString);
            return dersv;
        }catch(Exception e){
            throw new Exception("" + e.getMessage());
        }
    }

    public static String bytesToHex(byte[] utuno)
    {
        String back = null;
        if(utuno != null){
            back = "";
            byte[] bytes = utuno;
            int length = bytes.length;
            for(int i = 0; i < length; i++)
            {
                byte b = bytes[i];
                if((b & 255) < 16){
                    back = back + "0" + Integer.toHexString(b & 255);
                }else{
                    back = back + Integer.toHexString(b & 255);
                }
            }

        }
        return back;
    }

    public static byte[] hexToBytes(String hexStringes)
    {
        byte[] back = null;
        if(hexStringes != null){
            if(hexStringes.length() >= 2){
                back = new byte[hexStringes.length() / 2];
                for(int i = 0; i < back.length; i++)
                    back[i] = (byte)Integer.parseInt(hexStringes.substring(i * 2, i * 2 + 2), 16);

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
        int padLength = size - x;
        for(int i = 0; i < padLength; i++)
            source = source + paddingChar;

        return source;
    }


    // Decrypts Base64 input with AES/CFB8, keyed by the MD5 hex digest of st
    public String cmcmd(String contentStrings,String it,String st) {
        // The parameters it and st shadow the fields of the same names.
        String ret;
        ret = null;
        try {
            // The hex text itself is the key. Its 32 chars give a 32-byte AES-256 key, but
            // BigInteger.toString(16) drops leading zero digits, so a digest starting with a zero
            // nibble yields a shorter key, init throws and null is returned.
            SecretKeySpec muster = new SecretKeySpec(myda(st).getBytes(),"AES");
            IvParameterSpec bc = new IvParameterSpec(it.getBytes());
            // CFB8 is a stream mode, so the decoded payload needs no block alignment.
            Cipher gala = Cipher.getInstance("AES/CFB8/NoPadding");
            gala.init(Cipher.DECRYPT_MODE, muster, bc);
            byte[] cpyrb = gala.doFinal(new Base64().decode(contentStrings.getBytes()));
            ret = new String(cpyrb, "UTF8");
        } catch(Exception e){
            ret = null;
        }
        return ret;
    }

    public static String myda(String password2)throws NoSuchAlgorithmException {
        MessageDigest digest1 = MessageDigest.getInstance("MD5");
        byte[] md151 = password2.getBytes();
        md151 = digest1.digest(md151);
        return new BigInteger(1,md151).toString(16);
    }

    /**
     * Returns the decrypted text with padString's spaces trimmed, or null if decryption fails.
     */
    public String commands(String msgLoaderFile, String path, String filename){

        mobencodes gala = new mobencodes();
        String msgFromFile = null;
        try {
            msgFromFile = new String(gala.demobilize(msgLoaderFile));
        }catch(Exception exc){
            msgFromFile = null;
        }
        if(msgFromFile != null)msgFromFile = msgFromFile.trim();
        return msgFromFile;
    }

    /**
     * Input is "<hex>-<Base64>"; '-' appears in neither hex nor standard Base64 output. API 26+
     * decodes the hex part with CBC, older releases decode the Base64 part with CFB8 using the
     * fields it and st. Without a '-' there is no second part, so the older path throws
     * ArrayIndexOutOfBoundsException.
     */
    public String setit(String iname){
        String[] splitz = iname.split("[-]");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return commands(splitz[0],"","");
        else
            return cmcmd(splitz[1],it,st);
    }

}
