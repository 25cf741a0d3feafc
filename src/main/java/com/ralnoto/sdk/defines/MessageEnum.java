/*
 * Defines one message type, 101, for a finished playback segment.
 */
package com.ralnoto.sdk.defines;

@SuppressWarnings("unused")
public class MessageEnum {
    public static final int MSG_TYPE_PLAYBACK_SEGMENT_FINISH = 101;
}
