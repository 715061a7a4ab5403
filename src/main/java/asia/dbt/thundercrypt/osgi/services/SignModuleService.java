/*
 * Handles a JSON signing request. It asks the user for a key-store password, loads a key from a
 * file or a token, signs the Base64-decoded data, then verifies the new signature before returning
 * it. process drives the flow and turns a thrown exception into an error code through
 * processError, returning JSON with either a result or an error code. The log and GUI services are
 * injected by setters. Logging is skipped while the log service is null, but the GUI service must
 * be set before process is called.
 */
package asia.dbt.thundercrypt.osgi.services;

import asia.dbt.thundercrypt.core.exceptions.CRLVerificationException;
import asia.dbt.thundercrypt.core.exceptions.DownloadCertificateException;
import asia.dbt.thundercrypt.core.exceptions.KeyLoadException;
import asia.dbt.thundercrypt.core.exceptions.UnknownCaException;
import asia.dbt.thundercrypt.core.exceptions.UnknownOcspAddressException;
import asia.dbt.thundercrypt.core.exceptions.UnknownTspAddressException;
import asia.dbt.thundercrypt.core.exceptions.WrongPasswordException;
import asia.dbt.thundercrypt.core.exceptions.certificates.IssuerCertificateNotFoundException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateForAuthenticationException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateNoHavePermissionsForSignException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificatePermissionException;
import asia.dbt.thundercrypt.core.exceptions.verification.CertificateStatusException;
import asia.dbt.thundercrypt.core.exceptions.verification.TimeStampValidationException;
import asia.dbt.thundercrypt.core.generators.DefaultSignatureGenerator;
import asia.dbt.thundercrypt.core.generators.SignatureGenerator;
import asia.dbt.thundercrypt.core.keys.FileKeyLoader;
import asia.dbt.thundercrypt.core.keys.KeyLoader;
import asia.dbt.thundercrypt.core.keys.TokenKeyLoader;
import asia.dbt.thundercrypt.core.utils.CertificatePolicy;
import asia.dbt.thundercrypt.core.verificators.DefaultSignVerification;
import asia.dbt.thundercrypt.osgi.ErrorResponses;
import asia.dbt.thundercrypt.osgi.exceptions.AbortException;
import asia.dbt.thundercrypt.osgi.responses.Response;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import kz.gov.pki.osgi.layer.api.ModuleService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osgi.service.log.LogService;

public class SignModuleService implements ModuleService {

    private LogService logService;
    private GuiService guiService;

    /**
     * Функция вызывается для подписть данных
     *
     * @param jsonString данные для подписны в форматре JSON.
     *             dataForSign - данные для подписи в формате Base64
     *             filesNames - наименвание файлов для подписи
     *             keyType - каким способом получить закрытый ключ (file - из файла; token - использовать токен)
     *             filePath - путь в файлу с хранилищем ключей (используется если keyType == file)
     *             tokenName - наименование токена (используется если keyType == token)
     * @return JSON с подписанными данными или кодом ошибки
     */
    @Override
    public String process(String jsonString, String headers) {
        if(logService != null) logService.log(LogService.LOG_INFO, "Start signing.");
        Response response = new Response();
        try{
            JSONObject requestJSON = new JSONObject(jsonString);
            // The key loader is built first, so the password dialog appears before the other
            // fields are checked; cancelling ends the request with ABORT.
            KeyLoader keyLoader = createKeyLoader(requestJSON);
            String filesNames = validateStringArgument(requestJSON, "filesNames");
            byte[] dataForSign = validateBase64Argument(requestJSON, "dataForSign");
            // An absent flag means permissions are checked.
            boolean skipCheckPermissions = requestJSON.has("skipCheckPermissions") ? requestJSON.getBoolean("skipCheckPermissions") : false;
            // Nullable: an absent policies field yields null, and verifySignature then leaves the
            // verifier's policy setting untouched.
            List<String> policies = validateArrayArgument(requestJSON, "policies", true);
            String sign = makeSignature(keyLoader, filesNames, dataForSign);
            if(logService != null) logService.log(LogService.LOG_INFO, "Success signing.");

            // небольшая задержка перед проверкой подписи
            Thread.sleep(200);

            try {
                // A signature that fails its own check is logged in full and the exception is
                // rethrown, so the response carries an error code instead of the result.
                verifySignature(sign, dataForSign, skipCheckPermissions, policies);
            } catch (Exception e){
                if(logService != null) logService.log(LogService.LOG_ERROR, sign);
                throw e;
            }

            response.setResult(sign);
        }
        catch (Exception e){
            processError(e, response);
        }
        // Response is turned into JSON through org.json bean wrapping, which reads its getters.
        return JSONObject.wrap(response).toString();
    }

