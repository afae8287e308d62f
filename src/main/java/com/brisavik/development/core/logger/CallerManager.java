/*
 * Finds the stack frame that called into the logger package by walking a fresh stack trace past
 * every frame whose class name starts with this package's name.
 */
package com.brisavik.development.core.logger;

import java.lang.reflect.Modifier;

class CallerManager extends SecurityManager {

	private static final String MY_PACKAGE = CallerManager.class.getPackage().getName();

	/**
	 * Get the Class, Method, And Line number of the caller.
	 * 
	 * @return Caller
	 */
	Caller getCaller() {
		
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		int index = getFirstIndexOutsideMyPackage(stackTrace);
		StackTraceElement caller = stackTrace[index];
		
		// If the first outside frame has the same method name as the logger frame before it, that
		// frame is skipped. One more is skipped if the matching class from the class context is
		// abstract.
		if (caller.getMethodName().equals(stackTrace[index - 1].getMethodName())) {
			
			index++;
			if (isAbstractClass(index)) {
				index++;
			}
		}
		return new Caller(stackTrace[index]);
	}

	private boolean isAbstractClass(int index) {
		return Modifier.isAbstract(getClassContext()[index + 1].getModifiers());
	}
	
	/**
	 * Get the firstCallerIndex.
	 * 
	 * @param stackTrace
	 * @return
	 */
	private int getFirstIndexOutsideMyPackage(StackTraceElement[] stackTrace) {
		
		int index = 0;
		for (StackTraceElement element : stackTrace) {

			if (!element.getClassName().startsWith(MY_PACKAGE)) {
				break;
			}
			
			index++;
		}

		// The index is at least 1 because frame 0 is getCaller itself. If every frame lies inside
		// the package, the last frame is used rather than running past the end.
		return (index >= stackTrace.length) ? index - 1 : index;
	}
}
