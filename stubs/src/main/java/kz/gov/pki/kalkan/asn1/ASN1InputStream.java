// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.io.FilterInputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

public class ASN1InputStream extends FilterInputStream {

    public ASN1InputStream(byte[] input) {
        super(new org.bouncycastle.asn1.ASN1InputStream(input));
    }

    /** The next object, or null at the end of the input. */
    public DERObject readObject() throws IOException {
        ASN1Primitive primitive = ((org.bouncycastle.asn1.ASN1InputStream) in).readObject();
        return primitive == null ? null : ASN1Object.fromBC(primitive);
    }
}