    /**
     * Maps an exception to a code by testing its type in order, and the first matching branch
     * wins. For example, an exception that matches none of the types above but whose cause is
     * UnknownTspAddressException gets UNKNOWN_TSP_ADDRESS plus the address param. Anything
     * unmatched, such as a JSONException from a missing field, uses its message as the code.
     */
    private void processError(Exception e, Response response) {
        if(logService != null) logService.log(LogService.LOG_ERROR, "Could not sign.", e);
        if(e instanceof AbortException){
            response.setErrorCode(ErrorResponses.ABORT);
        }
        else if(e instanceof CertificateStatusException){
            // Only these two messages set a code for a status exception.
            if(e.getMessage().equals(CertificateStatusException.CERTIFICATE_REVOKED_MESSAGE)){
                response.setErrorCode(ErrorResponses.CERTIFICATE_REVOKED);
            }
            if(e.getMessage().equals(CertificateStatusException.CERTIFICATE_UNKNOWN_MESSAGE)){
                response.setErrorCode(ErrorResponses.CERTIFICATE_UNKNOWN);
            }
        }
        else if(e instanceof WrongPasswordException){
            response.setErrorCode(ErrorResponses.WRONG_PASSWORD);
        }
        else if(e instanceof CertificateExpiredException){
            response.setErrorCode(ErrorResponses.CERTIFICATE_EXPIRED);
        }
        else if(e instanceof CertificateNotYetValidException){
            response.setErrorCode(ErrorResponses.CERTIFICATE_NOT_YET_VALID);
        }
        else if(e instanceof CertificateForAuthenticationException){
            response.setErrorCode(ErrorResponses.CERTIFICATE_FOR_AUTHENTICATION);
        }
        else if(e instanceof CertificateNoHavePermissionsForSignException){
            response.setErrorCode(ErrorResponses.CERTIFICATE_NO_HAVE_PERM_FOR_SIGN);
        }
        else if(e instanceof UnknownTspAddressException){
            response.setErrorCode(ErrorResponses.UNKNOWN_TSP_ADDRESS);
            // Adds the address reported by the exception as an address param next to the code.
            response.addParam("address", ((UnknownTspAddressException) e).getTspAddress());
        }
        else if(e instanceof UnknownOcspAddressException){
            response.setErrorCode(ErrorResponses.UNKNOWN_OCSP_ADDRESS);
            response.addParam("address", ((UnknownOcspAddressException) e).getOcspAddress());
        }
        else if(e instanceof UnknownCaException || e instanceof IssuerCertificateNotFoundException){
            response.setErrorCode(ErrorResponses.UNKNOWN_CA);
        }
        else if(e instanceof DownloadCertificateException){
            response.setErrorCode(ErrorResponses.DOWNLOAD_CERTIFICATE_EXCEPTION);
            response.addParam("address", ((DownloadCertificateException) e).getCertificateAddress());
        }
        else if(e instanceof TimeStampValidationException){
            response.setErrorCode(ErrorResponses.TSP_NOT_VALID);
        }
        else if(e instanceof CRLVerificationException){
            response.setErrorCode(ErrorResponses.CRL_VERIFICATION_FAILED);
        }
        else if(e.getCause() != null &&
                e.getCause() instanceof UnknownTspAddressException){
            response.setErrorCode(ErrorResponses.UNKNOWN_TSP_ADDRESS);
            response.addParam("address", ((UnknownTspAddressException) e.getCause()).getTspAddress());
        }
        else if(e instanceof CertificatePermissionException){
            response.setErrorCode(ErrorResponses.CERTIFICATE_NO_HAVE_PERM);
        }
        else{
            response.setErrorCode(e.getMessage());
        }
    }

