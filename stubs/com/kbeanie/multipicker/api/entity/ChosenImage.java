/*
 * Replacement for the image picker library (not served here): an image that a picker handed back.
 */
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    /** The image's readable file path. */
    public String f() {
        return path;
    }
}
