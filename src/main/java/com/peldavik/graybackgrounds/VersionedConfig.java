package com.peldavik.graybackgrounds;

/**
 * A RemoteConfig with the version it is stored under, as kept in the database; it has no
 * behaviour of its own.
 */
public class VersionedConfig {
    public RemoteConfig unique;
    public long rohan;
}
