package app.nordeno.photoeditor.status;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.amnix.skinsmoothness.MediaItem;
import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.MediaRepository;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.FileCleaner;
import com.amnix.skinsmoothness.MediaPagerAdapter;
import com.beauty.beautycamera.selfiecamera.camera.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Shows media items full screen in a pager
 * with buttons like Share, Download and Delete
 */
public class AB_tech_ImageSlidingActivity extends BaseActivity {

	public LinearLayout shareButton, deleteButton;
	/**
	 * Static so onActivityResult can show the bars; they always point at the views of the most
	 * recent instance.
	 */
	public static LinearLayout bottomLayout;
	public static LinearLayout topLayout;
	public ViewPager pager;
	public MediaPagerAdapter adapter;
	public LinearLayout downloadButton;
	public int position;
	/**
	 * Shared with MediaRepository.mediaItems, so a delete here also removes the item from the
	 * repository list.
	 */
	public ArrayList<MediaItem> mediaItems;
	public Dialog loaderDialog;

	/**
	 * @param savedInstanceState
	 * sets up the layout, the loader dialog and the back button, then calls init
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_tech_activity_imagesliding);
		loaderDialog = new Dialog(this);
		loaderDialog.setContentView(R.layout.ad_loader);
		loaderDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 * shows the top and bottom bars again when request 11 returns OK
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == 11) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * this function use to finish current activity
	 * with an OK result
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/***
	 * initialize the views and setup the img on screen
	 */

	public void init() {
		position = getIntent().getIntExtra("position", 0);
		bottomLayout = findViewById(R.id.loutBottom);
		topLayout = findViewById(R.id.louttop);
		shareButton = findViewById(R.id.lout_share);
		downloadButton = findViewById(R.id.download);
		deleteButton = findViewById(R.id.lout_delete);
		mediaItems = MediaRepository.mediaItems;
		pager = findViewById(R.id.pager);
		adapter = new MediaPagerAdapter(AB_tech_ImageSlidingActivity.this, mediaItems);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
		setTitle(position);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTitle(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setupListeners();
		// The "img" extra must be present, or equals is called on null. "0" hides the download
		// button.
		if (getIntent().getStringExtra("img").equals("0")) {
			downloadButton.setVisibility(View.GONE);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
		}
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File sourceLocation = new File(mediaItems.get(pager.getCurrentItem()).getPath());
				// Items are copied into the Status Saver/WhatsApp folder on external storage,
				// made here when missing, since copyFile needs it to exist.
				File targetLocation = new File(Environment.getExternalStorageDirectory() + "/Status Saver/WhatsApp");
				targetLocation.mkdirs();
				try {
					// The toast is shown only when copyFile reports the copy done.
					if (copyFile(sourceLocation, targetLocation)) {
						Toast.makeText(AB_tech_ImageSlidingActivity.this, "Save....", Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/***
	 * @param sourceFile
	 * @param target
	 * @return false if a file is missing or a folder can't be created
	 * @throws IOException
	 * this method will use to copy an existing file or folder from its source to target folder
	 */

	public static boolean copyFile(File sourceFile, File target) throws IOException {
		// Both the source and the target must already exist; nothing is created here apart from
		// subfolders for directory copies.
		if (!(sourceFile.exists() && target.exists())) {
			return false;
		}
		// The copy keeps the source name inside target. For example, a.jpg copied to /x becomes
		// /x/a.jpg, and an existing file there is overwritten.
		File destFile = new File(target + "/" + sourceFile.getName());
		if (sourceFile.isFile() && sourceFile.canRead() && target.isDirectory() && target.canWrite()) {
			BufferedInputStream inBuff = null;
			BufferedOutputStream outBuff = null;
			try {
				inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
				outBuff = new BufferedOutputStream(new FileOutputStream(destFile));
				// copy bytes
				byte[] buffer = new byte[1024];
				int length;
				// This copies up to 1024 bytes per read until read returns -1.
				while ((length = inBuff.read(buffer)) > 0) {
					outBuff.write(buffer, 0, length);
					Log.d("MMMMMM", "" + length);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (inBuff != null) {
					inBuff.close();
				}
				if (outBuff != null) {
					outBuff.close();
				}
			}
		} else if (sourceFile.isDirectory() && sourceFile.canRead() && target.isDirectory() && target.canExecute()) {
			// A directory is copied recursively into a new folder with the same name. mkdirs fails
			// if that folder already exists, so copying it a second time returns false.
			File[] children = sourceFile.listFiles();
			if (!destFile.mkdirs()) {
				return false;
			}
			for (File child : children) {
				// The results of the copies into subfolders are ignored.
				copyFile(child, destFile);
			}
		}
		return true;
	}


	/**
	 * @param path
	 * @param position
	 * this method will use to share the current image or video through a content uri
	 */

	public void shareImage(String path, int position) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type is chosen from the path of the current item, not from the path argument. A
		// path with ".mp4" anywhere in it is sent as video.
		if (mediaItems.get(pager.getCurrentItem()).getPath().contains(".mp4")) {
			intent.setType("video/*");
		} else {
			intent.setType("image/*");
		}
		// The authority must match the provider declared as the package name plus ".provider", and
		// the file must be under a path that provider exposes.
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path)));
		startActivity(Intent.createChooser(intent, "Share Image!"));
	}

	/**
	 * sets the click listeners of the share and delete buttons
	 */

	public void setupListeners() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = mediaItems.get(pager.getCurrentItem()).getPath();
				shareImage(path, pager.getCurrentItem());
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.getInstance().showAd(AB_tech_ImageSlidingActivity.this, new AdCallback() {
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
			File file = new File(mediaItems.get(index).getPath());
			FileCleaner cleaner = new FileCleaner(file);
			cleaner.clean();
			return file.delete();
		}

		@Override
		public void onPostExecute(Boolean deleted) {

			// A file that was not deleted keeps its item. If the deleted item was the last one, the
			// pager steps back one page. When the list becomes empty, the screen finishes with an
			// OK result.
			if (!deleted) {
				return;
			}
			int i = index;
			mediaItems.remove(i);
			if (mediaItems.size() > 0 && i == mediaItems.size()) {
				pager.setAdapter(adapter);
				pager.setCurrentItem(i - 1);
			} else if (mediaItems.size() > 0 && i != mediaItems.size()) {
				pager.setAdapter(adapter);
				pager.setCurrentItem(i);
			} else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * @param position
	 * keeps the title unchanged
	 */
	@Override
	public void setTitle(int position) {


	}
}
