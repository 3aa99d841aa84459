/*
 * Checks MediaHandler's photo picking and picture viewing as used by a page on mine_personal.html.
 * pick sends photoPicker through the bridge, lets the main looper run, and returns the activity
 * the page started for a result. Each test then feeds a result back to the page, and uploaded
 * takes the next message to the page and checks every returned url against the backend. In these
 * tests photoType 1 opens the system album, 0 the camera followed by a cropper, and 2 the
 * multi-photo picker. The last test opens the picture viewer on a chosen image and checks that
 * each page's image loads and its spinner hides.
 */
package com.garrivo.jsmodel.plugins;

import static com.garrivo.jsmodel.PageBridge.answer;
import static com.garrivo.jsmodel.PageBridge.await;
import static com.garrivo.jsmodel.PageBridge.awaitToPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.priralin.R;
import com.priralin.ansytask.GetImageAsyncTask;
import com.priralin.constants.Constant;
import com.priralin.widgets.IOSLoadingView;
import com.garrivo.jsmodel.BridgeHandler;
import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;
import com.garrivo.photopicker.crop.UCrop;
import com.garrivo.photopicker.crop.UCropActivity;
import com.garrivo.photoview.image.ImagePagerActivity;
import com.garrivo.utils.photo.GarrivoPhotoActivity;
import com.garrivo.utils.photo.PhotoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaHandlerTest {
    /**
     * The activity hosting the bridge; activities the handler starts report their results back
     * through it.
     */
    MNWebViewActivity page;
    BridgeWebView webView;

    @Before
    public void openPage() throws Exception {
        // Tests here reach the backend only through urls, so no handle to it is kept.
        BackendStandIn.start(BackendStandIn.DATA_FILE);
        page = PageBridge.openPage("{\"url\":\"mine_personal.html\"}");
        webView = page.fragment.webView;
    }

    /**
     * Writes a blank bitmap of the given size to path as PNG, so a test sets the pixel size the
     * handler sees; PNG is lossless and ignores the quality of 100.
     */
    File image(String path, int width, int height) throws Exception {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sends photoPicker with the given data and idles the main looper so the handler's posted work
     * has run before the started activity is read.
     */
    ShadowActivity.IntentForResult pick(String data) {
        webView.callNative("MediaHandler", "{\"method\":\"photoPicker\",\"data\":" + data + "}", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /** The urls the page got back, each checked to be a file the stand-in now serves. */
    JSONArray uploaded(String before) throws Exception {
        // Waits for the first message to the page after before and takes its data.file array of
        // {url} objects.
        JSONArray files = answer(awaitToPage(webView, before)).getJSONObject("data").getJSONArray("file");
        for (int i = 0; i < files.length(); i++) {
            String url = files.getJSONObject(i).getString("url");
            // Each url must point under the backend's file path.
            assertTrue(url, url.startsWith(Constant.BASE_URL + "file/"));
            // Reading one byte shows the backend now serves the uploaded file and it is not empty.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(in.read() >= 0);
            }
        }
        return files;
    }

    @Test
    public void albumPhotoIsUploaded() throws Exception {
        File photo = image(page.getCacheDir() + "/album.png", 2400, 1800);
        ShadowActivity.IntentForResult album = pick("{\"photoType\":1,\"maxCount\":1,\"isCut\":1}");
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Remembered so uploaded accepts only a message that arrives after the result below.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // The album result hands back the photo as a file uri in the intent's data.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, uploaded(before).length());

        // with the backend out of reach, the page hears that the upload failed and the dialog goes
        BackendStandIn.stop();
        // The picker still opens with the backend stopped; only the upload fails.
        ShadowActivity.IntentForResult again = pick("{\"photoType\":1,\"maxCount\":1,\"isCut\":1}");
        String failedBefore = shadowOf(webView).getLastEvaluatedJavascript();
        shadowOf(page).receiveResult(again.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(BridgeHandler.MNWEB_ERROR_UNKNOWN, answer(awaitToPage(webView, failedBefore)).getInt("error"));
        // The dialog shown during the upload must close once the failure has been reported.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraPhotoIsCroppedSquareAndUploaded() throws Exception {
        ShadowActivity.IntentForResult camera = pick("{\"photoType\":0,\"maxCount\":1,\"isCut\":0}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes nothing under the test, so the photo is put at PhotoManager.path,
        // where the handler picks it up after the result.
        image(PhotoManager.path, 800, 600);
        // A camera result carries no data intent; the handler goes by the file alone.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // With isCut 0 the camera photo still goes to a crop activity, whose intent the test runs
        // by hand below.
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        // setup takes the cropper through create, start and resume, so its done button exists and
        // can be clicked.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.ucrop_done).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        Bitmap square = BitmapFactory.decodeFile(UCrop.getOutput(cropped).getPath());
        // An 800 by 600 photo cropped square comes out 600 by 600, the length of its shorter side.
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());

        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // The cropper's own result code and intent go back to the page, as the system would return
        // them.
        shadowOf(page).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        assertEquals(1, uploaded(before).length());
    }

    @Test
    public void severalPhotosArePickedUpToTheMaximum() throws Exception {
        ShadowActivity.IntentForResult many = pick("{\"photoType\":2,\"maxCount\":2}");
        // photoType 2 opens GarrivoPhotoActivity rather than a system intent.
        assertEquals(GarrivoPhotoActivity.class.getName(), many.intent.getComponent().getClassName());
        GarrivoPhotoActivity picker = Robolectric.buildActivity(GarrivoPhotoActivity.class, many.intent).setup().get();
        // That picker in turn starts a system picker for a result.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        // Three images are chosen although maxCount is 2.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(image(page.getCacheDir() + "/a.png", 300, 200)));
        clip.addItem(new ClipData.Item(Uri.fromFile(image(page.getCacheDir() + "/b.png", 300, 200))));
        clip.addItem(new ClipData.Item(Uri.fromFile(image(page.getCacheDir() + "/c.png", 300, 200))));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, chosen);
        // The picker finishes itself once the choice comes back.
        assertTrue(picker.isFinishing());

        String before = shadowOf(webView).getLastEvaluatedJavascript();
        shadowOf(page).receiveResult(many.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Only two uploads arrive, because the choice is cut down to maxCount.
        assertEquals(2, uploaded(before).length());
    }

    @Test
    public void bigPictureOpensOnTheGivenImage() throws Exception {
        // imgPosition is the string "1" and counts from zero, so the viewer should open on the
        // second of three images.
        webView.callNative("MediaHandler", "{\"method\":\"showBigPicture\",\"data\":{\"imgPosition\":\"1\",\"imgArr\":"
                + "[\"" + Constant.BASE_URL + "file/track1.png\",\"" + Constant.BASE_URL + "file/track2.png\",\"" + Constant.BASE_URL + "file/logo_KW.png\"]}}", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
        // The pager counts from zero while the indicator counts from one, so item 1 shows as
        // "2/3".
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals("2/3", pager.indicator.getText().toString());
        // each page's image shows, and the loading spinner over it goes
        assertEquals(3, pager.pager.getChildCount());
        await(() -> IntStream.range(0, 3).mapToObj(pager.pager::getChildAt).allMatch(shown ->
                ((ImageView) shown.findViewById(R.id.image)).getDrawable() != null && shown.findViewById(R.id.loading).getVisibility() == View.GONE));

        // an image whose scaled copy is not cached yet loads all the same, and its spinner goes
        ImageView image = pager.pager.getChildAt(0).findViewById(R.id.image);
        IOSLoadingView loading = pager.pager.getChildAt(0).findViewById(R.id.loading);
        // Clearing the drawable and showing the spinner put page 0 back into its loading state, so
        // only the task below can undo it.
        image.setImageDrawable(null);
        loading.setVisibility(View.VISIBLE);
        // porsche.png was not shown above, so no scaled copy of it can be cached yet.
        new GetImageAsyncTask(pager, image, loading).execute(Constant.BASE_URL + "file/porsche.png");
        await(() -> image.getDrawable() != null && loading.getVisibility() == View.GONE);
    }
}
