/*
 * Hashes a string with MD5 and returns the digest as lowercase hex text. The single static method
 * keeps no state; it returns an empty string if the platform has no MD5, and throws
 * NullPointerException on null input.
 */
package com.kosalgeek.android.md5simply;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5
{
    public static final String encrypt( String plainText )
    {
        String digest = "";

        MessageDigest md5;
        try
        {
            md5 = MessageDigest.getInstance( "MD5" );
            md5.update( plainText.getBytes() );
            byte[] bDigest = md5.digest();

            // Converting the bytes into hexadecimal
            StringBuffer hexString = new StringBuffer();
            for( int i = 0; i < bDigest.length; i++ )
            {
                // pad to two hex digits per byte
                String eachByte = "00" + Integer.toHexString( 0xff & bDigest[i] );
                // The 0xff mask turns a negative byte such as -1 into 255, giving "ff"; a byte of
                // 10 gives "a", padded to "00a", and the last two characters keep "0a".
                hexString.append( eachByte.substring( eachByte.length() - 2 ) );
            }

            // return string
            digest = hexString.toString();
        }
        catch( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
            return "";
        }

        return digest;
    }
}
