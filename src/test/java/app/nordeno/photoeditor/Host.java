/*
 * Static helpers that fill in parts of the Android runtime that Robolectric tests lack. They start
 * the manifest's content providers, fake the media store's image query, and render an activity
 * together with its dialogs into a PNG. createProviders clears FileProvider's static cache and
 * creates the providers, so it has to run before any code uses a provider. serveMediaStore
 * replaces the MediaStore provider for every later query. screenshot measures and lays out the
 * views itself, so it shows the views in whatever state they are in when it is called.
 */
package app.nordeno.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The Android host's part that Robolectric leaves out, and a look at the screen. */
public final class Host {
    private Host() {
    }

    /**
     * Creates the manifest's content providers, as the platform does when the app starts; gives
     * the media player the device's decoder (each sound plays as an empty clip) and lays out
     * storage as a device does.
     */
    @SuppressWarnings("unchecked")
    public static void createProviders() {
        // Every data source gets an empty MediaInfo, so any sound the app loads is accepted and
        // plays with no content.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the public folders (Pictures...) lie in external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Context context = RuntimeEnvironment.getApplication();
        try {
            // FileProvider keeps its roots in a static cache, which would outlive this run's storage
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // If the field is absent, getDeclaredField throws, and the catch below turns that into
            // an IllegalStateException that fails the test at once.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // GET_META_DATA is requested because FileProvider reads its path configuration from
            // the provider's meta-data.
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                // create(info) hands each provider its manifest entry, including its authority, as
                // the platform would at app start.
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves the device's media store: its images query answers these rows (path, bucket id and name, date taken). */
    public static void serveMediaStore(Object[]... images) {
        // Each row passed in must give its values in this column order; MatrixCursor rejects a row
        // whose length differs from the column count.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN});
        for (Object[] image : images) {
            rows.addRow(image);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            // Every query gets the same cursor, whatever uri, projection, selection or sort order
            // was asked for, so callers see all the rows in the given order.
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Writes a PNG of what the activity shows: its window, with the dialogs showing over it. */
    public static File screenshot(Activity activity, File file) throws IOException {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The bitmap is the size of the screen from the display metrics, for example 320x470 in
        // EraserFlowTest, and it is filled white so transparent areas come out white.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        View window = activity.getWindow().getDecorView();
        // Exact specs at screen size make the window fill the bitmap, whatever layout the window
        // had before.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        window.draw(canvas);
        // The shown-dialogs list can hold dialogs that are dismissed or belong to another
        // activity, hence the isShowing and owner checks; dialogs are drawn in list order, each
        // over the one before.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context may wrap the activity in one or more ContextWrappers, so it is
            // unwrapped until an Activity or a plain context is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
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
        // AT_MOST lets the dialog take its content size. A MATCH_PARENT width is then measured
        // again at full width, with full height only if the height is MATCH_PARENT as well, and
        // otherwise with the measured height as a cap.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        if (view.getLayoutParams() != null && view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? height : view.getMeasuredHeight(),
                            view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        }
        // The view is centred as a dialog window is. For example, a 280x200 view on a 320x470
        // screen gets left 20 and top 135.
        int left = (width - view.getMeasuredWidth()) / 2;
        int top = (height - view.getMeasuredHeight()) / 2;
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The view is laid out at its own origin and moved into place by the canvas translation;
        // restore undoes the translation before the next dialog is drawn.
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }
}
