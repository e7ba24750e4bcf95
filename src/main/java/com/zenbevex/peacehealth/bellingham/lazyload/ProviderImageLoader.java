package com.zenbevex.peacehealth.bellingham.lazyload;

import android.content.Context;

/**
 * 	Customized ImageLoader for provider bios.
 *
 */
public class ProviderImageLoader extends ImageLoader
{
	/**
	 * Created lazily on the first call. Later calls return that same instance and ignore their
	 * context argument.
	 */
	private static ProviderImageLoader instance = null;

	/**
	 * 	Get singleton instance of ImageLoader.
	 * 
	 * @param 	context		The instance context.
	 * 
	 * @return 	Singleton instance of ImageLoader.
	 */
	public static ProviderImageLoader getInstance(Context context)
	{
		if (instance == null)
			instance = new ProviderImageLoader(context);
		
		return instance;
	}
	
	/**
	 * 	Constructor.
	 * 
	 * @param context	The instance context.
	 */
	private ProviderImageLoader(Context context)
	{
		super(context);
	}
}
