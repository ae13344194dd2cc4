// Stand-in for Google Mobile Ads' LoadAdError (minified name kept).
package n3;

public class k_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public k_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
