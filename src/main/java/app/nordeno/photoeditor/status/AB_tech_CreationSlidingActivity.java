package app.nordeno.photoeditor.status;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.MediaRepository;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.StringPagerAdapter;
import com.amnix.skinsmoothness.FileCleaner;
import com.beauty.beautycamera.selfiecamera.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Shows the saved creations full screen in a pager, with share and delete buttons.
 * The download button is hidden here.
 */
public class AB_tech_CreationSlidingActivity extends BaseActivity {

	/**
	 * Set up in init; the delete listener needs these buttons before setupListeners runs.
	 */
	public LinearLayout shareButton, deleteButton;
	/**
	 * Static so onActivityResult can show the bars again; they hold views of the latest instance
	 * of this screen.
	 */
	public static LinearLayout bottomLayout;
	public static LinearLayout topLayout;
	public ViewPager pager;
	public StringPagerAdapter adapter;
	public LinearLayout downloadButton;
	public int position;
	/**
	 * This is the same list object as MediaRepository.creationPaths, so removing an entry on
	 * delete also changes the shared list.
	 */
	public ArrayList<String> imagePaths;

	/**
	 *
	 * @param savedInstanceState
	 * sets up the layout and the back button, then calls init
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_tech_activity_imagesliding);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		init();
		Log.e("newactvitiy", "newactivityl"+new Random().nextInt(5));
	}

	/**
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 * shows the top and bottom bars again when request 11 returns OK
	 *
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 11 with an OK result brings the bars back; other results leave them as
		// they are.
		if (resultCode == RESULT_OK && requestCode == 11) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *sets an OK result and finishes the current screen
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 *finds the views, fills the pager with the creation paths
	 *and opens it at the position passed in the intent
	 *
	 */
	public void init() {
		position = getIntent().getIntExtra("position", 0);
		bottomLayout = findViewById(R.id.loutBottom);
		topLayout = findViewById(R.id.louttop);
		shareButton = findViewById(R.id.lout_share);
		downloadButton = findViewById(R.id.download);
		downloadButton.setVisibility(View.GONE);
		deleteButton = findViewById(R.id.lout_delete);
		// The adapter and the pager both read this shared list, so positions in the pager are
		// indexes into it.
		imagePaths = MediaRepository.creationPaths;
		pager = findViewById(R.id.pager);
		adapter = new StringPagerAdapter(AB_tech_CreationSlidingActivity.this, imagePaths);
		pager.setAdapter(adapter);
		// The position extra defaults to 0, which opens the first creation when none is passed.
		pager.setCurrentItem(position);
		setTitle(position);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setupListeners();
	}

	/**
	 * @param position
	 * keeps the title unchanged
	 */
	@Override
	public void setTitle(int position) {


	}

	/**
	 *
	 * @param path
	 * @param position
	 * shares the image together with a recommendation text
	 */
	public void shareImage(String path, int position) {

		try {
			// The picture goes out as a content Uri of the app's FileProvider. If that or starting
			// the chooser throws, the catch builds the same intent again with
			// MediaRepository.getUri(path).
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			String shareBody = "\n Let me recommend you this application\n\n"
					+ "https://play.google.com/store/apps/details?id=" + getPackageName() + "" + "\n\n";
			share.putExtra(Intent.EXTRA_TEXT, shareBody);
			// The second setType replaces "text/plain", so the intent is sent as image/jpeg with
			// the text as an extra.
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(share, "Share Image"));
		} catch (Exception e) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			String shareBody = "\n Let me recommend you this application\n\n"
					+ "https://play.google.com/store/apps/details?id=" + getPackageName() + "" + "\n\n";
			share.putExtra(Intent.EXTRA_TEXT, shareBody);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, MediaRepository.getUri(path));
			startActivity(Intent.createChooser(share, "Share Image"));
		}
	}

	public void setupListeners() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = imagePaths.get(pager.getCurrentItem());
				shareImage(path, pager.getCurrentItem());
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete runs whether the ad closes or fails, so the file is removed in both
				// cases.
				AdManager.getInstance().showAd(AB_tech_CreationSlidingActivity.this, new AdCallback() {
					@Override
					public void onAdClosed() {
						new DeleteTask().execute();
					}
					@Override
					public void onAdFailed() {
						new DeleteTask().execute();
					}
				});

			}
		});
	}

	public class DeleteTask extends AsyncTask<File, Long, Boolean> {
		/** The page shown when the task is made (once the ad is over), read on the main thread. */
		public int index = pager.getCurrentItem();

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Long... values) {

		}

		@Override
		public Boolean doInBackground(File... params) {

			File file = new File(imagePaths.get(index));
			FileCleaner cleaner = new FileCleaner(file);
			// The file is cleaned through FileCleaner before the delete; the result is whether the
			// delete went through.
			cleaner.clean();
			return file.delete();
		}

		@Override
		public void onPostExecute(Boolean deleted) {

			// The list entry is removed after the background work, only if the file was deleted.
			if (!deleted) {
				return;
			}
			int i = index;
			imagePaths.remove(i);
			// If the last page was removed, step back one. For example, with 3 items at index 2,
			// the list drops to 2 and the pager moves to index 1.
			if (imagePaths.size() > 0 && i == imagePaths.size()) {
				pager.setAdapter(adapter);
				pager.setCurrentItem(i - 1);
			} else if (imagePaths.size() > 0 && i != imagePaths.size()) {
				// Setting the adapter again makes the pager rebuild its pages from the shortened
				// list.
				pager.setAdapter(adapter);
				pager.setCurrentItem(i);
			} else {
				// When no creations are left, the screen closes with an OK result.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
