/*
 * Two sort directions, each storing its lowercase name as a label.
 */
package com.pridefen.cameratime.gcs.engine;

public enum SortOrder {
    desc("desc"), asc("asc");

    String label;

    SortOrder(String label) {
        this.label = label;
    }
}
