/*
 * Captures a Throwable's message and its own stack frames, plus the time of construction in
 * milliseconds. Each frame is wrapped as a StackInfo in the order getStackTrace returns them, top
 * frame first.
 */
package com.garrero.eevee.sdk.network.entity;

import java.util.ArrayList;
import java.util.List;

public class CrashData {

    /**
     * The field initializer runs before the constructor body, so the stamp records when this
     * object was created, not when the Throwable was thrown.
     */
    private Long timestamp = System.currentTimeMillis();
    private String message;
    private ArrayList<StackInfo> stack_info;

    public CrashData(Throwable e) {
        this.message = e.getMessage();
        ArrayList<StackInfo> stackArray = new ArrayList<>(e.getStackTrace().length);
        for (StackTraceElement stack : e.getStackTrace()) {
            stackArray.add(new StackInfo(stack));
        }
        this.stack_info = stackArray;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<StackInfo> getStack_info() {
        return stack_info;
    }

    public void setStack_info(ArrayList<StackInfo> stack_info) {
        this.stack_info = stack_info;
    }
}
