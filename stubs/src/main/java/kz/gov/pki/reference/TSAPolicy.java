// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.reference;

public enum TSAPolicy {
    /** No OID is known for it: the stand-in picks a test one, which the TSA of stubs.NcaServices accepts. */
    TSA_RSA("1.2.3.4.2");

    private final String policyOid;

    TSAPolicy(String policyOid) {
        this.policyOid = policyOid;
    }

    public String getPolicyOid() {
        return policyOid;
    }
}
