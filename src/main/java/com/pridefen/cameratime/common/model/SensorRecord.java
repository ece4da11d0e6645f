package com.pridefen.cameratime.common.model;

/**
 * Per-flight usage counters sent with the flight data (bmob, hit, updown, photo, video, gpshelp,
 * nohelp, continuous_shooting, clap, hand, speech, triple, body_feeling, smooth_plate, share).
 */
public class SensorRecord {

    public int bmob;
    public int hit;
    public int updown;
    public int photo;
    public int video;
    public int gpsHelp;
    public int noHelp;
    public int continuousShooting;
    public int clap;
    public int hand;
    public int speech;
    public int triple;
    public int bodyFeeling;
    public int smoothPlate;
    public int share;
    public int bmobExtra;

    @Override
    public String toString() {
        return "SensorRecord{" +
                "bmob=" + bmob +
                ", hit=" + hit +
                ", updown=" + updown +
                ", photo=" + photo +
                ", video=" + video +
                ", gpsHelp=" + gpsHelp +
                ", noHelp=" + noHelp +
                ", continuousShooting=" + continuousShooting +
                ", clap=" + clap +
                ", hand=" + hand +
                ", speech=" + speech +
                ", triple=" + triple +
                ", bodyFeeling=" + bodyFeeling +
                ", smoothPlate=" + smoothPlate +
                ", share=" + share +
                ", bmobExtra=" + bmobExtra +
                '}';
    }
}
