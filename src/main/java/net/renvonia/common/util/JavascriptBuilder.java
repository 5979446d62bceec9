package net.renvonia.common.util;

/**
 * Builds a "javascript:fn(arg1,arg2,...);" url: strings go in single quotes, escaped, numbers plain.
 */
public class JavascriptBuilder {

	private StringBuilder mBuilder;

	public JavascriptBuilder(String prefix) {
		mBuilder = new StringBuilder(prefix);
	}

	public JavascriptBuilder appendString(String value) {
		String text = String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		mBuilder.append('\'').append(text).append('\'');
		return this;
	}

	public JavascriptBuilder appendInteger(Integer value) {
		mBuilder.append(value);
		return this;
	}

	public JavascriptBuilder appendSperator() {
		mBuilder.append(',');
		return this;
	}

	public JavascriptBuilder appendEnd() {
		mBuilder.append(");");
		return this;
	}

	@Override
	public String toString() {
		return mBuilder.toString();
	}
}
