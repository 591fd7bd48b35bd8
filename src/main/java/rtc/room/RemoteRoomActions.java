/*
 * Readiness check that returns false for any listener, null included.
 */
package rtc.room;

import com.galravo.rtc2.listener.IRemoteVideoRoomListener;

public final class RemoteRoomActions {
    public static boolean isRemoteVideoRoomReady(IRemoteVideoRoomListener listener) {
        return false;
    }
}
