/*
 * Signs a short text with the signer test key through EzSignerSignatureGenerator and checks the
 * Base64 result with Bouncy Castle rather than KALKAN. The content must be attached, the first
 * signer's signature must verify against the key's certificate, and the unsigned
 * signature-time-stamp attribute must hold a token whose imprint is the SHA-256 digest of the
 * signature value.
 */
package asia.dbt.thundercrypt.core.generators;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import asia.dbt.thundercrypt.TestSupport;
import asia.dbt.thundercrypt.core.keys.KeyLoader;

import java.security.MessageDigest;
import java.util.Base64;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.BeforeClass;
import org.junit.Test;

/** An attached CAdES signature with a signature time stamp from the TSA. */
public class EzSignerSignatureGeneratorTest {
    private static final byte[] DATA = "Hello, world!".getBytes();

    @BeforeClass
    public static void startServices() throws Exception {
        TestSupport.startServices();
    }

    @Test
    public void signsWithSignatureTimeStamp() throws Exception {
        KeyLoader key = TestSupport.user("signer");

        String signature = new EzSignerSignatureGenerator().sign(key, DATA);

        CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(signature));
        // getSignedContent is null for a detached signature, so this line also asserts the content
        // is attached.
        assertArrayEquals(DATA, (byte[]) cms.getSignedContent().getContent());
        // Only the first signer is checked.
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(key.getCertificate())));
        // The first value of the attribute is the token in ContentInfo form.
        TimeStampToken token = new TimeStampToken(ContentInfo.getInstance(signer.getUnsignedAttributes()
                .get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken).getAttrValues().getObjectAt(0)));
        // A signature time stamp covers the signature bytes, not the data, so it proves when that
        // signature value already existed.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signer.getSignature()),
                token.getTimeStampInfo().getMessageImprintDigest());
    }
}
