// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DEROutputStream extends FilterOutputStream {

    public DEROutputStream(OutputStream out) {
        super(out);
    }

    public void writeObject(Object object) throws IOException {
        out.write(((ASN1Encodable) object).getEncoded());
    }
}
