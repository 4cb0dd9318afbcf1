/*
 * Error payload holding a single message string, readable through message() only.
 */
package com.lanvaria.kuryer326917.utils;

public class APIError {
    private String message;
    public APIError() {
    }

    public String message() {
        return message;
    }
}
