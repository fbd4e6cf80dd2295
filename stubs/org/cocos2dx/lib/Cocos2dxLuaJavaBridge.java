// Stand-in for cocos2d-x's Cocos2dxLuaJavaBridge (Java -> Lua calls into the engine): the hand-off
// to the Lua side. It writes each call to the log and answers 0; the Lua host stand-in hooks in here.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }
}
