/*
 * Small working replacement for the CMS client library's util class (com.owl.app.cms.util),
 * which can't be had here: turns the content server's XML answer into a map and parses numbers.
 */
package com.owl.app.cms;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class util
{
	public Activity act;

	/**
	 * The root element's attributes go under their own names; every other element that holds
	 * only text goes under name[k], k counting the earlier elements of that name.
	 * A document that can't be read gives an empty map.
	 */
	public HashMap<String, String> xml2HashMap(String xml, String encoding)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(encoding))).getDocumentElement();
			NamedNodeMap attrs = root.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
				map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			HashMap<String, Integer> seen = new HashMap<String, Integer>();
			NodeList all = root.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element e = (Element) all.item(i);
				if (hasChildElement(e)) continue;
				String name = e.getTagName();
				Integer k = seen.containsKey(name) ? seen.get(name) : 0;
				seen.put(name, k + 1);
				map.put(name + "[" + k + "]", e.getTextContent());
			}
		} catch (Exception e) {
			map.clear();
		}
		return map;
	}

	private static boolean hasChildElement(Element e)
	{
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE) return true;
		return false;
	}

	public int str2int(String s, int def)
	{
		if (s == null) return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
