// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider.cms;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.List;

import kz.gov.pki.kalkan.jce.provider.JDKX509CertificateFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;

public class CMSSignedData {
    private final org.bouncycastle.cms.CMSSignedData signedData;

    CMSSignedData(org.bouncycastle.cms.CMSSignedData signedData) {
        this.signedData = signedData;
    }

    public CMSSignedData(byte[] encoded) throws CMSException {
        this(new org.bouncycastle.cms.CMSSignedData(encoded));
    }

    /** A detached signature with its content put back. */
    public CMSSignedData(CMSProcessable content, byte[] encoded) throws CMSException {
        this(new org.bouncycastle.cms.CMSSignedData(content, encoded));
    }

    /** The content, or null when the signature is detached. */
    public CMSProcessable getSignedContent() {
        return signedData.getSignedContent() == null ? null
                : new CMSProcessableByteArray((byte[]) signedData.getSignedContent().getContent());
    }

    public SignerInformationStore getSignerInfos() {
        return new SignerInformationStore(signedData.getSignerInfos());
    }

    /** The certificates that the signature carries, as the provider's certificates. */
    public CertStore getCertificatesAndCRLs(String type, String provider) throws GeneralSecurityException, IOException {
        List<Certificate> certificates = new ArrayList<>();
        for (X509CertificateHolder holder : signedData.getCertificates().getMatches(null)) {
            certificates.add(new JDKX509CertificateFactory().engineGenerateCertificate(new ByteArrayInputStream(holder.getEncoded())));
        }
        return CertStore.getInstance(type, new CollectionCertStoreParameters(certificates), provider);
    }

    public byte[] getEncoded() throws IOException {
        return signedData.getEncoded();
    }
}
