package com.galravo.tts.sdk;

public final class R {
    private R() {
    }
}
