/*
 * Integer result codes for the TTS classes: 0 means success, and each named failure has a distinct
 * code from 1001 to 1007.
 */
package com.galravo.tts.model;

public class StTTSCode {

    public static final int TTS_SUCCESS = 0;

    public static final int TTS_NO_INIT_ERROR = 1001;

    public static final int TTS_RESOURCE_ERROR = 1002;

    public static final int TTS_AUTH_ERROR = 1003;

    public static final int TTS_START_ERROR = 1004;

    public static final int TTS_START_WRITE_ERROR = 1005;

    public static final int TTS_WRITE_FILE_ERROR = 1006;

    public static final int TTS_CODEC_ERROR = 1007;
}
