/*
 * Collects room connection parameters from the result object of a successful response: room id,
 * identifier, user signature, private map key, rciId and a URL. Room id and identifier can also be
 * overwritten through setters after parsing.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoQueryResult extends BaseResult {

    private String roomId;
    private String uniqueIdentifier;
    private String userSig;
    private String privateMapKey;
    private int rciId;
    private String weChatUrl;

    @Override
    protected void onJsonParsed() {

        if (code == 0) {
            try {
                // Only the result object itself is required; getJSONObject throws if it is absent.
                JSONObject result = json.getJSONObject("result");
                // Each field uses an opt accessor, so a missing key yields an empty string, or 0
                // for rciId, instead of an exception.
                roomId = result.optString("roomId");
                uniqueIdentifier = result.optString("uniqueIdentifier");
                userSig = result.optString("userSig");
                privateMapKey = result.optString("privateMapKey");
                rciId = result.optInt("rciId");
                weChatUrl = result.optString("weChatUrl");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public int getRciId() {
        return rciId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getWeChatUrl() {
        return weChatUrl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
