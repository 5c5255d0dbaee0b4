/*
 * Supports the scan-result screen: it reads the stored QrHistory and the "from" extra from the
 * launching intent, re-encodes the item's content into a bitmap and decodes that bitmap back into
 * a zxing Result, sets up and refreshes the ad banner, and opens or closes the camera through
 * CameraManager. Fields act as shared state between calls, so order matters: getResultItem must
 * run before getResultType, getScanResult or getBitmapToShow, and setUpBannerConfig must run
 * before getBanner or stopBannerRequest, because those methods read fields the earlier calls fill
 * in.
 */
package com.personal.personalqr.app.viewmodel;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.amobee.adsdk.AdManager;
import com.amobee.adsdk.AmobeeAdPlaceholder;
import com.amobee.adsdk.IAmobeeListener;
import com.google.zxing.Result;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;
import com.personal.personalqr.commons.amobee.AmobeeConstants;
import com.personal.personalqr.commons.camera.CameraManager;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;
import com.personal.personalqr.domain.service.DecodeService;
import com.personal.personalqr.domain.service.EncodeService;

import java.io.IOException;

public class ScanResultActivityViewModel {

    private static final String TAG = ScanActivityViewModel.class.getSimpleName();
    private ScanResultActivityViewDelegate view;
    private AdManager adManager;
    private QrHistory item;
    private EncodeService encodeService;
    private DecodeService decodeService;
    private Bitmap bitmapResult;
    private Result scanResult;
    private String from;
    private CameraManager cameraManager;

    /**
     * Builds the CameraManager from the delegate's activity up front; the camera itself is not
     * opened until openCamera.
     */
    public ScanResultActivityViewModel(ScanResultActivityViewDelegate view) {
        this.view = view;
        cameraManager = new CameraManager(view.getActivity());
    }


    /**
     * Configures the AdManager obtained from getInstance with server URL, ad space and account
     * targeting, then requests the first ad; adManager stays null until this runs.
     */
    public void setUpBannerConfig(){
        Log.i("ScanResultActivityViewModel","Setup banner config");
        adManager =	AdManager.getInstance(view.getContext());
        adManager.setServerURL(AmobeeConstants.SERVER_URL);

        adManager.parameters().setAdSpace(AmobeeConstants.AD_SPACE);
        adManager.parameters().setTargetingParameter(AmobeeConstants.ACCOUNT_LABEL, AmobeeConstants.ACCOUNT);

        // Runs before the first getAd call, so the forced banner size is already applied when the
        // ad is requested.
        setBannerSizeAdaptation();

        // Every callback only logs, so ad errors or failures never change the screen.
        adManager.setAmobeeListener(new IAmobeeListener() {

            @Override
            public void amobeeOnOverlayDismissed() {
                Log.d("ScanResultActivityViewModel", "amobeeOnOverlayDismissed");
            }

            @Override
            public void amobeeOnOverlay() {
                Log.d("ScanResultActivityViewModel", "amobeeOnOverlay");
            }

            @Override
            public void amobeeOnLeavingApplication() {
                Log.d("ScanResultActivityViewModel", "amobeeOnLeavingApplication");
            }

            @Override
            public void amobeeOnError() {
                Log.d("ScanResultActivityViewModel", "amobeeOnError");
            }

            @Override
            public void amobeeOnAdRecieved(AmobeeAdPlaceholder placeholder) {
                Log.d("ScanResultActivityViewModel", "amobeeAdRecieved");
            }

            @Override
            public void amobeeOnAdFailed(AmobeeAdPlaceholder placeholder) {
                Log.d("ScanResultActivityViewModel", "amobeeAdFailed");
            }
        });

        // AmobeeConstants.INTERVAL is 0, the same value stopBannerRequest passes.
        adManager.setRefreshInterval(AmobeeConstants.INTERVAL);		
        adManager.getAd();		
    }



