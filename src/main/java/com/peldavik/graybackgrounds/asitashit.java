package com.peldavik.graybackgrounds;

/**
 * Plain holder pairing a RemoteConfig value with a long; it has no behaviour of its own.
 */
public class asitashit {
    public RemoteConfig unique;
    public long rohan;
}
