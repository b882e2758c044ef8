/*
 * Builds parameter rows for a test class from a JSON file on the classpath named after the class.
 * The file's "Defaults" object is merged under each entry of its "Tests" array, and each merged
 * map is wrapped in a TestData together with the extra constant classes.
 */
package com.garnorio.integration.automation.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JUnitJsonParser {
    public static Collection<Object[]> getDataFor(Class<?> testClass, List<Class<?>> otherDataSources) {
        JsonObject rootObject;
        // The resource is looked up at the classpath root as SimpleName.json, for example
        // MyTest.json. A missing file fails inside the try and surfaces as the RuntimeException,
        // which keeps only the message.
        try (InputStream inputStream = ClassLoader.getSystemClassLoader()
                .getResourceAsStream(testClass.getSimpleName() + ".json")) {
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
            reader.setLenient(true);
            rootObject = new JsonParser().parse(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException("Couldn't load input file: " + e.getMessage());
        }
        return getDataForClass(rootObject, otherDataSources);
    }

    private static Collection<Object[]> getDataForClass(JsonObject testClassData, List<Class<?>> otherDataSources) {
        ArrayList<Object[]> data = new ArrayList<>();
        // Every row is a one-element Object[] holding a TestData. A "Tests" array of three entries
        // therefore gives three rows.
        for (JsonElement testOverrides : testClassData.get("Tests").getAsJsonArray()) {
            // Prepopulate values with defaults
            HashMap<String, JsonElement> testValues = new HashMap<>();
            // Defaults are copied afresh for each test, so one test's overrides never reach the
            // next. For example, Defaults {a:1,b:2} with test {b:3} yields {a:1,b:3}.
            for (Map.Entry<String, JsonElement> defaultValue : testClassData.getAsJsonObject("Defaults").entrySet()) {
                testValues.put(defaultValue.getKey(), defaultValue.getValue());
            }
            // Now override with values for this test
            for (Map.Entry<String, JsonElement> overridenValue : testOverrides.getAsJsonObject().entrySet()) {
                testValues.put(overridenValue.getKey(), overridenValue.getValue());
            }
            // Add to data
            data.add(new TestData[] {
                    new TestData(testValues, otherDataSources) });
        }
        return data;
    }
}
