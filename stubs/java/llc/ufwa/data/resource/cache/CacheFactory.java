// Stand-in for the llc.ufwa library (not served by any registry): builds a file cache with one file
// per key, named by a hash of the key, written from this project's callers.
package llc.ufwa.data.resource.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.Converter;
import llc.ufwa.util.StreamUtil;

public class CacheFactory {

	private CacheFactory() {
	}

	/**
	 * Values are written to dir through converter.convert and read back through converter.restore.
	 */
	public static <V> Cache<String, V> getHashCashFileCacheStream(File dir, Converter<V, InputStream> converter) {
		return new HashFileCache<V>(dir, converter);
	}

	private static class HashFileCache<V> implements Cache<String, V> {

		private final File dir;
		private final Converter<V, InputStream> converter;

		HashFileCache(File dir, Converter<V, InputStream> converter) {
			this.dir = dir;
			this.converter = converter;
		}

		private File fileFor(String key) throws ResourceException {
			try {
				byte[] hash = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
				StringBuilder name = new StringBuilder();
				for (byte b : hash) {
					name.append(String.format("%02x", b));
				}
				return new File(dir, name.toString());
			} catch (NoSuchAlgorithmException e) {
				throw new ResourceException("cannot hash key " + key, e);
			}
		}

		@Override
		public V get(String key) throws ResourceException {
			File file = fileFor(key);
			if (!file.isFile()) {
				return null;
			}
			try {
				InputStream in = new FileInputStream(file);
				try {
					return converter.restore(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new ResourceException("cannot read " + file, e);
			}
		}

		@Override
		public void put(String key, V value) throws ResourceException {
			File file = fileFor(key);
			dir.mkdirs();
			try {
				InputStream in = converter.convert(value);
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						StreamUtil.copyTo(in, out);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				file.delete();
				throw new ResourceException("cannot write " + file, e);
			}
		}

		@Override
		public void clear() throws ResourceException {
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (!file.delete() && file.exists()) {
					throw new ResourceException("cannot delete " + file);
				}
			}
		}

	}

}
