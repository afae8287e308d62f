/*
 * Snapshot of one stack frame's class name, method and line. At construction the class name is
 * split into a simple name and a package prefix.
 */
package com.brisavik.development.core.logger;

class Caller {

	private final String name;
	private final String packageName;
	private final String simpleName;
	private final String method;
	private final int line;
	
	Caller(StackTraceElement stackTraceElement) {
		this(stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
	}
	
	private Caller(String name, String method, int line) {
		this.name = name;
		this.method = method;
		this.line = line;
		
		if (name.contains(".")) {
			// Takes the text after the last dot, e.g. "com.x.Foo" gives "Foo", while a nested name
			// like "com.x.Foo$Bar" gives "Foo$Bar".
			simpleName = name.substring(name.lastIndexOf(".") + 1, name.length());
		} else {
			simpleName = name;
		}
		
		if (name.contains(".")) {
			// Cutting off the simple name keeps the trailing dot, so "com.x.Foo" yields the
			// package "com.x.".
			packageName = name.substring(0, name.length() - simpleName.length());
		} else {
			// A class name with no dot, as in the default package, gets an empty package name.
			packageName = "";
		}
	}

	/**
	 * Example: "com.className"
	 * 
	 * @return
	 */
	String getName() {
		return name;
	}

	/**
	 * Example: "com."
	 * 
	 * @return
	 */
	String getPackageName() {
		return packageName;
	}

	/**
	 * Example: "className"
	 * 
	 * @return
	 */
	String getSimpleName() {
		return simpleName;
	}
	
	String getMethod() {
		return method;
	}
	
	int getLine() {
		return line;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Caller [name=").append(name).append(", packageName=").append(packageName).append(", simpleName=")
				.append(simpleName).append(", method=").append(method).append(", line=").append(line).append("]");
		return builder.toString();
	}
}
