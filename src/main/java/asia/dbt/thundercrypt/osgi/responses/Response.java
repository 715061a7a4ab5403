package asia.dbt.thundercrypt.osgi.responses;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's answer, written out by JSONObject.wrap: "result" on success, "errorCode" and "params" on error;
 * fields never set are left out.
 */
public class Response {
    private String result;
    private String errorCode;
    /**
     * Null until the first addParam, so "params" is left out of the answer when none was added.
     */
    private Map<String, String> params;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * A repeated name overwrites the earlier value.
     */
    public void addParam(String name, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(name, value);
    }
}
