// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.util.encoders;

public class Hex {

    public static String encodeStr(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.toHexString(data);
    }
}
