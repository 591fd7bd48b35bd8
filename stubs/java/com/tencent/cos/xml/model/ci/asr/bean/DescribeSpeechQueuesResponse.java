// Stand-in for the Tencent COS Android SDK bean com.tencent.cos.xml.model.ci.asr.bean
// .DescribeSpeechQueuesResponse (speech-recognition queue list); its XML adapters are in the first
// commit. Only the fields those adapters read and write.
package com.tencent.cos.xml.model.ci.asr.bean;

import java.util.List;

public class DescribeSpeechQueuesResponse {
    public String requestId;
    public int totalCount;
    public int pageNumber;
    public int pageSize;
    public List<Queue> queueList;
    public List<QueueID> nonExistPIDs;

    public static class Queue {
        public String queueId;
        public String name;
        public String state;
        public int maxSize;
        public int maxConcurrent;
        public String updateTime;
        public String createTime;
        public NotifyConfig notifyConfig;
    }

    public static class NotifyConfig {
        public String url;
        public String state;
        public String type;
        public String event;
    }

    public static class QueueID {
        public String queueID;
    }
}
