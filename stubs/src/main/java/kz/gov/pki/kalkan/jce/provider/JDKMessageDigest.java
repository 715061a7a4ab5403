// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider;

import java.security.MessageDigest;

/** Callers reach the provider's digests through the getInstance that it inherits. */
public abstract class JDKMessageDigest extends MessageDigest {

    protected JDKMessageDigest(String algorithm) {
        super(algorithm);
    }
}
