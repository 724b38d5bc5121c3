package com.ralmetro.atg.cameralist;

/**
 * The live-view square a camera is played in. The live-view screen creates one per start and
 * reads nothing from it yet.
 */
public class RealPlaySquareInfo {
}
