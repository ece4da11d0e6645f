/*
 * Pairs a MyZeroGroupModel with an int index in two public fields.
 */
package com.pridefen.cameratime.bean;

public class EventModel {

    public MyZeroGroupModel model;

    public int modelIndex;
}
