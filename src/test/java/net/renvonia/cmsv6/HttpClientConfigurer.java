/*
 * Adjusts Robolectric's default Android instrumentation settings, keeping every default rule and
 * adding one package exclusion; Robolectric builds it through injection with its shadow providers.
 */
package net.renvonia.cmsv6;

import javax.inject.Inject;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/** Robolectric plugin: serve org.apache.http from httpclient 4.5, not from android-all's old copies. */
public class HttpClientConfigurer extends AndroidConfigurer {
	@Inject
	public HttpClientConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		// This runs after the defaults, so the exclusion adds to them; classes under this prefix
		// then load through the ordinary test class loader, not Robolectric's instrumenting one.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
