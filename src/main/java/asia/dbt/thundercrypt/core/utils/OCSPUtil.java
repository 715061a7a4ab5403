/*
 * Checks a certificate's revocation status over OCSP: it builds a request for one certificate ID
 * with a random nonce, sends it to the responder over HTTP, and rejects unsuccessful responses and
 * responses with a mismatched nonce. getOCSPResponse runs createOCSPReq, which stores the nonce in
 * the instance, then sendRequest, which picks GET or POST and ends in validationResponse and
 * verifySecuredNumber, which compares the nonce against that stored value. Each request overwrites
 * the stored nonce, so one instance should have one request in flight at a time. Static helpers
 * check a response's status, its serial-number link to the certificate and its freshness.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.ProviderManager;
import asia.dbt.thundercrypt.core.exceptions.OcspException;
import asia.dbt.thundercrypt.core.exceptions.UnknownOcspAddressException;
import asia.dbt.thundercrypt.core.exceptions.certificates.IssuerCertificateNotFoundException;
import asia.dbt.thundercrypt.core.exceptions.certificates.OcspNotFoundInCertificateException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateStatusException;
import asia.dbt.thundercrypt.core.log.LoggingPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import kz.gov.pki.kalkan.asn1.ASN1InputStream;
import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DEROctetString;
import kz.gov.pki.kalkan.asn1.ocsp.OCSPObjectIdentifiers;
import kz.gov.pki.kalkan.asn1.x509.X509Extension;
import kz.gov.pki.kalkan.asn1.x509.X509Extensions;
import kz.gov.pki.kalkan.ocsp.BasicOCSPResp;
import kz.gov.pki.kalkan.ocsp.CertificateID;
import kz.gov.pki.kalkan.ocsp.CertificateStatus;
import kz.gov.pki.kalkan.ocsp.OCSPException;
import kz.gov.pki.kalkan.ocsp.OCSPReq;
import kz.gov.pki.kalkan.ocsp.OCSPReqGenerator;
import kz.gov.pki.kalkan.ocsp.OCSPResp;
import kz.gov.pki.kalkan.ocsp.RevokedStatus;
import kz.gov.pki.kalkan.ocsp.SingleResp;
import kz.gov.pki.kalkan.ocsp.UnknownStatus;
import kz.gov.pki.kalkan.util.encoders.Base64;

public final class OCSPUtil {
    /**
     * Static and shared by all instances: the tolerance, in minutes on either side, used by
     * validateResponseDate.
     */
    private static int expireTimeRangeMinutes = 5;

    private final X509Certificate certificate;
    private final X509Certificate issuerCertificate;
    private final String serverUrl;
    /**
     * Written by generateNonce and read by verifySecuredNumber; it is null until the first request
     * is built.
     */
    private byte[] randomSecuredNumber;

    public static int getExpireTimeRangeMinutes() {
        return expireTimeRangeMinutes;
    }

    public static void setExpireTimeRangeMinutes(int expireTimeRangeMinutes) {
        OCSPUtil.expireTimeRangeMinutes = expireTimeRangeMinutes;
    }

    /**
     * Finds the issuer certificate and the OCSP URL from the certificate through CertificateUtil,
     * and throws if either cannot be found.
     */
    public OCSPUtil(X509Certificate certificate) throws IssuerCertificateNotFoundException, OcspNotFoundInCertificateException {
        issuerCertificate = CertificateUtil.getIssuerCertificate(certificate);
        serverUrl = CertificateUtil.getUrlToOcsp(certificate);
        this.certificate = certificate;
    }

    /**
     * No lookups are done here; the issuer certificate and URL are used exactly as given.
     */
    public OCSPUtil(X509Certificate certificate, X509Certificate issuerCertificate, String ocspUrl) {
        this.issuerCertificate = issuerCertificate;
        this.serverUrl = ocspUrl;
        this.certificate = certificate;
    }

    public OCSPResp getOCSPResponse() throws OcspException {
        OCSPReq ocspReq = createOCSPReq();
        return sendRequest(ocspReq);
    }

    /**
     * Runs the same request path as getOCSPResponse but returns the DER encoding of the response.
     */
    public byte[] getBinaryOCSPResponse() throws OcspException, IOException {
        OCSPReq ocspReq = createOCSPReq();
        OCSPResp response = sendRequest(ocspReq);
        return response.getEncoded();
    }

    /**
     * Reads only the first single response, which matches requests built here since each carries
     * one certificate ID.
     */
    public static CertificateStatus getCertificateStatusFromResponse(OCSPResp response) throws OCSPException {
        BasicOCSPResp basicOCSPResp = (BasicOCSPResp) response.getResponseObject();
        SingleResp[] singleResponse = basicOCSPResp.getResponses();
        SingleResp singleResp = singleResponse[0];
        return (CertificateStatus) singleResp.getCertStatus();
    }

    /**
     * Returns the first certificate embedded in the response, read with the current provider name.
     * Any failure, including a response with no certificates, is rewrapped as an OCSPException
     * with the same message.
     */
    public static X509Certificate getCertificateFromResponse(OCSPResp response) throws OCSPException {
        BasicOCSPResp basicOCSPResp = (BasicOCSPResp) response.getResponseObject();
        try {
            return basicOCSPResp.getCerts(ProviderManager.getProviderName())[0];
        } catch (Exception e) {
            throw new OCSPException(e.getMessage());
        }
    }

    /**
     * Links the response to the certificate only by comparing serial numbers, using the
     * certificate ID of the first single response.
     */
    public static void validateCertificateAndResponseLink(X509Certificate certificate, X509Certificate issuerCertificate, OCSPResp response) throws OCSPException {
        BasicOCSPResp basicOCSPResp = (BasicOCSPResp) response.getResponseObject();
        try {
            CertificateID certIdFromResponse = basicOCSPResp.getResponses()[0].getCertID();
            boolean success = certIdFromResponse.getSerialNumber().equals(certificate.getSerialNumber());
            if (!success) {
                throw new OCSPException("OCSP response is not for current certificate!");
            }
        } catch (OCSPException e) {
            throw e;
        } catch (Exception e) {
            throw new OCSPException(e.getMessage());
        }
    }

    /**
     * The difference is taken as an absolute value, so a response produced after checkDate counts
     * too. With the default of 5 minutes, producedAt at 10:00:00 and checkDate at 10:04:59 gives
     * 299000 ms ≤ 300000 and passes; at 10:05:01 it fails.
     */
    public static void validateResponseDate(OCSPResp response, Date checkDate) throws OCSPException {
        BasicOCSPResp basicOCSPResp = (BasicOCSPResp) response.getResponseObject();
        long checkDateTime = checkDate.getTime();
        long factDateTime = basicOCSPResp.getProducedAt().getTime();
        long timeDiff = Math.abs(factDateTime - checkDateTime);
        long oneMinute = 60 * 1000;
        if (timeDiff > oneMinute * expireTimeRangeMinutes) {
            throw new OCSPException("OCSP response expired!");
        }
    }

    /**
     * GOOD returns normally, a revoked status throws code 1, and an unknown status throws code 2.
     */
    public static void validateStatus(OCSPResp response) throws OCSPException, CertificateStatusException {
        CertificateStatus status = getCertificateStatusFromResponse(response);
        if (status == CertificateStatus.GOOD) {
            return;
        } else if (status instanceof RevokedStatus) {
            throw new CertificateStatusException(1);
        } else if (status instanceof UnknownStatus) {
            throw new CertificateStatusException(2);
        }
    }

    /**
     * Picks the hash by a case-sensitive substring of the issuer certificate's own issuer DN.
     * "GOST" selects HASH_GOST34311 and "RSA" selects HASH_GOST34311GT. Anything else is built
     * through GostCertID and converted from its ASN.1 form.
     */
    private static CertificateID createCertificateID(X509Certificate certificate, X509Certificate issuerCertificate) throws OCSPException {
        String issuerDN = issuerCertificate.getIssuerDN().toString();
        if (issuerDN.contains("GOST")) {
            return new CertificateID(CertificateID.HASH_GOST34311, issuerCertificate, certificate.getSerialNumber(), "KALKAN");
        } else if (issuerDN.contains("RSA")) {
            return new CertificateID(CertificateID.HASH_GOST34311GT, issuerCertificate, certificate.getSerialNumber(), "KALKAN");
        } else {
            GostCertID newCertID = new GostCertID(issuerCertificate, certificate.getSerialNumber());
            return new CertificateID(newCertID.toASN1Object());
        }
    }

    private static CertificateID createCertificateID(X509Certificate certificate, X509Certificate issuerCertificate, String hashAlgorithmOID) throws OCSPException {
        return new CertificateID(hashAlgorithmOID, issuerCertificate, certificate.getSerialNumber(), "KALKAN");
    }

    /**
     * Produces 16 random bytes, nests them as an OCTET STRING inside another OCTET STRING, and
     * stores the result as a non-critical nonce extension. verifySecuredNumber unwraps these same
     * two layers.
     */
    private X509Extensions generateNonce() {
        SecureRandom sr = new SecureRandom();
        randomSecuredNumber = new byte[16];
        sr.nextBytes(randomSecuredNumber);
        Hashtable<DERObjectIdentifier, X509Extension> extensions = new Hashtable<>();
        X509Extension nonceExtension = new X509Extension(false, new DEROctetString(new DEROctetString(randomSecuredNumber)));
        extensions.put(OCSPObjectIdentifiers.id_pkix_ocsp_nonce, nonceExtension);
        return new X509Extensions(extensions);
    }

    /**
     * Any failure while building the request becomes an OcspException with UNKNOWN_CAUSE.
     */
    private OCSPReq createOCSPReq() throws OcspException {
        try {
            CertificateID certificateID = createCertificateID(certificate, issuerCertificate);
            OCSPReqGenerator gen = new OCSPReqGenerator();
            gen.addRequest(certificateID);
            gen.setRequestExtensions(generateNonce());
            return gen.generate();
        } catch (Exception e) {
            throw new OcspException(OcspException.UNKNOWN_CAUSE, e);
        }
    }

    /**
     * Uses GET when the DER request is shorter than 256 bytes and POST otherwise. For example, a
     * 120-byte request becomes 160 Base64 characters appended to the URL.
     */
    private OCSPResp sendRequest(OCSPReq req) throws OcspException {
        LoggingPoint.log("Start send OCSP request");
        try {
            byte[] encoded = req.getEncoded();
            OCSPResp response;
            try {
                if (encoded.length < 256) {
                    response = sendGetRequest(encoded);
                } else {
                    response = sendPostRequest(encoded);
                }
            } catch (UnknownHostException e) {
                // An unresolvable host is reported with the server URL, not as a generic failure.
                throw new UnknownOcspAddressException(serverUrl);
            }
            validationResponse(response);
            return response;
        } catch (OcspException e) {
            throw e;
        } catch (Exception e) {
            throw new OcspException(OcspException.UNKNOWN_CAUSE, e);
        } finally {
            LoggingPoint.log("Finish sent OCSP request");
        }
    }

    /**
     * The GET form appends the Base64 of the DER request after a slash on the server URL.
     */
    private OCSPResp sendGetRequest(byte[] encoded) throws IOException {
        String path = Base64.encodeStr(encoded);
        URL url = new URL(serverUrl + "/" + path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        InputStream in = con.getInputStream();
        OCSPResp response = new OCSPResp(in);
        in.close();
        con.disconnect();
        return response;
    }

    /**
     * The POST form sends the raw DER request as the body, with the OCSP request content type.
     */
    private OCSPResp sendPostRequest(byte[] encoded) throws IOException {
        URL url = new URL(serverUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/ocsp-request");
        OutputStream os = con.getOutputStream();
        os.write(encoded);
        os.close();
        InputStream in = con.getInputStream();
        OCSPResp response = new OCSPResp(in);
        in.close();
        con.disconnect();
        return response;
    }

    /**
     * A response with no nonce extension is accepted. Otherwise the extension value is read as an
     * OCTET STRING and its octets are parsed again to reach the inner OCTET STRING, whose bytes
     * must equal the stored nonce.
     */
    private boolean verifySecuredNumber(BasicOCSPResp response) throws IOException {
        byte[] respNonceExt = response.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId());
        if (respNonceExt == null) {
            return true;
        }
        ASN1InputStream asn1In = new ASN1InputStream(respNonceExt);
        DERObject derObj = asn1In.readObject();
        asn1In.close();
        byte[] extV = DEROctetString.getInstance(derObj).getOctets();
        asn1In = new ASN1InputStream(extV);
        derObj = asn1In.readObject();
        asn1In.close();

        return Arrays.equals(randomSecuredNumber, DEROctetString.getInstance(derObj).getOctets());
    }

    private void validationResponse(OCSPResp response) throws OCSPException, IOException, SecurityException {
        // Status 0 means a successful OCSP response; any other status is rejected before the body
        // is read.
        if (response.getStatus() != 0) {
            throw new OCSPException("Unsuccessful request! Status: " + response.getStatus());
        }
        BasicOCSPResp basicOCSPResp = (BasicOCSPResp) response.getResponseObject();
        // A nonce mismatch throws a SecurityException, which sendRequest wraps as UNKNOWN_CAUSE.
        if (!verifySecuredNumber(basicOCSPResp))
            throw new SecurityException("Receive fake response!");
    }
}
