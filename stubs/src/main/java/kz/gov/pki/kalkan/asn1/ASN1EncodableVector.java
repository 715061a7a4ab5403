// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import java.util.ArrayList;
import java.util.List;

public class ASN1EncodableVector {
    private final List<ASN1Encodable> elements = new ArrayList<>();

    public void add(ASN1Encodable element) {
        elements.add(element);
    }

    public ASN1Encodable get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    org.bouncycastle.asn1.ASN1EncodableVector toBC() {
        org.bouncycastle.asn1.ASN1EncodableVector vector = new org.bouncycastle.asn1.ASN1EncodableVector();
        elements.forEach(x -> vector.add(x.toASN1Object().toBC()));
        return vector;
    }
}
