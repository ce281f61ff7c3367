/*
 * Test helpers that draw an activity's whole window into a bitmap and save it as a PNG, and that
 * print its view tree as indented text. capture produces the bitmap that savePng writes. dump
 * walks the views depth first and writes one line per view.
 */
package in.com.talvinor.android.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helpers: a PNG of an activity (needs @GraphicsMode(NATIVE)) and a text dump of its views.
 */
final class Screens {

    private Screens() {
    }

    static Bitmap capture(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        // Takes its size from the laid-out root view. Before layout, the width or height is 0, and
        // createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File savePng(Bitmap bitmap, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect. A false result becomes an
            // exception, and try-with-resources closes the stream either way.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
        }
        return file;
    }

    static String dump(View view) {
        StringBuilder sb = new StringBuilder();
        dump(view, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // Indents by two spaces per level of depth.
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) { // ids set in code have no name
            // If an id's entry name cannot be found, the name is left out and the dump goes on.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        // A line reads, for example, "  android.widget.TextView #title [200x48] "Hi"" for a text
        // view one level down.
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
