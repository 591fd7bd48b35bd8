// Stand-in for com.otaliastudios:cameraview (VideoResult); the stand-in records no video.
package com.otaliastudios.cameraview;

public class VideoResult {
}
