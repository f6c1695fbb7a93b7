package com.ralmerel.pdqute.models;

/** A signature as one byte a pixel, mW pixels wide and mH high. */
public class SignatureMono {
    public int mW;
    public int mH;
}
