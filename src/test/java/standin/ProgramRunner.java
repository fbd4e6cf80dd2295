package standin;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's runner, with the one server setting (overseasdk.server) pointed at a free port on
 * this machine before the application starts; ProgramApplication starts the stand-in server there
 * first, on a device with Play services (PlayServicesInstalled). A test's own @Config adds to this.
 */
public class ProgramRunner extends RobolectricTestRunner {

    public ProgramRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class, () -> new Config.Builder()
                .setApplication(ProgramApplication.class).setShadows(PlayServicesInstalled.class).build()).build());
        if (System.getProperty("overseasdk.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("overseasdk.server", "http://127.0.0.1:" + socket.getLocalPort());
            } catch (IOException e) {
                throw new InitializationError(e);
            }
        }
    }
}
