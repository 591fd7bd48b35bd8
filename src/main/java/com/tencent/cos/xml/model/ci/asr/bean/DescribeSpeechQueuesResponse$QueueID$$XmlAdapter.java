/*
 * Maps one non-existent queue id between XML and DescribeSpeechQueuesResponse.QueueID. The id is
 * the text of the NonExistPIDs element itself rather than of a child. The response adapter calls
 * fromXml with the parser on that start tag, and toXml writes the id directly inside the enclosing
 * tag.
 */
package com.tencent.cos.xml.model.ci.asr.bean;

import com.tencent.qcloud.qcloudxml.core.ChildElementBinder;
import com.tencent.qcloud.qcloudxml.core.IXmlAdapter;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DescribeSpeechQueuesResponse$QueueID$$XmlAdapter implements IXmlAdapter<DescribeSpeechQueuesResponse.QueueID> {
    private HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse.QueueID>>
            childElementBinders = new HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse.QueueID>>();
    {
        // Bound to the same name as the enclosing element because the parse loop begins on the
        // NonExistPIDs start tag that triggered it. This binder therefore fires first and reads
        // that element's text: <NonExistPIDs>abc</NonExistPIDs> gives queueID "abc".
        childElementBinders.put("NonExistPIDs", new ChildElementBinder<DescribeSpeechQueuesResponse.QueueID>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.QueueID instance,String tagName)  {
                try {
                    parser.next();
                    instance.queueID = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
    }
    @Override
    public DescribeSpeechQueuesResponse.QueueID fromXml(XmlPullParser parser, String tagName)  {
        DescribeSpeechQueuesResponse.QueueID instance = null;
        try {
            instance = new DescribeSpeechQueuesResponse.QueueID();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        ChildElementBinder<DescribeSpeechQueuesResponse.QueueID> binder = childElementBinders.get(name);
                        if (binder != null) {
                            binder.fromXml(parser, instance, null);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // After the text, the next end tag is NonExistPIDs itself, so the loop
                        // returns after exactly one element.
                        if ((tagName == null ? "NonExistPIDs" : tagName).equalsIgnoreCase(parser.getName())) {
                            return instance;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
        // Reached only if the document ends before that end tag.
        return instance;
    }
    @Override
    public void toXml(XmlSerializer xml, DescribeSpeechQueuesResponse.QueueID instance,String tagName)  {
        try {
            if (instance == null) {
                return;
            }
            if (tagName == null) {
                tagName = "NonExistPIDs";
            }
            xml.startTag("", tagName);
            // A null queueID still produces the enclosing element, only without text.
            if (instance.queueID != null) {
                xml.text(String.valueOf(instance.queueID));
            }
            xml.endTag("", tagName);
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // Propagates the caught throwable itself, including checked parser or serializer
        // exceptions, without wrapping.
        throw (T) thrown;
    }
}
