package com.evsavia.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.lf5.util.StreamUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadUtils {

	private static final Logger logger = LoggerFactory.getLogger(DownloadUtils.class);
	
	/**
	 * Tests to see if network is available, AKA we have internet access.
	 * @param context
	 * @return	true if network available, false if not
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Downloads the image from the given URL and returns it as a Bitmap image.
	 * @param imageURL	The URL of the image to download
	 * @return			The downloaded image file, or null if an error occured.
	 */
	public static Bitmap downloadImage(String imageURL) {
	  	
	  	HttpClient client = SharedHttpClient.getInstance();
		
		HttpGet getMethod = new HttpGet(imageURL);
		HttpResponse response;

		try {
			response = client.execute(getMethod);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				logger.debug("Problem downloading image.");
				logger.debug("Image Response code: " + response.getStatusLine().getStatusCode() + "\n");
			}
			
			byte[] image = EntityUtils.toByteArray(response.getEntity());
			
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		}
		catch (IOException ex) {
			logger.error("Exception = " + ex.getMessage());
			ex.printStackTrace();
		}
		catch (Exception ex) {
			logger.error("Exception = " + ex.getMessage());
			ex.printStackTrace();
		}
		return null;
	}

    /**
     * Downloads the image from the given URL and returns it as a Bitmap image.
     * Image is automatically saved to the specified file after downloading, if successful.
     * @param imageFile   Location of the file on the SDcard to save the image.
     * @param imageURL    The URL of the image to download
     * @param scale       Scale image: scale=num => num times smaller; scale=1 => orig size
     * @return            The downloaded image file, or null if an error occured.
     */
    public static Bitmap downloadImageFile(File imageFile, String imageURL, int scale) {

        System.out.println("-->Downloading map.....");

        // A decodable file already at imageFile is used as is, and no network request is made. Any
        // file that fails to decode, or is missing, falls through to a fresh download that
        // overwrites it.
        Bitmap bImg = DownloadUtils.decodeFile(imageFile, scale);
        if (bImg != null) {
            logger.error("downloadImageFile -  found in cache - using...");
            return bImg;
        }


        try {
            URL url = new URL(imageURL);
            HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
            // Both timeouts are 30 000 ms. A stalled connect or read raises an exception, which
            // the Throwable catch below turns into a null result.
            ucon.setConnectTimeout(30000);
            ucon.setReadTimeout(30000);
            ucon.setInstanceFollowRedirects(true);

            InputStream is = ucon.getInputStream();

            OutputStream os;
            // The nested finally blocks close the file stream before the network stream, and close
            // each one even when the copy throws.
            try {
                os = new FileOutputStream(imageFile);
                try {
                    StreamUtils.copy(is, os);
                }
                finally {
                    os.close();
                }
            }
            finally {
                is.close();
            }
            ucon.disconnect();

            // Return scaled image
            return decodeFile(imageFile, scale);
        }
        catch (Throwable t) {
            logger.error("  Exception: " + t.toString());
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Loads the file and returns a bitmap scaled by scale.  scale=2 means
     * loaded image is half the size of the original.
     */
    private static Bitmap decodeFile(File f, int scale){
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();

            FileInputStream fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            // scale factor of one == original size; a file that can't be decoded gives null
            if (scale == 1 || b == null)
                return b;

            int width = b.getWidth()/scale;
            int height = b.getHeight()/scale;

            return Bitmap.createScaledBitmap(b, width, height, false);
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates an HttpEntity with the given URL downloaded.
     * @param urlStr	The URL of the file to download
     * @return          HttpEntity object which can be read via "getContent()"
     */
   public static HttpEntity getHttpEntity(String urlStr) {

        HttpEntity entity = null;

        HttpClient client = SharedHttpClient.getInstance();
        logger.debug("shared client " + client);
        logger.debug("    URL = " + urlStr);
        HttpGet getMethod = new HttpGet(urlStr);
        HttpResponse response;

        try {
            // Invoke HTTP request and set timeout
            HttpParams params = client.getParams();
            // These 5000 ms timeouts are written into the params of the shared client. They stay
            // in force for every later request made through that client.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);

            response = client.execute(getMethod);
            // Any status other than 200 leaves entity null, so callers must expect null as well as
            // a readable entity. Its body is consumed, which releases the connection.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                logger.error("Problem downloading URL - code = " + response.getStatusLine().getStatusCode());
                EntityUtils.consume(response.getEntity());
            } else {
                entity = response.getEntity();
            }

        } catch (Exception e) {
            logger.error("ERROR:", e);
        }
        return entity;

    }

    /**
     * Unzip the given InputStream to the given destination directory.
     * @param location
     * @param zipFileIStream
     * @return true if every entry was extracted, false if extraction failed
     */
    public static boolean unzipStream(String location, InputStream zipFileIStream) {

        try (ZipInputStream zin = new ZipInputStream(zipFileIStream)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {

                if (ze.isDirectory()) {
                    dirChecker(location, ze.getName());

                } else {
                    File outFile = resolveEntry(location, ze.getName());
                    if (outFile == null) {
                        logger.error("unzip - skipping entry outside destination: " + ze.getName());
                        // The skipped entry is closed so that getNextEntry moves on to the next
                        // one.
                        zin.closeEntry();
                        continue;
                    }
                    // A zip need not list a file's folder as an entry of its own.
                    outFile.getAbsoluteFile().getParentFile().mkdirs();
                    FileOutputStream fOut =
                            new FileOutputStream(outFile);

                    byte[] buffer = new byte[2048];
                    BufferedOutputStream bufOut =
                            new BufferedOutputStream(fOut, buffer.length);

                    // Write entry to output file
                    int bufferLen = 0;
                    try {
                        while (true) {
                            bufferLen = zin.read(buffer, 0, buffer.length);
                            if (bufferLen == -1)
                                break;
                            bufOut.write(buffer, 0, bufferLen);
                        }
                        bufOut.flush();
                    }
                    finally {
                        bufOut.close();
                    }

                    zin.closeEntry();

                }

            }
            return true;
        } catch (Exception e) {
            logger.error("unzip", e);
        }
        return false;
    }

    private static void dirChecker(String base, String dir) {
        File f = resolveEntry(base, dir);
        if (f == null) {
            logger.error("unzip - skipping directory outside destination: " + dir);
            return;
        }

        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Returns the file for the given entry name under base, or null if it
     * would resolve to a location outside of base.
     */
    private static File resolveEntry(String base, String name) {
        try {
            String basePath = new File(base.length() == 0 ? "." : base).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            File f = new File(base + name);
            String path = f.getCanonicalPath();
            if (path.equals(basePath) || path.startsWith(prefix)) {
                return f;
            }
        } catch (IOException e) {
            logger.error("unzip", e);
        }
        return null;
    }
}
