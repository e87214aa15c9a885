package com.garrero.eevee.sdk.network.entity;

/**
 * One stack frame of a crash report, as CrashData sends it.
 */
public class StackInfo {
    private final String class_name;
    private final String method_name;
    private final String file_name;
    private final int line_number;

    public StackInfo(StackTraceElement element) {
        this.class_name = element.getClassName();
        this.method_name = element.getMethodName();
        this.file_name = element.getFileName();
        this.line_number = element.getLineNumber();
    }
}
