/*
 * Declares an empty final utility class with no fields or methods.
 */
package com.priralin.utils;

public final class PlaceholderUtils {
}
