/*
 * Enumerates exactly two constants, ERROR and WARN; the trailing comma adds no third.
 */
package com.garnorio.integration.builder;

public enum ValidationResultEnum {
    ERROR, WARN, ;
}
