package at.cyvovio.laola1clublibrary.pojos.v2;

/**
 * Envelope of a v2 club response, filled by Gson: the result on success, else error messages and a code
 * @deprecated
 */
@Deprecated
public class L1ClubV2Object<Result> {
    private int code;
    private Result result;
    private String[] error;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public String[] getError() {
        return error;
    }
}
