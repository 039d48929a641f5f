package com.weldavel.render;

import android.content.Context;

import com.weldavel.engine.GameHost;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the engine's files from the app's assets folder.
 */
public class AssetStore implements GameHost {
	private final Context context;

	public AssetStore(Context context) {
		this.context = context;
	}

	@Override
	public InputStream open(String path) throws IOException {
		return context.getAssets().open(path);
	}
}
