/*
 * Serializable holder of three public fields: a string, a boolean and an int.
 */
package com.talratra.sdk.cache.filestore;

import java.io.Serializable;

public class TestObj implements Serializable {
    public String a;
    public boolean f;
    public int i;
}
