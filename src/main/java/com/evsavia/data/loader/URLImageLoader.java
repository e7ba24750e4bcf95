/*
 * Downloads the image at a URL string and converts the response stream into a Bitmap with
 * StreamBitmapConverter. It is the network source beneath the caches built by
 * URLImageResourceLoaderFactory. WebUtil opens the stream with no extra headers, and a finally
 * block closes it after conversion, even when conversion throws.
 */
package com.evsavia.data.loader;

import android.content.Context;
import android.graphics.Bitmap;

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

public class URLImageLoader extends DefaultResourceLoader<String, Bitmap> {
	
	private static final Logger logger = LoggerFactory.getLogger(URLImageLoader.class);
	
	private final Converter<Bitmap, InputStream> converter = new StreamBitmapConverter();
	
	public URLImageLoader(Context applicationContext) {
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
				final Bitmap returnVal = converter.restore(inputStream);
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
