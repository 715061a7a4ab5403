// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.util;

public class Strings {

    public static String fromUTF8ByteArray(byte[] bytes) {
        return org.bouncycastle.util.Strings.fromUTF8ByteArray(bytes);
    }
}
