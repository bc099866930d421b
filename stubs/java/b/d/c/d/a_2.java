// Stand-in for the obfuscated cloud face-verify client-side exception b.d.c.d.a_2 (request refused before sending).
package b.d.c.d;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
