// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapUtils: loads an image URL into an ImageView in the background, with a memory and a disk cache.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.util.OtherUtils;

public class BitmapUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "xUtils-bitmap");
			thread.setDaemon(true);
			return thread;
		}
	});
	// 每个 ImageView 最后要显示的 url（列表复用时只显示最后一张），只在主线程读写
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	private final File diskCacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// 内存缓存，按字节计，最多 16M
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public BitmapUtils(Context context) {
		this(context, OtherUtils.getDiskCacheDir(context, "xBitmapCache"));
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.diskCacheDir = new File(diskCachePath);
	}

	public void display(final ImageView imageView, final String url) {
		if (url == null || url.length() == 0) {
			PENDING.remove(imageView);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			PENDING.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		PENDING.put(imageView, url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						memoryCache.put(url, bitmap);
						if (url.equals(PENDING.get(imageView))) {
							PENDING.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	// 先读磁盘缓存，没有再下载并存入磁盘缓存；失败返回 null
	private Bitmap load(String url) {
		try {
			File file = new File(diskCacheDir, md5(url));
			if (file.isFile()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					return bitmap;
				}
			}
			byte[] data = fetch(url);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				save(file, data);
			}
			return bitmap;
		} catch (Exception e) {
			Log.w("BitmapUtils", "load " + url + " failed: " + e);
			return null;
		}
	}

	private static byte[] fetch(String url) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (conn instanceof HttpURLConnection) {
			int status = ((HttpURLConnection) conn).getResponseCode();
			if (status < 200 || status >= 300) {
				((HttpURLConnection) conn).disconnect();
				throw new IOException("HTTP " + status);
			}
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	// 先写临时文件再改名，别的线程不会读到半个文件
	private static void save(File file, byte[] data) throws IOException {
		File dir = file.getParentFile();
		dir.mkdirs();
		File tmp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
		}
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
