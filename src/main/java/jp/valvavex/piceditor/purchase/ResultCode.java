package jp.valvavex.piceditor.purchase;

/**
 * Response code of a billing request (the market's RESPONSE_CODE: 0 ok, 1 user canceled, any
 * other value an error).
 */
public enum ResultCode {
    RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR;

    static ResultCode valueOf(int code) {
        return code == 0 ? RESULT_OK : code == 1 ? RESULT_USER_CANCELED : RESULT_ERROR;
    }
}
