// Stand-in for knca_provider_util, which no registry serves here: it works through the KalkanCrypt stand-in and BouncyCastle.
package kz.gov.pki.provider.utils;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.pki.provider.utils.model.SigningEntity;
import kz.gov.pki.provider.utils.model.TSAProfile;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.util.encoders.Base64;

public class CMSUtil {

    /** A CAdES-BES signature (SHA-256, the signing certificate among the signed attributes). */
    public static CMSSignedData createCAdES(SigningEntity entity, byte[] data, boolean attached, Provider provider)
            throws Exception {
        X509Certificate certificate = entity.getCertificateChain().get(0);
        byte[] certificateHash = MessageDigest.getInstance("SHA-256", provider).digest(certificate.getEncoded());
        AttributeTable signed = new AttributeTable(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                new DERSet(new SigningCertificateV2(new ESSCertIDv2(certificateHash)))));
        org.bouncycastle.cms.CMSSignedDataGenerator generator = new org.bouncycastle.cms.CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().setProvider(provider).build())
                .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(signed))
                .build(new JcaContentSignerBuilder("SHA256with" + entity.getPrivateKey().getAlgorithm())
                        .setProvider(provider).build(entity.getPrivateKey()), certificate));
        generator.addCertificates(new JcaCertStore(entity.getCertificateChain()));
        return new CMSSignedData(generator.generate(new CMSProcessableByteArray(data), attached).getEncoded());
    }

    /** Adds to each signer a signature time-stamp token over its signature value, from the profile's TSA. */
    public static CMSSignedData applyCAdEST(CMSSignedData cms, SigningEntity entity, TSAProfile profile, Provider provider)
            throws Exception {
        org.bouncycastle.cms.CMSSignedData signedData = new org.bouncycastle.cms.CMSSignedData(cms.getEncoded());
        List<SignerInformation> signers = new ArrayList<>();
        for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
            String hashOid = profile.getHashAlgorithm().getOid();
            TimeStampRequestGenerator requestGenerator = new TimeStampRequestGenerator();
            requestGenerator.setCertReq(true);
            requestGenerator.setReqPolicy(new ASN1ObjectIdentifier(profile.getTsaPolicy().getPolicyOid()));
            TimeStampRequest request = requestGenerator.generate(new ASN1ObjectIdentifier(hashOid),
                    MessageDigest.getInstance(hashOid, provider).digest(signer.getSignature()),
                    new BigInteger(64, new SecureRandom()));
            // the profile's request method: GET, the Base64 request after the TSA's address
            URL url = new URL(profile.getTsaUrl() + Base64.toBase64String(request.getEncoded()));
            TimeStampResponse response = new TimeStampResponse(url.openStream().readAllBytes());
            response.validate(request);
            AttributeTable unsigned = signer.getUnsignedAttributes() != null ? signer.getUnsignedAttributes()
                    : new AttributeTable(new Hashtable<>());
            signers.add(SignerInformation.replaceUnsignedAttributes(signer, unsigned.add(
                    PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, response.getTimeStampToken().toCMSSignedData().toASN1Structure())));
        }
        return new CMSSignedData(org.bouncycastle.cms.CMSSignedData
                .replaceSigners(signedData, new SignerInformationStore(signers)).getEncoded());
    }
}
