/*
 * Turns a tap on the image into an on/off toggle that changes files in another package's external
 * data folder. Each tap first tries to show a preloaded interstitial ad, and a one-second delayed
 * task then activates or deactivates. It starts when the ad closes, or at once if no ad is loaded.
 * Activating copies a bundled zip to a staging folder and saves the target folder's files into a
 * ".orig" backup on first use. It then unpacks the zip into ".new/.file/" and copies the unpacked
 * files over the target folder. Deactivating copies the backup back, and the last successful state
 * is stored in shared preferences so the screen shows it again on the next launch.
 */
package com.drarovio.scriptmobile.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drarovio.scriptmobile.FileUtil;
import com.drarovio.scriptmobile.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HomeFragment extends Fragment {
	 /**
	  * Shown before each toggle and reloaded after every close, so a later tap can show it again.
	  */
	 private InterstitialAd mInterstitialAd;
	 /**
	  * Name of the preferences file; the key below holds "ACTIVATED" or "DEACTIVATED".
	  */
	 public static final String mypreference = "mypref";
	 public static final String Name = "nameKey";
	 View root;
	 Context context;
	 SharedPreferences sharedpreferences;
	 
	 /**
	  * True means activated, and it picks the branch runs() takes. It is loaded from preferences,
	  * set at the start of _activate/_deactivate, and put back by their catch blocks.
	  */
	 private boolean status = false;
	 /**
	  * When true, closing the ad does not start the toggle.
	  */
	 private boolean suppressRetry = false;
	 private String fname = "";
	 private String savePath = "";
	 private String mlpath = "";
	 private boolean trap = false;
	 private double inc = 0;
	 private String targetPath = "";
	 
	 private ArrayList<String> file = new ArrayList<>();
	 
	 private ImageView imageview1;
	 private TextView textview1;
	 

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_home, container, false);
		context = container.getContext();
		// initialize must run first because initializeLogic writes to the views that initialize
		// looks up.
		initialize(savedInstanceState);
		initializeLogic();
		return root;
	}
	
	/**
	 * Posts the toggle once, one second later, on a Handler tied to the calling thread's looper.
	 * status is read when the task runs, not when it is posted.
	 */
	private void runs() {
		final Handler _handler = new Handler();
		final Runnable _runnable = new Runnable() {
			@Override
			public void run() {
				if (status) {
					_deactivate();
				}
				else {
					_activate();
				}
			}
		};
		_handler.postDelayed(_runnable, 1000);
	}
	
	private void _activate() {
		try {
			textview1.setText("Please wait....");
			savePath = "/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.new/";
			targetPath = "/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/scenes/android/";
			fname = "Drone.zip";
			// Set before any file work so the catch block can turn it back to false if a step
			// throws.
			status = true;
			FileUtil.makeDir(savePath);
			FileUtil.makeDir("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.new/.file/");
			
			InputStream in = context.getAssets().open(fname);
			OutputStream out = new FileOutputStream(savePath + fname);

			byte[] buffer = new byte[1024];
			int read;

			// Copies with a 1 KB buffer until read returns -1 at the end of the asset.
			while((read = in.read(buffer)) > 0) {
			     out.write(buffer, 0, read);
			}
			out.flush();
			out.close();
			in.close();
			
			imageview1.setImageResource(R.drawable.gggh_2);
			if (!FileUtil.isExistFile("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.orig/")) {
				FileUtil.makeDir("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.orig/");
			}
			if (!FileUtil.isExistFile(targetPath)) {
				FileUtil.makeDir(targetPath);
			}
			if (!FileUtil.isExistFile("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.new/.file/")) {
				FileUtil.makeDir("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.new/.file/");
			}
			// The backup is taken only while ".orig" is empty, so the first activation captures
			// the target's files and later activations never overwrite them. For example, a second
			// tap after deactivating leaves the first backup in place.
			if (new File("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.orig/").listFiles().length == 0) {
				File folder = new File(targetPath);
				File[] files = folder.listFiles();
				for(int i = 0; i < files.length; i++) {
					String fileName = files[i].getName();
					FileUtil.copyFile(targetPath + fileName, "/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.orig/" + fileName);
				}
			}
			// Extracts into savePath + ".file/", the same folder the copy loop below reads from.
			_Unzip(savePath.concat(fname));
			// Unpacked files are copied only when a backup exists. If the target folder was empty
			// on the first run, ".orig" stays empty and nothing is copied.
			if (new File("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.orig/").listFiles().length > 0) {
				File folder = new File("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.new/.file/");
				File[] files = folder.listFiles();
				for(int i = 0; i < files.length; i++) {
					String fileName = files[i].getName();
					FileUtil.copyFile("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.new/.file/" + fileName, targetPath + fileName);
				}
			}
			textview1.setText("ACTIVATED");
			// commit() writes at once, so the stored state matches the one just shown.
			SharedPreferences.Editor editor = sharedpreferences.edit(); 
			editor.putString(Name, "ACTIVATED");
			editor.commit();
		}catch (Exception e) {
			status = false;
			imageview1.setImageResource(R.drawable.gggh_1);
			textview1.setText("Unable to proceed");
		}
	}
	
	
	/**
	 * Copies every backed-up file from ".orig" over the target folder. The backup is kept, so a
	 * later activation reuses it.
	 */
	private void _deactivate() {
		try {
			textview1.setText("Please wait....");
			status = false;
			
			imageview1.setImageResource(R.drawable.gggh_1);
			targetPath = "/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/scenes/android/";
			File folder = new File("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.orig/");
			File[] files = folder.listFiles();
			for(int i = 0; i < files.length; i++) {
				String fileName = files[i].getName();
				FileUtil.copyFile("/storage/emulated/0/Android/data/com.drarovio.scriptmobile/.orig/" + fileName, targetPath + fileName);
			}
			textview1.setText("DEACTIVATED");
			SharedPreferences.Editor editor = sharedpreferences.edit(); 
			editor.putString(Name, "DEACTIVATED");
			editor.commit();
		}catch (Exception e) {
			status = true;
			imageview1.setImageResource(R.drawable.gggh_2);
			textview1.setText("Unable to proceed");
		}
	}
	
	
	/**
	 * Needs savePath already set by _activate, since the destination is built from it.
	 */
	private void _Unzip(final String _zipPath) {
		ZipMan.Unzip(_zipPath, savePath.concat(".file/"));
	}
	
	
	public static class ZipMan {


		/**
		 * Creates the destination with a single-level mkdir, then writes each file entry through 1
		 * KB buffers. An IOException is rethrown as a RuntimeException, so callers that catch
		 * Exception still see the failure.
		 */
		private static void Unzip(String zipFile, String location) {
			int size;
			int BUFFER_SIZE = 1024;

			try {
				File f = new File(zipFile);
				new File(location).mkdir();
				System.out.println(location + " created");
				ZipFile zfile = new ZipFile(f);
				Enumeration zList = zfile.entries();
				ZipEntry ze = null;
				byte[] buffer = new byte[BUFFER_SIZE];

				while(zList.hasMoreElements()){
					ze = (ZipEntry)zList.nextElement();
					File fpath=new File(location,ze.getName());
					// Parent folders are made before directory entries are skipped. For example,
					// entry "x/y" first creates location/x and then writes y.
					fpath.getParentFile().mkdirs();


					if(ze.isDirectory()) {
					    continue;
					}
					System.out.println("Extracting " + fpath);

					BufferedInputStream bufferstream = new BufferedInputStream(zfile.getInputStream(ze));
					FileOutputStream  fout=new  FileOutputStream(fpath);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fout, BUFFER_SIZE);

					while ((size = bufferstream.read(buffer, 0, BUFFER_SIZE)) != -1) {
					    bufferedOutputStream.write(buffer, 0, size);
					}

					bufferedOutputStream.flush();
					bufferedOutputStream.close();
					bufferstream.close();

				}
				zfile.close();
			} catch(IOException e) {
				System.out.println("IOError :" + e);
				throw new RuntimeException(e);
			}

		}

		public static void main(String args[]) throws Exception{
		}
	}
	
	
	/**
	 * Looks up the views, loads the first interstitial, and wires the tap and ad-close callbacks.
	 */
	private void initialize(Bundle _savedInstanceState) {
		imageview1 = root.findViewById(R.id.imageview1);
		textview1 = root.findViewById(R.id.textview1);
		
		mInterstitialAd = new InterstitialAd(context);
	    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
	    mInterstitialAd.loadAd(new AdRequest.Builder().build());
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				showingAds(true);
			}
		});
		
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if (!suppressRetry) {
					runs();
				}
			    // Load the next interstitial.
			    mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}
	
	/**
	 * A loaded ad is shown, and the toggle then starts from onAdClosed. With no ad, a tap starts
	 * the toggle directly. With fromClick false and no ad, nothing happens.
	 */
	private void showingAds(boolean fromClick) {
		if (fromClick) {
			textview1.setText("Please wait....");
		}
		if (mInterstitialAd.isLoaded()) {
		    mInterstitialAd.show();
		}
		else {
			if (fromClick) {
				runs();
				return;
			}
		}
	}
	
	/**
	 * Only a stored "ACTIVATED" changes the starting view. A missing or different value leaves
	 * status false and the layout defaults. Any exception here is ignored.
	 */
	private void initializeLogic() {
		try {
			AdView adView = root.findViewById(R.id.admob_adview);
			adView.loadAd(new AdRequest.Builder().build());
			mlpath = "/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/scenes/android/";
			status = false;
			sharedpreferences = getActivity().getSharedPreferences(mypreference, 
			Context.MODE_PRIVATE);
			if (sharedpreferences.contains(Name)) {
				if (sharedpreferences.getString(Name, "").equals("ACTIVATED")) {
					status = true;
					textview1.setText("ACTIVATED");
					imageview1.setImageResource(R.drawable.gggh_2);
				}
			}
		}catch (Exception e) { }
	}
	
}
