// Stand-in for the obfuscated logging library's Android log adapter (b.c.a.a_2), writing through a b_2 format strategy.
package b.c.a;

public class a_2 {
    private final b_2 formatStrategy;

    public a_2(b_2 formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    /**
     * Whether a line of this priority and tag is written; subclasses gate output here.
     */
    public boolean a(int priority, String tag) {
        return true;
    }

    public void a(int priority, String tag, String message) {
        formatStrategy.a(priority, tag, message);
    }
}
