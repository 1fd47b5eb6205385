/*
 * Reads an XML resource into a list of AppModel records using Android's pull parser. loadAndParse
 * handles the parser events in order. An opening "app" tag starts a new AppModel filled from its
 * attributes, and any opening tag that carries both "name" and "value" attributes adds one entry
 * to the current model's parameters. The closing "app" tag appends that model to the list. The
 * record being built is held in _appModelComponent between events, so parameter tags must sit
 * inside an app element. getServiceComponents returns the collected list, and mLog is set by field
 * injection, not by the constructor.
 */
package com.bridato.syncdrive.android.ui.p2p.xml;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlApprecomendationParser {

    private static final String ATTRIBUTE_APP_URL = "appurl";

    private static final String ATTRIBUTE_APP_ICON = "appicon";

    private static final String ATTRIBUTE_APP_BUNDLE = "appbundle";

    private static final String ATTRIBUTE_ID = "id";

    private static final String ATTRIBUTE_NAME = "name";

    private static final String TAG_NAME = "app";

    private static final int TAG_UNKNOWN = 0;

    private static final int TAG_ACTIVITY = 1;

    private static final String TAG = XmlApprecomendationParser.class.getSimpleName() + " - ";

    @Inject
    protected Log mLog;

    /**
     * Holds the AppModel being filled between its opening and closing app tags, and is null
     * outside them.
     */
    protected AppModel _appModelComponent;

    /**
     * Every loadAndParse call appends here and nothing clears the list, so parsing twice on one
     * instance lists each app twice.
     */
    private List<AppModel> _apps = new ArrayList<AppModel>();

    public XmlApprecomendationParser() {
    }

    public void loadAndParse(Resources packageResources) {
        // Uses the bundled apprecomendation XML resource as the source.
        loadAndParse(packageResources, R.xml.apprecomendation);
    }

    public void loadAndParse(Resources packageResources, int xmlResId) {
        XmlResourceParser xmlParser = packageResources.getXml(xmlResId);
        try {
            // The parser starts at START_DOCUMENT, and the loop then moves on with next() until it
            // reaches END_DOCUMENT.
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Do nothing
                    break;
                case XmlPullParser.END_TAG:
                    // Tag names are compared ignoring case, so "APP" also closes a record.
                    if (xmlParser.getName().equalsIgnoreCase(TAG_NAME)) {
                        _apps.add(_appModelComponent);
                        _appModelComponent = null;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlParser.getName().equalsIgnoreCase(TAG_NAME)) {
                        _appModelComponent = new AppModel();
                        // Read the attributes here
                        for (int i = 0; i < xmlParser.getAttributeCount(); ++i) {
                            String attributeName = xmlParser.getAttributeName(i);

                            if (attributeName.equalsIgnoreCase(ATTRIBUTE_ID)) {
                                _appModelComponent._id = xmlParser.getAttributeValue(i);
                            } else if (attributeName.equalsIgnoreCase(ATTRIBUTE_NAME)) {
                                _appModelComponent._name = xmlParser.getAttributeValue(i);
                            } else if (attributeName.equalsIgnoreCase(ATTRIBUTE_APP_URL)) {
                                _appModelComponent._appUrl = xmlParser.getAttributeValue(i);
                            } else if (attributeName.equalsIgnoreCase(ATTRIBUTE_APP_BUNDLE)) {
                                _appModelComponent._appBundle = xmlParser.getAttributeValue(i);
                            } else if (attributeName.equalsIgnoreCase(ATTRIBUTE_APP_ICON)) {
                                _appModelComponent._appIcon = xmlParser.getAttributeValue(i);
                            }
                        }
                    }
                    // read the parameters
                    if (xmlParser.getAttributeCount() > 0) {
                        String paramName = null, paramValue = null;
                        for (int i = 0; i < xmlParser.getAttributeCount(); ++i) {
                            String attributeName = xmlParser.getAttributeName(i);
                            if (attributeName.equals("name")) {
                                paramName = xmlParser.getAttributeValue(i);
                            } else if (attributeName.equals("value")) {
                                paramValue = xmlParser.getAttributeValue(i);
                            }
                        }
                        if (paramName != null && paramValue != null) {
                            _appModelComponent._parameters.put(paramName, paramValue);
                        }
                    }
                    break;
                }
                eventType = xmlParser.next();
            }

        } catch (IOException e) {
            mLog.e(TAG, "XML RECOMENDATION Parser", e);
        } catch (XmlPullParserException e) {
            mLog.e(TAG, "XML RECOMMENDATION Parser", e);
        }
    }

    /**
     * Returns the internal list itself, so callers see later changes and can also modify the
     * parser's state.
     */
    public List<AppModel> getServiceComponents() {
        return _apps;
    }

    /**
     * Plain holder for one app entry; any field the XML does not set stays null.
     */
    public static class AppModel {
        public String _id;

        public String _name;

        public String _appUrl;

        public String _appBundle;

        public String _appIcon;

        /**
         * Filled from tags nested in the app; a repeated parameter name keeps its last value.
         */
        public Map<String, String> _parameters = new HashMap<>();
    }
}
