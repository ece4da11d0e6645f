/*
 * Stand-in for the unserved Baidu location SDK (com.baidu.location): only the members this app
 * calls. Location options (decompiler name); the setters the app calls only store their values:
 *   a(e_2.a) mode, a(String) coordinate system, a(int) scan span in ms, a(boolean) and
 *   b(boolean)..h(boolean) switches.
 */
package com.baidu.location;

public class e_2 {

    /** Location mode. */
    public enum a {
        Hight_Accuracy
    }

    private a mode;
    private String coordType;
    private int scanSpan;
    private final boolean[] switches = new boolean[8];

    public void a(a mode) {
        this.mode = mode;
    }

    public void a(String coordType) {
        this.coordType = coordType;
    }

    public void a(int scanSpanMs) {
        this.scanSpan = scanSpanMs;
    }

    int scanSpan() {
        return scanSpan;
    }

    public void a(boolean on) {
        switches[0] = on;
    }

    public void b(boolean on) {
        switches[1] = on;
    }

    public void c(boolean on) {
        switches[2] = on;
    }

    public void d(boolean on) {
        switches[3] = on;
    }

    public void e(boolean on) {
        switches[4] = on;
    }

    public void f(boolean on) {
        switches[5] = on;
    }

    public void g(boolean on) {
        switches[6] = on;
    }

    public void h(boolean on) {
        switches[7] = on;
    }
}