    private void verifySignature(String sign, byte[] dataForSign, boolean skipCheckPermissions, List<String> policies) throws Exception {
        DefaultSignVerification signVerification = new DefaultSignVerification();
        if(skipCheckPermissions) {
            // Replacing the permissions to check with an empty list is how skipCheckPermissions
            // takes effect.
            signVerification.setPermissionsForCheck(new ArrayList<>());
        }
        if(policies != null) {
            signVerification.setAllowedCertificatePolicies(convertStringsToPolicies(policies));
        }
        signVerification.verify(Base64.getDecoder().decode(sign), dataForSign);
    }

    private List<CertificatePolicy> convertStringsToPolicies(List<String> policies){
        // Each name is passed as written to CertificatePolicy.valueOf, keeping the request's
        // order.
        return policies.stream().map(x -> CertificatePolicy.valueOf(x)).collect(Collectors.toList());
    }

    private String makeSignature(KeyLoader keyLoader, String filesNames, byte[] dataForSign) throws Exception {
        // The filesNames string goes to the generator constructor, and the loader and data go to
        // sign, whose string result is Base64-decoded later for verification.
        SignatureGenerator generator = new DefaultSignatureGenerator(filesNames);
        return generator.sign(keyLoader, dataForSign);
    }

    /**
     * Requires a non-empty string field, and a missing key throws from getString. A decoder
     * failure on bad Base64, for example "ab$c", is replaced by a message naming the field, and
     * that message becomes the error code.
     */
    private byte[] validateBase64Argument(JSONObject requestJSON, String fieldName) throws Exception {
        String fieldAsString = requestJSON.getString(fieldName);
        if(fieldAsString == null || fieldAsString.length() == 0){
            throw new Exception("\"" + fieldName + "\" argument could not be empty or NULL!");
        }
        try {
            return Base64.getDecoder().decode(fieldAsString);
        }
        catch (Exception e){
            throw new Exception("\"" + fieldName + "\" argument should use BASE64 format!");
        }
    }

    private String validateStringArgument(JSONObject requestJSON, String fieldName) throws Exception {
        String field = requestJSON.getString(fieldName);
        if(field == null || field.length() == 0){
            throw new Exception("\"" + fieldName + "\" argument could not be empty or NULL!");
        }
        return field;
    }

    /**
     * allowNullable decides what an absent field gives: null when true, an empty list when false.
     * A present field must be a JSON array whose elements are read with getString, so ["A","B"]
     * gives a two-element list.
     */
    private List<String> validateArrayArgument(JSONObject requestJSON, String fieldName, boolean allowNullable) {
        if(!requestJSON.has(fieldName)){
            if(allowNullable){
                return null;
            }
            else {
                return new ArrayList<>();
            }
        }
        List<String> elements = new ArrayList<>();
        JSONArray array = requestJSON.getJSONArray(fieldName);
        for(int i = 0; i < array.length(); i++){
            elements.add(array.getString(i));
        }
        return elements;
    }

    private KeyLoader createKeyLoader(JSONObject request) throws IOException, NoSuchProviderException, KeyLoadException, WrongPasswordException, AbortException {
        // keyType is read before the dialog opens, so a missing keyType fails without prompting,
        // while an unsupported value fails only after the password has been entered.
        String keyType = request.getString("keyType");
        String password = guiService.openSignDataDialog();
        // Null is the GUI's signal for cancel; an empty password is passed on.
        if(password == null){
            throw new AbortException();
        }
        if(keyType.equals("file")) {
            String filePath = request.getString("filePath");
            // The whole key-store file is read into memory and handed to FileKeyLoader together
            // with the password.
            byte[] file = Files.readAllBytes(Paths.get(filePath));
            return new FileKeyLoader(file, password);
        }
        if(keyType.equals("token")) {
            String tokenName = request.getString("tokenName");
            return new TokenKeyLoader(tokenName, password);
        }
        // Thrown unchecked and with no cause, so processError uses its message as the error code.
        throw new RuntimeException("KeyType: \"" + keyType + "\" is not allowed! Required \"file\" or \"token\".");
    }

    /**
     * Also called later from the activator's service listener, possibly with null.
     */
    public void setLogService(LogService logService) {
        this.logService = logService;
    }

    public void setGuiService(GuiService guiService) {
        this.guiService = guiService;
    }
}
