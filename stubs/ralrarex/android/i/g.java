/* Stand-in for the framework's data reader. */
package ralrarex.android.i;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class g extends DataInputStream {
    public g(InputStream in) {
        super(in);
    }

    public void a() {
        try {
            close();
        } catch (IOException ex) {
        }
    }
}
