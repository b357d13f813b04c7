/*
 * Holds the JSON config that both activities parse with Gson from the "benefited" preference.
 * offshore31, offshore32 and offshore41 become AdRule text, while tungsten, beach and filters
 * steer branches in nadu.
 */
package com.peldavik.graybackgrounds;

// Field names match the JSON keys of the stored config.
public class RemoteConfig {

    public String offshore11;
    public String offshore12;
    public String offshore21;
    public String offshore22;
    public String offshore31;
    public String offshore32;
    public String offshore41;
    public String offshore42;

    public String dhwani;
    public String sutherland;
    public long peninsula;
    public long phillip;

    public long tungsten;
    public String beach;
    public String filters;

    public long hector;
    public long hentai;
}
