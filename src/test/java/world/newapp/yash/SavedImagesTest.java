/*
 * Covers the path from a saved edit to the screens that show and share it. Saving writes a JPEG
 * the size of the edit frame where ImageFiles lists images, then opens the preview. The preview
 * asks for a rating and shares only through installed apps, My Creation lists and opens saved
 * pictures, and the slide screen shares its current page. setUp mounts external storage with its
 * public folders inside it before any test writes, and saveEdit and savedPictures build the files
 * the other tests read.
 */
package world.newapp.yash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import world.newapp.yash.activity.MyCreationActivity;
import world.newapp.yash.activity.PreviewActivity;
import world.newapp.yash.activity.SlideActivity;
import world.newapp.yash.config.AppConfig;
import world.newapp.yash.storage.ImageFiles;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    @Before
    public void setUp() {
        EditorDriver.forgetFileProviderRoots();
        // Mounted, with the public folders inside external storage, as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(
                Environment.getExternalStorageDirectory().toPath());
    }

    /** Edits a photo and saves it; returns the path that the preview is opened with. */
    private String saveEdit(boolean adReady) throws IOException {
        // Each call makes and closes its own editor; the finally block closes it even when an
        // assert fails.
        EditorDriver editor = new EditorDriver();
        try {
            editor.activity.findViewById(R.id.imgSave).performClick();
            // Saving with no photo only prompts; the photo is picked afterwards.
            assertEquals("Please add a Photo", EditorDriver.latestDialogMessage());
            editor.pickPhoto(120, 80, Color.RED);
            editor.activity.findViewById(R.id.imgSave).performClick();
            // The request is granted before the save question is expected to appear.
            EditorDriver.grantRequested(editor.activity, 102);
            assertEquals("Do you want to save?", EditorDriver.latestDialogMessage());
            // This is set before confirming, since that click is where saving checks whether the
            // ad is ready.
            UnityAds.setReady("Interstitial_Android", adReady);
            EditorDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);

            Intent preview = shadowOf(editor.activity).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
            // The editor finishes itself as the preview opens.
            assertTrue(editor.activity.isFinishing());
            String path = preview.getStringExtra("Path");
            View main = editor.activity.findViewById(R.id.llyMain);
            BitmapFactory.Options saved = new BitmapFactory.Options();
            // decodeFile fills outMimeType, outWidth and outHeight in the options, and the saved
            // file must be a JPEG with exactly the width and height of llyMain.
            BitmapFactory.decodeFile(path, saved);
            assertEquals("image/jpeg", saved.outMimeType);
            assertEquals(main.getWidth(), saved.outWidth);
            assertEquals(main.getHeight(), saved.outHeight);
            return path;
        } finally {
            editor.close();
        }
    }

    @Test
    public void saveWritesTheEditWhereMyCreationLooksAndOpensThePreview() throws IOException {
        String path = saveEdit(false);
        // File.equals compares path strings, so the saved path must match the listed form exactly,
        // not merely point at the same file.
        List<File> listed = Arrays.asList(ImageFiles.listImageFiles(RuntimeEnvironment.getApplication()));
        assertTrue(listed.contains(new File(path)));
    }

    @Test
    public void saveWaitsForAReadyAdToFinish() throws IOException {
        // With the ad marked ready, saving must still end with a written file once the ad has
        // finished.
        assertTrue(new File(saveEdit(true)).exists());
    }

    @Test
    public void previewAsksForARatingAndSharesToInstalledAppsOnly() throws IOException {
        String path = saveEdit(false);
        Activity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("Path", path)).setup().get();
        // The rating question shows as the preview opens; its positive button opens the store
        // address from AppConfig.
        EditorDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent rate = shadowOf(preview).getNextStartedActivity();
        assertEquals(Uri.parse(AppConfig.playStoreUrl), rate.getData());

        preview.findViewById(R.id.llyFb).performClick();
        // With no Facebook package installed, the tap only shows a toast.
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing just this package name is enough for the WhatsApp tap to share.
        shadowOf(preview.getPackageManager()).installPackage(whatsApp);
        preview.findViewById(R.id.llyWhatsApp).performClick();
        // The started activity wraps the share in EXTRA_INTENT. The inner intent is aimed at
        // com.whatsapp and carries the image as a content Uri whose last segment is the saved
        // file's name.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals(new File(path).getName(), image.getLastPathSegment());
    }

    /** Two saved pictures, large enough to be thumbnailed. */
    private File[] savedPictures() throws IOException {
        // The activity is built but not set up; it only serves as a context for ImageFiles.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // The folder is taken from the file createImageFile makes, so both pictures land where
        // listImageFiles looks.
        File folder = ImageFiles.createImageFile(context, "Selfie With Bhojpuri").getParentFile();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Each picture is 600 by 600, so the grid later shows it at 300 wide, half the saved
            // size.
            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return ImageFiles.listImageFiles(context);
    }

    @Test
    public void myCreationListsTheSavedPicturesAndOpensTheTappedOne() throws IOException {
        File[] files = savedPictures();
        ActivityController<MyCreationActivity> controller =
                Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity grid = controller.get();
        // The list is read only after this request is granted.
        EditorDriver.grantRequested(grid, 101);
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // Tapping position 1 must open files[1], so the grid keeps the order of listImageFiles.
        EditorDriver.tapItem(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        ImageView cell = (ImageView) list.getLayoutManager().findViewByPosition(1);
        // A 600-pixel-wide picture shows at 300 pixels wide in its cell.
        assertEquals(300, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        Intent slide = shadowOf(grid).getNextStartedActivity();
        assertEquals(SlideActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(1, slide.getIntExtra("pos", -1));
        assertEquals(files[1].getAbsolutePath(), slide.getStringExtra("path"));
    }

    @Test
    public void myCreationStaysEmptyWhenItsRequestIsInterrupted() throws IOException {
        savedPictures();
        MyCreationActivity grid = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Interrupting the request leaves the list with no adapter at all.
        EditorDriver.interruptRequest(grid, 101);
        assertNull(((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void slideSharesThePageShowing() throws IOException {
        File[] files = savedPictures();
        // The screen opens on files[0] at position 0.
        Activity slide = Robolectric.buildActivity(SlideActivity.class, new Intent()
                .putExtra("path", files[0].getAbsolutePath()).putExtra("pos", 0)).setup().get();
        ViewPager pager = slide.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // After moving to page 1, the share uses files[1], so it follows the page showing rather
        // than the extras the screen was opened with.
        pager.setCurrentItem(1);
        slide.findViewById(R.id.llyMore).performClick();
        Intent share = shadowOf(slide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(files[1].getName(), image.getLastPathSegment());
    }
}
