// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.knca;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public interface KNCAObjectIdentifiers {
    /** No OID is known for it: the stand-in takes the parameter set that GostCertID names. */
    DERObjectIdentifier gost34311_95_TestParamSet = new DERObjectIdentifier("1.2.398.3.10.1.3.1.1.0");
    DERObjectIdentifier gost34311_95_with_gost34310_2004 = new DERObjectIdentifier("1.2.398.3.10.1.1.1.2");
    DERObjectIdentifier gost3411_2015_with_gost3410_2015_256 = new DERObjectIdentifier("1.2.398.3.10.1.1.2.3.1");
    DERObjectIdentifier gost3411_2015_with_gost3410_2015_512 = new DERObjectIdentifier("1.2.398.3.10.1.1.2.3.2");
}
