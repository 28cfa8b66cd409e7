/*
 * Parses a server result as XML after dropping its first 12 characters, picks the room element at
 * index 9, and turns each element child of it into an LrsGrade with name, id, channel and plugin.
 * The list is stored in BaseActivity.cache under lrsMode and logged. Every exception is swallowed,
 * so bad input, or fewer than ten room elements, leaves the cache untouched.
 */
package com.fu.ktalk.utils;

import android.util.Log;

import com.fu.ktalk.activity.BaseActivity;
import com.fu.ktalk.model.LrsGrade;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomXml
{
    // 参数为 result
    public static void xmlParser(String res)
    {
        // 摘取 room 节点 并放入
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try
        {
            String s = res.substring(12);

            Log.d("main--result", s);
            InputStream isEnd = new ByteArrayInputStream(s.getBytes("utf-8"));

            DocumentBuilder db = factory.newDocumentBuilder();
            Document document = db.parse(isEnd);

            // getElementsByTagName lists descendant room elements in document order, so index 9 is
            // the tenth one found.
            NodeList roomNodes = document.getDocumentElement()
                    .getElementsByTagName("room");
            ArrayList<LrsGrade> gList = new ArrayList<LrsGrade>();

            Log.d("main", roomNodes.getLength() + ">>>");
            Element cm = (Element) roomNodes.item(9);

            NodeList lrsChildNodes = cm.getChildNodes();

            for (int j = 0; j < lrsChildNodes.getLength(); j++)
            {
                Node node = lrsChildNodes.item(j);

                // An LrsGrade is created for every child, but only element children, not
                // whitespace text nodes, are filled and added.
                LrsGrade lg = new LrsGrade();

                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element emc = (Element) node;

                    lg.mode = emc.getAttribute("name");
                    lg.id = emc.getAttribute("id");
                    lg.channel = emc.getAttribute("channel");
                    lg.plugin = emc.getAttribute("plugin");

                    gList.add(lg);
                    // The same list object is put on each pass, so the cache ends up holding the
                    // full list.
                    BaseActivity.cache.put("lrsMode", gList);
                    Log.d("main__node", emc.getAttribute("name"));

                }

            }

            for (LrsGrade grade : gList)
            {
                Log.d("main", grade.toString());
            }

        }
        catch (Exception e)
        {
        }

    }
}
