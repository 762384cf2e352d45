/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravibex.library;

public class GenericHelper {
}
