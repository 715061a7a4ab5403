/*
 * Builds an RFC 3161 time-stamp request over the SHA-256 digest of the data with the given nonce,
 * posts it to the one server address held statically, and parses the reply; separately it reads
 * the generation time from a response kept as a signer attribute, and checks a response's message
 * imprint against given data. A caller constructs an instance with data and nonce, calls
 * buildRequest, then passes its result to sendRequest. setTimeStampServerAddress must run before
 * sendRequest, and a host name that does not resolve surfaces as UnknownTspAddressException
 * carrying that address.
 */
package asia.dbt.thundercrypt.core.utils;

import asia.dbt.thundercrypt.core.SignedAttributeIdentifiers;
import asia.dbt.thundercrypt.core.exceptions.UnknownTspAddressException;
import asia.dbt.thundercrypt.core.exceptions.verification.TimeStampValidationException;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;

import kz.gov.pki.kalkan.asn1.cms.AttributeTable;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedDataGenerator;
import kz.gov.pki.kalkan.tsp.TimeStampRequest;
import kz.gov.pki.kalkan.tsp.TimeStampRequestGenerator;
import kz.gov.pki.kalkan.tsp.TimeStampResponse;
import kz.gov.pki.kalkan.tsp.TimeStampTokenInfo;

/**
 * Asks the time-stamp server for a token over the SHA-256 digest of the data, and reads and checks the tokens
 * that signatures carry.
 */
public class TimeStampUtil {
    /**
     * Static, so one address serves every instance loaded by the same class loader, and a change
     * affects every later sendRequest.
     */
    private static String timeStampServerAddress;

    /**
     * The array reference is kept as passed, not copied, so changes to it before buildRequest
     * change the digest that is sent.
     */
    private final byte[] data;
    /** Sent as the request's nonce. */
    private final BigInteger nonce;

    public TimeStampUtil(byte[] data, BigInteger nonce) {
        this.data = data;
        this.nonce = nonce;
    }

    public static void setTimeStampServerAddress(String address) {
        timeStampServerAddress = address;
    }

    /**
     * The same SHA-256 identifier names the imprint algorithm and drives the digest, so the server
     * and a later validateTimeStamp hash alike; each call yields a fresh request with the same
     * nonce.
     */
    public TimeStampRequest buildRequest() throws Exception {
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        // asks for the TSA certificate in the token
        generator.setCertReq(true);
        String digestAlgorithm = CMSSignedDataGenerator.DIGEST_SHA256;
        return generator.generate(digestAlgorithm, DigestUtil.digestData(digestAlgorithm, data), nonce);
    }

    public TimeStampResponse sendRequest(TimeStampRequest request) throws Exception {
        // Read once into a local so the address tried and the address reported in
        // UnknownTspAddressException are the same, even if the static field changes during the
        // call.
        String address = timeStampServerAddress;
        HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Output must be enabled before getOutputStream, or the connection will not send a
            // request body.
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            // Media type for a DER-encoded time-stamp query, the body format a time-stamp server
            // expects on POST.
            con.setRequestProperty("Content-Type", "application/timestamp-query");
            try (OutputStream os = con.getOutputStream()) {
                os.write(request.getEncoded());
            }
            // getInputStream throws IOException for an HTTP error status (400 and above), so such
            // a reply leaves as an exception rather than being parsed.
            try (InputStream in = con.getInputStream()) {
                return new TimeStampResponse(in.readAllBytes());
            }
        } catch (UnknownHostException e) {
            throw new UnknownTspAddressException(address);
        } finally {
            // Runs on every path, including after the return inside the try.
            con.disconnect();
        }
    }

    /**
     * The generation time of the time-stamp response that TimeStampToAttributeTableConverter put into the table.
     */
    public static Date getSignDateFromAttributeTable(AttributeTable attributeTable) throws Exception {
        // The attribute holds the whole response; its encoded bytes are parsed back into a
        // TimeStampResponse.
        byte[] response = AttributeUtil.getAttributeObject(attributeTable, SignedAttributeIdentifiers.TSP_RESPONSE).getEncoded();
        return getDateFromTimeStamp(new TimeStampResponse(response));
    }

    public static Date getDateFromTimeStamp(TimeStampResponse response) {
        // The time the server put in the token, not the signing-time attribute the signer chose.
        return response.getTimeStampToken().getTimeStampInfo().getGenTime();
    }

    /**
     * Checks that the token's message imprint is the digest of the signed data, under the imprint's own
     * algorithm.
     */
    public static void validateTimeStamp(TimeStampResponse response, byte[] signedData) throws TimeStampValidationException {
        try {
            TimeStampTokenInfo info = response.getTimeStampToken().getTimeStampInfo();
            // Hashing with the imprint's own algorithm OID keeps the comparison right even for a
            // token made with a digest other than SHA-256.
            byte[] digest = DigestUtil.digestData(info.getMessageImprintAlgOID(), signedData);
            // A mismatch, like any parse failure above, ends up wrapped in
            // TimeStampValidationException.
            if (!Arrays.equals(digest, info.getMessageImprintDigest())) {
                throw new Exception("Time stamp is not for the signed data!");
            }
        } catch (Exception e) {
            throw new TimeStampValidationException(e);
        }
    }
}
