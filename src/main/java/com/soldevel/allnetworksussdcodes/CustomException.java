/*
 * A checked exception that carries only a message, as ConnectionUtil builds it.
 */
package com.soldevel.allnetworksussdcodes;

/**
 * Thrown when a server can't be read.
 */
public class CustomException extends Exception {
    public CustomException(String message) {
        super(message);
    }
}
