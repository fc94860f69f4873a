/* Stand-in for the framework's image pack. A pack is a ZIP of numbered PNG entries (0.png, 1.png,
 * ...); images and c hold them in that order. */
package ralrarex.android.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.graphics.BitmapFactory;

public class s {
    public r[] images = new r[0];
    public r[] c = images;

    public void a(InputStream in) throws IOException {
        ArrayList<r> list = new ArrayList<r>();
        ZipInputStream zip = new ZipInputStream(in);
        try {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                int index = Integer.parseInt(entry.getName().replace(".png", ""));
                while (list.size() <= index) {
                    list.add(null);
                }
                list.set(index, new r(BitmapFactory.decodeStream(zip)));
            }
        } finally {
            zip.close();
        }
        images = list.toArray(new r[0]);
        c = images;
    }

    public void a(String name) throws IOException {
        a(ralrarex.android.c.h.b(name));
    }

    /** Releases every image of the pack. */
    public void a() {
        for (r image : images) {
            if (image != null) {
                image.f();
            }
        }
    }

    /** Draws the arrow of the direction (0 up, 1 right, 2 down, 3 left) from image index, the
     * sheet of 16 by 16 arrows. */
    public void draw(Graphics g, int x, int y, int index, int dir) {
        g.drawRegion(images[index], x, y, dir * 16, 0, 16, 16);
    }
}
