/*
 * Fetches the image at a URL string and decodes it into a Bitmap with BitmapFactory. It is the
 * network source that MapImageResourceLoaderFactory puts behind its caches. WebUtil opens the
 * stream with an empty header map, and the stream is closed after decoding whether or not decoding
 * succeeds.
 */
package com.evsavia.data.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.Converter;
import llc.ufwa.data.resource.StreamBitmapConverter;
import llc.ufwa.data.resource.loader.DefaultResourceLoader;
import llc.ufwa.exception.FourOhOneException;
import llc.ufwa.util.WebUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapImageLoader extends DefaultResourceLoader<String, Bitmap> {
	
	private static final Logger logger = LoggerFactory.getLogger(MapImageLoader.class);
	
	private final Converter<Bitmap, InputStream> converter = new StreamBitmapConverter();
	
	public MapImageLoader(Context applicationContext) {
		super();
	}

	@Override
	public Bitmap get(String url_str) throws ResourceException {
		try {
			URL url = new URL(url_str);
			logger.debug("url: "+url);
			Map<String, String> headers = new HashMap<String, String>();
			final InputStream inputStream = WebUtil.doGetInputStream(url,headers);
			try{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// BitmapFactory returns null instead of throwing when the bytes are not a
				// decodable image, so this method can return null.
				Bitmap returnVal = BitmapFactory.decodeStream(inputStream,null,options);
				logger.debug("returning  "+returnVal);
				return returnVal;
			}finally{
				inputStream.close();
			}
			
			
		} catch (IOException e) {
			logger.error("ERROR:",e);
			throw new ResourceException("Error:",e);
		} catch (FourOhOneException e) {
			throw new ResourceException("Not Authorized");
		}
	}
	
}
