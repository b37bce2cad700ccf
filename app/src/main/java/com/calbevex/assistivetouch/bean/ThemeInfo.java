package com.calbevex.assistivetouch.bean;

/**
 * A theme that has been fetched and is to be unpacked.
 */
public class ThemeInfo {

    public String name;
}
