/*
 * Declares no methods, so it serves only as a type.
 */
package com.belbenex.travel.util;

public interface UploadCallback {
}
