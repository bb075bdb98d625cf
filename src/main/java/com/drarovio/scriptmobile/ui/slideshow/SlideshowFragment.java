/*
 * Lists wallpaper choices, one image and one apply button per row, built from two parallel arrays.
 * Pressing apply records the chosen zip name and shows an interstitial if one is loaded, applying
 * when it closes. Without a loaded ad it applies at once. Applying copies the asset zip into a
 * save folder, unpacks it there, and moves one expected file into another package's UI folder. It
 * reports success by checking that the moved file exists.
 */
package com.drarovio.scriptmobile.ui.slideshow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.drarovio.scriptmobile.FileUtil;
import com.drarovio.scriptmobile.ListItem;
import com.drarovio.scriptmobile.R;
import com.drarovio.scriptmobile.SketchwareUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SlideshowFragment extends Fragment {
	private InterstitialAd mInterstitialAd;
	private SlideshowViewModel slideshowViewModel;
	Context context;
	View root;
	
	private String fname = "";
	private String targetPath = "";
	private String savePath = "";
	private String m_FileZip = "";
	/**
	 * One map per row. Only "listview_image" is among the keys the adapter binds.
	 */
	List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
	/**
	 * Parallel to zips: row i shows listviewImage[i] and applies zips[i]. This array must be at
	 * least as long as zips, or the loop in initialize throws.
	 */
	private int[] listviewImage = new ListItem().loading_listviewImage;
	String[] zips = new ListItem().loading_zips;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		slideshowViewModel =
				ViewModelProviders.of(this).get(SlideshowViewModel.class);
		context = container.getContext();
		root = inflater.inflate(R.layout.fragment_slideshow, container, false);
		initialize(savedInstanceState);
		initializeLogic();
		return root;
	}
	
	/**
	 * The result for request code 1000 reruns initializeLogic, which reloads the banner and makes
	 * the save folder again.
	 */
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		if (_requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		mInterstitialAd = new InterstitialAd(context);
	    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
	    mInterstitialAd.loadAd(new AdRequest.Builder().build());
	    // Applies the zip chosen by the latest click, then reloads an ad for the next one.
	    mInterstitialAd.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdClosed() {
	    		ApplyComplete();
	    		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	    	}
	    });
	    
	    for (int i = 0; i < zips.length; i++) {
	    	HashMap<String, String> _item = new HashMap<String, String>();
		    // The drawable id is stored as a string, and SimpleAdapter binds it to R.id.linear11.
		    _item.put("listview_image", Integer.toString(listviewImage[i]));
		    _item.put("btn_id", Integer.toString(i));
		    aList.add(_item);
	    }
	    
	    final String[] from = {"listview_image"};
		final int[] to = {R.id.linear11};
		final SimpleAdapter sa = new SimpleAdapter(context.getApplicationContext(), aList, R.layout.activity_loading_wallpaper_listview, from, to) {
			// Sets a new listener each time a row is built or recycled. It captures that row's
			// position, so the button always applies zips[position].
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
						
				Button apply = row.findViewById(R.id.btnapply);
				apply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						m_FileZip = zips[position];
						ApplyWallpapers(m_FileZip);
						Toast.makeText(context,"save " + m_FileZip, Toast.LENGTH_SHORT).show();
					}
				});
				return row;
		    	
			}
		};
		
		ListView lv = root.findViewById(R.id.simpleListView);
		lv.setAdapter(sa);
				
	}
	
	/**
	 * Loads the banner and creates the folder where chosen zips are copied and unpacked.
	 */
	private void initializeLogic() {
		try {
			AdView adView = root.findViewById(R.id.admob_adview);
			adView.loadAd(new AdRequest.Builder().build());
			savePath = "/storage/emulated/0/Android/Data/com.drarovio.scriptmobile/wall/";
			FileUtil.makeDir(savePath);
		}catch (Exception e) { }
	}
	
	/**
	 * Either defers the apply to onAdClosed by showing the ad, or applies immediately.
	 */
	private void ApplyWallpapers(final String _filezip) {
		m_FileZip = _filezip;
		if (mInterstitialAd.isLoaded()) {
		    mInterstitialAd.show();
		}
		else {
			ApplyComplete();
		}
	}
	
	/**
	 * The zip must place UI_FirstLoading.unity3d at its top level, because the move reads that
	 * file directly from savePath.
	 */
	private void ApplyComplete() {
		String info = "";
		try {
			InputStream in = context.getAssets().open(m_FileZip);
			OutputStream out = new FileOutputStream(savePath + m_FileZip);
			byte[] buffer = new byte[1024];
			int read;
			while((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.flush();
			out.close();
			in.close();
			targetPath = "/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/UI/android/";		
			_Unzip(savePath.concat(m_FileZip));
			FileUtil.moveFile(savePath.concat("UI_FirstLoading.unity3d"), targetPath.concat("UI_FirstLoading.unity3d"));
		}catch (Exception e) {
			SketchwareUtil.showMessage(context.getApplicationContext(), "Unable to proceed");
			return;
		}
		// Success depends only on whether the file exists at the target path after the move.
		if (FileUtil.isExistFile("/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/UI/android/UI_FirstLoading.unity3d")) {
			info = "Successful";
		}
		else {
			info = "Unable to proceed";
		}
		SketchwareUtil.showMessage(context.getApplicationContext(), info);
	}
	
	/**
	 * Unpacks straight into savePath, next to the zip copied there.
	 */
	private void _Unzip(final String _zipPath) {
		ZipMan.Unzip(_zipPath, savePath);
	}
	
	
	public static class ZipMan {


		/**
		 * Same extraction as the home screen helper, but public. mkdir creates only the last level
		 * of location, and entry parents are created as each entry is reached.
		 */
		public static void Unzip(String zipFile, String location) {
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
}
