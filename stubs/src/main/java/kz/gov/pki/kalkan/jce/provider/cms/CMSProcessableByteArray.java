// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider.cms;

public class CMSProcessableByteArray extends org.bouncycastle.cms.CMSProcessableByteArray implements CMSProcessable {

    public CMSProcessableByteArray(byte[] bytes) {
        super(bytes);
    }
}
