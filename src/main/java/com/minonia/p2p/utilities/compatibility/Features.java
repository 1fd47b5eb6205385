/*
 * Builds a map from feature id to Feature out of an XML DOM document, all during construction.
 * Each feature element becomes a Feature that holds a map from operation id to Operation. Each
 * Operation carries the minVersion and maxVersion attributes parsed as Version. getFeatureMap
 * hands back the live field, so callers see and can change the same map the loader filled.
 */
package com.minonia.p2p.utilities.compatibility;

import com.minonia.p2p.utilities.Version;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Features implements IXMLConstants
{
    /**
     * Keyed by the feature element's id attribute; holds only features that produced at least one
     * operation.
     */
    private Map<String, Feature> featureMap = new HashMap<String, Feature>();

    public Features(Document featuresDocument)
    {
        Element documentElement = featuresDocument.getDocumentElement();

        // getElementsByTagName matches every descendant named feature at any depth, in document
        // order, not just direct children of the root.
        NodeList featureNodes = documentElement.getElementsByTagName("feature");

        if (featureNodes != null)
        {
            loadFeatures(featureNodes);
        }
    }

    public Map<String, Feature> getFeatureMap()
    {
        return featureMap;
    }

    private void loadFeatures(NodeList featureNodes)
    {
        Node featureNode = null;
        for (int i = 0; i < featureNodes.getLength(); i++)
        {
            featureNode = featureNodes.item(i);
            Node idNode = featureNode.getAttributes().getNamedItem("id");
            String id = idNode.getNodeValue();
            // Features with an empty id are skipped.
            if (id != null && id.length() > 0)
            {
                Feature feature = createFeatureFromNode(featureNode);
                if (feature != null)
                {
                    // A repeated id replaces the earlier entry, so the last matching element in
                    // document order wins.
                    featureMap.put(id, feature);
                }
            }
        }
    }

    /**
     * Returns null when the node has no children or when no child yields an operation, which tells
     * loadFeatures to drop the feature.
     */
    Feature createFeatureFromNode(Node node)
    {
        Feature feature = null;

        NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0)
        {
            Node childNode = null;
            Feature newFeature = new Feature();

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                childNode = nodeList.item(i);

                // The name test ignores case, and text or comment children (named like #text)
                // never match, so whitespace between elements is passed over.
                if (childNode.getNodeName().compareToIgnoreCase("operation") == 0)
                {
                    Node idNode = childNode.getAttributes().getNamedItem("id");
                    String operationId = idNode.getNodeValue();
                    if (operationId != null && operationId.length() > 0)
                    {
                        Operation operation = createOperationFromNode(childNode);
                        if (operation != null)
                        {
                            newFeature.getOperationMap().put(operationId, operation);
                        }
                    }
                }
            }
            if (newFeature.getOperationMap().size() != 0)
            {
                feature = newFeature;
            }
        }
        return feature;
    }

    /**
     * Returns null only when both version lookups return null.
     */
    Operation createOperationFromNode(Node operationNode)
    {
        Operation operation = null;
        Version minVersion = versionFromNode(operationNode, "minVersion");
        Version maxVersion = versionFromNode(operationNode, "maxVersion");
        if (minVersion != null || maxVersion != null)
        {
            operation = new Operation(minVersion, maxVersion);
        }
        return operation;
    }

    /**
     * An absent attribute yields Version.EMPTY instead of a parsed value; a present one is handed
     * to the Version constructor as-is, even if empty.
     */
    Version versionFromNode(Node node, String attribute)
    {
        Version version = Version.EMPTY;
        Node attributeNode = node.getAttributes().getNamedItem(attribute);
        if (attributeNode != null)
        {
            String versionValue = attributeNode.getNodeValue();
            version = new Version(versionValue);
        }
        return version;
    }
}
