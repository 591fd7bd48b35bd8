// Stand-in for Tencent Cloud qcloud-android-xml (com.tencent.qcloud.qcloudxml.core), the XML
// binding core of the COS Android SDK: the adapter contract its generated "$$XmlAdapter" classes
// implement. Only the members the app's adapters use.
package com.tencent.qcloud.qcloudxml.core;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public interface IXmlAdapter<T> {
    T fromXml(XmlPullParser parser, String tagName);

    void toXml(XmlSerializer xml, T instance, String tagName);
}
