/*
 * Verifies every signer of a CMS signature against the given content bytes. For each signer it
 * checks the signature digest and takes the signing time from the time-stamp response in the
 * unsigned attributes. It then uses that time for the certificate expiry, revocation and chain
 * checks. Revocation uses an OCSP response embedded in the signed attributes when there is one.
 * Otherwise it fetches one online and falls back to CRL if that check fails for any reason other
 * than certificate status. The permission checks come from the SignVerification base class, and
 * the time stamp itself is validated against the content last.
 */
package asia.dbt.thundercrypt.core.verificators;

import asia.dbt.thundercrypt.core.SignedAttributeIdentifiers;
import asia.dbt.thundercrypt.core.exceptions.CRLVerificationException;
import asia.dbt.thundercrypt.core.exceptions.OcspException;
import asia.dbt.thundercrypt.core.exceptions.SignatureDamagedException;
import asia.dbt.thundercrypt.core.exceptions.UnknownCaException;
import asia.dbt.thundercrypt.core.exceptions.certificates.DefectCertificateException;
import asia.dbt.thundercrypt.core.exceptions.certificates.IssuerCertificateNotFoundException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificatePermissionException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateStatusException;
import asia.dbt.thundercrypt.core.exceptions.verification.CmsNotContainsOcspException;
import asia.dbt.thundercrypt.core.exceptions.verification.CmsNotContainsTspException;
import asia.dbt.thundercrypt.core.exceptions.verification.MessageDigestVerificationException;
import asia.dbt.thundercrypt.core.exceptions.verification.TimeStampValidationException;
import asia.dbt.thundercrypt.core.log.LoggingPoint;
import asia.dbt.thundercrypt.core.utils.AttributeUtil;
import asia.dbt.thundercrypt.core.utils.CertificateChainUtil;
import asia.dbt.thundercrypt.core.utils.CertificateUtil;
import asia.dbt.thundercrypt.core.utils.CmsUtil;
import asia.dbt.thundercrypt.core.utils.CrlService;
import asia.dbt.thundercrypt.core.utils.OCSPUtil;
import asia.dbt.thundercrypt.core.utils.TimeStampUtil;

import java.io.ByteArrayOutputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.DERSequenceGenerator;
import kz.gov.pki.kalkan.asn1.cmp.PKIStatusInfo;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.pki.kalkan.jce.provider.cms.SignerInformation;
import kz.gov.pki.kalkan.ocsp.OCSPResp;
import kz.gov.pki.kalkan.tsp.TimeStampResponse;

public class DefaultSignVerification extends CmsSignVerification {

    /**
     * verify CMS signature and signed plain text
     * @param signature CMS signature
     * @param signedData plain text bytes
     * @throws SignatureDamagedException
     * @throws MessageDigestVerificationException
     * @throws CertificatePermissionException
     * @throws CmsNotContainsTspException
     * @throws TimeStampValidationException
     * @throws DefectCertificateException
     * @throws CertificateStatusException
     * @throws CRLVerificationException
     * @throws CertificateNotYetValidException
     * @throws UnknownCaException
     * @throws CertificateExpiredException
     * @throws CmsNotContainsOcspException
     */
    public void verify(byte[] signature, byte[] signedData) throws SignatureDamagedException, MessageDigestVerificationException, CertificatePermissionException, CmsNotContainsTspException, TimeStampValidationException, DefectCertificateException, CertificateStatusException, CRLVerificationException, CertificateNotYetValidException, UnknownCaException, CertificateExpiredException, CmsNotContainsOcspException {
        // The CMS is rebuilt from both the signature and the content bytes before signers are
        // read, so every signer check runs against this rebuilt object.
        CMSSignedData cms = CmsUtil.updateDataInCMS(signature, signedData);
        final Map<SignerInformation, X509Certificate> signersMap = CmsUtil.getCertificatesFromSignature(cms);
        // Signers are checked one at a time and the first failure propagates, so later signers are
        // not checked; an empty map makes the call return without any check.
        for (SignerInformation signerInfo : signersMap.keySet()) {
            verifySingleSigner(signerInfo, signersMap.get(signerInfo), signedData);
        }
    }

