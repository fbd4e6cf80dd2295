package standin;

import org.cocos2dx.lua.GameApplication;

/**
 * The manifest's application with the stand-in server started first, as a device finds the
 * game's server already up: the launch event GameApplication posts then reaches the collector.
 * ProgramRunner sets it for every run.
 */
public class ProgramApplication extends GameApplication {

    @Override
    public void onCreate() {
        try {
            Program.server();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
