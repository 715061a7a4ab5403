/*
 * Runs the built bundle jar inside NcaLayerHost and sends it JSON sign requests, answering the
 * password dialog from the test thread while each request runs on a background thread. Every
 * request names the module class, a key source (a PKCS#12 file or a token slot), a file name and
 * Base64 data; the reply is parsed as JSON and either the Base64 CMS under "result" or the
 * "errorCode" and "params" are checked. Signatures must be detached, carry OCSP and time-stamp
 * attributes and pass DefaultSignVerification; error cases cover cancel, wrong password, an empty
 * argument, revoked, expired, unpermitted and authentication certificates, an unresolvable
 * time-stamp host and a token without a key.
 */
package asia.dbt.thundercrypt.osgi;

import static asia.dbt.thundercrypt.TestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import asia.dbt.thundercrypt.TestSupport;
import asia.dbt.thundercrypt.core.SignedAttributeIdentifiers;
import asia.dbt.thundercrypt.core.utils.AttributeUtil;
import asia.dbt.thundercrypt.core.utils.KeyStoreUtil;
import asia.dbt.thundercrypt.core.verificators.DefaultSignVerification;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kz.gov.pki.kalkan.Storage;
import kz.gov.pki.kalkan.jce.provider.cms.CMSSignedData;
import kz.gov.pki.kalkan.jce.provider.cms.SignerInformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.NcaLayerHost;
import stubs.NcaServices;

/** The bundle in the host stand-in, as NCALayer runs it, answering sign requests. */
public class SignModuleIT {
    private static final byte[] DATA = "Hello, world!".getBytes();
    /**
     * One thread, so requests run in order and the test thread stays free to answer the dialog
     * while host.process waits.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Shared by all tests and stopped once in stopHost.
     */
    private static NcaLayerHost host;

    @BeforeClass
    public static void startHost() throws Exception {
        TestSupport.startServices();
        // The jar is read from the build output, so the bundle must be packaged before this test
        // runs.
        host = new NcaLayerHost(new File("target/nca-signing-module.jar"));
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }

    private static JSONObject request(String user) {
        return new JSONObject().put("module", "asia.dbt.thundercrypt.osgi.ThunderCryptModule").put("keyType", "file")
                .put("filePath", TestSupport.userFile(user)).put("filesNames", "hello.txt")
                .put("dataForSign", Base64.getEncoder().encodeToString(DATA));
    }

    /** Sends the request and answers the dialog with the password (null: Cancel). */
    private static JSONObject sign(JSONObject request, String password) throws Exception {
        // process waits for the dialog to be answered, so it runs off the test thread; answer then
        // waits for the dialog and clicks.
        Future<String> answer = executor.submit(() -> host.process(request.toString()));
        answer(password);
        // A hung request fails with TimeoutException after 60 seconds instead of blocking the
        // suite.
        return new JSONObject(answer.get(60, TimeUnit.SECONDS));
    }

    private static void assertError(String errorCode, JSONObject request) throws Exception {
        // Each error case is answered with the right password, so only the request decides the
        // code.
        assertEquals(errorCode, sign(request, NcaServices.PASSWORD).getString("errorCode"));
    }

    @Test
    public void signsWithFileKey() throws Exception {
        String result = sign(request("signer"), NcaServices.PASSWORD).getString("result");

        byte[] signature = Base64.getDecoder().decode(result);
        CMSSignedData cms = new CMSSignedData(signature);
        // null here means the module made a detached signature.
        assertNull("detached", cms.getSignedContent());
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        // The OCSP response is a signed attribute, the time-stamp response an unsigned one.
        assertNotNull(AttributeUtil.getAttributeObject(signer.getSignedAttributes(), SignedAttributeIdentifiers.OCSP_RESPONSE));
        assertNotNull(AttributeUtil.getAttributeObject(signer.getUnsignedAttributes(), SignedAttributeIdentifiers.TSP_RESPONSE));
        new DefaultSignVerification().verify(signature, DATA);
    }

