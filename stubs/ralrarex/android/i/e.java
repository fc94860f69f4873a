/* Stand-in for the framework's object list: size b, elements c. */
package ralrarex.android.i;

public class e {
    public int b;
    public Object[] c = new Object[8];

    public void a(Object item) {
        if (b == c.length) {
            c = java.util.Arrays.copyOf(c, b * 2);
        }
        c[b++] = item;
    }

    public boolean b(Object item) {
        for (int i = 0; i < b; i++) {
            if (c[i] == item) {
                return true;
            }
        }
        return false;
    }

    public void a(int index) {
        System.arraycopy(c, index + 1, c, index, b - index - 1);
        c[--b] = null;
    }
}
