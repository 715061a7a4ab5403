// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.util.encoders;

public class Base64 {

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }

    public static String encodeStr(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }
}
