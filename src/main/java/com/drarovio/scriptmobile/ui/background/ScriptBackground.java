/*
 * Shows a list with one row per bundled archive. Tapping a row's apply button stores the archive
 * name in m_FileZip and shows an interstitial ad if one is loaded. When the ad closes, or at once
 * if no ad is ready, ApplyComplete copies the archive from app assets into savePath, extracts it
 * there and moves UI_FirstLoading.unity3d into a fixed folder under another app's external data
 * directory. It then reports success by checking whether the file exists there. savePath is set
 * only in initializeLogic, and m_FileZip is the only link between the tap and the deferred apply.
 */
package com.drarovio.scriptmobile.ui.background;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.drarovio.scriptmobile.FileUtil;
import com.drarovio.scriptmobile.ListItem;
import com.drarovio.scriptmobile.R;
import com.drarovio.scriptmobile.SketchwareUtil;
import com.drarovio.scriptmobile.ui.slideshow.SlideshowFragment;
import com.drarovio.scriptmobile.ui.slideshow.SlideshowViewModel;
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

public class ScriptBackground extends Fragment {

    private String fname;
    private String targetPath;
    private String savePath;
    /**
     * Asset name of the archive chosen last. It is written by the click handler and
     * ApplyWallpapers and read by ApplyComplete, which takes no argument, so the ad-close path
     * depends on it still holding the tapped name.
     */
    private String m_FileZip;
    /**
     * One map per row: listview_image holds a drawable id as a string, and btn_id holds the row
     * index.
     */
    List<HashMap<String, String>> aList = new ArrayList<>();


    /**
     * Indexed in parallel with zips. The loop in initialize runs to zips.length, so this array
     * needs at least as many entries, or it throws ArrayIndexOutOfBoundsException.
     */
    private int[] listviewImage = new ListItem().background_listviewImage;
    private SlideshowViewModel slideshowViewModel;
    /**
     * Asset file names, where the row position is the index; tapping row 2 applies zips[2].
     */
    String[] zips = new ListItem().background_zips;
    Context context;
    private InterstitialAd mInterstitialAd;
    View root;

    /**
     * Empty strings rather than null, so later string concatenation never produces the text
     * "null".
     */
    public ScriptBackground() {
        fname = "";
        targetPath = "";
        savePath = "";
        m_FileZip = "";
    }

    @Override
    public View onCreateView
            (final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        slideshowViewModel =
                ViewModelProviders.of(this).get(SlideshowViewModel.class);
        // container must be non-null here, or this line throws NullPointerException before any
        // view is built.
        context = container.getContext();
        root = inflater.inflate(R.layout.fragment_background, container, false);
        // initialize needs root and context set first; initializeLogic then loads the banner and
        // sets savePath.
        initialize(savedInstanceState);
        initializeLogic();
        return root;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 reruns the banner load and folder creation; grantResults is not
        // checked, so this happens whatever the outcome.
        if (requestCode == 1000) {
            initializeLogic();
        }
    }

    private void initialize(Bundle savedInstanceState) {
        // The first ad is requested at setup so it may already be loaded by the time a row is
        // tapped.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ApplyComplete();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        for (int i = 0; i < zips.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            // SimpleAdapter binds string values, so the resource id is stored as text; btn_id is
            // not in the from/to mapping and is never bound to a view.
            hashMap.put("listview_image", Integer.toString(listviewImage[i]));
            hashMap.put("btn_id", Integer.toString(i));
            aList.add(hashMap);
        }
        String[] from = {"listview_image"};
        int[] to = {R.id.linear11};

