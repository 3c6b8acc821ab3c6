/*
 * Bundles a form field name, a file and a content type for one upload part. The constructor stores
 * the three values as given, without checking for null or for a file that exists.
 */
package com.bribero.pakistan.ffa.objects;

import java.io.File;

/**
 * One file for a multipart upload: the form field name, the file, and its content type ("" for
 * the default).
 */
public class objFilePostValue {
    private String name;
    private File file;
    private String type;

    public objFilePostValue(String name, File file, String type) {
        this.name = name;
        this.file = file;
        this.type = type;
    }
}