    private void verifySingleSigner(SignerInformation signerInfo, X509Certificate certificate, byte[] signedData) throws CmsNotContainsTspException, MessageDigestVerificationException, CertificateNotYetValidException, CertificateExpiredException, CmsNotContainsOcspException, CertificateStatusException, CertificatePermissionException, DefectCertificateException, UnknownCaException, TimeStampValidationException, SignatureDamagedException {
        // The digest check runs first, so a damaged signature is rejected before any time-stamp
        // parsing or revocation lookup.
        verifyMessageDigest(signerInfo, certificate);
        TimeStampResponse response = getTspFromSignerInfo(signerInfo);
        // The time-stamp date, not the current time, is the reference for the expiry, OCSP date,
        // CRL and chain checks below.
        final Date signTime = TimeStampUtil.getDateFromTimeStamp(response);
        CertificateUtil.validateCertificateExpire(certificate, signTime);
        // Only a missing embedded OCSP response leads to the online path; errors from checking an
        // embedded response propagate directly, with no CRL fallback.
        try {
            OCSPResp ocspResp = getOcspFromSignerInfo(signerInfo);
            verifyOcsp(certificate, ocspResp, signTime);
        } catch (CmsNotContainsOcspException e) {
            // Online path, reached only when the signed attributes carry no OCSP response.
            try {
                OCSPUtil ocspUtil = new OCSPUtil(certificate);
                OCSPResp ocspResponse = ocspUtil.getOCSPResponse();
                try {
                    // A revoked or unknown status in the fetched OCSP response is final; any other
                    // failed check falls back to CRL instead of rejecting outright.
                    verifyOcsp(certificate, ocspResponse, signTime);
                } catch (CertificateStatusException exception) {
                    throw exception;
                } catch (Exception exception) {
                    LoggingPoint.log("Verify OCSP failed, "+exception.getLocalizedMessage()+" Stack: "+Arrays.toString(exception.getStackTrace()));
                    // The CRL check uses the same signing time as the OCSP check would have.
                    verifyCertificateByCrl(certificate, signTime);
                }
            } catch (IssuerCertificateNotFoundException ex) {
                // Raised while creating the OCSP client or fetching the response, not by
                // verifyOcsp, whose failures the inner catch already handles.
                throw new UnknownCaException(ex);
            } catch (OcspException ex) {
                // OCSP request or transport errors are not mapped to a checked type and do not
                // fall back to CRL.
                throw new RuntimeException(ex.getLocalizedMessage(), ex);
            }
        }

        // Permissions and the chain are checked only after revocation has passed, using the
        // handler or lists configured on the base class.
        checkCertificatePermissions(certificate);

        CertificateChainUtil.validateCertificateChain(certificate, signTime);

        // The time stamp is validated against the content only at the end, after its date has
        // already served the checks above.
        TimeStampUtil.validateTimeStamp(response, signedData);
    }

    /**
     * verify OCSP response which signed CMS
     * @param certificate CMS certificate
     * @param ocspResponse OCSP response
     * @param signTime time which was signed the CMS
     * @throws CmsNotContainsOcspException
     * @throws CertificateStatusException
     * @throws SignatureDamagedException
     * @throws UnknownCaException
     */
    private void verifyOcsp(X509Certificate certificate, OCSPResp ocspResponse, Date signTime) throws CmsNotContainsOcspException, CertificateStatusException, SignatureDamagedException, UnknownCaException {

        // Checks the response status, its link to the certificate and its issuer, and its date
        // relative to the signing time. Status errors pass through unchanged, a missing issuer
        // becomes UnknownCaException, and any other failure marks the OCSP data as broken.
        try {
            OCSPUtil.validateStatus(ocspResponse);
            OCSPUtil.validateCertificateAndResponseLink(certificate, CertificateUtil.getIssuerCertificate(certificate), ocspResponse);
            OCSPUtil.validateResponseDate(ocspResponse, signTime);
        } catch (IssuerCertificateNotFoundException e) {
            throw new UnknownCaException(e);
        } catch (CertificateStatusException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureDamagedException("OCSP_HAS_BROKEN", e);
        }


        // The responder certificate inside the response must have an issuer that can be found; the
        // returned issuer is discarded because only the success of the lookup matters, and any
        // failure is reported as an unknown CA.
        try {
            final X509Certificate ocspCertificate = OCSPUtil.getCertificateFromResponse(ocspResponse);
            CertificateUtil.getIssuerCertificate(ocspCertificate);
        } catch (Exception e) {
            throw new UnknownCaException(e);
        }
    }