        // getView is overridden to attach the click listener on every bind, because rows are
        // reused; the final position makes each handler use its own row's index.
        final SimpleAdapter adapter = new SimpleAdapter(context.getApplicationContext(), aList, R.layout.activity_loading_wallpaper_listview, from, to) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.findViewById(R.id.btnapply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_FileZip = zips[position];
                        ApplyWallpapers(m_FileZip);
                        // This toast appears as soon as ApplyWallpapers returns; if an ad was
                        // shown, the copy has not happened yet.
                        Toast.makeText(context, "save " + m_FileZip, Toast.LENGTH_SHORT).show();
                    }
                });
                return v;
            }
        };

        ((ListView) root.findViewById(R.id.simpleListView)).setAdapter(adapter);
    }

    private void initializeLogic() {
        try {
            // The banner load and the savePath assignment share one try whose exception is
            // dropped, so a failure before the assignment leaves savePath empty.
            AdView adView = root.findViewById(R.id.admob_adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The trailing slash is needed because file names are appended directly, for example
            // savePath + "a.zip" gives ".../bg/a.zip".
            savePath = "/storage/emulated/0/Android/Data/com.drarovio.scriptmobile/bg/";
            FileUtil.makeDir(savePath);
        } catch (Exception e) {
        }
    }

    private void ApplyWallpapers(String filezip) {
        m_FileZip = filezip;
        // With no ad loaded the apply runs now; otherwise it waits for onAdClosed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            ApplyComplete();
        }
    }

    private void ApplyComplete() {
        // Steps must run in order: copy the asset to savePath, extract it there, then move the
        // expected file out. Any exception skips the rest and says "Unable to proceed".
        try {
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset.
            InputStream istream = context.getAssets().open(m_FileZip);
            OutputStream ostream = new FileOutputStream(savePath + m_FileZip);
            byte[] buffer = new byte[1024];
            int nCount;
            while ((nCount = istream.read(buffer)) > 0)
                ostream.write(buffer, 0, nCount);
            ostream.flush();
            ostream.close();
            istream.close();
            targetPath = "/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/UI/android/";
            // The move on the next line looks for UI_FirstLoading.unity3d directly in savePath, so
            // it must be there after extraction or moveFile has nothing to move.
            _Unzip(savePath.concat(m_FileZip));
            FileUtil.moveFile(savePath.concat("UI_FirstLoading.unity3d"), targetPath.concat("UI_FirstLoading.unity3d"));
        } catch (Exception ig) {
            SketchwareUtil.showMessage(context.getApplicationContext(), "Unable to proceed");
            return;
        }
        // Success depends only on the file existing at the target, so a copy left there by an
        // earlier run also reports "Successful".
        String msg = FileUtil.isExistFile("/storage/emulated/0/Android/data/com.mobile.legends/files/dragon2017/assets/UI/android/UI_FirstLoading.unity3d") ? "Successful" : "Unable to proceed";
        SketchwareUtil.showMessage(context.getApplicationContext(), msg);
    }

    /**
     * Delegates to SlideshowFragment.ZipMan with savePath as the destination folder.
     */
    private void _Unzip(String zipPath) {
        SlideshowFragment.ZipMan.Unzip(zipPath, savePath);
    }

    /**
     * Extracts each non-directory entry to location plus the entry name, creating parent folders
     * and copying in 1024-byte chunks. An IOException is printed and not rethrown, so the caller
     * is not told and partial output may remain.
     */
    public static class ZipMan {
        private static void Unzip(String zipFile, String location) {
            byte[] buffer = new byte[1024];
            try {
                File f = new File(location);
                // mkdir creates only the last folder level; the folders each entry needs come from
                // the mkdirs call below.
                f.mkdir();
                System.out.println(location + " created");
                ZipFile zip = new ZipFile(new File(zipFile));
                Enumeration zipFileEntries = zip.entries();

                while (zipFileEntries.hasMoreElements()) {
                    ZipEntry ze = (ZipEntry) zipFileEntries.nextElement();
                    // The entry name is resolved relative to location, for example "ui/a.bin"
                    // becomes location/ui/a.bin.
                    File destFile = new File(location, ze.getName());
                    File destinationParent = destFile.getParentFile();
                    destinationParent.mkdirs();

                    // Directory entries write no file; their folders appear when a file inside
                    // them has its parents created.
                    if (!ze.isDirectory()) {
                        System.out.println("Extracting " + destFile);
                        BufferedInputStream is = new BufferedInputStream(zip.getInputStream(ze));

                        int currentByte;

                        // write the current file to disk
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos,
                                buffer.length);

                        // read and write until last byte is encountered
                        while ((currentByte = is.read(buffer, 0, buffer.length)) != -1) {
                            dest.write(buffer, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    }
                }
            } catch (IOException ioe) {
                System.out.println("IOError :" + ioe);
            }
        }

        public static void main(String[] args) throws Exception {
    }}
}
