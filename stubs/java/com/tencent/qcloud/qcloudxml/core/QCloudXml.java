// Stand-in for Tencent Cloud qcloud-android-xml (com.tencent.qcloud.qcloudxml.core.QCloudXml):
// like the SDK, it finds the generated adapter of a class by name (Class + "$$XmlAdapter") and
// hands the parser or serializer to it. Only the members the app's adapters call.
package com.tencent.qcloud.qcloudxml.core;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class QCloudXml {
    private QCloudXml() {
    }

    public static <T> T fromXml(XmlPullParser parser, Class<T> clazz, String tagName) {
        return adapter(clazz).fromXml(parser, tagName);
    }

    @SuppressWarnings("unchecked")
    public static <T> void toXml(XmlSerializer xml, T instance, String tagName) {
        if (instance == null) {
            return;
        }
        adapter((Class<T>) instance.getClass()).toXml(xml, instance, tagName);
    }

    @SuppressWarnings("unchecked")
    private static <T> IXmlAdapter<T> adapter(Class<T> clazz) {
        try {
            Class<?> adapterClass = Class.forName(clazz.getName() + "$$XmlAdapter", true, clazz.getClassLoader());
            return (IXmlAdapter<T>) adapterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no xml adapter for " + clazz.getName(), e);
        }
    }
}
