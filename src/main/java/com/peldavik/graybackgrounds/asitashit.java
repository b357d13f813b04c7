package com.peldavik.graybackgrounds;

/**
 * Plain holder pairing a retailers value with a long; it has no behaviour of its own.
 */
public class asitashit {
    public retailers unique;
    public long rohan;
}
