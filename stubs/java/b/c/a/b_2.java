// Stand-in for the obfuscated logging library's format strategy (b.c.a.b_2): prints each line to android.util.Log.
package b.c.a;

import android.util.Log;

public class b_2 {
    private final String tag;

    public b_2() {
        this("EAccount");
    }

    public b_2(String tag) {
        this.tag = tag;
    }

    public void a(int priority, String tag, String message) {
        Log.println(priority, tag != null ? tag : this.tag, message);
    }
}
