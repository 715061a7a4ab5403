// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.reference;

public enum KNCAServiceRequestMethod {
    /** The Base64 request after the service's address. */
    GET
}
