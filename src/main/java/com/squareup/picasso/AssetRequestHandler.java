package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH;
    private AssetManager assetManager;
    private final Context context;
    private final Object lock = new Object();

    static {
        // The prefix is 22 characters, so anything after it is the path inside the assets folder.
        ASSET_PREFIX_LENGTH = "file:///android_asset/".length();
    }

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    static String getAssetPath(com.squareup.picasso.Request request) {
        return request.uri.toString().substring(AssetRequestHandler.ASSET_PREFIX_LENGTH);
    }

    @Override
    public boolean canHandleRequest(com.squareup.picasso.Request request) {
        Uri uri = request.uri;
        if("file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()) {
            return "android_asset".equals(uri.getPathSegments().get(0));
        }
        return false;
    }

    @Override
    public com.squareup.picasso.RequestHandler.Result load(com.squareup.picasso.Request request, int networkPolicy) throws IOException {
        // Double-checked so later loads skip the lock, and two first loads at once still fetch the
        // manager only once.
        if(this.assetManager == null) {
            synchronized(this.lock) {
                if(this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }

        Source source = Okio.source(this.assetManager.open(AssetRequestHandler.getAssetPath(request)));
        return new com.squareup.picasso.RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }
}
