/*
 * Works like the background screen, with titled rows. Tapping apply stores the archive name, shows
 * an interstitial ad if loaded, and on close, or at once, copies the asset into the "analog" save
 * folder. It then extracts the archive and moves Atlas_BattleGround.unity3d into another app's
 * fixed asset folder. Extraction goes through CustomAdapter.ZipMan, which rethrows I/O errors, so
 * an extraction failure ends in the "Unable to proceed" message.
 */
package com.drarovio.scriptmobile.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drarovio.scriptmobile.FileUtil;
import com.drarovio.scriptmobile.ListItem;
import com.drarovio.scriptmobile.R;
import com.drarovio.scriptmobile.SketchwareUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryFragment extends Fragment {

    private String savePath;
    private String targetPath;
    /**
     * Archive chosen last; the ad-close listener reads it, so it must still hold the tapped name
     * when the ad closes.
     */
    private String m_FileZip;
    List<HashMap<String, String>> aList = new ArrayList<>();
    /**
     * The loop runs to this array's length, so listviewImage and zips need at least as many
     * entries.
     */
    private String[] listviewTitle = new ListItem().listviewTitle;
    private int[] listviewImage = new ListItem().listviewImage;
    String[] zips = new ListItem().zips;
    Context context;
    private InterstitialAd mInterstitialAd;
    View root;

    public GalleryFragment() {
        savePath = "";
        targetPath = "";
        m_FileZip = "";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // container must be non-null here.
        context = container.getContext();
        root = inflater.inflate(R.layout.fragment_gallery, container, false);
        // If the banner load throws, the dropped exception leaves savePath empty.
        try {
            AdView adView = root.findViewById(R.id.admob_adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The trailing slash allows appending a file name directly.
            savePath = "/storage/emulated/0/Android/Data/com.drarovio.scriptmobile/analog/";
            FileUtil.makeDir(savePath);
        }catch (Exception e){}
        initialize(savedInstanceState);
        return root;
    }

    private void initialize(Bundle savedInstanceState) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Applies the archive stored before the ad was shown, then requests a new ad.
                ApplyController(m_FileZip);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        for(int i = 0; i < listviewTitle.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("listview_title", listviewTitle[i]);
            hashMap.put("listview_image", Integer.toString(listviewImage[i]));
            hashMap.put("btn_id", Integer.toString(i));
            aList.add(hashMap);
        }

        // The image id goes to R.id.icons and the title to R.id.textview; btn_id is not bound.
        String[] from = {"listview_image", "listview_title"};
        int[] to = {R.id.icons, R.id.textview};

        final SimpleAdapter adapter = new SimpleAdapter(context.getApplicationContext(), aList, R.layout.activity_analog_listview, from, to) {
            // Rebinding on every getView keeps recycled rows tied to their current position.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.findViewById(R.id.btnapply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping row 1 sets m_FileZip to zips[1].
                        m_FileZip = zips[position];
                        Actions();
                        // When an ad is showing, this toast appears before any file is copied.
                        Toast.makeText(context, "save " + m_FileZip, Toast.LENGTH_SHORT).show();
                    }
                });
                return v;
            }
        };

        ((ListView) root.findViewById(R.id.simpleListView)).setAdapter(adapter);
    }

    private void Actions() {
        // With no ad loaded the apply runs immediately; otherwise it waits for onAdClosed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            ApplyController(m_FileZip);
        }
    }

    private void _Unzip(String file) {
        // CustomAdapter.ZipMan.Unzip wraps an IOException in a RuntimeException, so an extraction
        // failure reaches ApplyController's catch.
        CustomAdapter.ZipMan.Unzip(file, savePath);
    }

    private void ApplyController(String filesZip) {
        // Order matters: copy from assets to savePath, extract there, then move the expected file.
        // An exception at any step skips the rest and says "Unable to proceed".
        try {
            InputStream istream = context.getAssets().open(filesZip);
            // The destination is savePath plus the asset name, for example ".../analog/a.zip".
            OutputStream ostream = new FileOutputStream(savePath + filesZip);
            byte[] buffer = new byte[1024];
            int nCount;
            while ((nCount = istream.read(buffer)) > 0)
                ostream.write(buffer, 0, nCount);
            ostream.flush();
            ostream.close();
            istream.close();
            targetPath = "/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/UI/android/";
            _Unzip(savePath.concat(filesZip));
            // Expects Atlas_BattleGround.unity3d directly in savePath after extraction.
            FileUtil.moveFile(savePath.concat("Atlas_BattleGround.unity3d"), targetPath.concat("Atlas_BattleGround.unity3d"));
        }catch (Exception err){
            SketchwareUtil.showMessage(context.getApplicationContext(), "Unable to proceed");
            return;
        }
        // Success depends only on the file existing at the target, so a file left from an earlier
        // run also reports "Successful".
        String msg = FileUtil.isExistFile("/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/UI/android/Atlas_BattleGround.unity3d") ? "Successful" : "Unable to proceed";
        SketchwareUtil.showMessage(context.getApplicationContext(), msg);
    }
}
