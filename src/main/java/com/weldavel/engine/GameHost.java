package com.weldavel.engine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where the engine reads its files (textures) from.
 */
public interface GameHost {
	InputStream open(String path) throws IOException;
}
