// Stand-in for Tencent Cloud qcloud-android-xml (com.tencent.qcloud.qcloudxml.core): reads one
// child element into the instance being built. Only the members the app's adapters use.
package com.tencent.qcloud.qcloudxml.core;

import org.xmlpull.v1.XmlPullParser;

public interface ChildElementBinder<T> {
    void fromXml(XmlPullParser parser, T instance, String tagName);
}
