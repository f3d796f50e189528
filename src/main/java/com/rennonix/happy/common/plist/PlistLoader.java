/*
 * Parses an XML plist sprite-sheet description into a PlistAnimation. loadFromStream builds a DOM
 * and treats the root's first element child as the top dictionary. The recursive parseDict,
 * parseNode and parseArray turn that dictionary into nested maps, lists, strings, booleans, floats
 * and integers. The frames and metadata sections of that map are then read, with string2Rect and
 * string2Point converting brace-wrapped strings and defaults filling missing keys. Any exception
 * along the way is logged and the result is null.
 */
package com.rennonix.happy.common.plist;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.common.base.Splitter;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.widget.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlistLoader {
    private static final String TAG = "hc.PlistLoader";

    /**
     * Returns null when the root has no element child or when anything throws. A plist without
     * frames gives an empty frame list, and one without metadata leaves size and
     * realTextureFileName null.
     */
    public PlistAnimation loadFromStream(InputStream ins) {
        DocumentBuilderFactory docbuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder docBuilder = docbuilderFactory.newDocumentBuilder();

            Document doc = docBuilder.parse(ins);
            Element root = doc.getDocumentElement();
            Log.d(TAG, "loadFromStream " + root.getNodeName());
            NodeList dictNode = root.getChildNodes();
            Node dictNoderaw = null;
            // Text nodes such as whitespace sit between elements, so the first element child is
            // taken as the top dictionary, whatever its tag.
            for (int i = 0; i < dictNode.getLength(); ++i) {
                Node n = dictNode.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    dictNoderaw = n;
                    break;
                }
            }
            if (dictNoderaw != null) {
                PlistAnimation plistAnimation = new PlistAnimation();
                Map<String, Object> raw = this.parseDict((Element) dictNoderaw);
                if (raw.containsKey("frames")) {
                    // Unchecked cast: a frames value that is not a dict throws ClassCastException,
                    // which the catch below turns into a null result.
                    Map<String, Object> frames = (Map) raw.get("frames");
                    for (Map.Entry<String, Object> entry : frames.entrySet()) {
                        PlistAnimation.SpriteFrame spriteFrame = new PlistAnimation.SpriteFrame();
                        spriteFrame.name = entry.getKey();
                        Map<String, Object> oneFrameXml = (Map) entry.getValue();
                        if (oneFrameXml.containsKey("frame")) {
                            // Frame values arrive as strings such as {{x,y},{w,h}}; a missing key
                            // becomes an empty Rect or a (0,0) Point rather than null.
                            spriteFrame.frame = this.string2Rect((String) oneFrameXml.get("frame"));
                        } else
                            spriteFrame.frame = new Rect(0, 0, 0, 0);

                        if (oneFrameXml.containsKey("offset")) {
                            spriteFrame.offset = this.string2Point((String) oneFrameXml.get("offset"));
                        } else
                            spriteFrame.offset = new Point(0, 0);

                        if (oneFrameXml.containsKey("rotated")) {
                            // Unboxes the Boolean produced for true or false tags; any other value
                            // type fails the cast and the whole load returns null.
                            spriteFrame.rotated = (boolean) oneFrameXml.get("rotated");
                        } else
                            spriteFrame.rotated = false;

                        if (oneFrameXml.containsKey("sourceColorRect")) {
                            spriteFrame.sourceColorRect = this.string2Rect((String) oneFrameXml.get("sourceColorRect"));
                        } else
                            spriteFrame.sourceColorRect = new Rect(0, 0, 0, 0);

                        if (oneFrameXml.containsKey("sourceSize")) {
                            spriteFrame.sourceSize = this.string2Point((String) oneFrameXml.get("sourceSize"));
                        } else
                            spriteFrame.sourceSize = new Point(0, 0);
                            
                        plistAnimation.spriteFrameList.add(spriteFrame);
                    }

                    // Entries come from a HashMap in no fixed order, so sorting by name gives a
                    // stable sequence. The comparison is by string, so walk_10 sorts before walk_2
                    // unless numbers are zero-padded.
                    Collections.sort(plistAnimation.spriteFrameList, new Comparator<PlistAnimation.SpriteFrame>() {
                        public int compare(PlistAnimation.SpriteFrame lhs, PlistAnimation.SpriteFrame rhs) {
                            return lhs.name.compareTo(rhs.name);
                        }
                    });
                }

                if (raw.containsKey("metadata")) {
                    Map<String, Object> metadata = (Map) raw.get("metadata");
                    // Metadata values go through the same string conversion; size falls back to
                    // (0,0) and the texture name to an empty string.
                    if (metadata.containsKey("size")) {
                        plistAnimation.size = this.string2Point((String) metadata.get("size"));
                    } else
                        plistAnimation.size = new Point(0, 0);

                    if (metadata.containsKey("realTextureFileName")) {
                        plistAnimation.realTextureFileName = (String) metadata.get("realTextureFileName");
                    } else 
                        plistAnimation.realTextureFileName = "";
                }

                return plistAnimation;
            }
        } catch (Exception e) {
            LogUtil.printException(e);
            return null;
        }

        return null;
    }

    /**
     * Collects each element child in document order as a parsed value; text and whitespace nodes
     * are skipped.
     */
    Object parseArray(Element node) {
        List<Object> data = new ArrayList<Object>();
        int len = node.getChildNodes().getLength();
        for (int i = 0; i < len; ++i) {
            Node n = node.getChildNodes().item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                data.add(this.parseNode((Element) n));
            }
        }
        return data;
    }

    Rect string2Rect(String s) {
        // Splits on runs of braces and commas: "{{2,3},{10,20}}" yields 2, 3, 10, 20.
        Iterable<String> split = Splitter.onPattern("[{},]+").omitEmptyStrings().split(s);
        Iterator<String> it = split.iterator();
        // Fewer than four numbers throw NoSuchElementException, and a space after a comma, as in
        // "{2, 3}", fails Integer.parseInt; extra numbers are ignored.
        int x = Integer.parseInt(it.next());
        int y = Integer.parseInt(it.next());
        int w = Integer.parseInt(it.next());
        int h = Integer.parseInt(it.next());
        // Width and height become right and bottom edges, so the example gives Rect(2, 3, 12, 23).
        return new Rect(x, y, x + w, y + h);
    }

    Point string2Point(String s) {
        // Same splitting as string2Rect: "{64,32}" gives Point(64, 32), and only the first two
        // numbers are read.
        Iterable<String> split = Splitter.onPattern("[{},]+").omitEmptyStrings().split(s);
        Iterator<String> it = split.iterator();
        int x = Integer.parseInt(it.next());
        int y = Integer.parseInt(it.next());
        return new Point(x, y);
    }

    /**
     * Maps a plist value element to a Java object by its tag; any other tag, such as date or data,
     * yields null.
     */
    Object parseNode(Element node) {
        Object data = null;

        String tagName = node.getTagName();
        if (tagName.equals("dict")) {
            data = this.parseDict(node);
        } else if (tagName.equals("array")) {
            data = this.parseArray(node);
        } else if (tagName.equals("string")) {
            // A single text child is read directly; otherwise every child value is joined, which
            // covers text split into several nodes. An empty string element has no children and
            // gives an empty string.
            if (node.getChildNodes().getLength() == 1)
                data = node.getFirstChild().getNodeValue();
            else {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < node.getChildNodes().getLength(); ++i) {
                    s.append(node.getChildNodes().item(i).getNodeValue());
                }
                data = s.toString();
            }
        } else if (tagName.equals("false")) {
            data = false;
        } else if (tagName.equals("true")) {
            data = true;
        } else if (tagName.equals("real")) {
            // real and integer expect a text child: an empty element throws NullPointerException
            // and a malformed number NumberFormatException, both ending the load with null.
            data = Float.parseFloat(node.getFirstChild().getNodeValue());
        } else if (tagName.equals("integer")) {
            data = Integer.parseInt(node.getFirstChild().getNodeValue());
        }

        return data;
    }

    /**
     * Pairs each key element with the value elements that follow it. key keeps the last key seen,
     * so a value before any key is stored under null, and a repeated key overwrites the earlier
     * value.
     */
    Map<String, Object> parseDict(Element curr){
        Map<String, Object> ret = new HashMap<>();
        NodeList keyOrData = curr.getChildNodes();
        String key = null;
        for (int i = 0; i < keyOrData.getLength(); ++i) {
            Node n = keyOrData.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (n.getNodeName().equals("key")) {
                    key = n.getFirstChild().getNodeValue();
                } else {
                    ret.put(key, parseNode((Element)n));
                }
            }
        }

        return ret;
    }
}
