/*
 * Test runner that takes Robolectric's class-loading configuration for each test method and
 * changes one decision, whether a class is loaded inside the sandbox. The app's package is always
 * acquired, and every other class keeps Robolectric's default answer.
 */
package com.sun.draw.game;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but with the app's classes loaded in its sandbox: Robolectric leaves every
 * "com.sun." class to the JVM, and so would run this app against plain android-all.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The Builder starts from the default configuration, so all its lists carry over unchanged
		// into the new configuration.
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("com.sun.draw.game.") || super.shouldAcquire(name);
			}
		};
	}
}
