package com.raltedex.lib.ad;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric turns System.loadLibrary into a no-op and native methods into stubs in the classes it loads; JniUtil is
 * left to the JVM's own class loader, so that it loads the libadchenzp stand-in from java.library.path.
 */
public class NativeLibraryRunner extends RobolectricTestRunner {

    public NativeLibraryRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.selvodor.").build();
    }
}