    /**
     * Forces a 300x50 banner only on matching manufacturers; on other devices the placeholder
     * keeps the size from its layout.
     */
    private void setBannerSizeAdaptation() {
        AmobeeAdPlaceholder banner = (AmobeeAdPlaceholder)view.getActivity().findViewById(R.id.banner);
        if (isAnHTCLGSONYDevice()){
            banner.setBannerSize(300, 50);
        }
    }

    /**
     * Lowercased substring match on Build.MANUFACTURER, e.g. "Sony" becomes "sony" and matches, so
     * any letter case is accepted.
     */
    public boolean isAnHTCLGSONYDevice(){
        String manufacturer = Build.MANUFACTURER;
        return  (manufacturer.toLowerCase().contains("htc") || manufacturer.toLowerCase().contains("lg")  || manufacturer.toLowerCase().contains("sony")) ;
    }


    /**
     * Requests a new ad with the configured interval; needs setUpBannerConfig to have set
     * adManager first.
     */
    public void getBanner() {
        adManager.setRefreshInterval(AmobeeConstants.INTERVAL);
        adManager.getAd();
        Log.i("ScanResultActivityViewModel","Get the Banner");
    }

    /**
     * Only sets the refresh interval to zero; the ad manager is otherwise left as it is.
     */
    public void stopBannerRequest() {
        adManager.setRefreshInterval(0);
    }

    /**
     * Reads the serialized "item" extra on every call and regenerates bitmapResult and scanResult
     * from it; a missing extra leaves item null and generateScanResultItem then throws on
     * item.getContent().
     */
    public QrHistory getResultItem() {
        item = (QrHistory) view.getActivity().getIntent().getSerializableExtra("item");
        generateScanResultItem(item);
        return item;
    }

    /**
     * Uses the item cached by getResultItem; calling this first fails on a null item.
     */
    public int getResultType() {
        return ScanUtils.getItemTypeId(item.getType());
    }

    /**
     * "scan", "file" and "new" get the result title; any other value gets the history title, and a
     * missing "from" extra throws on from.equals.
     */
    public String getScanResultActionBarTitle() {
        from = view.getActivity().getIntent().getStringExtra("from");
        if (from.equals("scan") || from.equals("file") || from.equals("new")) {
            return view.getActivity().getString(R.string.qr_result_title);
        } else {
            return view.getActivity().getString(R.string.qr_history_title);
        }
    }

    /**
     * Same three values as the title check, so the history title and a true result here always go
     * together.
     */
    public boolean isFromHistory() {
        from = view.getActivity().getIntent().getStringExtra("from");
        if (from.equals("scan") || from.equals("file") || from.equals("new")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Re-reads the extra on each call rather than trusting the cached from field.
     */
    public boolean isFromCreate() {
        from = view.getActivity().getIntent().getStringExtra("from");
        if (from.equals("new")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFromScanFromFile() {
        from = view.getActivity().getIntent().getStringExtra("from");
        if (from.equals("file")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the driver before starting the preview; IOException and RuntimeException are only
     * logged, so the caller cannot tell that the camera failed.
     */
    public void openCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }            
    }

    /**
     * Stops the preview before closing the driver, the reverse of openCamera's order.
     */
    public void closeCamera() {
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    /**
     * Null until getResultItem has run.
     */
    public Result getScanResult() {
        return scanResult;
    }

    public Bitmap getBitmapToShow() {
        return  bitmapResult;
    }

    // Encodes the item's content as a QR bitmap and decodes it back to obtain a scan result
    private void generateScanResultItem(QrHistory item) {
        decodeService = new DecodeService();
        encodeService = new EncodeService();
        bitmapResult = encodeService.encodeAsBitmap(item.getContent(), view.getContext());
        // scanResult is whatever the decoder returns for the freshly encoded bitmap; getScanResult
        // hands it out unchanged.
        scanResult = decodeService.decodeFromBitmap(bitmapResult);
    }

}
