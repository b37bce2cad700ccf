package com.waps;

/** Test code only: sets the offer-wall balance that the stand-in reports (the program can't). */
public final class TestPoints {
    public static void set(int value) {
        AppConnect.points = value;
    }
}
