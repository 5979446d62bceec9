package net.renvonia.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a request url: raw text as given, parameters as "&name=value" with the value URL-encoded.
 */
public class QueryBuilder {

	private StringBuilder mBuilder;

	public QueryBuilder(String base) {
		mBuilder = new StringBuilder(base);
	}

	public QueryBuilder append(String text) {
		mBuilder.append(text);
		return this;
	}

	public QueryBuilder append(String name, String value) {
		try {
			mBuilder.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return mBuilder.toString();
	}
}
