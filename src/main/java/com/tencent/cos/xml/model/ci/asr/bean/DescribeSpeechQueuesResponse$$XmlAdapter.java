/*
 * Maps the speech-queue listing response between XML and DescribeSpeechQueuesResponse. Reading
 * walks pull-parser events from the current position and looks up each start tag in a table of
 * per-element binders, stopping at the matching end tag. Scalar binders read the following text
 * event, while the list binders hand the parser to the Queue and QueueID adapters, which consume
 * their own subtrees. Writing emits the same elements in a fixed order under one root, and both
 * directions rethrow any failure unchecked.
 */
package com.tencent.cos.xml.model.ci.asr.bean;

import com.tencent.qcloud.qcloudxml.core.ChildElementBinder;
import com.tencent.qcloud.qcloudxml.core.IXmlAdapter;
import com.tencent.qcloud.qcloudxml.core.QCloudXml;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DescribeSpeechQueuesResponse$$XmlAdapter implements IXmlAdapter<DescribeSpeechQueuesResponse> {
    /**
     * Keyed by exact element name, because HashMap lookup is case-sensitive; the constructor fills
     * it once per adapter instance and it is only read afterwards.
     */
    private HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse>>
            childElementBinders = new HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse>>();
    public DescribeSpeechQueuesResponse$$XmlAdapter() {
        childElementBinders.put("RequestId", new ChildElementBinder<DescribeSpeechQueuesResponse>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse instance,String tagName)  {
                try {
                    // Steps from the RequestId start tag onto its text event; the outer loop's
                    // next step then lands on the RequestId end tag, which is not the root tag, so
                    // parsing continues.
                    parser.next();
                    instance.requestId = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("TotalCount", new ChildElementBinder<DescribeSpeechQueuesResponse>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse instance,String tagName)  {
                try {
                    parser.next();
                    // Integer.parseInt accepts only a plain decimal int: "25" gives 25, but " 25"
                    // or "3000000000" throws NumberFormatException, which aborts the whole parse
                    // through sneakyRethrow.
                    instance.totalCount = Integer.parseInt(parser.getText());
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("PageNumber", new ChildElementBinder<DescribeSpeechQueuesResponse>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse instance,String tagName)  {
                try {
                    parser.next();
                    instance.pageNumber = Integer.parseInt(parser.getText());
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("PageSize", new ChildElementBinder<DescribeSpeechQueuesResponse>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse instance,String tagName)  {
                try {
                    parser.next();
                    instance.pageSize = Integer.parseInt(parser.getText());
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("QueueList", new ChildElementBinder<DescribeSpeechQueuesResponse>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse instance,String tagName)  {
                // Created lazily, so a response with no QueueList elements leaves queueList null
                // rather than empty; each further QueueList element appends one more Queue.
                if (instance.queueList == null) {
                    instance.queueList = new ArrayList<DescribeSpeechQueuesResponse.Queue>();
                }
                // The Queue adapter is given QueueList as its end tag, so it consumes this whole
                // element and the outer loop resumes after it, one Queue per element.
                instance.queueList.add(QCloudXml.fromXml(parser, DescribeSpeechQueuesResponse.Queue.class, "QueueList"));
            }
        });
        childElementBinders.put("NonExistPIDs", new ChildElementBinder<DescribeSpeechQueuesResponse>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse instance,String tagName)  {
                if (instance.nonExistPIDs == null) {
                    instance.nonExistPIDs = new ArrayList<DescribeSpeechQueuesResponse.QueueID>();
                }
                // The QueueID adapter starts on this same NonExistPIDs start tag, so the element's
                // own text becomes one entry; two NonExistPIDs elements yield a two-entry list.
                instance.nonExistPIDs.add(QCloudXml.fromXml(parser, DescribeSpeechQueuesResponse.QueueID.class, "NonExistPIDs"));
            }
        });
    }
    @Override
    public DescribeSpeechQueuesResponse fromXml(XmlPullParser parser, String tagName)  {
        DescribeSpeechQueuesResponse instance = null;
        try {
            instance = new DescribeSpeechQueuesResponse();
            // Starts from the parser's current event instead of advancing first, so the caller may
            // leave the parser on the root start tag or before it.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        ChildElementBinder<DescribeSpeechQueuesResponse> binder = childElementBinders.get(name);
                        // Unknown start tags are skipped but their content is still walked, so a
                        // known name nested inside an unknown element would still be bound.
                        if (binder != null) {
                            binder.fromXml(parser, instance, null);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The match is case-insensitive and defaults to Response, so </response>
                        // also ends parsing; any other end tag, including those of bound children,
                        // just continues the loop.
                        if ((tagName == null ? "Response" : tagName).equalsIgnoreCase(parser.getName())) {
                            return instance;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
        // Reached only when the document ends before the expected end tag, in which case the
        // partly filled instance is returned.
        return instance;
    }
    @Override
    public void toXml(XmlSerializer xml, DescribeSpeechQueuesResponse instance,String tagName)  {
        try {
            if (instance == null) {
                return;
            }
            if (tagName == null) {
                tagName = "Response";
            }
            xml.startTag("", tagName);
            if (instance.requestId != null) {
                xml.startTag("", "RequestId");
                xml.text(String.valueOf(instance.requestId));
                xml.endTag("", "RequestId");
            }
            // The three counts are always written, as 0 when never set, whereas requestId is left
            // out when null.
            xml.startTag("", "TotalCount");
            xml.text(String.valueOf(instance.totalCount));
            xml.endTag("", "TotalCount");
            xml.startTag("", "PageNumber");
            xml.text(String.valueOf(instance.pageNumber));
            xml.endTag("", "PageNumber");
            xml.startTag("", "PageSize");
            xml.text(String.valueOf(instance.pageSize));
            xml.endTag("", "PageSize");
            // The QueueList and NonExistPIDs wrappers are written even when the list is null or
            // empty. Each entry is written by its adapter under the same tag name, so entries
            // appear as nested elements of that name.
            xml.startTag("", "QueueList");
            if (instance.queueList != null) {
                for (int i = 0; i < instance.queueList.size(); i++) {
                    QCloudXml.toXml(xml, instance.queueList.get(i), "QueueList");
                }
            }
            xml.endTag("", "QueueList");
            xml.startTag("", "NonExistPIDs");
            if (instance.nonExistPIDs != null) {
                for (int i = 0; i < instance.nonExistPIDs.size(); i++) {
                    QCloudXml.toXml(xml, instance.nonExistPIDs.get(i), "NonExistPIDs");
                }
            }
            xml.endTag("", "NonExistPIDs");
            xml.endTag("", tagName);
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw sneakyRethrow(e) and the
        // compiler sees the branch end. The cast is unchecked, so the original throwable
        // propagates and nothing is ever returned.
        throw (T) thrown;
    }
}
