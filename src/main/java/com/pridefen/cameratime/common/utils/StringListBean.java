/*
 * Serializable holder for a list of strings, usable wherever a Serializable object is required.
 */
package com.pridefen.cameratime.common.utils;

import java.io.Serializable;
import java.util.List;

public class StringListBean implements Serializable{

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
