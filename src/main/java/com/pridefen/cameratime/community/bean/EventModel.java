/*
 * Pairs a MyZeroGroupModel with an index, both public and mutable.
 */
package com.pridefen.cameratime.community.bean;

public class EventModel {
    public MyZeroGroupModel model ;
    public int modelIndex;
}
