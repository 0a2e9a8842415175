/*
 * Before all tests, two 36 by 64 single-colour PNGs are written to a temporary directory, and a
 * separate Java process serves them on a free port. The host goes into a system property so the
 * app fetches its image list from that server. Each test builds MainActivity, opens the gallery
 * from the toolbar, waits until the list has three rows and clicks images. Results are checked by
 * drawing the background view and sampling its centre pixel, and by reading BG_PATH from the
 * default shared preferences. waitFor mixes looper steps with real sleeps, since the server's
 * reply does not come from the main looper alone.
 */
package com.belvitec.eyes.features.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitec.eyes.features.main.MainActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nightmode.bluelightfilter.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Against stubs/images-server run as a child process, serving a.png (red) and b.png (green). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryDialogTest {
    private static Process server;
    private static String host;
    /**
     * Set by main() and used by tearDown, so each test has to build its activity through main().
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        for (int i = 0; i < 2; i++) {
            // Each image is one flat colour, so any pixel drawn from it shows that colour.
            BufferedImage image = new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics paint = image.getGraphics();
            paint.setColor(i == 0 ? java.awt.Color.RED : java.awt.Color.GREEN);
            paint.fillRect(0, 0, 36, 64);
            ImageIO.write(image, "png", new File(dir, i == 0 ? "a.png" : "b.png"));
        }
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed before the server
        // starts so the server can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the server's source file with the java launcher of the JVM running the test,
        // passing the port and the image directory; inheritIO sends the server's output to the
        // test's console.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/images-server/ImagesServer.java", "" + port, dir.getPath()).inheritIO().start();
        host = "http://127.0.0.1:" + port;
        // Read once, when ApiClient is first loaded.
        System.setProperty("images.host", host);
        // Tries to connect every 100 ms and gives up after 300 failures, about 30 seconds, or at
        // once if the server process has exited.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i == 300 || !server.isAlive()) throw new AssertionError("no images server");
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        // Ends the child process so it does not outlive the test run.
        server.destroy();
    }

    /** The main screen, unregistered from EventBus after the test. */
    private MainActivity main() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // Drives the activity through pause, stop and destroy in the order Android calls them.
        controller.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms looper time and 20 ms real sleep, about 4 seconds of real
        // time; the loop ends as soon as the condition holds, and a last check fails the test if
        // it never did.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) fail("timed out");
    }

    /** Opens the gallery from the toolbar and waits for the server's page (a 3rd row). */
    private static RecyclerView openGallery(MainActivity main) throws InterruptedException {
        // Runs work the main screen posted while starting, before the toolbar is clicked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Thread.sleep(310); // ClickFilter drops clicks within 300 ms, by the real clock
        main.findViewById(R.id.iv_toolbar_gallery).performClick();
        // Runs the dialog's fragment transaction now, so findFragmentByTag can find it.
        main.getSupportFragmentManager().executePendingTransactions();
        GalleryDialog dialog = (GalleryDialog) main.getSupportFragmentManager()
                .findFragmentByTag("GalleryDialog");
        assertTrue(dialog.getDialog().isShowing());
        RecyclerView list = dialog.getDialog().findViewById(R.id.gallery_recycler_view);
        // A third row appears only once the server's images have been added after the bundled
        // ones, so it marks the server's page as loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    private static RoundedImageView image(RecyclerView list, int row, int id) {
        // The row may be off screen; scrolling and a looper step make the RecyclerView bind a
        // holder for it, without which findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(row);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** Whether the main screen's background, as drawn, shows the colour. */
    private static boolean shows(MainActivity main, int rgb) {
        View bg = main.findViewById(R.id.main_parallel_bg);
        Bitmap bitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        bg.draw(new Canvas(bitmap));
        // Samples the single pixel at (width / 2, height / 2) of the drawn background.
        int pixel = bitmap.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
        // A sum of absolute channel differences below 12 counts as a match, allowing small shifts
        // from scaling or colour conversion; e.g. a pixel (0, 250, 3) against green (0, 255, 0)
        // sums to 8 and matches.
        return Math.abs(Color.red(pixel) - Color.red(rgb)) + Math.abs(Color.green(pixel)
                - Color.green(rgb)) + Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 12;
    }

    private static String savedPath() {
        // A null result means nothing has been saved under BG_PATH.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("BG_PATH", null);
    }

    @Test
    public void previewSaveAndCancel() throws Exception {
        MainActivity main = main();
        RecyclerView list = openGallery(main);

        // Row 2 holds the server's second image on the right.
        image(list, 2, R.id.iv_gallery_item_big).performClick();
        // A click previews the image on the background without saving it, as the null path on the
        // next line shows.
        waitFor(() -> shows(main, 0x00FF00));
        assertNull(savedPath());
        list.getRootView().findViewById(R.id.tv_gallery_save).performClick();
        ShadowLooper.idleMainLooper();
        // The saved value is the server's URL for b.png, the host followed by /images/b.png.
        assertEquals(host + "/images/b.png", savedPath());
        // Save also closes the dialog and removes its fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("GalleryDialog"));

        // A bundled image previews, and cancelling brings the saved one back.
        list = openGallery(main);
        image(list, 0, R.id.iv_gallery_item_big).performClick();
        waitFor(() -> shows(main, 0x3949AB));
        list.getRootView().findViewById(R.id.tv_gallery_cancel).performClick();
        waitFor(() -> shows(main, 0x00FF00));
        // Cancel restores the saved background and leaves BG_PATH unchanged.
        assertEquals(host + "/images/b.png", savedPath());
    }

    @Test
    public void onlyTheLastPickedImageIsMarked() throws Exception {
        MainActivity main = main();
        RecyclerView list = openGallery(main);
        // The border colour a picked image gets, read from resources.
        int blue = main.getResources().getColor(R.color.color_4094fc);

        image(list, 0, R.id.iv_gallery_item_small_top).performClick();
        // The view is looked up again after the click, so the check sees the row as it is bound
        // now.
        assertEquals(blue, image(list, 0, R.id.iv_gallery_item_small_top).getBorderColor());
        // The server's first image filled the free slot of the second bundled row.
        image(list, 1, R.id.iv_gallery_item_small_bottom).performClick();
        assertEquals(blue, image(list, 1, R.id.iv_gallery_item_small_bottom).getBorderColor());
        // Picking in another row turns the first mark back to white, so only the last pick keeps
        // the blue border.
        assertEquals(Color.WHITE, image(list, 0, R.id.iv_gallery_item_small_top).getBorderColor());
        waitFor(() -> shows(main, 0xFF0000));
        // Picking only previews; nothing is stored until Save is clicked.
        assertNull(savedPath());
    }
}
