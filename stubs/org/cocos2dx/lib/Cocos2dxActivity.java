// Stand-in for cocos2d-x's Cocos2dxActivity (the engine's game activity): it remembers the current
// instance for getContext() and runs runOnGLThread work in order on one thread named "GLThread",
// standing in for the engine's GL thread. No GL surface is made.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
