// Stand-in for the EZVIZ open SDK's constants (not served by any registry): the video levels and pan-tilt-zoom commands the app uses.
package com.videogo.openapi;

public class EZConstants {

    /** Stream quality; the numbers follow the app's use (3 fluent, 2 balanced, 1 HD). */
    public enum EZVideoLevel {
        VIDEO_LEVEL_HD(1),
        VIDEO_LEVEL_BALANCED(2),
        VIDEO_LEVEL_FLUNET(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandUp,
        EZPTZCommandDown,
        EZPTZCommandLeft,
        EZPTZCommandRight,
        EZPTZCommandZoomIn,
        EZPTZCommandZoomOut
    }

    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }
}