    @Test
    public void reportsErrorsByCode() throws Exception {
        // A cancelled dialog gives only the error code, with no result and no params.
        assertEquals("{\"errorCode\":\"ABORT\"}", sign(request("signer"), null).toString());
        assertEquals("WRONG_PASSWORD", sign(request("signer"), "wrong").getString("errorCode"));
        // An argument error comes back with its message as the code.
        assertError("\"filesNames\" argument could not be empty or NULL!", request("signer").put("filesNames", ""));
        assertError("CERTIFICATE_REVOKED", request("revoked"));
        assertError("CERTIFICATE_NO_HAVE_PERM_FOR_SIGN", request("person"));
        // skipCheckPermissions lets the same person key sign.
        assertNotNull(sign(request("person").put("skipCheckPermissions", true), NcaServices.PASSWORD).getString("result"));
        assertError("CERTIFICATE_EXPIRED", request("expired"));
        assertError("CERTIFICATE_FOR_AUTHENTICATION", request("auth"));
        // With both skipCheckPermissions and the AUTH policy, the auth key signs.
        assertNotNull(sign(request("auth").put("skipCheckPermissions", true).put("policies", new JSONArray().put("AUTH")),
                NcaServices.PASSWORD).getString("result"));
    }

    @Test
    public void reportsUnknownTsaAddress() throws Exception {
        // Submitted before the address change; the test expects the time-stamp request to be sent
        // only after the password, so the change still applies.
        Future<String> answer = executor.submit(() -> host.process(request("signer").toString()));
        // the bundle's own TimeStampUtil, through the class loader of its dialog
        Method setAddress = TestSupport.signDialog().getClass().getClassLoader()
                .loadClass("asia.dbt.thundercrypt.core.utils.TimeStampUtil").getMethod("setTimeStampServerAddress", String.class);
        // A host under the reserved .test domain cannot resolve, so TimeStampUtil raises
        // UnknownTspAddressException.
        setAddress.invoke(null, "http://tsp.unknown.test/");
        try {
            answer(NcaServices.PASSWORD);
            JSONObject response = new JSONObject(answer.get(60, TimeUnit.SECONDS));
            assertEquals("UNKNOWN_TSP_ADDRESS", response.getString("errorCode"));
            // The address reaches the client unchanged under params.address.
            assertEquals("http://tsp.unknown.test/", response.getJSONObject("params").getString("address"));
        } finally {
            // Put back in finally, since the bundle's static field outlives this test in the
            // shared host.
            setAddress.invoke(null, "http://tsp.pki.gov.kz/");
        }
    }

    @Test
    public void signsWithToken() throws Exception {
        // Same user and password, but the key is read from token slot slot0 instead of a file.
        JSONObject request = request("signer").put("keyType", "token").put("tokenName", "slot0");
        byte[] signature = Base64.getDecoder().decode(sign(request, NcaServices.PASSWORD).getString("result"));
        new DefaultSignVerification().verify(signature, DATA);

        // A wrong token password maps to the same code as a wrong file password.
        assertEquals("WRONG_PASSWORD", sign(request, "000000").getString("errorCode"));
        // The slot holds exactly one key, under the alias signer.
        assertEquals("[signer]", KeyStoreUtil.getKeyStoreEntries(Storage.get("AKKaztokenStore"), "slot0",
                NcaServices.PASSWORD.toCharArray(), Security.getProvider("KALKAN")).keySet().toString());

        // a token that holds no key: a load failure, not an answer made with no key
        KeyStore empty = KeyStore.getInstance("PKCS12");
        // load with nulls starts an empty store, saved below as a token file without entries.
        empty.load(null, null);
        // Written into the token directory under stubs.pki, so the token name "empty" finds it.
        try (OutputStream out = Files.newOutputStream(Paths.get(System.getProperty("stubs.pki"), "token", "empty.p12"))) {
            empty.store(out, NcaServices.PASSWORD.toCharArray());
        }
        // put changes the shared request in place; this is the last use, so nothing later sees it.
        assertEquals("Could not load key!", sign(request.put("tokenName", "empty"), NcaServices.PASSWORD).getString("errorCode"));
    }
}
