/*
 * Stand-in for the Cocos2d-x Lua bridge (the Lua VM is not part of these sources): each call that
 * Lua would receive is printed and kept in RECEIVED as "target <= value", target being the Lua
 * function id or the global function name, so a run can read what Lua got.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

	private static int receive(String target, String value) {
		String call = target + " <= " + value;
		System.out.println("Lua " + call);
		RECEIVED.add(call);
		return 0;
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return receive(String.valueOf(luaFunctionId), value);
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return receive(luaFunctionName, value);
	}

	/**
	 * This only prints, while the engine frees the Lua function's reference here.
	 */
	public static int releaseLuaFunction(int luaFunctionId) {
		System.out.println("Lua release " + luaFunctionId);
		return 0;
	}
}
