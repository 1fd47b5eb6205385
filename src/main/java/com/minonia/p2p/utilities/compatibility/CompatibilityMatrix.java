/*
 * Parses an XML stream into a DOM Document and hands it to Features, storing the result in the
 * features field. The DocumentBuilderFactory is created on first use and cached in a static field
 * shared by all instances. initialise sets its options again on every call before it builds a
 * parser.
 */
package com.minonia.p2p.utilities.compatibility;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class CompatibilityMatrix {
	static DocumentBuilderFactory factory;
	Features features;
	
	static DocumentBuilderFactory getDocumentBuilderFactory() {
		DocumentBuilderFactory result = factory;
		if (result == null) {
			result = DocumentBuilderFactory.newInstance();
			factory = result;
		}
		return result;
	}
	
	public void initialise(InputStream stream) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory factory = getDocumentBuilderFactory();
        factory.setValidating(false);
        factory.setNamespaceAware(false);
        // do not resolve external entities
        for (String feature : new String[] { "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities" }) {
            // A parser that does not know a feature throws here. The error is ignored so that
            // parsing still goes ahead with that parser's default.
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
        }
        // The builder is created only after all settings are applied, because it uses the
        // factory's configuration as it stands at this point.
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(stream);
        features = new Features(document);
	}
}
