package com.talverex.salepoison.result;

import org.json.JSONObject;

/** Reads the shop server's common answer: result_code 200 is success, result_msg the message, data the payload. */
public final class ResultParser {
    private ResultParser() { }

    public static ApiResult parse(JSONObject response) {
        ApiResult result = new ApiResult();
        result.success = response.optInt("result_code") == 200;
        result.message = response.optString("result_msg", "");
        Object data = response.opt("data");
        result.data = data != null ? data : response;
        return result;
    }
}
