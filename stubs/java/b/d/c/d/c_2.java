// Stand-in for the obfuscated cloud face-verify service exception b.d.c.d.c_2 (network or service failure).
package b.d.c.d;

public class c_2 extends Exception {
    private final int code;

    public c_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "c_2{code=" + code + ", message=" + getMessage() + "}";
    }
}
