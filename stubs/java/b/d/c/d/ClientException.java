// Stand-in for the cloud face-verify client-side exception b.d.c.d.ClientException (request refused before sending).
package b.d.c.d;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
