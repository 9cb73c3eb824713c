package com.squareup.picasso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import okio.Okio;

/** The app's asset handler, as Picasso calls it for a file:///android_asset/ picture. */
@RunWith(RobolectricTestRunner.class)
public class AssetRequestHandlerTest {
    @Test
    public void loadsAShippedAssetAndRefusesHttp() throws Exception {
        AssetRequestHandler handler = new AssetRequestHandler(RuntimeEnvironment.getApplication());
        Request asset = new Request.Builder(Uri.parse("file:///android_asset/calibri.ttf")).build();
        assertTrue(handler.canHandleRequest(asset));
        // Loads with network policy 0; an asset comes from local storage, so the result reports
        // DISK.
        RequestHandler.Result result = handler.load(asset, 0);
        assertEquals(Picasso.LoadedFrom.DISK, result.getLoadedFrom());
        // The relative path resolves against the working directory, so the test must run from the
        // module root to compare the bytes with the font in the source assets.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/calibri.ttf")),
                Okio.buffer(result.getSource()).readByteArray());

        // The path alone is not enough: an http URI ending in the same asset path is rejected.
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("http://example.com/android_asset/calibri.ttf")).build()));
    }
}
