/*
 * Reads a version code from an XML response: the "app_version" attribute of the first "item"
 * element, or 0 when that attribute is missing or does not parse.
 */
package app.version;

import android.util.Xml;

import util.DebugConfig;
import util.ObjectUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import net.ResponseParser;

public class AppVersionParser implements ResponseParser<AppVersion> {
    @Override
    public AppVersion parse(InputStream inputStream, String url) {
        AppVersion appVersion =  new AppVersion();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            // In XmlPullParser, event 1 is END_DOCUMENT and 2 is START_TAG, so the loop stops at
            // the end of the document or at the first item.
            for (int eventType = xmlPullParser.getEventType(); eventType != 1; eventType = xmlPullParser.next()) {
                if (eventType == 2) {
                    if ("item".equals(xmlPullParser.getName())) {
                        appVersion.setVersionCode(ObjectUtils.parseInt(xmlPullParser.getAttributeValue(null, "app_version"), 0));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            DebugConfig.log("DevLog", "APP更新版本号-解析报错: ");
        }
        return appVersion;
    }
}
