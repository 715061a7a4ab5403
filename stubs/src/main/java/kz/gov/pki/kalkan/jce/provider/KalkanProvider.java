// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The provider "KALKAN": BouncyCastle's algorithms, with the certificate factory and key stores whose
 * certificates answer getSubjectDN with an X509Principal, the Kaztoken store, the Kazakh GOST digests by OID
 * and signatures named "&lt;digest OID&gt;with&lt;signature OID&gt;".
 */
public class KalkanProvider extends Provider {
    private static final long serialVersionUID = 1L;
    static final Provider BC = new BouncyCastleProvider();

    public KalkanProvider() {
        super("KALKAN", "1.0", "KalkanCrypt stand-in over BouncyCastle");
        BC.forEach(this::put);
        put("CertificateFactory.X.509", JDKX509CertificateFactory.class.getName());
        put("KeyStore.PKCS12", KalkanKeyStore.class.getName());
        put("KeyStore.AKKaztokenStore", KaztokenKeyStore.class.getName());
        // GOST 34.311-95, "GOST34311GT" and GOST 34.311-2015 256 and 512
        for (String oid : new String[] {"1.2.398.3.10.1.3.1", "1.3.6.1.4.1.6801.1.2.1", "1.2.398.3.10.1.3.2",
                "1.2.398.3.10.1.3.3"}) {
            put("Alg.Alias.MessageDigest." + oid, "GOST3411");
        }
    }

    /** A signature "&lt;digest OID&gt;with&lt;signature OID&gt;" that has no alias of its own is the signature OID's. */
    @Override
    public synchronized Service getService(String type, String algorithm) {
        Service service = super.getService(type, algorithm);
        int with = algorithm.indexOf("with");
        if (service == null && "Signature".equals(type) && with > 0) {
            return super.getService(type, algorithm.substring(with + "with".length()));
        }
        return service;
    }
}
