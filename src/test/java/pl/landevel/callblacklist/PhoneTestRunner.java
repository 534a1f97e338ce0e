/*
 * Both receiver and settings tests run under this runner through @RunWith. Its only change from
 * Robolectric's runner is the class-loader configuration, which is rebuilt for each test method
 * from the default one.
 */
package pl.landevel.callblacklist;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads the project's ITelephony (with endCall) in place of android-all's, so that a test can hand
 * TelephonyManager an implementation through setupITelephonyForTest.
 */
public class PhoneTestRunner extends RobolectricTestRunner {

    public PhoneTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquireClass makes the sandbox loader hand this class to its parent loader instead
        // of loading and instrumenting its own copy.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.android.internal.telephony.ITelephony")
                .build();
    }
}
