// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.reference;

public enum KalkanHashAlgorithm {
    HASH_SHA256("2.16.840.1.101.3.4.2.1");

    private final String oid;

    KalkanHashAlgorithm(String oid) {
        this.oid = oid;
    }

    public String getOid() {
        return oid;
    }
}