    /**
     * verify CRL
     * @param certificate
     * @param signTime time when CMS signed
     * @throws CertificateStatusException
     */
    private void verifyCertificateByCrl(X509Certificate certificate, Date signTime) throws CertificateStatusException{
        try {
            CrlService crlService = new CrlService(certificate);
            crlService.validateCertificate(certificate, signTime);
        } catch (CRLException e) {
            // A CRLException is rethrown unchecked, so it reaches callers as neither
            // CertificateStatusException nor any declared checked type.
            throw new RuntimeException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * get TSP response from CMS sign
     * @param signerInfo SignerInformation from CMS
     * @return TSP response
     * @throws CmsNotContainsTspException
     */
    private TimeStampResponse getTspFromSignerInfo(SignerInformation signerInfo) throws CmsNotContainsTspException {

        // A signer without unsigned attributes cannot hold a time stamp, and the signing time is
        // required for every later check, so verification stops here.
        if (signerInfo.getUnsignedAttributes() == null) {
            throw new CmsNotContainsTspException();
        }

        DERObject tspResponseObject = AttributeUtil.getAttributeObject(signerInfo.getUnsignedAttributes(), SignedAttributeIdentifiers.TSP_RESPONSE);

        if (tspResponseObject == null) {
            throw new CmsNotContainsTspException();
        }

        // The attribute is first parsed as a complete time-stamp response; if that fails, it is
        // taken to hold only the token and is wrapped by convertTimeStamp.
        try {
            return new TimeStampResponse(tspResponseObject.getEncoded());
        } catch (Exception e1) {
            try {
                return convertTimeStamp(tspResponseObject);
            } catch (Exception e2) {
                LoggingPoint.log("Cannot convert TSP");
                // When both parsings fail, the stack of the first error is printed and the
                // conversion error is rethrown unchecked.
                e1.printStackTrace();
                throw new RuntimeException(e2);
            }
        }

    }

    /**
     * convert encoded tsp response
     * @return TSP response
     */
    private TimeStampResponse convertTimeStamp(DERObject tspResponseObject) {
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            // Create PKIStatusInfo (for TSP Response) with granted status
            final PKIStatusInfo pkiStatusInfo = new PKIStatusInfo(0);

            // Builds the RFC 3161 response SEQUENCE: a PKIStatusInfo with status 0, which means
            // granted, followed by the stored attribute value as the token. This lets the library
            // parser accept a bare token.
            DERSequenceGenerator derSequenceGenerator = new DERSequenceGenerator(stream);
            derSequenceGenerator.addObject(pkiStatusInfo);
            derSequenceGenerator.addObject(tspResponseObject);
            // close() completes the sequence in the stream, so it must come before toByteArray.
            derSequenceGenerator.close();

            // TSP Response in byte array format
            byte[] bytes = stream.toByteArray();
            return new TimeStampResponse(bytes);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * to get ocsp response from CMS
     * @param signerInfo from CMS
     * @return OCSP response
     * @throws CmsNotContainsOcspException
     */
    private OCSPResp getOcspFromSignerInfo(SignerInformation signerInfo) throws CmsNotContainsOcspException {
        try {
            // Unlike the time stamp, the OCSP response is read from the signed attributes. It is
            // expected as an OCTET STRING holding the encoded OCSPResp; any other type fails the
            // cast and surfaces as an unchecked exception.
            final DEROctetString ocspResponseString = (DEROctetString) AttributeUtil.getAttributeObject(signerInfo.getSignedAttributes(), SignedAttributeIdentifiers.OCSP_RESPONSE);

            if (ocspResponseString == null) {
                throw new CmsNotContainsOcspException();
            }

            return new OCSPResp(ocspResponseString.getOctets());
        }catch (CmsNotContainsOcspException e){
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
