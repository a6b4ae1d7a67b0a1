/*
 * Declares no methods; an entity counts written bytes only while it holds one.
 */
package com.belbenex.travel.util;

public interface UploadProgressListener {
}
