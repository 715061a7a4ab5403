// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.provider.utils.model;

import kz.gov.pki.reference.KNCAServiceRequestMethod;
import kz.gov.pki.reference.KalkanHashAlgorithm;
import kz.gov.pki.reference.TSAPolicy;

/** How to ask NCA's TSA, at the address that the module's activator also uses. */
public class TSAProfile {
    private final String tsaUrl = "http://tsp.pki.gov.kz/";
    private KalkanHashAlgorithm hashAlgorithm;
    private KNCAServiceRequestMethod requestMethod;
    private TSAPolicy tsaPolicy;

    public String getTsaUrl() {
        return tsaUrl;
    }

    public KalkanHashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(KalkanHashAlgorithm hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public KNCAServiceRequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(KNCAServiceRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public TSAPolicy getTsaPolicy() {
        return tsaPolicy;
    }

    public void setTsaPolicy(TSAPolicy tsaPolicy) {
        this.tsaPolicy = tsaPolicy;
    }
}
