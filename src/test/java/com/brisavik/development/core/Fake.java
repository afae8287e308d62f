package com.brisavik.development.core;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * A servlet-API object as a container hands it in, answering only the calls named in answers:
 * "getReader" for a no-argument call, "getParameter:tId" for a call with one argument.
 */
public class Fake {

	public static <T> T of(Class<T> type, Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> answers.get(method.getName() + (args == null ? "" : ":" + args[0]))));
	}
}
