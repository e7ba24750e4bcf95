/*
 * Reads the bundled services.json asset once, when the provider is built, and decodes it as UTF-8.
 * It then builds a single ServicesParser from that text, and provide() returns that same parser on
 * every call.
 */
package com.evsavia.data.provider;

import android.content.Context;

import com.evsavia.data.exception.ParsingException;
import com.evsavia.data.parser.ServicesParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.provider.DefaultResourceProvider;
import llc.ufwa.util.StreamUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicesParserProvider extends DefaultResourceProvider<ServicesParser> {

	private static final Logger logger = LoggerFactory.getLogger(ServicesParserProvider.class);
	private final ServicesParser parser;

	public ServicesParserProvider(Context context) throws ParsingException {
		StringBuilder builder = new StringBuilder();
		try {
			InputStream inputStream = context.getAssets().open("services.json");
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				StreamUtil.copyTo(inputStream, stream);
				builder.append(new String(stream.toByteArray(), "UTF-8"));

			} finally  {
				inputStream.close();
			}
		} catch (IOException e) {
			logger.error("ERROR:", e);
		}
		logger.debug("read line "+ builder.toString());
		parser = new ServicesParser(builder.toString());
	}

	@Override
	public ServicesParser provide() throws ResourceException {
		// Nothing is re-read here, so changes to the asset reach the parser only when a new
		// provider is constructed.
		return parser;
	}

}
