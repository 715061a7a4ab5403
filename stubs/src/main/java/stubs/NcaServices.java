// Stand-in for the NCA's time-stamp, OCSP and CRL servers, with the test PKI they serve; not part of the bundle.
// Every answer is built from the request; run main() (as root, port 80) or call start() from a test.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public final class NcaServices {
    public static final String PASSWORD = "123456";

    private static final String OCSP_URL = "http://ocsp.pki.gov.kz/ocsp";
    private static final String CRL_URL = "http://crl.pki.gov.kz/crl/root.crl";
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR, YEAR = 365 * DAY;
    private static final Provider BC = new BouncyCastleProvider();
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
    private static final Set<BigInteger> ISSUED = new HashSet<>();

    private static HttpServer server;
    private static long now;
    private static JcaX509ExtensionUtils extUtils;
    private static KeyPair caKeys, ocspKeys, tsaKeys;
    private static X509Certificate caCert, ocspCert, tsaCert;
    private static final Set<BigInteger> REVOKED = new HashSet<>();
    private static Date revokedAt;

    private NcaServices() {
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Path dir = Paths.get(System.getProperty("stubs.pki", "target/pki")).toAbsolutePath();
        makePki(dir);
        // Listens only on the loopback address at port 80, unlike the NCA's public servers. The
        // OCSP and CRL addresses written into the certificates, and the TSA address in TSAProfile,
        // reach this server only where those host names resolve to 127.0.0.1.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        serve(s, "/ocsp", "application/ocsp-response", NcaServices::ocsp);
        serve(s, "/crl", "application/pkix-crl", ex -> crl());
        serve(s, "/", "application/timestamp-reply", NcaServices::tsa);
        s.setExecutor(Executors.newFixedThreadPool(4));
        s.start();
        server = s;
        System.out.println("NCA stubs on http://127.0.0.1:80, test PKI in " + dir + ", password " + PASSWORD);
    }

    // ---- test PKI ----

    private static void makePki(Path dir) throws Exception {
        now = System.currentTimeMillis();
        extUtils = new JcaX509ExtensionUtils();
        caKeys = keys();
        caCert = issue("NCA RSA TEST ROOT", caKeys.getPublic(), -30 * DAY, 5 * YEAR,
                ext(Extension.basicConstraints, true, new BasicConstraints(true)),
                ext(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign)),
                ext(Extension.subjectKeyIdentifier, false, extUtils.createSubjectKeyIdentifier(caKeys.getPublic())));
        ocspKeys = keys();
        ocspCert = issue("NCA TEST OCSP", ocspKeys.getPublic(), -30 * DAY, 5 * YEAR,
                ext(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_OCSPSigning)));
        tsaKeys = keys();
        tsaCert = issue("NCA TEST TSA", tsaKeys.getPublic(), -30 * DAY, 5 * YEAR,
                ext(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping)));
        Files.createDirectories(dir.resolve("ca"));
        Files.createDirectories(dir.resolve("users"));
        Files.createDirectories(dir.resolve("token"));
        Files.write(dir.resolve("ca/root.cer"), caCert.getEncoded());

        KeyUsage signing = new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
        KeyPurposeId[] signerEku = {purpose("1.2.398.3.3.4.1.2"), purpose("1.2.398.3.3.4.1.2.1")};
        user(dir, "signer", -HOUR, YEAR, signing, signerEku);
        user(dir, "person", -HOUR, YEAR, signing, purpose("1.2.398.3.3.4.1.1"));
        user(dir, "auth", -HOUR, YEAR, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
        REVOKED.add(user(dir, "revoked", -HOUR, YEAR, signing, signerEku));
        // revoked too, but its certificate names no CRL: only the OCSP responder tells
        REVOKED.add(user(dir, "revoked-ocsp-only", -HOUR, YEAR, signing, signerEku));
        revokedAt = new Date(now - 10 * MIN);
        user(dir, "expired", -10 * DAY, -DAY, signing, signerEku);
    }

    /** Issues a user certificate and writes it with its key to users/NAME.p12 (signer also to token/slot0.p12). */
    private static BigInteger user(Path dir, String name, long from, long to, KeyUsage ku, KeyPurposeId... eku)
            throws Exception {
        KeyPair kp = keys();
        AuthorityInformationAccess aia = new AuthorityInformationAccess(new AccessDescription(
                AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, OCSP_URL)));
        CRLDistPoint cdp = new CRLDistPoint(new DistributionPoint[] {new DistributionPoint(new DistributionPointName(
                new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, CRL_URL))), null, null)});
        Extension[] exts = {ext(Extension.keyUsage, true, ku),
                ext(Extension.authorityInfoAccess, false, aia),
                name.endsWith("ocsp-only") ? null : ext(Extension.cRLDistributionPoints, false, cdp),
                eku.length == 0 ? null : ext(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(eku))};
        X509Certificate cert = issue(name, kp.getPublic(), from, to, exts);
        writeP12(dir.resolve("users/" + name + ".p12"), name, kp.getPrivate(), cert);
        if (name.equals("signer")) {
            writeP12(dir.resolve("token/slot0.p12"), name, kp.getPrivate(), cert);
        }
        return cert.getSerialNumber();
    }

    /** Self-signed when no CA exists yet, otherwise issued and signed by the CA. */
    private static X509Certificate issue(String cn, PublicKey pub, long from, long to, Extension... exts)
            throws Exception {
        X500Name subject = new X500Name("CN=" + cn + ",O=stubs,C=KZ");
        X500Name issuer = caCert == null ? subject : X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded());
        BigInteger serial = nextSerial();
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(
                issuer, serial, new Date(now + from), new Date(now + to), subject, pub);
        for (Extension e : exts) {
            if (e != null) {
                b.addExtension(e);
            }
        }
        if (caCert != null) {
            b.addExtension(ext(Extension.authorityKeyIdentifier, false,
                    extUtils.createAuthorityKeyIdentifier(caCert.getPublicKey())));
            ISSUED.add(serial);
        }
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(b.build(signer(caKeys.getPrivate())));
    }

    private static void writeP12(Path file, String alias, PrivateKey key, X509Certificate cert) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12", BC);
        ks.load(null, null);
        ks.setKeyEntry(alias, key, PASSWORD.toCharArray(), new Certificate[] {cert});
        try (var out = Files.newOutputStream(file)) {
            ks.store(out, PASSWORD.toCharArray());
        }
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", BC);
        g.initialize(2048);
        return g.generateKeyPair();
    }

    private static Extension ext(ASN1ObjectIdentifier oid, boolean critical, ASN1Encodable value) throws Exception {
        return Extension.create(oid, critical, value);
    }

    private static KeyPurposeId purpose(String oid) {
        return KeyPurposeId.getInstance(new ASN1ObjectIdentifier(oid));
    }

    private static BigInteger nextSerial() {
        return BigInteger.valueOf(SERIAL.incrementAndGet());
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(key);
    }

    // ---- HTTP ----

    private interface Handler {
        byte[] handle(HttpExchange ex) throws Exception;
    }

    private static void serve(HttpServer s, String path, String type, Handler h) {
        s.createContext(path, ex -> {
            try {
                byte[] body;
                try {
                    body = h.handle(ex);
                } catch (Exception e) {
                    ex.sendResponseHeaders(500, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } finally {
                ex.close();
            }
        });
    }

    /** The DER request: the POST body, or the Base64 text after prefix in a GET path. */
    private static byte[] request(HttpExchange ex, String prefix) throws Exception {
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            return ex.getRequestBody().readAllBytes();
        }
        String path = ex.getRequestURI().getPath();
        return Base64.getDecoder().decode(path.startsWith(prefix) ? path.substring(prefix.length()) : "");
    }

    private static byte[] ocsp(HttpExchange ex) throws Exception {
        OCSPReq req;
        try {
            req = new OCSPReq(request(ex, "/ocsp/"));
        } catch (Exception e) {
            return new OCSPRespBuilder().build(OCSPRespBuilder.MALFORMED_REQUEST, null).getEncoded();
        }
        BasicOCSPRespBuilder b = new BasicOCSPRespBuilder(
                new RespID(X500Name.getInstance(ocspCert.getSubjectX500Principal().getEncoded())));
        for (Req r : req.getRequestList()) {
            BigInteger serial = r.getCertID().getSerialNumber();
            CertificateStatus status = REVOKED.contains(serial)
                    ? new RevokedStatus(revokedAt, CRLReason.keyCompromise)
                    : ISSUED.contains(serial) ? CertificateStatus.GOOD : new UnknownStatus();
            b.addResponse(r.getCertID(), status);
        }
        Extension nonce = req.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
        if (nonce != null) {
            b.setResponseExtensions(new Extensions(nonce));
        }
        BasicOCSPResp resp = b.build(signer(ocspKeys.getPrivate()),
                new X509CertificateHolder[] {new JcaX509CertificateHolder(ocspCert)}, new Date());
        return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, resp).getEncoded();
    }

    private static byte[] crl() throws Exception {
        long t = System.currentTimeMillis();
        X509v2CRLBuilder b = new X509v2CRLBuilder(
                X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), new Date(t));
        b.setNextUpdate(new Date(t + DAY));
        for (BigInteger serial : REVOKED) {
            b.addCRLEntry(serial, revokedAt, CRLReason.keyCompromise);
        }
        b.addExtension(Extension.authorityKeyIdentifier, false, extUtils.createAuthorityKeyIdentifier(caCert.getPublicKey()));
        b.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(t)));
        return b.build(signer(caKeys.getPrivate())).getEncoded();
    }

    private static byte[] tsa(HttpExchange ex) throws Exception {
        TimeStampRequest req = new TimeStampRequest(request(ex, "/"));
        TimeStampTokenGenerator g = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC).build("SHA256withRSA", tsaKeys.getPrivate(), tsaCert),
                new JcaDigestCalculatorProviderBuilder().setProvider(BC).build()
                        .get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
                new ASN1ObjectIdentifier("1.2.3.4.1"));
        g.addCertificates(new JcaCertStore(List.of(tsaCert)));
        return new TimeStampResponseGenerator(g, TSPAlgorithms.ALLOWED).generate(req, nextSerial(), new Date()).getEncoded();
    }
}
