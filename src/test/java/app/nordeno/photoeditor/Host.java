package app.nordeno.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The Android host's part that Robolectric leaves out, and a look at the screen. */
public final class Host {
    private Host() {
    }

    /** Creates the manifest's content providers, as the platform does when the app starts. */
    @SuppressWarnings("unchecked")
    public static void createProviders() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a PNG of what the activity shows: its window, with the dialogs showing over it. */
    public static File screenshot(Activity activity, File file) throws IOException {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(activity.getWindow().getDecorView(), canvas, width, height);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                draw(dialog.getWindow().getDecorView(), canvas, width, height);
            }
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        if (view.getLayoutParams() != null && view.getLayoutParams().width == -1) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height == -1 ? height : view.getMeasuredHeight(),
                            view.getLayoutParams().height == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        }
        int left = (width - view.getMeasuredWidth()) / 2;
        int top = (height - view.getMeasuredHeight()) / 2;
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }
}
