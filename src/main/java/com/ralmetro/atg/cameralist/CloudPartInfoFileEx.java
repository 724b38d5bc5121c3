package com.ralmetro.atg.cameralist;

/**
 * A group of recording segments as the playback query hands it to its callback. The playback
 * screen works from the plain segment list passed beside it, so nothing is read from this type.
 */
public class CloudPartInfoFileEx {
}
