/*
 * Builds a Video from the result field of a successful response; when code is nonzero, video stays
 * null, so callers of getVideo must handle null.
 */
package com.galravo.module_recording.module_remote.result;

import com.galravo.module_base.entity.Video;
import com.galravo.module_base.result.BaseResult;

public class AiOrderRecordDetailQueryResult extends BaseResult{

    private Video video;

    @Override
    protected void onJsonParsed() {

        if (code == 0) {
            try {
                // Catches Throwable rather than only JSONException, so any failure inside
                // Video.json2Video is rethrown as is through sneakyThrow.
                video = Video.json2Video(json.getString("result"));
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }

    public Video getVideo() {
        return video;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
