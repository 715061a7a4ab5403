// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.tsp;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class TimeStampRequestGenerator {
    private final org.bouncycastle.tsp.TimeStampRequestGenerator generator = new org.bouncycastle.tsp.TimeStampRequestGenerator();

    public void setCertReq(boolean certReq) {
        generator.setCertReq(certReq);
    }

    public TimeStampRequest generate(String digestAlgorithmOID, byte[] digest, BigInteger nonce) {
        return new TimeStampRequest(generator.generate(new ASN1ObjectIdentifier(digestAlgorithmOID), digest, nonce));
    }
}
