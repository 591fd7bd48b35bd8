/*
 * Reads and writes the notification settings nested in a queue entry: four optional text fields,
 * url, state, type and event, each carried as a same-named child element. Parsing starts at the
 * parser's current event, fills fields from matching child start tags and returns at the end tag
 * named by the caller, NotifyConfig by default. The Queue adapter in this document calls it with
 * that name. Writing emits only the non-null fields inside one enclosing element.
 */
package com.tencent.cos.xml.model.ci.asr.bean;

import com.tencent.qcloud.qcloudxml.core.ChildElementBinder;
import com.tencent.qcloud.qcloudxml.core.IXmlAdapter;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DescribeSpeechQueuesResponse$NotifyConfig$$XmlAdapter implements IXmlAdapter<DescribeSpeechQueuesResponse.NotifyConfig> {
    /**
     * Filled by the instance initializer below, which runs before any fromXml call can use it;
     * lookup matches the child element name in exact case.
     */
    private HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse.NotifyConfig>>
            childElementBinders = new HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse.NotifyConfig>>();
    {
        childElementBinders.put("Url", new ChildElementBinder<DescribeSpeechQueuesResponse.NotifyConfig>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.NotifyConfig instance,String tagName)  {
                try {
                    // Moves from the start tag to its text event; the outer loop then steps onto
                    // the Url end tag, which does not match the enclosing name, so parsing
                    // continues.
                    parser.next();
                    instance.url = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("State", new ChildElementBinder<DescribeSpeechQueuesResponse.NotifyConfig>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.NotifyConfig instance,String tagName)  {
                try {
                    // A repeated State element overwrites the earlier value, so the last one wins;
                    // the same holds for the other three fields.
                    parser.next();
                    instance.state = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("Type", new ChildElementBinder<DescribeSpeechQueuesResponse.NotifyConfig>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.NotifyConfig instance,String tagName)  {
                try {
                    parser.next();
                    instance.type = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("Event", new ChildElementBinder<DescribeSpeechQueuesResponse.NotifyConfig>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.NotifyConfig instance,String tagName)  {
                try {
                    parser.next();
                    instance.event = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
    }
    @Override
    public DescribeSpeechQueuesResponse.NotifyConfig fromXml(XmlPullParser parser, String tagName)  {
        DescribeSpeechQueuesResponse.NotifyConfig instance = null;
        try {
            // Created before any event is read, so an element with no children still returns a
            // non-null instance with all four fields null.
            instance = new DescribeSpeechQueuesResponse.NotifyConfig();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        ChildElementBinder<DescribeSpeechQueuesResponse.NotifyConfig> binder = childElementBinders.get(name);
                        if (binder != null) {
                            binder.fromXml(parser, instance, null);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The check ignores case, so </notifyconfig> also ends the element, while
                        // the Url, State, Type and Event end tags fall through.
                        if ((tagName == null ? "NotifyConfig" : tagName).equalsIgnoreCase(parser.getName())) {
                            return instance;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
        // Reached only if the document ends without the expected end tag; the partial instance is
        // returned.
        return instance;
    }
    @Override
    public void toXml(XmlSerializer xml, DescribeSpeechQueuesResponse.NotifyConfig instance,String tagName)  {
        try {
            // A null instance writes nothing, not even an empty element; the Queue adapter also
            // checks for null before calling here.
            if (instance == null) {
                return;
            }
            if (tagName == null) {
                tagName = "NotifyConfig";
            }
            xml.startTag("", tagName);
            // Each field is written only when non-null, so a config with no fields set serializes
            // as an empty NotifyConfig element.
            if (instance.url != null) {
                xml.startTag("", "Url");
                xml.text(String.valueOf(instance.url));
                xml.endTag("", "Url");
            }
            if (instance.state != null) {
                xml.startTag("", "State");
                xml.text(String.valueOf(instance.state));
                xml.endTag("", "State");
            }
            if (instance.type != null) {
                xml.startTag("", "Type");
                xml.text(String.valueOf(instance.type));
                xml.endTag("", "Type");
            }
            if (instance.event != null) {
                xml.startTag("", "Event");
                xml.text(String.valueOf(instance.event));
                xml.endTag("", "Event");
            }
            xml.endTag("", tagName);
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // Returns only nominally; the unchecked cast lets any checked exception from the parser or
        // serializer escape unwrapped.
        throw (T) thrown;
    }
}
