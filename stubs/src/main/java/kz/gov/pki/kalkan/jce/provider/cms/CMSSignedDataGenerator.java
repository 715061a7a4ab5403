// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider.cms;

import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import kz.gov.pki.kalkan.asn1.cms.AttributeTable;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class CMSSignedDataGenerator {
    public static final String DIGEST_SHA1 = "1.3.14.3.2.26";
    public static final String DIGEST_SHA256 = "2.16.840.1.101.3.4.2.1";
    public static final String DIGEST_GOST34311_95 = "1.2.398.3.10.1.3.1";
    public static final String DIGEST_GOST3411_GT = "1.3.6.1.4.1.6801.1.2.1";
    public static final String DIGEST_GOST3411_2015_256 = "1.2.398.3.10.1.3.2";
    public static final String DIGEST_GOST3411_2015_512 = "1.2.398.3.10.1.3.3";

    private record Signer(PrivateKey key, X509Certificate certificate, String digestOID, AttributeTable signed,
            AttributeTable unsigned) {
    }

    private final List<Signer> signers = new ArrayList<>();
    private final List<X509Certificate> certificates = new ArrayList<>();

    /** The signed attributes are kept as given, with the message digest added. */
    public void addSigner(PrivateKey key, X509Certificate certificate, String digestOID, AttributeTable signedAttributes,
            AttributeTable unsignedAttributes) {
        signers.add(new Signer(key, certificate, digestOID, signedAttributes, unsignedAttributes));
    }

    public void addCertificatesAndCRLs(CertStore store) throws CertStoreException {
        store.getCertificates(null).forEach(x -> certificates.add((X509Certificate) x));
    }

    public CMSSignedData generate(CMSProcessable content, boolean encapsulate, String provider) throws Exception {
        org.bouncycastle.cms.CMSSignedDataGenerator generator = new org.bouncycastle.cms.CMSSignedDataGenerator();
        for (Signer signer : signers) {
            String algorithm = new DefaultAlgorithmNameFinder().getAlgorithmName(new ASN1ObjectIdentifier(signer.digestOID))
                    + "WITH" + signer.key.getAlgorithm();
            org.bouncycastle.asn1.cms.AttributeTable signed = SignerInformation.toBC(signer.signed);
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(provider).build())
                    .setSignedAttributeGenerator(parameters -> signed.add(CMSAttributes.messageDigest,
                            new DEROctetString((byte[]) parameters.get(CMSAttributeTableGenerator.DIGEST))))
                    .setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(SignerInformation.toBC(signer.unsigned)))
                    .build(new JcaContentSignerBuilder(algorithm).setProvider(provider).build(signer.key), signer.certificate));
        }
        generator.addCertificates(new JcaCertStore(certificates));
        return new CMSSignedData(generator.generate(content, encapsulate));
    }
}
