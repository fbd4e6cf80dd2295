// Stand-in for cocos2d-x's Cocos2dxLuaJavaBridge (Java -> Lua calls into the engine): the hand-off
// to the Lua side. It writes each call to the log, hands it to the Lua host stand-in (LuaHost) and
// answers 0.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString " + luaFunctionId + " " + value);
        LuaHost.receive(luaFunctionId, value);
        return 0;
    }
}
