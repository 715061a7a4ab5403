// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.io.IOException;
import java.io.OutputStream;

public class DERSequenceGenerator {
    private final org.bouncycastle.asn1.DERSequenceGenerator generator;

    public DERSequenceGenerator(OutputStream out) throws IOException {
        generator = new org.bouncycastle.asn1.DERSequenceGenerator(out);
    }

    public void addObject(ASN1Encodable object) throws IOException {
        generator.addObject(object.toASN1Object().toBC());
    }

    /** Writes the sequence out. */
    public void close() throws IOException {
        generator.close();
    }
}
