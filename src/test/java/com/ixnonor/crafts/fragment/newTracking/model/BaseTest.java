/*
 * Parses JSON with Gson into Base and checks its value semantics. Key order in the document makes
 * no difference, equal data gives equal models and hash codes, and toString prints the nested
 * fields. A different version or home title breaks equality.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class BaseTest {
    private static Base parse(String json) {
        return new Gson().fromJson(json, Base.class);
    }

    @Test
    public void equalDocumentsGiveEqualModels() {
        Base first = parse("{\"version\":2,\"home\":{\"title\":\"Start\"}}");
        Base second = parse("{\"home\":{\"title\":\"Start\"},\"version\":2}");
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertEquals("Base(version=2, home=Home(title=Start))", first.toString());
        assertNotEquals(first, parse("{\"version\":3,\"home\":{\"title\":\"Start\"}}"));
        assertNotEquals(first, parse("{\"version\":2,\"home\":{\"title\":\"Songs\"}}"));
    }
}
