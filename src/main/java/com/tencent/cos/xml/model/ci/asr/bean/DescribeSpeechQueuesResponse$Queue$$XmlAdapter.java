/*
 * Converts one queue entry of the speech-queue listing between XML and
 * DescribeSpeechQueuesResponse.Queue. Parsing walks pull-parser events from the current position
 * and binds text children to string or int fields. It hands the NotifyConfig child to the
 * NotifyConfig adapter and returns at the end tag the caller names: QueueList from the response
 * adapter in this document, otherwise Queue. Writing reverses this, nesting the notification
 * settings through QCloudXml.
 */
package com.tencent.cos.xml.model.ci.asr.bean;

import com.tencent.qcloud.qcloudxml.core.ChildElementBinder;
import com.tencent.qcloud.qcloudxml.core.IXmlAdapter;
import com.tencent.qcloud.qcloudxml.core.QCloudXml;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class DescribeSpeechQueuesResponse$Queue$$XmlAdapter implements IXmlAdapter<DescribeSpeechQueuesResponse.Queue> {
    /**
     * One binder per recognised child name, set up by the instance initializer; unknown children
     * have no entry and are passed over.
     */
    private HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse.Queue>>
            childElementBinders = new HashMap<String, ChildElementBinder<DescribeSpeechQueuesResponse.Queue>>();
    {
        childElementBinders.put("QueueId", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                try {
                    // Reads the text event after the QueueId start tag; the outer loop then steps
                    // onto the matching end tag and ignores it.
                    parser.next();
                    instance.queueId = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("Name", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                try {
                    parser.next();
                    instance.name = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("State", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                try {
                    parser.next();
                    instance.state = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("MaxSize", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                try {
                    parser.next();
                    // MaxSize must be a decimal int: "10" yields 10, while an empty value or "1e3"
                    // throws NumberFormatException, which aborts the whole parse through
                    // sneakyRethrow.
                    instance.maxSize = Integer.parseInt(parser.getText());
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("MaxConcurrent", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                try {
                    parser.next();
                    // Parsed the same way as MaxSize, so any non-integer text stops the parse of
                    // the entire response.
                    instance.maxConcurrent = Integer.parseInt(parser.getText());
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("UpdateTime", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                try {
                    parser.next();
                    // Both times are kept as the raw text of the element; no date parsing happens
                    // here.
                    instance.updateTime = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("CreateTime", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                try {
                    parser.next();
                    instance.createTime = parser.getText();
                } catch (Throwable e) {
                    throw sneakyRethrow(e);
                }
            }
        });
        childElementBinders.put("NotifyConfig", new ChildElementBinder<DescribeSpeechQueuesResponse.Queue>() {
            @Override
            public void fromXml(XmlPullParser parser,DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
                // Delegating with NotifyConfig as the end tag makes the nested adapter consume the
                // whole subtree. Its State child therefore sets NotifyConfig.state and never
                // reaches this adapter's State binder, which would otherwise overwrite the queue's
                // own state.
                instance.notifyConfig = QCloudXml.fromXml(parser, DescribeSpeechQueuesResponse.NotifyConfig.class, "NotifyConfig");
            }
        });
    }
    @Override
    public DescribeSpeechQueuesResponse.Queue fromXml(XmlPullParser parser, String tagName)  {
        DescribeSpeechQueuesResponse.Queue instance = null;
        try {
            // Created up front, so an entry with no recognised children still yields a non-null
            // Queue.
            instance = new DescribeSpeechQueuesResponse.Queue();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        ChildElementBinder<DescribeSpeechQueuesResponse.Queue> binder = childElementBinders.get(name);
                        if (binder != null) {
                            // Called from the response adapter, the parser sits on the QueueList
                            // start tag; with no binder for that name it is skipped and the walk
                            // goes on into the children.
                            binder.fromXml(parser, instance, null);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Returns at the first end tag matching tagName, ignoring case. Because
                        // NotifyConfig is consumed by its own adapter, that first match is this
                        // entry's closing tag.
                        if ((tagName == null ? "Queue" : tagName).equalsIgnoreCase(parser.getName())) {
                            return instance;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
        // Reached only if the document ends before the closing tag; the partly filled entry is
        // returned.
        return instance;
    }
    @Override
    public void toXml(XmlSerializer xml, DescribeSpeechQueuesResponse.Queue instance,String tagName)  {
        try {
            if (instance == null) {
                return;
            }
            if (tagName == null) {
                tagName = "Queue";
            }
            xml.startTag("", tagName);
            if (instance.queueId != null) {
                xml.startTag("", "QueueId");
                xml.text(String.valueOf(instance.queueId));
                xml.endTag("", "QueueId");
            }
            if (instance.name != null) {
                xml.startTag("", "Name");
                xml.text(String.valueOf(instance.name));
                xml.endTag("", "Name");
            }
            if (instance.state != null) {
                xml.startTag("", "State");
                xml.text(String.valueOf(instance.state));
                xml.endTag("", "State");
            }
            // MaxSize and MaxConcurrent are written unconditionally, unlike the string fields,
            // which are skipped when null.
            xml.startTag("", "MaxSize");
            xml.text(String.valueOf(instance.maxSize));
            xml.endTag("", "MaxSize");
            xml.startTag("", "MaxConcurrent");
            xml.text(String.valueOf(instance.maxConcurrent));
            xml.endTag("", "MaxConcurrent");
            if (instance.updateTime != null) {
                xml.startTag("", "UpdateTime");
                xml.text(String.valueOf(instance.updateTime));
                xml.endTag("", "UpdateTime");
            }
            if (instance.createTime != null) {
                xml.startTag("", "CreateTime");
                xml.text(String.valueOf(instance.createTime));
                xml.endTag("", "CreateTime");
            }
            // Omitted entirely when null, matching fromXml, which leaves notifyConfig null when no
            // NotifyConfig child appears.
            if (instance.notifyConfig != null) {
                QCloudXml.toXml(xml, instance.notifyConfig, "NotifyConfig");
            }
            xml.endTag("", tagName);
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write throw sneakyRethrow(e); the
        // original throwable is what propagates.
        throw (T) thrown;
    }
}
